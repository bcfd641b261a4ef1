import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 7: the sound settings of Options (11): music and effects on/off, volume 0..3 applied to the players. */
// Ordered: the effect players load once per start, so the job test must be the first to switch effects on.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundSettingsTest {
	/**
	 * Names of SoundManager's static Player fields, read by reflection in player().
	 */
	private static final String[] EFFECTS = {"dieSound", "hitSound", "explosionSound", "itemSound", "itemContainerSound"};

	@Before
	public void inTheSoundSettings() {
		// Runs before every test. The game starts only once per JVM, and a test that ended
		// elsewhere is brought back through the menus.
		if (MidletPBSP.ms_vMain == null) {
			Game.start("en-US");
			Game.waitFor("the sound prompt", () -> MerlinCanvas.screenState == 2, 10000);
			Game.pressUntil(Game.FIRE, "the intro", () -> MerlinCanvas.screenState == 3); // "No": music and effects off
		}
		// A test that stayed in the sound settings keeps its row and values for the next.
		if (MerlinCanvas.screenState == 11)
			return;
		assertTrue("the game thread ended", MidletPBSP.ms_vThread.isAlive()); // Game.choose would wait forever
		Game.pressUntil(Game.BACK, "the main menu", () -> MerlinCanvas.screenState == 4);
		// From the main menu (4), option 1 leads to screen 6, where OK opens the sound settings
		// (11).
		Game.reach(4);
		Game.choose(1);
		Game.reach(6);
		Game.press(Game.FIRE);
		Game.reach(11);
	}

	@Test
	public void a_keysSwitchMusicAndEffectsAndSetTheVolume() {
		row(1);
		assertFalse(SoundManager.soundOn);
		Game.press(Game.FIRE);
		assertTrue("OK switches music on", SoundManager.soundOn);
		Game.press(Game.RIGHT);
		assertFalse("right switches it off", SoundManager.soundOn);
		Game.press(Game.LEFT);
		assertTrue("left switches it on", SoundManager.soundOn);
		row(2);
		assertFalse(SoundManager.fxEnabled);
		Game.press(Game.LEFT);
		assertTrue("effects on", SoundManager.fxEnabled);
		assertTrue("effects loaded", SoundManager.fxLoaded);
		for (String effect : EFFECTS)
			assertNotNull(effect, player(effect));
		// Switching effects on plays itemContainerSound, so waiting for STARTED shows a player
		// really got it.
		Game.waitFor("the sample to play", () -> player("itemContainerSound").getState() == Player.STARTED, 2000);
		Game.press(Game.RIGHT);
		assertFalse("effects off", SoundManager.fxEnabled);
		row(3);
		int level = SoundManager.volumeLevel;
		// Step away from the end the level is at, so the press always changes it: right below 3,
		// left at 3.
		Game.press(level < 3 ? Game.RIGHT : Game.LEFT);
		assertEquals(level < 3 ? level + 1 : level - 1, SoundManager.volumeLevel);
		// Level n reaches every effect player as 25 * (n + 1): 0 gives 25, 3 gives 100.
		assertVolume(25 * (SoundManager.volumeLevel + 1));
		Game.assertRunning();
	}

	/** Left and right stop at 0 and 3; OK goes round from 3 to 0; each level reaches the players as 25..100. */
	@Test
	public void b_volumeStaysWithinZeroToThreeAndOkWraps() {
		row(3);
		// From any level 0..3, four presses reach the end and push once past it.
		for (int i = 0; i < 4; i++)
			Game.press(Game.LEFT);
		assertEquals(0, SoundManager.volumeLevel);
		assertVolume(25);
		for (int i = 0; i < 4; i++)
			Game.press(Game.RIGHT);
		assertEquals(3, SoundManager.volumeLevel);
		assertVolume(100);
		Game.press(Game.FIRE);
		assertEquals(0, SoundManager.volumeLevel);
		assertVolume(25);
		Game.assertRunning();
	}

	/** A tap on a row switches music or effects, or steps the volume round; the back button returns to Options. */
	@Test
	public void c_touchRowsAndBackButton() {
		// Only flips from the current values are asserted, so this works from whatever earlier
		// tests left.
		boolean music = SoundManager.soundOn, effects = SoundManager.fxEnabled;
		int level = SoundManager.volumeLevel;
		Game.tap(200, 53);
		assertEquals(!music, SoundManager.soundOn);
		Game.tap(200, 121);
		assertEquals(!effects, SoundManager.fxEnabled);
		// The second tap switches effects back, leaving them as found.
		Game.tap(200, 121);
		assertEquals(effects, SoundManager.fxEnabled);
		Game.tap(200, 184);
		// A tap steps the volume round, so 3 goes to 0.
		assertEquals((level + 1) % 4, SoundManager.volumeLevel);
		assertVolume(25 * (SoundManager.volumeLevel + 1));
		// The centre of the back button, drawn in the bottom-right corner of the 400x240 screen.
		Game.tap(400 - MerlinCanvas.backButtonImage.getWidth() / 2, 240 - MerlinCanvas.backButtonImage.getHeight() / 2);
		Game.reach(6);
		Game.assertRunning();
	}

	private static void row(int row) {
		// At most three steps reach any row; the assert catches a row never reached.
		for (int i = 0; i < 3 && MerlinCanvas.menuSelection != row; i++)
			Game.press(MerlinCanvas.menuSelection < row ? Game.DOWN : Game.UP);
		assertEquals("row", row, MerlinCanvas.menuSelection);
	}

	private static void assertVolume(int expected) {
		for (String effect : EFFECTS)
			assertEquals(effect, expected, ((VolumeControl) player(effect).getControl("VolumeControl")).getLevel());
	}

	private static Player player(String name) {
		return (Player) Game.field(SoundManager.class, name, null);
	}
}
