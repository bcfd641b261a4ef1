/**
 * Applies a sinusoidal wave distortion to pixel images.
 */
public final class WaveEffect {
    private int radius = 0;   // amplitude
    private int count  = 1;   // wave count
    private int angle  = 0;   // phase offset

    public final RgbImage applyWave(RgbImage src) {
        // The output is widened by twice the amplitude so rows shifted by up to 2*radius stay
        // inside.
        RgbImage dst = new RgbImage(src.getWidth() + radius * 2, src.getHeight());
        int[] dstPixels = dst.getPixels();
        int dstW = dst.getWidth();
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        int[] srcPixels = src.getPixels();
        int[] offsets = new int[srcH];

        if (radius != 0) {
            // Wave parameters
            int diameter = radius * 2;
            int phase    = angle % diameter;
            // cursor and increment are in degrees times srcH, so no row's step is rounded away.
            int cursor   = phase * 360 / diameter * srcH;
            // Spreads count full cycles over the image height; with height 90 and count 3 the step
            // is 12 degrees per row.
            int increment = 360 * count;
            int centerOffset = diameter / 2;

            // Build sine offset table
            int i = 0;
            while (i < srcH) {
                // Sine values are scaled by 1024, so >>10 gives pixels; adding the center keeps
                // offsets in 0..2*radius.
                offsets[i] = centerOffset + (AngleTable.sinTable[(cursor / srcH + 180) % 360] * radius >> 10);
                cursor += increment;
                i++;
            }
        }

        // Copy pixels with horizontal offset per row
        int y = 0;
        while (y < srcH) {
            int dstRow = dstW * y;
            for (int x = 0; x < srcW; x++) {
                // With radius 0 every offset is 0 and this becomes a plain copy.
                dstPixels[dstRow + x + offsets[y]] = srcPixels[y * srcW + x];
            }
            y++;
        }

        return dst;
    }

    public final void setRadius(int radius) { this.radius = radius; }

    public final void setAngle(int angle)  { this.angle = angle; }

    public final void setCount(int count)  { this.count = count; }
}
