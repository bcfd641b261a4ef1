/*
 * Loads the six bitmap fonts once the game has started, rebuilding from each .dat file the
 * character order, atlas cell positions and glyph widths. Each test then draws through
 * TextRenderer into a recording Graphics on the event thread. It reads the recorded glyphs back as
 * text and pen positions, and compares them with widths computed from the same font data. The
 * shared font array is filled once in fontsLoaded, so every test depends on it having run first.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules under every screen's text (jobs 2-19): the bitmap fonts as loadFonts reads them, and the wrapping of drawWrapped (job 16) and ScrollText (jobs 4, 8, 15, 19). */
public class TextRendererTest {
	/**
	 * The array index is passed to TextRenderer as the font slot, so this order must match the
	 * renderer's slots.
	 */
	private static final String[] FONTS = {"fnt_small", "fnt_big1", "fnt_big2", "COMBO", "COMBO2", "COMBO3"};
	private static final FontData[] font = new FontData[FONTS.length];

	@BeforeClass
	public static void fontsLoaded() throws IOException {
		Game.start("en-US");
		Game.waitFor("the fonts (sound prompt)", () -> MerlinCanvas.screenState == 2, 10000);
		for (int slot = 0; slot < FONTS.length; slot++)
			font[slot] = new FontData(FONTS[slot]);
	}

	/** A .dat file read in loadFonts' order: name, characters in atlas order, x offsets per row, row heights, spacing, sizes. */
	private static final class FontData {
		final String chars;
		/**
		 * Lookups rebuild this key from a recorded glyph's atlas x and y, so the shift here must
		 * match the one in lines and in the accent test.
		 */
		final Map<Long, Character> cell = new HashMap<>(); // atlas x << 16 | atlas y -> character
		final List<Integer> width = new ArrayList<>();
		final int spacing, sizeCode, style;

		FontData(String name) throws IOException {
			try (DataInputStream in = new DataInputStream(TextRendererTest.class.getResourceAsStream("/" + name + ".dat"))) {
				chars = Game.characterMap(in);
				short[][] x = new short[in.readShort()][];
				for (int r = 0; r < x.length; r++) {
					x[r] = new short[in.readShort()];
					for (int c = 0; c < x[r].length; c++)
						x[r][c] = in.readShort();
				}
				int y = 0;
				// Each row with n x offsets holds n-1 glyphs; e.g. offsets {0, 5, 12} give glyphs
				// at atlas x 0 and 5 with widths 5 and 7.
				for (int r = in.readShort(), row = 0; row < r; row++) {
					byte[] data = new byte[in.readShort()];
					in.readFully(data);
					for (int c = 0; c + 1 < x[row].length; c++) {
						// width.size() is the running glyph count, so characters are given out in
						// atlas order across all rows.
						cell.put((long) x[row][c] << 16 | y, chars.charAt(width.size()));
						width.add(x[row][c + 1] - x[row][c]);
					}
					// The next row's atlas y is this row's y plus the first byte of its data
					// block.
					y += data[0];
				}
				spacing = in.readByte();
				in.readShort(); // accent size, line height
				sizeCode = in.readShort();
				style = in.readByte();
			}
		}

		int advance(char c) {
			int i = chars.indexOf(c);
			return width.get(i < 0 ? chars.length() - 1 : i) + spacing;
		}
	}

	/** A Graphics that keeps clip and translation and records each glyph: TextRenderer narrows the clip to the pen, then draws the atlas shifted by the cell's corner. */
	private static final class Screen extends Graphics {
		final List<int[]> glyphs = new ArrayList<>(); // {pen x, pen y, atlas x, atlas y, clip y}
		/**
		 * The clip is kept in untranslated coordinates, and the getters subtract the translation;
		 * it starts as the whole 400x240 screen.
		 */
		private int tx, ty, cx, cy, cw = 400, ch = 240, penX, penY;
		private boolean narrowed;

		public void translate(int x, int y) {
			tx += x;
			ty += y;
		}

		public int getTranslateX() {
			return tx;
		}

		public int getTranslateY() {
			return ty;
		}

		public int getClipX() {
			return cx - tx;
		}

		public int getClipY() {
			return cy - ty;
		}

		public int getClipWidth() {
			return cw;
		}

		public int getClipHeight() {
			return ch;
		}

		public void setClip(int x, int y, int w, int h) {
			cx = x + tx;
			cy = y + ty;
			cw = w;
			ch = h;
		}

		public void clipRect(int x, int y, int w, int h) {
			// The rectangle's corner is taken as the pen, because TextRenderer narrows the clip to
			// one glyph cell before each atlas draw.
			penX = x + tx;
			penY = y + ty;
			narrowed = true;
			int x0 = Math.max(cx, penX), y0 = Math.max(cy, penY);
			// Intersects with the current clip; e.g. a clip of 0,0,400,240 and clipRect(50, 20, 9,
			// 14) leave 50,20 with 9x14.
			cw = Math.max(0, Math.min(cx + cw, penX + w) - x0);
			ch = Math.max(0, Math.min(cy + ch, penY + h) - y0);
			cx = x0;
			cy = y0;
		}

		public void drawImage(Image img, int x, int y, int anchor) {
			// The atlas is drawn shifted so the cell corner lands on the pen; e.g. pen 50 with the
			// image at 23 means atlas x 27. Draws without a preceding clipRect are ignored.
			if (narrowed)
				glyphs.add(new int[] {penX, penY, penX - x - tx, penY - y - ty, cy});
			narrowed = false;
		}

		public void setColor(int rgb) {
		}

		public void fillRect(int x, int y, int w, int h) {
		}

		/** The text of each line, by pen y, read through a font's atlas cells. */
		Map<Integer, String> lines(FontData f) {
			Map<Integer, String> lines = new TreeMap<>();
			for (int[] g : glyphs)
				lines.merge(g[1], "" + f.cell.get((long) g[2] << 16 | g[3]), String::concat);
			return lines;
		}
	}

	/** Draws on the event thread, between the game's paints, since TextRenderer keeps accent state in statics. */
	private static Screen drawn(Consumer<Graphics> drawing) {
		Screen screen = new Screen();
		Game.onEventThread(() -> drawing.accept(screen));
		return screen;
	}

	@Test
	public void dollarIsTheUndrawnGlyphThreeAndUnknownCharactersShowTheLastGlyph() {
		for (int slot = 0; slot < FONTS.length; slot++) {
			FontData f = font[slot];
			int s = slot;
			// '$' must be the fourth character in every font for the pen-back rule below to hold.
			assertEquals(FONTS[slot], 3, f.chars.indexOf('$'));
			Screen screen = drawn(g -> TextRenderer.draw(g, s, "A$B\u4e2d", 50, 20, 0, -1));
			assertEquals(FONTS[slot], "AB" + f.chars.charAt(f.chars.length() - 1), screen.lines(f).get(20));
			int afterA = 50 + f.advance('A');
			int backHalf = f.advance('$') >> 1;
			// The second recorded glyph is B, so its pen shows where '$' left the pen: after A,
			// then back half of '$''s advance.
			assertEquals(FONTS[slot] + ": '$' moves the pen back by half its advance", afterA - backHalf, screen.glyphs.get(1)[0]);
		}
	}

	@Test
	public void accentedVowelsAreTheirBaseGlyphWithTheAccentGlyphCentredAbove() {
		Map<Character, Character> accents = new HashMap<>();
		accents.put('\u0300', '`');
		accents.put('\u0301', '\u00b4');
		accents.put('\u0302', '\u02c6');
		accents.put('\u0303', '\u02dc');
		accents.put('\u0308', '\u00a8');
		FontData f = font[0];
		for (char c : "ÀÁÂÃÄÈÉÊËÌÍÎÏÒÓÔÕÖÙÚÛÜàáâãäèéêëìíîïòóôõöùúûü".toCharArray()) {
			String nfd = Normalizer.normalize("" + c, Normalizer.Form.NFD);
			// The decomposed form gives the base letter and the combining mark, which is mapped to
			// the spacing accent glyph the font holds.
			char base = nfd.charAt(0) == 'i' ? '\u0131' : nfd.charAt(0), mark = accents.get(nfd.charAt(1)); // i takes the dotless i
			int[] width = new int[2];
			Screen screen = drawn(g -> {
				TextRenderer.draw(g, 0, "xx" + c + base, 50, 20, 0, -1);
				width[0] = TextRenderer.stringWidth2(0, "" + c);
				width[1] = TextRenderer.stringWidth2(0, "" + base);
			});
			// Five glyphs: the two x's, the base letter, its accent and the plain base letter
			// drawn after it.
			assertEquals(c + " drawn", 5, screen.glyphs.size());
			int[] letter = screen.glyphs.get(2), accent = screen.glyphs.get(3), plain = screen.glyphs.get(4);
			assertEquals(c + " base", base, (char) f.cell.get((long) letter[2] << 16 | letter[3]));
			assertEquals(c + " accent", mark, (char) f.cell.get((long) accent[2] << 16 | accent[3]));
			assertEquals(c + " accent clipped to its own cell, not the letter's", accent[1], accent[4]);
			// The accent's x is the letter's x plus half the base width, minus half the accent
			// width.
			assertEquals(c + " centred", letter[0] + f.width.get(f.chars.indexOf(base)) / 2 - f.width.get(f.chars.indexOf(mark)) / 2, accent[0]);
			// The accented letter must match the plain letter shifted back by one base advance, so
			// it takes exactly the base's advance.
			assertArrayEquals(c + " base as the plain letter", new int[] {plain[0] - f.advance(base), plain[1], plain[2], plain[3], plain[4]}, letter);
			assertEquals(c + " as wide as its base", width[1], width[0]);
		}
		assertEquals("no accent on the first two characters here (labels start with a space for it)", 2,
				drawn(g -> TextRenderer.draw(g, 0, "xé", 50, 20, 0, -1)).glyphs.size());
	}

	@Test
	public void widthsAddGlyphAndSpacingPerCharacterOrTheSystemFontPlusSpacingOnceForBengaliAndArabic() {
		String text = "Merlin$ü?\u4e2d";
		for (int slot = 0; slot < FONTS.length; slot++) {
			FontData f = font[slot];
			// The ü is measured as u, because an accented letter is as wide as its base.
			int expected = width(f, "Merlin$u?\u4e2d");
			int[] width = new int[2];
			int s = slot;
			drawn(g -> {
				width[0] = TextRenderer.stringWidth2(s, text);
				byte language = GameConfig.startLevel;
				GameConfig.startLevel = 3; // Bengali, restored before the game paints again
				width[1] = TextRenderer.stringWidth2(s, text);
				GameConfig.startLevel = language;
			});
			assertEquals(FONTS[slot], expected, width[0]);
			// size codes step by 50 to small, medium, large; style 0..2 is plain, bold, italic
			int[] sizes = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
			// E.g. a size code of 120 gives index 2, which is capped there and selects large.
			Font system = Font.getFont(Font.FACE_SYSTEM, f.style, sizes[Math.min(2, f.sizeCode / 50)]);
			// With startLevel 3 the width is the system font's width, with the font's spacing
			// added once and not per character.
			assertEquals(FONTS[slot] + " system font", system.stringWidth(text) + f.spacing, width[1]);
		}
	}

	@Test
	public void anEmptyStringDrawsWithTheSystemFontsOfBengaliAndArabic() {
		Game.onEventThread(() -> {
			byte language = GameConfig.startLevel;
			GameConfig.startLevel = 3; // restored before the game paints again
			// This passes as long as the draw throws nothing; the finally restores the language
			// even if it does.
			try {
				TextRenderer.draw(Image.createImage(400, 240).getGraphics(), 0, "", 50, 20, 0, -1);
			} finally {
				GameConfig.startLevel = language;
			}
		});
	}

	@Test
	public void drawWrappedBreaksAfterTheLastSpaceOrSlashThatFitsIn200Pixels() {
		String text = GameText.continueMenuLabels[4][0] + " Erase/overwrite it now";
		Map<Integer, String> lines = drawn(g -> TextRenderer.drawWrapped(g, 0, new String[] {text}, 120, 70, 200, 19, 0, 0,
				text.length(), true)).lines(font[0]);
		// Joining the lines must rebuild the text exactly, so wrapping neither drops nor repeats
		// characters, spaces included.
		assertEquals(String.join("|", lines.values()), text, String.join("", lines.values()));
		int y = 70;
		FontData f = font[0];
		for (String line : lines.values()) {
			assertTrue("line at " + y, lines.containsKey(y));
			int width = width(f, line.trim());
			assertTrue(line + " fits", width < 200);
			// The remainder is found from the line's first occurrence in the text.
			String rest = text.substring(text.indexOf(line) + line.length());
			if (!rest.isEmpty())
				assertTrue(line + " takes no more words", width + f.advance(' ') + width(f, rest.split("[ /]")[0]) >= 200);
			y += 19;
		}
		assertTrue("several lines", lines.size() > 2);
	}

	private static int width(FontData f, String text) {
		// The font's spacing is counted after every character, the last one included.
		int width = 0;
		for (char c : text.toCharArray())
			width += f.advance(c);
		return width;
	}

	@Test
	public void scrollTextWrapsAtTheWidthAndStartsALineAtEachDollarToken() {
		String text = "one two three four five six seven ab eight nine ten eleven twelve $ thirteen $ $ fourteen";
		Map<Integer, String> lines = drawn(g -> {
			ScrollText.setup(0xFFFFFF, 0xFFFFFF, 0x864F00, 367, 148, 0, 3, 16, 2); // the map's dialog box
			ScrollText.setText(text, 0);
			ScrollText.render(g, 0, 0, false);
		}).lines(font[0]);
		// 316 px of 9 px glyphs: 35 a line; lines 14 px apart from 60 below the box at 16, 16; '$' is not drawn
		assertEquals("{76=one two three four five six seven, 90=ab eight nine ten eleven twelve, 104= thirteen, 132= fourteen}",
				lines.toString());
	}
}
