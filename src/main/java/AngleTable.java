/*
 * Sine and cosine of each whole degree 0..359, scaled by 1024, built from Trig's quarter-turn table.
 */
public final class AngleTable {
	public static int[] sinTable = new int[360];
	public static int[] cosTable = new int[360];

	static {
		// Each index is an angle in whole degrees, so 360 entries cover one full turn.
		for (int i = 0; i < 360; i++) {
			sinTable[i] = (int) Trig.sin2(i);
			cosTable[i] = (int) Trig.cos(i);
		}
	}
}
