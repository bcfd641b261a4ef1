import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 17: the hero dies at zero health; game over, retry from the map or go to the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
	@Test
	public void a_deathThenGameOverThenRetryFromTheMap() {
		Game.toMainMenu(false);
		Game.pressUntil(Game.FIRE, "Play", () -> MerlinCanvas.screenState == 5);
		Game.enterLevel();
		dieByAnEnemy();
		Game.tapUntil(17); // "Touch the screen to continue"
		Game.go(Game.FIRE, 5);
		assertEquals(1, MerlinCanvas.worldIndex);
		Game.enterLevel();
		assertEquals("a fresh hero", 77, Hero.health);
		assertFalse(Hero.deathPlayed);
		Game.assertRunning();
	}

	/**
	 * This runs after a_, in the level that a_ entered again.
	 */
	@Test
	public void b_gameOverToTheMainMenu() {
		dieByAnEnemy();
		Game.tapUntil(17);
		Game.select(Game.DOWN, 1);
		Game.go(Game.FIRE, 4);
		Game.assertRunning();
	}

	/** Walks to the enemies until one is near, then lets one hit the hero, whose health is set low first. */
	private static void dieByAnEnemy() {
		Game.walkUntil("an enemy near", () -> {
			for (Enemy e : EnemyManager.enemies)
				if (e != null && e.active && e.onScreen && Math.abs(e.relX) < 100)
					return true;
			return false;
		}, 8000);
		Hero.health = 1; // speed-up: the next hit is the last
		// Up to 10 s, for an enemy to reach the hero and land the hit.
		Game.waitFor("the hero to die", () -> Hero.deathPlayed, 10000);
		assertEquals(0, Hero.health);
	}
}
