import javax.microedition.lcdui.game.Sprite;

/**
 * Plain holder for one sprite with its frame, its position and whether it is mirrored.
 */
final class SpriteHolder
{
	public int frame;
	public Sprite sprite;
	public int posY;
	public int posX;
	public boolean mirrored;
}
