import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 11 and 12: a new game opens the map with the briefing on node 1, then level 1 is played and won. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameAndLevelTest {
	@Test
	public void a_newGameOpensTheMapWithTheBriefingThenLevelOne() {
		// This test and the next share one level, so they run in name order.
		Game.toMainMenu(true);
		Game.pressUntil(Game.FIRE, "Play", () -> MerlinCanvas.screenState != 4); // Play is the first entry
		Game.waitFor("the briefing", () -> MerlinCanvas.screenState == 5 && ScreenRenderer.introMode
				&& MerlinCanvas.inputEnabled, 5000);
		assertEquals(1, MerlinCanvas.worldIndex);
		assertTrue(GameText.currentDialog[0][0].startsWith("Merlin, Morgana's army"));
		Game.press(Game.FIRE); // only OK closes the briefing
		assertTrue(ScreenRenderer.introMode);
		Game.press(Game.OK);
		assertFalse(ScreenRenderer.introMode);
		assertEquals(5, MerlinCanvas.screenState);
		Game.pressUntil(Game.OK, "level 1", () -> MerlinCanvas.screenState == 12);
		Game.waitFor("the level", () -> Camera.initialized, 3000);
		assertEquals(77, Hero.health);
		Game.assertRunning();
	}

	@Test
	public void b_walkAttackHitAndWinTheLevel() {
		// The sound checks further down depend on these players.
		assertTrue("five effect players loaded", SoundManager.fxLoaded);
		int shield = Hero.shield;
		Game.hold(Game.LEFT, 100);
		// The hero must have moved left and be facing left for the fireball to go that way.
		assertTrue("walked left", Hero.posX < 200 && Hero.facingLeft);
		Game.pressUntil(Game.FIVE, "a fireball", () -> Hero.shield < shield); // thrown left, where no enemy is yet
		assertEquals("a fireball costs 4 shield", shield - 4, Hero.shield);
		Hero.shield = 0; // speed-up: the shield spent, so the next attacks are melee lunges
		Game.walkUntil("an enemy near", () -> inReach(120, 40, false), 8000); // the camera follows, the enemies come
		// This is the health summed over all enemies, so any one of them being hit lowers it.
		int health = enemyHealth();
		lungeUntilAHit();
		assertTrue("the lunge hurt an enemy", enemyHealth() < health);
		Game.waitFor("the hit sound", () -> hitSound().getState() == Player.STARTED, 500);
		Game.waitFor("an enemy to hit the hero", () -> Hero.hitsTaken > 0, 10000);
		Hero.rage = 53; // speed-up: a full rage bar, so the lightning kills the enemies in view
		// Rage falls below 53 only once the lightning has been cast.
		Game.pressUntil(Game.OK, "the lightning", () -> Hero.rage < 53); // a hit taken may delay it
		Game.waitFor("an enemy to die", () -> Camera.baseIndex > 0, 6000);
		for (int wave = 1; wave <= 3; wave++) {
			final int w = wave;
			// Each pass marks the current wave's enemies killed and then waits for the wave count
			// to reach it, one wave at a time.
			Camera.baseIndex = 5; // speed-up: the rest of the wave counted as killed
			Game.waitFor("wave " + w + " cleared", () -> Camera.waveCount == w, 1000);
		}
		assertTrue("stage cleared", Hero.stageCleared);
		Game.waitFor("the prompt to go on, 2 s on", () -> Camera.timerRunning && MerlinCanvas.inputEnabled
				&& (int) System.currentTimeMillis() - Camera.timerStart > 2000, 4000);
		assertEquals("no fourth wave", 3, Camera.waveCount);
		Game.press(Game.BACK);
		assertEquals("no pause once the level is won", 12, MerlinCanvas.screenState);
		Game.assertRunning();
	}

	/** Lunges (key 5) at the enemies that come to the hero, turning to face one within reach, until a hit. */
	private static void lungeUntilAHit() {
		long end = System.currentTimeMillis() + 10000;
		int combo = Hero.maxCombo;
		// Only a landed lunge raises maxCombo, which ends the loop; otherwise it stops after 10 s.
		while (Hero.maxCombo == combo && System.currentTimeMillis() < end) {
			// An enemy in front within reach is lunged at; one within reach behind makes the hero
			// turn with a short press the other way.
			if (inReach(65, 28, true))
				Game.hold(Game.FIVE, 60);
			else if (inReach(65, 28, false))
				Game.hold(Hero.facingLeft ? Game.RIGHT : Game.LEFT, 40);
			Game.sleep(10);
		}
		assertTrue("the lunge hit an enemy", Hero.maxCombo > combo);
	}

	/** An enemy stands within dx (and 10 px at least) across and dy along, in front of the hero if asked. */
	private static boolean inReach(int dx, int dy, boolean inFront) {
		for (Enemy e : EnemyManager.enemies)
			if (e != null && e.active && e.onScreen && e.state != 5 && Math.abs(e.relX) >= 10 && Math.abs(e.relX) <= dx
					&& Math.abs(e.relY) <= dy && (!inFront || (e.relX < 0) == Hero.facingLeft))
				return true;
		return false;
	}

	/** The effect player SoundManager starts for a hit. */
	private static Player hitSound() {
		// The field is read by reflection, through Game.field.
		return (Player) Game.field(SoundManager.class, "hitSound", null);
	}

	/** The health left to the enemies together. */
	private static int enemyHealth() {
		int sum = 0;
		for (Enemy e : EnemyManager.enemies)
			sum += e == null ? 0 : (Integer) Game.field(Enemy.class, "health", e);
		return sum;
	}
}
