/*
 * Keeps an image as a packed ARGB int array drawn with drawRGB. The no-argument constructor leaves
 * pixels null and both sizes at -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RgbImage
{
	private int[] pixels = null;
	private int width = -1;
	private int height = -1;
	public int[] getPixels() { return pixels; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public boolean draw(Graphics g, int xPixel, int yPixel, int anchor) {
		return draw(g, xPixel, yPixel, anchor, true);
	}

	public RgbImage () {}

	public RgbImage(Image i) {
		height = i.getHeight();
		width = i.getWidth();
		pixels = new int[height * width];
		i.getRGB(pixels, 0, width, 0, 0, width, height);
	}

	public RgbImage(int width, int height) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	/**
	 * Anchor bits shift the top-left corner: a 40x20 image drawn with HCENTER|VCENTER at (100,50)
	 * starts at (80,40). Alpha is always processed.
	 */
	public boolean draw(Graphics g, int xPixel, int yPixel, int anchor, boolean transform) {
		if((anchor & Graphics.HCENTER) != 0) 
			xPixel -= width / 2;
		if((anchor & Graphics.VCENTER) != 0) 
			yPixel -= height / 2;
		if((anchor & Graphics.BOTTOM) != 0) 
			yPixel -= height;
		if((anchor & Graphics.RIGHT) != 0) 
			xPixel -= width;
		g.drawRGB(pixels, 0, width, xPixel, yPixel, width, height, true);
		return true;
	}
}
