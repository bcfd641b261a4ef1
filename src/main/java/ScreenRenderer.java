/*
 * Draws the menu, prompt, intro, map, results and ending screens onto a 400 by 240 area, and
 * through advanceScreen moves the screen state machine forward after input. State is shared
 * through static fields: MerlinCanvas holds screenState, menuSelection, the input flags, the
 * images and the row positions that updateLayout slides in, and GameConfig.startLevel picks the
 * column of each GameText table so labels follow the chosen language. A screen change usually sets
 * screenState, clears positionsInitialized so the next draw restarts the slide-in, then releases
 * and reloads assets. Map progress is levelUnlockFlags, one byte per node, which drawBoard paints,
 * applyRouteChoice advances and saves, and the new-game paths reset.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Handles rendering of all non-gameplay screens (menus, splash screens, intro sequence, ending screen, pause menu, options, dialogs) and screen transitions.
 */
public final class ScreenRenderer
{
    /**
     * When false, the next updateLayout call puts the sliding rows back at their off-screen start
     * positions and turns input off; advanceScreen clears it on most screen changes, so each menu
     * slides in afresh when it opens.
     */
    public static boolean    positionsInitialized  = false;
    /**
     * On the continue screen, true replaces the continue and new-game rows with the new-game
     * confirmation (a wrapped message plus rows 2 and 5). advanceScreen sets it when row 1 is
     * chosen, and clears it on back, on choosing row 0 inside the confirmation, and when the main
     * menu's first item is selected.
     */
    public static boolean    subScreenActive  = false;

    /**
     * Number shown on the results screen: drawResults raises it by one per frame until it reaches
     * Hero.maxCombo, and advanceScreen can jump it straight there. Its range also picks the size
     * argument used to draw it: up to 19, 20 to 39, or 40 and above.
     */
    public static short      displayCount           = 0;
    /**
     * These flags reveal the results rows in order: countdownDone once the count-up ends, then
     * scoreShown, then summaryShown. drawResults sets each one right after drawing the row gated
     * by the one before, so all three turn true in the same frame; advanceScreen leaves the
     * results screen only once summaryShown is true.
     */
    public static boolean    summaryShown           = false;
    public static boolean    countdownDone              = false;
    public static boolean    scoreShown          = false;

    /**
     * Vertical offset added to the map cursor's y, so larger values move the sword down; it starts
     * at 0 and is advanced in drawBoard only while cursorActive is true.
     */
    private static int       bounceOffset;
    /**
     * Passed to drawArrow as the corner offset of each path band, so every triangle corner sits 2
     * px off the line's end point on both axes.
     */
    private static int       lineWidth          = 2;
    /**
     * While true, drawBoard draws the bouncing sword over the current node. drawBoard clears it
     * one second into the cleared-stage sequence, and applyRouteChoice sets it again once a route
     * has been chosen.
     */
    private static boolean   cursorActive      = true;

    /**
     * Packed RGB value for setColor. drawBoard uses it for a path that leads down to the lower
     * node in the next column, once the start node is cleared (3) and the end node is 1 or 3.
     */
    private static int       highlightColor  = 14745600;
    /**
     * Packed RGB value that fills the whole menu background in drawBackground and also colours
     * drawBoard's paths that lead up to the higher node in the next column.
     */
    private static int       backgroundColor  = 9757439;
    /**
     * Recomputed on every non-intro drawBoard frame: true while the cleared-stage dialog
     * conditions hold, false otherwise. advanceScreen reads it to choose between leaving the map,
     * applying a route and starting a stage.
     */
    public static boolean    holdActive   = false;
    /**
     * While true on the map, drawBoard skips the nodes, paths and cursor and, on world 1 after the
     * wipe, shows the opening dialog. The first soft-left or action press in advanceScreen clears
     * it; starting a new game or finishing the ending sets it again.
     */
    public static boolean    introMode = true;
    /**
     * Guards the one-time row-offset setup at the top of drawMainMenu; nothing in this class
     * clears it again.
     */
    private static boolean   initialized =   false;
    /**
     * Y centre line of the language carousel, refreshed on every drawCarousel call from the header
     * image height, or 120 while that image is null.
     */
    private static int       titleBarHeight;

    private static byte      spareByte1 = 0;
    private static byte      spareByte2 = 0;
    private static byte      spareByte3 = 0;
    private static byte      spareByte4 = 0;
    /**
     * Upward shift for the effects row and the volume label of drawSoundSettings in pointer mode.
     * It is 0 until drawMainMenu first runs and 25 after that.
     */
    private static byte      rowOffset = 0;

    private static byte      spareByte5 = 0;
    private static byte      spareByte6 = 0;
    /**
     * Downward shift for the volume label in drawPauseSoundSettings' pointer mode; 0 until
     * drawMainMenu first runs, then 10.
     */
    private static byte      extraRowOffset = 0;
    private static byte      spareByte7 = 0;
    /**
     * Selects which of the four intro scenes (0 to 3) drawIntroScreen draws; scenes 1 to 3 also
     * need their key image loaded, and any other value leaves only the black fill and the corner
     * labels.
     */
    public static byte      introStage;
    /**
     * Slide distances in pixels for intro characters. Each grows by 3 per frame, and because its
     * limit is checked before the step it can end up to 2 px past the image size it is compared
     * with. In scene 3 rightSlide is the hand's upward rise rather than a horizontal move.
     */
    public static int        leftSlide;
    public static int        rightSlide;
    /**
     * Slide distance for the sword figure in intro scene 0; it grows by 4 per frame while it is
     * below 200 minus that image's width.
     */
    private static int       rightSlideFar;
    /**
     * Intro and ending frame counter: it rises by 3 per settled frame while below 50, so starting
     * from 0 it stops at 51 after 17 frames. Scenes 2 and 3 start their character slides only once
     * it has reached 50.
     */
    public static byte       fadeTimer;
    /**
     * While false, each settled intro or ending frame calls ScrollText.autoScroll. advanceScreen
     * sets it when the player scrolls the ending text up or down, which stops the automatic
     * scrolling, and clears it when leaving the ending.
     */
    public static boolean    audioStarted;
    /**
     * Keeps drawResults to a single System.gc call, made on its first frame.
     */
    public static boolean    gcRequested;
    /**
     * Set by drawBoard once the cleared-stage sequence has run for more than one second.
     */
    public static boolean    timeUp     = false;

    /**
     * Applies the player's route choice after a cleared stage; advanceScreen calls it on the map
     * when holdActive is true and back or soft-left is pressed. The first switch turns the pressed
     * key into stageProgress (0 or unusedFlag), the second moves worldIndex to one of two
     * successor worlds and marks that node 1 in levelUnlockFlags, and the flags are then written
     * to the save store. Example: randomSlot 4 with back gives stageProgress 0, so worldIndex 2
     * becomes 4 and levelUnlockFlags[3] becomes 1.
     */
    private static void applyRouteChoice() {
        // Clearing stageCleared and wipeDone makes drawBoard's dialog condition false, so
        // holdActive drops on the next frame; clearing fadeComplete keeps advanceScreen from
        // starting a stage until the effect sets it again.
        Hero.stageCleared = false;
        cursorActive = true;
        Effects.wipeDone = false;
        Effects.fadeComplete = false;

        // Process stage completion result
        switch (MerlinCanvas.randomSlot) {
            // Slots 1, 2, 3, 9, 13, 16 and 18 map back to unusedFlag and soft-left to 0; slots 4
            // to 8, 10 to 12, 14, 15, 17 and 19 swap the two. Back is tested first, so it wins if
            // both flags are set, and with neither pressed, or a slot outside 1 to 19,
            // stageProgress keeps its old value.
            case 1:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 2:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 3:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 4:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 5:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 6:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 7:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 8:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 9:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 10:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 11:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 12:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 13:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 14:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 15:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 16:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 17:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

            case 18:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = 0;
                }
                break;

            case 19:
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.stageProgress = 0;
                } else if (MerlinCanvas.softLeftPressed) {
                    MerlinCanvas.stageProgress = MerlinCanvas.unusedFlag;
                }
                break;

        }

        // Mark next level as unlocked based on stage result
        switch (MerlinCanvas.worldIndex) {
            // Each world's two successors match the two paths drawn from its node in drawBoard: 1
            // to 2 or 3, 2 to 4 or 5, 3 to 5 or 6, 4 to 7 or 8, 5 to 8 or 9, 6 to 9 or 10.
            // worldIndex is assigned first, so the flag index uses the new world; for example
            // world 3 with stageProgress 0 sets levelUnlockFlags[4]. Worlds 7 to 10, or a
            // stageProgress matching neither value, change nothing.
            case 1:
                if (MerlinCanvas.stageProgress == 0) {
                    MerlinCanvas.worldIndex = 2;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                } else if (MerlinCanvas.stageProgress ==  MerlinCanvas.unusedFlag) {
                    MerlinCanvas.worldIndex = 3;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                }
                break;

            case 2:
                if (MerlinCanvas.stageProgress == 0) {
                    MerlinCanvas.worldIndex = 4;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                } else if (MerlinCanvas.stageProgress == MerlinCanvas.unusedFlag) {
                    MerlinCanvas.worldIndex = 5;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                }
                break;

            case 3:
                if (MerlinCanvas.stageProgress == 0) {
                    MerlinCanvas.worldIndex = 5;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                } else if (MerlinCanvas.stageProgress == MerlinCanvas.unusedFlag) {
                    MerlinCanvas.worldIndex = 6;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                }
                break;

            case 4:
                if (MerlinCanvas.stageProgress == 0) {
                    MerlinCanvas.worldIndex = 7;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                } else if (MerlinCanvas.stageProgress == MerlinCanvas.unusedFlag) {
                    MerlinCanvas.worldIndex = 8;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                }
                break;

            case 5:
                if (MerlinCanvas.stageProgress == 0) {
                    MerlinCanvas.worldIndex = 8;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                } else if (MerlinCanvas.stageProgress == MerlinCanvas.unusedFlag) {
                    MerlinCanvas.worldIndex = 9;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                }
                break;

            case 6:
                if (MerlinCanvas.stageProgress == 0) {
                    MerlinCanvas.worldIndex = 9;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                } else if (MerlinCanvas.stageProgress == MerlinCanvas.unusedFlag) {
                    MerlinCanvas.worldIndex = 10;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 0x01;
                }
                break;

        }

        // Reset input state
        MerlinCanvas.backPressed = false;
        MerlinCanvas.softLeftPressed = false;
        MerlinCanvas.actionPressed = false;

        // Persist unlock flags to store
        MerlinCanvas.deleteSaveGame();
        MerlinCanvas.loadSavedGame();
        // new String(byte[]) decodes the flags with the platform default encoding; the flag values
        // set in this class (1, 2 and 3) are single ASCII bytes, so each flag becomes one
        // character of the saved string.
        final String saveData = new String(MerlinCanvas.levelUnlockFlags);
        MerlinCanvas.saveGame(saveData);
        MerlinCanvas.closeSaveStore();

        // Overwrites the route value once it has been applied, so it no longer equals 0 when the
        // next route choice runs.
        MerlinCanvas.stageProgress = 111;

    }

    /** Draw the main menu with title image, box, and selectable menu items. */
    public static void drawMainMenu(final Graphics graphics) {
        // rowOffset and extraRowOffset are set only here, so the sound settings screens use
        // offsets of 0 if they are drawn before the main menu has run once.
        if (!ScreenRenderer.initialized) {
            ScreenRenderer.rowOffset = 25;
            ScreenRenderer.extraRowOffset = 10;
            ScreenRenderer.initialized = true;
        }
        // updateLayout runs before any drawing so every element below uses this frame's slide
        // positions; drawBackground also advances the clouds and the title drop.
        updateLayout();
        drawBackground(graphics);
        // Anchor 17 is HCENTER | TOP, so the title is centred on x 200 with its top at titleY,
        // which drawBackground moves down towards 0.
        graphics.drawImage(MerlinCanvas.titleImage, 200, MerlinCanvas.titleY, 17);
        // The box is centred (anchor 3, HCENTER | VCENTER) on offsetX, which slides in from 692 to
        // 200, so box and label enter from the right together.
        graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 208, 3);
        if (!MerlinCanvas.hasPointerEvents) {
            // The OK button is anchored BOTTOM | LEFT at mapHeight, which climbs from -200 to 0,
            // so it slides in from the left; it is drawn only on devices without pointer events.
            graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
        }
        // Only the selected item's label is shown. The right arrow (anchor 10, VCENTER | RIGHT,
        // right edge at offsetX + 200) appears unless the last item 4 is selected, and the left
        // arrow (anchor 6, VCENTER | LEFT) unless the first item 0 is, so each arrow marks a
        // direction with more items. A selection outside 0 to 4 draws no label.
        if (MerlinCanvas.menuSelection == 0) {
            TextRenderer.draw(graphics, 2, GameText.mainMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 208, 0x03, 0xFFFFFFFF);
            graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX + 200, 208, 10);
        } else if (MerlinCanvas.menuSelection == 1) {
            TextRenderer.draw(graphics, 2, GameText.mainMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 208, 0x03, 0xFFFFFFFF);
            graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX + 200, 208, 10);
            graphics.drawImage(MerlinCanvas.menuArrowImage, MerlinCanvas.offsetX - 200, 208, 6);
        } else if (MerlinCanvas.menuSelection == 2) {
            TextRenderer.draw(graphics, 2, GameText.mainMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 208, 0x03, 0xFFFFFFFF);
            graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX + 200, 208, 10);
            graphics.drawImage(MerlinCanvas.menuArrowImage, MerlinCanvas.offsetX - 200, 208, 6);
        } else if (MerlinCanvas.menuSelection == 3) {
            TextRenderer.draw(graphics, 2, GameText.mainMenuLabels[3][GameConfig.startLevel], MerlinCanvas.offsetX, 208, 0x03, 0xFFFFFFFF);
            graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX + 200, 208, 10);
            graphics.drawImage(MerlinCanvas.menuArrowImage, MerlinCanvas.offsetX - 200, 208, 6);
        } else if (MerlinCanvas.menuSelection == 4) {
            TextRenderer.draw(graphics, 2, GameText.mainMenuLabels[4][GameConfig.startLevel], MerlinCanvas.offsetX, 208, 0x03, 0xFFFFFFFF);
            graphics.drawImage(MerlinCanvas.menuArrowImage, MerlinCanvas.offsetX - 200, 208, 6);
        }
    }

    /** Draw the settings screen. */
    public static void drawSettingsMenu(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        // The back button is anchored BOTTOM | RIGHT at playerX, which slides from 600 to 400, so
        // it enters from beyond the right edge.
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
            if (MerlinCanvas.menuSelection == 0) {
                // x = offsetX - 160 - icon width with anchor 6 (VCENTER | LEFT) puts the icon's
                // right edge 160 px left of the row centre; the two rows sit at y 82 and 150.
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 82, 6);
            } else {
                if (MerlinCanvas.menuSelection != 1) return;
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 150, 6);
            }
        }
        TextRenderer.draw(graphics, 2, GameText.optionsMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 2, GameText.optionsMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
    }

    /** Draw the help screen with scrolling text. */
    public static void drawHelp(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        // The help text starts 180 px left of offsetX at y 34, so it slides in along with the
        // header.
        ScrollText.render(graphics, MerlinCanvas.offsetX - 180, 34, false);
    }

    /** Draw the exit confirmation menu. */
    public static void drawExitPrompt(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        // On key devices the arrow marks row 1 (y 82) or row 2 (y 150); advanceScreen enters this
        // screen with selection 1. With pointer events all three lines are drawn, with no buttons
        // and no arrow.
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
            graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
            if (MerlinCanvas.menuSelection == 1) {
                TextRenderer.draw(graphics, 0, GameText.exitPrompt[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 82, 6);
                TextRenderer.draw(graphics, 2, GameText.exitPrompt[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.exitPrompt[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 2) {
                TextRenderer.draw(graphics, 0, GameText.exitPrompt[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 150, 6);
                TextRenderer.draw(graphics, 2, GameText.exitPrompt[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.exitPrompt[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
            }
        } else {
            TextRenderer.draw(graphics, 0, GameText.exitPrompt[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.exitPrompt[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.exitPrompt[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
            return;
        }
        return;
    }

    /** Draw the credits screen. */
    public static void drawCredits(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        TextRenderer.draw(graphics, 0, GameText.creditsText[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 0, GameText.creditsText[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 0, GameText.creditsText[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 0x03, 0xFFFFFFFF);
        // For startLevel 3 and above the fourth line is a fixed literal rather than
        // creditsText[3].
        if (GameConfig.startLevel >= 3) {
            TextRenderer.draw(graphics, 0, "\u00a9 2014", MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
        } else {
            TextRenderer.draw(graphics, 0, GameText.creditsText[3][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
        }
    }

    /** Draw the language picker carousel. */
    public static void drawCarousel(final Graphics graphics) {
        // Copying menuSelection into startLevel on every frame makes the header, labels and names
        // switch language live as the selection moves; advanceScreen opens this screen with
        // menuSelection equal to the current startLevel, so it starts on the current language.
        GameConfig.startLevel = MerlinCanvas.menuSelection;
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        // titleBarHeight is the y of the language name, and both arrows are centred on it using
        // half of arrowSprite's height.
        if (MerlinCanvas.backgroundInterfaceImage != null) {
            ScreenRenderer.titleBarHeight = MerlinCanvas.backgroundInterfaceImage.getHeight();
        } else {
            ScreenRenderer.titleBarHeight = 120;
        }
        // Transform 0 is Sprite.TRANS_NONE and 2 is Sprite.TRANS_MIRROR, so the left arrow ends
        // 160 px left of centre and a mirrored copy starts 160 px right of it.
        MerlinCanvas.arrowSprite.setTransform(0);
        MerlinCanvas.arrowSprite.setPosition(MerlinCanvas.offsetX - 160  - MerlinCanvas.arrowSprite.getWidth(), ScreenRenderer.titleBarHeight - (MerlinCanvas.arrowSprite.getHeight()>>1));
        MerlinCanvas.arrowSprite2.setTransform(2);
        MerlinCanvas.arrowSprite2.setPosition(MerlinCanvas.offsetX + 160, ScreenRenderer.titleBarHeight - (MerlinCanvas.arrowSprite.getHeight()>>1));
        // The left arrow is hidden at index 0 and the right one at index 4. At index 2 the right
        // arrow needs either shaping flag, and at index 3 it needs arabicShapingSupported, so a
        // further entry is offered only when that flag check passes.
        if (MerlinCanvas.menuSelection == 0) {
            TextRenderer.draw(graphics, 2, GameText.languageNames[0], MerlinCanvas.offsetX, ScreenRenderer.titleBarHeight, 0x03, 0xFFFFFFFF);
            MerlinCanvas.arrowSprite2.paint(graphics);
        } else if (MerlinCanvas.menuSelection == 1) {
            TextRenderer.draw(graphics, 2, GameText.languageNames[1], MerlinCanvas.offsetX, ScreenRenderer.titleBarHeight, 0x03, 0xFFFFFFFF);
            MerlinCanvas.arrowSprite.paint(graphics);
            MerlinCanvas.arrowSprite2.paint(graphics);
        } else if (MerlinCanvas.menuSelection == 2) {
            TextRenderer.draw(graphics, 2, GameText.languageNames[2], MerlinCanvas.offsetX, ScreenRenderer.titleBarHeight, 0x03, 0xFFFFFFFF);
            MerlinCanvas.arrowSprite.paint(graphics);
            if (TextRenderer.arabicShapingSupported || TextRenderer.bengaliShapingSupported) {
                MerlinCanvas.arrowSprite2.paint(graphics);
            }
        } else if (MerlinCanvas.menuSelection == 3) {
            TextRenderer.draw(graphics, 2, GameText.languageNames[3], MerlinCanvas.offsetX, ScreenRenderer.titleBarHeight, 0x03, 0xFFFFFFFF);
            MerlinCanvas.arrowSprite.paint(graphics);
            if (TextRenderer.arabicShapingSupported) {
                MerlinCanvas.arrowSprite2.paint(graphics);
            }
        } else if (MerlinCanvas.menuSelection == 4) {
            TextRenderer.draw(graphics, 2, GameText.languageNames[4], MerlinCanvas.offsetX, ScreenRenderer.titleBarHeight, 0x03, 0xFFFFFFFF);
            MerlinCanvas.arrowSprite.paint(graphics);
        }
    }

    /** Draw the prompt that asks whether to turn sound on. */
    public static void drawSoundPrompt(final Graphics graphics) {
        // Without updateLayout this prompt does not slide: everything is placed at fixed x 200
        // over the tiled pattern.
        Effects.tileImage(graphics, MerlinCanvas.patternImage);
        graphics.setColor(0x005DA53A);
        // The banner band follows bannerOffset: it is 15 px tall with 2 px light lines at its top
        // and bottom edges.
        graphics.fillRect(0, 48 - GameConfig.bannerOffset, 400, 15);
        graphics.setColor(0x0075E040);
        graphics.fillRect(0, 48 - GameConfig.bannerOffset, 400, 2);
        graphics.fillRect(0, 48 - GameConfig.bannerOffset + 15, 400, 2);
        TextRenderer.draw(graphics, 0, GameText.soundPrompt[0][GameConfig.startLevel], 200, 48, 0x03, 0xFFFFFFFF);
        // Two boxes centred on x 200 at y 96 and 192 hold the two answers; menuSelection 1 and 2
        // select them.
        graphics.drawImage(MerlinCanvas.boxImage, 200, 96, 3);
        graphics.drawImage(MerlinCanvas.boxImage, 200, 192, 3);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
            if (MerlinCanvas.menuSelection == 1) {
                // One sprite serves as both arrows: it is painted with TRANS_NONE at the right
                // edge, then switched to TRANS_MIRROR and painted again at x 0, both centred on
                // the selected row's y.
                MerlinCanvas.arrowSprite.setTransform(0);
                MerlinCanvas.arrowSprite.setPosition(400  - MerlinCanvas.arrowSprite.getWidth(), 96 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
                MerlinCanvas.arrowSprite.setTransform(2);
                MerlinCanvas.arrowSprite.setPosition(0, 96 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
            } else {
                if (MerlinCanvas.menuSelection != 2) return;
                MerlinCanvas.arrowSprite.setTransform(0);
                MerlinCanvas.arrowSprite.setPosition(400  - MerlinCanvas.arrowSprite.getWidth(), 192 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
                MerlinCanvas.arrowSprite.setTransform(2);
                MerlinCanvas.arrowSprite.setPosition(0, 192 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
            }
        }
        TextRenderer.draw(graphics, 2, GameText.soundPrompt[1][GameConfig.startLevel], 200, 96, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 2, GameText.soundPrompt[2][GameConfig.startLevel], 200, 192, 0x03, 0xFFFFFFFF);
    }

    /** Draw the sound settings: the on/off boxes and the volume bar. */
    public static void drawSoundSettings(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
            // On key devices the row matching menuSelection (1 to 3) is drawn with 2 as the second
            // argument and the others with 1; with selections 2 and 3 the music row label is
            // skipped while sfxDisabled is true.
            if (MerlinCanvas.menuSelection == 1) {
                TextRenderer.draw(graphics, 2, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 2) {
                if (!MerlinCanvas.sfxDisabled) {
                    TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
                }
                TextRenderer.draw(graphics, 2, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 3) {
                if (!MerlinCanvas.sfxDisabled) {
                    TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
                }
                TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            }
        } else {
            // In pointer mode the effects row and the volume label are lifted by rowOffset, which
            // is 25 once drawMainMenu has run.
            if (!MerlinCanvas.sfxDisabled) {
                TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
            }
            TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116 - ScreenRenderer.rowOffset, 65, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.soundSettingsLabels[3][GameConfig.startLevel], MerlinCanvas.offsetX, 184 - ScreenRenderer.rowOffset, 65, 0xFFFFFFFF);
        }
        // Each toggle is a rectangle, green for on and red for off, filled behind the button image
        // from y 53 and 5 px shorter than the image; the image is then drawn on top, anchored TOP
        // | LEFT at the same corner. The music toggle is skipped while sfxDisabled is true.
        if (!MerlinCanvas.sfxDisabled) {
            if (SoundManager.soundOn) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 53, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
            } else {
                graphics.setColor(255, 0, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 53, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
            }
            graphics.drawImage(MerlinCanvas.soundButtonImage, MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 53, 20);
        }
        if (SoundManager.fxEnabled) {
            graphics.setColor(0, 255, 0);
            // The effects toggle sits at y 121 - rowOffset, the same shift that is applied to its
            // pointer-mode label.
            graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 121 - ScreenRenderer.rowOffset, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
        } else {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 121 - ScreenRenderer.rowOffset, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
        }
        graphics.drawImage(MerlinCanvas.soundButtonImage, MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 121 - ScreenRenderer.rowOffset, 20);
        // The volume fill is bottom-aligned with the bar drawn at y 184 (anchor 36, BOTTOM | LEFT)
        // and covers one, two or three thirds of its width. Integer division rounds down: for a
        // 100 px bar level 1 fills 33, level 2 fills 66 and level 3 the full 100. Level 0 draws no
        // fill.
        if (SoundManager.volumeLevel != 0) {
            if (SoundManager.volumeLevel == 1) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184 - (MerlinCanvas.volumeToolbarImage.getHeight() - 5), MerlinCanvas.volumeToolbarImage.getWidth() / 3, MerlinCanvas.volumeToolbarImage.getHeight() - 5);
            } else if (SoundManager.volumeLevel == 2) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184 - (MerlinCanvas.volumeToolbarImage.getHeight() - 5), (MerlinCanvas.volumeToolbarImage.getWidth() / 3)<<1, MerlinCanvas.volumeToolbarImage.getHeight() - 5);
            } else if (SoundManager.volumeLevel == 3) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184 - (MerlinCanvas.volumeToolbarImage.getHeight() - 5), MerlinCanvas.volumeToolbarImage.getWidth(), MerlinCanvas.volumeToolbarImage.getHeight() - 5);
            }
        }
        graphics.drawImage(MerlinCanvas.volumeToolbarImage, MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184, 36);
    }

    /** Draw the multi-stage animated intro screen. */
    public static void drawIntroScreen(final Graphics graphics) {
        // Each frame starts from a full black fill, so nothing from the previous scene remains on
        // screen.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 400, 240);
        if (ScreenRenderer.introStage == 0) {
            // Scene 0: the shield countdown runs first; the characters, the fade and the
            // auto-scroll start only after Effects.slideSettled becomes true.
            Effects.drawSpriteCountdown(graphics, MerlinCanvas.shieldImage, (byte)10, 200, 120, 33);
            if (Effects.slideSettled) {
                if (ScreenRenderer.fadeTimer < 50) {
                    ScreenRenderer.fadeTimer += 3;
                }
                if (!ScreenRenderer.audioStarted) {
                    ScrollText.autoScroll();
                }
                Effects.drawFade(graphics, MerlinCanvas.camelotImage, 0, 0, false, 0);
                // Lancelot is anchored BOTTOM | RIGHT at x rightSlide, so it enters from the left
                // edge; Arthur is anchored BOTTOM | LEFT at 400 - leftSlide, so it enters from the
                // right. Both stand on y 120.
                graphics.drawImage(MerlinCanvas.lancelotImage, ScreenRenderer.rightSlide, 120, 40);
                graphics.drawImage(MerlinCanvas.arthurImage, 400 - ScreenRenderer.leftSlide, 120, 36);
                graphics.drawImage(MerlinCanvas.swordArthurImage, 400 - ScreenRenderer.rightSlideFar, 120, 36);
                // The two slide in turn: Arthur moves until leftSlide reaches its width, and only
                // then does Lancelot move. With a 60 px Arthur that takes 20 frames of 3 px. The
                // sword figure moves at the same time, 4 px per frame.
                if (ScreenRenderer.leftSlide < MerlinCanvas.arthurImage.getWidth()) {
                    ScreenRenderer.leftSlide += 3;
                } else if (ScreenRenderer.rightSlide < MerlinCanvas.lancelotImage.getWidth()) {
                    ScreenRenderer.rightSlide += 3;
                }
                if (ScreenRenderer.rightSlideFar < 200 - MerlinCanvas.swordArthurImage.getWidth()) {
                    ScreenRenderer.rightSlideFar += 4;
                }
            }
            // drawSlide runs after the scene so its overlay is drawn on top of the characters.
            Effects.drawSlide(graphics, 10);
        } else if (ScreenRenderer.introStage == 1 && MerlinCanvas.excaliburImage != null) {
            graphics.drawImage(MerlinCanvas.camelotImage, 200, 60, 3);
            Effects.drawStarWheel(graphics, 200, 200, 60, 5);
            // Scene 1: Camelot is centred at (200, 60), with the star wheel and the rotating
            // Excalibur drawn over it at that point.
            Effects.drawRotatingSprite(graphics, MerlinCanvas.excaliburImage, (byte)5, 200, 60);
            Effects.drawSlide(graphics, 10);
            if (Effects.slideSettled) {
                if (ScreenRenderer.fadeTimer < 50) {
                    ScreenRenderer.fadeTimer += 3;
                }
                if (!ScreenRenderer.audioStarted) {
                    ScrollText.autoScroll();
                }
            }
        } else if (ScreenRenderer.introStage == 2 && MerlinCanvas.lizardmanImage != null) {
            // Scene 2: the background is drawn at x 0 and x 200 to cover the width. The orc
            // (BOTTOM | RIGHT at leftSlide) and the lizardman (BOTTOM | LEFT at 400 - rightSlide)
            // appear only once fadeTimer has reached 50, the orc first and the lizardman after it.
            Effects.drawFade(graphics, MerlinCanvas.morganaBackground, 0, 0, false, 0);
            Effects.drawFade(graphics, MerlinCanvas.morganaBackground, 200, 0, false, 0);
            Effects.drawSpriteCountdown(graphics, MerlinCanvas.morganaImage, (byte)15, 200, 120, 33);
            if (Effects.slideSettled) {
                Effects.drawParticles(graphics, 5, 200 - (MerlinCanvas.morganaImage.getWidth()>>1), 20, 5);
                Effects.drawParticles(graphics, 5, 200 + (MerlinCanvas.morganaImage.getWidth()>>1), 20, 5);
                Effects.drawRings(graphics);
                if (ScreenRenderer.fadeTimer < 50) {
                    ScreenRenderer.fadeTimer += 3;
                } else {
                    if (ScreenRenderer.leftSlide < MerlinCanvas.orcImage.getWidth()) {
                        ScreenRenderer.leftSlide += 3;
                    } else if (ScreenRenderer.rightSlide < MerlinCanvas.lizardmanImage.getWidth()) {
                        ScreenRenderer.rightSlide += 3;
                    }
                    graphics.drawImage(MerlinCanvas.lizardmanImage, 400 - ScreenRenderer.rightSlide, 120, 36);
                    graphics.drawImage(MerlinCanvas.orcImage, ScreenRenderer.leftSlide, 120, 40);
                }
                if (!ScreenRenderer.audioStarted) {
                    ScrollText.autoScroll();
                }
            }
            Effects.drawSlide(graphics, 10);
        } else if (ScreenRenderer.introStage == 3 && MerlinCanvas.merlinIntroImage != null) {
            // Scene 3: Merlin enters from the right with leftSlide, and the hand, anchored TOP |
            // LEFT just left of Merlin, rises from y 120 by rightSlide. The fireball is drawn at
            // the hand's corner only once the hand has begun to rise. After fadeTimer reaches 50
            // both slides grow together, each stopping near its own image size.
            Effects.drawFade(graphics, MerlinCanvas.merlinBackgroundImage, 0, 0, false, 0);
            Effects.drawFade(graphics, MerlinCanvas.merlinBackgroundImage, 200, 0, false, 0);
            if (Effects.slideSettled) {
                graphics.drawImage(MerlinCanvas.merlinIntroImage, 400 - ScreenRenderer.leftSlide, 120, 36);
                graphics.drawImage(MerlinCanvas.merlinHandImage, 400 - ScreenRenderer.leftSlide - MerlinCanvas.merlinHandImage.getWidth(), 120 - ScreenRenderer.rightSlide, 20);
                if (ScreenRenderer.rightSlide > 0) {
                    Effects.drawSprite(graphics, MerlinCanvas.fireballIntroImage, 3, 1, 3, 400 - ScreenRenderer.leftSlide - MerlinCanvas.merlinHandImage.getWidth(), 120 - ScreenRenderer.rightSlide, 36);
                }
                if (ScreenRenderer.fadeTimer < 50) {
                    ScreenRenderer.fadeTimer += 3;
                } else {
                    if (ScreenRenderer.leftSlide < MerlinCanvas.merlinIntroImage.getWidth()) {
                        ScreenRenderer.leftSlide += 3;
                    }
                    if (ScreenRenderer.rightSlide < MerlinCanvas.merlinHandImage.getHeight()) {
                        ScreenRenderer.rightSlide += 3;
                    }
                }
                if (!ScreenRenderer.audioStarted) {
                    ScrollText.autoScroll();
                }
            }
            Effects.drawSlide(graphics, 10);
        }
        // Soft-key labels use Graphics.drawString with the current font, anchored BOTTOM | LEFT at
        // (0, 240) and BOTTOM | RIGHT at (400, 240); there is one pair for each startLevel from 0
        // to 4, and other values draw none.
        graphics.setColor(255, 255, 255);
        switch (GameConfig.startLevel) {
            case 0: {
                graphics.drawString("NEXT",  0, 240, 36);
                graphics.drawString("SKIP", 400, 240, 40);
                break;
            }
            case 1: {
                graphics.drawString("SEGUIR",  0, 240, 36);
                graphics.drawString("PASAR", 400, 240, 40);
                break;
            }
            case 2: {
                graphics.drawString("PRÓXIMO",  0, 240, 36);
                graphics.drawString("PULAR", 400, 240, 40);
                break;
            }
            case 3: {
                graphics.drawString("পরবর্তী",  0, 240, 36);
                graphics.drawString("লাফালাফি করা", 400, 240, 40);
                break;
            }
            case 4: {
                graphics.drawString("التالي",  0, 240, 36);
                graphics.drawString("تخطى", 400, 240, 40);

                break;
            }
            default:
                break;
        }
    }

    /** Draw the continue / new game screen. */
    public static void drawContinueMenu(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        if (!MerlinCanvas.hasPointerEvents) {
            // The back and OK buttons here sit at the fixed corners x 400 and x 0 instead of at
            // the sliding playerX and mapHeight positions.
            graphics.drawImage(MerlinCanvas.backButtonImage, 400, 240, 40);
            graphics.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
            if (MerlinCanvas.menuSelection == 0) {
                // Before confirmation, labels 0 and 1 are the rows at y 82 and 150 with label 6 at
                // 174, and the arrow marks row 0 or row 1. During confirmation the wrapped message
                // is drawn above, and labels 2 and 5 become the rows at 150 and 184.
                if (!ScreenRenderer.subScreenActive) {
                    graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 82, 6);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[6][GameConfig.startLevel], MerlinCanvas.offsetX, 174, 0x03, 0xFFFFFFFF);
                } else {
                    // The confirmation message goes through drawWrapped as a one-element array
                    // together with its full length, starting at x 120, y 70.
                    TextRenderer.drawWrapped(graphics, 0, new String[]{GameText.continueMenuLabels[4][GameConfig.startLevel]}, 120, 70, 200, 19, 0, 0, GameText.continueMenuLabels[4][GameConfig.startLevel].length(), true);
                    graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 150, 6);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 0x03, 0xFFFFFFFF);
                }
            } else if (MerlinCanvas.menuSelection == 1) {
                if (!ScreenRenderer.subScreenActive) {
                    graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 150, 6);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[6][GameConfig.startLevel], MerlinCanvas.offsetX, 174, 0x03, 0xFFFFFFFF);
                } else {
                    TextRenderer.drawWrapped(graphics, 0, new String[]{GameText.continueMenuLabels[4][GameConfig.startLevel]}, 120, 70, 200, 19, 0, 0, GameText.continueMenuLabels[4][GameConfig.startLevel].length(), true);
                    graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 184, 6);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 0x03, 0xFFFFFFFF);
                }
            } else if (MerlinCanvas.menuSelection == MerlinCanvas.stateGame) {
                TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 65, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 65, 0xFFFFFFFF);
            }
        } else {
            // With pointer events the back button is hidden while the confirmation is open, and
            // the rows use labels 0 and 7 instead of 0, 1 and 6.
            if (!ScreenRenderer.subScreenActive) {
                graphics.drawImage(MerlinCanvas.backButtonImage, 400, 240, 40);
            }
            if (MerlinCanvas.menuSelection == 0) {
                if (!ScreenRenderer.subScreenActive) {
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[7][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 65, 0xFFFFFFFF);
                } else {
                    TextRenderer.drawWrapped(graphics, 0, new String[]{GameText.continueMenuLabels[4][GameConfig.startLevel]}, 120, 70, 200, 19, 0, 0, GameText.continueMenuLabels[4][GameConfig.startLevel].length(), true);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 65, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 65, 0xFFFFFFFF);
                }
            } else if (MerlinCanvas.menuSelection == 1) {
                if (!ScreenRenderer.subScreenActive) {
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[7][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 65, 0xFFFFFFFF);
                } else {
                    TextRenderer.drawWrapped(graphics, 0, new String[]{GameText.continueMenuLabels[4][GameConfig.startLevel]}, 120, 70, 200, 19, 0, 0, GameText.continueMenuLabels[4][GameConfig.startLevel].length(), true);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 65, 0xFFFFFFFF);
                    TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 65, 0xFFFFFFFF);
                }
            } else if (MerlinCanvas.menuSelection == MerlinCanvas.stateGame) {
                TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 65, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.continueMenuLabels[7][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 65, 0xFFFFFFFF);
            }
        }
    }

    /** Draw the world-select board with animated path between levels. */
    public static void drawBoard(final Graphics graphics) {
        // toggleBlink runs once per board frame; drawIndicator reads MerlinCanvas.blinkState to
        // alternate the colour of nodes whose flag is 1.
        MerlinCanvas.toggleBlink();
        Effects.drawFade(graphics, MerlinCanvas.mapImage, 0, 0, true, 0);
        // The back button is hidden while the cleared-stage dialog or the intro is active,
        // matching advanceScreen, which does not return to the main menu in those cases.
        if (!ScreenRenderer.holdActive && !ScreenRenderer.introMode) {
            graphics.drawImage(MerlinCanvas.backButtonImage, 400, 240, 40);
        }
        // Nodes sit in four columns at x 0, 100, 200 and 300, holding flag indexes 0, 1–2, 3–5 and
        // 6–9. A path is coloured only when its start node is 3 (green) and its end node is 1 or
        // 3; otherwise it is black. Paths up to the higher node use backgroundColor, down to the
        // lower one highlightColor. Paths are drawn before the nodes so the ellipses cover the
        // line ends.
        if (!ScreenRenderer.introMode) {
            // === Column 1: Level 1 (index 0) ===
            if (MerlinCanvas.levelUnlockFlags[0] == 3 && (MerlinCanvas.levelUnlockFlags[1] == 0x01 || MerlinCanvas.levelUnlockFlags[1] == 3)) {
                graphics.setColor(ScreenRenderer.backgroundColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 0, 120, 100, 90, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[0] == 3 && (MerlinCanvas.levelUnlockFlags[2] == 0x01 || MerlinCanvas.levelUnlockFlags[2] == 3)) {
                graphics.setColor(ScreenRenderer.highlightColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 0, 120, 100, 150, ScreenRenderer.lineWidth);
            drawIndicator(graphics, 0, 120, MerlinCanvas.levelUnlockFlags[0]);

            // === Column 2: Levels 2-3 (index 1-2) ===
            if (MerlinCanvas.levelUnlockFlags[1] == 3 && (MerlinCanvas.levelUnlockFlags[3] == 0x01 || MerlinCanvas.levelUnlockFlags[3] == 3)) {
                graphics.setColor(ScreenRenderer.backgroundColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 100, 90, 200, 60, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[1] == 3 && (MerlinCanvas.levelUnlockFlags[4] == 0x01 || MerlinCanvas.levelUnlockFlags[4] == 3)) {
                graphics.setColor(ScreenRenderer.highlightColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 100, 90, 200, 120, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[2] == 3 && (MerlinCanvas.levelUnlockFlags[4] == 0x01 || MerlinCanvas.levelUnlockFlags[4] == 3)) {
                graphics.setColor(ScreenRenderer.backgroundColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 100, 150, 200, 120, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[2] == 3 && (MerlinCanvas.levelUnlockFlags[5] == 0x01 || MerlinCanvas.levelUnlockFlags[5] == 3)) {
                graphics.setColor(ScreenRenderer.highlightColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 100, 150, 200, 180, ScreenRenderer.lineWidth);
            drawIndicator(graphics, 100, 90, MerlinCanvas.levelUnlockFlags[1]);
            drawIndicator(graphics, 100, 150, MerlinCanvas.levelUnlockFlags[2]);

            // === Column 3: Levels 4-6 (index 3-5) ===
            if (MerlinCanvas.levelUnlockFlags[3] == 3 && (MerlinCanvas.levelUnlockFlags[6] == 0x01 || MerlinCanvas.levelUnlockFlags[6] == 3)) {
                graphics.setColor(ScreenRenderer.backgroundColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 200, 60, 300, 30, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[3] == 3 && (MerlinCanvas.levelUnlockFlags[7] == 0x01 || MerlinCanvas.levelUnlockFlags[7] == 3)) {
                graphics.setColor(ScreenRenderer.highlightColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 200, 60, 300, 90, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[4] == 3 && (MerlinCanvas.levelUnlockFlags[7] == 0x01 || MerlinCanvas.levelUnlockFlags[7] == 3)) {
                graphics.setColor(ScreenRenderer.backgroundColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 200, 120, 300, 90, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[4] == 3 && (MerlinCanvas.levelUnlockFlags[8] == 0x01 || MerlinCanvas.levelUnlockFlags[8] == 3)) {
                graphics.setColor(ScreenRenderer.highlightColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 200, 120, 300, 150, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[5] == 3 && (MerlinCanvas.levelUnlockFlags[8] == 0x01 || MerlinCanvas.levelUnlockFlags[8] == 3)) {
                graphics.setColor(ScreenRenderer.backgroundColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 200, 180, 300, 150, ScreenRenderer.lineWidth);
            if (MerlinCanvas.levelUnlockFlags[5] == 3 && (MerlinCanvas.levelUnlockFlags[9] == 0x01 || MerlinCanvas.levelUnlockFlags[9] == 3)) {
                graphics.setColor(ScreenRenderer.highlightColor);
            } else {
                graphics.setColor(0, 0, 0);
            }
            drawArrow(graphics, 200, 180, 300, 210, ScreenRenderer.lineWidth);
            drawIndicator(graphics, 200, 60, MerlinCanvas.levelUnlockFlags[3]);
            drawIndicator(graphics, 200, 120, MerlinCanvas.levelUnlockFlags[4]);
            drawIndicator(graphics, 200, 180, MerlinCanvas.levelUnlockFlags[5]);

            // === Column 4: Levels 7-10 (index 6-9) ===
            drawIndicator(graphics, 300, 30, MerlinCanvas.levelUnlockFlags[6]);
            // The last column has no outgoing paths, so only its four nodes are drawn.
            drawIndicator(graphics, 300, 90, MerlinCanvas.levelUnlockFlags[7]);
            drawIndicator(graphics, 300, 150, MerlinCanvas.levelUnlockFlags[8]);
            drawIndicator(graphics, 300, 210, MerlinCanvas.levelUnlockFlags[9]);
            if (ScreenRenderer.cursorActive) {
                final Graphics gfx = graphics;
                // baseX centres the sword on x 44, the same horizontal shift drawArrow gives a
                // node, and each case adds the column's x. Before the bounce, its bottom sits a
                // quarter sword-height above the node's y: with swordHeight 40 over node y 120 the
                // sprite's top is at 120 - 40 - 10 = 70 plus the bounce. A worldIndex outside 1 to
                // 10 draws no sword, though the bounce still advances.
                final int baseX = 44 - (MerlinCanvas.swordSprite.getWidth()>>1);
                switch (MerlinCanvas.worldIndex - 1) {
                    case 0: {
                        MerlinCanvas.swordSprite.setPosition(baseX, 120 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 1: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 100, 90 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 2: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 100, 150 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 3: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 200, 60 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 4: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 200, 120 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 5: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 200, 180 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 6: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 300, 30 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 7: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 300, 90 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 8: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 300, 150 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                    case 9: {
                        MerlinCanvas.swordSprite.setPosition(baseX + 300, 210 - MerlinCanvas.swordHeight - (MerlinCanvas.swordHeight>>2) + ScreenRenderer.bounceOffset);
                        MerlinCanvas.swordSprite.paint(gfx);
                        break;
                    }
                }
                // The bounce grows by swordBounceStep each frame and wraps to 0 once it passes a
                // quarter of the sword height. For example, with swordHeight 40 and speed 3 the
                // offsets are 0, 3, …, 12, then back to 0.
                if (ScreenRenderer.bounceOffset > MerlinCanvas.swordHeight >> 2) {
                    ScreenRenderer.bounceOffset = 0;
                } else {
                    ScreenRenderer.bounceOffset += GameConfig.swordBounceStep;
                }
            }
            // Only worlds 1 to 6 show the route dialog; advanceScreen sends worlds 7 to 10 from
            // the results screen to the ending instead.
            if (Effects.wipeDone && Hero.stageCleared && MerlinCanvas.worldIndex != 7 && MerlinCanvas.worldIndex != 8 && MerlinCanvas.worldIndex != 9 && MerlinCanvas.worldIndex != 10) {
                // holdActive hides the back button and routes back and select presses to
                // applyRouteChoice until the dialog is closed.
                ScreenRenderer.holdActive = true;
                final Graphics gfx = graphics;
                // Camera's timer is reused here: the first dialog frame stores the start time and
                // turns input off. Casting currentTimeMillis to int truncates it, but the
                // difference of two truncated values stays correct for spans below about 24 days,
                // since two's-complement subtraction wraps the same way.
                if (!Camera.timerRunning) {
                    Camera.timerStart = (int)System.currentTimeMillis();
                    Camera.timerRunning = true;
                    MerlinCanvas.inputEnabled = false;
                }
                // After one second the node is marked cleared (3) and the sword is hidden; after
                // two seconds the dialog overlay is drawn every frame with the scroll text, the OK
                // and cancel buttons, and input back on.
                if ((int)System.currentTimeMillis() - Camera.timerStart > 1000) {
                    ScreenRenderer.timeUp = true;
                    MerlinCanvas.levelUnlockFlags[MerlinCanvas.worldIndex - 1] = 3;
                    ScreenRenderer.cursorActive = false;
                    if ((int)System.currentTimeMillis() - Camera.timerStart > 2000) {
                        Effects.tileImage(gfx, MerlinCanvas.shadowImage);
                        drawHeader(gfx);
                        ScrollText.render(gfx, MerlinCanvas.offsetX - 180, 34, false);
                        MerlinCanvas.inputEnabled = true;
                        gfx.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
                        gfx.drawImage(MerlinCanvas.cancelButtonImage, 400, 240, 40);
                    }
                }
            } else {
                // holdActive is recomputed on every frame, so it turns false as soon as any part
                // of the dialog condition fails.
                ScreenRenderer.holdActive = false;
            }
            // The OK button is drawn last, over the nodes and the dialog, in every non-intro
            // frame.
            graphics.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
        }
        // Intro dialog for world 1: the texts are loaded once, while dialogTexts is still null,
        // and the first dialog line goes to ScrollText; the overlay and OK button are then drawn
        // every frame with input enabled.
        if (MerlinCanvas.worldIndex == 1 && ScreenRenderer.introMode && Effects.wipeDone) {
            final Graphics gfx = graphics;
            if (GameText.dialogTexts == null) {
                GameText.loadStrings(MerlinCanvas.screenState);
                ScrollText.setText(GameText.dialogTexts[0][GameConfig.startLevel], 0);
            }
            Effects.tileImage(gfx, MerlinCanvas.shadowImage);
            drawHeader(gfx);
            gfx.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
            ScrollText.render(gfx, MerlinCanvas.offsetX - 180, 34, false);
            MerlinCanvas.inputEnabled = true;
        }
    }

    /** Draw the three-row pause menu. */
    public static void drawPauseMenu(final Graphics graphics) {
        // The pause menu skips updateLayout, so its rows sit at whatever offsetX the last sliding
        // screen left. The three boxes are at y 48, 116 and 184, and on key devices the arrow icon
        // (anchor 6) at x 0 marks the row for menuSelection 0 to 2.
        graphics.setColor(0, 0, 0);
        Effects.tileImage(graphics, MerlinCanvas.patternImage);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
            if (MerlinCanvas.menuSelection == 0) {
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 48, 3);
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
                graphics.drawImage(MerlinCanvas.arrowIcon, 0, 48, 6);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 0x03, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 1) {
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 48, 3);
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                graphics.drawImage(MerlinCanvas.arrowIcon, 0, 116, 6);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 0x03, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 2) {
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 48, 3);
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
                graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 0x03, 0xFFFFFFFF);
                graphics.drawImage(MerlinCanvas.arrowIcon, 0, 184, 6);
                TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 0x03, 0xFFFFFFFF);
            }
        } else {
            graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 48, 3);
            graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
            graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
            TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.pauseMenuLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 184, 0x03, 0xFFFFFFFF);
        }
    }

    /** Draw the two-row prompt to quit the stage for the main menu. */
    public static void drawQuitStagePrompt(final Graphics graphics) {
        // The same two-choice layout as drawExitPrompt, over the tiled pattern and without a back
        // button: menuSelection 1 marks the row at y 82, 2 the row at y 150.
        updateLayout();
        Effects.tileImage(graphics, MerlinCanvas.patternImage);
        drawHeader(graphics);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
            if (MerlinCanvas.menuSelection == 1) {
                TextRenderer.draw(graphics, 0, GameText.backToMenuPrompt[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 82, 6);
                TextRenderer.draw(graphics, 2, GameText.backToMenuPrompt[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.backToMenuPrompt[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 2) {
                TextRenderer.draw(graphics, 0, GameText.backToMenuPrompt[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.backToMenuPrompt[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 150, 6);
                TextRenderer.draw(graphics, 2, GameText.backToMenuPrompt[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
            }
        } else {
            TextRenderer.draw(graphics, 0, GameText.backToMenuPrompt[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.backToMenuPrompt[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 2, GameText.backToMenuPrompt[2][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x03, 0xFFFFFFFF);
        }
    }

    /** Draw the game-over menu, with arrows either side of the selected row. */
    public static void drawGameOverMenu(final Graphics graphics) {
        // A 24 px band from y 36 with 2 px light lines at its top (36) and bottom (58) frames the
        // heading drawn at y 48.
        Effects.tileImage(graphics, MerlinCanvas.patternImage);
        graphics.setColor(0x005DA53A);
        graphics.fillRect(0, 36, 400, 24);
        graphics.setColor(0x0075E040);
        graphics.fillRect(0, 36, 400, 2);
        graphics.fillRect(0, 58, 400, 2);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, 0, 240, 36);
            // Selection 0 draws everything itself and returns; selection 1 only adds the arrows
            // and falls through to the shared text calls at the end. The boxes are skipped while
            // boxImage is null.
            if (MerlinCanvas.menuSelection == 0) {
                if (MerlinCanvas.boxImage != null) {
                    graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
                    graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
                }
                TextRenderer.draw(graphics, 0, GameText.levelCompletedTexts[2][GameConfig.startLevel], 200, 48, 0x03, 0xFFFFFFFF);
                // The arrows use the same paint, transform, paint pattern as drawSoundPrompt, here
                // around the row at y 116.
                MerlinCanvas.arrowSprite.setTransform(0);
                MerlinCanvas.arrowSprite.setPosition(400  - MerlinCanvas.arrowSprite.getWidth(), 116 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
                MerlinCanvas.arrowSprite.setTransform(2);
                MerlinCanvas.arrowSprite.setPosition(0, 116 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
                TextRenderer.draw(graphics, 2, GameText.levelCompletedTexts[3][GameConfig.startLevel], 200, 116, 0x03, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 2, GameText.levelCompletedTexts[4][GameConfig.startLevel], 200, 184, 0x03, 0xFFFFFFFF);
                return;
            } else {
                if (MerlinCanvas.menuSelection != 1) return;
                if (MerlinCanvas.boxImage != null) {
                    graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
                    graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
                }
                MerlinCanvas.arrowSprite.setTransform(0);
                MerlinCanvas.arrowSprite.setPosition(400  - MerlinCanvas.arrowSprite.getWidth(), 184 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
                MerlinCanvas.arrowSprite.setTransform(2);
                MerlinCanvas.arrowSprite.setPosition(0, 184 - (MerlinCanvas.arrowSprite.getHeight()>>1));
                MerlinCanvas.arrowSprite.paint(graphics);
            }
        } else if (MerlinCanvas.boxImage != null) {
            graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 116, 3);
            graphics.drawImage(MerlinCanvas.boxImage, MerlinCanvas.offsetX, 184, 3);
        }
        // Text stays at fixed x 200 while the boxes follow offsetX, since this screen does not
        // call updateLayout.
        TextRenderer.draw(graphics, 0, GameText.levelCompletedTexts[2][GameConfig.startLevel], 200, 48, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 2, GameText.levelCompletedTexts[3][GameConfig.startLevel], 200, 116, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 2, GameText.levelCompletedTexts[4][GameConfig.startLevel], 200, 184, 0x03, 0xFFFFFFFF);
    }

    /** Draw the ending screen with its skip label. */
    public static void drawEndScreen(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 400, 240);
        // The ending image is centred horizontally with its top at y 0 (anchor 17), then the slide
        // overlay is drawn on top; once it settles, the ending text auto-scrolls until the player
        // scrolls by hand.
        Effects.drawFade(graphics, MerlinCanvas.endingImage, 200, 0, false, 17);
        Effects.drawSlide(graphics, 10);
        if (Effects.slideSettled) {
            if (ScreenRenderer.fadeTimer < 50) {
                ScreenRenderer.fadeTimer += 3;
            }
            if (!ScreenRenderer.audioStarted) {
                ScrollText.autoScroll();
            }
        }
        graphics.setColor(255, 255, 255);
        // The skip label is anchored BOTTOM | RIGHT one pixel above the bottom edge, in the
        // language chosen by startLevel; values outside 0 to 4 draw none.
        switch (GameConfig.startLevel) {
            case 0: {
                graphics.drawString("SKIP", 400, 239, 40);
                break;
            }
            case 1: {
                graphics.drawString("PASAR", 400, 239, 40);
                break;
            }
            case 2: {
                graphics.drawString("PULAR", 400, 239, 40);
                break;
            }
            case 3: {
                graphics.drawString("লাফালাফি করা", 400, 239, 40);
                break;
            }
            case 4: {
                graphics.drawString("تخطى", 400, 239, 40);

                break;
            }
            default:
                break;
        }
    }

    /** Draw the level-complete results screen with animated stats. */
    public static void drawResults(final Graphics graphics) {
        if (!ScreenRenderer.gcRequested) {
            System.gc();
            ScreenRenderer.gcRequested = true;
        }
        Effects.tileImage(graphics, MerlinCanvas.patternImage);
        // The count rises by one per frame, and countdownDone is set on the first frame after it
        // reaches Hero.maxCombo. With maxCombo 5 the frames show 1 to 5 and the sixth sets the
        // flag; with maxCombo 0 the flag is set on the first frame, which shows 0.
        if (ScreenRenderer.displayCount < Hero.maxCombo) {
            ++ScreenRenderer.displayCount;
        } else {
            ScreenRenderer.countdownDone = true;
        }
        TextRenderer.draw(graphics, 2, GameText.statsLabels[0][GameConfig.startLevel], 200, 26, 0x03, 0xFFFFFFFF);
        // The number gets size argument 3 up to 19, 4 from 20 to 39 and 5 from 40; the test runs
        // after the increment, so the frame that first shows 20 already uses 4.
        if (ScreenRenderer.displayCount <= 19) {
            TextRenderer.draw(graphics, 3, new StringBuffer().append("").append(ScreenRenderer.displayCount).toString(), 200, 52, 65, 0xFFFFFFFF);
        } else if (ScreenRenderer.displayCount >= 20 && ScreenRenderer.displayCount <= 39) {
            TextRenderer.draw(graphics, 4, new StringBuffer().append("").append(ScreenRenderer.displayCount).toString(), 200, 52, 65, 0xFFFFFFFF);
        } else {
            TextRenderer.draw(graphics, 5, new StringBuffer().append("").append(ScreenRenderer.displayCount).toString(), 200, 52, 65, 0xFFFFFFFF);
        }
        if (ScreenRenderer.countdownDone) {
            TextRenderer.draw(graphics, 2, GameText.statsLabels[1][GameConfig.startLevel], 200, 78, 0x03, 0xFFFFFFFF);
            // Builds totalTime:elapsedTime, padding elapsedTime with a leading 0 when dividing it
            // by 10 gives 0. For example totalTime 2 with elapsedTime 7 gives 2:07, and 0 with 45
            // gives 0:45.
            TextRenderer.draw(graphics, 1, new StringBuffer().append(Camera.totalTime == 0 ? "0" : new StringBuffer().append("").append(Camera.totalTime).toString()).append(":").append(Camera.elapsedTime / 10 == 0 ? new StringBuffer().append("0").append(Camera.elapsedTime).toString() : new StringBuffer().append("").append(Camera.elapsedTime).toString()).toString(), 200, 104, 65, 0xFFFFFFFF);
            ScreenRenderer.scoreShown = true;
        }
        if (ScreenRenderer.scoreShown) {
            TextRenderer.draw(graphics, 2, GameText.statsLabels[2][GameConfig.startLevel], 200, 130, 0x03, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 1, new StringBuffer().append("").append(Hero.hitsTaken).toString(), 200, 156, 65, 0xFFFFFFFF);
            ScreenRenderer.summaryShown = true;
        }
        if (ScreenRenderer.summaryShown) {
            TextRenderer.draw(graphics, 2, GameText.statsLabels[3][GameConfig.startLevel], 200, 182, 0x03, 0xFFFFFFFF);
            // Grade bands by score, fewer is better: ≤20 A, 21–35 B, 36–70 C, 71–100 D,
            // above 100 E.
            if (Camera.score <= 20) {
                TextRenderer.draw(graphics, 5, "A", 200, 208, 65, 0xFFFFFFFF);
            } else if (Camera.score > 20 && Camera.score <= 35) {
                TextRenderer.draw(graphics, 4, "B", 200, 208, 65, 0xFFFFFFFF);
            } else if (Camera.score > 35 && Camera.score <= 70) {
                TextRenderer.draw(graphics, 3, "C", 200, 208, 65, 0xFFFFFFFF);
            } else if (Camera.score > 70 && Camera.score <= 100) {
                TextRenderer.draw(graphics, 3, "D", 200, 208, 65, 0xFFFFFFFF);
            } else if (Camera.score > 100) {
                TextRenderer.draw(graphics, 3, "E", 200, 208, 65, 0xFFFFFFFF);
            }
            // The bottom hint uses message 2 on key devices and message 10 with pointer events.
            if (!MerlinCanvas.hasPointerEvents) {
                TextRenderer.draw(graphics, 0, GameText.messageTexts[2][GameConfig.startLevel], 200, 222, 0x03, 0xFFFFFFFF);
            } else {
                TextRenderer.draw(graphics, 0, GameText.messageTexts[10][GameConfig.startLevel], 200, 222, 0x03, 0xFFFFFFFF);
            }
        }
    }

    /** Clear the screen to black. */
    public static void clearScreen(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 400, 240);
    }

    /** Advance to the next screen based on current state and user input. */
    public static void advanceScreen() {
        // Dispatches on screenState. Most branches set the next screenState, pick the
        // menuSelection to land on, clear positionsInitialized so updateLayout restarts the slide,
        // and then call releaseAssets and loadAssets after the state is set. On return to a parent
        // menu the selection is the item the player came from: credits 3, help 2 and exit 4 on the
        // main menu; settings 0 and language 1 on the options screen. animLeft and animRight are
        // cleared at the end of every call.
        if (MerlinCanvas.screenState == MerlinCanvas.stateMainMenu) {
            switch (MerlinCanvas.menuSelection) {
                case 0: {
                    ScreenRenderer.subScreenActive = false;
                    MerlinCanvas.loadSavedGame();
                    // New Game opens the map directly when loadSavedGame finds no save, closing
                    // the store first and turning input off; with a save it opens the continue
                    // screen instead.
                    if (!MerlinCanvas.hasSavedGame) {
                        MerlinCanvas.closeSaveStore();
                        MerlinCanvas.inputEnabled = false;
                        MerlinCanvas.screenState = MerlinCanvas.stateMap;
                        MerlinCanvas.releaseAssets();
                        MerlinCanvas.loadAssets();
                    } else {
                        MerlinCanvas.screenState = MerlinCanvas.stateContinue;
                        ScreenRenderer.positionsInitialized = false;
                        MerlinCanvas.releaseAssets();
                        MerlinCanvas.loadAssets();
                    }
                    break;
                }
                case 1: {
                    MerlinCanvas.screenState = MerlinCanvas.stateOptions;
                    ScreenRenderer.positionsInitialized = false;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.menuSelection = 0;
                    break;
                }
                case 2: {
                    MerlinCanvas.screenState = MerlinCanvas.stateHelp;
                    ScreenRenderer.positionsInitialized = false;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.menuSelection = 0;
                    break;
                }
                case 3: {
                    MerlinCanvas.screenState = MerlinCanvas.stateCredits;
                    ScreenRenderer.positionsInitialized = false;
                    // Credits and the exit prompt reload only the text tables for the new state
                    // rather than all assets.
                    GameText.releaseStrings();
                    GameText.loadStrings(MerlinCanvas.screenState);
                    MerlinCanvas.menuSelection = 0;
                    break;
                }
                case 4: {
                    MerlinCanvas.screenState = MerlinCanvas.stateExitPrompt;
                    ScreenRenderer.positionsInitialized = false;
                    GameText.releaseStrings();
                    GameText.loadStrings(MerlinCanvas.screenState);
                    // Selection 1 puts the arrow on the first answer row at y 82, while options,
                    // help and credits open with selection 0.
                    MerlinCanvas.menuSelection = 1;
                    break;
                }
            }
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateOptions) {
            switch (MerlinCanvas.menuSelection) {
                case 0: {
                    MerlinCanvas.screenState = MerlinCanvas.stateSettings;
                    ScreenRenderer.positionsInitialized = false;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.menuSelection = 1;
                    break;
                }
                case 1: {
                    MerlinCanvas.screenState = MerlinCanvas.stateLanguage;
                    ScreenRenderer.positionsInitialized = false;
                    // menuSelection starts at the current startLevel because drawCarousel copies
                    // it back into startLevel every frame; starting anywhere else would switch the
                    // language on entry.
                    MerlinCanvas.skipLocaleDetect = true;
                    MerlinCanvas.menuSelection = GameConfig.startLevel;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    break;
                }
            }
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateSettings) {
            // Any call while on settings returns to the options screen with its first row
            // selected.
            MerlinCanvas.screenState = MerlinCanvas.stateOptions;
            MerlinCanvas.menuSelection = 0;
            ScreenRenderer.positionsInitialized = false;
            MerlinCanvas.releaseAssets();
            MerlinCanvas.loadAssets();
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateCredits) {
            MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
            MerlinCanvas.menuSelection = 3;
            ScreenRenderer.positionsInitialized = false;
            MerlinCanvas.releaseAssets();
            MerlinCanvas.loadAssets();
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateLanguage) {
            MerlinCanvas.screenState = MerlinCanvas.stateOptions;
            ScreenRenderer.positionsInitialized = false;
            MerlinCanvas.releaseAssets();
            MerlinCanvas.loadAssets();
            MerlinCanvas.menuSelection = 1;
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateHelp) {
            MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
            MerlinCanvas.menuSelection = 2;
            ScreenRenderer.positionsInitialized = false;
            MerlinCanvas.releaseAssets();
            MerlinCanvas.loadAssets();
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateExitPrompt) {
            MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
            MerlinCanvas.menuSelection = 4;
            ScreenRenderer.positionsInitialized = false;
            MerlinCanvas.releaseAssets();
            MerlinCanvas.loadAssets();
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateMap) {
            // Back leaves the map only outside the dialog and the intro. This is a separate if, so
            // the checks below run as well, but backPressed has just been cleared when it fires.
            if (MerlinCanvas.backPressed && !ScreenRenderer.holdActive && !ScreenRenderer.introMode) {
                MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                MerlinCanvas.menuSelection = 0;
                ScreenRenderer.positionsInitialized = false;
                MerlinCanvas.backPressed = false;
                MerlinCanvas.releaseAssets();
                MerlinCanvas.loadAssets();
            }
            // With the dialog active, back and soft-left both go to applyRouteChoice, which turns
            // the key into one of the two successor worlds according to randomSlot.
            if (MerlinCanvas.backPressed && ScreenRenderer.holdActive) {
                applyRouteChoice();
            } else if (MerlinCanvas.softLeftPressed && ScreenRenderer.holdActive) {
                applyRouteChoice();
            } else if (MerlinCanvas.actionPressed && !ScreenRenderer.holdActive && !ScreenRenderer.introMode && Effects.fadeComplete) {
                // Starting a stage needs the action key outside the dialog and intro and
                // Effects.fadeComplete; applyRouteChoice clears fadeComplete, so a route pick
                // cannot start a stage until the effect sets it again. Enemies are deactivated and
                // their sprites cleared between releasing and reloading assets.
                MerlinCanvas.screenState = MerlinCanvas.stateGame;
                ScreenRenderer.positionsInitialized = false;
                MerlinCanvas.actionPressed = false;
                MerlinCanvas.softLeftPressed = false;
                Camera.initialized = false;
                MerlinCanvas.releaseAssets();
                EnemyManager.deactivateAll();
                EnemyManager.clearSprites();
                MerlinCanvas.sfxDisabled = false;
                MerlinCanvas.loadAssets();
                Camera.timerRunning = false;
            } else if ((MerlinCanvas.softLeftPressed || MerlinCanvas.actionPressed) && ScreenRenderer.introMode && !ScreenRenderer.holdActive) {
                // In intro mode the first soft-left or action press only ends the intro; the input
                // flags are cleared so the same press does not also start a stage.
                ScreenRenderer.introMode = false;
                MerlinCanvas.actionPressed = false;
                MerlinCanvas.softLeftPressed = false;
            }
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateGame) {
            // From gameplay, any call moves to the results screen.
            MerlinCanvas.screenState = MerlinCanvas.stateResults;
            ScreenRenderer.positionsInitialized = false;
            MerlinCanvas.actionPressed = false;
            MerlinCanvas.sfxDisabled = false;
            MerlinCanvas.releaseAssets();
            MerlinCanvas.loadAssets();
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateResults) {
            if (!ScreenRenderer.summaryShown) {
                // A press before the summary is visible skips the animation: the count jumps to
                // Hero.maxCombo and all three reveal flags are set, so the next frame draws the
                // full results.
                ScreenRenderer.displayCount = Hero.maxCombo;
                ScreenRenderer.scoreShown = true;
                ScreenRenderer.countdownDone = true;
                ScreenRenderer.summaryShown = true;
                // The press that reveals the summary does not also leave it.
                MerlinCanvas.actionPressed = false;
                MerlinCanvas.softLeftPressed = false;
            } else {
                // Leaving results stops the music, frees the effect sounds and drops
                // Effects.screenImage. Worlds 7 to 10, the last map column, go to the ending with
                // input on; other worlds raise slotIndex and return to the map with song 1
                // playing.
                MerlinCanvas.inputEnabled = false;
                SoundManager.pauseMusic();
                SoundManager.stopMusic();
                SoundManager.releaseFx();
                MerlinCanvas.actionPressed = false;
                MerlinCanvas.softLeftPressed = false;
                MerlinCanvas.backPressed = false;
                Effects.screenImage = null;
                if (MerlinCanvas.worldIndex == 7 || MerlinCanvas.worldIndex == 8 || MerlinCanvas.worldIndex == 9 || MerlinCanvas.worldIndex == 10) {
                    MerlinCanvas.inputEnabled = true;
                    MerlinCanvas.screenState = MerlinCanvas.stateEnding;
                    ScreenRenderer.positionsInitialized = false;
                    Camera.timerRunning = false;
                    ScrollText.dragging = false;
                    ScreenRenderer.audioStarted = false;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.actionPressed = false;
                    MerlinCanvas.softLeftPressed = false;
                    MerlinCanvas.backPressed = false;
                } else {
                    // slotIndex is raised only on this return to the map, not on the path to the
                    // ending.
                    ++MerlinCanvas.slotIndex;
                    MerlinCanvas.screenState = MerlinCanvas.stateMap;
                    ScreenRenderer.positionsInitialized = false;
                    ScreenRenderer.introMode = false;
                    Camera.timerRunning = false;
                    MerlinCanvas.releaseAssets();
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte)1);
                    SoundManager.playMusic();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.actionPressed = false;
                    MerlinCanvas.softLeftPressed = false;
                    MerlinCanvas.backPressed = false;
                }
            }
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateEnding) {
            // Up and down scroll the ending text by hand and set audioStarted, which stops the
            // automatic scrolling in drawEndScreen.
            if (MerlinCanvas.animUp) {
                ScrollText.scrollUp();
                ScreenRenderer.audioStarted = true;
            } else if (MerlinCanvas.animDown) {
                ScrollText.scrollDown();
                ScreenRenderer.audioStarted = true;
            } else if (MerlinCanvas.softLeftPressed || MerlinCanvas.actionPressed) {
                // Soft-left or action leaves only once the text has stopped auto-scrolling; while
                // it still scrolls the press sets ScrollText.dragging instead. Leaving wipes the
                // save and resets progress: every flag becomes 2 (drawn grey), node 0 becomes 1
                // (the blinking current node), and introMode is set so the map opens with the
                // intro again.
                if (!ScrollText.autoScrolling) {
                    ScrollText.bottomMargin = 0;
                    MerlinCanvas.inputEnabled = true;
                    ScreenRenderer.positionsInitialized = false;
                    MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                    MerlinCanvas.releaseAssets();
                    SoundManager.pauseMusic();
                    SoundManager.stopMusic();
                    SoundManager.loadSong((byte)1);
                    SoundManager.playMusic();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.backPressed = false;
                    MerlinCanvas.actionPressed = false;
                    MerlinCanvas.menuSelection = 0;
                    MerlinCanvas.actionPressed = false;
                    ScreenRenderer.audioStarted = false;
                    MerlinCanvas.loadSavedGame();
                    MerlinCanvas.closeSaveStore();
                    MerlinCanvas.deleteSaveGame();
                    MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                    for (int i = 0; i < MerlinCanvas.levelUnlockFlags.length; ++i) {
                        MerlinCanvas.levelUnlockFlags[i] = 0x02;
                    }
                    Hero.stageCleared = false;
                    MerlinCanvas.levelUnlockFlags[0] = 0x01;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    ScreenRenderer.introMode = true;
                } else {
                    ScrollText.dragging = true;
                }
            } else if (MerlinCanvas.backPressed) {
                // Back leaves the ending at once, with the same reset as the soft-left path, even
                // while the text is still scrolling.
                ScrollText.bottomMargin = 0;
                MerlinCanvas.inputEnabled = true;
                ScreenRenderer.positionsInitialized = false;
                MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                MerlinCanvas.releaseAssets();
                SoundManager.pauseMusic();
                SoundManager.stopMusic();
                SoundManager.loadSong((byte)1);
                SoundManager.playMusic();
                MerlinCanvas.loadAssets();
                MerlinCanvas.backPressed = false;
                MerlinCanvas.actionPressed = false;
                MerlinCanvas.menuSelection = 0;
                MerlinCanvas.actionPressed = false;
                ScreenRenderer.audioStarted = false;
                MerlinCanvas.loadSavedGame();
                MerlinCanvas.closeSaveStore();
                MerlinCanvas.deleteSaveGame();
                MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                for (int i = 0; i < MerlinCanvas.levelUnlockFlags.length; ++i) {
                    MerlinCanvas.levelUnlockFlags[i] = 0x02;
                }
                Hero.stageCleared = false;
                MerlinCanvas.levelUnlockFlags[0] = 0x01;
                MerlinCanvas.releaseAssets();
                MerlinCanvas.loadAssets();
                ScreenRenderer.introMode = true;
            }
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateContinue) {
            // Outside the confirmation: back returns to the main menu, row 0 continues to the map
            // with input off, and row 1 opens the confirmation with its first row selected.
            if (!ScreenRenderer.subScreenActive) {
                if (MerlinCanvas.backPressed) {
                    MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    MerlinCanvas.menuSelection = 0;
                    MerlinCanvas.backPressed = false;
                } else if (MerlinCanvas.softLeftPressed || MerlinCanvas.actionPressed) {
                    if (MerlinCanvas.menuSelection == 0) {
                        MerlinCanvas.screenState = MerlinCanvas.stateMap;
                        MerlinCanvas.releaseAssets();
                        MerlinCanvas.loadAssets();
                        MerlinCanvas.actionPressed = false;
                        MerlinCanvas.softLeftPressed = false;
                        MerlinCanvas.backPressed = false;
                        MerlinCanvas.inputEnabled = false;
                    } else if (MerlinCanvas.menuSelection == 1) {
                        ScreenRenderer.subScreenActive = true;
                        MerlinCanvas.menuSelection = 0;
                    }
                    MerlinCanvas.softLeftPressed = false;
                    MerlinCanvas.actionPressed = false;
                }
            } else if (!MerlinCanvas.softLeftPressed && !MerlinCanvas.actionPressed) {
                // Inside the confirmation, back closes it without touching the save.
                if (MerlinCanvas.backPressed) {
                    ScreenRenderer.subScreenActive = false;
                    MerlinCanvas.menuSelection = 0;
                    MerlinCanvas.backPressed = false;
                }
            } else {
                // Row 0 closes the confirmation and keeps the save; row 1 wipes the save and
                // progress the same way the ending does and opens the map in intro mode.
                if (MerlinCanvas.menuSelection == 0) {
                    ScreenRenderer.subScreenActive = false;
                } else if (MerlinCanvas.menuSelection == 1) {
                    // Start a new game: wipe the save and reset level progress
                    MerlinCanvas.loadSavedGame();
                    MerlinCanvas.closeSaveStore();
                    MerlinCanvas.deleteSaveGame();
                    MerlinCanvas.screenState = MerlinCanvas.stateMap;
                    for (int i = 0; i < MerlinCanvas.levelUnlockFlags.length; ++i) {
                        MerlinCanvas.levelUnlockFlags[i] = 0x02;
                    }
                    Hero.stageCleared = false;
                    MerlinCanvas.levelUnlockFlags[0] = 0x01;
                    MerlinCanvas.releaseAssets();
                    MerlinCanvas.loadAssets();
                    ScreenRenderer.introMode = true;
                }
                MerlinCanvas.softLeftPressed = false;
                MerlinCanvas.actionPressed = false;
            }
        } else if (MerlinCanvas.screenState == MerlinCanvas.stateGameOver) {
            // Game over: row 0 returns to the map and row 1 to the main menu, each with selection
            // 0; the input flags are cleared either way.
            if (MerlinCanvas.menuSelection == 0) {
                MerlinCanvas.screenState = MerlinCanvas.stateMap;
                MerlinCanvas.menuSelection = 0;
                MerlinCanvas.releaseAssets();
                MerlinCanvas.loadAssets();
            } else if (MerlinCanvas.menuSelection == 1) {
                MerlinCanvas.screenState = MerlinCanvas.stateMainMenu;
                MerlinCanvas.menuSelection = 0;
                MerlinCanvas.releaseAssets();
                MerlinCanvas.loadAssets();
            }
            MerlinCanvas.softLeftPressed = false;
            MerlinCanvas.actionPressed = false;
        }
        MerlinCanvas.animLeft = false;
        MerlinCanvas.animRight = false;
    }

    /** Draw a level completion indicator (shadow, background, and colored arc). */
    private static void drawIndicator(final Graphics graphics, final int x, final int y, final byte state) {
        // A 39 by 22 black ellipse is drawn first and a 33 by 16 coloured one from the same
        // top-left corner, so the black shows as a 6 px rim on the right and bottom only, like a
        // drop shadow. Flag 2 is grey, 3 green, and 1 alternates red and yellow with blinkState;
        // any other value keeps black, so the node shows as a plain black ellipse.
        graphics.setColor(0, 0, 0);
        final int arcX = x + 28;
        graphics.fillArc(arcX, y, 39, 22, 0, 360);
        if (state == 2) {
            graphics.setColor(214, 214, 214);
        } else if (state == 3) {
            graphics.setColor(0, 255, 0);
        } else if (state == 1) {
            if (MerlinCanvas.blinkState) {
                graphics.setColor(237, 45, 45);
            } else {
                graphics.setColor(239, 242, 0);
            }
        }
        graphics.fillArc(arcX, y, 33, 16, 0, 360);
    }

    /** Draw a thick line between two map nodes as two triangles. */
    private static void drawArrow(final Graphics gfx, int x1, int y1, int x2, int y2, final int lineWidth) {
        // Both ends are shifted by (44, 16) so the path starts near the horizontal centre of the
        // node's inner ellipse, about x + 44. Two triangles then form a thin band, with corners
        // offset across the line: (+w, -w) and (-w, +w) for a downward path, (-w, -w) and (+w, +w)
        // for an upward one. A path with y1 equal to y2 draws nothing. Example: (0, 120) to (100,
        // 150) becomes (44, 136) to (144, 166).
        x1 += 16;
        x2 += 16;
        y1 += 16;
        y2 += 16;
        x1 += 28;
        x2 += 28;
        if (y2 > y1) {
            gfx.fillTriangle(x1 + lineWidth, y1 - lineWidth, x2 + lineWidth, y2 - lineWidth, x1 - lineWidth, y1 + lineWidth);
            gfx.fillTriangle(x2 + lineWidth, y2 - lineWidth, x2 - lineWidth, y2 + lineWidth, x1 - lineWidth, y1 + lineWidth);
        } else if (y2 < y1) {
            gfx.fillTriangle(x1 - lineWidth, y1 - lineWidth, x2 - lineWidth, y2 - lineWidth, x1 + lineWidth, y1 + lineWidth);
            gfx.fillTriangle(x2 + lineWidth, y2 + lineWidth, x2 - lineWidth, y2 - lineWidth, x1 + lineWidth, y1 + lineWidth);
        }
    }

    /** Slide menu elements into place, setting their start offsets on the first call. */
    private static void updateLayout() {
        // Start positions are staggered 96 px apart (cameraX 500, cameraY 596, offsetX 692,
        // offsetY 788, mapWidth 884) so the rows arrive one after another; these MerlinCanvas
        // fields serve here as row x positions. mapHeight starts at -200 and playerX at 600, and
        // both move at half speed. Input stays off until mapWidth, the last row, reaches 200.
        if (!ScreenRenderer.positionsInitialized) {
            MerlinCanvas.cameraX = 500;
            MerlinCanvas.offsetX = (MerlinCanvas.cameraY = 500 + 96) + 96;
            MerlinCanvas.offsetY = MerlinCanvas.offsetX + 96;
            MerlinCanvas.mapWidth = MerlinCanvas.offsetY + 96;
            MerlinCanvas.mapHeight = -200;
            MerlinCanvas.playerX = 600;
            ScreenRenderer.positionsInitialized = true;
            MerlinCanvas.inputEnabled = false;
        }
        // Each row moves left by slideSpeed per frame. Because the check happens before the step, a
        // row can finish up to one step past 200 for a single frame before the else branch snaps
        // it back to exactly 200.
        if (MerlinCanvas.cameraX > 200) {
            MerlinCanvas.cameraX -= GameConfig.slideSpeed;
        } else {
            MerlinCanvas.cameraX = 200;
        }
        if (MerlinCanvas.cameraY > 200) {
            MerlinCanvas.cameraY -= GameConfig.slideSpeed;
        } else {
            MerlinCanvas.cameraY = 200;
        }
        // With slideSpeed 16, offsetX runs 692, 676, …, 212, 196, and is set to 200 on the next
        // call.
        if (MerlinCanvas.offsetX > 200) {
            MerlinCanvas.offsetX -= GameConfig.slideSpeed;
        } else {
            MerlinCanvas.offsetX = 200;
        }
        if (MerlinCanvas.offsetY > 200) {
            MerlinCanvas.offsetY -= GameConfig.slideSpeed;
        } else {
            MerlinCanvas.offsetY = 200;
        }
        if (MerlinCanvas.mapWidth > 200) {
            MerlinCanvas.mapWidth -= GameConfig.slideSpeed;
        } else {
            MerlinCanvas.mapWidth = 200;
            MerlinCanvas.inputEnabled = true;
        }
        if (MerlinCanvas.mapHeight < 0) {
            // mapHeight moves right by slideSpeed / 2 each call; with slideSpeed 16 it goes from
            // -200 to 0 in 25 calls and then stays at 0.
            MerlinCanvas.mapHeight += GameConfig.slideSpeed >> 1;
        } else {
            MerlinCanvas.mapHeight = 0;
        }
        // playerX moves left by slideSpeed / 2 until it reaches 400, so the back button arrives
        // from beyond the right edge.
        if (MerlinCanvas.playerX > 400) {
            MerlinCanvas.playerX -= GameConfig.slideSpeed >> 1;
        } else {
            MerlinCanvas.playerX = 400;
        }
    }

    /** Draw the animated background (clouds, castle, lake, floor and trees). */
    private static void drawBackground(final Graphics graphics) {
        // Draws back to front over the background colour: two clouds, the castle standing on
        // lakeY, the lake and its animated frames on horizonY, the stone floor along the bottom,
        // the trees at the top-left, and the flash effect.
        graphics.setColor(ScreenRenderer.backgroundColor);
        graphics.fillRect(0, 0, 400, 240);
        // If the lake, floor or tree image is missing, the assets are loaded again before any of
        // them is drawn.
        if (MerlinCanvas.lakeImage == null || MerlinCanvas.stoneFloorImage == null || MerlinCanvas.treeImage == null) {
            MerlinCanvas.loadAssets();
        }
        // The second cloud is drawn first and 12 px lower, so the first cloud passes over it.
        graphics.drawImage(MerlinCanvas.cloudImage, MerlinCanvas.cloudX2, 12, 20);
        graphics.drawImage(MerlinCanvas.cloudImage, MerlinCanvas.cloudX, 0, 20);
        graphics.drawImage(MerlinCanvas.castleBackImage, 200, MerlinCanvas.lakeY, 33);
        graphics.drawImage(MerlinCanvas.lakeImage, 200, MerlinCanvas.horizonY, 33);
        Effects.drawSprite(graphics, MerlinCanvas.lakeImage, 3, 1, 8, 200, MerlinCanvas.horizonY, 33);
        graphics.drawImage(MerlinCanvas.stoneFloorImage, 0, 240, 36);
        graphics.drawImage(MerlinCanvas.treeImage, 0, 0, 20);
        Effects.drawFlash(graphics, 12, 100, 120, 2000);
        // Each cloud wraps to just off the left edge once it passes x = 400. The clouds move only
        // on frames where cycle5 is 0, and the second cloud moves at half speed.
        if (MerlinCanvas.cloudX > 400) {
            MerlinCanvas.cloudX = -MerlinCanvas.cloudImage.getWidth();
        } else if (MerlinCanvas.cycle5 == 0) {
            MerlinCanvas.cloudX += GameConfig.cloudSpeed;
        }
        if (MerlinCanvas.cloudX2 > 400) {
            MerlinCanvas.cloudX2 = -MerlinCanvas.cloudImage.getWidth();
        } else if (MerlinCanvas.cycle5 == 0) {
            MerlinCanvas.cloudX2 += GameConfig.cloudSpeed >> 1;
        }
        // The title drops in from above by slideSpeed/4 per frame and is clamped at 0.
        if (MerlinCanvas.titleY < 0) {
            MerlinCanvas.titleY += GameConfig.slideSpeed >> 2;
        } else {
            MerlinCanvas.titleY = 0;
        }
    }

    /** Draw the header panel as four quarter images around the scroll position. */
    private static void drawHeader(final Graphics graphics) {
        // The four quarter images meet at (offsetX, 108): anchors 40, 36, 24 and 20 are BOTTOM |
        // RIGHT, BOTTOM | LEFT, TOP | RIGHT and TOP | LEFT, so the panel is centred on that point
        // and slides with offsetX.
        graphics.drawImage(MerlinCanvas.backgroundInterfaceImage, MerlinCanvas.offsetX, 108, 40);
        graphics.drawImage(MerlinCanvas.backgroundScaled, MerlinCanvas.offsetX, 108, 36);
        graphics.drawImage(MerlinCanvas.backgroundTiled, MerlinCanvas.offsetX, 108, 24);
        graphics.drawImage(MerlinCanvas.interfaceBackground, MerlinCanvas.offsetX, 108, 20);
    }

    /** Draw the sound settings screen over the pattern background. */
    public static void drawPauseSoundSettings(final Graphics graphics) {
        // A variant of drawSoundSettings over the tiled pattern: the rows stay at fixed y 48, 116
        // and 184 with no rowOffset, and the music toggle is drawn even while sfxDisabled is true.
        // In pointer mode the volume label sits at 150 + extraRowOffset, which is 160 once
        // drawMainMenu has run.
        updateLayout();
        Effects.tileImage(graphics, MerlinCanvas.patternImage);
        drawHeader(graphics);
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        if (!MerlinCanvas.hasPointerEvents) {
            graphics.drawImage(MerlinCanvas.okButtonImage, MerlinCanvas.mapHeight, 240, 36);
            if (MerlinCanvas.menuSelection == 1) {
                TextRenderer.draw(graphics, 2, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
                TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 2) {
                if (!MerlinCanvas.sfxDisabled) {
                    TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
                }
                TextRenderer.draw(graphics, 2, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            } else if (MerlinCanvas.menuSelection == 3) {
                if (!MerlinCanvas.sfxDisabled) {
                    TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
                }
                TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            }
        } else {
            TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
            TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 65, 0xFFFFFFFF);
            if (!MerlinCanvas.sfxDisabled) {
                TextRenderer.draw(graphics, 1, GameText.soundSettingsLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 65, 0xFFFFFFFF);
            }
            TextRenderer.draw(graphics, 2, GameText.soundSettingsLabels[3][GameConfig.startLevel], MerlinCanvas.offsetX, 150 + ScreenRenderer.extraRowOffset, 65, 0xFFFFFFFF);
        }
        if (SoundManager.soundOn) {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 53, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
        } else {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 53, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
        }
        graphics.drawImage(MerlinCanvas.soundButtonImage, MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 53, 20);
        if (SoundManager.fxEnabled) {
            graphics.setColor(0, 255, 0);
            graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 121, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
        } else {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 121, MerlinCanvas.soundButtonImage.getWidth(), MerlinCanvas.soundButtonImage.getHeight() - 5);
        }
        graphics.drawImage(MerlinCanvas.soundButtonImage, MerlinCanvas.offsetX - (MerlinCanvas.soundButtonImage.getWidth()>>1), 121, 20);
        if (SoundManager.volumeLevel != 0) {
            if (SoundManager.volumeLevel == 1) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184 - (MerlinCanvas.volumeToolbarImage.getHeight() - 5), MerlinCanvas.volumeToolbarImage.getWidth() / 3, MerlinCanvas.volumeToolbarImage.getHeight() - 5);
            } else if (SoundManager.volumeLevel == 2) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184 - (MerlinCanvas.volumeToolbarImage.getHeight() - 5), (MerlinCanvas.volumeToolbarImage.getWidth() / 3)<<1, MerlinCanvas.volumeToolbarImage.getHeight() - 5);
            } else if (SoundManager.volumeLevel == 3) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184 - (MerlinCanvas.volumeToolbarImage.getHeight() - 5), MerlinCanvas.volumeToolbarImage.getWidth(), MerlinCanvas.volumeToolbarImage.getHeight() - 5);
            }
        }
        graphics.drawImage(MerlinCanvas.volumeToolbarImage, MerlinCanvas.offsetX - (MerlinCanvas.volumeToolbarImage.getWidth()>>1), 184, 36);
    }

    /** Draw the screen with the state of the three reset toggles. */
    public static void drawResetToggles(final Graphics graphics) {
        updateLayout();
        drawBackground(graphics);
        drawHeader(graphics);
        // Each of the three pending reset flags picks label 4 when true or label 5 when false,
        // drawn 16 px right of offsetX at y 82, 116 and 150; the row titles 1 to 3 are drawn at
        // the same heights.
        if (Hero.resetHealthPending) {
            TextRenderer.draw(graphics, 2, GameText.resetOptionLabels[4][GameConfig.startLevel], MerlinCanvas.offsetX + 16, 82, 0x06, 0xFFFFFFFF);
        } else {
            TextRenderer.draw(graphics, 1, GameText.resetOptionLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX + 16, 82, 0x06, 0xFFFFFFFF);
        }
        if (Hero.resetShieldPending) {
            TextRenderer.draw(graphics, 2, GameText.resetOptionLabels[4][GameConfig.startLevel], MerlinCanvas.offsetX + 16, 116, 0x06, 0xFFFFFFFF);
        } else {
            TextRenderer.draw(graphics, 1, GameText.resetOptionLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX + 16, 116, 0x06, 0xFFFFFFFF);
        }
        if (Hero.resetRagePending) {
            TextRenderer.draw(graphics, 2, GameText.resetOptionLabels[4][GameConfig.startLevel], MerlinCanvas.offsetX + 16, 150, 0x06, 0xFFFFFFFF);
        } else {
            TextRenderer.draw(graphics, 1, GameText.resetOptionLabels[5][GameConfig.startLevel], MerlinCanvas.offsetX + 16, 150, 0x06, 0xFFFFFFFF);
        }
        TextRenderer.draw(graphics, 1, GameText.resetOptionLabels[0][GameConfig.startLevel], MerlinCanvas.offsetX, 48, 0x03, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 0, GameText.resetOptionLabels[1][GameConfig.startLevel], MerlinCanvas.offsetX, 82, 0x0A, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 0, GameText.resetOptionLabels[2][GameConfig.startLevel], MerlinCanvas.offsetX, 116, 0x0A, 0xFFFFFFFF);
        TextRenderer.draw(graphics, 0, GameText.resetOptionLabels[3][GameConfig.startLevel], MerlinCanvas.offsetX, 150, 0x0A, 0xFFFFFFFF);
        graphics.drawImage(MerlinCanvas.backButtonImage, MerlinCanvas.playerX, 240, 40);
        // On key devices the arrow marks row 1, 2 or 3 for menuSelection 1 to 3; other values draw
        // no arrow.
        if (!MerlinCanvas.hasPointerEvents) {
            if (MerlinCanvas.menuSelection == 1) {
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 82, 6);
            } else if (MerlinCanvas.menuSelection == 2) {
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 116, 6);
            } else if (MerlinCanvas.menuSelection == 3) {
                graphics.drawImage(MerlinCanvas.arrowIcon, MerlinCanvas.offsetX - 160 - MerlinCanvas.arrowIcon.getWidth(), 150, 6);
            }
        }
    }
}
