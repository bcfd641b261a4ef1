/*
 * Keeps a fixed pool of five Enemy slots and forwards spawning, per-frame updates, rendering and
 * pause timing to them. Slots are created on first spawn and reused once they go inactive, so at
 * most five enemies exist at once. Every enemy shares the static frame arrays by reference; each
 * lists sprite frame numbers for one animation, with repeats that hold a frame longer.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyManager {
	public static Enemy[] enemies = new Enemy[5];
	public static Sprite enemySpriteA;
	public static Sprite enemySpriteB;
	public static Sprite enemySpriteC;
	public static Sprite enemySpriteD;

    public static final int[] walkFrames = { 0, 1, 2, 3, 4, 5 };
    public static final int[] idleFrames = { 0 };
    public static final int[] attackFrames = { 6, 6, 7, 7, 7 };
    public static final int[] hurtFrames = { 8, 8, 8, 8 };
    public static final int[] deathFrames = { 9 };
    private static int lastUpdateTime;
    public static Random random = new Random();

    public static void spawn(int type) {
        int x;
        // Redraws until x lies more than 200 units right of the hero, so enemies always appear
        // ahead. The x is a random offset below Camera.waveLength added to
        // Camera.waveCount*Camera.waveLength, so this loops forever if that can never pass the hero.
        for (x = -1; x <= Hero.posX + 200; x = Math.abs(random.nextInt() % (Camera.waveLength - 1)) + Camera.waveCount * Camera.waveLength);
        // y falls in queueTop up to queueBottom - 1.
        int y = Math.abs(random.nextInt() % (SpriteQueue.queueBottom - SpriteQueue.queueTop)) + SpriteQueue.queueTop;
        // Takes the first null or inactive slot; when all five are active, the request is dropped.
        for (int slot = 0; slot < 5; slot++) {
            if (enemies[slot] == null) {
                enemies[slot] = new Enemy();
            }
            if (!enemies[slot].active) {
                enemies[slot].spawn(type, x, y);
                return;
            }
        }
    }

    public static void clearSprites() {
        for (int i = 0; i < 5; i++) {
            if (enemies[i] != null) {
                enemies[i].sprite = null;
            }
        }
    }

    public static void deactivateAll() {
        for (int i = 0; i < 5; i++) {
            if (enemies[i] != null) {
                enemies[i].deactivate();
            }
        }
    }

    public static void markTime() {
        lastUpdateTime = (int) System.currentTimeMillis();
    }

    /**
     * Must follow markTime. It turns the stamp into the elapsed pause and adds that to each active
     * enemy's deathTime, so the 2000 ms death blink does not count paused time.
     */
    public static void accumulatePause() {
        lastUpdateTime = (int) System.currentTimeMillis() - lastUpdateTime;
        for (int i = 0; i < 5; i++) {
            if (enemies[i] != null && enemies[i].active) {
                enemies[i].deathTime += lastUpdateTime;
            }
        }
    }

    public static void updateAll() {
        for (int i = 0; i < 5; i++) {
            if (enemies[i] != null) {
                enemies[i].update();
            }
        }
    }

    public static void renderAll(Graphics g) {
        for (int i = 0; i < 5; i++) {
            if (enemies[i] != null) {
                enemies[i].render();
                // The shadow effect is drawn only for enemies in state 4.
                if (enemies[i].state == 4) {
                    enemies[i].renderShadow();
                }
            }
        }
    }
}
