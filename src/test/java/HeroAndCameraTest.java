import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Rules under jobs 12, 14 and 17: Hero's health and shield bounds, Camera's level-end figures and the results' m:ss and grade bands. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeroAndCameraTest {
	/**
	 * Game.start is not called here; the level is entered from wherever the earlier tests left the
	 * game.
	 */
	@Test
	public void a_theLevelEndSplitsThePlayedTimeIntoMinutesAndSecondsAndScoresIt() {
		Game.toMainMenu(false);
		Game.pressUntil(Game.FIRE, "Play", () -> MerlinCanvas.screenState != 4);
		Game.waitFor("the briefing", () -> ScreenRenderer.introMode && MerlinCanvas.inputEnabled, 5000);
		Game.press(Game.OK);
		Game.pressUntil(Game.OK, "level 1", () -> MerlinCanvas.screenState == 12);
		Game.waitFor("the level", () -> Camera.initialized, 3000);
		long start = System.currentTimeMillis();
		Game.sleep(2200);
		Hero.maxCombo = 1; // speed-up: a best combo of 1 (the score divides by it)
		Camera.waveCount = 2; // speed-up: the third wave counted as cleared
		// With the third wave already counted, a base index of a whole wave's enemies marks its
		// last enemy killed, so the level ends within the 2 s wait.
		Camera.baseIndex = GameConfig.enemiesPerWave;
		Game.waitFor("the level end", () -> Hero.stageCleared && Camera.timerRunning, 2000);
		// Whole seconds, truncated, so the check on elapsedTime allows a difference of 1.
		long played = (System.currentTimeMillis() - start) / 1000;
		assertEquals("minutes", 0, Camera.totalTime);
		assertEquals("seconds", played, Camera.elapsedTime, 1);
		// timeSinceDeath holds the same whole seconds that the results print.
		assertEquals("whole seconds", Camera.elapsedTime, Camera.timeSinceDeath);
		// Integer division comes first: 12 s with a best combo of 1 and no hits taken scores 12 /
		// 1 * 1 = 12.
		assertEquals("seconds / best combo * (hits + 1)", Camera.timeSinceDeath / Hero.maxCombo * (Hero.hitsTaken + 1), Camera.score);
		Game.assertRunning();
	}

	@Test
	public void b_theResultsShowTheTimeAsMinutesColonTwoDigitSecondsAndTheGradeBandOfTheScore() throws IOException {
		Game.pressUntil(53, "the results", () -> MerlinCanvas.screenState == 19); // key 5: in touch mode the loop drops FIRE in game
		Game.waitFor("the whole summary", () -> ScreenRenderer.summaryShown, 3000);
		// Seconds are padded to two digits and minutes are not, so {3, 7} shows "3:07" and {10, 0}
		// shows "10:00".
		int[][] times = {{3, 7}, {0, 12}, {10, 0}, {1, 59}};
		String[] shown = {"3:07", "0:12", "10:00", "1:59"};
		for (int i = 0; i < times.length; i++)
			assertTrue(shown[i], results(times[i][0], times[i][1], 0).contains(shown[i]));
		// The scores sit in pairs on each band's edges: A up to 20, B 21 to 35, C 36 to 70, D 71
		// to 100, E from 101. grades gives the letter for each score.
		int[] scores = {0, 20, 21, 35, 36, 70, 71, 100, 101, 3000};
		String grades = "AABBCCDDEE";
		for (int i = 0; i < scores.length; i++) {
			List<String> lines = results(0, 30, scores[i]);
			for (char g = 'A'; g <= 'E'; g++)
				assertEquals("score " + scores[i] + " grade " + g, g == grades.charAt(i), lines.contains("" + g));
		}
	}

	@Test
	public void c_damageTakesHealthDownToZeroWhereTheDeathStarts() {
		// the hero (and his sprite) as level 1 above built him; the results screen does not update him
		Hero.health = 30;
		Hero.comboHits = 7;
		int hits = Hero.hitsTaken;
		Hero.takeDamage(12);
		assertEquals(18, Hero.health);
		assertEquals("hurt", 6, Hero.state);
		assertEquals("combo broken", 0, Hero.comboHits);
		Hero.takeDamage(18);
		assertEquals(0, Hero.health);
		assertEquals("dying", 7, Hero.state);
		Hero.health = 5;
		Hero.takeDamage(40);
		assertEquals("never below 0", 0, Hero.health);
		assertEquals("every hit counted", hits + 3, Hero.hitsTaken);
	}

	@Test
	public void d_itemsAddAFixedHealthOrShieldUpToTheFullBarOf77() {
		Hero.health = 20;
		Hero.addHealth(19);
		assertEquals(39, Hero.health);
		Hero.health = 70;
		Hero.addHealth(19);
		assertEquals(77, Hero.health);
		Hero.shield = 0;
		Hero.addShield(38);
		assertEquals(38, Hero.shield);
		Hero.shield = 50;
		Hero.addShield(38);
		assertEquals(77, Hero.shield);
	}

	/** The lines drawResults prints for these figures, drawn between the game's paints. */
	private static List<String> results(int minutes, int seconds, int score) throws IOException {
		Camera.totalTime = minutes;
		Camera.elapsedTime = seconds;
		// The short cast is safe for every score used here, since 3000 fits.
		Camera.score = (short) score;
		Screen screen = new Screen();
		Game.onEventThread(() -> ScreenRenderer.drawResults(screen));
		return screen.lines();
	}

	/** Records the atlas cell of each glyph: TextRenderer narrows the clip to the pen, then draws the atlas shifted by the cell's corner. */
	private static final class Screen extends Graphics {
		private final List<int[]> glyphs = new ArrayList<>(); // {pen y, pen x, cell column, cell row}
		private int cx, cy, cw = 400, ch = 240;
		private boolean narrowed;

		public int getClipX() {
			return cx;
		}

		public int getClipY() {
			return cy;
		}

		public int getClipWidth() {
			return cw;
		}

		public int getClipHeight() {
			return ch;
		}

		public void setClip(int x, int y, int w, int h) {
			cx = x;
			cy = y;
			cw = w;
			ch = h;
			narrowed = false;
		}

		/**
		 * Only the corner is kept, because drawImage needs nothing else to find the glyph's cell.
		 */
		public void clipRect(int x, int y, int w, int h) {
			cx = x;
			cy = y;
			narrowed = true;
		}

		public void drawImage(Image atlas, int x, int y, int anchor) {
			// every atlas holds its glyphs 16 to a row in 7 rows (see the .dat files)
			if (narrowed)
				glyphs.add(new int[] {cy, cx, (cx - x) / (atlas.getWidth() / 16), (cy - y) / (atlas.getHeight() / 7)});
			// Only the draw that follows a clipRect is recorded; backgrounds drawn under a full
			// clip are ignored.
			narrowed = false;
		}

		List<String> lines() throws IOException {
			String chars;
			try (DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/fnt_small.dat"))) {
				chars = Game.characterMap(in);
			}
			// Keyed by pen y, the lines come out top to bottom, and glyphs on one line are joined
			// in the order they were drawn.
			Map<Integer, String> lines = new TreeMap<>();
			for (int[] g : glyphs)
				lines.merge(g[0], "" + chars.charAt(g[3] * 16 + g[2]), String::concat);
			return new ArrayList<>(lines.values());
		}
	}
}
