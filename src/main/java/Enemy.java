/*
 * Drives one pooled enemy: spawn fills its stats from a type, update runs a per-call state
 * machine, and render and renderShadow queue its drawing through SpriteQueue. The state codes are
 * 1 idle, 2 walking, 3 attacking, 4 shaking after a hit or during SparkleEffects, 5 falling and
 * then blinking out, and 6 knocked back. takeDamage, knockback and health reaching zero move it
 * between states from outside. update reads shared statics from Hero, Camera, MerlinCanvas and
 * SparkleEffects on each call, so they must be current for the frame. A fresh enemy walks left
 * past the hero, then alternates between chasing, one attack and a short retreat.
 */
import javax.microedition.lcdui.game.Sprite;

public final class Enemy {
	public boolean active = false;
	/**
	 * World position of the enemy's bottom centre: render subtracts halfWidth from x and the
	 * sprite height from y.
	 */
	public int worldX, worldY;
	private boolean facingLeft;
	public boolean onScreen;
	private int halfWidth;
	public boolean dying;
	private int health;
	public Sprite sprite;
	/**
	 * Holds one of EnemyManager's shared frame arrays by reference; frameIndex indexes it, and
	 * setFrames resets both together.
	 */
	private int[] frames;
	private int frameIndex;
	public int state;
	private int speed;
	private int attackDamage;
	public int relX;
	public int relY;
	/**
	 * True during the opening pass, when the enemy walks left until it is more than 80 units left
	 * of the hero or a random roll above 120 ends it.
	 */
	private boolean rising;
	/**
	 * Set when an attack animation reaches its last frame; while it is set and rising is false,
	 * the enemy backs off to 80 units from the hero and then clears it.
	 */
	private boolean animDone;
	/**
	 * Millisecond stamp of the landing after death; EnemyManager.accumulatePause moves it forward
	 * by the length of a pause, so the 2000 ms blink excludes paused time.
	 */
	public int deathTime;
	private boolean bobToggle;
	private int angle;
    /**
     * Roll in 0..199, refreshed on cycle25 frames. During a retreat, randomOffset overwrites it
     * with 0..314, and the >120 and >55 checks read that value until the next refresh.
     */
    private int randomValue;
    private boolean dropStarted;
    private int groundY;
    /**
     * Death hop: dropStep is the sideways move per update and dropAccel the vertical step, which
     * grows by one on each update.
     */
    private int dropStep;
    private int dropAccel;
    private int hitStartTime;
    private int knockbackAngle;
    private boolean visible;
    private Sprite shadowSprite;

    /**
     * Reinitialises a pooled slot; type must be 1 to 4, otherwise sprite stays unset and the width
     * read below fails on a fresh slot. attackDamage is the damage passed to Hero.takeDamage on an
     * attack.
     */
    public final void spawn(int type, int worldX, int worldY) {
        active = true;
        this.worldX = worldX;
        this.worldY = worldY;
        dying = false;
        shadowSprite = new Sprite(MerlinCanvas.hitImage);
        switch (type) {
            case 1:
                speed = 3;
                attackDamage = GameConfig.enemyDamage1;
                sprite = EnemyManager.enemySpriteA;
                health = 50;
                break;
            case 2:
                speed = 3;
                attackDamage = GameConfig.enemyDamage2;
                sprite = EnemyManager.enemySpriteB;
                health = 100;
                break;
            case 3:
                speed = 2;
                attackDamage = GameConfig.enemyDamage3;
                sprite = EnemyManager.enemySpriteC;
                health = 150;
                break;
            case 4:
                speed = 3;
                attackDamage = GameConfig.enemyDamage3;
                sprite = EnemyManager.enemySpriteD;
                health = 170;
                break;
        }
        halfWidth = sprite.getWidth() >> 1;
        rising = true;
        animDone = false;
        bobToggle = false;
        randomValue = 0;
        dropStarted = false;
        dropStep = 6;
        dropAccel = -4;
        // Also resets frameIndex, because a reused slot may still hold an index into a longer
        // array from its last life.
        setFrames(EnemyManager.idleFrames);
        // Faces the hero at spawn; EnemyManager places new enemies more than 200 units right of
        // the hero, so this is normally true.
        facingLeft = (Hero.posX - this.worldX) < 0;
        visible = true;
        state = 1;
    }

    public final void deactivate() {
        active = false;
        sprite = null;
        frames = null;
    }

    public final void update() {
        // Runs before the active and on-screen checks and pushes anything at or above
        // SpriteQueue.queueTop down by speed on each call.
        if (worldY <= SpriteQueue.queueTop) {
            worldY += speed;
        }
        if (!active) {
            return;
        }
        // An enemy 800 or more units from the camera's x freezes here with its state and position
        // kept; only state 5 continues, so a death sequence still finishes off-screen.
        if ((worldX - Camera.cameraX) > -800 && (worldX - Camera.cameraX) < 800) {
            onScreen = true;
        } else {
            onScreen = false;
            if (state != 5) {
                return;
            }
        }
        relX = worldX - Hero.posX;
        relY = worldY - Hero.posY;
        // Frames advance only on the frames where cycle3 is zero, and the random roll is
        // refreshed on those where cycle25 is zero.
        if (MerlinCanvas.cycle3 == 0) {
            frameIndex = (frameIndex + 1) % frames.length;
        }
        if (MerlinCanvas.cycle25 == 0) {
            randomValue = EnemyManager.random.nextInt() % 200;
            randomValue = Math.abs(randomValue);
        }
        // Checked on every update, so a takeDamage or knockback that drops health to zero or below
        // becomes state 5 on the next call, even though those calls set state 4 or 6.
        if (health <= 0 && state != 5) {
            state = 5;
        }
        // The normal AI runs only outside states 4, 5 and 6, while no SparkleEffects are active,
        // and once the enemy's left edge is less than 600 units right of the camera.
        if (state != 5 && state != 4 && state != 6 && !SparkleEffects.active && (worldX - Camera.cameraX - halfWidth) < 600) {
            if (randomValue > 120) {
                rising = false;
            }
            // Opening pass: walk left at full speed. Walk frames are set only on the change into
            // state 2, so the animation does not restart on every call.
            if (rising) {
                if (state != 2) {
                    state = 2;
                    setFrames(EnemyManager.walkFrames);
                }
                worldX -= speed;
                if (worldX < Hero.posX - 80) {
                    rising = false;
                }
            }
            if (animDone || rising) {
                // Retreat after an attack: while within 80 units, step away from the hero by speed
                // - 1 per call and drift y by a random sine. Once the enemy is past 80 units,
                // animDone clears and the chase resumes.
                if (animDone && !rising) {
                    if (worldX >= Hero.posX) {
                        if (state != 2) {
                            state = 2;
                            setFrames(EnemyManager.walkFrames);
                        }
                        if (worldX <= Hero.posX + 80) {
                            worldX += (speed - 1);
                            if (worldY > Hero.posY) {
                                if (worldY < 240) {
                                    // The y drift applies only while y is under 240; when the
                                    // enemy is above the hero it also needs y above queueTop, and
                                    // the left-side copy below uses 80 in place of queueTop.
                                    worldY += (speed * (int) Trig.sin2(randomOffset())) >> 10;
                                }
                            }
                            else if (worldY < Hero.posY) {
                                if (worldY > SpriteQueue.queueTop && worldY < 240) {
                                    worldY += (speed * (int) Trig.sin2(randomOffset())) >> 10;
                                }
                            }
                            else if (worldY == Hero.posY && worldY < 240) {
                                worldY += (speed * (int) Trig.sin2(randomOffset())) >> 10;
                            }
                        } else {
                            animDone = false;
                        }
                    }
                    if (worldX < Hero.posX) {
                        if (state != 2) {
                            state = 2;
                            setFrames(EnemyManager.walkFrames);
                        }
                        if (worldX >= Hero.posX - 80) {
                            worldX -= (speed - 1);
                            if (worldY > Hero.posY) {
                                if (worldY < 240) {
                                    worldY += (speed * (int) Trig.sin2(randomOffset())) >> 10;
                                }
                            }
                            else if (worldY < Hero.posY) {
                                if (worldY > 80 && worldY < 240) {
                                    worldY += (speed * (int) Trig.sin2(randomOffset())) >> 10;
                                }
                            }
                            else if (worldY == Hero.posY && worldY > 80 && worldY < 240) {
                                worldY += (speed * (int) Trig.sin2(randomOffset())) >> 10;
                            }
                        } else {
                            animDone = false;
                        }
                    }
                }
            } else {
                // Chase when the roll exceeds 55 and the hero is not in state 7, otherwise stand
                // idle; with randomValue in 0..199, that is 144 of the 200 values.
                if (randomValue > 55 && Hero.state != 7) {
                    angle = Trig.angleTo(Hero.posX, Hero.posY, worldX, worldY);
                    // More than 25 units right of the hero: step along the angle from
                    // Trig.angleTo, scaled by speed and shifted down by 10, and face left.
                    // Returning here skips the attack code.
                    if (worldX > Hero.posX + 25) {
                        if (state != 2) {
                            state = 2;
                            setFrames(EnemyManager.walkFrames);
                        }
                        worldX -= (speed * (int) Trig.cos(angle)) >> 10;
                        worldY -= (speed * (int) Trig.sin2(angle)) >> 10;
                        facingLeft = true;
                        return;
                    }
                    if (worldX < Hero.posX - 25) {
                        if (state != 2) {
                            state = 2;
                            setFrames(EnemyManager.walkFrames);
                        }
                        worldX += (speed * (int) Trig.cos(angle)) >> 10;
                        worldY += (speed * (int) Trig.sin2(angle)) >> 10;
                        facingLeft = false;
                        return;
                    }
                    // Within 25 units horizontally. The hit test runs only on the change into
                    // state 3, so each attack deals attackDamage at most once, and only if the
                    // hero is within 25 by 17 units and not in state 8.
                    if (state != 3) {
                        state = 3;
                        setFrames(EnemyManager.attackFrames);
                        if (relX <= 25 && relX >= -25 && relY <= 17 && relY >= -17 && Hero.state != 8) {
                            Hero.takeDamage(attackDamage);
                            SoundManager.queueHit();
                        }
                    }
                    // frameIndex advances only on cycle3 frames, so the five-entry attackFrames
                    // reaches its last index after four advances, and then animDone starts the
                    // retreat.
                    if (frameIndex == frames.length - 1) {
                        animDone = true;
                    }
                } else {
                    if (state != 1) {
                        state = 1;
                        setFrames(EnemyManager.idleFrames);
                    }
                }
            }
        } else {
            // SparkleEffects override everything except the blinking phase: the enemy switches to
            // hurt frames and jitters 4 units left and right on alternate calls.
            if (SparkleEffects.active && !dying) {
                if (state != 4) {
                    state = 4;
                    setFrames(EnemyManager.hurtFrames);
                }
                if (bobToggle) {
                    worldX += 4;
                    bobToggle = false;
                } else if (!bobToggle) {
                    worldX -= 4;
                    bobToggle = true;
                }
            } else if (state == 6) {
                // Knockback lasts 260 ms of wall-clock time and moves 20 units per update along
                // knockbackAngle. x is clamped to cameraX-199..cameraX+599 and y to queueTop..240.
                if ((int) System.currentTimeMillis() - hitStartTime >= 260) {
                    state = 1;
                    setFrames(EnemyManager.idleFrames);
                } else {
                    worldX += (20 * (int) Trig.cos(knockbackAngle)) >> 10;
                    worldY -= (20 * (int) Trig.sin2(knockbackAngle)) >> 10;
                    if (worldX > Camera.cameraX + 600) {
                        worldX = Camera.cameraX + 600 - 1;
                    }
                    if (worldX < Camera.cameraX - 200) {
                        worldX = Camera.cameraX - 200 + 1;
                    }
                    if (worldY > 240) {
                        worldY = 240;
                    }
                    if (worldY < SpriteQueue.queueTop) {
                        worldY = SpriteQueue.queueTop;
                    }
                }
            } else if (state == 4) {
                // The hurt shake ends when hurtFrames reaches its last entry, three cycle3
                // advances after setFrames reset it.
                if (frameIndex == frames.length - 1) {
                    state = 1;
                    setFrames(EnemyManager.idleFrames);
                } else if (bobToggle) {
                    worldX += 4;
                    bobToggle = false;
                } else {
                    if (!bobToggle) {
                        worldX -= 4;
                        bobToggle = true;
                    }
                }
            } else if (state == 5) {
                if (!dying) {
                    if (!dropStarted) {
                        dropStarted = true;
                        // Captured once, so the hop lands at the height where it started.
                        groundY = worldY;
                        SoundManager.queueDie();
                    }
                    // Hop trace: dropAccel runs -4, -3, and so on, so the y offset totals -4, -7,
                    // -9, -10, -10, -9, -7, -4, 0, 5. On the tenth call y passes groundY, after 60
                    // units of sideways travel away from the hero.
                    if (Hero.posX < worldX) {
                        worldX += dropStep;
                    } else {
                        worldX -= dropStep;
                    }
                    worldY += dropAccel;
                    dropAccel++;
                    if (worldY > groundY) {
                        dying = true;
                        worldY = groundY;
                        setFrames(EnemyManager.deathFrames);
                        deathTime = (int) System.currentTimeMillis();
                    }
                } else {
                    // Blinks by toggling visible on each call; 2000 ms after landing, the slot
                    // frees up for EnemyManager.spawn and Camera.baseIndex is incremented.
                    visible = !visible;
                    if ((int) System.currentTimeMillis() - deathTime > 2000) {
                        active = false;
                        Camera.baseIndex = Camera.baseIndex + 1;
                    }
                }
            }
        }
    }

    public final void render() {
        if (!active) {
            return;
        }
        if (onScreen) {
            if (visible) {
                // Skips the draw on blink-off calls; the coordinates turn the bottom-centre world
                // anchor into the sprite's top-left on screen.
                SpriteQueue.add(sprite, (worldX - Camera.cameraX - halfWidth), (worldY - sprite.getHeight()), facingLeft, frames[frameIndex], false);
            }
        }
    }

    private void setFrames(int[] frames) {
        // Every frame switch goes through here, so frameIndex never indexes past the end of a
        // shorter array.
        this.frames = frames;
        frameIndex = 0;
    }

    /**
     * Ignored once the death landing has happened. Otherwise it forces state 4, which interrupts a
     * chase, attack or retreat.
     */
    public final void takeDamage(int damage) {
        if (!dying) {
            state = 4;
            setFrames(EnemyManager.hurtFrames);
            health -= damage;
        }
    }

    public final void renderShadow() {
        // Only EnemyManager.renderAll calls this, for state 4. The offsets use the hero sprite's
        // height and place the effect three quarters of that height above the enemy's feet.
        if (facingLeft) {
            SpriteQueue.add(shadowSprite, (worldX - Camera.cameraX), (worldY - (Hero.sprite.getHeight() >> 1) - (Hero.sprite.getHeight() >> 2)), false, -1, true);
        } else {
            SpriteQueue.add(shadowSprite, (worldX - Camera.cameraX - (sprite.getWidth() >> 2)), (worldY - (Hero.sprite.getHeight() >> 1) - (Hero.sprite.getHeight() >> 2)), false, -1, true);
        }
    }

    private int  randomOffset() {
        // nextInt() % 315 lies in -314..314, so Math.abs cannot overflow and the result is 0..314.
        randomValue = EnemyManager.random.nextInt() % 315;
        randomValue = Math.abs(randomValue);
        return randomValue;
    }

    /**
     * Starts the 260 ms state-6 window that update measures, and the stored angle is reused on
     * every update of that window.
     */
    public final void knockback(int damage, short angle) {
        state = 6;
        setFrames(EnemyManager.hurtFrames);
        health -= damage;
        knockbackAngle = angle;
        hitStartTime = (int) System.currentTimeMillis();
    }
}
