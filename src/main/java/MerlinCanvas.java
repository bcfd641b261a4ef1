/*
 * Runs the game from one full-screen MIDP Canvas whose run loop, on its own thread, updates sound,
 * paints the current screen and waits for that paint, steps a set of wrapping animation counters,
 * and then handles input in two stages. First, touch positions are turned into the same flags that
 * keyPressed sets; then a per-screen branch consumes those flags to move menuSelection or switch
 * screenState. paint loads each screen's images and strings through loadAssets, guarded by
 * assetsReady, and hands drawing to ScreenRenderer or Camera. A screen switch follows one order:
 * release assets, assign screenState, then load again, either directly or on the next paint. The
 * chosen language and the level flags persist in two record stores, each opened, read or written
 * at its first record, and closed again; almost all state is static and read or written directly
 * by ScreenRenderer, ScrollText, SoundManager, Hero, Camera and the enemy classes.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so its owner can run the loop on a separate thread; pressCount is the only
 * per-instance field, and everything else the screens share is static.
 */
public final class MerlinCanvas extends Canvas implements Runnable {

    private static boolean spareFlag = false;

    /**
     * Set once in the constructor, and true only when the device reports both pointer presses and
     * pointer motion; while it is false, every touch branch in run is skipped and touchInRect and
     * the pad tests return false.
     */
    public static boolean hasPointerEvents;

    public static boolean assetsLoaded = false;

    /**
     * Handles for the language and save record stores; each is opened by its open method, used for
     * one read or write, and closed again, so between those calls the handle may refer to a closed
     * store.
     */
    private static RecordStore langStore = null;
    private static RecordStore saveStore = null;

    /**
     * Holds the last string read from the language store, kept so loadLanguage can map it to a
     * GameConfig.startLevel index.
     */
    private static String idiomaActual;
    private static String datosGuardados;

    /**
     * True when neither the device locale nor the language store gave a known language; the
     * language screen then shows the carousel instead of skipping ahead.
     */
    private static boolean languageUnset;
    /**
     * True after loadSavedGame finds data that is neither empty nor "error"; loadAssets also uses
     * it to decide whether it must close the save store itself.
     */
    public static boolean hasSavedGame = false;

    /**
     * lastFrameTime, framesThisSecond and fpsCount form a frame counter: frames are counted on
     * each pass, and the count is copied into fpsCount whenever more than one millisecond has
     * passed since lastFrameTime.
     */
    private static long lastFrameTime;
    private static int fpsCount;
    private static int framesThisSecond;

    /**
     * run adds cycleStep to each counter on every pass and resets it to zero once it reaches its
     * period; with the default step of 3, cycle10 runs 3, 6, 9, 0, and cycle3 stays at 0 because a
     * single step already reaches its period.
     */
    public static int cycle25;
    public static int cycle20;
    private static int cycle15;
    public static int cycle10;
    public static int cycle5;
    public static int cycle3;

    private static String languageString;

    /**
     * Current screen, compared against the state bytes below in both run and paint; those are
     * mutable static bytes, so each must keep a distinct value for the if-chains to pick exactly
     * one branch.
     */
    public static byte screenState = 0;

    private static byte stateLogo = 0;
    public static byte stateLanguage = 1;
    private static byte stateSoundPrompt = 2;
    private static byte stateIntro = 3;
    public static byte stateMainMenu = 4;
    public static byte stateMap = 5;
    public static byte stateOptions = 6;
    public static byte stateHelp = 7;
    public static byte stateCredits = 8;
    public static byte stateExitPrompt = 9;
    public static byte stateSettings = 11;
    public static byte stateGame = 12;
    public static byte statePauseMenu = 13;
    private static byte stateQuitStage = 14;
    public static byte stateContinue = 15;
    public static byte stateGameOver = 17;
    public static byte stateEnding = 18;
    public static byte stateResults = 19;
    private static byte stateSlider = 20;
    public static byte stateAudio = 21;
    private static byte stateResetToggles = 22;

    /**
     * Counts logo paints; the third one triggers the two-second hold and the move to the language
     * screen.
     */
    private static int logoFrames;

    /**
     * Gates the whole input section of run; while it is false, flags raised by keyPressed are left
     * unconsumed until paint switches it back on, which the intro and game screens do.
     */
    public static boolean inputEnabled = true;

    /**
     * Selected row or item of the current screen, with a range that depends on the screen: 0..4 on
     * the main menu and language carousel, 1..2 on the exit and quit prompts, 0..2 on the pause
     * menu and 1..3 on the sound settings. Screen switches in run set it to the new screen's
     * starting value.
     */
    public static byte menuSelection;
    /**
     * Amount added to every animation counter on each pass of run.
     */
    public static byte cycleStep = 3;
    /**
     * Direction and confirm flags set by keyPressed or by the touch branches; keyReleased and
     * pointerReleased clear them, and the menu branches clear the one they consume so that one
     * press moves one step.
     */
    public static boolean animRight;
    public static boolean animLeft;
    public static boolean animUp;
    public static boolean animDown;
    public static boolean actionPressed;

    /**
     * When true, paint stops calling detectLocale on the language screen, and that screen keeps
     * showing the carousel.
     */
    public static boolean skipLocaleDetect = false;
    /**
     * Set by each logo paint and cleared when the language screen skips ahead, so the skip can
     * only happen on the first language paint after the logo.
     */
    private static boolean firstLaunch = false;

    /**
     * softLeftPressed and backPressed come from keyPressed, including the calls the touch handlers
     * make to it; blinkState is flipped by toggleBlink.
     */
    public static boolean softLeftPressed = false;
    public static boolean backPressed = false;
    public static boolean blinkState = false;

    /**
     * Raised when a running stage is paused with the back code and cleared when the stage is quit
     * to the main menu. While it is set, the sound screens skip queueItemContainer, keep the
     * soundOn row out of reach and keep back from leaving stateSettings, and loadAssets skips the
     * item, enemy and Merlin animation images for the game screen.
     */
    public static boolean sfxDisabled = false;

    /**
     * Set when touchInRect accepts a touch, and cleared only when run sees pointerState 1 after a
     * release, so one press can match at most one rectangle until the finger lifts.
     */
    private static boolean touchConsumed = false;

    /**
     * One-based world number. The map screen sets it to one more than the highest index whose
     * unlock flag is 1, and it selects the game backgrounds, the song on resume and the ending
     * picture for worlds 7 to 10.
     */
    public static byte worldIndex;

    /**
     * One byte per level, overwritten from the saved string by loadSavedGame; the map screen
     * searches for the value 1 and reads index 0 to decide whether to show the briefing overlay.
     */
    public static byte[] levelUnlockFlags = { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2 };

    public static byte stageProgress;

    public static byte bLoadState = 0;
    public static byte unusedFlag = 1;

    public static int cameraX;
    public static int cameraY;

    public static int offsetX;
    public static int offsetY;

    public static int mapWidth;
    public static int mapHeight;

    public static int playerX;
    /**
     * Y of the horizon used to place the lake: lakeY is horizonY minus the lake image height, so a
     * 40-pixel-tall lake starts at y 96.
     */
    public static int horizonY = 136;
    public static int lakeY;

    /**
     * Incremented once at the end of every pass of run, whether or not input was handled.
     */
    private static int frameTick;

    /**
     * True once loadAssets has run for the current screen; the release methods clear it, so the
     * next paint or loadAssets call loads again.
     */
    public static boolean assetsReady = false;

    public static Image stoneFloorImage;
    public static Image backgroundImage1;
    public static Image backgroundImage2;
    public static Image foregroundImage;
    private static Image logoImage;
    public static Image okButtonImage;
    public static Image cancelButtonImage;
    public static Image backButtonImage;
    private static Image arrowImage;
    public static Image menuArrowImage;
    public static Image arrowIcon;
    public static Image soundButtonImage;
    public static Image volumeToolbarImage;
    public static Image merlinAnimationImage;
    private static Image enemy1Image;
    private static Image enemy2Image;
    private static Image enemy3Image;
    private static Image enemy4Image;
    public static Image forwardArrowImage;
    private static Image padCircleImage;
    private static Image padBallImage;
    public static Sprite padSprite;
    public static Sprite padBallSprite;
    private static Image thunderImage;
    public static Sprite thunderSprite;
    private static Image attackButtonImage;
    private static Image specialAttackButtonImage;
    private static Image pauseButtonImage;
    public static Sprite attackButtonSprite;
    public static Sprite specialAttackSprite;
    public static Sprite pauseSprite;

    public static Image upPanelImage;

    public static Sprite arrowSprite;
    public static Sprite arrowSprite2;
    private static Image itemContainerImage;
    private static Image itemImage;
    private static Image item2Image;

    public static Image mapImage;
    private static Image swordImage;
    public static Image treeImage;
    public static Sprite swordSprite;
    /**
     * Height of the map's sword sprite, taken when the map screen loads.
     */
    public static int swordHeight;

    public static Image shadowImage;
    public static Image lakeImage;

    public static Image titleImage;

    public static Image cloudImage;
    /**
     * Cloud x positions, both started one cloud width left of the screen edge by loadMenuBackdrop;
     * titleY likewise starts one title height above the top.
     */
    public static int cloudX;
    public static int cloudX2;
    public static int titleY;
    public static Image backgroundInterfaceImage;
    public static Image backgroundScaled;
    public static Image interfaceBackground;
    public static Image backgroundTiled;
    private static Image fireballImage;

    public static Image castleBackImage;

    public static int[] frameIndices = { 0, 1, 2 };

    public static Image patternImage;

    public static Image boxImage;

    /**
     * Width of the current world's second background layer, read right after that layer loads.
     */
    public static int backgroundWidth;
    /**
     * Frame sequence for the three-frame thunder sprite: 0, 1, 2 repeated five times, fifteen
     * entries in all.
     */
    private static int[] thunderFrames = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2 };
    public static Image hitImage;

    /**
     * Random pick for the map screen. recentSlots holds up to four earlier picks (-1 for empty)
     * that a new pick must avoid, and slotIndex is the entry the new pick overwrites.
     */
    private static Random random = new Random();
    public static int randomSlot;
    private static byte[] recentSlots = { -1, -1, -1, -1 };
    public static byte slotIndex;
    public static Image scrollImage;
    public static Image scrollImageScaled;
    public static Image camelotImage;
    public static Image swordArthurImage;
    public static Image arthurImage;
    public static Image lancelotImage;
    public static Image shieldImage;
    public static Image scrollShadowImage;
    public static Image excaliburImage;
    public static Image orcImage;
    public static Image lizardmanImage;
    public static Image morganaImage;
    public static Image morganaBackground;
    public static Image merlinHandImage;
    public static Image merlinIntroImage;
    public static Image merlinBackgroundImage;
    public static Image fireballIntroImage;

    /**
     * Height of the scroll image, recorded after each intro load and on the ending screen; the
     * intro and ending text windows subtract it from 120.
     */
    public static int scrollHeight;

    public static int okButtonHeight;

    public static Image endingImage;

    /**
     * Read only at the end of paint; flushFrame raises it around a forced repaint so that one
     * frame carries the loading banner.
     */
    private static boolean showLoading;

    /**
     * Set by the back, soft-left and digit keys and cleared by keyReleased and by several touch
     * branches; on the game screen, a touch left of the attack button clears actionPressed only
     * while this flag is false.
     */
    private static boolean bellCanceled = false;

    /**
     * touchX and touchY hold the latest pointer position, and pressX and pressY the point where
     * the current press began. pointerState is 0 for idle or consumed, 1 after a release, 2 after
     * a press and 3 while dragging.
     */
    static int touchX;
    static int touchY;
    private static int pressX;
    static int pressY;
    private static int pointerState = 0;
    /**
     * Number of drag events since the press; touchInRect forces it to 5, so a consumed touch no
     * longer counts as a tap on the pad.
     */
    private static int pointerDragFrames = 0;
    /**
     * Number of presses seen by pointerPressed.
     */
    private int pressCount = 0;

    public MerlinCanvas() {
        setFullScreenMode(true);
        // Touch handling needs both presses and drags; a device that reports presses but no motion
        // is handled as keys only.
        hasPointerEvents = hasPointerEvents() && hasPointerMotionEvents();
        // Reads the device locale during construction, so GameConfig.startLevel is set before any
        // screen loads its text.
        detectLocale();
    }

    /**
     * Main loop with no exit condition. Each pass updates sound, paints and waits for the paint,
     * paces the frame and steps the counters; then, while inputEnabled, it maps touches to key
     * flags and lets the current screen consume them.
     */
    public final void run() {

        // Fonts load once, before the first frame is painted.
        TextRenderer.loadFonts();

        while (true) {
            SoundManager.update();
            repaint();

            // serviceRepaints blocks until paint has run, so the input handling below sees the
            // assets and screenState that this frame's paint may have changed.
            serviceRepaints();

            framesThisSecond++;

            // The window is just over one millisecond, so when a pass takes 2 ms or more the count
            // is copied on every pass and fpsCount is then 1.
            if (System.currentTimeMillis() - lastFrameTime > 1) {
                lastFrameTime = System.currentTimeMillis();

                fpsCount = framesThisSecond;

                framesThisSecond = 0;
            }

            // Any fpsCount of 1 or more makes the product at least 100, so the loop sleeps 35 ms
            // after the frame; only a count of 0 skips the sleep.
            if (fpsCount * 100 > 15) {
                try {
                    Thread.sleep(35);

                } catch (Exception e) {
                }
            }

            // animation counters wrapping at fixed periods
            if ((cycle25 += cycleStep) >= 25)
                cycle25 = 0;

            if ((cycle20 += cycleStep) >= 20)
                cycle20 = 0;

            // cycle15 is the counter toggleBlink watches; with step 3 it reaches 15 and returns to
            // 0 on every fifth pass.
            if ((cycle15 += cycleStep) >= 15)
                cycle15 = 0;

            if ((cycle10 += cycleStep) >= 10)
                cycle10 = 0;

            if ((cycle5 += cycleStep) >= 5)
                cycle5 = 0;

            if ((cycle3 += cycleStep) >= 3)
                cycle3 = 0;

            // Evaluated once per pass: a branch that clears inputEnabled below does not stop the
            // key stage of the same pass, only the passes after it.
            if (inputEnabled) {

                // Touch stage. Each screen tests its own hot rectangles and either calls
                // keyPressed with the code whose flag it wants or sets a flag directly, so the key
                // stage below serves touch and keys alike.
                if (hasPointerEvents) {

                    if (screenState == stateLanguage) {

                        // The area above the button strip is split into a left half that sends the
                        // left code and a right half that sends the right code; clearPress and
                        // resetTouch then move the press and touch points off screen, so nothing
                        // else matches in this pass.
                        if (touchInRect(0, 0, 200, 240 - okButtonImage.getHeight())) {
                            keyPressed(-3);
                            clearPress();
                            resetTouch();

                        } else if (touchInRect(200, 0, 400, 240 - okButtonImage.getHeight())) {
                            keyPressed(-4);
                            clearPress();
                            resetTouch();

                        } else if (touchLeftButton(okButtonImage)) {
                            keyPressed(-6);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();

                        } else if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateMainMenu) {

                        // touchInRect uses strict bounds, so this strip accepts x 101 to 299 and y
                        // 194 to 222. Whatever value from 0 to 4 menuSelection already holds is
                        // confirmed by the same -5 call, while the strips on either side send the
                        // left and right codes to move it.
                        if (touchInRect(100, 193, 300, 223)) {
                            if (menuSelection == 0) {
                                menuSelection = 0;
                                keyPressed(-5);
                                bellCanceled = false;
                            } else if (menuSelection == 1) {
                                menuSelection = 1;
                                keyPressed(-5);
                                bellCanceled = false;
                            } else if (menuSelection == 2) {
                                menuSelection = 2;
                                keyPressed(-5);
                                bellCanceled = false;
                            } else if (menuSelection == 3) {
                                menuSelection = 3;
                                keyPressed(-5);
                                bellCanceled = false;

                            } else if (menuSelection == 4) {
                                menuSelection = 4;
                                keyPressed(-5);
                                bellCanceled = false;
                            }
                        } else if (touchInRect(0, 193, 100, 223)) {
                            keyPressed(-3);
                            bellCanceled = false;
                        } else if (touchInRect(300, 193, 400, 223)) {
                            keyPressed(-4);
                            bellCanceled = false;
                        }

                    } else if (screenState == stateMap) {

                        // A tap above the buttons confirms only while neither introMode nor
                        // holdActive is set; while one of them is, a press or drag scrolls the
                        // overlay text instead.
                        if (touchInRect(0, 0, 400, 240 - okButtonImage.getHeight()) && !ScreenRenderer.introMode
                                && !ScreenRenderer.holdActive) {
                            actionPressed = true;
                        } else if (touchLeftButton(okButtonImage)) {
                            keyPressed(-6);
                            bellCanceled = false;
                        } else if (touchRightButton(cancelButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                        } else if ((pointerState == 3 || pointerState == 2)
                                && (ScreenRenderer.introMode || ScreenRenderer.holdActive)) {
                            ScrollText.dragScroll();
                        }

                    } else if (screenState == stateOptions) {

                        // The two rows pick option 0 or 1 and confirm at once. The key stage of
                        // this same pass consumes the confirm, and clearing inputEnabled then
                        // holds input off until paint turns it back on.
                        if (touchInRect(0, 67, 400, 97)) {
                            menuSelection = 0;
                            inputEnabled = false;
                            keyPressed(-5);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        } else if (touchInRect(0, 135, 400, 165)) {
                            menuSelection = 1;
                            inputEnabled = false;
                            keyPressed(-5);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        } else if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateHelp) {

                        // Outside the back button, a press or drag scrolls the help text by hand.
                        if (!touchRightButton(backButtonImage)) {

                            if (pointerState == 3 || pointerState == 2) {
                                ScrollText.dragScroll();
                            }

                        } else {
                            keyPressed(-7);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateExitPrompt) {

                        // The rows set selection 1 or 2 and confirm; the key stage below calls
                        // MidletPBSP.quitApp on 2.
                        if (touchInRect(0, 67, 400, 97)) {
                            menuSelection = 1;
                            keyPressed(-5);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        } else if (touchInRect(0, 135, 400, 165)) {
                            menuSelection = 2;
                            keyPressed(-5);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateCredits) {

                        // These are separate ifs, but touchInRect marks the touch consumed on its
                        // first hit, so at most one of them fires per press.
                        if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        }

                        if (touchInRect(0, 90, 100, 150)) {
                            keyPressed(-3);
                            bellCanceled = false;
                        }

                        if (touchInRect(300, 90, 400, 150)) {
                            keyPressed(-4);
                            bellCanceled = false;
                        }

                        // A tap in the top-centre strip sends the up code, which the key stage
                        // turns into a switch to the reset-toggles screen.
                        if (touchInRect(100, 0, 300, 40)) {
                            keyPressed(-1);
                            bellCanceled = false;
                        }

                    } else if (screenState == stateResetToggles) {

                        // Each row flips one of the Hero reset flags; with keys, the key stage
                        // sets them with right and clears them with left.
                        if (touchInRect(0, 67, 400, 97)) {
                            if (Hero.resetHealthPending) {
                                Hero.resetHealthPending = false;
                            } else {
                                Hero.resetHealthPending = true;
                            }
                            clearPress();
                            resetTouch();
                        }

                        if (touchInRect(0, 101, 400, 131)) {
                            if (Hero.resetShieldPending) {
                                Hero.resetShieldPending = false;
                            } else {
                                Hero.resetShieldPending = true;
                            }
                            clearPress();
                            resetTouch();
                        }

                        if (touchInRect(0, 135, 400, 165)) {
                            if (Hero.resetRagePending) {
                                Hero.resetRagePending = false;
                            } else {
                                Hero.resetRagePending = true;
                            }
                            clearPress();
                            resetTouch();
                        }

                        if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateIntro) {

                        // Back and OK both end the intro by key code and clear inputEnabled, which
                        // either the intro paint or the exit to the main menu sets again.
                        if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                            inputEnabled = false;
                            clearPress();
                            resetTouch();

                        } else if (!touchLeftButton(okButtonImage)) {

                            // A drag above the button strip scrolls the intro text by hand.
                            // Setting audioStarted records that the reader has taken over from
                            // auto scroll.
                            if (pointerState == 3 && touchY < 240 - okButtonImage.getHeight()) {
                                ScrollText.dragScroll();
                                ScrollText.dragging = false;
                                ScreenRenderer.audioStarted = true;
                            }

                        } else {
                            keyPressed(-6);
                            bellCanceled = false;
                            inputEnabled = false;
                            clearPress();
                            resetTouch();

                        }

                    } else if (screenState == stateSoundPrompt) {

                        // The rows at y 82 to 110 and 178 to 206 choose sound off (1) or on (2).
                        // Assets are released right away, and the key stage of the same pass
                        // switches to the intro.
                        if (touchInRect(0, 81, 400, 111)) {
                            menuSelection = 1;
                            keyPressed(-5);
                            bellCanceled = false;
                            inputEnabled = false;
                            clearPress();
                            resetTouch();
                            releaseAllAssets();
                        } else if (touchInRect(0, 177, 400, 207)) {
                            menuSelection = 2;
                            keyPressed(-5);
                            bellCanceled = false;
                            inputEnabled = false;
                            clearPress();
                            resetTouch();
                            releaseAllAssets();
                        }

                    } else if (screenState == stateSettings) {

                        if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            bellCanceled = false;
                            clearPress();
                            resetTouch();
                        } else if (!touchInRect(0, 33, 400, 73)) {

                            if (touchInRect(0, 101, 400, 141)) {

                                // The assignment inside the condition flips fxEnabled and enters
                                // only when it became true; effects are then reloaded if not yet
                                // loaded, and queueItemContainer is called unless sfxDisabled is
                                // set.
                                if (SoundManager.fxEnabled = !SoundManager.fxEnabled) {

                                    if (!SoundManager.fxLoaded) {
                                        SoundManager.releaseFx();
                                        SoundManager.loadFx();
                                    }
                                    if (!sfxDisabled)
                                        SoundManager.queueItemContainer();
                                }
                                clearPress();
                                resetTouch();
                            } else if (touchInRect(0, 169, 400, 209)) {

                                // Each tap steps the volume 0, 1, 2, 3 and then back to 0; a value
                                // outside 0..3 is left alone.
                                if (SoundManager.volumeLevel >= 0 && SoundManager.volumeLevel <= 2) {
                                    SoundManager.volumeLevel++;
                                    SoundManager.applyVolume();
                                } else if (SoundManager.volumeLevel == 3) {
                                    SoundManager.volumeLevel = 0;
                                    SoundManager.applyVolume();
                                }

                                clearPress();
                                resetTouch();
                            }
                        } else if (!sfxDisabled) {

                            SoundManager.soundOn = !SoundManager.soundOn;
                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateGame) {

                        // A touch left of the attack button drops actionPressed unless
                        // bellCanceled is set, so an action raised by key 53 survives while that
                        // key is down.
                        if (touchX < attackButtonSprite.getX() && !bellCanceled)
                            actionPressed = false;

                        // The attack, pause and special-attack buttons are hit-tested against the
                        // press point, not the current touch, so a finger that slides off still
                        // counts; the attack sends code 53, which sets actionPressed through the
                        // fall-through in keyPressed.
                        if (isPressOnSprite(attackButtonSprite)) {
                            keyPressed(53);
                            clearPress();
                            resetTouch();

                        } else if (isPressOnSprite(pauseSprite)) {

                            // Pausing is possible only while the stage is neither cleared nor
                            // lost; sfxDisabled is raised here, before the key stage handles the
                            // back flag.
                            if (!Hero.stageCleared && !Hero.deathPlayed) {

                                keyPressed(-7);
                                sfxDisabled = true;
                                clearPress();
                                resetTouch();

                            }

                        } else if (Hero.rage >= 53 && isPressOnSprite(specialAttackSprite)) {
                            // Reached only with Hero.rage at 53 or more; the special attack sends
                            // the soft-left code.
                            keyPressed(-6);
                            clearPress();
                            resetTouch();

                        }

                        // Once the stage is cleared or the death has played, any tap on the screen
                        // confirms, and the key stage then opens the game-over screen or advances.
                        if ((Hero.stageCleared || Hero.deathPlayed) && touchInRect(0, 0, 400, 240)) {
                            keyPressed(-5);
                        }

                    } else if (screenState == statePauseMenu) {

                        // The rows pick resume (0), sound settings (1) or quit (2) and set
                        // actionPressed directly, without going through keyPressed.
                        if (touchInRect(0, 33, 400, 63)) {
                            menuSelection = 0;
                            actionPressed = true;
                            bellCanceled = false;
                        } else if (touchInRect(0, 101, 400, 131)) {
                            menuSelection = 1;
                            actionPressed = true;
                        } else if (touchInRect(0, 169, 400, 199)) {
                            menuSelection = 2;
                            actionPressed = true;
                        }

                    } else if (screenState == stateQuitStage) {

                        // The rows pick 1 or 2; the key stage returns to the pause menu on 1 and
                        // quits to the main menu on 2.
                        if (touchInRect(0, 67, 400, 97)) {
                            menuSelection = 1;
                            actionPressed = true;
                        } else if (touchInRect(0, 135, 400, 165)) {
                            menuSelection = 2;
                            actionPressed = true;
                        }

                    } else if (screenState == stateContinue) {

                        // Two layouts share this screen: without the sub-screen the rows are y 101
                        // to 131 and 135 to 165, with it they are 101 to 165 and 135 to 199. The
                        // rectangles overlap, so the first test wins; with the sub-screen, a tap
                        // at y 140 lies in both and gives selection 0.
                        if (!ScreenRenderer.subScreenActive) {
                            if (touchInRect(0, 101, 400, 131)) {

                                menuSelection = 0;
                                actionPressed = true;
                            } else if (touchInRect(0, 135, 400, 165)) {
                                menuSelection = 1;
                                actionPressed = true;
                            } else if (touchRightButton(backButtonImage)) {

                                menuSelection = 0;
                                keyPressed(-7);
                                bellCanceled = false;
                            }

                        } else if (touchInRect(0, 101, 400, 165)) {
                            menuSelection = 0;
                            actionPressed = true;
                        } else if (touchInRect(0, 135, 400, 199)) {
                            menuSelection = 1;
                            actionPressed = true;
                        }

                    } else if (screenState == stateGameOver) {

                        // The rows pick 0 or 1 and confirm; the key stage then restarts song 1 and
                        // calls advanceScreen.
                        if (touchInRect(0, 101, 400, 131)) {

                            menuSelection = 0;
                            keyPressed(-5);
                            bellCanceled = false;
                        } else if (touchInRect(0, 169, 400, 199)) {
                            menuSelection = 1;
                            keyPressed(-5);
                            bellCanceled = false;
                        }

                    } else if (screenState == stateEnding) {

                        // Back raises the back flag and also calls advanceScreen straight away.
                        if (touchRightButton(backButtonImage)) {
                            keyPressed(-7);
                            ScreenRenderer.advanceScreen();
                            clearPress();
                            resetTouch();
                        }

                        // Same hand-scroll rule as the intro: a drag above the buttons scrolls the
                        // ending text and sets audioStarted.
                        if (pointerState == 3 && touchY < 240 - okButtonImage.getHeight()) {
                            ScrollText.dragScroll();
                            ScrollText.dragging = false;
                            ScreenRenderer.audioStarted = true;
                        }

                    } else if (screenState == stateResults) {

                        // Any tap anywhere on the screen confirms the results.
                        if (touchInRect(0, 0, 400, 240)) {
                            actionPressed = true;
                        }

                    } else if (screenState == stateSlider) {

                        // OK confirms. The left part (x below 185) moves the choice down and the
                        // right part (x above 215) moves it up, both within 0 to 2; taps in the
                        // band between them do nothing.
                        if (touchLeftButton(okButtonImage)) {

                            keyPressed(-5);
                            bellCanceled = false;
                        } else if (touchInRect(0, 0, 185, 240)) {

                            if (menuSelection > 0) {
                                menuSelection--;
                            }

                            clearPress();
                            resetTouch();
                        } else if (touchInRect(215, 0, 400, 240)) {

                            if (menuSelection < 2) {
                                menuSelection++;
                            }

                            clearPress();
                            resetTouch();
                        }

                    } else if (screenState == stateAudio) {

                        // Back raises backPressed directly, and the key stage returns to the pause
                        // menu.
                        if (touchRightButton(backButtonImage)) {
                            backPressed = true;
                        } else if (touchInRect(0, 33, 400, 73)) {
                            SoundManager.soundOn = !SoundManager.soundOn;
                            clearPress();
                            resetTouch();

                            if (!sfxDisabled) {
                                SoundManager.soundOn = !SoundManager.soundOn;
                                clearPress();
                                resetTouch();
                            }
                        } else if (touchInRect(0, 101, 400, 141)) {

                            if (SoundManager.fxEnabled = !SoundManager.fxEnabled) {

                                if (!SoundManager.fxLoaded) {
                                    SoundManager.releaseFx();
                                    SoundManager.loadFx();
                                }
                                if (!sfxDisabled)
                                    SoundManager.queueItemContainer();
                            }
                            clearPress();
                            resetTouch();
                        } else if (touchInRect(0, 169, 400, 209)) {

                            if (SoundManager.volumeLevel >= 0 && SoundManager.volumeLevel <= 2) {
                                SoundManager.volumeLevel++;
                                SoundManager.applyVolume();
                            } else if (SoundManager.volumeLevel == 3) {
                                SoundManager.volumeLevel = 0;
                                SoundManager.applyVolume();
                            }

                            clearPress();
                            resetTouch();
                        }

                    }

                }

                // Key stage: each screen consumes the flags set above or by keyPressed. A flag
                // cleared right after use gives one step per press, since keyRepeated does
                // nothing; flags left set, as on the map, help and game screens, keep acting on
                // every pass until they are released.
                if (screenState == stateLanguage) {

                    // Moves right through 0..4, skipping languages whose script shaping is
                    // unsupported. From 2 with Bengali unsupported, it lands on 4 if Arabic is
                    // supported and otherwise stays at 2; from 3 with Arabic unsupported and
                    // Bengali supported, it stays at 3.
                    if (animRight) {

                        if (++menuSelection > 4)
                            menuSelection = 4;

                        if (menuSelection == 4 && !TextRenderer.arabicShapingSupported)
                            menuSelection = 3;

                        if (menuSelection == 3 && !TextRenderer.bengaliShapingSupported && TextRenderer.arabicShapingSupported)
                            menuSelection = 4;

                        if (menuSelection == 3 && !TextRenderer.bengaliShapingSupported && !TextRenderer.arabicShapingSupported)
                            menuSelection = 2;

                        animRight = false;

                    } else if (animLeft) {

                        // Moving left from 4 lands on 3, or on 2 when Bengali shaping is
                        // unsupported.
                        if (--menuSelection < 0) {
                            menuSelection = 0;
                        }

                        if (menuSelection == 3 && !TextRenderer.bengaliShapingSupported)
                            menuSelection = 2;

                        animLeft = false;

                    } else if (!actionPressed && !softLeftPressed) {

                        // With no confirm pending, only back is handled here.
                        if (backPressed) {
                            ScreenRenderer.advanceScreen();
                            backPressed = false;
                        }

                    } else {

                        // Confirm: the index becomes GameConfig.startLevel, the language index for
                        // the text tables and the loading banner. The language is stored by name
                        // in the same order that detectLocale and loadLanguage use, so locale "en"
                        // and the stored "ingles" both map to 0.
                        actionPressed = false;
                        softLeftPressed = false;
                        ScreenRenderer.positionsInitialized = false;
                        GameConfig.startLevel = menuSelection;

                        if (menuSelection == 0) {
                            // Each choice rebuilds the store: delete it, reopen it (which creates
                            // it again), write the name as its first record, and close it. When no
                            // store exists yet, the delete fails and deleteLangStore writes
                            // "error" first, which this write then replaces.
                            deleteLangStore();
                            openLangStore();
                            writeLanguage("ingles");
                            closeLangStore();

                        } else if (menuSelection == 1) {
                            deleteLangStore();
                            openLangStore();
                            writeLanguage("espanol");
                            closeLangStore();

                        } else if (menuSelection == 2) {
                            deleteLangStore();
                            openLangStore();
                            writeLanguage("brasil");
                            closeLangStore();

                        } else if (menuSelection == 3) {
                            deleteLangStore();
                            openLangStore();
                            writeLanguage("bengali");
                            closeLangStore();

                        } else if (menuSelection == 4) {
                            deleteLangStore();
                            openLangStore();
                            writeLanguage("arabe");
                            closeLangStore();

                        }

                        ScreenRenderer.advanceScreen();
                    }

                } else if (screenState == stateMainMenu) {

                    if (animRight) {

                        if (menuSelection < 4) {
                            menuSelection++;
                        }

                        animRight = false;

                    } else if (animLeft) {

                        if (menuSelection > 0) {
                            menuSelection--;
                        }
                        animLeft = false;

                    } else if (actionPressed || softLeftPressed) {
                        actionPressed = false;
                        softLeftPressed = false;

                        // Only the first entry shows the loading banner before advancing.
                        if (menuSelection == 0) {
                            flushFrame();
                        }

                        ScreenRenderer.advanceScreen();
                    }

                } else if (screenState == stateMap) {

                    // animUp and animDown are not cleared here, so the briefing text scrolls on
                    // every pass while the key is held.
                    if (animUp) {

                        ScrollText.scrollUp();

                    } else if (animDown) {

                        ScrollText.scrollDown();

                    } else if (backPressed) {
                        ScreenRenderer.advanceScreen();

                    } else if (softLeftPressed) {

                        // The first confirm on the map leaves only when no overlay is shown. Once
                        // timeUp is set or the briefing is open, it advances and clears timeUp.
                        if (!ScreenRenderer.timeUp && !ScreenRenderer.introMode) {

                            // Leaving also needs holdActive to be off; otherwise nothing happens,
                            // and softLeftPressed stays set until the key is released.
                            if (!ScreenRenderer.introMode && !ScreenRenderer.holdActive) {
                                actionPressed = true;
                                flushFrame();
                                ScreenRenderer.advanceScreen();
                            }

                        } else {
                            ScreenRenderer.advanceScreen();
                            ScreenRenderer.timeUp = false;
                        }

                    } else if (actionPressed && !ScreenRenderer.introMode && !ScreenRenderer.holdActive) {

                        // A tap or the action key leaves the map once no overlay is up, with the
                        // banner frame flushed first.
                        flushFrame();
                        ScreenRenderer.advanceScreen();

                    }

                } else if (screenState == stateOptions) {

                    // The selection runs 0..1.
                    if (animDown) {

                        if (menuSelection <= 0) {
                            menuSelection++;

                        }
                        animDown = false;

                    } else if (animUp) {
                        if (menuSelection > 0) {
                            menuSelection--;
                        }

                        animUp = false;

                    } else if (!actionPressed && !softLeftPressed) {

                        // Back returns straight to the main menu with its strings reloaded and
                        // entry 1 selected; assetsReady is not reset, so images already loaded are
                        // reused.
                        if (backPressed) {
                            screenState = stateMainMenu;

                            GameText.releaseStrings();
                            GameText.loadStrings(screenState);
                            ScreenRenderer.positionsInitialized = false;
                            menuSelection = 1;

                            backPressed = false;
                        }

                    } else {

                        actionPressed = false;
                        softLeftPressed = false;
                        ScreenRenderer.advanceScreen();

                    }

                } else if (screenState == stateHelp) {

                    // Back leaves the help screen, and up and down scroll the text on every pass
                    // while held.
                    if (backPressed) {
                        backPressed = false;
                        ScreenRenderer.advanceScreen();

                    } else if (animDown) {
                        ScrollText.scrollDown();
                    } else if (animUp) {
                        ScrollText.scrollUp();
                    }

                } else if (screenState == stateExitPrompt) {

                    // The selection runs 1..2.
                    if (animDown) {

                        if (menuSelection < 2) {
                            menuSelection++;
                        }

                        animDown = false;

                    } else if (animUp) {

                        if (menuSelection > 1) {
                            menuSelection--;
                        }

                        animUp = false;

                    } else if (!actionPressed && !softLeftPressed) {

                        if (backPressed) {
                            menuSelection = 1;
                            backPressed = false;
                            ScreenRenderer.advanceScreen();
                        }

                    } else {

                        // Choice 1 calls advanceScreen; choice 2 calls MidletPBSP.quitApp.
                        if (menuSelection == 1) {
                            softLeftPressed = false;
                            actionPressed = false;
                            ScreenRenderer.advanceScreen();

                        } else if (menuSelection == 2) {
                            MidletPBSP.quitApp();
                        }

                        actionPressed = false;
                        softLeftPressed = false;

                    }

                } else if (screenState == stateCredits) {

                    // Back leaves. Up switches to the reset toggles with row 1 selected, releasing
                    // and loading assets in place rather than waiting for paint.
                    if (backPressed) {
                        backPressed = false;
                        ScreenRenderer.advanceScreen();
                    } else if (animUp) {
                        // Up opens the reset toggles, whose back returns here.
                        animUp = false;
                        releaseAssets();
                        screenState = stateResetToggles;
                        menuSelection = 1;
                        ScreenRenderer.positionsInitialized = false;
                        loadAssets();
                    }

                } else if (screenState == stateSoundPrompt) {

                    // The selection runs 1..2.
                    if (animDown) {

                        if (menuSelection < 2) {
                            menuSelection++;
                        }

                        animDown = false;

                    } else if (animUp) {

                        if (menuSelection > 1) {
                            menuSelection--;
                        }

                        animUp = false;

                    } else if (actionPressed || softLeftPressed) {

                        // The banner frame is flushed before either choice tears the prompt down.
                        flushFrame();

                        // Choice 1 turns soundOn and fxEnabled off; choice 2 turns both on and
                        // loads song 1 if music has not started. Both go to the intro with
                        // everything released, so paint loads the intro assets next.
                        if (menuSelection == 1) {

                            menuSelection = 0;
                            SoundManager.soundOn = false;
                            SoundManager.fxEnabled = false;
                            screenState = stateIntro;
                            releaseAllAssets();

                        } else if (menuSelection == 2) {

                            menuSelection = 0;
                            SoundManager.soundOn = true;
                            SoundManager.fxEnabled = true;
                            screenState = stateIntro;
                            releaseAllAssets();

                            if (!SoundManager.musicStarted) {
                                SoundManager.loadSong((byte) 1);
                            }

                        }

                        ScreenRenderer.positionsInitialized = false;
                        actionPressed = false;
                        softLeftPressed = false;
                        backPressed = false;

                    }

                } else if (screenState == stateSettings) {

                    // Down stops at 3. Up stops at 1, or at 2 while sfxDisabled is set, so the
                    // soundOn row cannot be selected then.
                    if (animDown) {

                        if (menuSelection < 3) {
                            menuSelection++;
                        }

                        animDown = false;

                    } else if (animUp) {

                        if (!sfxDisabled) {

                            if (menuSelection > 1) {
                                menuSelection--;
                            }

                        } else if (menuSelection > 2) {
                            menuSelection--;
                        }
                        animUp = false;

                    } else if (animRight) {

                        // Right switches the selected sound off or raises the volume by one, up to
                        // 3; left below switches it on or lowers the volume, down to 0.
                        if (menuSelection == 1) {
                            SoundManager.soundOn = false;
                        } else if (menuSelection == 2) {
                            SoundManager.fxEnabled = false;
                        } else if (menuSelection == 3 && SoundManager.volumeLevel < 3) {
                            SoundManager.volumeLevel++;
                            SoundManager.applyVolume();
                        }

                        animRight = false;
                    }

                    // A separate if rather than an else-if, so a left flag is still handled in a
                    // pass where down, up or right was already handled.
                    if (animLeft) {

                        if (menuSelection == 1) {
                            SoundManager.soundOn = true;
                        } else if (menuSelection == 2) {
                            if (!SoundManager.fxEnabled) {
                                SoundManager.fxEnabled = true;
                                if (!SoundManager.fxLoaded) {
                                    SoundManager.releaseFx();
                                    SoundManager.loadFx();
                                }
                                if (!sfxDisabled) {
                                    SoundManager.queueItemContainer();
                                }
                            }
                        } else if (menuSelection == 3 && SoundManager.volumeLevel > 0) {
                            SoundManager.volumeLevel--;
                            SoundManager.applyVolume();
                        }

                        animLeft = false;

                    } else if (actionPressed || softLeftPressed) {

                        // Confirm toggles the selected row; the volume wraps modulo 4, so 3
                        // becomes (3 + 1) % 4 = 0.
                        if (menuSelection == 1) {
                            SoundManager.soundOn = !SoundManager.soundOn;
                        } else if (menuSelection == 2) {
                            if (SoundManager.fxEnabled = !SoundManager.fxEnabled) {
                                if (!SoundManager.fxLoaded) {
                                    SoundManager.releaseFx();
                                    SoundManager.loadFx();
                                }
                                if (!sfxDisabled) {
                                    SoundManager.queueItemContainer();
                                }
                            }
                        } else if (menuSelection == 3) {
                            SoundManager.volumeLevel = (SoundManager.volumeLevel + 1) % 4;
                            SoundManager.applyVolume();
                        }

                        actionPressed = false;
                        softLeftPressed = false;
                    }

                    // Back leaves the screen only when sfxDisabled is false; otherwise the flag is
                    // simply dropped.
                    if (backPressed && !sfxDisabled) {
                        backPressed = false;
                        flushFrame();
                        ScreenRenderer.advanceScreen();

                    } else if (backPressed && sfxDisabled) {
                        backPressed = false;
                    }

                } else if (screenState == stateGame) {

                    // Direction and soft-left flags are left as they are for the game code to
                    // read; while a direction flag is set, action and back are not looked at in
                    // this pass.
                    if (animRight) {
                        animRight = true;
                    } else if (animLeft) {
                        animLeft = true;
                    } else if (animUp) {
                        animUp = true;
                    } else if (animDown) {
                        animDown = true;
                    } else if (actionPressed) {
                        // After the death has played, action switches to the game-over screen and
                        // loads its assets; after a cleared stage it calls advanceScreen instead.
                        if (Hero.deathPlayed) {
                            screenState = stateGameOver;
                            releaseAssets();
                            assetsReady = false;
                            loadAssets();
                            menuSelection = 0;

                            actionPressed = false;

                        } else if (Hero.stageCleared) {
                            ScreenRenderer.advanceScreen();
                            actionPressed = false;
                        }

                    } else if (softLeftPressed) {
                        softLeftPressed = true;
                    } else if (backPressed) {
                        // Back pauses a running stage: sfxDisabled goes true, Camera.start is
                        // called and the music pauses. After a clear or a death, the flag is left
                        // set.
                        if (!Hero.stageCleared && !Hero.deathPlayed) {
                            sfxDisabled = true;
                            backPressed = false;
                            Camera.start();
                            SoundManager.pauseMusic();
                        }
                    } else {
                        animRight = false;
                        animLeft = false;
                        animUp = false;
                        animDown = false;
                        softLeftPressed = false;
                        backPressed = false;
                    }

                } else if (screenState == stateResults) {

                    // The results screen leaves on any confirm, with the banner flushed first.
                    if (actionPressed || softLeftPressed) {
                        flushFrame();
                        ScreenRenderer.advanceScreen();

                    }

                } else if (screenState == statePauseMenu) {

                    // The selection runs 0..2.
                    if (animDown) {

                        if (menuSelection < 2) {
                            menuSelection++;
                        }

                        animDown = false;

                    } else if (animUp) {

                        if (menuSelection > 0) {
                            menuSelection--;
                        }
                        animUp = false;

                    } else if (actionPressed || softLeftPressed) {

                        // Resume returns to the game with the shared menu images freed and the
                        // game strings reloaded. The current song is stopped and the world's song
                        // loaded, so worldIndex 5 loads song 8; a world outside 1..10 loads no
                        // song before playMusic.
                        if (menuSelection == 0) {

                            Camera.resume();

                            screenState = stateGame;

                            releaseMenuAssets(stateHelp);
                            GameText.releaseStrings();
                            GameText.loadStrings(screenState);
                            SoundManager.pauseMusic();
                            SoundManager.stopMusic();
                            switch (worldIndex) {
                            case 1:
                                SoundManager.loadSong((byte) 2);
                                break;

                            case 2:
                                SoundManager.loadSong((byte) 4);
                                break;

                            case 3:
                                SoundManager.loadSong((byte) 3);
                                break;

                            case 4:
                                SoundManager.loadSong((byte) 3);
                                break;

                            case 5:
                                SoundManager.loadSong((byte) 8);
                                break;

                            case 6:
                                SoundManager.loadSong((byte) 2);
                                break;

                            case 7:
                                SoundManager.loadSong((byte) 2);
                                break;

                            case 8:
                                SoundManager.loadSong((byte) 4);
                                break;

                            case 9:
                                SoundManager.loadSong((byte) 3);
                                break;

                            case 10:
                                SoundManager.loadSong((byte) 8);
                                break;

                            default:
                                break;
                            }

                            SoundManager.playMusic();

                        }

                        // Choice 1 opens the in-game sound screen, and choice 2 opens the quit
                        // prompt with row 1 selected; after a resume menuSelection is still 0, so
                        // neither of these fires.
                        if (menuSelection == 1) {
                            screenState = stateAudio;
                            assetsReady = false;
                            loadAssets();
                        }

                        if (menuSelection == 2) {
                            ScreenRenderer.positionsInitialized = false;
                            screenState = stateQuitStage;
                            assetsReady = false;
                            menuSelection = 1;
                            loadAssets();
                        }

                        actionPressed = false;
                        softLeftPressed = false;

                    }

                } else if (screenState == stateQuitStage) {

                    // The selection runs 1..2.
                    if (animDown) {

                        if (menuSelection < 2) {
                            menuSelection++;
                        }

                        animDown = false;

                    } else if (animUp) {

                        if (menuSelection > 1) {
                            menuSelection--;
                        }
                        animUp = false;

                    } else if (!actionPressed && !softLeftPressed) {

                        // Back only resets the choice to 1; it does not leave the prompt.
                        if (backPressed) {
                            menuSelection = 1;
                            backPressed = false;
                        }

                    } else {

                        // Choice 1 returns to the pause menu with row 2 selected; choice 2 tears
                        // down the stage and returns to the main menu.
                        if (menuSelection == 1) {
                            screenState = statePauseMenu;

                            GameText.releaseStrings();
                            GameText.loadStrings(screenState);

                            menuSelection = 2;

                        } else if (menuSelection == 2) {

                            flushFrame();

                            // Full teardown: every image, the overlay states, the camera, the
                            // enemies and the hero are reset, sfxDisabled is cleared and song 1
                            // restarts before the main menu assets load.
                            screenState = stateMainMenu;
                            releaseAllAssets();
                            releaseMenuAssets(stateHelp);
                            assetsReady = false;
                            ScreenRenderer.holdActive = false;
                            ScreenRenderer.introMode = false;
                            Camera.initialized = false;
                            ScreenRenderer.positionsInitialized = false;
                            EnemyManager.clearSprites();
                            EnemyManager.deactivateAll();
                            menuSelection = 0;
                            sfxDisabled = false;
                            Hero.reset();
                            SoundManager.pauseMusic();
                            SoundManager.stopMusic();
                            SoundManager.loadSong((byte) 1);
                            SoundManager.playMusic();
                            loadAssets();

                        }

                        backPressed = false;
                        softLeftPressed = false;
                        actionPressed = false;

                    }
                    // The three flags are cleared on every pass of this screen, so a held key here
                    // does not act twice.
                    backPressed = false;
                    softLeftPressed = false;
                    actionPressed = false;

                } else if (screenState == stateContinue) {

                    // The selection runs 0..1.
                    if (animDown) {

                        if (menuSelection <= 0) {
                            menuSelection++;
                        }
                        animDown = false;

                    } else if (animUp) {

                        if (menuSelection > 0) {
                            menuSelection--;
                        }
                        animUp = false;

                    } else if (!actionPressed && !softLeftPressed) {

                        if (backPressed) {
                            ScreenRenderer.advanceScreen();
                            backPressed = false;
                        }

                    } else {

                        // After a confirm, input stays off until paint enables it again.
                        inputEnabled = false;
                        ScreenRenderer.advanceScreen();

                        actionPressed = false;
                        softLeftPressed = false;

                    }

                } else if (screenState == stateGameOver) {

                    if (animDown) {

                        if (menuSelection <= 0) {
                            menuSelection++;
                        }

                        animDown = false;

                    } else if (animUp) {

                        if (menuSelection > 0) {
                            menuSelection--;
                        }
                        animUp = false;

                    } else if (actionPressed || softLeftPressed) {

                        // Both choices restart song 1; the choice stays in menuSelection for
                        // advanceScreen.
                        flushFrame();
                        SoundManager.pauseMusic();
                        SoundManager.stopMusic();
                        SoundManager.loadSong((byte) 1);
                        SoundManager.playMusic();

                        ScreenRenderer.advanceScreen();

                    }

                } else if (screenState == stateEnding) {

                    // Every input pass on this screen calls advanceScreen, which decides what
                    // happens next.
                    ScreenRenderer.advanceScreen();

                } else if (screenState == stateIntro) {

                    // Scrolling by key sets audioStarted, just as the hand drag does.
                    if (animUp) {

                        ScrollText.scrollUp();
                        ScreenRenderer.audioStarted = true;

                    } else if (animDown) {

                        ScrollText.scrollDown();
                        ScreenRenderer.audioStarted = true;

                    } else if (softLeftPressed || actionPressed) {

                        softLeftPressed = false;
                        actionPressed = false;

                        // On the last intro stage, once auto scroll has stopped, a confirm leaves
                        // for the main menu. While the text is still auto scrolling, a confirm
                        // sets dragging; on an earlier stage whose scroll has stopped, it sets
                        // Effects.slideClosing for the renderer's transition.
                        if (ScreenRenderer.introStage == 3 && !ScrollText.autoScrolling) {

                            flushFrame();

                            ScrollText.bottomMargin = 0;
                            releaseAssets();

                            inputEnabled = true;

                            ScreenRenderer.positionsInitialized = false;

                            screenState = stateMainMenu;

                            loadAssets();

                            backPressed = false;
                            actionPressed = false;

                            menuSelection = 0;

                            softLeftPressed = false;
                            ScreenRenderer.audioStarted = false;
                        } else if (ScrollText.autoScrolling) {

                            ScrollText.dragging = true;

                        } else {

                            ScrollText.dragging = false;
                            ScreenRenderer.audioStarted = false;

                            Effects.slideClosing = true;

                        }

                    }

                    // Back skips the rest of the intro from any stage straight to the main menu,
                    // clearing every direction flag on the way.
                    if (backPressed) {

                        flushFrame();

                        ScrollText.bottomMargin = 0;

                        releaseAssets();

                        inputEnabled = true;

                        ScreenRenderer.positionsInitialized = false;

                        screenState = stateMainMenu;

                        loadAssets();

                        backPressed = false;
                        actionPressed = false;
                        menuSelection = 0;

                        actionPressed = false;

                        animUp = false;
                        animDown = false;
                        animLeft = false;
                        animRight = false;

                        ScreenRenderer.audioStarted = true;
                        ScrollText.dragging = false;

                    }

                } else if (screenState == stateSlider) {

                    // Left and right move within 0..2; a confirm adds one, and reaching 3 disables
                    // input.
                    if (animRight) {

                        if (menuSelection < 2) {
                            menuSelection++;
                        }
                        animRight = false;

                    } else if (animLeft) {

                        if (menuSelection > 0) {
                            menuSelection--;
                        }
                        animLeft = false;

                    } else if (softLeftPressed || actionPressed) {

                        if (++menuSelection == 3)
                            inputEnabled = false;

                        softLeftPressed = false;
                        actionPressed = false;
                    }

                } else if (screenState == stateAudio) {

                    // Uses the same key handling as stateSettings, with the same row limits and
                    // the same sfxDisabled rule.
                    if (animDown) {

                        if (menuSelection < 3) {
                            menuSelection++;
                        }
                        animDown = false;

                    } else if (animUp) {

                        if (!sfxDisabled) {

                            if (menuSelection > 1) {

                                menuSelection--;
                            }

                        } else if (menuSelection > 2) {
                            menuSelection--;
                        }
                        animUp = false;

                    } else if (animRight) {

                        if (menuSelection == 1) {
                            SoundManager.soundOn = false;
                        } else if (menuSelection == 2) {
                            SoundManager.fxEnabled = false;
                        } else if (menuSelection == 3 && SoundManager.volumeLevel < 3) {
                            SoundManager.volumeLevel++;
                            SoundManager.applyVolume();
                        }

                        animRight = false;
                    }

                    if (animLeft) {

                        if (menuSelection == 1) {
                            SoundManager.soundOn = true;
                        } else if (menuSelection == 2) {
                            if (!SoundManager.fxEnabled) {
                                SoundManager.fxEnabled = true;
                                if (!SoundManager.fxLoaded) {
                                    SoundManager.releaseFx();
                                    SoundManager.loadFx();
                                }
                                if (!sfxDisabled) {
                                    SoundManager.queueItemContainer();
                                }
                            }
                        } else if (menuSelection == 3 && SoundManager.volumeLevel > 0) {
                            SoundManager.volumeLevel--;
                            SoundManager.applyVolume();
                        }

                        animLeft = false;

                    } else if (actionPressed || softLeftPressed) {

                        if (menuSelection == 1) {
                            SoundManager.soundOn = !SoundManager.soundOn;
                        } else if (menuSelection == 2) {
                            if (SoundManager.fxEnabled = !SoundManager.fxEnabled) {
                                if (!SoundManager.fxLoaded) {
                                    SoundManager.releaseFx();
                                    SoundManager.loadFx();
                                }
                                if (!sfxDisabled) {
                                    SoundManager.queueItemContainer();
                                }
                            }
                        } else if (menuSelection == 3) {
                            SoundManager.volumeLevel = (SoundManager.volumeLevel + 1) % 4;
                            SoundManager.applyVolume();
                        }

                        actionPressed = false;
                        softLeftPressed = false;

                    }

                    // Back returns to the pause menu with row 1 selected, loading its strings
                    // without releasing them first and without touching assetsReady.
                    if (backPressed) {

                        screenState = statePauseMenu;

                        menuSelection = 1;

                        backPressed = false;

                        GameText.loadStrings(screenState);

                    }

                } else if (screenState == stateResetToggles) {

                    // Rows 1..3. An up or down flag at the edge stays set, because it is cleared
                    // only when the row actually moves.
                    if (animDown && menuSelection < 3) {
                        menuSelection++;
                        animDown = false;
                    } else if (animUp && menuSelection > 1) {
                        menuSelection--;
                        animUp = false;
                    }

                    // Right marks the selected reset as pending; left unmarks it.
                    if (animRight) {

                        if (menuSelection == 1) {
                            Hero.resetHealthPending = true;
                        } else if (menuSelection == 2) {
                            Hero.resetShieldPending = true;
                        } else if (menuSelection == 3) {
                            Hero.resetRagePending = true;
                        }

                        animRight = false;
                    } else if (animLeft) {

                        if (menuSelection == 1) {
                            Hero.resetHealthPending = false;
                        } else if (menuSelection == 2) {
                            Hero.resetShieldPending = false;
                        } else if (menuSelection == 3) {
                            Hero.resetRagePending = false;
                        }
                        animLeft = false;
                    }

                    // Back returns to the credits with row 3 selected and the credits strings
                    // reloaded.
                    if (backPressed) {

                        screenState = stateCredits;

                        menuSelection = 3;

                        GameText.releaseStrings();
                        GameText.loadStrings(stateCredits);
                        backPressed = false;
                        ScreenRenderer.positionsInitialized = false;
                    }
                }

                // A release frees the consumed touch, so the next press can hit a rectangle again.
                if (pointerState == 1) {
                    touchConsumed = false;
                }
            }

            frameTick++;

        }

    }

    /**
     * Loads the menu backdrop that the main menu and the language carousel draw.
     */
    private static void loadMenuBackdrop() throws IOException {
        // The backdrop loads only while stoneFloorImage is null, which releaseAllAssets causes,
        // and which releaseAssets causes only from the game screen. The four interface backgrounds
        // are one image plus its horizontal, vertical and double mirror images.
        if (stoneFloorImage == null) {
            shadowImage = Image.createImage("/shadow.png");
            titleImage = Image.createImage("/titulo.png");
            titleY = -titleImage.getHeight();
            boxImage = Image.createImage("/menu/box.png");
            stoneFloorImage = Image.createImage("/menu/excalibur_stone_floor.png");
            backgroundInterfaceImage = Image.createImage("/background_interface.png");
            backgroundScaled = Effects.mirrorHorizontal(backgroundInterfaceImage);
            backgroundTiled = Effects.mirrorVertical(backgroundInterfaceImage);
            interfaceBackground = Effects.mirrorHorizontal(backgroundTiled);
            lakeImage = Image.createImage("/menu/lake.png");
            castleBackImage = Image.createImage("/menu/castle_back.png");
            lakeY = horizonY - lakeImage.getHeight();
            treeImage = Image.createImage("/menu/tree.png");
            cloudImage = Image.createImage("/nube.png");
            cloudX2 = cloudX = -cloudImage.getWidth();
        }
    }

    /**
     * Loads the images and strings for the current screenState while assetsReady is false, then
     * sets assetsReady to true; load failures inside the try blocks are caught and printed or
     * ignored, so the flag is set even then.
     */
    public static void loadAssets() {

        if (!assetsReady) {
            // The logo branch also reads the save and language stores; assetsLoaded is set even
            // when something in the try block throws.
            if (screenState == stateLogo) {
                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);

                    logoImage = Image.createImage("/logo.png");
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");

                    // loadSavedGame closes the save store only when it found data, so the empty
                    // case is closed here.
                    loadSavedGame();
                    if (!hasSavedGame)
                        closeSaveStore();
                    // A stored language overrides the startLevel that detectLocale set in the
                    // constructor; a missing one marks the language unset.
                    loadLanguage();

                } catch (Exception e) {
                }

                assetsLoaded = true;

            } else if (screenState == stateSoundPrompt) {
                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    patternImage = Image.createImage("/menu/pattern.png");
                    arrowImage = Image.createImage("/menu/flecha.png");
                    arrowSprite = new Sprite(arrowImage);
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/cancell_button.png");
                    boxImage = Image.createImage("/menu/box.png");

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            } else if (screenState == stateIntro) {
                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");

                    // okButtonHeight feeds the height of the text window set up below.
                    okButtonHeight = okButtonImage.getHeight();

                    // Each of the four intro stages loads its own pictures, sets up the
                    // scroll-text window and starts auto scroll on that stage's story in the
                    // chosen language.
                    if (ScreenRenderer.introStage == 0) {

                        scrollImage = Image.createImage("/intro/pergamino.png");

                        scrollImageScaled = Effects.rotateImage(scrollImage, 180);

                        scrollShadowImage = Image.createImage("/intro/sombrapergamino.png");

                        camelotImage = Image.createImage("/intro/camelot.png");
                        swordArthurImage = Image.createImage("/intro/espadaarturo.png");
                        arthurImage = Image.createImage("/intro/arturo.png");
                        lancelotImage = Image.createImage("/intro/lancelot.png");
                        shieldImage = Image.createImage("/intro/escudo.png");

                        // The text window height leaves room for the scroll image and the soft
                        // buttons. scrollHeight is only measured after this branch, so the first
                        // pass reads the height of the scroll image just loaded.
                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416,
                                120 - scrollImage.getHeight() - okButtonHeight, 1, 3, 7, 10);

                        GameText.releaseStrings();
                        GameText.loadStrings(screenState);

                        ScrollText.setText(GameText.introStory[0][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    } else if (ScreenRenderer.introStage == 1) {

                        scrollImage = Image.createImage("/intro/pergamino.png");

                        scrollImageScaled = Effects.rotateImage(scrollImage, 180);
                        scrollShadowImage = Image.createImage("/intro/sombrapergamino.png");
                        camelotImage = Image.createImage("/intro/fondomagic.png");
                        excaliburImage = Image.createImage("/intro/excalibur.png");

                        // Stages 1 to 3 reuse the scrollHeight measured after the previous stage's
                        // load.
                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416,
                                120 - scrollHeight - okButtonHeight, 1, 3, 7, 10);

                        GameText.releaseStrings();
                        GameText.loadStrings(screenState);

                        ScrollText.setText(GameText.introStory[1][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    } else if (ScreenRenderer.introStage == 2) {

                        scrollImage = Image.createImage("/intro/pergamino.png");
                        scrollImageScaled = Effects.rotateImage(scrollImage, 180);
                        scrollShadowImage = Image.createImage("/intro/sombrapergamino.png");
                        morganaBackground = Image.createImage("/intro/fondomorgana.png");
                        orcImage = Image.createImage("/intro/orco.png");
                        morganaImage = Image.createImage("/intro/morgana.png");
                        lizardmanImage = Image.createImage("/intro/hombrelagarto.png");

                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416,
                                120 - scrollHeight - okButtonHeight, 1, 3, 7, 10);

                        GameText.releaseStrings();
                        GameText.loadStrings(screenState);

                        ScrollText.setText(GameText.introStory[2][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    } else if (ScreenRenderer.introStage == 3) {
                        scrollImage = Image.createImage("/intro/pergamino.png");
                        scrollImageScaled = Effects.rotateImage(scrollImage, 180);
                        scrollShadowImage = Image.createImage("/intro/sombrapergamino.png");
                        merlinBackgroundImage = Image.createImage("/intro/fondomerlin.png");
                        merlinIntroImage = Image.createImage("/intro/merlinintro.png");
                        merlinHandImage = Image.createImage("/intro/manomerlin.png");
                        fireballIntroImage = Image.createImage("/intro/fireball.png");

                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416,
                                120 - scrollHeight - okButtonHeight, 1, 3, 7, 10);

                        GameText.releaseStrings();
                        GameText.loadStrings(screenState);

                        ScrollText.setText(GameText.introStory[3][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);
                    }
                } catch (Exception e) {

                }
                // Measured after the stage branch, so the next stage can use it.
                scrollHeight = scrollImage.getHeight();

                scrollImage.getWidth();

            } else if (screenState == stateMainMenu) {
                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    menuArrowImage = Image.createImage("/menu/flecha.png");
                    arrowSprite = new Sprite(menuArrowImage);
                    arrowIcon = Effects.mirrorHorizontal(menuArrowImage);

                    loadMenuBackdrop();

                    // Button images loaded by an earlier screen are kept.
                    if (okButtonImage == null) {
                        okButtonImage = Image.createImage("/ok_button.png");
                    }
                    if (backButtonImage == null) {
                        backButtonImage = Image.createImage("/back_button.png");
                    }

                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

                // Song 1 loads only if music has not started yet.
                if (!SoundManager.musicStarted)
                    SoundManager.loadSong((byte) 1);

            } else if (screenState == stateOptions) {

                GameText.releaseStrings();
                GameText.loadStrings(screenState);
                try {

                    menuArrowImage = Image.createImage("/menu/flecha.png");
                    arrowIcon = Effects.mirrorHorizontal(menuArrowImage);

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }
                if (!SoundManager.musicStarted) {
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte) 1);
                }
            } else if (screenState == stateLanguage) {

                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    arrowImage = Image.createImage("/menu/flecha.png");
                    arrowSprite = new Sprite(arrowImage);
                    arrowSprite2 = new Sprite(arrowImage);
                    // The carousel of a first launch draws the menu backdrop too.
                    loadMenuBackdrop();

                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            } else if (screenState == stateHelp) {

                GameText.releaseStrings();
                GameText.loadStrings(screenState);

                try {
                    arrowImage = Image.createImage("/menu/flecha.png");
                    Effects.rotateImage(arrowImage, 270);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                ScrollText.setup(0xFFFFFF, 0xCBA674, 0x864F00, 367, 148, 0, 3, 16, 2);
                ScrollText.setText(GameText.helpText[GameConfig.startLevel], 0);
                ScrollText.setScrollStep(3);

            } else if (screenState == stateSettings) {

                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);

                    volumeToolbarImage = Image.createImage("/volume_toolbar.png");
                    soundButtonImage = Image.createImage("/sound_button.png");
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");

                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

                if (!sfxDisabled && !SoundManager.musicStarted) {
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte) 1);
                }

            } else if (screenState == stateMap) {
                try {
                    GameText.releaseStrings();

                    backgroundInterfaceImage = Image.createImage("/background_interface.png");
                    backgroundScaled = Effects.mirrorHorizontal(backgroundInterfaceImage);
                    backgroundTiled = Effects.mirrorVertical(backgroundInterfaceImage);
                    interfaceBackground = Effects.mirrorHorizontal(backgroundTiled);
                    shadowImage = Image.createImage("/shadow.png");
                    mapImage = Image.createImage("/map.png");

                    swordImage = Image.createImage("/sword2.png");
                    swordSprite = new Sprite(swordImage);
                    swordHeight = swordSprite.getHeight();
                    cancelButtonImage = Image.createImage("/cancell_button.png");
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");

                    // Flags {1, 1, 2, ...} give worldIndex 2; when no flag equals 1, worldIndex
                    // keeps its previous value.
                    for (int i = 0; i < levelUnlockFlags.length; i++) {
                        if (levelUnlockFlags[i] == 1) {
                            worldIndex = (byte) (i + 1);
                        }
                    }
                    // slotIndex wraps back to 0 when it reaches 3.
                    if (slotIndex == 3) {
                        slotIndex = 0;
                    }

                    // pick a value in 1..18 that is not among the recent ones
                    randomSlot = random.nextInt() % 18;
                    // nextInt() % 18 lies in -17..17, so after abs and +1 the pick is in 1..18;
                    // for example, -5 becomes 6. The loop draws again while the pick equals any of
                    // the four recent values.
                    randomSlot = Math.abs(randomSlot);
                    randomSlot++;

                    while (recentSlots[0] == randomSlot || recentSlots[1] == randomSlot || recentSlots[2] == randomSlot
                            || recentSlots[3] == randomSlot) {
                        randomSlot = random.nextInt() % 18;
                        randomSlot = Math.abs(randomSlot);
                        randomSlot++;
                    }

                    recentSlots[slotIndex] = (byte) randomSlot;

                    GameText.loadStrings(screenState);

                    ScrollText.setup(0xFFFFFF, 0xFFFFFF, 0x864F00, 367, 148, 0, 3, 16, 2);

                    ScrollText.setText(GameText.currentDialog[0][GameConfig.startLevel], 0);
                    ScrollText.setScrollStep(15);

                    // The briefing overlay opens while the first level is still marked 1 and no
                    // stage has been cleared.
                    if (levelUnlockFlags[0] == 1 && !Hero.stageCleared) {
                        ScreenRenderer.introMode = true;
                    } else {
                        ScreenRenderer.introMode = false;
                    }

                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }

            } else if (screenState == stateGame) {
                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    // Effects are released and loaded again each time the game screen loads.
                    SoundManager.pauseMusic();
                    SoundManager.releaseFx();
                    SoundManager.loadFx();

                    fireballImage = Image.createImage("/fireball.png");

                    if (!sfxDisabled) {
                        itemImage = Image.createImage("/item.png");
                        item2Image = Image.createImage("/item2.png");
                    }

                    if (!sfxDisabled) {
                        itemContainerImage = Image.createImage("/item_container_rusla.png");
                        itemImage = Image.createImage("/item.png");
                        item2Image = Image.createImage("/item2.png");
                        enemy1Image = Image.createImage("/enemy1.png");
                        enemy2Image = Image.createImage("/enemy2.png");
                        enemy3Image = Image.createImage("/enemy3.png");
                        enemy4Image = Image.createImage("/enemy4.png");
                    }

                    // The previous world's layers are dropped before the new ones load.
                    if (backgroundImage1 != null) {
                        backgroundImage1 = null;
                    }

                    if (foregroundImage != null) {
                        foregroundImage = null;
                    }

                    // Worlds that share a theme load the same files; for example, 1, 6 and 7 all
                    // use the forest pair.
                    switch (worldIndex) {
                    case 1:
                        backgroundImage1 = Image.createImage("/fondos/fondo1_bosque1.png");
                        foregroundImage = Image.createImage("/fondos/fondo1_fungus.png");
                        break;

                    case 2:
                        backgroundImage1 = Image.createImage("/fondos/noDeco.png");
                        foregroundImage = Image.createImage("/fondos/noDeco.png");
                        break;

                    case 3:
                        backgroundImage1 = Image.createImage("/fondos/fondo3_cueva1.png");
                        foregroundImage = Image.createImage("/fondos/fondo3_columna.png");
                        break;

                    case 4:
                        backgroundImage1 = Image.createImage("/fondos/fondo3_cueva1.png");
                        foregroundImage = Image.createImage("/fondos/fondo3_columna.png");
                        break;

                    case 5:
                        backgroundImage1 = Image.createImage("/fondos/fondo4_pantano1.png");
                        foregroundImage = Image.createImage("/fondos/fondo4_arbol.png");
                        break;

                    case 6:
                        backgroundImage1 = Image.createImage("/fondos/fondo1_bosque1.png");
                        foregroundImage = Image.createImage("/fondos/fondo1_fungus.png");
                        break;

                    case 7:
                        backgroundImage1 = Image.createImage("/fondos/fondo1_bosque1.png");
                        foregroundImage = Image.createImage("/fondos/fondo1_fungus.png");
                        break;

                    case 8:
                        backgroundImage1 = Image.createImage("/fondos/noDeco.png");
                        foregroundImage = Image.createImage("/fondos/noDeco.png");
                        break;

                    case 9:
                        backgroundImage1 = Image.createImage("/fondos/fondo3_cueva1.png");
                        foregroundImage = Image.createImage("/fondos/fondo3_columna.png");
                        break;
                    case 10:
                        backgroundImage1 = Image.createImage("/fondos/fondo4_pantano1.png");
                        foregroundImage = Image.createImage("/fondos/fondo4_arbol.png");
                        break;

                    default:
                        break;
                    }

                    if (backgroundImage2 != null) {
                        backgroundImage2 = null;
                    }

                    switch (worldIndex) {
                    case 1:
                        backgroundImage2 = Image.createImage("/fondos/fondo1_bosque2.png");
                        break;

                    case 2:
                        backgroundImage2 = Image.createImage("/fondos/fondo2_castillo.png");
                        break;

                    case 3:
                        backgroundImage2 = Image.createImage("/fondos/fondo3_cueva2.png");
                        break;

                    case 4:
                        backgroundImage2 = Image.createImage("/fondos/fondo3_cueva2.png");
                        break;

                    case 5:
                        backgroundImage2 = Image.createImage("/fondos/fondo4_pantano2.png");
                        break;

                    case 6:
                        backgroundImage2 = Image.createImage("/fondos/fondo1_bosque2.png");
                        break;

                    case 7:
                        backgroundImage2 = Image.createImage("/fondos/fondo1_bosque2.png");
                        break;

                    case 8:
                        backgroundImage2 = Image.createImage("/fondos/fondo2_castillo.png");
                        break;

                    case 9:
                        backgroundImage2 = Image.createImage("/fondos/fondo3_cueva2.png");
                        break;
                    case 10:
                        backgroundImage2 = Image.createImage("/fondos/fondo4_pantano2.png");
                        break;

                    default:
                        break;
                    }

                    // Needs worldIndex in 1..10, so that backgroundImage2 has been loaded.
                    backgroundWidth = backgroundImage2.getWidth();

                    thunderImage = Image.createImage("/thunder.png");
                    thunderSprite = null;
                    // The thunder sheet is cut into three frames of equal width.
                    thunderSprite = new Sprite(thunderImage, thunderImage.getWidth() / 3, thunderImage.getHeight());
                    thunderSprite.setFrame(0);
                    thunderSprite.setFrameSequence(thunderFrames);

                    hitImage = Image.createImage("/hit.png");

                    if (!sfxDisabled)
                        merlinAnimationImage = Image.createImage("/merlin_animation.png");

                    upPanelImage = Image.createImage("/up_panel.png");
                    forwardArrowImage = Image.createImage("/forward_arrow.png");
                    pauseButtonImage = Image.createImage("/pause_button.png");
                    pauseSprite = null;
                    pauseSprite = new Sprite(pauseButtonImage);

                    specialAttackButtonImage = Image.createImage("/special_attack_button.png");

                    specialAttackSprite = null;
                    specialAttackSprite = new Sprite(specialAttackButtonImage);

                    // With touch, the pad sits 27 pixels in from the bottom-left corner, pause at
                    // the top-right, attack at the bottom-right and the special attack stacked
                    // above it. The sprites are placed by centre reference pixels, which
                    // isPressOnSprite and the pad tests read.
                    if (hasPointerEvents) {

                        padCircleImage = Image.createImage("/padcircle.png");
                        padBallImage = Image.createImage("/padball.png");

                        padSprite = null;
                        padSprite = new Sprite(padCircleImage);
                        padSprite.setPosition(27, 240 - padSprite.getHeight() - 27);
                        padSprite.defineReferencePixel(padSprite.getWidth() >> 1, padSprite.getHeight() >> 1);
                        // The pad centre goes to half its width plus 27 from the left and half its
                        // height plus 27 above the bottom, for example (77, 163) for a 100-pixel
                        // pad.
                        padSprite.setRefPixelPosition((padSprite.getWidth() >> 1) + 27,
                                240 - (padSprite.getHeight() >> 1) - 27);
                        padBallSprite = null;
                        padBallSprite = new Sprite(padBallImage);
                        padBallSprite.defineReferencePixel(padBallSprite.getWidth() >> 1, padBallSprite.getHeight() >> 1);

                        pauseSprite.defineReferencePixel(pauseSprite.getWidth() >> 1, pauseSprite.getHeight() >> 1);
                        pauseSprite.setRefPixelPosition(400 - (pauseSprite.getWidth() >> 1), pauseSprite.getHeight() >> 1);
                        attackButtonImage = Image.createImage("/attack_button.png");
                        attackButtonSprite = null;
                        attackButtonSprite = new Sprite(attackButtonImage);
                        attackButtonSprite.defineReferencePixel(attackButtonSprite.getWidth() >> 1,
                                attackButtonSprite.getHeight() >> 1);
                        attackButtonSprite.setRefPixelPosition(400 - (attackButtonSprite.getWidth() >> 1),
                                240 - (attackButtonSprite.getHeight() >> 1));

                        specialAttackSprite.defineReferencePixel(specialAttackSprite.getWidth() >> 1,
                                specialAttackSprite.getHeight() >> 1);
                        specialAttackSprite.setRefPixelPosition(400 - (specialAttackSprite.getWidth() >> 1),
                                240 - attackButtonSprite.getHeight() - (specialAttackSprite.getHeight() >> 1));
                    } else {

                        // Without touch, pause sits at the bottom-right and the special attack at
                        // the bottom-left, mirrored by transform 2, Sprite.TRANS_MIRROR.
                        pauseSprite.setPosition(400 - pauseSprite.getWidth(), 240 - pauseSprite.getHeight());
                        specialAttackSprite.setTransform(2);
                        specialAttackSprite.setPosition(0, 240 - specialAttackSprite.getHeight());
                    }

                    EnemyManager.enemySpriteA = null;
                    EnemyManager.enemySpriteB = null;
                    EnemyManager.enemySpriteC = null;
                    EnemyManager.enemySpriteD = null;
                    EnemySpawner.bulletSprite = null;
                    EnemySpawner.enemySprite = null;
                    EnemySpawner.explosionSprite = null;
                    // The enemy sheets are five frames wide and two frames high.
                    EnemyManager.enemySpriteA = new Sprite(enemy1Image, enemy1Image.getWidth() / 5, enemy1Image.getHeight() / 2);
                    EnemyManager.enemySpriteB = new Sprite(enemy2Image, enemy2Image.getWidth() / 5, enemy2Image.getHeight() / 2);
                    EnemyManager.enemySpriteC = new Sprite(enemy3Image, enemy3Image.getWidth() / 5, enemy3Image.getHeight() / 2);
                    EnemyManager.enemySpriteD = new Sprite(enemy4Image, enemy4Image.getWidth() / 5, enemy4Image.getHeight() / 2);
                    EnemySpawner.bulletSprite = new Sprite(itemContainerImage);
                    EnemySpawner.enemySprite = new Sprite(itemImage);
                    EnemySpawner.explosionSprite = new Sprite(item2Image);

                    HitEffects.init(2, 3, fireballImage);

                    patternImage = Image.createImage("/menu/pattern.png");

                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            } else if (screenState == statePauseMenu) {

                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");
                    boxImage = Image.createImage("/menu/box.png");
                    patternImage = Image.createImage("/menu/pattern.png");

                    menuArrowImage = Image.createImage("/menu/flecha.png");
                    arrowIcon = Effects.mirrorHorizontal(menuArrowImage);

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

                if (!SoundManager.musicStarted) {
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte) 1);
                }

            } else if (screenState == stateQuitStage) {

                try {
                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");
                    patternImage = Image.createImage("/menu/pattern.png");
                    boxImage = Image.createImage("/menu/box.png");

                    backgroundInterfaceImage = Image.createImage("/background_interface.png");
                    backgroundScaled = Effects.mirrorHorizontal(backgroundInterfaceImage);
                    backgroundTiled = Effects.mirrorVertical(backgroundInterfaceImage);
                    interfaceBackground = Effects.mirrorHorizontal(backgroundTiled);

                    arrowImage = Image.createImage("/menu/flecha.png");
                    arrowSprite = new Sprite(arrowImage);

                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            } else if (screenState == stateGameOver) {

                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    arrowImage = Image.createImage("/menu/flecha.png");
                    arrowSprite = new Sprite(arrowImage);

                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");
                    patternImage = Image.createImage("/menu/pattern.png");
                    boxImage = Image.createImage("/menu/box.png");

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

                if (!SoundManager.musicStarted) {
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte) 0);
                }
            } else if (screenState == stateEnding) {

                try {

                    // The ending text window keeps a 60-pixel bottom margin.
                    ScrollText.bottomMargin = 60;
                    GameText.releaseStrings();

                    GameText.loadStrings(screenState);

                    backButtonImage = Image.createImage("/back_button.png");

                    // Worlds 7 to 10 each have their own ending picture and story; any other world
                    // sets up no text.
                    if (worldIndex == 7) {
                        endingImage = Image.createImage("/final/ending1.png");
                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416, 120 - scrollHeight, 1, 3, 7, 10);

                        ScrollText.setText(GameText.endingStory[0][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    } else if (worldIndex == 8) {

                        endingImage = Image.createImage("/final/ending2.png");

                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416, 120 - scrollHeight, 1, 3, 7, 10);
                        ScrollText.setText(GameText.endingStory[1][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    } else if (worldIndex == 9) {

                        endingImage = Image.createImage("/final/ending3.png");

                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416, 120 - scrollHeight, 1, 3, 7, 10);
                        ScrollText.setText(GameText.endingStory[2][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    } else if (worldIndex == 10) {

                        endingImage = Image.createImage("/final/ending4.png");
                        ScrollText.setup(0xFF0000, 0xFFFFFF, 0xD4B06A, 416, 120 - scrollHeight, 1, 3, 7, 10);

                        ScrollText.setText(GameText.endingStory[3][GameConfig.startLevel], 0);
                        ScrollText.startAutoScroll(true, 2);

                    }

                    scrollImage = Image.createImage("/intro/pergamino.png");

                    scrollImageScaled = Effects.rotateImage(scrollImage, 180);
                    scrollShadowImage = Image.createImage("/intro/sombrapergamino.png");
                    okButtonImage = Image.createImage("/ok_button.png");
                    okButtonHeight = okButtonImage.getHeight();

                    scrollHeight = scrollImage.getHeight();

                    System.gc();

                } catch (Exception exception) {

                    exception.printStackTrace();

                }

                // Song 7 loads and plays only if music has not started.
                if (!SoundManager.musicStarted) {
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte) 7);
                    SoundManager.playMusic();
                }
            } else if (screenState == stateExitPrompt) {

                GameText.releaseStrings();
                GameText.loadStrings(screenState);
                System.gc();

            } else if (screenState == stateContinue) {

                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");
                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            } else if (screenState == stateSlider) {

                GameText.releaseStrings();
                GameText.loadStrings(screenState);

            } else if (screenState == stateResults) {

                GameText.releaseStrings();
                GameText.loadStrings(screenState);

                try {

                    patternImage = Image.createImage("/menu/pattern.png");

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            } else if (screenState == stateAudio) {

                try {

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);

                    volumeToolbarImage = Image.createImage("/volume_toolbar.png");
                    soundButtonImage = Image.createImage("/sound_button.png");
                    okButtonImage = Image.createImage("/ok_button.png");
                    backButtonImage = Image.createImage("/back_button.png");
                    backgroundInterfaceImage = Image.createImage("/background_interface.png");
                    backgroundScaled = Effects.mirrorHorizontal(backgroundInterfaceImage);
                    backgroundTiled = Effects.mirrorVertical(backgroundInterfaceImage);
                    interfaceBackground = Effects.mirrorHorizontal(backgroundTiled);
                    patternImage = Image.createImage("/menu/pattern.png");

                    System.gc();

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

                if (!sfxDisabled && !SoundManager.musicStarted) {
                    SoundManager.loadSong((byte) 1);
                }
            } else if (screenState == stateResetToggles) {

                try {

                    backButtonImage = Image.createImage("/back_button.png");
                    backgroundInterfaceImage = Image.createImage("/background_interface.png");
                    backgroundScaled = Effects.mirrorHorizontal(backgroundInterfaceImage);
                    backgroundTiled = Effects.mirrorVertical(backgroundInterfaceImage);
                    interfaceBackground = Effects.mirrorHorizontal(backgroundTiled);

                    menuArrowImage = Image.createImage("/menu/flecha.png");
                    arrowIcon = Effects.mirrorHorizontal(menuArrowImage);

                    GameText.releaseStrings();
                    GameText.loadStrings(screenState);

                } catch (IOException ioexception) {

                    ioexception.printStackTrace();

                }

            }

            // Set even when no branch matched screenState or a load failed, so loading is not
            // tried again until something clears the flag.
            assetsReady = true;

        }
    }

    /**
     * Drops nearly every image and sprite held by this class and by the enemy, hero and effect
     * classes, resets the transition state, runs the garbage collector and clears assetsReady so
     * the next paint loads again. It is called from the sound prompt and when a stage is quit to
     * the main menu.
     */
    private static void releaseAllAssets() {
        GameText.releaseStrings();
        Effects.slideClosing = false;
        Effects.slideSettled = false;
        Effects.wipeDone = false;
        Effects.wipeWidth = 0;
        Effects.screenImage = null;
        Effects.sprite = null;
        Effects.effect = null;
        Effects.rotator = null;
        Effects.scaler = null;
        Effects.currentSprite = null;
        Effects.frameCount = 0;
        ScreenRenderer.fadeTimer = 0;
        ScreenRenderer.leftSlide = 0;
        ScreenRenderer.rightSlide = 0;
        ScreenRenderer.fadeTimer = 0;

        camelotImage = null;
        scrollImage = null;
        scrollImageScaled = null;
        swordArthurImage = null;
        arthurImage = null;
        lancelotImage = null;
        shieldImage = null;
        scrollShadowImage = null;
        excaliburImage = null;
        morganaBackground = null;
        orcImage = null;
        morganaImage = null;
        lizardmanImage = null;
        merlinBackgroundImage = null;
        merlinIntroImage = null;
        merlinHandImage = null;
        fireballIntroImage = null;

        Hero.sprite = null;
        stoneFloorImage = null;
        forwardArrowImage = null;

        okButtonImage = null;
        backButtonImage = null;
        padCircleImage = null;
        padBallImage = null;
        padSprite = null;
        padBallSprite = null;
        pauseButtonImage = null;
        pauseSprite = null;
        attackButtonImage = null;
        attackButtonSprite = null;
        specialAttackButtonImage = null;
        specialAttackSprite = null;
        itemContainerImage = null;
        itemImage = null;
        item2Image = null;
        enemy1Image = null;
        enemy2Image = null;
        enemy3Image = null;
        enemy4Image = null;
        EnemyManager.enemySpriteA = null;
        EnemyManager.enemySpriteC = null;
        EnemyManager.enemySpriteD = null;
        EnemyManager.enemySpriteB = null;

        EnemySpawner.bulletSprite = null;
        EnemySpawner.enemySprite = null;
        EnemySpawner.explosionSprite = null;
        Hero.shadow = null;
        Hero.sprite = null;
        upPanelImage = null;
        thunderSprite = null;
        logoImage = null;
        arrowImage = null;
        arrowSprite = null;
        soundButtonImage = null;
        volumeToolbarImage = null;
        thunderImage = null;

        merlinAnimationImage = null;
        hitImage = null;
        backgroundImage2 = null;
        foregroundImage = null;
        backgroundImage1 = null;
        mapImage = null;

        swordImage = null;
        swordSprite = null;

        camelotImage = null;
        scrollImage = null;
        scrollImageScaled = null;
        arthurImage = null;
        lancelotImage = null;
        shieldImage = null;
        patternImage = null;
        boxImage = null;
        fireballImage = null;
        treeImage = null;
        lakeImage = null;
        cloudImage = null;
        titleImage = null;
        shadowImage = null;
        backgroundInterfaceImage = null;
        backgroundScaled = null;
        interfaceBackground = null;
        backgroundTiled = null;
        castleBackImage = null;

        menuArrowImage = null;
        arrowIcon = null;

        System.gc();
        // Key-only devices also lose any held up, down and action flags, so a key held across the
        // switch does not act on the new screen; touch devices keep them.
        if (!hasPointerEvents) {
            animUp = false;
            animDown = false;
            actionPressed = false;
        }

        ScreenRenderer.audioStarted = false;
        assetsReady = false;
    }

    /**
     * Frees the shared menu images. Only stateHelp triggers the release; any other argument
     * just drops the strings.
     */
    private static void releaseMenuAssets(byte state) {
        GameText.releaseStrings();
        if (state == stateHelp) {
            boxImage = null;
            patternImage = null;
            okButtonImage = null;
            backButtonImage = null;
            backgroundInterfaceImage = null;
            backgroundScaled = null;
            interfaceBackground = null;
            backgroundTiled = null;
            soundButtonImage = null;
            volumeToolbarImage = null;

        }

    }

    /**
     * Drops the per-screen images, resets the same transition state as releaseAllAssets and clears
     * assetsReady. The menu backdrop and buttons are dropped only when leaving the game screen, so
     * between menus loadMenuBackdrop and the null checks in loadAssets reuse them.
     */
    public static void releaseAssets() {
        GameText.releaseStrings();

        if (screenState == stateGame) {

            stoneFloorImage = null;
            forwardArrowImage = null;

            okButtonImage = null;
            backButtonImage = null;
            mapImage = null;
            treeImage = null;
            lakeImage = null;
            cloudImage = null;
            titleImage = null;
            shadowImage = null;
            backgroundInterfaceImage = null;
            backgroundScaled = null;
            interfaceBackground = null;
            backgroundTiled = null;
            castleBackImage = null;

            arrowIcon = null;
            menuArrowImage = null;
            boxImage = null;

        }

        Effects.slideClosing = false;
        Effects.slideSettled = false;
        Effects.wipeDone = false;
        Effects.wipeWidth = 0;
        Effects.screenImage = null;
        Effects.sprite = null;
        Effects.effect = null;
        Effects.rotator = null;
        Effects.scaler = null;
        Effects.currentSprite = null;
        Effects.frameCount = 0;
        ScreenRenderer.fadeTimer = 0;
        ScreenRenderer.leftSlide = 0;
        ScreenRenderer.rightSlide = 0;
        ScreenRenderer.fadeTimer = 0;

        camelotImage = null;

        scrollImage = null;
        scrollImageScaled = null;

        swordArthurImage = null;
        arthurImage = null;
        lancelotImage = null;
        shieldImage = null;
        scrollShadowImage = null;
        excaliburImage = null;
        morganaBackground = null;
        orcImage = null;
        morganaImage = null;
        lizardmanImage = null;
        merlinBackgroundImage = null;
        merlinIntroImage = null;
        merlinHandImage = null;
        fireballIntroImage = null;

        padCircleImage = null;
        padBallImage = null;
        padSprite = null;
        padBallSprite = null;
        pauseButtonImage = null;
        pauseSprite = null;
        attackButtonImage = null;
        attackButtonSprite = null;
        specialAttackButtonImage = null;
        specialAttackSprite = null;
        itemContainerImage = null;
        itemImage = null;
        item2Image = null;
        enemy1Image = null;
        enemy2Image = null;
        enemy3Image = null;
        enemy4Image = null;

        upPanelImage = null;
        thunderSprite = null;
        logoImage = null;
        arrowImage = null;
        arrowSprite = null;
        soundButtonImage = null;
        volumeToolbarImage = null;
        thunderImage = null;
        hitImage = null;
        merlinAnimationImage = null;

        backgroundImage2 = null;
        foregroundImage = null;
        backgroundImage1 = null;

        swordImage = null;
        swordSprite = null;

        patternImage = null;

        System.gc();
        if (!hasPointerEvents) {
            animUp = false;
            animDown = false;
            actionPressed = false;
        }

        ScreenRenderer.audioStarted = false;
        assetsReady = false;
    }

    /**
     * Draws the current screen. The paint call that run waits on may itself switch screens, load
     * assets and, on the logo screen, sleep for two seconds.
     */
    public final void paint(Graphics canvas) {

        // Loads the screen's assets lazily, before any drawing.
        if (!assetsReady)
            loadAssets();

        if (screenState == stateLogo) {

            // Each logo paint resets menuSelection and firstLaunch.
            menuSelection = 1;
            firstLaunch = true;

            loadAssets();

            canvas.setColor(255, 255, 255);
            canvas.fillRect(0, 0, 400, 240);
            // Anchor 3 is HCENTER | VCENTER, which centres the logo on the 400 by 240 screen.
            canvas.drawImage(logoImage, 200, 120, 3);

            // logoFrames counts 1, 2, 3; on the third paint the thread sleeps 2000 ms, and the
            // screen switches to the language carousel.
            if (++logoFrames > 2) {
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                    System.out.println("Error de logo");
                }

                releaseAssets();

                screenState = stateLanguage;
                logoFrames = 0;
            }
        } else if (screenState == stateLanguage) {

            // The locale is read again on every paint until skipLocaleDetect is set.
            if (!skipLocaleDetect)
                detectLocale();

            inputEnabled = true;

            if (!assetsReady)
                loadAssets();

            else if (!languageUnset && !skipLocaleDetect) {

                if (firstLaunch) {

                    loadLanguage();

                    firstLaunch = false;
                    releaseAssets();
                    screenState = stateSoundPrompt;
                    loadAssets();
                }

            } else if (languageUnset) {
                ScreenRenderer.drawCarousel(canvas);
            } else {
                ScreenRenderer.drawCarousel(canvas);
            }

        } else if (screenState == stateSoundPrompt) {

            // A switch that left assetsReady false is finished here by releasing and loading
            // before anything is drawn.
            if (!assetsReady) {
                releaseAssets();
                loadAssets();
            } else {

                ScreenRenderer.drawSoundPrompt(canvas);
            }

        } else if (screenState == stateIntro) {

            if (!assetsReady) {

                releaseAssets();
                loadAssets();

            } else {

                if (!inputEnabled)
                    inputEnabled = true;

                try {
                    ScreenRenderer.drawIntroScreen(canvas);
                } catch (Exception e) {
                }
            }

        } else if (screenState == stateMainMenu) {

            // A null title image means the backdrop is missing, so this frame releases and reloads
            // instead of drawing.
            if (titleImage == null) {
                releaseAssets();
                loadAssets();
            } else {
                ScreenRenderer.drawMainMenu(canvas);
            }
        } else if (screenState == stateOptions) {
            ScreenRenderer.drawSettingsMenu(canvas);

        } else if (screenState == stateSettings) {

            ScreenRenderer.drawSoundSettings(canvas);

        } else if (screenState == stateMap) {
            ScreenRenderer.drawBoard(canvas);
        } else if (screenState == stateOptions) {
            ScreenRenderer.drawSettingsMenu(canvas);
        } else if (screenState == stateHelp) {
            ScreenRenderer.drawHelp(canvas);
        } else if (screenState == stateCredits) {
            ScreenRenderer.drawCredits(canvas);
        } else if (screenState == stateResetToggles) {
            ScreenRenderer.drawResetToggles(canvas);
        } else if (screenState == stateExitPrompt) {
            ScreenRenderer.drawExitPrompt(canvas);
        } else if (screenState == stateGame) {

            // Entering gameplay turns input back on.
            if (!inputEnabled)
                inputEnabled = true;

            Camera.paint(canvas);

        } else if (screenState == statePauseMenu) {
            ScreenRenderer.drawPauseMenu(canvas);
        } else if (screenState == stateQuitStage) {
            ScreenRenderer.drawQuitStagePrompt(canvas);
        } else if (screenState == stateContinue) {
            ScreenRenderer.drawContinueMenu(canvas);
        } else if (screenState == stateGameOver) {
            ScreenRenderer.drawGameOverMenu(canvas);
        } else if (screenState == stateEnding) {
            ScreenRenderer.drawEndScreen(canvas);
        } else if (screenState == stateResults) {
            ScreenRenderer.drawResults(canvas);
        } else if (screenState == stateSlider) {
            ScreenRenderer.clearScreen(canvas);
        } else if (screenState == stateAudio) {
            ScreenRenderer.drawPauseSoundSettings(canvas);
        }

        // The banner is drawn over any screen while flushFrame has showLoading set. Anchor 65 is
        // HCENTER | BASELINE, so the text is centred on x 200 with its baseline at y 120, inside a
        // black band from y 90 to 150.
        if (showLoading) {
            canvas.setColor(0, 0, 0);
            canvas.fillRect(0, 90, 400, 60);
            canvas.setColor(255, 255, 255);
            switch (GameConfig.startLevel) {
            case 0:
                canvas.drawString("LOADING...", 200, 120, 65);
                break;

            case 1:
                canvas.drawString("CARGANDO...", 200, 120, 65);
                break;

            case 2:
                canvas.drawString("CARREGAMENTO", 200, 120, 65);
                break;

            case 3:
                canvas.drawString("লোড হচ্ছে", 200, 120, 65);
                break;

            case 4:
                canvas.drawString("تحميل", 200, 120, 65);
                break;

            default:
                break;
            }

        }

    }

    // forces an immediate repaint with the loading banner visible
    private void flushFrame() {
        // The flag is raised only for this synchronous repaint, so the banner appears in a single
        // frame while the caller goes on to release and load assets.
        showLoading = true;
        repaint();
        serviceRepaints();
        showLoading = false;
    }

    /**
     * Turns key codes into the shared flags. Digit keys 49 to 57 are Canvas.KEY_NUM1 to KEY_NUM9;
     * 2, 4, 5, 6 and 8 set bellCanceled and fall through to the negative code that shares their
     * flag, so 54 falls into -4 and sets animRight. 1, 3, 7 and 9 set two direction flags for
     * diagonals, and unknown codes do nothing.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {

        case -7:
            bellCanceled = true;
            backPressed = true;
            break;

        case -6:
            softLeftPressed = true;
            bellCanceled = true;
            break;
        // No break, so 53 continues into the -5 case and sets actionPressed.
        case 53:
            bellCanceled = true;
        case -5:
            actionPressed = true;
            break;
        case 54:
            bellCanceled = true;
        case -4:
            animRight = true;
            animLeft = false;
            break;
        case 52:
            bellCanceled = true;
        case -3:
            animLeft = true;
            animRight = false;
            break;
        case 56:
            bellCanceled = true;
        case -2:
            animDown = true;
            animUp = false;
            break;
        case 50:
            bellCanceled = true;
        case -1:
            animUp = true;
            animDown = false;
            break;
        case 49:
            animUp = true;
            animLeft = true;
            animDown = false;
            animRight = false;
            bellCanceled = true;
            break;
        case 51:
            animUp = true;
            animRight = true;
            animDown = false;
            animLeft = false;
            bellCanceled = true;
            break;
        case 55:
            animDown = true;
            animLeft = true;
            animUp = false;
            animRight = false;
            bellCanceled = true;
            break;
        case 57:
            animDown = true;
            animRight = true;
            animUp = false;
            animLeft = false;
            bellCanceled = true;
            break;
        default:
            break;
        }
    }

    /**
     * Clears the flags each key set; releasing -5 leaves bellCanceled as it was.
     */
    protected final void keyReleased(int keyCode) {
        switch (keyCode) {

        case -7:
            backPressed = false;
            bellCanceled = false;
            break;
        case -6:
            softLeftPressed = false;
            bellCanceled = false;
            break;
        case -5:
            actionPressed = false;
            break;
        case -4:
        case 54:
            animRight = false;
            bellCanceled = false;
            break;
        case -3:
        case 52:
            animLeft = false;
            bellCanceled = false;
            break;
        case -2:
        case 56:
            animDown = false;
            bellCanceled = false;
            break;
        case -1:
        case 50:
            animUp = false;
            bellCanceled = false;
            break;
        case 49:
            animUp = false;
            animLeft = false;
            bellCanceled = false;
            break;
        case 51:
            animUp = false;
            animRight = false;
            bellCanceled = false;
            break;
        // The action flag outlives the key release on stateContinue and stateMap, so the loop can
        // still act on it.
        case 53:
            if (screenState != stateContinue && screenState != stateMap) {
                actionPressed = false;
            }
            bellCanceled = false;
            break;
        case 55:
            animDown = false;
            animLeft = false;
            bellCanceled = false;
            break;
        case 57:
            animDown = false;
            animRight = false;
            bellCanceled = false;
            break;
        default:
            break;
        }
    }

    /**
     * Empty, so a held key produces no repeats, and the one-step menus need a fresh press to move
     * again.
     */
    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Flips blinkState only on passes where cycle15 is 0, which with cycleStep 3 means once every
     * five passes; a call on any other pass changes nothing.
     */
    public static void toggleBlink() {
        if (cycle15 == 0) {
            if (blinkState) {
                blinkState = false;
                return;
            }
            if (!blinkState)
                blinkState = true;
        }
    }

    /**
     * Maps the device locale to a language index. For English and Spanish the first two characters
     * decide, so "en-US" gives 0 and "es-MX" gives 1, while Portuguese, Bengali and Arabic need
     * the exact strings "pt-BR", "bn" and "ar". A null or one-character locale marks the language
     * unset; any other locale leaves startLevel and languageUnset untouched.
     */
    private static void detectLocale() {
        languageString = System.getProperty("microedition.locale");
        if ((languageString == null) || (languageString.length() < 2)) {

            languageUnset = true;

            return;
        }
        if ("en".equals(languageString.substring(0, 2))) {

            GameConfig.startLevel = 0;
            languageUnset = false;
            return;

        } else if ("es".equals(languageString.substring(0, 2))) {

            GameConfig.startLevel = 1;
            languageUnset = false;
            return;

        } else if ("pt-BR".equals(languageString)) {

            GameConfig.startLevel = 2;
            languageUnset = false;
            return;

        } else if ("bn".equals(languageString)) {

            GameConfig.startLevel = 3;
            languageUnset = false;
            return;

        } else if ("ar".equals(languageString)) {

            GameConfig.startLevel = 4;
            languageUnset = false;
            return;

        }

    }

    /**
     * An empty, "error" or missing record marks the language unset. The store is closed either
     * way, and an unknown value keeps the current startLevel.
     */
    private static void loadLanguage() {
        // The store is opened with creation allowed, so an absent store reads back as an empty
        // string and counts as unset.
        openLangStore();
        idiomaActual = readLanguage();
        if ((idiomaActual == null) || (idiomaActual.equals("error")) || (idiomaActual.equals(""))) {

            languageUnset = true;
            closeLangStore();

        } else {

            closeLangStore();
            // Names map to indices in the same order as the carousel.
            if (idiomaActual.equals("ingles")) {
                GameConfig.startLevel = 0;
                return;
            }
            if (idiomaActual.equals("espanol")) {
                GameConfig.startLevel = 1;
                return;
            }
            if (idiomaActual.equals("brasil")) {
                GameConfig.startLevel = 2;
                return;
            }
            if (idiomaActual.equals("bengali")) {
                GameConfig.startLevel = 3;
                return;
            }
            if (idiomaActual.equals("arabe")) {
                GameConfig.startLevel = 4;
            }

        }

    }

    /**
     * Opens MERLIN_LANG, creating it if absent; on failure the error is printed and langStore
     * keeps its previous handle.
     */
    private static void openLangStore() {
        try {
            langStore = RecordStore.openRecordStore("MERLIN_LANG", true);

        } catch (RecordStoreException e) {
            System.out.println("Error al abrir el Record Store");

        }

    }

    /**
     * Record 1 is overwritten when any record exists and added otherwise, so the name always sits
     * in the first record. The string is converted with the platform's default encoding.
     */
    private static void writeLanguage(String language) {

        byte[] bytes = language.getBytes();
        try {
            if (langStore.getNumRecords() <= 0)
                langStore.addRecord(bytes, 0, bytes.length);

            else
                langStore.setRecord(1, bytes, 0, bytes.length);

        } catch (RecordStoreException e) {
            System.out.println("Error al insertar registro");

        }

    }

    /**
     * Reads every record and returns the text of the last one. An empty store gives "" and a store
     * error gives "error", and loadLanguage treats both as unset.
     */
    private static String readLanguage() {
        String language = "";

        try {
            for (int i = 1; i <= langStore.getNumRecords(); i++) {

                int size = langStore.getRecordSize(i);

                byte[] record = langStore.getRecord(i);
                language = new String(record, 0, size);
            }
        } catch (RecordStoreException e) {
            System.out.println("Error al leer los registros");
            return "error";
        }
        return language;
    }

    private static void closeLangStore() {
        try {
            langStore.closeRecordStore();

        } catch (RecordStoreException e) {
            System.out.println("Error al cerrar el Record Store");
        }
    }

    /**
     * Deleting fails when the store does not exist or is still open; in that case the store is
     * opened, created if needed, and given the value "error", so a later read counts as unset.
     */
    private static void deleteLangStore() {
        try {
            RecordStore.deleteRecordStore("MERLIN_LANG");

        } catch (RecordStoreException e) {
            openLangStore();
            writeLanguage("error");
            closeLangStore();
            System.out.println("Error al eliminar el Record Store");

        }
    }

    /**
     * Each of the first characters of the saved string becomes a level flag by its character code,
     * so a character with code 1 gives flag 1 while the digit '1' would give 49. The string must
     * have at least as many characters as levelUnlockFlags has entries.
     */
    public static void loadSavedGame() {
        openSaveStore();
        datosGuardados = readSaveData();
        if ((datosGuardados == null) || (datosGuardados.equals("error")) || (datosGuardados.equals(""))) {

            // When there is no data the store stays open here; loadAssets closes it when
            // hasSavedGame is false.
            hasSavedGame = false;

        } else {

            hasSavedGame = true;
            closeSaveStore();
            for (int i = 0; i < levelUnlockFlags.length; i++) {
                levelUnlockFlags[i] = ((byte) datosGuardados.charAt(i));

            }

        }

    }

    private static void openSaveStore() {
        try {
            // Opens MERLIN_SAVEGAME, creating it if absent.
            saveStore = RecordStore.openRecordStore("MERLIN_SAVEGAME", true);

        } catch (RecordStoreException e) {
            System.out.println("Error al abrir el Record Store");

        }

    }

    /**
     * Writes the string as the first record, adding it if the store is empty. saveStore must be
     * open; a closed store raises a RecordStoreException, which is caught and printed.
     */
    public static void saveGame(String data) {
        byte[] bytes = data.getBytes();
        try {
            if (saveStore.getNumRecords() <= 0)
                saveStore.addRecord(bytes, 0, bytes.length);
            else
                saveStore.setRecord(1, bytes, 0, bytes.length);

        } catch (RecordStoreException e) {
            System.out.println("Error al insertar registro");

        }

    }

    /**
     * Follows the same rule as readLanguage: the last record wins, an empty store gives "" and a
     * failure gives "error".
     */
    private static String readSaveData() {
        String data = "";

        try {
            for (int i = 1; i <= saveStore.getNumRecords(); i++) {

                int size = saveStore.getRecordSize(i);

                byte[] record = saveStore.getRecord(i);

                data = new String(record, 0, size);

            }

        } catch (RecordStoreException e) {
            System.out.println("Error al leer los registros");
            return "error";
        }
        return data;
    }

    public static void closeSaveStore() {
        try {
            saveStore.closeRecordStore();

        } catch (RecordStoreException e) {
            System.out.println("Error al cerrar el Record Store");

        }

    }

    /**
     * Same fallback as deleteLangStore: a failed delete leaves the value "error", which
     * loadSavedGame treats as no saved game.
     */
    public static void deleteSaveGame() {
        try {
            RecordStore.deleteRecordStore("MERLIN_SAVEGAME");

        } catch (RecordStoreException e) {
            openSaveStore();
            saveGame("error");
            closeSaveStore();
            System.out.println("Error al eliminar el Record Store");

        }

    }

    /**
     * When the canvas is hidden, the music pauses, and a running game receives the back code,
     * which pauses it on the next input pass.
     */
    public final void hideNotify() {
        SoundManager.pauseMusic();
        if (screenState == stateGame)
            keyPressed(-7);

    }

    /**
     * On return, music resumes except on the pause menu, ending and game screens.
     */
    public final void showNotify() {
        if ((screenState != MerlinCanvas.statePauseMenu) && (screenState != MerlinCanvas.stateEnding)
                && (screenState != MerlinCanvas.stateGame)) {
            SoundManager.playMusic();
        }
    }

    /**
     * A new press records its start point for the button and pad tests and resets the drag count.
     */
    protected final void pointerPressed(int x, int y) {
        ++this.pressCount;
        pointerState = 2;
        touchX = x;
        touchY = y;
        pointerDragFrames = 0;
        pressX = touchX;
        pressY = touchY;
    }

    /**
     * Drags move only the touch point; pressX and pressY keep the point where the press started.
     */
    protected final void pointerDragged(int x, int y) {
        pointerState = 3;
        touchX = x;
        touchY = y;
        ++pointerDragFrames;
    }

    /**
     * Moves the touch point to (-100, -100), outside every rectangle, and marks the pointer idle.
     */
    private static void resetTouch() {
        touchX = -100;
        touchY = -100;
        pointerState = 0;
    }

    /**
     * Moves the press point to (-500, -500), far enough that even the pad's 55-pixel margin cannot
     * reach it.
     */
    private static void clearPress() {
        pressX = -500;
        pressY = -500;
        pointerState = 0;
    }

    /**
     * A release clears every direction and confirm flag so touch-held movement stops, and
     * pointerState 1 lets run clear touchConsumed.
     */
    protected final void pointerReleased(int x, int y) {
        pointerState = 1;
        touchX = x;
        touchY = y;
        pointerDragFrames = 0;
        animRight = false;
        animLeft = false;
        animUp = false;
        animDown = false;
        actionPressed = false;
        softLeftPressed = false;
    }

    // a touch counts once until the pointer is released
    private static boolean touchInRect(int left, int top, int right, int bottom) {

        // Accepts only a press or drag strictly inside the bounds, so (0, 67, 400, 97) takes x 1
        // to 399 and y 68 to 96. A hit sets pointerState to 0, pointerDragFrames to 5 and
        // touchConsumed, so later tests fail until the pointer is released.
        boolean hit = false;

        hit = (((pointerState == 2) || (pointerState == 3)) && (hasPointerEvents) && (touchX > left)
                && (touchX < right) && (touchY > top) && (touchY < bottom) && (!touchConsumed));

        if (hit) {

            pointerState = 0;
            pointerDragFrames = 5;
            touchConsumed = true;
        }

        return hit;

    }

    /**
     * Tests the bottom-left corner the size of the image, so a 60 by 30 image takes x 1 to 59 and
     * y 211 to 239, then resets the touch point on a hit.
     */
    private static boolean touchLeftButton(Image button) {
        boolean hit = false;

        if (touchInRect(0, 240 - button.getHeight(), button.getWidth(), 240)) {
            hit = true;
            resetTouch();

        }
        return hit;
    }

    /**
     * Same test at the bottom-right corner, starting at x 400 minus the image width.
     */
    private static boolean touchRightButton(Image button) {
        boolean hit = false;
        if (touchInRect(400 - button.getWidth(), 240 - button.getHeight(), 400, 240)) {
            hit = true;
            resetTouch();
        }

        return hit;

    }

    /**
     * True while the pointer is not released and the press point lies within the pad's box widened
     * by 55 pixels on each side; with a 100-pixel pad centred at x 77, pressX from -28 to 182
     * counts.
     */
    public static boolean isTouchOnPad() {

        if ((!hasPointerEvents) || (pointerState == 1) || (padSprite == null) || (pressX + 55 < padSprite.getRefPixelX() - (padSprite.getWidth() >> 1))
                || (pressX - 55 > padSprite.getRefPixelX() + (padSprite.getWidth() >> 1))
                || (pressY + 55 < padSprite.getRefPixelY() - (padSprite.getHeight() >> 1))
                || (pressY - 55 > padSprite.getRefPixelY() + (padSprite.getHeight() >> 1)))
        {
            return false;
        }
        return true;
    }

    /**
     * Same box test, but it also needs fewer than 5 drag events, so a press that moved, or was
     * consumed by touchInRect, is not a tap.
     */
    public static boolean isTapOnPad() {

        if ((!hasPointerEvents) || (padSprite == null) || (pointerState == 1) || (pressX + 55 < padSprite.getRefPixelX() - (padSprite.getWidth() >> 1))
                || (pressX - 55 > padSprite.getRefPixelX() + (padSprite.getWidth() >> 1))
                || (pressY + 55 < padSprite.getRefPixelY() - (padSprite.getHeight() >> 1))
                || (pressY - 55 > padSprite.getRefPixelY() + (padSprite.getHeight() >> 1))
                || (pointerDragFrames >= 5)) {
            return false;
        }
        return true;
    }

    /**
     * Inclusive box test around the sprite's reference pixel, using the press point. It holds in
     * every pointer state except released, so an old press still matches until clearPress moves
     * the point away.
     */
    private static boolean isPressOnSprite(Sprite sprite) {

        if ((pointerState != 1) && (sprite != null) && (pressX >= sprite.getRefPixelX() - (sprite.getWidth() >> 1))
                && (pressX <= sprite.getRefPixelX() + (sprite.getWidth() >> 1))
                && (pressY >= sprite.getRefPixelY() - (sprite.getHeight() >> 1))
                && (pressY <= sprite.getRefPixelY() + (sprite.getHeight() >> 1))) {
            return true;
        }
        return false;
    }

}
