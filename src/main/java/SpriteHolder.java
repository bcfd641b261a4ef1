import javax.microedition.lcdui.game.Sprite;

/**
 * Plain holder for one sprite with a count, a frame, an x position and a visibility flag.
 */
final class SpriteHolder
{
	public int count;
	public Sprite sprite;
	public int frame;
	public int posX;
	public boolean visible;
}
