/*
 * Drives the running game through the main menu carousel, Options, Help and Credits with key
 * presses and taps, checking the screen state and the selected entry after each step. The @Before
 * step returns to the main menu before each test, so no test relies on where another one ended.
 * The states checked are 4 for the main menu, 6 for Options, 7 for Help, 8 for Credits, 11 for the
 * sound settings and 1 for the language carousel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5, 6, 8 and 9: the main menu carousel, Options, Help and Credits, each left with back. */
public class MenuTest {
	@Before
	public void atTheMainMenu() {
		Game.toMainMenu(false);
	}

	@Test
	public void mainMenuSlidesInAndMovesOverItsFiveEntries() {
		// The offset is read before any input, so this assumes the slide-in has finished by the
		// time the @Before step returns.
		assertEquals("the rows landed", 200, MerlinCanvas.offsetX);
		// Starts from whatever entry is selected on arrival; each RIGHT press must move exactly
		// one entry, up to Exit at 4.
		for (int entry = MerlinCanvas.menuSelection + 1; entry <= 4; entry++) {
			Game.press(Game.RIGHT);
			assertEquals(entry, MerlinCanvas.menuSelection);
		}
		// The extra press past the end checks that the carousel stops at 4 rather than wrapping
		// round to Play.
		Game.press(Game.RIGHT);
		assertEquals("Exit is the last", 4, MerlinCanvas.menuSelection);
		for (int entry = 3; entry >= 0; entry--) {
			Game.press(Game.LEFT);
			assertEquals(entry, MerlinCanvas.menuSelection);
		}
		Game.press(Game.LEFT);
		assertEquals("Play is the first", 0, MerlinCanvas.menuSelection);
		Game.assertRunning();
	}

	/** By touch: the side strips move the carousel, the centre strip opens the entry. */
	@Test
	public void mainMenuByTouch() {
		// Side taps move one step with a floor at 0: starting from 0, the left tap stays on 0 and
		// the right tap then gives 1.
		int from = MerlinCanvas.menuSelection;
		Game.tap(50, 208);
		assertEquals(Math.max(from - 1, 0), MerlinCanvas.menuSelection);
		Game.tap(350, 208);
		assertEquals(Math.max(from - 1, 0) + 1, MerlinCanvas.menuSelection);
		// Steers towards entry 2 in at most four taps, so that the centre tap opens Help (state
		// 7).
		for (int i = 0; i < 4 && MerlinCanvas.menuSelection != 2; i++)
			Game.tap(MerlinCanvas.menuSelection < 2 ? 350 : 50, 208);
		Game.tap(200, 208);
		Game.reach(7);
		Game.assertRunning();
	}

	@Test
	public void optionsOpenSoundSettingsAndTheLanguageCarousel() {
		Game.choose(1);
		Game.reach(6);
		assertEquals("Sound", 0, MerlinCanvas.menuSelection);
		Game.press(Game.FIRE);
		Game.reach(11);
		Game.press(Game.BACK);
		Game.reach(6);
		Game.press(Game.DOWN);
		assertEquals("Language", 1, MerlinCanvas.menuSelection);
		Game.press(Game.FIRE);
		Game.reach(1);
		assertEquals("on the current language", 0, MerlinCanvas.menuSelection);
		Game.press(Game.BACK);
		Game.reach(6);
		Game.press(Game.BACK);
		Game.reach(4);
		assertEquals("back on Options", 1, MerlinCanvas.menuSelection);
		Game.assertRunning();
	}

	@Test
	public void helpScrollsWithKeysAndDragAndGoesBack() {
		Game.choose(2);
		Game.reach(7);
		assertEquals(0, Game.scrollOffset());
		Game.press(Game.DOWN);
		int down = Game.scrollOffset();
		assertTrue("down scrolls", down > 0);
		Game.press(Game.UP);
		assertTrue("up scrolls back", Game.scrollOffset() < down);
		// Drags 60 px upwards; `before` is read after the drag, so the check needs the scrolling
		// to go on during the 150 ms wait or on release.
		MidletPBSP.ms_vMain.pointerPressed(200, 150);
		MidletPBSP.ms_vMain.pointerDragged(200, 90);
		int before = Game.scrollOffset();
		Game.sleep(150);
		MidletPBSP.ms_vMain.pointerReleased(200, 90);
		assertTrue("an upward drag scrolls down", Game.scrollOffset() > before);
		Game.press(Game.BACK);
		Game.reach(4);
		assertEquals("back on Help", 2, MerlinCanvas.menuSelection);
		Game.assertRunning();
	}

	@Test
	public void creditsGoBack() {
		Game.choose(3);
		Game.reach(8);
		Game.press(Game.BACK);
		Game.reach(4);
		assertEquals("back on Credits", 3, MerlinCanvas.menuSelection);
		Game.assertRunning();
	}
}
