/*
 * Plays a timed burst of up to five flashes. start arms each flash with a random delay. During the
 * two-second spawn window, update places a flash at a random spot once its delay has passed, and
 * it steps the frames of running flashes. render draws the running flashes plus a pulse wheel at
 * the hero. init must run first to build the pool and the random source.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class SparkleEffects {
	
	private static Flash[] flashes;
	private static Random random;
	
	public static boolean active;
	private static boolean spawning;
	private static int spawnDuration;
	public static int startTime;
	public static short frameCount;
	
	public static void init(short _frameCount, short _newBackgroundWidth) {
		frameCount = _frameCount;
		flashes = new Flash[5];
		
		for (int i = 0; i < flashes.length; ++i)
			flashes[i] = new Flash();
		
		random = new Random();
		active = false;
		spawning = false;
	}
	
	/**
	 * Ignored while a burst is running, so a second call cannot restart the timers.
	 */
	public static void start(int _frame) {
		if (!active) {
			for (int i = 0; i < flashes.length; ++i) {
				flashes[i].idle = true;
				flashes[i].ready = false;
				flashes[i].delay = random.nextInt() % 1500;
			}
			
			active = true;
			spawning = true;
			
			spawnDuration = 2000;
			startTime = (int) System.currentTimeMillis();
		}
	}
	
	public static void update() {
		if (!active)
			return;
		
		if ((int) System.currentTimeMillis() - startTime > spawnDuration)
			spawning = false;
		
		for (int i = 0; i < flashes.length; ++i) {
			if (flashes[i].idle) {
				if (spawning && (int) System.currentTimeMillis() - startTime > flashes[i].delay) {
					flashes[i].ready = true;
					SoundManager.queueExplosion();
				}
				
				if (spawning && flashes[i].ready) {
					flashes[i].x = (short) (Math.abs(random.nextInt()) % 401);
					// y falls within the sprite-queue band; render centres the flash there.
					flashes[i].y = (short) ((Math.abs(random.nextInt()) % (SpriteQueue.queueBottom - SpriteQueue.queueTop)) + SpriteQueue.queueTop);
					flashes[i].frame = 0;
					flashes[i].idle = false;
				}
			} else {
				Flash f = flashes[i];
				
				// Frames advance only on ticks where cycle3 is 0. A flash goes idle on such a tick
				// after showing its last frame, and the modulo wraps its frame back to 0.
				if (f.frame == frameCount - 1 && MerlinCanvas.cycle3 == 0)
					f.idle = true;
				
				if (MerlinCanvas.cycle3 == 0)
					f.frame = (f.frame + 1) % frameCount;
			}
		}
		
		// stays active until every running flash has finished
		if (!spawning) {
			active = false;
			
			for (int i = 0; i < flashes.length; ++i)
				if (!flashes[i].idle)
					active = true;
		}
	}
	
	public static void render(Graphics _g) {
		if (!active) {
			Effects.pulseCount = 0;
			return;
		}
		
		Effects.drawPulseWheel(_g, 200, Hero.posX - Camera.cameraX, Hero.posY, 15);
		
		for (int i = 0; i < flashes.length; ++i) {
			if (flashes[i].idle)
				continue;
			Flash f = flashes[i];
			MerlinCanvas.thunderSprite.setFrame(f.frame);
			MerlinCanvas.thunderSprite.setPosition(f.x - (MerlinCanvas.thunderSprite.getWidth() >> 1), f.y - (MerlinCanvas.thunderSprite.getHeight() >> 1));
			MerlinCanvas.thunderSprite.paint(_g);
		}
	}
}
