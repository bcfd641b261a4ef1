/*
 * Draws an image through an optional ScreenEffect; with none set, the image is drawn plainly.
 * Otherwise the anchor is turned into a top-left corner, the origin is moved there so the effect
 * draws at 0,0, and then the move is undone. startEffect and isEffectFinished need an effect to be
 * set first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransitionEffect {
	private ScreenEffect effect;
	private Image image;
	private int imageWidth;
	private int imageHeight;

	public TransitionEffect(Image img) {
		effect = null;
		image = null;
		imageWidth = 0;
		imageHeight = 0;

		image = img;
		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
	}

	public final void setEffect(ScreenEffect fx) {
		effect = fx;
	}

	public final void startEffect(long duration) {
		effect.begin(duration);
	}

	public final boolean isEffectFinished() {
		return effect.isFinished();
	}

	public final void draw(Graphics g, int anchorX, int anchorY, int anchor) {
		if (effect == null) {
			g.drawImage(image, anchorX, anchorY, anchor);
			return;
		}

		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();

		// Example: with HCENTER at x 100 and a 40-wide image, the corner is 80.
		int transX = anchorX;
		if ((anchor & Graphics.RIGHT) > 0)
			transX -= imageWidth;
		else if ((anchor & Graphics.HCENTER) > 0)
			transX -= imageWidth / 2;

		int transY = anchorY;
		if ((anchor & Graphics.BOTTOM) > 0)
			transY -= imageHeight;
		else if ((anchor & Graphics.VCENTER) > 0)
			transY -= imageHeight / 2;

		g.translate(transX, transY);
		effect.draw(g, image);
		g.translate(-transX, -transY);

		// Restores the clip, which the effect's render may have changed.
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	public TransitionEffect() {}
}
