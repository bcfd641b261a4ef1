import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 2: the language carousel, on a first launch (no device locale) and again from Options -> Language. */
// Ordered: the first launch happens once per start, so it must run before the test that comes back from Options.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanguageTest {
	/**
	 * Indexed by language number, the same as menuSelection and GameConfig.startLevel.
	 */
	private static final String[] STORED = {"ingles", "espanol", "brasil", "bengali", "arabe"};

	@BeforeClass
	public static void firstLaunch() {
		Game.start(null);
	}

	@Test
	public void a_firstLaunchCarouselDrawsAndStoresTheChoice() throws Exception {
		Game.reach(1);
		assertNotNull("menu backdrop", MerlinCanvas.stoneFloorImage);
		assertNotNull("title", MerlinCanvas.titleImage);
		assertNotNull("lake", MerlinCanvas.lakeImage);
		assertNotNull("tree", MerlinCanvas.treeImage);
		assertNotNull("castle", MerlinCanvas.castleBackImage);
		Game.assertRunning();
		Game.press(Game.LEFT);
		assertEquals("English", 0, MerlinCanvas.menuSelection);
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		assertEquals("Português", 2, MerlinCanvas.menuSelection);
		Game.press(Game.OK);
		// Storing the choice happens with the confirm, so the store is read only after Options has
		// been reached.
		Game.reach(6); // with no locale the confirm leads to Options, as meant
		assertEquals("brasil", stored());
		assertEquals(2, GameConfig.startLevel);
		// The next start reads the store back: begin from the language a fresh start holds (Español)
		GameConfig.startLevel = 1;
		Method load = MerlinCanvas.class.getDeclaredMethod("loadLanguage");
		// setAccessible allows the call whatever the method's access.
		load.setAccessible(true);
		load.invoke(null);
		assertEquals("restored", 2, GameConfig.startLevel);
		Game.assertRunning();
	}

	/** Right and left skip Bengali and Arabic where the device font cannot shape them; touch moves and confirms. */
	@Test
	public void b_fromOptionsTheCarouselOffersOnlyShapeableLanguages() throws Exception {
		Game.tap(200, 150); // Options' Language row
		Game.reach(1);
		assertEquals("opens on the current language", GameConfig.startLevel, MerlinCanvas.menuSelection);
		for (int i = 0; i < 3; i++) {
			// The expected move is the next shapeable language to the right; at the end of the
			// list the selection stays where it is.
			int next = MerlinCanvas.menuSelection + 1;
			while (next <= 4 && !shapeable(next))
				next++;
			int expected = next > 4 ? MerlinCanvas.menuSelection : next;
			Game.tap(300, 100); // right half
			assertEquals(expected, MerlinCanvas.menuSelection);
		}
		// The selection starts from brasil (2) and does not move left here, so this loop stops at
		// 1 or above; languages 0 to 2 are always shapeable.
		int previous = MerlinCanvas.menuSelection - 1;
		while (!shapeable(previous))
			previous--;
		Game.tap(100, 100); // left half
		assertEquals(previous, MerlinCanvas.menuSelection);
		Game.press(Game.BACK);
		Game.reach(6);
		// brasil is the record written in the first test.
		assertEquals("back stores nothing", "brasil", stored());
		Game.tap(200, 150);
		Game.reach(1);
		Game.tap(100, 100);
		int chosen = MerlinCanvas.menuSelection;
		// This taps the centre of the OK button in the bottom-left corner of the 240 px high
		// screen.
		Game.tap(MerlinCanvas.okButtonImage.getWidth() / 2, 240 - MerlinCanvas.okButtonImage.getHeight() / 2);
		Game.reach(6);
		assertEquals(STORED[chosen], stored());
		Game.assertRunning();
	}

	private static boolean shapeable(int language) {
		// Languages 0 to 2 are always shapeable; 3 and 4 depend on the device font's shaping
		// support.
		return language < 3 || (language == 3 ? TextRenderer.bengaliShapingSupported : TextRenderer.arabicShapingSupported);
	}

	/** The language record the game reads back on start (its last record). */
	private static String stored() throws Exception {
		RecordStore store = RecordStore.openRecordStore("MERLIN_LANG", false);
		try {
			// Records are numbered from 1, so getNumRecords gives the id of the last one.
			return new String(store.getRecord(store.getNumRecords()));
		} finally {
			store.closeRecordStore();
		}
	}
}
