import javax.microedition.lcdui.game.Sprite;

/**
 * Holds a sprite's position and size. It starts out visible.
 */
final class Effect {
    public int x;
    public int y;
    public int width;
    public int height;
    public Sprite sprite;
    public boolean visible = true;
}
