import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 16 and 19: continue a saved game at node 7, win it for the ending, start a new game over a save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueAndEndingTest {
	/** A save as the game writes it: nodes 1, 2 and 4 done (3), node 7 reachable (1), the rest locked (2). */
	private static final byte[] SAVE = { 3, 3, 2, 3, 2, 2, 1, 2, 2, 2 };

	/**
	 * The methods run in name order and share the game's static state: a_ leaves the game on the
	 * map at node 7, b_ wins there and wipes the save, and c_ saves again.
	 */
	@Test
	public void a_noKeepsTheSaveAndContinueReturnsToTheSavedNodeByTouch() throws Exception {
		Game.toMainMenu(false);
		save(SAVE); // before Play reads it
		Game.go(Game.FIRE, 15); // Play
		// The loop taps at most 20 times. It stops as soon as the confirmation shows, and the
		// assert below reports a miss.
		for (int i = 0; i < 20 && !ScreenRenderer.subScreenActive; i++)
			Game.tap(200, 142); // New game, once the rows have slid in
		assertTrue("asks to confirm", ScreenRenderer.subScreenActive);
		// The confirmation's "No" sits where New game was, so the same point answers it.
		Game.tap(200, 142); // "No"
		assertFalse(ScreenRenderer.subScreenActive);
		assertEquals(15, MerlinCanvas.screenState);
		assertArrayEquals(SAVE, savedFlags());
		Game.tap(200, 112); // Continue
		assertEquals(5, MerlinCanvas.screenState);
		Game.waitFor("the map", () -> MerlinCanvas.worldIndex == 7, 3000);
		assertArrayEquals(SAVE, MerlinCanvas.levelUnlockFlags);
		assertFalse("no briefing", ScreenRenderer.introMode);
		Game.assertRunning();
	}

	@Test
	public void b_winningOnALastNodeLeadsToTheEndingThenTheSaveIsWiped() throws Exception {
		// The game is still on the map at node 7, where a_ left it. OK enters that level.
		Game.pressUntil(Game.OK, "level 7", () -> MerlinCanvas.screenState == 12);
		Game.waitFor("the level", () -> Camera.initialized, 3000);
		Hero.maxCombo = 1; // as if an enemy was hit (a win with no combo hit trips the fault DeathTest.c_ shows)
		Game.winLevel();
		Game.tapUntil(19);
		Game.go(Game.FIRE, 18);
		Game.press(Game.FIRE); // OK while the story scrolls by itself does not leave
		assertEquals(18, MerlinCanvas.screenState);
		Game.go(Game.BACK, 4);
		waitForAFreshStart();
		Game.assertRunning();
	}

	@Test
	public void c_newGameYesWipesTheSaveAndStartsOver() throws Exception {
		save(SAVE);
		Game.go(Game.FIRE, 15);
		Game.select(Game.DOWN, 1);
		Game.pressUntil(Game.FIRE, "the confirmation", () -> ScreenRenderer.subScreenActive);
		Game.select(Game.DOWN, 1);
		Game.go(Game.FIRE, 5); // "Yes"
		waitForAFreshStart();
		// After a wipe the map opens on node 1 with its briefing, unlike the continue in a_.
		Game.waitFor("the briefing on node 1", () -> ScreenRenderer.introMode && MerlinCanvas.worldIndex == 1, 3000);
		Game.assertRunning();
	}

	/** The progress reset (node 1 reachable, the rest locked), which the game does after wiping the save. */
	private static void waitForAFreshStart() throws RecordStoreException {
		Game.waitFor("a fresh start", () -> Arrays.equals(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2 },
				MerlinCanvas.levelUnlockFlags), 2000);
		// savedFlags gives null both for no store and for an empty one, so either kind of wipe
		// passes.
		assertNull("save wiped", savedFlags());
	}

	private static void save(byte[] flags) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore("MERLIN_SAVEGAME", true);
		// savedFlags reads record 1, the first ID a new store hands out, so this expects no
		// earlier record in the store.
		store.addRecord(flags, 0, flags.length);
		store.closeRecordStore();
	}

	/** The saved flags, or null when there is no save. */
	private static byte[] savedFlags() throws RecordStoreException {
		try {
			RecordStore store = RecordStore.openRecordStore("MERLIN_SAVEGAME", false);
			// An empty store counts as no save.
			byte[] flags = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			return flags;
		} catch (RecordStoreNotFoundException e) {
			// No store at all counts as no save as well.
			return null;
		}
	}
}
