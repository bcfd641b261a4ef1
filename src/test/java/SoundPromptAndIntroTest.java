import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3 and 4: "Yes" at the sound prompt, then the intro's four stages with OK and scrolled by hand. */
// Ordered: the prompt and the intro come once per start, one after the other.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundPromptAndIntroTest {
	@BeforeClass
	public static void toTheSoundPrompt() {
		Game.start("en-US");
		Game.waitFor("the sound prompt", () -> MerlinCanvas.screenState == 2, 10000);
	}

	@Test
	public void a_yesStartsWithMusicAndEffectsOn() {
		// One DOWN from the prompt's first selection must land on the Yes row, index 2.
		Game.press(Game.DOWN);
		assertEquals("Yes", 2, MerlinCanvas.menuSelection);
		Game.press(Game.FIRE);
		Game.waitFor("the intro", () -> MerlinCanvas.screenState == 3, 5000);
		assertTrue("music on", SoundManager.soundOn);
		assertTrue("effects on", SoundManager.fxEnabled);
		Game.assertRunning();
	}

	@Test
	public void b_okPlaysFourStagesUpDownScrollByHand() {
		assertEquals(0, ScreenRenderer.introStage);
		// Each OK moves the intro on one stage, and the screen stays 3 through stages 1 to 3.
		for (int stage = 1; stage <= 3; stage++) {
			final int next = stage;
			Game.pressUntil(Game.FIRE, "intro stage " + next, () -> ScreenRenderer.introStage == next);
			assertEquals(3, MerlinCanvas.screenState);
		}
		Game.press(Game.DOWN);
		int down = Game.scrollOffset();
		assertTrue("down scrolls", down > 0);
		// Half a second with no key must leave the offset unchanged, so the scroll comes from the
		// keys alone.
		Game.sleep(500);
		assertEquals("the auto scroll stopped", down, Game.scrollOffset());
		Game.press(Game.UP);
		assertTrue("up scrolls back", Game.scrollOffset() < down);
		// OK on the last stage leaves the intro for the main menu, with Play selected.
		Game.pressUntil(Game.FIRE, "the main menu", () -> MerlinCanvas.screenState == 4);
		assertEquals("Play", 0, MerlinCanvas.menuSelection);
		Game.assertRunning();
	}
}
