/*
 * Checks effect classes directly by drawing them into off-screen images, with the emulator started
 * once beforehand so that images can be created. The helpers build solid-colour images and read
 * pixels back with the alpha byte masked off, so results can be compared against the plain RGB
 * constants. Probe subclasses ScreenEffect to record the time value of each frame it renders,
 * which exposes direction and clamping. The tests cover type checks and frame timing, slice-fade
 * coverage with the clip restored, rotation by equivalent angles, wave offsets, sparkle sound
 * queueing, and SpriteQueue's depth order and row capacity.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules under the fades of jobs 4, 11, 15 and 19 (ScreenEffect, SliceTransition through TransitionEffect), the intro's
 * turning sword and waves (SpriteRotator, WaveEffect), and job 12's depth order (SpriteQueue) and lightning (SparkleEffects).
 */
public class ScreenEffectTest {
	/**
	 * Plain 0xRRGGBB values without alpha, matching what rgb and reds compare after masking.
	 */
	private static final int BLACK = 0, RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;

	@BeforeClass
	public static void device() {
		Game.start("en-US"); // images need MicroEmulator's device
	}

	/** A ScreenEffect that records the times it is asked to render. */
	private static final class Probe extends ScreenEffect {
		/**
		 * Filled in call order, so index 0 is the first frame and index 1 is the second.
		 */
		final List<Long> times = new ArrayList<>();

		protected void render(Graphics g, Image img, long time) {
			times.add(time);
		}
	}

	private static Image filled(int w, int h, int rgb) {
		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		g.setColor(rgb);
		g.fillRect(0, 0, w, h);
		return img;
	}

	private static int rgb(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte, so an opaque red pixel compares equal to RED.
		return p[0] & 0xFFFFFF;
	}

	/** Red pixels of the image inside [x0, x1) x [y0, y1). */
	private static int reds(Image img, int x0, int y0, int x1, int y1) {
		// The scan length equals the region's width, so the rows are packed one after another in
		// p.
		int[] p = new int[(x1 - x0) * (y1 - y0)];
		img.getRGB(p, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		int n = 0;
		for (int c : p)
			if ((c & 0xFFFFFF) == RED)
				n++;
		return n;
	}

	/**
	 * A 4x4 red image drawn over a black 4x4 screen; the inner pixel at (1, 1) tells whether the
	 * idle effect drew the image at all.
	 */
	private static boolean idleShowsImage(ScreenEffect fx) {
		Image screen = filled(4, 4, BLACK);
		fx.draw(screen.getGraphics(), filled(4, 4, RED));
		return rgb(screen, 1, 1) == RED;
	}

	@Test
	public void onlyTypesZeroToTwoAreTakenOrValidated() {
		Probe fx = new Probe();
		// Validating type 2 while no type has been set yet must not throw.
		fx.validateType(2); // none set yet
		for (int bad : new int[] {-1, 3}) {
			try {
				fx.setType(bad);
				fail("type " + bad);
			} catch (IllegalArgumentException expected) {
			}
			try {
				fx.validateType(bad);
				fail("validated " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
		fx.setType(1);
		// With type 1 set, type 0 still validates.
		fx.validateType(0);
		new SliceTransition(15, 8, 1); // sets type 2, then validates type 0
	}

	@Test
	public void typeTwoRunsForwardTypeOneBackwardsAndBothStopOnTheExactLastFrame() {
		Image img = filled(4, 4, RED);
		Graphics g = filled(4, 4, BLACK).getGraphics();
		for (int type = 1; type <= 2; type++) {
			String t = "type " + type + ": ";
			Probe fx = new Probe();
			fx.setType(type);
			// Before begin, type 2 draws the plain image and type 1 draws nothing.
			assertEquals(t + "idle before, type 2 shows the image", type == 2, idleShowsImage(fx));
			fx.begin(300);
			fx.draw(g, img);
			long first = fx.times.get(0);
			// 150 is half of the 300 ms duration: a forward type-2 effect starts near 0 and a
			// backward type-1 effect starts near 300.
			assertTrue(t + "first frame at " + first, type == 2 ? first < 150 : first > 150);
			Game.sleep(350);
			// After the 350 ms sleep the duration is over, yet the effect only reports finished
			// once a draw has rendered its last frame.
			assertFalse(t + "finished only once drawn", fx.isFinished());
			fx.draw(g, img);
			// The last frame is clamped to the exact end, 300 for forward and 0 for backward, and
			// is not overshot by the extra 50 ms.
			assertEquals(t + "last frame", type == 2 ? 300L : 0L, (long) fx.times.get(1));
			assertTrue(t + "finished", fx.isFinished());
			assertEquals(t + "idle after, type 1 shows the image", type == 1, idleShowsImage(fx));
			// The idle draw in idleShowsImage adds no frame to the two already recorded.
			assertEquals(t + "no frame once idle", 2, fx.times.size());
		}
	}

	@Test
	public void theSliceFadeGrowsTilesOverTheAnchoredImageAndEndsWithTheWholeGrid() {
		Image screen = filled(400, 240, BLACK);
		Graphics g = screen.getGraphics();
		// A clip other than the full screen, so that the two later checks can show the fade puts
		// it back.
		g.setClip(10, 5, 380, 230);
		TransitionEffect fade = new TransitionEffect(filled(200, 120, RED));
		fade.setEffect(new SliceTransition(15, 8, 1));
		fade.startEffect(1000L); // as Effects.drawFade starts it
		// HCENTER at x 200 places the 200 px wide image from x 100 to x 300.
		fade.draw(g, 200, 0, Graphics.HCENTER | Graphics.TOP);
		// Less than a quarter of the image's 24 000 pixels are red this soon after the start.
		assertTrue("hardly begun", reds(screen, 0, 0, 400, 240) < 200 * 120 / 4);
		assertArrayEquals("clip restored", new int[] {10, 5, 380, 230},
				new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
		Game.sleep(1100);
		assertFalse(fade.isEffectFinished());
		fade.draw(g, 200, 0, Graphics.HCENTER | Graphics.TOP);
		assertTrue(fade.isEffectFinished());
		// 15 x 8 tiles of 13 x 15 px, from x 100 where the centred image starts
		assertEquals("the whole tile grid", 195 * 120, reds(screen, 100, 0, 295, 120));
		// Every red pixel on screen lies inside the image's span from x 100 to x 300.
		assertEquals("nothing outside the image", reds(screen, 100, 0, 300, 120), reds(screen, 0, 0, 400, 240));
		assertArrayEquals("clip restored", new int[] {10, 5, 380, 230},
				new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
		Image after = filled(400, 240, BLACK);
		fade.draw(after.getGraphics(), 200, 0, Graphics.HCENTER | Graphics.TOP);
		assertEquals("a finished fade draws nothing; drawFade draws the image itself", 0, reds(after, 0, 0, 400, 240));
		// The same fade runs again with a new 200 ms duration.
		fade.startEffect(200L);
		Game.sleep(250);
		fade.draw(g, 200, 0, Graphics.HCENTER | Graphics.TOP);
		assertTrue("restarted for 200 ms", fade.isEffectFinished());
	}

	private static RgbImage turned(RgbImage source, int angle) {
		SpriteRotator rotator = new SpriteRotator();
		rotator.setAngle(angle);
		return rotator.rotate(source);
	}

	@Test
	public void aTurnDependsOnlyOnItsAngleIn0To359() {
		// Each pixel holds a distinct opaque value from 1 to 45, so any difference in layout
		// between two turns changes the arrays.
		RgbImage sword = new RgbImage(9, 5);
		for (int i = 0; i < sword.getPixels().length; i++)
			sword.getPixels()[i] = 0xFF000000 | i + 1;
		// Each pair is 360 degrees apart, so each angle in a pair must give the same width and
		// pixels as the other.
		for (int[] same : new int[][] {{-90, 270}, {-30, 330}, {400, 40}}) {
			RgbImage a = turned(sword, same[0]), b = turned(sword, same[1]);
			assertEquals(same[0] + " wide as " + same[1], b.getWidth(), a.getWidth());
			assertArrayEquals(same[0] + " as " + same[1], b.getPixels(), a.getPixels());
		}
	}

	@Test
	public void aWaveSpreadsItsCyclesOverAllTheRows() {
		// A white column one pixel wide; each row's shift is the number of transparent pixels
		// before the white one.
		RgbImage tall = new RgbImage(1, 500);
		java.util.Arrays.fill(tall.getPixels(), 0xFFFFFFFF);
		WaveEffect wave = new WaveEffect();
		wave.setRadius(3);
		wave.setCount(1);
		RgbImage waved = wave.applyWave(tall);
		int[] shift = new int[500];
		for (int y = 0; y < 500; y++)
			while (waved.getPixels()[y * waved.getWidth() + shift[y]] == 0)
				shift[y]++;
		// one cycle from sin 180: 3 at the top, 0 a quarter down, 6 three quarters down
		assertArrayEquals(new int[] {3, 0, 3, 6}, new int[] {shift[0], shift[125], shift[250], shift[375]});
	}

	@Test
	public void aFlashQueuesItsSoundOnlyWhileFlashesCanSpawn() {
		SpriteQueue.init(); // the band the flashes spawn in, as a level sets it
		boolean[] queued = new boolean[1];
		Game.onEventThread(() -> {
			SparkleEffects.init((short) 1000, (short) 5); // flashes that outlast the test
			SparkleEffects.start(0);
			int first = Integer.MAX_VALUE;
			for (Flash f : (Flash[]) Game.field(SparkleEffects.class, "flashes", null))
				first = Math.min(first, f.delay);
			SparkleEffects.startTime = (int) System.currentTimeMillis() - first - 1; // only the first is due
			SparkleEffects.update();
			SparkleEffects.startTime = (int) System.currentTimeMillis() - 2001; // spawning over, the others long due
			// Effect sounds are enabled only around the second update, so only that update could
			// queue the explosion, and they are switched off again straight afterwards.
			SoundManager.fxEnabled = true;
			SparkleEffects.update();
			SoundManager.fxEnabled = false;
			queued[0] = (Boolean) Game.field(SoundManager.class, "playExplosion", null);
		});
		// The flash spawned by the first update is still running, because the flashes last 1000
		// ms.
		assertTrue("the first flash still runs", SparkleEffects.active);
		assertFalse("no sound from a flash that cannot spawn", queued[0]);
	}

	@Test
	public void theSpriteWithTheLowerBottomEdgeIsDrawnLaterAndReversedOnesLast() {
		SpriteQueue.init();
		Image screen = filled(400, 240, BLACK);
		SpriteQueue.add(new Sprite(filled(20, 20, GREEN)), 0, 110, false, -1, true); // row 0, but reversed: the extra last row
		SpriteQueue.add(new Sprite(filled(20, 40, RED)), 0, 120, false); // bottom edge 160: row 4
		SpriteQueue.add(new Sprite(filled(20, 10, BLUE)), 0, 140, false); // bottom edge 150: row 3, added last
		SpriteQueue.add(new Sprite(filled(20, 10, BLUE)), 40, 90, false); // above the band: row 0
		SpriteQueue.add(new Sprite(filled(20, 10, RED)), 40, 95, false); // row 0 too: in the order added
		SpriteQueue.render(screen.getGraphics());
		// Pixel (10, 145) is covered by both the red sprite (y 120 to 160) and the first blue one
		// (y 140 to 150); red must be on top because its row, 4, is drawn after row 3.
		assertEquals("lower bottom edge on top", RED, rgb(screen, 10, 145));
		// Pixel (10, 125) is covered by the green sprite (y 110 to 130) and the red one (y 120 to
		// 160); green must be on top because reversed sprites are drawn last.
		assertEquals("reversed on top", GREEN, rgb(screen, 10, 125));
		// Pixel (50, 97) is covered by the blue sprite (y 90 to 100) and the red one (y 95 to
		// 105), which are in the same row; red is on top because it was added later.
		assertEquals("same row: later on top", RED, rgb(screen, 50, 97));
	}

	@Test
	public void aRowTakesTenSpritesAndEachPaintEmptiesTheQueue() {
		SpriteQueue.init();
		Sprite red = new Sprite(filled(20, 20, RED));
		// Eleven 20 px sprites from x 0 to x 220, all with their bottom edge at y 200, so they all
		// fall in one row.
		for (int i = 0; i < 11; i++)
			SpriteQueue.add(red, 20 * i, 180, false); // bottom edges all at 200: one row
		Image screen = filled(400, 240, BLACK);
		SpriteQueue.render(screen.getGraphics());
		// The tenth sprite covers x 180 to 200 and the eleventh would cover x 200 to 220.
		assertEquals("tenth drawn", RED, rgb(screen, 190, 190));
		assertEquals("eleventh dropped", BLACK, rgb(screen, 210, 190));
		Image next = filled(400, 240, BLACK);
		// A second render with nothing added must draw no red, since the previous render emptied
		// the queue.
		SpriteQueue.render(next.getGraphics());
		assertEquals("queue emptied", 0, reds(next, 0, 0, 400, 240));
	}
}
