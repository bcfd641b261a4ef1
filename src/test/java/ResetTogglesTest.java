import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 18: the reset toggles (22), opened from the Credits, keep the hero's health, shield and rage full. */
// Ordered: the second test ends inside a level, which the menus cannot be reached from with back.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResetTogglesTest {
	@Before
	public void inTheCredits() {
		Game.toMainMenu(false);
		Game.choose(3);
		Game.reach(8);
	}

	/** A tap on the Credits' top strip opens the toggles; a tap on a row flips it; the back button returns. */
	@Test
	public void a_tapsOpenTheTogglesAndFlipEachRow() {
		Game.tap(200, 20);
		Game.reach(22);
		// Each row is flipped and then flipped back, so all three flags end as they began.
		for (int row = 0; row < 3; row++) {
			boolean[] expected = flags();
			expected[row] = !expected[row];
			// The rows are 34 px apart, from y 82: 82, 116 and 150.
			Game.tap(200, 82 + 34 * row);
			assertArrayEquals("row " + (row + 1), expected, flags());
			expected[row] = !expected[row];
			Game.tap(200, 82 + 34 * row);
			assertArrayEquals("row " + (row + 1) + " again", expected, flags());
		}
		// This taps the centre of the back button in the bottom-right corner of the 400 x 240
		// screen.
		Game.tap(400 - MerlinCanvas.backButtonImage.getWidth() / 2, 240 - MerlinCanvas.backButtonImage.getHeight() / 2);
		Game.reach(8);
		Game.assertRunning();
	}

	@Test
	public void b_keysSetTheTogglesAndTheHeroStaysFullInALevel() {
		Game.press(Game.UP);
		Game.reach(22);
		// By key the rows are numbered 1 to 3, while the taps above count them from 0.
		assertEquals(1, MerlinCanvas.menuSelection);
		// LEFT clears a row and RIGHT sets it, so each pair of checks holds whatever the flag was
		// before.
		Game.press(Game.LEFT);
		assertFalse(Hero.resetHealthPending);
		Game.press(Game.RIGHT);
		assertTrue("health", Hero.resetHealthPending);
		Game.press(Game.DOWN);
		Game.press(Game.RIGHT);
		assertTrue("shield", Hero.resetShieldPending);
		Game.press(Game.DOWN);
		assertEquals(3, MerlinCanvas.menuSelection);
		Game.press(Game.LEFT);
		assertFalse(Hero.resetRagePending);
		Game.press(Game.RIGHT);
		assertTrue("rage", Hero.resetRagePending);
		Game.press(Game.BACK);
		Game.reach(8);
		// Back is repeated, because a single press may not leave the Credits.
		Game.pressUntil(Game.BACK, "the main menu", () -> MerlinCanvas.screenState == 4);
		Game.reach(4);
		Game.choose(0); // Play: the map, whose briefing OK closes, then OK enters level 1
		Game.pressUntil(Game.OK, "the level", () -> MerlinCanvas.screenState == 12);
		Game.waitFor("the level to be built", () -> Camera.initialized, 5000);
		// Stand for damage taken and a spent shield and rage bar
		Hero.health = 10;
		Hero.shield = 10;
		Hero.rage = 0;
		// The pending toggles refill health and shield to 77 and rage to 53 while the level runs.
		Game.waitFor("the hero kept full", () -> Hero.health == 77 && Hero.shield == 77 && Hero.rage == 53, 2000);
		Game.assertRunning();
	}

	private static boolean[] flags() {
		return new boolean[] {Hero.resetHealthPending, Hero.resetShieldPending, Hero.resetRagePending};
	}
}
