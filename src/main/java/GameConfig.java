/**
 * Tuning values read as static fields; the byte fields must stay within -128 to 127.
 */
public final class GameConfig
{
	public static byte startLevel = 1;
	public static byte maxScore = 20;
	public static byte playerSpeed = 2;
	public static byte enemySpeed = 2;
	public static int spawnInterval = 8;
	public static int lifeCount = 3;
	public static int bulletLimit = 4;
	public static int comboSteps = 5;
	public static int stageWidth = 15;
	public static int stageHeight = 5;
}
