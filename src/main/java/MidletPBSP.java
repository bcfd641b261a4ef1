/*
 * Launches the app and relays its lifecycle to the canvas. The first startApp creates the canvas,
 * shows it and runs it on its own thread; later startApp calls only tell the canvas it is shown
 * again. pauseApp forwards the hide, and quitApp and destroyApp pause the music and end the
 * MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletPBSP extends MIDlet {

    public static MerlinCanvas ms_vMain;
    public static Display ms_vDisplay;
    public static Thread ms_vThread;

    public static MidletPBSP midlet;

    public MidletPBSP() {
    }

    public void startApp() {
        // MerlinCanvas.assetsLoaded doubles as the started flag, so a resume after pauseApp does
        // not create a second canvas or thread.
        if (!MerlinCanvas.assetsLoaded) {
            midlet = this;
            ms_vMain = new MerlinCanvas();
            ms_vDisplay = Display.getDisplay(midlet);
            ms_vDisplay.setCurrent(ms_vMain);
            ms_vThread = new Thread(ms_vMain);
            ms_vThread.start();
            MerlinCanvas.assetsLoaded = true;
        } else {
            ms_vMain.showNotify();
        }
    }

    public void pauseApp() {
        ms_vMain.hideNotify();
    }

    public static void quitApp() {
        midlet.destroyApp(true);
    }

    public void destroyApp(boolean unconditional) {
        try {
            // free all resources
            SoundManager.pauseMusic();
            midlet = null;
            System.gc();
            notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
