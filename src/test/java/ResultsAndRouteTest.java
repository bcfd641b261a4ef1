/*
 * Four ordered tests share a single play-through: a enters level 1 and pauses it, b wins it and
 * reads the results, c makes the route choice on the map the results lead back to, and d enters
 * the next level and quits it. The static fields carry the level's start time and the length of
 * the pause from a to b, so b can check that the shown time leaves the pause out. Name-ascending
 * order is required because each test continues from the screen the previous one left.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 13, 14 and 15: pause a level, win it, read the results, choose the route on the map, quit the next level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultsAndRouteTest {
	/**
	 * Milliseconds: levelStart is taken on entering the level in a, and paused is the time spent
	 * in the pause menu, which b subtracts.
	 */
	private static long levelStart, paused;

	@Test
	public void a_pauseSoundQuitNoAndResume() {
		Game.toMainMenu(false);
		Game.pressUntil(Game.FIRE, "Play", () -> MerlinCanvas.screenState == 5);
		Game.enterLevel();
		levelStart = System.currentTimeMillis();
		// Each go call names the screen state expected after its key; BACK in a level opens the
		// pause menu, state 13.
		Game.go(Game.BACK, 13);
		long pausedAt = System.currentTimeMillis();
		Game.select(Game.DOWN, 1);
		Game.go(Game.FIRE, 21); // Sound
		Game.go(Game.BACK, 13);
		Game.select(Game.DOWN, 2);
		Game.go(Game.FIRE, 14); // Main menu, asks first
		Game.go(Game.FIRE, 13); // "No"
		// Tops the pause up to at least 3 s, long enough that b's upper bound on the shown time
		// would fail if the pause were counted.
		Game.sleep(Math.max(0, 3000 - (System.currentTimeMillis() - pausedAt)));
		Game.select(Game.UP, 0);
		Game.go(Game.FIRE, 12); // Resume
		paused = System.currentTimeMillis() - pausedAt;
		assertFalse(Hero.stageCleared || Hero.deathPlayed);
		Game.assertRunning();
	}

	@Test
	public void b_resultsCountUpThenTheFirstOkRevealsAndTheSecondLeaves() {
		Hero.maxCombo = 30; // speed-up: a 30-hit combo as if played, so the count-up lasts about a second
		Game.winLevel();
		long played = System.currentTimeMillis() - levelStart - paused;
		Game.tapUntil(19); // "Touch the screen to continue"
		int shown = Camera.totalTime * 60 + Camera.elapsedTime;
		// Allows for rounding in either direction: a played time of 12 400 ms accepts a shown time
		// from 11 to 13 s.
		assertTrue("the time leaves out the pause: " + shown + " s", shown <= (played + 999) / 1000 && shown >= played / 1000 - 1);
		assertTrue("counting up", ScreenRenderer.displayCount < 30 && !ScreenRenderer.summaryShown);
		// The first FIRE completes the count-up and shows the summary without leaving state 19;
		// the second FIRE returns to the map, state 5.
		Game.press(Game.FIRE);
		assertEquals(19, MerlinCanvas.screenState);
		assertEquals(30, ScreenRenderer.displayCount);
		assertTrue(ScreenRenderer.summaryShown);
		// Scores from 0 to 20 fall in grade A's band.
		assertTrue("grade A", Camera.score <= 20);
		Game.press(Game.FIRE);
		assertEquals(5, MerlinCanvas.screenState);
		Game.assertRunning();
	}

	@Test
	public void c_okTakesThePathTheDialogNamesUnlocksItAndSaves() throws Exception {
		Game.waitFor("the route dialog", () -> ScreenRenderer.holdActive && ScreenRenderer.timeUp
				&& MerlinCanvas.inputEnabled, 5000);
		String text = GameText.currentDialog[0][0];
		// Only the text between "OK:" and "Cancel:" decides: if it names the upper path the next
		// node is 2, otherwise 3.
		int next = text.substring(text.indexOf("OK:"), text.indexOf("Cancel:")).contains("upper") ? 2 : 3;
		Game.press(Game.OK);
		Game.waitFor("the choice", () -> !ScreenRenderer.holdActive, 1000);
		assertEquals(next, MerlinCanvas.worldIndex);
		byte[] flags = { 3, 2, 2, 2, 2, 2, 2, 2, 2, 2 }; // node 1 done, the rest locked
		flags[next - 1] = 1;
		assertArrayEquals(flags, MerlinCanvas.levelUnlockFlags);
		// The first record of the save store must hold the same ten flags as memory.
		RecordStore store = RecordStore.openRecordStore("MERLIN_SAVEGAME", false);
		assertArrayEquals(flags, store.getRecord(1));
		store.closeRecordStore();
		Game.assertRunning();
	}

	@Test
	public void d_quitYesAbandonsTheLevelByTouch() {
		Game.enterLevel();
		// Taps the pause sprite at its reference pixel, the touch route into the pause menu.
		Game.tap(MerlinCanvas.pauseSprite.getRefPixelX(), MerlinCanvas.pauseSprite.getRefPixelY());
		assertEquals(13, MerlinCanvas.screenState);
		Game.tap(200, 184); // Main menu
		assertEquals(14, MerlinCanvas.screenState);
		// Retries up to 20 times, because taps do not register on "Yes" until the rows have slid
		// into place.
		for (int i = 0; i < 20 && MerlinCanvas.screenState == 14; i++)
			Game.tap(200, 150); // "Yes", once the rows have slid in
		assertEquals("the main menu", 4, MerlinCanvas.screenState);
		Game.assertRunning();
	}
}
