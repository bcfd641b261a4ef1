import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3 and 4: "No" at the sound prompt (tapped), then back skips the intro to the main menu. */
// Ordered: the prompt and the intro come once per start, one after the other.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundPromptNoAndIntroSkipTest {
	@BeforeClass
	public static void toTheSoundPrompt() {
		Game.start("en-US");
		Game.waitFor("the sound prompt", () -> MerlinCanvas.screenState == 2, 10000);
	}

	@Test
	public void a_noStartsWithMusicAndEffectsOff() {
		// One tap both picks and confirms, so no FIRE follows before the intro is awaited.
		Game.tap(200, 96); // the "No" row
		Game.waitFor("the intro", () -> MerlinCanvas.screenState == 3, 5000);
		assertFalse("music off", SoundManager.soundOn);
		assertFalse("effects off", SoundManager.fxEnabled);
		Game.assertRunning();
	}

	@Test
	public void b_backSkipsTheIntroToTheMainMenu() {
		Game.pressUntil(Game.FIRE, "intro stage 1", () -> ScreenRenderer.introStage == 1);
		Game.pressUntil(Game.BACK, "the main menu", () -> MerlinCanvas.screenState == 4);
		// Back leaves at stage 1 without moving the intro on.
		assertEquals(1, ScreenRenderer.introStage);
		assertEquals("Play", 0, MerlinCanvas.menuSelection);
		// The menu counts as in place only once mapWidth reaches 200 and input is enabled again.
		Game.waitFor("the main menu to slide in", () -> MerlinCanvas.mapWidth == 200 && MerlinCanvas.inputEnabled, 5000);
		Game.assertRunning();
	}
}
