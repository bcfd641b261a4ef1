import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Rules under jobs 1 and 2: loadLanguage maps the record in MERLIN_LANG to the language (GameConfig.startLevel) or leaves it unset for the carousel. */
public class LanguageStoreTest {
	private static final String LOCALE = "microedition.locale";

	@Test
	public void eachStoredNameSetsItsLanguageAnUnknownOneKeepsTheLanguageAndErrorOrNothingShowsTheCarousel() throws Exception {
		Game.start("fr-FR"); // a locale the game does not know, so only the store decides
		assertEquals("nothing stored: the carousel", 1, outcome());
		assertEquals("stored wins over the detected English", 2, replay("en-US", "espanol"));
		assertEquals(1, GameConfig.startLevel);
		String[] names = {"ingles", "brasil", "bengali", "arabe"};
		int[] languages = {0, 2, 3, 4};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], 2, replay("fr-FR", names[i]));
			assertEquals(names[i], languages[i], GameConfig.startLevel);
		}
		assertEquals("unknown name", 2, replay("fr-FR", "klingon"));
		// arabe (4) was the last language set, and an unknown name leaves it in place.
		assertEquals("unknown name keeps the language", 4, GameConfig.startLevel);
		assertEquals("the store's error marker: the carousel", 1, replay("fr-FR", "error"));
		Game.assertRunning();
	}

	/**
	 * Stores the name and replays the start screens (logo, then title) as startApp's first frames run them: loadLanguage
	 * reads the store only there. Returns the screen the title goes on to.
	 */
	private static int replay(String locale, String name) throws Exception {
		System.setProperty(LOCALE, locale);
		RecordStore store = RecordStore.openRecordStore("MERLIN_LANG", true);
		byte[] bytes = name.getBytes();
		// The first replay adds record 1 and every later one overwrites it, so the store never
		// holds more than one name.
		if (store.getNumRecords() == 0)
			store.addRecord(bytes, 0, bytes.length);
		else
			store.setRecord(1, bytes, 0, bytes.length);
		store.closeRecordStore();
		// This runs on the event thread so it does not race the game's own frames.
		Game.onEventThread(() -> {
			// Releasing the assets and going back to the logo makes the title load again, and that
			// is where loadLanguage reads the store.
			MerlinCanvas.releaseAssets();
			MerlinCanvas.screenState = 0;
		});
		Game.waitFor("the logo", () -> MerlinCanvas.screenState == 0, 2000);
		return outcome();
	}

	/** Waits for the title (state 1) to load, then for it to go on to the sound prompt (2) or stay as the carousel. */
	private static int outcome() {
		// The title may already have gone on to state 2 before its loaded assets were seen, so
		// either condition ends the wait.
		Game.waitFor("the title", () -> MerlinCanvas.screenState == 2 || MerlinCanvas.screenState == 1 && MerlinCanvas.assetsReady, 8000);
		// A title that is still at state 1 after 1500 ms is taken to be the carousel.
		for (long end = System.currentTimeMillis() + 1500; MerlinCanvas.screenState == 1 && System.currentTimeMillis() < end;)
			Game.sleep(20);
		return MerlinCanvas.screenState;
	}
}
