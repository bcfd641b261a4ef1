import static org.junit.Assert.*;

import org.junit.Test;

/** Rules under job 12's movement: Trig's folded sine table, cos as a shifted sine, angleTo's quadrants. */
public class TrigTest {
	private static long scaled(double radians) {
		// Trig gives fixed point with 1024 as one: sin 30 is 512, sin 90 is 1024.
		return Math.round(1024 * radians);
	}

	@Test
	public void sineFoldsEveryQuadrantNegativeAnglesAndWholeTurnsIntoTheTable() {
		for (int a = -720; a <= 720; a++)
			assertEquals("sin " + a, scaled(Math.sin(Math.toRadians(a))), Trig.sin2(a));
	}

	@Test
	public void cosineIsTheSineAQuarterTurnOn() {
		for (int a = -720; a <= 720; a++)
			assertEquals("cos " + a, scaled(Math.cos(Math.toRadians(a))), Trig.cos(a));
	}

	/** Enemy.update steps by -(cos, sin) of angleTo when right of the hero and +(cos, sin) when left of him. */
	@Test
	public void angleToGivesTheSlopeThatLeadsAnEnemyToTheHeroFromEveryQuadrant() {
		int heroX = 200, heroY = 180;
		for (int dx = -300; dx <= 300; dx += 7)
			for (int dy = -90; dy <= 90; dy += 6) {
				// Offsets on an axis are tested below, where the angle is fixed at 90 or 0.
				if (dx == 0 || dy == 0)
					continue;
				int a = Trig.angleTo(heroX, heroY, heroX + dx, heroY + dy);
				String at = "offset " + dx + "," + dy + " angle " + a;
				// Within 6 degrees of atan(dy/dx): the angle is the slope's, in -90..90, not a
				// full bearing.
				assertEquals(at, Math.toDegrees(Math.atan((double) dy / dx)), a, 6);
				int side = dx > 0 ? -1 : 1;
				// The step must point from the enemy toward the hero on both axes.
				assertEquals(at, -Integer.signum(dx), Long.signum(side * Trig.cos(a)));
				assertEquals(at, -Integer.signum(dy), Long.signum(side * Trig.sin2(a)));
			}
		assertEquals("straight above or below", 90, Trig.angleTo(0, 0, 0, -40));
		assertEquals(90, Trig.angleTo(0, 0, 0, 40));
		assertEquals("level, on either side", 0, Trig.angleTo(0, 0, -40, 0));
		assertEquals(0, Trig.angleTo(0, 0, 40, 0));
	}
}
