/*
 * Runs one frame of the scrolling level. The first call resets the hero, queues a wave of enemies
 * in EnemyManager and EnemySpawner, and stamps the start time. Each later call does the same work
 * in order: it shakes and scrolls the camera, draws the parallax layers, updates and draws
 * effects, enemies and the hero, and draws the touch pad and HUD. It also applies combo buffs and
 * shows the death or stage-cleared screens. All state is static and shared with Hero, MerlinCanvas
 * and the managers. start() stamps the pause time, and resume() adds the paused span to every
 * timer so that pauses are not counted.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Camera {
	/**
	 * While false, the next paint call runs the full level reset and then sets it true, so
	 * clearing it restarts the level.
	 */
	public static boolean initialized;
	public static int cameraX;
	public static byte waveCount;
	/**
	 * True from the moment a new wave is queued until the hero passes the end of the wave just
	 * cleared; it drives the blinking forward arrow.
	 */
	private static boolean spawning;
	private static boolean catchingUp;
	/**
	 * Flipped each time cycle5 is 0 while rage is full, and picks white or blue for the rage bar.
	 */
	private static boolean inputLocked;
	public static boolean inputAllowed;
	public static boolean levelFlag;
	/**
	 * World x of the current wave's end; it grows by waveLength per cleared wave (1600, 3200,
	 * 4800).
	 */
	public static int waveEndX;
	public static int scrollSpeed;
	public static int waveLength;
	private static boolean shakeToggle;
	public static int timerStart;
	public static boolean timerRunning;
	private static int savedAttackPower;
	private static int savedBaseDamage;
	/**
	 * True while normal stats are in effect, false while the 20-39 combo bonus is applied.
	 */
	private static boolean comboSaved = false;
	/**
	 * These three counters gather paused milliseconds in resume(), and at stage clear they are
	 * subtracted from the level's duration.
	 */
	public static int elapsedTime = 0;
	public static int totalTime = 0;
	public static int timeSinceDeath = 0;
	public static short score = 0;
	private static boolean blinkToggle = false;
	private static Random random = new Random();
	/**
	 * Pad angle in degrees passed to Hero.update, 0 when the pad is not touched.
	 */
	private static short angle;
	/**
	 * Holds the pause start stamp, which resume() turns into the paused duration.
	 */
	private static int timeElapsedPartial;
	/**
	 * Holds the level start stamp, which becomes the level duration in ms at stage clear.
	 */
	private static int timeElapsedFull;
	private static int enemiesPerWave;
	public static int baseIndex;
	private static boolean levelStarted;
	private static int difficultyBonus = 0;

	public static void paint(Graphics g) {
		if (!initialized) {
			ScreenRenderer.gcRequested = false;
			spawning = false;
			catchingUp = false;
			inputLocked = false;
			cameraX = 0;
			angle = 0;
			levelFlag = false;
			shakeToggle = false;
			scrollSpeed = cameraX;
			waveEndX = 1600;
			waveLength = 1600;
			levelStarted = false;
			// The hero sheet is cut into a grid 5 frames wide by 3 high.
			Hero.initSprite(MerlinCanvas.merlinAnimationImage, MerlinCanvas.merlinAnimationImage.getWidth() / 5, MerlinCanvas.merlinAnimationImage.getHeight() / 3);
			Hero.reset();
			Hero.update(angle);
			Hero.sprite.setFrame(0);
			Hero.sprite.setFrameSequence(Hero.frameBase);
			// With tickCounter 3 these give attackPower 6, damage 24 and specialPower 180.
			Hero.tickCounter = 3;
			Hero.moveSpeed = 6;
			Hero.attackPower = Hero.tickCounter << 1;
			HitEffects.damage = Hero.tickCounter << 3;
			Hero.specialPower = Hero.tickCounter * 60;
			// Each wave queues enemiesPerWave EnemyManager spawns, and the wave counts as cleared
			// when baseIndex reaches this value.
			enemiesPerWave = GameConfig.enemiesPerWave;
			baseIndex = 0;
			waveCount = 0;

			SpriteQueue.init();

			// The remainder of nextInt is in -3..3, so Math.abs maps it to 0..3 and each enemy
			// gets type 1 to 4.
			for (int i = 0; i < enemiesPerWave; i++) {
				MerlinCanvas.randomSlot = random.nextInt();
				MerlinCanvas.randomSlot = Math.abs(MerlinCanvas.randomSlot % 4);
				if (MerlinCanvas.randomSlot == 0) {
					EnemyManager.spawn(1);
				} else if (MerlinCanvas.randomSlot == 1) {
					EnemyManager.spawn(2);
				} else if (MerlinCanvas.randomSlot == 2) {
					EnemyManager.spawn(3);
				} else if (MerlinCanvas.randomSlot == 3) {
					EnemyManager.spawn(4);
				}
			}

			EnemySpawner.enemies = null;
			// A fresh 20-slot array drops all EnemySpawner enemies from the previous run before
			// five new ones, of type 1 or 2, are spawned.
			EnemySpawner.enemies = new Hopper[20];
			for (int i = 0; i < 5; i++) {
				MerlinCanvas.randomSlot = random.nextInt() % 2;
				MerlinCanvas.randomSlot = Math.abs(MerlinCanvas.randomSlot);
				if (MerlinCanvas.randomSlot == 0) {
					EnemySpawner.spawn(2);
				} else if (MerlinCanvas.randomSlot == 1) {
					EnemySpawner.spawn(1);
				}
			}
			timeElapsedFull = (int) System.currentTimeMillis();
			SparkleEffects.init((short) MerlinCanvas.thunderSprite.getFrameSequenceLength(), (short) 5);
			// These base values are restored whenever the combo falls below 20 after a bonus.
			savedAttackPower = Hero.attackPower;
			savedBaseDamage = HitEffects.damage;
			inputAllowed = true;
			initialized = true;
		}

		if (!comboSaved) {
			if (Hero.comboHits < 20) {
				HitEffects.damage = savedBaseDamage;
				Hero.attackPower = savedAttackPower;
				comboSaved = true;
			}
		}

		// screen shake
		if (SparkleEffects.active) {
			// The offset alternates -6 and +6 each frame, so the camera has no net drift while the
			// effect is active.
			if (shakeToggle) {
				cameraX -= 6;
				shakeToggle = false;
			} else {
				cameraX += 6;
				shakeToggle = true;
			}
		}

		// Cleared wave: the end moves forward and the counter resets even after the third wave.
		if (baseIndex == enemiesPerWave) {
			waveEndX += waveLength;
			waveCount++;
			// The third cleared wave sets stageCleared, which drives the level-completed branch further
			// down.
			if (waveCount == 3) {
				Hero.stageCleared = true;
			} else {
				// The next wave's spawns turn on the arrow and the camera catch-up.
				spawning = true;
				catchingUp = true;
				for (int i = 0; i < enemiesPerWave; i++) {
					MerlinCanvas.randomSlot = random.nextInt();
					MerlinCanvas.randomSlot = Math.abs(MerlinCanvas.randomSlot % 4);
					if (MerlinCanvas.randomSlot == 0) {
						EnemyManager.spawn(1);
					} else if (MerlinCanvas.randomSlot == 1) {
						EnemyManager.spawn(2);
					} else if (MerlinCanvas.randomSlot == 2) {
						EnemyManager.spawn(3);
					} else if (MerlinCanvas.randomSlot == 3) {
						EnemyManager.spawn(4);
					}
				}

				for (int i = 0; i < 5; i++) {
					MerlinCanvas.randomSlot = random.nextInt();
					MerlinCanvas.randomSlot = Math.abs(MerlinCanvas.randomSlot % 2);
					if (MerlinCanvas.randomSlot == 0) {
						EnemySpawner.spawn(2);
					} else if (MerlinCanvas.randomSlot == 1) {
						EnemySpawner.spawn(1);
					}
				}
			}
			baseIndex = 0;
		}

		// After the first wave, waveEndX - waveLength is 1600, so the arrow stops once the hero
		// passes x 1600.
		if (Hero.posX > waveEndX - waveLength && spawning) {
			spawning = false;
		}

		// The camera crawls 1 px per frame while the hero is more than 200 px from its left edge;
		// the first frame that fails ends catching up until the next wave.
		if (catchingUp && (Hero.posX - cameraX) > 200 && !Hero.stageCleared) {
			cameraX++;
		} else {
			catchingUp = false;
		}

		// Parallax: the far layer moves at a third of the camera speed, the foreground at half and
		// the near strip at full. For cameraX 650 the offsets are 16, 325 and 50.
		int backgroundWidth = MerlinCanvas.backgroundImage1.getWidth();
		int scrollPos = cameraX >> 1;
		int scrollMod = scrollPos % 800;
		int backgroundImageX = cameraX / 3 % 200;
		int n = cameraX % 200;
		if (n < -200 || n > 200) {
			n = 0;
		}

		// Four copies are drawn starting one width left of the screen, so the strip still covers
		// the view as it shifts. Anchor 20 is TOP|LEFT, and 36 below is BOTTOM|LEFT.
		g.drawImage(MerlinCanvas.backgroundImage1, -backgroundImageX - backgroundWidth, 0, 20);
		g.drawImage(MerlinCanvas.backgroundImage1, -backgroundImageX, 0, 20);
		g.drawImage(MerlinCanvas.backgroundImage1, backgroundWidth - backgroundImageX, 0, 20);
		g.drawImage(MerlinCanvas.backgroundImage1, backgroundWidth * 2 - backgroundImageX, 0, 20);
		if (MerlinCanvas.foregroundImage != null) {
			g.drawImage(MerlinCanvas.foregroundImage, 600 - scrollMod + (MerlinCanvas.foregroundImage.getWidth() >> 1), MerlinCanvas.backgroundImage1.getHeight() - (MerlinCanvas.foregroundImage.getHeight() >> 1), 3);
		}
		g.drawImage(MerlinCanvas.backgroundImage2, -n - MerlinCanvas.backgroundWidth, 240, 36);
		g.drawImage(MerlinCanvas.backgroundImage2, -n, 240, 36);
		g.drawImage(MerlinCanvas.backgroundImage2, MerlinCanvas.backgroundWidth - n, 240, 36);
		g.drawImage(MerlinCanvas.backgroundImage2, MerlinCanvas.backgroundWidth * 2 - n, 240, 36);

		SparkleEffects.update();
		SparkleEffects.render(g);
		EnemyManager.updateAll();
		EnemyManager.renderAll(g);

		EnemySpawner.updateAll();
		EnemySpawner.drawAll();

		// The hero is queued before SpriteQueue.render so that it is drawn in that pass. x is
		// world x minus camera minus half width, and y puts the sprite's bottom at posY.
		SpriteQueue.add(Hero.sprite, Hero.posX - cameraX - Hero.halfWidth, Hero.posY - Hero.sprite.getHeight(), Hero.facingLeft);
		HitEffects.update();
		HitEffects.render(g);

		SpriteQueue.render(g);

		if (Hero.isStunned()) {
			Hero.paint(g);
		}

		if (!Hero.deathPlayed && !Hero.stageCleared) {
			if (MerlinCanvas.hasPointerEvents) {
				short bx = (short) MerlinCanvas.padSprite.getRefPixelX();
				short by = (short) MerlinCanvas.padSprite.getRefPixelY();
				int centY = MerlinCanvas.padSprite.getRefPixelY();
				int centX = MerlinCanvas.padSprite.getRefPixelX();

				// Reset each frame, so the hero gets angle 0 unless the pad is touched this frame.
				angle = 0;
				MerlinCanvas.padSprite.paint(g);

				if (MerlinCanvas.isTouchOnPad() && Hero.state != 3) {
					Hero.attackPressed = true;

					// The raw angle is folded into 0..360. Touches left of centre mirror as 180 -
					// a, touches right of and below centre add 360, and a straight-down 90 becomes
					// 270.
					angle = (short) Trig.angleToAbs(MerlinCanvas.touchX, MerlinCanvas.touchY, bx, by);

					// bring the angle into the right quadrant
					if (MerlinCanvas.touchX < MerlinCanvas.padSprite.getRefPixelX()) {
						angle = (short) (180 - angle);
					} else if (MerlinCanvas.touchX > centX && MerlinCanvas.touchY > centY) {
						angle += 360;
					} else if (angle == 90 && MerlinCanvas.touchY > centY) {
						angle = 270;
					}

					// The offsets are half the pad size times the trig value, shifted right by 10
					// bits; they give the ball's limit on each axis.
					short offX = (short) (int) (Trig.cos(angle) * (MerlinCanvas.padSprite.getWidth() >> 1) >> 10);
					short offY = (short) (int) (Trig.sin2(angle) * (MerlinCanvas.padSprite.getHeight() >> 1) >> 10);

					// keep the ball inside the pad
					if ((bx = (short) MerlinCanvas.touchX) > centX && bx > centX + offX) {
						bx = (short) (centX + offX);
					}
					if (bx < centX && bx < centX + offX) {
						bx = (short) (centX + offX);
					}
					if ((by = (short) MerlinCanvas.touchY) > centY && by > centY - offY) {
						by = (short) (centY - offY);
					}
					if (by < centY && by < centY - offY) {
						by = (short) (centY - offY);
					}
				}

				// With no touch, bx and by are still the pad centre, so the ball rests centred.
				MerlinCanvas.padBallSprite.setRefPixelPosition(bx, by);
				MerlinCanvas.padBallSprite.paint(g);

				// The pause, attack and special buttons are hidden only while the pad is touched
				// and Hero.state is 2.
				if (!MerlinCanvas.isTouchOnPad() || Hero.state != 2) {
					MerlinCanvas.pauseSprite.paint(g);
					MerlinCanvas.attackButtonSprite.paint(g);

					// 53 is the full width of the rage bar, so the special button appears only at
					// full rage.
					if (Hero.rage >= 53) {
						MerlinCanvas.specialAttackSprite.paint(g);
					}
				}
			} else {
				MerlinCanvas.pauseSprite.paint(g);
				if (Hero.rage >= 53) {
					MerlinCanvas.specialAttackSprite.paint(g);
				}
			}
		}

		if (!Hero.deathPlayed) {

			if (spawning && !Hero.stageCleared) {
				g.setColor(255, 255, 255);
				// blinkState flips each time cycle20 is 0, so the arrow (anchor 10, RIGHT|VCENTER)
				// shows on alternate periods.
				if (MerlinCanvas.cycle20 == 0) {
					if (MerlinCanvas.blinkState) {
						MerlinCanvas.blinkState = false;
					} else if (!MerlinCanvas.blinkState) {
						MerlinCanvas.blinkState = true;
					}
				}
				if (!MerlinCanvas.blinkState) {
					g.drawImage(MerlinCanvas.forwardArrowImage, 400, 120, 10);
				}
			}

		} else {
			TextRenderer.draw(g, 1, GameText.gameOverTexts[0][GameConfig.startLevel], 200, 120, 3, -1);

			// The stamp is taken once. For the next 2 s input is off and any pending action is
			// cleared, so presses during the message are dropped; after that the prompt is drawn
			// on a band.
			if (!timerRunning) {
				timerStart = (int) System.currentTimeMillis();
				timerRunning = true;
			}

			if ((int) System.currentTimeMillis() - timerStart > 2000) {
				MerlinCanvas.inputEnabled = true;
				inputAllowed = true;
				g.setColor(6137146);
				g.fillRect(0, 132, 400, 25);
				if (!MerlinCanvas.hasPointerEvents) {
					TextRenderer.draw(g, 0, GameText.gameOverTexts[1][GameConfig.startLevel], 200, 144, 3, -1);
				} else {
					TextRenderer.draw(g, 0, GameText.levelCompletedTexts[10][GameConfig.startLevel], 200, 144, 3, -1);
				}
			} else {
				MerlinCanvas.inputEnabled = false;
				inputAllowed = false;
				MerlinCanvas.actionPressed = false;
			}
		}

		//paintHealthBars
		g.setColor(0, 0, 0);
		// Each bar is a black background with a coloured fill whose width is the value itself:
		// health and shield out of 77, rage out of 53.
		g.fillRect(32, 3, 77, 10);
		g.setColor(255, 0, 0);
		g.fillRect(32, 3, Hero.health, 10);
		g.setColor(0, 0, 0);
		g.fillRect(32, 18, 77, 10);
		g.setColor(0, 174, 255);
		g.fillRect(32, 18, Hero.shield, 10);
		g.setColor(0, 0, 0);
		g.fillRect(53, 40, 53, 10);
		if (Hero.rage < 53) {
			g.setColor(0, 170, 255);
		} else {
			if (MerlinCanvas.cycle5 == 0) {
				if (inputLocked) {
					inputLocked = false;
				} else if (!inputLocked) {
					inputLocked = true;
				}
			}
			if (!inputLocked) {
				g.setColor(255, 255, 255);
			} else {
				g.setColor(0, 170, 255);
			}
		}
		g.fillRect(53, 40, Hero.rage, 10);
		g.drawImage(MerlinCanvas.upPanelImage, 0, 0, 20);

		// Combo tiers: 2-19 show a label; 20-39 add a one-time bonus; 40 and above flash fonts
		// every frame and regenerate 1 health per cycle10 up to 77, keeping the bonus.
		if (Hero.comboHits > 1) {
			if (Hero.comboHits < 20) {
				TextRenderer.draw(g, 3, GameText.comboLabels[0][GameConfig.startLevel], 0, 92, 20, -1);
				TextRenderer.draw(g, 3, "" + Hero.comboHits, 40, 116, 36, -1);
				if (!comboSaved) {
					HitEffects.damage = savedBaseDamage;
					Hero.attackPower = savedAttackPower;
					comboSaved = true;
				}
			} else if (Hero.comboHits >= 20 && Hero.comboHits < 40) {
				TextRenderer.draw(g, 4, GameText.comboLabels[1][GameConfig.startLevel], 0, 92, 20, -1);
				TextRenderer.draw(g, 4, "" + Hero.comboHits, 40, 116, 36, -1);
				TextRenderer.draw(g, 0, GameText.comboLabels[2][GameConfig.startLevel], 0, 140, 20, -1);
				// The bonus is applied once: attackPower 6 and damage 24 become 8 and 34. They
				// return to 6 and 24 once the combo is back under 20.
				if (comboSaved) {
					savedAttackPower = Hero.attackPower;
					savedBaseDamage = HitEffects.damage;
					HitEffects.damage += 10;
					Hero.attackPower += 2;
					comboSaved = false;
				}
			} else {
				if (!blinkToggle) {
					TextRenderer.draw(g, 5, GameText.comboLabels[1][GameConfig.startLevel], 0, 92, 20, -1);
					TextRenderer.draw(g, 5, "" + Hero.comboHits, 40, 116, 36, -1);
					blinkToggle = true;
				} else {
					TextRenderer.draw(g, 4, GameText.comboLabels[1][GameConfig.startLevel], 0, 92, 20, -1);
					TextRenderer.draw(g, 4, "" + Hero.comboHits, 40, 116, 36, -1);
					blinkToggle = false;
				}
				TextRenderer.draw(g, 0, GameText.comboLabels[2][GameConfig.startLevel], 0, 140, 20, -1);
				TextRenderer.draw(g, 0, GameText.comboLabels[3][GameConfig.startLevel], 0, 164, 20, -1);
				if (Hero.health < 77) {
					if (MerlinCanvas.cycle10 == 0) {
						Hero.health++;
					}
				}
			}
		}

		// The hero updates after drawing, using the angle read this frame.
		Hero.update(angle);

		if (Hero.stageCleared) {
			// Guards the stage-clear sound and music so they start only once.
			if (!levelStarted) {
				levelStarted = true;
				SoundManager.queueExplosion();
				SoundManager.loadSong((byte) 6);
				SoundManager.playMusic();
			}

			if (Hero.stageCleared) {
				TextRenderer.draw(g, 1, GameText.levelCompletedTexts[0][GameConfig.startLevel], 200, 120, 3, -1);

				// Stats are computed once. For a 95000 ms level with 5000 ms paused, 90000
				// remains: elapsedTime = 90 s % 60 = 30, totalTime = 1 minute, timeSinceDeath = 90
				// s. With maxCombo 10 and hitsTaken 2, score = 90 / 10 * 3 = 27.
				if (!timerRunning) {
					timerStart = (int) System.currentTimeMillis();
					timeElapsedFull = timerStart - timeElapsedFull;
					timerRunning = true;
					elapsedTime = timeElapsedFull - elapsedTime;
					totalTime = timeElapsedFull - totalTime;
					timeSinceDeath = timeElapsedFull - timeSinceDeath;
					timeSinceDeath /= 1000;
					elapsedTime /= 1000;
					elapsedTime %= 60;
					totalTime /= 60000;
					score = (short) (timeSinceDeath / Hero.maxCombo * (Hero.hitsTaken + 1));
				}

				if ((int) System.currentTimeMillis() - timerStart > 2000) {
					MerlinCanvas.inputEnabled = true;
					g.setColor(6137146);
					g.fillRect(0, 132, 400, 25);
					if (GameConfig.startLevel >= 3) {
						if (!MerlinCanvas.hasPointerEvents) {
							TextRenderer.draw(g, 0, GameText.levelCompletedTexts[2][GameConfig.startLevel], 200, 144, 3, -1);
						} else {
							TextRenderer.draw(g, 0, GameText.levelCompletedTexts[10][GameConfig.startLevel], 200, 144, 3, -1);
						}
					} else {
						if (!MerlinCanvas.hasPointerEvents) {
							TextRenderer.draw(g, 0, GameText.levelCompletedTexts[2][GameConfig.startLevel], 200, 144, 3, -1);
						} else {
							TextRenderer.draw(g, 0, GameText.levelCompletedTexts[10][GameConfig.startLevel], 200, 144, 3, -1);
						}
					}
				} else {
					// Unlike the death branch, this also keeps inputAllowed false after the 2 s
					// pass.
					MerlinCanvas.inputEnabled = false;
					inputAllowed = false;
					MerlinCanvas.actionPressed = false;
				}
			}
		}
	}

	/**
	 * Pauses play: stamps the time, has both managers mark time, and opens the pause menu with its
	 * assets reloaded.
	 */
	public static void start() {
		timeElapsedPartial = (int) System.currentTimeMillis();
		EnemyManager.markTime();
		EnemySpawner.markTime();
		MerlinCanvas.screenState = MerlinCanvas.statePauseMenu;
		MerlinCanvas.inputEnabled = true;
		MerlinCanvas.menuSelection = 0;
		MerlinCanvas.assetsReady = false;
		MerlinCanvas.loadAssets();
		ScreenRenderer.positionsInitialized = false;
	}

	/**
	 * Must follow start(): it turns the stamp into the paused span and adds it to the hero, the
	 * managers and the three counters so that they ignore the pause.
	 */
	public static void resume() {
		timeElapsedPartial = (int) System.currentTimeMillis() - timeElapsedPartial;
		EnemyManager.accumulatePause();
		EnemySpawner.addElapsed();
		Hero.addTimeOffset(timeElapsedPartial);
		Hero.addScore(timeElapsedPartial);
		timeSinceDeath += timeElapsedPartial;
		totalTime += timeElapsedPartial;
		elapsedTime += timeElapsedPartial;
	}
}
