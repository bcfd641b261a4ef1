/**
 * Rotates an RgbImage by a whole-degree angle set with setAngle and returns a new image sized to
 * hold the rotated content. rotate first derives the destination width and height from AngleTable
 * sines and cosines shifted down by 10. It then maps each destination pixel back into the source
 * around both centres and copies the source pixel when it lands inside. Destination pixels whose
 * source falls outside keep whatever the new image starts with.
 */
public final class SpriteRotator {
    private int angle;
    private int color;
    
    public SpriteRotator() {
        this.angle = 0;
        this.color = 0xFFFFFF;
    }
    
    public final RgbImage rotate(RgbImage source) {
        RgbImage srcImage = source;
        SpriteRotator self = this;
        int[] srcPixels = srcImage.getPixels();
        int srcWidth = srcImage.getWidth();
        int srcHeight = srcImage.getHeight();
        int angleA = self.angle;
        // Calcular dimensiones destino
        int heightA = srcHeight;
        int widthA = srcWidth;
        int[] pixelsA = srcPixels;
        int angleB = angleA, heightB = heightA, widthB = widthA;
        
        // Calcular ancho destino
        if (angleB == 90 || angleB == 270) {
            // Angulos de 90 grados
            widthB = heightB;
        } else if (angleB == 180 || angleB == 0) {
            // Sin rotacion
        } else {
            // Quadrants two and four swap width and height, so the same angle % 90 formula gives
            // the bounding box.
            if ((angleB > 90 && angleB < 180) || angleB > 270) {
                int tmp = widthB; widthB = heightB; heightB = tmp;
            }
            angleB %= 90;
            int partA = (AngleTable.cosTable[angleB] * widthB) >> 10;
            widthB = partA + ((AngleTable.sinTable[angleB] * heightB) >> 10);
        }
        
        // Calcular alto destino
        int angleC = angle;
        int heightC = heightA, widthC = widthA;
        // At 90 or 270 the sides just trade places: a 100x50 source gives a 50x100 destination,
        // while 0 and 180 keep 100x50.
        if (angleC == 90 || angleC == 270) {
            heightC = widthC;
        } else if (angleC == 180 || angleC == 0) {
        } else {
            if ((angleC > 90 && angleC < 180) || angleC > 270) {
                int tmp = widthC; widthC = heightC; heightC = tmp;
            }
            angleC %= 90;
            int partB = (AngleTable.cosTable[angleC] * heightC) >> 10;
            heightC = partB + ((AngleTable.sinTable[angleC] * widthC) >> 10);
        }
        
        // Crear imagen destino
        RgbImage dst = new RgbImage(widthB, heightC);
        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();
        int offX = (dstWidth - widthB) / 2;
        int offY = (dstHeight - heightC) / 2;
        int[] dstPixels = dst.getPixels();
        int halfSrcW = widthA / 2;
        int halfSrcH = heightA / 2;
        int halfDstW = widthB / 2;
        int halfDstH = heightC / 2;
        // setAngle keeps the angle in 0..359, so it indexes the tables as it is.
        int cosA = AngleTable.cosTable[angle];
        int sinA = AngleTable.sinTable[angle];
        // The per-row and per-column products are computed once, so the inner loop only adds them.
        int[] rowX = new int[heightC];
        int[] rowY = new int[heightC];
        int[] colX = new int[widthB];
        int[] colY = new int[widthB];
        for (int y = 0; y < heightC; y++) {
            rowX[y] = ((y - halfDstH) * sinA) >> 10;
            rowY[y] = ((y - halfDstH) * cosA) >> 10;
        }
        for (int x = 0; x < widthB; x++) {
            colX[x] = ((x - halfDstW) * cosA) >> 10;
            colY[x] = ((x - halfDstW) * sinA) >> 10;
        }
        int pixelCount = pixelsA.length;
        for (int x = 0; x < widthB; x++) {
            for (int y = 0; y < heightC; y++) {
                // Inverse rotation: srcX is (x-cx)cos + (y-cy)sin and the source row is (y-cy)cos
                // - (x-cx)sin, each recentred on the source image.
                int srcX = colX[x] + rowX[y] + halfSrcW;
                // The index check below only guards the array bounds.
                if (srcX >= 0 && srcX < widthA) {
                    int srcIndex = srcX + (rowY[y] - colY[x] + halfSrcH) * widthA;
                    if (srcIndex >= 0 && srcIndex < pixelCount) {
                        dstPixels[x + offX + (y + offY) * dstWidth] = pixelsA[srcIndex];
                    }
                }
            }
        }
        return dst;
    }
    
    public final void setAngle(int angle) {
        // Folds any int into 0..359, so rotate can index the tables directly; for example, -90
        // gives (-90 + 360) % 360 = 270.
        this.angle = (angle % 360 + 360) % 360;
    }
}
