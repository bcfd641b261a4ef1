import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with bitmap fonts or system fonts, and wraps text into lines.
 */
public final class TextRenderer {

    // Resource names for the 6 font slots (used for image and data file loading)
    private static final String[] resourceNames = {
        "fnt_small",
        "fnt_big1",
        "fnt_big2",
        "COMBO",
        "COMBO2",
        "COMBO3"
    };
    private static final byte fontCount = (byte) resourceNames.length; // 6
    // System fonts for each slot (built from the font data files)
    private static Font[] fonts = new Font[fontCount];
    // Per-font style data: [sizeIndex, styleIndex, color]
    private static int[][] fontStyles = new int[fontCount][3];
    // Outline color arrays (null if no outline)
    private static int[][] outlineColors = new int[fontCount][];
    // Shadow data arrays: [color, offsetX, offsetY] (null if no shadow)
    private static int[][] shadowColors = new int[fontCount][];
    // Mapping from size index to Font.SIZE_* constant
    private static final int[] fontSizes = new int[] { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
    // Mapping from style index to Font.STYLE_* constant
    private static final int[] fontStyleCodes = new int[] { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };
    // Per-font metrics from system Font (line height, baseline, spacing)
    private static byte[] lineHeights = new byte[fontCount];
    private static byte[] baselines = new byte[fontCount];
    private static byte[] lineSpacings = new byte[fontCount];
    // Glyph metric table: [fontSlot][glyphIndex] = {sourceX, width, sourceY, rowHeight, yOffset}
    private static short[][][] glyphMetrics = new short[fontCount][][];
    // Row data: [fontSlot][row] = {rowHeight, rowBaseline, ...}
    private static byte[][][] rowWidths = new byte[fontCount][][];
    // Glyph X offsets: [fontSlot][row][charInRow] = pixel X in source image
    private static short[][][] glyphOffsets = new short[fontCount][][];
    // Character lookup strings: index = glyph index, value = char code
    private static String[] glyphChars = new String[fontCount];
    // Bitmap font metadata cache
    private static byte[] leadingWidths = new byte[fontCount];  // row 0 height
    private static byte[] leadingHeights = new byte[fontCount]; // row 0 baseline
    private static byte[] maxRowWidths = new byte[fontCount];   // largest row height
    // Letter spacing
    private static byte[] letterSpacings = new byte[fontCount];
    // Per-font metrics copied from the system or bitmap font data
    private static byte[] ascentOffsets = new byte[fontCount];
    private static byte[] descentOffsets = new byte[fontCount];
    private static byte[] heightOffsets = new byte[fontCount];
    // Glyph atlas images: [fontSlot][imageSlot]
    private static Image[][] glyphImages = new Image[fontCount][5];
    // Glyph index of the pending accent (0 = none)
    private static int accentIndex;
    // Vertical offset of the pending accent
    private static int accentOffset;
    // Accent size
    private static int accentSize;
    // Line height for vertical alignment, per font
    private static int[] lineHeight = new int[fontCount];
    // Glyph index that is not drawn and moves the pen back
    private static int specialGlyph = 3;
    // Accent character set for diacritics
    private static final char[][] accentChars = new char[][] {
        { 96, 180, 710, 732, 168 },  // for A, O, a, o
        { 96, 180, 710, 168 }        // for E, I, U, e, i, u
    };
    // 1 = draw with bitmap glyphs, otherwise use system fonts
    private static int bitmapMode = 1;
    // Multi-line wrap state
    private static String[] wrappedLines = new String[32];
    private static byte lineCount;
    private static int wrapCount;
    private static int firstLineY;
    // Font support flags: initialized in static block
    public static final boolean arabicShapingSupported;
    public static final boolean bengaliShapingSupported;

    // ---- Static Block: Initialize shaping flags ----

    static {
        String testInput = "\u0627\u0644\u0645\u0633\u062d!!!";
        String testInput2 = "!!!";

        // Render arabic string to image 1
        Image img = Image.createImage(
            Font.getDefaultFont().getHeight(),
            Font.getDefaultFont().getHeight());
        Graphics gfx = img.getGraphics();
        gfx.drawString(testInput, 0, 0, 0);

        // Render plain "!!!" to image 2
        Image img2 = Image.createImage(
            Font.getDefaultFont().getHeight(),
            Font.getDefaultFont().getHeight());
        Graphics gfx2 = img2.getGraphics();
        gfx2.drawString(testInput2, 0, 0, 0);

        // Read pixels from both images
        int[] pixels1 = new int[img.getWidth() * img.getHeight()];
        int[] pixels2 = new int[img2.getWidth() * img2.getHeight()];
        img.getRGB(pixels1, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        img2.getRGB(pixels2, 0, img2.getWidth(), 0, 0, img2.getWidth(), img2.getHeight());

        // Pixel comparison of both renderings; the result is not used
        boolean arabicDiffersFromLatin = true;
        for (int i = 0; i < pixels1.length; i++) {
            if (pixels1[i] != pixels2[i]) {
                arabicDiffersFromLatin = false;
                break;
            }
        }

        arabicShapingSupported =
            Font.getDefaultFont().stringWidth(String.valueOf('\u0627'))
                != Font.getDefaultFont().stringWidth(String.valueOf('\u0628'));

        bengaliShapingSupported =
            Font.getDefaultFont().stringWidth(String.valueOf('\u09f7'))
                != Font.getDefaultFont().stringWidth(String.valueOf('\u0985'));
    }

    // ---- Font Loading ----

    /**
     * Load all 6 bitmap font slots from resource files.
     * Each font has:
     *   - A PNG image file (atlas) with the glyphs
     *   - A .dat binary file with metrics, character mapping, and style info
     * On failure, continues silently.
     */
    public static void loadFonts() {
        for (int slot = 0; slot < fontCount; slot++) {
            try {
                // Load the character atlas PNG image from resources
                glyphImages[slot][0] = Image.createImage(
                    "/" + resourceNames[slot] + ".png");

                // Force garbage collection before loading the data file
                System.gc();

                // Open the binary data file for this font
                DataInputStream dataStream = new DataInputStream(
                    MidletPBSP.midlet.getClass()
                        .getResourceAsStream("/" + resourceNames[slot] + ".dat"));

                // Read a name string (not used)
                byte nameLength = dataStream.readByte();
                // The name must still be read so the stream is positioned at the character
                // mapping.
                String resourceName = "";
                for (int i = 0; i < nameLength; i++) {
                    resourceName = resourceName + dataStream.readChar();
                }

                // Read the character mapping string
                // This maps atlas indices to character codes:
                // e.g. chars "ABC" means glyph 0='A', glyph 1='B', glyph 2='C'
                glyphChars[slot] = "";
                short charCount = dataStream.readShort();
                for (int i = 0; i < charCount; i++) {
                    glyphChars[slot] =
                        glyphChars[slot] + String.valueOf(dataStream.readChar());
                }

                // Read glyph X offset data
                // Structure: rowCount, then per row: count and X offsets
                short rowCount = dataStream.readShort();
                glyphOffsets[slot] = new short[rowCount][];
                for (int r = 0; r < rowCount; r++) {
                    short rowCharCount = dataStream.readShort();
                    glyphOffsets[slot][r] = new short[rowCharCount];
                    for (int c = 0; c < rowCharCount; c++) {
                        glyphOffsets[slot][r][c] = dataStream.readShort();
                    }
                }

                // Read row metadata
                // For each row: [rowHeight, rowBaseline, ...]
                // Used to build the glyph metrics table below
                short rowWidthCount = dataStream.readShort();
                rowWidths[slot] = new byte[rowWidthCount][];
                for (int r = 0; r < rowWidthCount; r++) {
                    short rowDataCount = dataStream.readShort();
                    rowWidths[slot][r] = new byte[rowDataCount];
                    for (int v = 0; v < rowDataCount; v++) {
                        rowWidths[slot][r][v] = dataStream.readByte();
                    }
                }

                // Read letter spacing
                letterSpacings[slot] = dataStream.readByte();

                // Read accent size and line height
                accentSize = dataStream.readByte();
                lineHeight[slot] = dataStream.readByte();

                // Read style properties
                // Size index derived from the stored size value
                short sizeCode = dataStream.readShort();
                // Size codes map in steps of 50: 0-49 gives index 0, 50-99 gives 1, and 100 or
                // more is capped at 2.
                fontStyles[slot][0] = Math.min(2, sizeCode / 50);
                fontStyles[slot][1] = dataStream.readByte();  // style index
                fontStyles[slot][2] = dataStream.readInt();    // color

                // Optional outline and shadow colors
                byte hasOutline = dataStream.readByte();
                byte shadowOffsetX = dataStream.readByte();
                byte shadowOffsetZ = dataStream.readByte();
                int outlineColor = dataStream.readInt();
                int shadowColor = dataStream.readInt();

                if (hasOutline > 0) {
                    outlineColors[slot] = new int[1];
                    outlineColors[slot][0] = outlineColor;
                }
                // A shadow is stored only when both offsets are nonzero; a purely horizontal or
                // vertical shadow is dropped.
                if (shadowOffsetX != 0 && shadowOffsetZ != 0) {
                    shadowColors[slot] = new int[3];
                    shadowColors[slot][0] = shadowColor;
                    shadowColors[slot][1] = shadowOffsetX;
                    shadowColors[slot][2] = shadowOffsetZ;
                }

                dataStream.close();

            } catch (Exception e) {
            }

            // Create system Font and extract metrics
            fonts[slot] = Font.getFont(
                Font.FACE_SYSTEM, fontStyleCodes[fontStyles[slot][1]], fontSizes[fontStyles[slot][0]]);
            lineSpacings[slot] = (byte) fonts[slot].getHeight();
            lineHeights[slot] = (byte) fonts[slot].getHeight();
            baselines[slot] = (byte) fonts[slot].getBaselinePosition();

            // Copy the system font metrics
            System.arraycopy(lineHeights, 0, ascentOffsets, 0, ascentOffsets.length);
            System.arraycopy(baselines, 0, descentOffsets, 0, descentOffsets.length);
            System.arraycopy(lineSpacings, 0, heightOffsets, 0, heightOffsets.length);

            // Cache bitmap font metadata
            leadingWidths[slot] = rowWidths[slot][0][0];  // row 0 height
            leadingHeights[slot] = rowWidths[slot][0][1]; // row 0 baseline

            maxRowWidths[slot] = 0;
            for (int r = 0; r < rowWidths[slot].length; r++) {
                if (rowWidths[slot][r][0] > maxRowWidths[slot]) {
                    maxRowWidths[slot] = rowWidths[slot][r][0];
                }
            }

            // Overwrite with the bitmap font metrics
            System.arraycopy(leadingWidths, 0, ascentOffsets, 0, ascentOffsets.length);
            System.arraycopy(leadingHeights, 0, descentOffsets, 0, descentOffsets.length);
            System.arraycopy(maxRowWidths, 0, heightOffsets, 0, heightOffsets.length);

            // Build per-character glyph metrics table
            // This maps each character: {sourceX, width,
            // sourceY, rowHeight, yOffset}
            try {
                // The table has 256 entries and every lookup masks the glyph index with 255, so an
                // atlas with more than 256 characters maps the extra ones onto low entries.
                glyphMetrics[slot] = new short[256][5];
                for (int ci = 0; ci < glyphChars[slot].length(); ci++) {
                    // Find which row this character belongs to
                    int rowSum = 0;
                    int rowIdx = 0;
                    // A row of n offsets holds n-1 glyphs because each width is the gap to the
                    // next offset; the loop skips whole rows until ci falls inside one.
                    while (rowIdx < glyphOffsets[slot].length
                            && ci >= rowSum
                                        + glyphOffsets[slot][rowIdx].length - 1) {
                        rowSum += glyphOffsets[slot][rowIdx].length - 1;
                        rowIdx++;
                    }
                    // Source Y = sum of heights of all previous rows
                    int cumulativeX = 0;
                    for (int pr = 0; pr < rowIdx; pr++) {
                        cumulativeX += rowWidths[slot][pr][0];
                    }

                    // Build metrics entry: [sourceX, width, sourceY,
                    // rowHeight, yOffset]
                    glyphMetrics[slot][ci][0] =
                        glyphOffsets[slot][rowIdx][ci - rowSum];
                    glyphMetrics[slot][ci][1] = (short) (
                        glyphOffsets[slot][rowIdx][ci - rowSum + 1]
                            - glyphOffsets[slot][rowIdx][ci - rowSum]);
                    glyphMetrics[slot][ci][2] = (short) cumulativeX;
                    glyphMetrics[slot][ci][3] = rowWidths[slot][rowIdx][0];
                    // yOffset lines each row's baseline up with row 0, so glyphs from rows with
                    // different heights sit on the same baseline when drawn.
                    glyphMetrics[slot][ci][4] =
                        (short) (leadingHeights[slot] - rowWidths[slot][rowIdx][1]);
                }
            } catch (Exception e) {
            }

            // Free the temporary raw data arrays (no longer needed)
            rowWidths[slot] = null;
            glyphOffsets[slot] = null;
        }
    }

    // ---- Width Measurement ----

    /**
     * Calculate the width of a string.
     * With bitmap glyphs, sums each glyph width plus letter spacing;
     * otherwise uses the system font width plus letter spacing.
     */
    public static int stringWidth2(int slot, String text) {
        // System font widths get letter spacing added once for the whole string, not once per
        // character as on the bitmap path.
        if (!usesBitmapFont() || GameConfig.startLevel >= 3) {
            return fonts[slot].stringWidth(text) + letterSpacings[slot];
        }
        int totalWidth = 0;
        int textLen;
        if ((textLen = text.length()) == 0) {
            return 0;
        }
        for (int i = 0; i < textLen; i++) {
            char ch = text.charAt(i);
            // Look up glyph by character code and accumulate its width + letter
            // spacing
            totalWidth += glyphMetrics[slot][glyphIndex(slot, ch)
            & 255][1] + letterSpacings[slot];
        }
        // Measuring runs glyphIndex, which can leave accent state behind; clearing it keeps a
        // following draw from painting a stray accent.
        accentIndex = 0;
        accentOffset = 0;
        return totalWidth;
    }

    /**
     * Get the height offset for a font slot.
     */
    public static int getHeightOffset(int slot) {
        return heightOffsets[slot];
    }

    // ---- Single-Line Drawing ----

    /**
     * Draw a single line of text with alignment.
     * @param g       graphics context
     * @param slot    font slot index
     * @param text    text to draw
     * @param x       X position
     * @param y       Y position
     * @param align   alignment flags (1=center, 2=vcenter, 8=right, 0x40=bottom);
     *                bits from 8 up select the atlas image
     * @param maxLen  max characters to draw (-1 = all). Index into text string.
     */
    public static void draw(Graphics g, int slot, String text,
            int x, int y, int align, int maxLen) {
        if (GameConfig.startLevel >= 3) {
            drawPlain(g, slot, text, x, y, align, maxLen);
            return;
        }

        if (!usesBitmapFont()) {

            drawPlain(g, slot, text, x, y, align, maxLen);
            return;
        }

        // Atlas image slot
        int cacheSlot = align >> 8;

        int penX = x;
        int penY = y;
        // A negative maxLen draws the whole string; larger values are limited to the text length.
        int charLimit = maxLen >= 0 ? Math.min(maxLen, text.length()) : text.length();

        // If align bit 0 is set, center horizontally
        if ((align & 1) != 0) {
            penX = x - (stringWidth2(slot, text) >> 1);
        } else if ((align & 8) != 0) {
            // If align bit 3 is set, right-align horizontally
            penX = x - stringWidth2(slot, text);
        }

        // If align bit 6 is set, align from bottom of text region
        if ((align & 0x40) != 0) {
            penY = y - lineHeight[slot];
        } else if ((align & 2) != 0) {
            // If align bit 1 is set, center vertically
            penY = y - (lineHeight[slot] >> 1);
        }

        // Save current clipping rect
        int savedClipX = g.getClipX();
        int savedClipY = g.getClipY();
        int savedClipW = g.getClipWidth();
        int savedClipH = g.getClipHeight();

        for (int i = 0; i < charLimit; i++) {
            int metricsIdx = glyphIndex(slot, text.charAt(i));
            int advance = glyphMetrics[slot][metricsIdx & 255][1]; // glyph width
            int syOffset = glyphMetrics[slot][metricsIdx & 255][3]; // row height
            int imageKey = metricsIdx & 255; // metric table row index

            // Compute clipped drawing area
            int clipW = Math.max(0,
                    Math.min(advance,
                            g.getClipX() + g.getClipWidth() - penX));
            int clipH = Math.max(0,
                    Math.min(syOffset,
                            g.getClipY() + g.getClipHeight()
                                    - (penY + glyphMetrics[slot][metricsIdx
                                            & 255][4])));

            // If left clip bound is greater than current X, use clip bound; else
            // use current X
            int drawX;
            if (penX > g.getClipX()) {
                drawX = Math.max(g.getClipX(), penX);
            } else {
                drawX = penX;
            }

            // Same for the top clip bound and Y + glyph offset
            int drawY;
            int yPlusOffset = penY + glyphMetrics[slot][metricsIdx
                    & 255][4];
            if (yPlusOffset > g.getClipY()) {
                drawY = Math.max(g.getClipY(), yPlusOffset);
            } else {
                drawY = yPlusOffset;
            }

            // Apply clipping rectangle
            g.clipRect(drawX, drawY, clipW, clipH);

            // If character is not the special glyph, draw glyph from atlas
            if (metricsIdx != specialGlyph) {
                g.drawImage(glyphImages[slot][cacheSlot],
                        penX - glyphMetrics[slot][imageKey][0],
                        (penY - glyphMetrics[slot][imageKey][2]
                                + glyphMetrics[slot][imageKey][4]),
                        20);
            }

            // If accentIndex > 0, draw the accent glyph (for diacritics); -1 is a mark the font lacks
            if (accentIndex > 0) {
                // Center the accent over the glyph
                int accentCenterX = (penX + (advance >> 1))
                        - (glyphMetrics[slot][accentIndex][1] >> 1);

                // The accent is skipped for the first two characters except on the language
                // screen.
                if (i > 1 || MerlinCanvas.screenState == MerlinCanvas.stateMainMenu) {
                    // Clip bounds for accent, within the saved clip rather than the glyph's
                    g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
                    int accentDrawX;
                    if (accentCenterX > g.getClipX()) {
                        accentDrawX = Math.max(g.getClipX(), accentCenterX);
                    } else {
                        accentDrawX = accentCenterX;
                    }

                    int accentYPlus = penY
                            + glyphMetrics[slot][accentIndex][4];
                    int accentDrawY;
                    if (accentYPlus - accentOffset > g.getClipY()) {
                        accentDrawY = Math.max(g.getClipY(),
                                accentYPlus - accentOffset);
                    } else {
                        accentDrawY = accentYPlus - accentOffset;
                    }

                    int accentW = Math.max(0, Math.min(
                            glyphMetrics[slot][accentIndex][1],
                            g.getClipX() + g.getClipWidth() - accentCenterX));

                    int accentH = Math.max(0, Math.min(
                            glyphMetrics[slot][accentIndex][3],
                            g.getClipY() + g.getClipHeight() - penY
                                    - glyphMetrics[slot][accentIndex][4]
                                    + accentOffset));

                    g.clipRect(accentDrawX, accentDrawY, accentW, accentH);

                    // Draw accent glyph
                    g.drawImage(glyphImages[slot][cacheSlot],
                            accentCenterX
                                    - glyphMetrics[slot][accentIndex][0],
                            (penY - glyphMetrics[slot][accentIndex][2]
                                    + glyphMetrics[slot][accentIndex][4]
                                    - accentOffset),
                            20);
                }

                // Reset accent state
                accentIndex = 0;
                accentOffset = 0;
            }

            // Advance by glyph width + letter spacing; the special glyph
            // moves the pen back by half of that
            if (metricsIdx != specialGlyph) {
                penX += advance + letterSpacings[slot];
            } else {
                // The special glyph pulls the pen back by half its advance; with width 6 and
                // spacing 1 the pen moves left 3.
                penX -= (advance + letterSpacings[slot]) >> 1;
            }

            // The clip is reset after every glyph because clipRect only narrows, so each glyph
            // would otherwise be clipped to the previous one.
            g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        }

        // Restore saved clipping rect after all characters have been drawn
        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /**
     * Draw text using system fonts.
     */
    private static void drawPlain(Graphics g, int slot, String text,
            int x, int y, int align, int maxLen) {
        int drawLen = maxLen >= 0 ? Math.min(maxLen, text.length()) : text.length();
        g.setFont(fonts[slot]);
        // An empty string has no first character to check.
        int firstCharCode = text.length() > 0 ? glyphIndex(slot, text.charAt(0)) : -1;

        // Adjust X position based on alignment
        if ((align & 1) != 0) {
            x -= fonts[slot].stringWidth(text) >> 1;
        } else if ((align & 8) != 0) {
            x -= fonts[slot].stringWidth(text);
        }
        if ((align & 2) != 0) {
            y -= lineHeights[slot] >> 1;
        }
        if ((align & 0x40) != 0) {
            y -= baselines[slot];
        }

        // If special glyph, center it
        if (firstCharCode == specialGlyph) {
            x -= fonts[slot].stringWidth("$") >> 1;
        }

        // Draw shadow if set
        if (shadowColors[slot] != null) {
            g.setColor(shadowColors[slot][0]);
            if (firstCharCode != specialGlyph) {
                g.drawString(text.substring(0, drawLen),
                        x + shadowColors[slot][1],
                        y + shadowColors[slot][2], 0);
            } else {
                g.drawString(text.substring(1, drawLen),
                        x + shadowColors[slot][1],
                        y + shadowColors[slot][2], 0);
            }
        }

        // Draw outline if set
        if (outlineColors[slot] != null) {
            g.setColor(outlineColors[slot][0]);
            if (firstCharCode != specialGlyph) {
                // The outline is a single copy offset by one pixel down and right, drawn before
                // the main text so it shows only at the lower-right edges.
                g.drawString(text.substring(0, drawLen), x + 1, y + 1, 0);
            } else {
                g.drawString(text.substring(1, drawLen), x + 1, y + 1, 0);
            }
        }

        // Draw main text
        g.setColor(fontStyles[slot][2]);
        if (firstCharCode != specialGlyph) {
            g.drawString(text.substring(0, drawLen), x, y, 0);
        } else {
            g.drawString(text.substring(1, drawLen), x, y, 0);
        }
    }

    // ---- Glyph Index Mapping ----

    /**
     * Map a character code to its glyph index in the atlas table.
     * Handles Latin accented characters (diacritics).
     */
    private static int glyphIndex(int slot, int charCode) {
        // Besides the index, this call sets the shared accentIndex and accentOffset as a side
        // effect, which draw and stringWidth2 then consume.
        int idx = glyphChars[slot].indexOf(charCode);

        // Handle Latin accented characters (diacritics)
        if (charCode >= 192 && charCode <= 196) {
            // À Á Â Ã Ä → base 'A'
            idx = glyphChars[slot].indexOf("A");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[0][charCode - 192]);
            // For capitals the accent is raised by less: with accentSize 8 this gives -(4-2) = -2,
            // while lowercase gives -(4-8) = 4.
            accentOffset = -((accentSize >> 1) - (accentSize >> 2));
        } else if (charCode >= 200 && charCode <= 203) {
            // È É Ê Ë → base 'E'
            idx = glyphChars[slot].indexOf("E");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[1][charCode - 200]);
            accentOffset = -((accentSize >> 1) - (accentSize >> 2));
        } else if (charCode >= 204 && charCode <= 207) {
            // Ì Í Î Ï → base 'I'
            idx = glyphChars[slot].indexOf("I");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[1][charCode - 204]);
            accentOffset = -((accentSize >> 1) - (accentSize >> 2));
        } else if (charCode >= 210 && charCode <= 214) {
            // Ò Ó Ô Õ Ö → base 'O'
            idx = glyphChars[slot].indexOf("O");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[0][charCode - 210]);
            accentOffset = -((accentSize >> 1) - (accentSize >> 2));
        } else if (charCode >= 217 && charCode <= 220) {
            // Ù Ú Û Ü → base 'U'
            idx = glyphChars[slot].indexOf("U");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[1][charCode - 217]);
            accentOffset = -((accentSize >> 1) - (accentSize >> 2));
        } else if (charCode >= 224 && charCode <= 228) {
            // à á â ã ä → base 'a'
            idx = glyphChars[slot].indexOf("a");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[0][charCode - 224]);
            accentOffset = -((accentSize >> 1) - accentSize);
        } else if (charCode >= 232 && charCode <= 235) {
            // è é ê ë → base 'e'
            idx = glyphChars[slot].indexOf("e");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[1][charCode - 232]);
            accentOffset = -((accentSize >> 1) - accentSize);
        } else if (charCode >= 236 && charCode <= 239) {
            // ì í î ï → base 'ı' (dotless i)
            idx = glyphChars[slot].indexOf('ı');
            accentIndex = glyphChars[slot].indexOf(
                accentChars[1][charCode - 236]);
            accentOffset = -((accentSize >> 1) - accentSize);
        } else if (charCode >= 242 && charCode <= 246) {
            // ò ó ô õ ö → base 'o'
            idx = glyphChars[slot].indexOf("o");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[0][charCode - 242]);
            // The language screen uses its own lift for o-accents: with accentSize 8 this is -4+1
            // = -3 instead of 4.
            if (MerlinCanvas.screenState != MerlinCanvas.stateMainMenu) {
                accentOffset = -((accentSize >> 1) - accentSize);
            } else {
                accentOffset = -(accentSize >> 1) + 1;
            }
        } else if (charCode >= 249 && charCode <= 252) {
            // ù ú û ü → base 'u'
            idx = glyphChars[slot].indexOf("u");
            accentIndex = glyphChars[slot].indexOf(
                accentChars[1][charCode - 249]);
            accentOffset = -((accentSize >> 1) - accentSize);
        }

        // If character not found in atlas, default to last index
        if (idx == -1) {
            idx = glyphChars[slot].length() - 1;
        }
        return idx;
    }

    // ---- Bitmap Font Check ----

    /**
     * Whether text is drawn with the bitmap glyph atlas.
     */
    private static boolean usesBitmapFont() {
        return bitmapMode == 1;
    }

    // ---- Multi-Line Text Wrapping ----

    /**
     * Wrap the given lines at a fixed width using font 0 and draw them at
     * x = 120 from y = 70, revealing at most maxChars characters.
     * @param g         graphics context
     * @param lines     text lines to wrap
     * @param maxChars  max characters to reveal (negative = 999, 0 = draw nothing)
     */
    public static void drawWrapped(Graphics g, int slot, String[] lines,
            int x, int y, int startLine, int endLine, int align,
            int maxWidth, int maxChars, boolean forceDraw) {
        // The slot, x, y, range, align and width parameters are not used; wrapping always uses
        // font 0, a 200-pixel width and x = 120.
        wrapCount = 0;
        if (maxChars < 0) {
            maxChars = 999;
        }
        firstLineY = 70;
        int fontSlot = 0;
        int width = 0;
        int maxWidthLimit = 200;
        String[] linesArr = lines;
        int lineStartPos = 0;
        int wordStartPos = 0;
        int wrappedWidth = 0;
        byte lineIdx = 0;

        // Clear existing lines
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = null;
        }

        // Process each input line
        for (int lineLoop = 0; lineLoop < linesArr.length; lineLoop++) {
            String currentLine = linesArr[lineLoop];
            for (int charIdx = width;
                    charIdx < currentLine.length(); charIdx++) {
                // Check for word break (space, slash, or end of line)
                if ((currentLine.charAt(charIdx) == ' '
                        || currentLine.charAt(charIdx) == '/'
                        || charIdx + 1 == currentLine.length())
                        && wrappedWidth < maxWidthLimit) {
                    wordStartPos = charIdx + 1;
                }

                if (GameConfig.startLevel < 3) {
                    // Measure with glyph metrics
                    if ((currentLine.charAt(charIdx) == ' '
                            || currentLine.charAt(charIdx) == '/')
                            && wrappedWidth >= maxWidthLimit
                            || charIdx + 1 == currentLine.length()) {
                        // Line is full - push the segment up to the last break
                        wrappedLines[lineIdx] =
                            currentLine.substring(lineStartPos, wordStartPos);
                        wrappedWidth = 0;
                        // Re-measures the characters carried over into the new line so the running
                        // width starts from them.
                        for (int gi = wordStartPos; gi < charIdx; gi++) {
                            int glyphIdx = glyphIndex(fontSlot,
                                    currentLine.charAt(gi));
                            wrappedWidth +=
                                glyphMetrics[fontSlot]
                                        [glyphIdx & 255][1]
                                    + letterSpacings[fontSlot];
                        }
                        lineIdx += 1;
                        lineStartPos = wordStartPos;
                        wordStartPos = charIdx + 1;
                    }
                    if (charIdx < currentLine.length()) {
                        int glyphIdx = glyphIndex(fontSlot,
                                currentLine.charAt(charIdx));
                        wrappedWidth +=
                            glyphMetrics[fontSlot][glyphIdx & 255][1]
                                + letterSpacings[fontSlot];
                    }
                } else {
                    // Measure with stringWidth2
                    if ((currentLine.charAt(charIdx) == ' '
                            || currentLine.charAt(charIdx) == '/')
                            && wrappedWidth >= maxWidthLimit
                            || charIdx + 1 == currentLine.length()) {
                        wrappedLines[lineIdx] =
                            currentLine.substring(lineStartPos, wordStartPos);
                        wrappedWidth = 0;
                        for (int gi = wordStartPos; gi < charIdx; gi++) {
                            wrappedWidth += stringWidth2(fontSlot,
                                    currentLine.substring(gi, gi + 1));
                        }
                        lineIdx += 1;
                        lineStartPos = wordStartPos;
                        wordStartPos = charIdx + 1;
                    }
                    if (charIdx < currentLine.length()) {
                        wrappedWidth += stringWidth2(fontSlot,
                                currentLine.substring(charIdx, charIdx + 1));
                    }
                }

                // Handle end of line
                if (charIdx + 1 >= currentLine.length() && lineStartPos
                        < charIdx + 1) {
                    wrappedLines[lineIdx] =
                        currentLine.substring(lineStartPos, charIdx + 1);
                    lineIdx += 1;
                }
            }
            // Reset per-line state for next line
            width = 0;
            lineStartPos = 0;
            wordStartPos = 0;
            wrappedWidth = 0;
        }
        lineCount = lineIdx;
        int textHeight = lineIdx;
        lineCount = (byte) textHeight;

        // Draw wrapped lines with truncation
        if (wrappedLines != null && maxChars != 0) {
            int drawY = firstLineY;
            for (int i = 0;
                    i < wrappedLines.length && wrappedLines[i] != null; i++) {
                // Track cumulative character count
                wrapCount += wrappedLines[i].length() - 1;

                if (maxChars < wrapCount) {
                    // Truncation point reached - draw partial line and stop
                    draw(g, 0, wrappedLines[i], 120, drawY, 0,
                            wrappedLines[i].length() - 1
                                    - (wrapCount - maxChars));
                    break;
                }
                draw(g, 0, wrappedLines[i], 120, drawY, 0, -1);
                // Lines are spaced 19 pixels apart whatever the font's line height.
                drawY += 19;
            }
        }
    }
}
