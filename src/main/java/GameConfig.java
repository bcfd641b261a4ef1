/**
 * Mutable static tuning values for the starting level, several speeds and steps, three damage
 * amounts and wave size, shared game-wide.
 */
public final class GameConfig
{
	public static byte startLevel = 1;
	public static byte slideSpeed = 20;
	public static byte cloudSpeed = 2;
	public static byte swordBounceStep = 2;
	public static int bannerOffset = 8;
	public static int projectileSpeedBonus = 3;
	public static int enemyDamage1 = 4;
	public static int enemyDamage2 = 5;
	public static int enemyDamage3 = 15;
	public static int enemiesPerWave = 5;
}
