import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the MIDlet starts on the logo and, with an English device, goes on to the sound prompt. */
public class StartTest {
	@Test
	public void logoThenSoundPromptInTheDeviceLanguage() {
		Game.start("en-US");
		assertEquals(0, MerlinCanvas.screenState);
		Game.waitFor("the sound prompt", () -> MerlinCanvas.screenState == 2, 10000);
		assertEquals(0, GameConfig.startLevel);
		// Pausing and resuming must keep the sound prompt, not go back to the logo.
		MidletPBSP.midlet.pauseApp();
		MidletPBSP.midlet.startApp();
		assertEquals(2, MerlinCanvas.screenState);
		Game.assertRunning();
	}
}
