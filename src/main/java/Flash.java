/*
 * One lightning flash of the special attack, as SparkleEffects keeps it. It starts out idle.
 */
final class Flash {
	public boolean idle = true;
	public boolean ready;
	public int delay;
	/**
	 * Short coordinates hold only -32768 to 32767, so larger positions wrap when cast.
	 */
	public short x;
	public short y;
	public int frame;
}
