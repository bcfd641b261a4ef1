/*
 * Keeps a fixed pool of 20 Hopper enemies in static fields and reuses inactive slots instead of
 * growing. spawn places one enemy at a random x in the current section ahead of the hero,
 * updateAll and drawAll walk every slot, and markTime followed by addElapsed shifts active
 * enemies' timestamps by the time between the two calls. enemies must hold a 20-element array
 * before any of these run.
 */
import java.util.Random;

import javax.microedition.lcdui.game.Sprite;

public final class EnemySpawner {

    private static int lastX = 0;
    public static Hopper[] enemies;
    public static Sprite bulletSprite;
    public static Sprite enemySprite;
    public static Sprite explosionSprite;
    private static int lastTimeMillis;
    private static Random random = new Random();

    public static void spawn(int kind) {
        // Pick a random x in the current section, more than 200 past the hero
        int spawnX;
        // Starting at -1 makes the loop draw at least once; each draw lies in
        // [waveCount*waveLength, waveCount*waveLength + waveLength - 2], e.g. waveLength 500 and
        // waveCount 2 give 1000..1498, retried until past the hero.
        for (spawnX = -1;
             spawnX <= Hero.posX + 200;
             spawnX = Math.abs(random.nextInt() % (Camera.waveLength - 1))
                     + Camera.waveCount * Camera.waveLength) {
        }

        // queueBottom must exceed queueTop, or the modulo divides by zero.
        int spawnValue = Math.abs(random.nextInt() % (SpriteQueue.queueBottom
                - SpriteQueue.queueTop)) + SpriteQueue.queueTop;

        // Empty slots get a Hopper on first use; the first inactive slot takes the spawn, and if
        // all 20 are active nothing spawns.
        for (int index = 0; index < 20; ++index) {
            if (enemies[index] == null) {
                enemies[index] = new Hopper();
            }

            if (!enemies[index].active) {
                // Keep spawns at least 30 apart from the previous one
                if (index > 0 && spawnX < lastX + 30 && spawnX > lastX - 30) {
                    // Moves away from the last spawn, e.g. lastX 400 and spawnX 410 become 440;
                    // slot 0 skips this check.
                    if (spawnX < lastX) {
                        spawnX -= 30;
                    } else {
                        spawnX += 30;
                    }
                }

                enemies[index].initialize(kind, spawnX, spawnValue);
                lastX = spawnX;
                return;
            }
        }
    }

    public static void markTime() {
        lastTimeMillis = (int) System.currentTimeMillis();
    }

    public static void addElapsed() {
        // Reuses lastTimeMillis to hold the elapsed delta, so each addElapsed needs a fresh
        // markTime first; the int subtraction still gives the right difference across wraparound.
        lastTimeMillis =
                (int) System.currentTimeMillis() - lastTimeMillis;

        for (int index = 0; index < 20; ++index) {
            if (enemies[index] != null && enemies[index].active) {
                enemies[index].timestamp += lastTimeMillis;
            }
        }
    }

    public static void updateAll() {
        for (int index = 0; index < 20; ++index) {
            if (enemies[index] != null) {
                enemies[index].update();
            }
        }
    }

    public static void drawAll() {
        for (int index = 0; index < 20; ++index) {
            if (enemies[index] != null) {
                Hopper enemy = enemies[index];

                if (enemy.phase != 1 && enemy.type != 0 && enemy.subPhase != 3 && enemy.nearPlayer && enemy.swayDir) {
                    // Screen x subtracts cameraX and half the sprite width to centre it; y
                    // subtracts the sprite height so the anchor is the sprite's bottom.
                    SpriteQueue.add(enemy.typeSprite, enemy.anchorX - Camera.cameraX - enemy.iconHalfWidth, enemy.anchorY - enemy.typeSprite.getHeight(), enemy.movingLeft);
                }

                if (enemy.phase != 3 && enemy.nearPlayer && enemy.facingFlip) {
                    SpriteQueue.add(enemy.iconSprite, enemy.posX - Camera.cameraX - enemy.halfWidth, enemy.posY - enemy.iconSprite.getHeight(), enemy.movingLeft);
                }

                if (enemy.consumePending()) {
                    SpriteQueue.add(enemy.bodySprite, enemy.posX - Camera.cameraX - (enemy.iconSprite.getWidth() >> 1), enemy.posY - enemy.iconSprite.getHeight(), false, -1, true);
                }
            }

        }

    }
}
