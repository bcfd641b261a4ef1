/*
 * Keeps the player character as static state: health, shield and rage, a world position, a sprite
 * with fixed frame sequences, and a state machine in `state` (1 rest, 2 moving, 3 attack, 5
 * special, 6 hit, 7 dying, 8 dash). update(angle) runs once per tick. It applies pending refills
 * and steps the animation on ticks where MerlinCanvas.cycle3 is 0. Then it either lets a locked
 * state (5, 6, 7, 8) play out, or reads touch or direction-key input to move, dash, attack or fire
 * the special. Movement goes through moveStep or the inline dash code, which both drag
 * Camera.cameraX, clamp to the world and push out of hoppers with collidesWith, and updateState
 * decides when a state drops back to 1. initSprite must come before update and paint, which use
 * sprite and shadow, and before reset, whose start height uses halfHeight.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Hero {
    /**
     * Each sequence lists frame indices in the sprite grid. update tells the running sequence
     * apart by length alone (13 for frameSpecial, 7 for frameThrow), so those two lengths must
     * stay unique among these arrays. frameIdle is the sequence set whenever state becomes 2.
     */
    private static int[] frameIdle = {0, 1, 2, 3, 4, 5};
    /**
     * One-frame pose set each time a state falls back to 1.
     */
    public static int[] frameBase = {0};
    private static int[] frameLunge = {6, 6, 7, 7, 7};
    /**
     * Index 3 of this sequence is where update spawns the projectile.
     */
    private static int[] frameThrow = {8, 8, 8, 9, 9, 9, 9};
    /**
     * Index 12 is the last, and update holds the sprite there instead of wrapping.
     */
    private static int[] frameSpecial = {10, 10, 10, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11};
    private static int[] frameHurt = {12, 12, 12, 12, 12};
    /**
     * When this reaches its last index in state 7, update swaps in frameDead.
     */
    private static int[] frameDeath = {12, 12, 12, 12, 12, 13, 13, 13, 13, 13};
    private static int[] frameDead = {13, 13};
    private static int[] frameDash = {14};

    /**
     * Set to 77 by reset; takeDamage floors it at 0 and addHealth caps it at 77.
     */
    public static int health;
    /**
     * Each throw costs 4. At 0 or below, the action button lunges instead of throwing, and a
     * negative value is set back to 0 on the next animation tick.
     */
    public static int shield;
    /**
     * The special needs at least 53. A hit adds 2 while rage is below 53 and otherwise sets it to
     * 53; firing the special sets it to 0.
     */
    public static int rage;
    public static int tickCounter;
    /**
     * Damage dealt by a lunge and passed to enemy knockback during a dash.
     */
    public static int attackPower;
    /**
     * Damage dealt to each enemy in range when the special fires.
     */
    public static int specialPower;
    /**
     * Walking scale: each moveStep moves (moveSpeed * Trig value) >> 10 pixels on each axis.
     */
    public static int moveSpeed;

    /**
     * Follows the input direction and picks the side used for projectiles and lunge reach.
     */
    public static boolean facingLeft = false;
    /**
     * Stays 0 until reset sets it to 1.
     */
    public static byte state = 0;

    public static Sprite sprite;
    /**
     * World coordinates; screen x is posX minus Camera.cameraX. Movement keeps posY between
     * SpriteQueue.queueTop and 240.
     */
    public static int posX = 200;
    public static int posY = 192;

    public static short halfWidth;
    private static short halfHeight;

    /**
     * Guards the one-time swap to frameDead and the music change while in state 7.
     */
    public static boolean deathPlayed = false;
    /**
     * While true, update reads movement from the touch-pad angle instead of the direction flags,
     * then clears it.
     */
    public static boolean attackPressed = false;
    public static boolean stageCleared = false;
    public static boolean skipUpdate = false;
    /**
     * Start of the last direction input. A second input in the same direction within 650 ms starts
     * a dash. takeDamage and the end of a dash push this value 2000 ms into the past.
     */
    private static int lastInputTime;
    /**
     * Set when the dash touches an enemy; updateState then ends the dash.
     */
    private static boolean hitConfirmed;
    /**
     * Dash direction, fixed when the dash starts. collidesWith also uses it to choose which way to
     * stretch the hopper box.
     */
    private static short aimAngle;
    /**
     * A dash ends 350 ms after this time unless a hit ends it sooner.
     */
    private static int dashStartTime;
    /**
     * Last direction in degrees. An attack sets it to -10000, which matches no direction, so no
     * dash can follow.
     */
    private static short lastAngle;
    /**
     * Built from MerlinCanvas.hitImage; it is the sprite that paint draws.
     */
    public static Sprite shadow;
    /**
     * comboHits resets after 8200 ms without a hit and on takeDamage; maxCombo keeps its highest
     * value since reset.
     */
    public static short comboHits;
    public static short maxCombo;
    public static short hitsTaken;
    /**
     * Time of the last counted hit; the combo timeout measures from it.
     */
    private static int lastActionTime;

    /**
     * Read at the start of every update and never cleared in this class, so the stat stays
     * refilled for as long as its flag is set.
     */
    public static boolean resetHealthPending = false;
    public static boolean resetShieldPending = false;
    public static boolean resetRagePending = false;

    /**
     * Cuts image into frames of frameWidth by frameHeight. Sprite.getWidth and getHeight report
     * one frame's size, so halfWidth and halfHeight are half a frame.
     */
    public static void initSprite(Image image, int frameWidth, int frameHeight) {
        sprite = new Sprite(image, frameWidth, frameHeight);
        halfWidth = (short)(sprite.getWidth() >> 1);
        halfHeight = (short)(sprite.getHeight() >> 1);
        shadow = new Sprite(MerlinCanvas.hitImage);
    }

    /**
     * Puts the hero at x 200 with its centre halfHeight above y 192. It refills health and shield,
     * empties rage, sets state 1 and zeroes the shared counters in Camera and ScreenRenderer for a
     * new run.
     */
    public static void reset() {
        posX = 200;
        posY = 192 - halfHeight;
        deathPlayed = false;
        attackPressed = false;
        facingLeft = false;
        health = 77;
        shield = 77;
        rage = 0;
        state = 1;
        stageCleared = false;
        Camera.timerRunning = false;
        comboHits = 0;
        maxCombo = 0;
        ScreenRenderer.displayCount = 0;
        ScreenRenderer.scoreShown = false;
        ScreenRenderer.summaryShown = false;
        ScreenRenderer.countdownDone = false;
        Camera.elapsedTime = 0;
        Camera.totalTime = 0;
        Camera.timeSinceDeath = 0;
        hitsTaken = 0;
        lastInputTime = (int)System.currentTimeMillis();
        lastAngle = 0;
        Camera.score = 0;
    }

    /**
     * angle is the touch-pad direction in degrees and is read only on the touch path.
     */
    public static void update(short angle) {
        if (resetHealthPending) {
            health = 77;
        }
        if (resetShieldPending) {
            shield = 77;
        }
        if (resetRagePending) {
            rage = 53;
        }

        // Frames advance only on ticks where MerlinCanvas.cycle3 is 0; on other ticks they hold.
        if (MerlinCanvas.cycle3 == 0) {
            // Sequence length tells the animations apart. The 13-frame special stops at frame 12
            // instead of looping. On the 7-frame throw, frame 3 spawns the projectile on the
            // facing side, with a speed that grows with GameConfig.projectileSpeedBonus.
            if (sprite.getFrameSequenceLength() == 13) {
                if (sprite.getFrame() != 12) {
                    sprite.nextFrame();
                }
            } else if (sprite.getFrameSequenceLength() == 7) {
                // The projectile starts an eighth of a frame above posY. Facing left, it also
                // starts half a frame width further left and moves at a negative speed. With
                // projectileSpeedBonus 2, the speed is 8 to the right or -8 to the left.
                if (sprite.getFrame() == 3) {
                    if (!facingLeft) {
                        if (sprite.getFrame() == 3) {
                            HitEffects.spawn(posX, posY - (sprite.getHeight() >> 3), 6 + GameConfig.projectileSpeedBonus);
                            SoundManager.queueExplosion();
                        }
                    } else if (sprite.getFrame() == 3) {
                        HitEffects.spawn(posX - (sprite.getWidth() >> 1), posY - (sprite.getHeight() >> 3), -6 - GameConfig.projectileSpeedBonus);
                        SoundManager.queueExplosion();
                    }
                }
                sprite.nextFrame();
            } else {
                sprite.nextFrame();
            }
            // A throw takes 4 even from a shield of 1 to 3, leaving it below 0 until this clamp.
            if (shield < 0) {
                shield = 0;
            }
            // While the special plays, refreshing lastActionTime keeps the combo from timing out.
            if (state == 5) {
                lastActionTime = (int)System.currentTimeMillis();
            }
        }

        // Example: the last hit was at 10,000 ms and the time is now 18,300 ms. The difference of
        // 8,300 exceeds 8,200, so the combo drops to 0.
        if ((int)System.currentTimeMillis() - lastActionTime > 8200) {
            comboHits = 0;
        }

        if (Camera.inputAllowed) {
            // These states ignore direction and action input until they finish.
            if (state == 6 || state == 7 || state == 5 || state == 8) {
                if (state == 8) {
                    hitConfirmed = false;
                    // Dash speed is a fixed 20, not moveSpeed. A Trig value of 1024 moves the hero
                    // 20 px per update, and a value of 724 moves it 14 px.
                    posX += (20 * (int)Trig.cos(aimAngle)) >> 10;
                    if (posX >= Camera.scrollSpeed && posX <= Camera.waveEndX) {
                        // The camera follows only while the hero is more than 200 px inside either
                        // world edge. Near an edge it pins to scrollSpeed or to waveEndX - 400, so the 400-px
                        // view never shows past the world.
                        if (posX > Camera.scrollSpeed + 200 && posX < Camera.waveEndX - 200) {
                            Camera.cameraX += (20 * (int)Trig.cos(aimAngle)) >> 10;
                        } else {
                            if (posX <= Camera.scrollSpeed + 200) {
                                Camera.cameraX = Camera.scrollSpeed;
                            } else {
                                if (posX > Camera.waveEndX - 200) {
                                    Camera.cameraX = Camera.waveEndX - 400;
                                }
                            }
                        }
                    }
                    // Keeps posX inside [scrollSpeed, waveEndX] after the camera has moved.
                    if (posX > Camera.waveEndX) {
                        posX = Camera.waveEndX;
                    }
                    if (posX < Camera.scrollSpeed) {
                        posX = Camera.scrollSpeed;
                    }
                    Trig.sin2(aimAngle);
                    // Subtracted because screen y grows downward, so a positive sine moves the
                    // hero up.
                    posY -= (20 * (int)Trig.sin2(aimAngle)) >> 10;
                    if (posY > 240) {
                        posY = 240;
                    }
                    if (posY < SpriteQueue.queueTop) {
                        posY = SpriteQueue.queueTop;
                    }

                    Hopper hopper;
                    // Pushes the hero out of each nearby hopper in phase 1. Dashing up places the
                    // hero's top one pixel below the hopper's base. Dashing down places the hero's
                    // base one pixel above the hopper's top.
                    for (int i = 0; i < 20; ++i) {
                        if ((hopper = EnemySpawner.enemies[i]) != null && hopper.active && hopper.nearPlayer && hopper.phase == 1) {
                            if (collidesWith(hopper, true) && Trig.sin2(aimAngle) > 0L) {
                                posY = hopper.posY + (sprite.getHeight() >> 4) + 1;
                            }
                            if (collidesWith(hopper, true) && Trig.sin2(aimAngle) < 0L) {
                                posY = hopper.posY - (hopper.iconSprite.getHeight() >> 3) - 1;
                            }
                            // The shift puts the hero's right edge, about a sixth of a frame from
                            // posX, one pixel left of the hopper's left edge. Moving cameraX by
                            // the same amount keeps the hero's screen position steady. Example:
                            // frame width 48, hopper at 300 with halfWidth 12 gives 300 - 12 - 8 -
                            // 1 = 279.
                            if (collidesWith(hopper, true) && Trig.cos(aimAngle) > 0L) {
                                int shift = hopper.posX - hopper.halfWidth - ((sprite.getWidth() / 3) >> 1) - 1 - posX;
                                posX += shift;
                                Camera.cameraX += shift;
                            }
                            // Mirror of the rightward case, leaving the hero one pixel right of
                            // the hopper.
                            if (collidesWith(hopper, true) && Trig.cos(aimAngle) < 0L) {
                                int shift = hopper.posX + hopper.halfWidth + ((sprite.getWidth() / 3) >> 1) + 1 - posX;
                                posX = hopper.posX + hopper.halfWidth + ((sprite.getWidth() / 3) >> 1) + 1;
                                Camera.cameraX += shift;
                            }
                        }
                    }

                    // The dash hit box is half a frame wide and high around the hero, and enemies
                    // in state 5 or 6 are skipped. After the first hit, the box grows to a full
                    // frame for the rest of the loop, so one dash can catch neighbours. With width
                    // 48, the box spans posX-12 to posX+12, then posX-24 to posX+24.
                    int left = posX - sprite.getWidth() / 4;
                    int right = posX + sprite.getWidth() / 4;
                    int top = posY - sprite.getHeight() / 4;
                    int bottom = posY + sprite.getHeight() / 4;

                    Enemy enemy;
                    for (int j = 0; j < 5; ++j) {
                        if ((enemy = EnemyManager.enemies[j]) != null && enemy.active && enemy.onScreen && enemy.state != 5 && enemy.state != 6 &&
                            enemy.worldX > left && enemy.worldX < right && enemy.worldY > top && enemy.worldY < bottom) {
                            left = posX - sprite.getWidth() / 2;
                            right = posX + sprite.getWidth() / 2;
                            top = posY - sprite.getHeight() / 2;
                            bottom = posY + sprite.getHeight() / 2;
                            // hitConfirmed makes the updateState call below end the dash on this
                            // same update.
                            hitConfirmed = true;
                            enemy.knockback(attackPower, aimAngle);
                            SoundManager.queueHit();
                        }
                    }
                    updateState();
                } else if (state == 5) {
                    // The special holds until SparkleEffects stops being active.
                    if (!SparkleEffects.active) {
                        updateState();
                    }
                } else if (state == 6) {
                    // The hit state lasts until the last index of frameHurt.
                    if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
                        updateState();
                    }
                } else if (state == 7) {
                    // The death animation plays once. deathPlayed stops the swap to frameDead and
                    // the music reload from repeating, and frameDead then loops.
                    if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1 && !deathPlayed) {
                        sprite.setFrameSequence(frameDead);
                        deathPlayed = true;
                        SoundManager.pauseMusic();
                        SoundManager.loadSong((byte)5);
                        SoundManager.playMusic();
                    }
                }
            } else {
                // Touch path: movement, facing and dash detection all use angle. A touch outside
                // the pad only clears the flag.
                if (attackPressed) {
                    if (MerlinCanvas.isTouchOnPad()) {
                        // Only a fresh input, not one while moving or attacking, can start a dash.
                        if (state != 2 && state != 3) {
                            // A dash needs a real previous direction, a tap under 650 ms ago, and
                            // angles less than 22 degrees apart. Adding 360 does not wrap, so 350
                            // and 5 compare as far apart. Example: previous 40 and now 55 give
                            // 415, which is within 400 ± 22, so the hero dashes at 55.
                            if (lastAngle >= 0 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                int cur = angle + 360;
                                int prev = lastAngle + 360;

                                if (cur < prev + 22 && cur > prev - 22) {
                                    state = 8;
                                    aimAngle = angle;
                                    dashStartTime = (int)System.currentTimeMillis();
                                    sprite.setFrameSequence(frameDash);
                                } else {
                                    state = 2;
                                    sprite.setFrameSequence(frameIdle);
                                }
                            } else {
                                state = 2;
                                sprite.setFrameSequence(frameIdle);
                            }
                        }
                        // A zero cosine, straight up or down, counts as facing right.
                        if (Trig.cos(angle) < 0L) {
                            if (!facingLeft) {
                                facingLeft = true;
                            }
                        } else if (facingLeft) {
                            facingLeft = false;
                        }
                        if (state == 2) {
                            moveStep(angle);
                        }
                        // lastAngle follows every touch, but lastInputTime moves only on a tap, so
                        // the 650 ms window starts from the last tap.
                        lastAngle = angle;
                        if (MerlinCanvas.isTapOnPad()) {
                            lastInputTime = (int)System.currentTimeMillis();
                        }
                    }
                    attackPressed = false;
                } else {
                    // Key path. Diagonals are tested before single directions, so right plus up
                    // gives 45 rather than 0; the angles are 0 right, 90 up, 180 left and 270
                    // down. Each branch works the same way. On a fresh press, repeating the last
                    // direction within 650 ms starts a dash, otherwise state becomes 2. Facing is
                    // then set, and moveStep runs while in state 2.
                    if (MerlinCanvas.animRight && MerlinCanvas.animUp && state != 3) {
                        if (state != 2) {
                            if (lastAngle == 45 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                state = 8;
                                aimAngle = (short)45;
                                dashStartTime = (int)System.currentTimeMillis();
                                sprite.setFrameSequence(frameDash);
                            } else {
                                state = 2;
                                sprite.setFrameSequence(frameIdle);
                            }
                            // Stamped only when a press starts, so the window runs from one press
                            // start to the next.
                            lastInputTime = (int)System.currentTimeMillis();
                            lastAngle = (short)45;
                        }
                        if (facingLeft) {
                            sprite.setTransform(Sprite.TRANS_NONE);
                            facingLeft = false;
                        }
                        if (state == 2) {
                            moveStep(45);
                        }
                    } else {
                        if (MerlinCanvas.animLeft && MerlinCanvas.animUp && state != 3) {
                            if (state != 2) {
                                if (lastAngle == 135 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                    state = 8;
                                    aimAngle = (short)135;
                                    dashStartTime = (int)System.currentTimeMillis();
                                    sprite.setFrameSequence(frameDash);
                                } else {
                                    state = 2;
                                    sprite.setFrameSequence(frameIdle);
                                }
                                lastInputTime = (int)System.currentTimeMillis();
                                lastAngle = (short)135;
                            }
                            if (!facingLeft) {
                                facingLeft = true;
                            }
                            if (state == 2) {
                                moveStep(135);
                            }
                        } else {
                            if (MerlinCanvas.animDown && MerlinCanvas.animRight && state != 3) {
                                if (state != 2) {
                                    if (lastAngle == 315 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                        state = 8;
                                        aimAngle = (short)315;
                                        dashStartTime = (int)System.currentTimeMillis();
                                        sprite.setFrameSequence(frameDash);
                                    } else {
                                        state = 2;
                                        sprite.setFrameSequence(frameIdle);
                                    }
                                    lastInputTime = (int)System.currentTimeMillis();
                                    lastAngle = (short)315;
                                }
                                if (facingLeft) {
                                    sprite.setTransform(Sprite.TRANS_NONE);
                                    facingLeft = false;
                                }
                                if (state == 2) {
                                    moveStep(315);
                                }
                            } else {
                                if (MerlinCanvas.animDown && MerlinCanvas.animLeft && state != 3) {
                                    if (state != 2) {
                                        if (lastAngle == 225 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                            state = 8;
                                            aimAngle = (short)225;
                                            dashStartTime = (int)System.currentTimeMillis();
                                            sprite.setFrameSequence(frameDash);
                                        } else {
                                            state = 2;
                                            sprite.setFrameSequence(frameIdle);
                                        }
                                        lastInputTime = (int)System.currentTimeMillis();
                                        lastAngle = (short)225;
                                    }
                                    if (!facingLeft) {
                                        facingLeft = true;
                                    }
                                    if (state == 2) {
                                        moveStep(225);
                                    }
                                } else {
                                    if (MerlinCanvas.animRight && state != 3) {
                                        if (state != 2) {
                                            if (lastAngle == 0 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                                state = 8;
                                                aimAngle = (short)0;
                                                dashStartTime = (int)System.currentTimeMillis();
                                                sprite.setFrameSequence(frameDash);
                                            } else {
                                                state = 2;
                                                sprite.setFrameSequence(frameIdle);
                                            }
                                            lastInputTime = (int)System.currentTimeMillis();
                                            lastAngle = (short)0;
                                        }
                                        if (facingLeft) {
                                            sprite.setTransform(Sprite.TRANS_NONE);
                                            facingLeft = false;
                                        }
                                        if (state == 2) {
                                            moveStep(0);
                                        }
                                    } else {
                                        if (MerlinCanvas.animLeft && state != 3) {
                                            if (state != 2) {
                                                if (lastAngle == 180 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                                    state = 8;
                                                    aimAngle = (short)180;
                                                    dashStartTime = (int)System.currentTimeMillis();
                                                    sprite.setFrameSequence(frameDash);
                                                } else {
                                                    state = 2;
                                                    sprite.setFrameSequence(frameIdle);
                                                }
                                                lastInputTime = (int)System.currentTimeMillis();
                                                lastAngle = (short)180;
                                            }
                                            if (!facingLeft) {
                                                facingLeft = true;
                                            }
                                            if (state == 2) {
                                                moveStep(180);
                                            }
                                        } else {
                                            // Straight up or down leaves facing unchanged.
                                            if (MerlinCanvas.animUp && state != 3) {
                                                if (state != 2) {
                                                    if (lastAngle == 90 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                                        state = 8;
                                                        aimAngle = (short)90;
                                                        dashStartTime = (int)System.currentTimeMillis();
                                                        sprite.setFrameSequence(frameDash);
                                                    } else {
                                                        state = 2;
                                                        sprite.setFrameSequence(frameIdle);
                                                    }
                                                    lastInputTime = (int)System.currentTimeMillis();
                                                    lastAngle = (short)90;
                                                }
                                                if (state == 2) {
                                                    moveStep(90);
                                                }
                                            } else {
                                                if (MerlinCanvas.animDown && state != 3) {
                                                    if (state != 2) {
                                                        if (lastAngle == 270 && (int)System.currentTimeMillis() - lastInputTime < 650) {
                                                            state = 8;
                                                            aimAngle = (short)270;
                                                            dashStartTime = (int)System.currentTimeMillis();
                                                            sprite.setFrameSequence(frameDash);
                                                        } else {
                                                            state = 2;
                                                            sprite.setFrameSequence(frameIdle);
                                                        }
                                                        lastInputTime = (int)System.currentTimeMillis();
                                                        lastAngle = (short)270;
                                                    }
                                                    if (state == 2) {
                                                        moveStep(270);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The action button starts state 3 once, and further presses do nothing until
                    // that attack ends.
                    if (MerlinCanvas.actionPressed) {
                        if (state != 3) {
                            state = 3;
                            // -10000 matches no direction, so the next press cannot become a dash.
                            lastAngle = (short)-10000;
                            if (shield > 0) {
                                sprite.setFrameSequence(frameThrow);
                                shield -= 4;
                            } else {
                                if (shield <= 0) {
                                    sprite.setFrameSequence(frameLunge);
                                    // Lunge reach is 10 to 65 px on the facing side. Hoppers
                                    // within dy -14 to 28 are launched. Enemies within relY -28 to
                                    // 28 take attackPower, and each such hit raises the combo and
                                    // rage, for example rage 50 becomes 52.
                                    for (int k = 0; k < 20; ++k) {
                                        Hopper hopper;
                                        if ((hopper = EnemySpawner.enemies[k]) != null && hopper.active && hopper.nearPlayer && hopper.phase == 1) {
                                            if (!facingLeft) {
                                                if (hopper.dx <= 65 && hopper.dx >= 10 && hopper.dy <= 28 && hopper.dy >= -14) {
                                                    hopper.requestLaunch();
                                                    SoundManager.queueItemContainer();
                                                }
                                            } else if (hopper.dx >= -65 && hopper.dx <= -10 && hopper.dy <= 28 && hopper.dy >= -14) {
                                                hopper.requestLaunch();
                                                SoundManager.queueItemContainer();
                                            }
                                        }
                                    }
                                    for (int k = 0; k < 5; ++k) {
                                        Enemy knucklewacker;
                                        if ((knucklewacker = EnemyManager.enemies[k]) != null && knucklewacker.active) {
                                            if (!facingLeft && knucklewacker.state != 5) {
                                                if (knucklewacker.relX <= 65 && knucklewacker.relX >= 10 && knucklewacker.relY <= 28 && knucklewacker.relY >= -28) {
                                                    knucklewacker.takeDamage(attackPower);
                                                    SoundManager.queueHit();
                                                    ++comboHits;
                                                    if (comboHits > maxCombo) {
                                                        maxCombo = comboHits;
                                                    }
                                                    lastActionTime = (int)System.currentTimeMillis();
                                                    if (rage < 53) {
                                                        rage += 2;
                                                    } else {
                                                        rage = 53;
                                                    }
                                                }
                                            } else if (knucklewacker.state != 5) {
                                                if (knucklewacker.relX >= -65 && knucklewacker.relX <= -10 && knucklewacker.relY <= 28 && knucklewacker.relY >= -28) {
                                                    knucklewacker.takeDamage(attackPower);
                                                    SoundManager.queueHit();
                                                    ++comboHits;
                                                    if (comboHits > maxCombo) {
                                                        maxCombo = comboHits;
                                                    }
                                                    lastActionTime = (int)System.currentTimeMillis();
                                                    if (rage < 53) {
                                                        rage += 2;
                                                    } else {
                                                        rage = 53;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The flag is cleared here only without pointer events, so one key press
                        // gives one attack.
                        if (!MerlinCanvas.hasPointerEvents) {
                            MerlinCanvas.actionPressed = false;
                        }
                    } else {
                        // The soft-left key fires the special when rage is full.
                        if (MerlinCanvas.softLeftPressed) {
                            if (state != 5) {
                                // Special attack — only when rage bar is full
                                if (rage >= 53) {
                                    state = 5;
                                    lastActionTime = (int)System.currentTimeMillis();
                                    SparkleEffects.start(2000);
                                    rage = 0;
                                    sprite.setFrameSequence(frameSpecial);

                                    Hopper hopper;
                                    for (int i = 0; i < 20; ++i) {
                                        // Only hoppers inside the 400-px view are launched and set
                                        // to track.
                                        if ((hopper = EnemySpawner.enemies[i]) != null && hopper.active && hopper.nearPlayer && hopper.phase == 1 && hopper.posX > Camera.cameraX && hopper.posX < Camera.cameraX + 400) {
                                            hopper.requestLaunch();
                                            hopper.trackTarget = true;
                                        }
                                    }

                                    Enemy knucklewacker;
                                    for (int k = 0; k < EnemyManager.enemies.length; ++k) {
                                        // Enemies up to 80 px outside either edge of the view are
                                        // still hit. With cameraX 1000, the hits cover worldX 921
                                        // to 1479.
                                        if ((knucklewacker = EnemyManager.enemies[k]) != null && knucklewacker.active && knucklewacker.state != 5 &&
                                            knucklewacker.worldX > Camera.cameraX - 80 && knucklewacker.worldX < Camera.cameraX + 400 + 80) {
                                            knucklewacker.takeDamage(specialPower);
                                            ++comboHits;
                                            if (comboHits > maxCombo) {
                                                maxCombo = comboHits;
                                            }
                                        }
                                    }
                                }
                            }
                            // Both flags are cleared whether or not the special fired, so a press
                            // with too little rage is used up.
                            MerlinCanvas.backPressed = false;
                            MerlinCanvas.softLeftPressed = false;
                        }
                    }
                    updateState();
                }
            }
        } else if (state != 1 && state != 7) {
            // With input blocked, any state other than rest or dying falls back to rest.
            state = 1;
            sprite.setFrameSequence(frameBase);
        }
        // Places the shadow by its own width. paint repositions it by the hero frame size before
        // drawing.
        shadow.setPosition(posX - Camera.cameraX - (shadow.getWidth() >> 1), posY - (shadow.getWidth() >> 1));
        // Ends an attack at its last index on any tick, whereas updateState also requires cycle3
        // to be 0.
        if (state == 3 && sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
            state = 1;
            sprite.setFrameSequence(frameBase);
        }
    }

    /**
     * Walking counterpart of the dash code, scaled by moveSpeed. For example, moveSpeed 6 at angle
     * 0 with a Trig value of 1024 moves 6 px. Hopper push-up here leaves a 4-px gap, and
     * collidesWith gets adjust false, so the hopper box is not stretched.
     */
    private static void moveStep(int angle) {
        posX += (moveSpeed * (int)Trig.cos(angle)) >> 10;
        if (posX >= Camera.scrollSpeed && posX <= Camera.waveEndX) {
            if (posX > Camera.scrollSpeed + 200 && posX < Camera.waveEndX - 200) {
                Camera.cameraX += (moveSpeed * (int)Trig.cos(angle)) >> 10;
            } else {
                if (posX <= Camera.scrollSpeed + 200) {
                    Camera.cameraX = Camera.scrollSpeed;
                } else if (posX > Camera.waveEndX - 200) {
                    Camera.cameraX = Camera.waveEndX - 400;
                }
            }
        }
        if (posX > Camera.waveEndX) {
            posX = Camera.waveEndX;
        }
        if (posX < Camera.scrollSpeed) {
            posX = Camera.scrollSpeed;
        }
        Trig.sin2(angle);
        posY -= (moveSpeed * (int)Trig.sin2(angle)) >> 10;
        if (posY > 240) {
            posY = 240;
        }
        if (posY < SpriteQueue.queueTop) {
            posY = SpriteQueue.queueTop;
        }

        Hopper hopper;
        for (int i = 0; i < 20; ++i) {
            if ((hopper = EnemySpawner.enemies[i]) != null && hopper.active && hopper.nearPlayer) {
                if (hopper.phase == 1) {
                    if (collidesWith(hopper, false) && Trig.sin2(angle) > 0L) {
                        posY = hopper.posY + (sprite.getHeight() >> 4) + 1;
                    }
                    if (collidesWith(hopper, false) && Trig.sin2(angle) < 0L) {
                        posY = hopper.posY - (hopper.iconSprite.getHeight() >> 3) - 4;
                    }
                    if (collidesWith(hopper, false) && Trig.cos(angle) > 0L) {
                        int shift = hopper.posX - hopper.halfWidth - ((sprite.getWidth() / 3) >> 1) - 1 - posX;
                        posX += shift;
                        Camera.cameraX += shift;
                    }
                    if (collidesWith(hopper, false) && Trig.cos(angle) < 0L) {
                        int shift = hopper.posX + hopper.halfWidth + ((sprite.getWidth() / 3) >> 1) + 1 - posX;
                        posX = hopper.posX + hopper.halfWidth + ((sprite.getWidth() / 3) >> 1) + 1;
                        Camera.cameraX += shift;
                    }
                }
                // Push-outs also move cameraX, so it is clamped back into [scrollSpeed, waveEndX -
                // 400] after each hopper is checked.
                if (Camera.cameraX < Camera.scrollSpeed) {
                    Camera.cameraX = Camera.scrollSpeed;
                } else if (Camera.cameraX > Camera.waveEndX - 400) {
                    Camera.cameraX = Camera.waveEndX - 400;
                }
            }
        }
    }

    /**
     * Decides when a state returns to 1. A dash ends on a hit or after 350 ms, and every other
     * state is checked without that early return.
     */
    private static void updateState() {
        if (state == 8) {
            if (hitConfirmed || (int)System.currentTimeMillis() - dashStartTime > 350) {
                state = 1;
                sprite.setFrameSequence(frameBase);
                // Backdate the last input so the next tap cannot chain straight into another dash
                lastInputTime = (int)System.currentTimeMillis() - (2000);
                hitConfirmed = false;
            }
            return;
        }
        // update calls this for state 6 only once frameHurt reaches its last index, so rest can
        // follow at once.
        if (state == 6) {
            state = 1;
            sprite.setFrameSequence(frameBase);
            return;
        }
        if (state == 3) {
            if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1 && MerlinCanvas.cycle3 == 0) {
                state = 1;
                sprite.setFrameSequence(frameBase);
            }
        } else if (state == 5) {
            if (!SparkleEffects.active) {
                state = 1;
                sprite.setFrameSequence(frameBase);
            }
        } else {
            // State 2 drops to rest as soon as no direction flag is held.
            if (!MerlinCanvas.animDown && !MerlinCanvas.animUp && !MerlinCanvas.animLeft && !MerlinCanvas.animRight && state != 3 && state != 1) {
                state = 1;
                sprite.setFrameSequence(frameBase);
            }
        }
    }

    /**
     * Backdating lastInputTime by 2000 ms prevents a dash straight after being hit. At 0 health
     * the hero enters state 7 and plays frameDeath; otherwise it enters state 6 and plays
     * frameHurt.
     */
    public static void takeDamage(int damage) {
        lastInputTime -= (2000);
        health -= damage;
        // hitsTaken goes up on every hit taken.
        ++hitsTaken;
        comboHits = 0;
        if (health <= 0) {
            health = 0;
            state = 7;
            sprite.setFrameSequence(frameDeath);
        } else {
            state = 6;
            sprite.setFrameSequence(frameHurt);
        }
    }

    /**
     * Adds 19 and caps at 77, so 70 becomes 77 and 40 becomes 59.
     */
    public static void addHealth(int amount) {
        health += 19;
        if (health > 77) {
            health = 77;
        }
    }

    /**
     * Adds 38 and caps at 77, so 30 becomes 68 and 50 becomes 77.
     */
    public static void addShield(int amount) {
        shield += 38;
        if (shield > 77) {
            shield = 77;
        }
    }

    /**
     * True during the first two indices of frameHurt, which are the first two animation ticks
     * after a hit.
     */
    public static boolean isStunned() {
        return state == 6 && (sprite.getFrame() == 0 || sprite.getFrame() == 1);
    }

    /**
     * Draws only the shadow sprite, in screen coordinates. It sits a quarter of the hero frame
     * width left of posX minus cameraX, and half the frame height above posY.
     */
    public static void paint(Graphics graphics) {
        shadow.setPosition(posX - Camera.cameraX - (sprite.getWidth() >> 2), posY - (sprite.getHeight() >> 1));
        shadow.paint(graphics);
    }

    /**
     * Adds amount to SparkleEffects.startTime.
     */
    public static void addScore(int amount) {
        SparkleEffects.startTime += amount;
    }

    /**
     * Moving lastActionTime forward by offset ms delays the 8200-ms combo reset by the same
     * amount.
     */
    public static void addTimeOffset(int offset) {
        lastActionTime += offset;
    }

    /**
     * Gives the same combo and rage gain as a lunge hit.
     */
    public static void registerHit() {
        ++comboHits;
        if (comboHits > maxCombo) {
            maxCombo = comboHits;
        }
        lastActionTime = (int)System.currentTimeMillis();
        if (rage < 53) {
            rage += 2;
        } else {
            rage = 53;
        }
    }

    private static int cachedWidth;

    /**
     * The hero box is a third of a frame wide and spans from a sixteenth of a frame above posY
     * down to posY. The hopper box is its icon width, and spans from an eighth of the icon height
     * above its posY down to its posY. With adjust, the hopper box stretches 19 px up when
     * aimAngle points up and 21 px down when it points down. With a 48x48 frame, the hero box
     * covers posX-8 to posX+8 and posY-3 to posY.
     */
    private static boolean collidesWith(Hopper hopper, boolean adjust) {
        if (cachedWidth == 0) {
            cachedWidth = hopper.iconSprite.getWidth();
        }
        int hitLeft = posX - sprite.getWidth() / 6;
        int hitRight = posX + sprite.getWidth() / 6;
        int heroTop = posY - (sprite.getHeight() >> 4);
        int heroBottom = posY;

        int enemyLeft = hopper.posX - (hopper.iconSprite.getWidth() >> 1);
        int enemyRight = hopper.posX + (hopper.iconSprite.getWidth() >> 1);
        int enemyTop = hopper.posY - (hopper.iconSprite.getHeight() >> 3);
        int enemyBottom = hopper.posY;

        if (adjust) {
            if (Trig.sin2(aimAngle) > 0L) {
                enemyTop -= 19;
            }
            if (Trig.sin2(aimAngle) < 0L) {
                enemyBottom += 21;
            }
        }
        // Axis-aligned overlap test between the hero's and the hopper's boxes
        if (hitRight > enemyLeft && hitLeft < enemyRight && heroBottom > enemyTop && heroTop < enemyBottom) {
            return true;
        }

        return false;
    }
}
