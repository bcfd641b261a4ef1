import javax.microedition.lcdui.game.Sprite;

/**
 * Holds a hit effect's position, speed and frame. It starts out inactive, so its slot is free.
 */
final class Effect {
    public int posX;
    public int posY;
    public int speed;
    public int frame;
    public Sprite sprite;
    public boolean inactive = true;
}
