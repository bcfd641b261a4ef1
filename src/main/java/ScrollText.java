/*
 * Word-wraps one block of text into a static line array and draws it in a clipped panel with a
 * vertical scroll bar. setup must run first, because it fixes the text area that setText wraps to.
 * setText resets the offset and sizes the bar. Buttons, touch drags and a timed auto-scroll all
 * move the shared scrollOffset, which is clamped between zero and the text height plus a bottom
 * margin and the OK button's height. Hitting that upper limit stops auto-scroll and dragging.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText {

	private static int panelX;
	private static int panelY;
	private static int color;
	private static int panelWidth;
	private static int panelHeight;
	private static int padding;
	private static int margin;
	private static int scrollBarWidth;
	private static int lineSpacing;
	private static int fontIndex;
	private static int autoScrollStep;
	
	private static int textWidth;
	private static int textHeight;
	
	private static int totalHeight;
	private static int scrollOffset;
	private static int scrollBarY;
	private static int scrollBarHeight;
	private static int scrollStep;
	private static int lineX;
	private static int lineY;

	private static int maxLines = 50;
	private static String[] lines = new String[maxLines];
	private static int lineCount = 0;

	public static boolean autoScrolling;
	public static boolean dragging;
	public static int bottomMargin = 60;

	/**
	 * textWidth removes the padding on both sides, three margins and the 3-pixel bar: width 200,
	 * padding 4 and margin 2 give 200 - (8 + 6 + 3) = 183.
	 */
	public static void setup(int panelX, int panelY, int barColor, int barWidth, int barHeight, int padding, int barWidth2, int margin, int lineSpacing) {
		ScrollText.panelX = panelX;
		ScrollText.panelY = panelY;
		
		color = barColor;
		
		panelWidth = barWidth;
		panelHeight = barHeight;
		ScrollText.padding = padding;
		ScrollText.margin = margin;
		
		scrollBarWidth = 3;
		ScrollText.lineSpacing = lineSpacing;
		
		textWidth = barWidth - ((padding << 1) + (margin * 3) + 3);
		textHeight = barHeight - ((padding << 1) + (margin << 1));
	}

	/**
	 * Splits on single spaces and measures each word with font 0. A word that pushes the line past
	 * textWidth starts a new line unless the line is empty, so an over-long word gets a line to
	 * itself.
	 */
	public static void setText(String text, int color) {
		String thisLine = "";
		fontIndex = 0;

		int lineIndex = 0;
		int maxWidth = textWidth;
		int font = fontIndex;
		int lineWidth = 0;

		String s = text;

		for(int i = 0; i<lines.length; i++)
		{
			lines[i] = null;
		}

		int i = 0;
		int e = 0;
		if((e = s.indexOf(' ')) == -1) { e = s.length(); }
		lineWidth = 0;
		// word wrap; a "$" token forces a line break
		while(e != -1)
		{
			int tokenWidth = TextRenderer.stringWidth2(font, s.substring(i, e));
			
			lineWidth += tokenWidth;
			
			if(thisLine.length() > 0)
				lineWidth += TextRenderer.stringWidth2(font, " ");

			if( (thisLine.length() > 0 && lineWidth > maxWidth) || "$".equals(s.substring(i, e)) )
			{
				// The array grows by maxLines whenever a break would fill it.
				lines[lineIndex] = thisLine;
				lineIndex++;
				if (lineIndex == lines.length) {
					String[] longer = new String[lines.length + maxLines];
					System.arraycopy(lines, 0, longer, 0, lineIndex);
					lines = longer;
				}
				thisLine = s.substring(i, e);
				lineWidth = tokenWidth;
			}
			else
			{
				if(thisLine.length() > 0)
					thisLine = thisLine.concat(" ");
				thisLine = thisLine.concat(s.substring(i, e));
			}

			if(e == s.length()) { break; }
			i = e + 1;
			if((e = s.indexOf(" ", i)) == -1) { e = s.length(); }
		}

		if(thisLine.length() > 0) { lines[lineIndex] = thisLine; }

		// lineCount holds the index of the last line, not the number of lines. That is why
		// totalHeight adds one line and render loops up to it inclusively.
		lineCount = lineIndex;
		totalHeight = (lineIndex + 1) * (TextRenderer.getHeightOffset(0) + lineSpacing);
		
		// The bar shrinks in proportion to the visible share of the text: a 100-pixel area with
		// 400 pixels of text gives 100*100/400 = 25, and the bar is never taller than the area.
		scrollBarHeight = Math.min(textHeight, textHeight * textHeight / totalHeight);
		scrollBarY = 0;
		scrollOffset = 0;
		scrollStep = lineSpacing;
	}

	public static void startAutoScroll(boolean mode, int step) {	
		autoScrolling = true;
		autoScrollStep = 2;
	}

	public static void setScrollStep(int step) {
		scrollStep = step;
	}

	public static void scrollDown() {
		scroll(scrollStep);
	}

	public static void scrollUp() {
		scroll(-scrollStep);
	}

	private static void scroll(int amount) {
		scrollOffset += amount;

		if (scrollOffset < 0) {
			scrollOffset = 0;
		} else if (scrollOffset > (totalHeight - textHeight) + bottomMargin
				+ MerlinCanvas.okButtonImage.getHeight()) {
			scrollOffset = Math.max(0, (totalHeight - textHeight) + bottomMargin
					+ MerlinCanvas.okButtonImage.getHeight());
			autoScrolling = false;
			dragging = false;
		} 
		
		// Scales the offset into the area: offset 200 of 400 in a 100-pixel area puts the bar at
		// 50.
		scrollBarY = textHeight * scrollOffset / totalHeight;
	}

	public static void dragScroll() {

		if (scrollOffset < 0) 
			scrollOffset = 0;
		 else if (scrollOffset > (totalHeight - textHeight) + bottomMargin + MerlinCanvas.okButtonImage.getHeight()) {
			scrollOffset = Math.max(0, (totalHeight - textHeight) + bottomMargin + MerlinCanvas.okButtonImage.getHeight());
			autoScrolling = false;
			dragging = false;
		} 

		// Adds a quarter of the distance from the press point to the current touch on each call,
		// so a 40-pixel drag moves the text 10 pixels per call.
		int moved = MerlinCanvas.pressY - MerlinCanvas.touchY;
		scrollOffset += moved >> 2;
		
		scrollBarY = textHeight * scrollOffset / totalHeight;
	}

	public static void autoScroll() {
		if (autoScrolling && MerlinCanvas.cycle3 == 0)
			scroll(autoScrollStep);
	}

	public static void render(Graphics _g, int _x, int _y, boolean selected) {
		int clipX = _g.getClipX();
		int clipY = _g.getClipY();
		int clipWidth = _g.getClipWidth();
		int clipHeight = _g.getClipHeight();

		_g.translate(_x, _y);
		_g.translate(padding + margin, padding + margin);
		_g.setClip(0, 0, textWidth, textHeight);

		// Any exception while drawing the lines is caught, so the clip and translation are still
		// restored below.
		try {
			for (int i = 0; i <= lineCount; i++) {
				
				// right-aligned text in this mode
				if (GameConfig.startLevel == 4)
					lineX = textWidth - TextRenderer.stringWidth2(fontIndex, lines[i]);
				else
					lineX = 0;
				
				// Lines start bottomMargin pixels down the area and move up by scrollOffset.
				lineY = i * (TextRenderer.getHeightOffset(fontIndex) + lineSpacing) - scrollOffset + bottomMargin;
				
				TextRenderer.draw(_g, fontIndex, lines[i], lineX, lineY, Graphics.LEFT | Graphics.TOP, -1);
			}
		} catch (Exception e) {
		}

		_g.setClip(0, 0, panelWidth, panelHeight);
		_g.setColor(color);
		_g.fillRect(textWidth + scrollBarWidth, scrollBarY, scrollBarWidth, scrollBarHeight);

		_g.translate(-(padding + margin), -(padding + margin));
		_g.translate(-_x, -_y);
		_g.setClip(clipX, clipY, clipWidth, clipHeight);

		// While dragging, each render also scrolls by eight auto-scroll steps, which is 16 pixels
		// once startAutoScroll has set the step to 2.
		if (dragging)
			scroll(autoScrollStep << 3);
	}
	
}
