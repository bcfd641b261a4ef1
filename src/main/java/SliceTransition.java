import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * SliceTransition switches screens with an animation of growing tiles.
 *
 */
public final class SliceTransition extends ScreenEffect
{

    /** the number of the rows of the tiles */
    private int rowCount = 4;

    /** the number of the columns of the tiles */
    private int columnCount = 8;

    /** 
     * the index of the tile in the time order. 
     * if tileOrder[i] is set to j, the i-th tile is the j-th to switch 
     */
    private int[] tileOrder = null;

    private long tileDelay = 0; // time delay to come on the next tile

    private long tileDuration = 0; // time a tile takes to grow to full size

    /** creates a SliceTransition with a random order of tiles */
    public SliceTransition(int transitionTime, int oldScreenRotation, int newScreenRotation) {

        super();

        setType(2);
        validateType(0);
        columnCount = 15;
        rowCount = 8;

        // create randomly tileOrder
        Random r = new Random();
        tileOrder = new int[columnCount * rowCount];
        // Every slot is marked free before any order is assigned.
        for (int i = 0; i < tileOrder.length; i++)
        {
            tileOrder[i] = -1;
        }
        for (int i = 0; i < tileOrder.length; i++)
        {
            int index = r.nextInt(tileOrder.length);
            // Linear probing from a random start fills each slot exactly once, giving a
            // permutation of 0..119.
            while (tileOrder[index] != -1)
            {
                index = (index+1)%tileOrder.length;
            }
            tileOrder[index] = i;
        }
    }

    /** start the transition animation for the given time */
    public final void begin(long _time) {
        super.begin(_time);

        tileDuration = _time / 8;
        // Tile starts are spread over the time left after one tile duration, so the last tile
        // finishes as the transition ends; for 1200 ms, duration 150 and delay 1050 / 120 = 8.
        tileDelay = (_time-tileDuration) / (columnCount*rowCount);
    }

    /** draw the tiles corresponding to the time elapsed. */
    protected final void render(Graphics _g, Image _image, long _time) {
        int w = _image.getWidth();
        int h = _image.getHeight();

        // Integer division can leave a strip at the right and bottom that no tile covers.
        int tileWidth = w/columnCount;
        int tileHeight = h/rowCount;

        for (int i = 0; i < columnCount; i++)
        {
            for (int j = 0; j < rowCount; j++)
            {
                int tile = i*rowCount+j;

                int width = tileWidth;
                int height = tileHeight;

                long time = _time - tileOrder[tile]*tileDelay;

                if (time >= 0)
                {
                    if (time-tileDuration < 0)
                    {
                        // Example: time 75 of a duration of 150 gives 50, so the tile is drawn at
                        // half size, centred in its cell.
                        int pct = (int)(time*100/tileDuration);
                        width = tileWidth*pct/100;
                        height = tileHeight*pct/100;
                    }

                    // The whole image is drawn through a clip, so only this tile's rectangle
                    // shows.
                    _g.setClip(i*tileWidth+(tileWidth-width)/2,j*tileHeight+(tileHeight-height)/2,width,height);
                    _g.drawImage(_image, 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
        }        
    	
    }
    
}
