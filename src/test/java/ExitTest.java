import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10: Exit asks to confirm; "No" returns to the main menu, "Yes" destroys the MIDlet. */
public class ExitTest {
	@Test
	public void noReturnsToTheMainMenuYesDestroysTheMidlet() {
		Game.toMainMenu(false);
		Game.choose(4);
		Game.reach(9);
		assertEquals("No", 1, MerlinCanvas.menuSelection);
		// "No" is already selected, so FIRE right away answers it.
		Game.press(Game.FIRE);
		Game.reach(4);
		assertEquals("back on Exit", 4, MerlinCanvas.menuSelection);
		// The MIDlet is still the emulator's current one here, so the wait below shows a real
		// change.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof MidletPBSP);
		Game.press(Game.FIRE);
		Game.reach(9);
		Game.tap(200, 150); // the "Yes" row
		Game.waitFor("destroyApp", () -> MidletPBSP.midlet == null, 5000);
		// MicroEmulator run without --quit keeps the JVM and hands over to its launcher
		Game.waitFor("the host to take the MIDlet down", () -> !(MIDletBridge.getCurrentMIDlet() instanceof MidletPBSP), 5000);
		assertTrue("exceptions: " + Game.errors, Game.errors.isEmpty());
	}
}
