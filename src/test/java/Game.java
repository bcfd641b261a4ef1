import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real MIDlet once per JVM, as the host does: MicroEmulator's Headless runs MidletPBSP
 * at 400x240 with in-memory record stores, on the test's class loader so that the game's static
 * state is the test's own. Each test class runs in a JVM of its own (see pom.xml), so each starts
 * the game afresh. Keys and touches reach the canvas as the emulator would send them.
 */
final class Game {
	/**
	 * Negative codes, as the emulator sends them for keys without a character. The digit keys
	 * below use the codes of '1' to '9'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;
	/** The digit keys: 5 attacks in a level; 1, 3, 7 and 9 walk up-left, up-right, down-left and down-right. */
	static final int FIVE = 53, UP_LEFT = 49, UP_RIGHT = 51, DOWN_LEFT = 55, DOWN_RIGHT = 57;

	/** Stack traces printed while the game ran, but the host's missing MIDI line. */
	static final List<String> errors = new ArrayList<>();

	private Game() {}

	/** Starts the MIDlet with the given device locale (null for none) and waits for its canvas. */
	static void start(String locale) {
		// This runs only once per JVM: a later call returns here and its locale is ignored.
		if (MidletPBSP.ms_vMain != null)
			return;
		watchErrors();
		// This is set before the emulator starts; after that, the method returns early above.
		if (locale != null)
			System.setProperty("microedition.locale", locale);
		org.microemu.app.Headless.main(new String[] {"--resizableDevice", "400", "240", "--rms", "memory",
				"--appclassloader", "system", "MidletPBSP"});
		// The MIDlet comes up on another thread, so the canvas has to be waited for.
		waitFor("the canvas", () -> MidletPBSP.ms_vMain != null, 10000);
	}

	/**
	 * Starts in English, goes through the sound prompt (with or without sound) and skips the intro;
	 * once started, goes back to the main menu. Waits there for the menu to slide in.
	 */
	static void toMainMenu(boolean sound) {
		if (MidletPBSP.ms_vMain == null) {
			start("en-US");
			waitFor("the sound prompt", () -> MerlinCanvas.screenState == 2, 10000);
			if (sound)
				press(DOWN);
			pressUntil(FIRE, "the intro", () -> MerlinCanvas.screenState == 3);
		}
		pressUntil(BACK, "the main menu", () -> MerlinCanvas.screenState == 4);
		reach(4);
	}

	/** Waits for a screen and for its rows to slide in (input, and touch, stay off until they land). */
	static void reach(int state) {
		waitFor("screen " + state, () -> MerlinCanvas.screenState == state, 10000);
		sleep(100);
		waitFor("screen " + state + " to slide in", () -> ScreenRenderer.positionsInitialized && MerlinCanvas.inputEnabled, 5000);
		sleep(100); // a frame or two, so the loop has read the last release before the next touch
	}

	/** Holds a key for a few frames, so the game loop sees it, then lets it go. */
	static void press(int key) {
		hold(key, 150);
		sleep(100);
	}

	/** Presses a key again and again, as a player would while the screen loads, until done. */
	static void pressUntil(int key, String what, BooleanSupplier done) {
		// A press takes 250 ms, so this gives up to 40 × 250 ms = 10 s, then waitFor allows 1 s
		// more.
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++)
			press(key);
		waitFor(what, done, 1000);
	}

	/** Presses a key, again while the screen still slides in, until the game shows the state. */
	static void go(int key, int state) {
		pressUntil(key, "state " + state, () -> MerlinCanvas.screenState == state);
	}

	/** Presses a key until the menu's selection is the entry. */
	static void select(int key, int entry) {
		pressUntil(key, "entry " + entry, () -> MerlinCanvas.menuSelection == entry);
	}

	/** Taps the middle of the screen until the game shows the state. */
	static void tapUntil(int state) {
		// Up to 40 taps of 250 ms, about 10 s. A miss fails through assertEquals with the state
		// that was reached.
		for (int i = 0; i < 40 && MerlinCanvas.screenState != state; i++)
			tap(200, 120);
		assertEquals(state, MerlinCanvas.screenState);
	}

	/** From the map: OK (closing the briefing on node 1 first), then OK enters the level. */
	static void enterLevel() {
		pressUntil(OK, "the level", () -> MerlinCanvas.screenState == 12);
		waitFor("the level", () -> Camera.initialized, 3000);
	}

	/** Speed-up: each wave's enemies counted as killed (Camera.baseIndex, the kill count the game reads). */
	static void winLevel() {
		for (int wave = 1; wave <= 3; wave++) {
			final int w = wave;
			// This is set anew for each wave. waveCount must then step to that wave within 1 s,
			// three times over.
			Camera.baseIndex = 5;
			waitFor("wave " + w + " cleared", () -> Camera.waveCount == w, 1000);
		}
		assertTrue("stage cleared", Hero.stageCleared);
	}

	/**
	 * Walks as a player does until near holds: toward the nearest enemy by its place in the world
	 * (relX and relY are kept up only near the hero). When a container stops the hero, strikes it
	 * with 5 and steps up or down past it. Fails as waitFor does when near does not come in time.
	 */
	static void walkUntil(String what, BooleanSupplier near, long millis) {
		long end = System.currentTimeMillis() + millis, moved = System.currentTimeMillis();
		int key = 0, lastX = Hero.posX;
		boolean up = true;
		while (!near.getAsBoolean() && System.currentTimeMillis() < end) {
			Enemy next = null;
			for (Enemy e : EnemyManager.enemies)
				if (e != null && e.active && e.state != 5 && (next == null || distance(e) < distance(next)))
					next = e;
			// With no enemy left, dx 100 keeps the hero walking right.
			int dx = next == null ? 100 : next.worldX - Hero.posX, dy = next == null ? 0 : next.worldY - Hero.posY;
			// Within 30 px across and 20 px up or down, no key is held. For example, dx 50 and dy
			// -25 give UP_RIGHT.
			int want = dx > 30 ? (dy < -20 ? UP_RIGHT : dy > 20 ? DOWN_RIGHT : RIGHT)
					: dx < -30 ? (dy < -20 ? UP_LEFT : dy > 20 ? DOWN_LEFT : LEFT) : dy < -20 ? UP : dy > 20 ? DOWN : 0;
			// This counts as moving when x changed, when the hero is not in state 2, or when the
			// key is UP or DOWN, which leave x as it was.
			if (Hero.posX != lastX || Hero.state != 2 || key == UP || key == DOWN) {
				lastX = Hero.posX;
				moved = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - moved > 300) { // held back by a container
				// The walking key is let go first, so the strike is not mixed with it.
				MidletPBSP.ms_vMain.keyReleased(key);
				key = 0;
				hold(FIVE, 60);
				// This steps diagonally toward the enemy's side for 400 ms, up on one stop and
				// down on the next.
				hold(dx < 0 ? (up ? UP_LEFT : DOWN_LEFT) : (up ? UP_RIGHT : DOWN_RIGHT), 400);
				up = !up;
				moved = System.currentTimeMillis();
				// key is now 0, so the next pass presses the wanted key afresh.
				continue;
			}
			if (want != key) {
				MidletPBSP.ms_vMain.keyReleased(key);
				if (want != 0)
					MidletPBSP.ms_vMain.keyPressed(want);
				key = want;
			}
			sleep(20);
		}
		MidletPBSP.ms_vMain.keyReleased(key);
		// A time of 0 passes if near holds now, and otherwise fails at once with the usual
		// message.
		waitFor(what, near, 0);
	}

	private static int distance(Enemy e) {
		// Distance counted across plus up or down, not in a straight line.
		return Math.abs(e.worldX - Hero.posX) + Math.abs(e.worldY - Hero.posY);
	}

	/** Holds a key for a time, then lets it go. */
	static void hold(int key, long millis) {
		MidletPBSP.ms_vMain.keyPressed(key);
		sleep(millis);
		MidletPBSP.ms_vMain.keyReleased(key);
	}

	/** A short tap at (x, y). */
	static void tap(int x, int y) {
		MidletPBSP.ms_vMain.pointerPressed(x, y);
		sleep(150);
		MidletPBSP.ms_vMain.pointerReleased(x, y);
		sleep(100);
	}

	/** Moves the main menu's carousel to an entry and opens it. */
	static void choose(int entry) {
		for (int i = 0; i < 5 && MerlinCanvas.menuSelection != entry; i++)
			press(MerlinCanvas.menuSelection < entry ? RIGHT : LEFT);
		press(FIRE);
	}

	static void waitFor(String what, BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			// done is checked before the deadline, so a condition already true passes even with 0
			// ms.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + " (screenState " + MerlinCanvas.screenState + ", errors " + errors + ")");
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The game thread still runs and nothing threw while it drew or updated. */
	static void assertRunning() {
		sleep(300);
		assertTrue("the game thread ended", MidletPBSP.ms_vThread.isAlive());
		assertTrue("exceptions: " + errors, errors.isEmpty());
	}

	/** Runs on the event thread, between the game's paints, and waits for it; what it throws is thrown here. */
	static void onEventThread(Runnable work) {
		Throwable[] thrown = new Throwable[1];
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// callSerially queues the work behind pending paints on the event thread.
		MidletPBSP.ms_vDisplay.callSerially(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				// What the work throws is kept here and thrown again on the test thread below. The
				// latch makes it visible there.
				thrown[0] = t;
			}
			done.countDown();
		});
		try {
			// Capped at 5 s, so a stuck event thread fails the test instead of hanging it.
			assertTrue("ran on the event thread", done.await(5, java.util.concurrent.TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
	}

	/** Reads a font's .dat up to its character map, as TextRenderer.loadFonts does: the name, then the characters in glyph order. */
	static String characterMap(java.io.DataInputStream in) throws java.io.IOException {
		// The name is a byte count followed by two-byte chars, and is skipped. The map that
		// follows has a short count.
		for (int n = in.readByte(); n > 0; n--)
			in.readChar();
		StringBuilder s = new StringBuilder();
		for (int n = in.readShort(); n > 0; n--)
			s.append(in.readChar());
		return s.toString();
	}

	/** How far the scrolling text (intro, help) has been scrolled. */
	static int scrollOffset() {
		return (Integer) field(ScrollText.class, "scrollOffset", null);
	}

	/** A private field of the game's (static where of is null), read as the game keeps it. */
	static Object field(Class<?> owner, String name, Object of) {
		try {
			java.lang.reflect.Field f = owner.getDeclaredField(name);
			// The field is private to the game's class.
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void watchErrors() {
		final PrintStream err = System.err;
		// Every byte still goes to the real stderr. Whole lines are also checked.
		System.setErr(new PrintStream(new OutputStream() {
			private final StringBuilder line = new StringBuilder();

			public void write(int b) {
				err.write(b);
				if (b != '\n') {
					// Each byte becomes one char, which reads right for ASCII text only.
					line.append((char) b);
					return;
				}
				String s = line.toString().trim();
				line.setLength(0);
				// Only the headline of a trace is kept, not its frames or causes. The host's
				// missing MIDI is left out.
				if (!s.startsWith("at ") && !s.startsWith("...") && !s.startsWith("Caused by")
						&& (s.contains("Exception") || s.contains("Error")) && !s.contains("MidiUnavailable"))
					synchronized (errors) {
						// At most 10 lines, so a failure message stays short.
						if (errors.size() < 10)
							errors.add(s);
					}
			}
		}, true));
	}
}
