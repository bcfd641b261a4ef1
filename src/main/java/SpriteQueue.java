/*
 * Collects sprites each frame into depth rows and paints them row by row, so sprites lower on
 * screen are drawn over higher ones. Rows are 7 pixels tall and cover the 112-pixel band above y
 * 240. render empties every cell after painting, so sprites must be added again each frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteQueue {
	
	public static int queueTop;
	public static int queueBottom;
	
	private static int rowHeight;
	private static int rowCount = 16;
	private static int colCount = 10;
	
	private static SpriteHolder[][] cells;
	
	public static void init() {
		rowHeight = 7;
		queueBottom = 240;
		queueTop = queueBottom - (rowHeight * rowCount);
		cells = new SpriteHolder[rowCount + 1][colCount];
		
		for (int i = 0; i < (rowCount + 1); i++) {
			cells[i] = new SpriteHolder[colCount];
			
			for (int j = 0; j < colCount; j++)
				cells[i][j] = new SpriteHolder();
		}
		
		clearCells();
	}
	
	/**
	 * Rows fill from the left without gaps, so clearing can stop at the first empty cell.
	 */
	private static void clearCells() {
		for (int i = 0; i < (rowCount + 1); i++)
			for (int j = 0; j < colCount && cells[i][j].sprite != null; j++)
				cells[i][j].sprite = null;
	}
	
	public static final void add(Sprite _s, int _posX, int _posY, boolean _flip) {
		add(_s, _posX, _posY, _flip, -1, false);
	}
	
	public static final void add(Sprite _s, int _posX, int _posY, boolean _flip, int _frame, boolean _reverse) {
		// sprites are sorted into rows by their bottom edge; the extra last row is drawn on top
		int row = (_posY + _s.getHeight() - queueTop) / rowHeight;
		
		if (_s != null) {
			// A 20-pixel-tall sprite at y 150 lands in row (150 + 20 - 128) / 7 = 6. Values above
			// the band clamp to row 0, and values below it go to the extra last row.
			if (row < 0)
				row = 0;
			else if (row > rowCount - 1)
				row = rowCount;

			if (_reverse)
				row = rowCount;

			// If all ten cells of the row are taken, the sprite is not queued.
			for (int j = 0; j < colCount; j++) {
				if (cells[row][j].sprite == null) {
					cells[row][j].sprite = _s;
					cells[row][j].posX = _posX;
					cells[row][j].posY = _posY;
					cells[row][j].mirrored = _flip;
					cells[row][j].frame = _frame;
					return;
				}
			}
		}
	}

	public static final void render(Graphics _g) {
		for (int i = 0; i < (rowCount + 1); i++) {
			for (int j = 0; j < colCount && cells[i][j].sprite != null; j++) {
				
				// A frame of -1 leaves the sprite's current frame unchanged.
				if (cells[i][j].frame != -1)
					cells[i][j].sprite.setFrame(cells[i][j].frame);
				
				if (cells[i][j].mirrored)
					cells[i][j].sprite.setTransform(Sprite.TRANS_MIRROR);
				else
					cells[i][j].sprite.setTransform(Sprite.TRANS_NONE);
					
				cells[i][j].sprite.setPosition(cells[i][j].posX, cells[i][j].posY);
				cells[i][j].sprite.paint(_g);
			}
		}
		
		clearCells();
	}

}
