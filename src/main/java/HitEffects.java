/*
 * Runs a pool of three sideways-moving hit sprites. spawn claims the first free slot, update moves
 * each live one and retires it when it leaves the screen or touches a target, and render queues it
 * for drawing. Touching one of the first five managed enemies deals the shared damage and counts a
 * hero hit. Among the twenty spawner hoppers, only one that accepts a launch stops the effect.
 * init must run first to build the pool.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HitEffects {
	
	private static Effect[] effects;
	private static int hitRangeY = 35;
	private static int hitRangeX = 15;
	
	public static int frameMask;
	public static int damage;
	
	/**
	 * Rebuilds the pool on every call, so any live effects are discarded. Each slot gets its own
	 * Sprite cut into three equal-width frames of the image.
	 */
	public static void init(int _slotCapacity, int _count, Image _image) {
		frameMask = 2;
		effects = null;
		effects = new Effect[3];
		
		for (int i = 0; i < effects.length; ++i) {
			Sprite sprite = new Sprite(_image, _image.getWidth() / 3, _image.getHeight());
			
			effects[i] = new Effect();
			effects[i].sprite = sprite;
			effects[i].sprite.setFrameSequence(MerlinCanvas.frameIndices);
		}
	}
	
	/**
	 * If all three slots are busy, the request is dropped.
	 */
	public static void spawn(int _posX, int _posY, int _speed) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i].inactive) {
				effects[i].inactive = false;
				effects[i].posX = _posX;
				effects[i].posY = _posY;
				effects[i].speed = _speed;
				effects[i].frame = 0;

				return;
			}
		}
	}
	
	public static void update() {
		Effect e;
		
		for (int i = 0; i < effects.length; ++i) {
			if (effects[i].inactive)
				continue;
			
			e = effects[i];
			
			// effects leaving the visible area are released
			if ((e.posX - Camera.cameraX) < 0 || (e.posX - Camera.cameraX) > 400) {
				e.inactive = true;
				continue;
			}
				
			for (int j = 0; j < 5 && !e.inactive; ++j){
				Enemy enemy = EnemyManager.enemies[j];
				
				if (enemy == null || !enemy.active || enemy.dying || !enemy.onScreen)
					continue;
				
				// The hit box reaches 15 either side and 35 above or below.
				if (Math.abs(e.posY - enemy.worldY) <= hitRangeY && Math.abs(e.posX - enemy.worldX) <= hitRangeX) {
					e.inactive = true;
					enemy.takeDamage(damage);
					
					Hero.registerHit();
				}
			}
			
			for (int j = 0; j < 20 && !e.inactive; ++j){
				Hopper hopper = EnemySpawner.enemies[j];
				
				if (hopper == null || !hopper.active)
					continue;
				
				// requestLaunch is checked last, so it is only called for hoppers already inside
				// the hit box. A refusal leaves the effect flying.
				if (Math.abs(e.posY - hopper.posY) <= hitRangeY && Math.abs(e.posX - hopper.posX) <= hitRangeX && hopper.requestLaunch()) {
					SoundManager.queueItemContainer();
					e.inactive = true;
				}
			}
			
			// Movement comes after the hit tests, so each update tests the position reached on the
			// previous update.
			e.posX += e.speed;
			if (MerlinCanvas.cycle3 == 0)
				e.frame = (e.frame + 1) & frameMask;
		}
	}
	
	public static void render(Graphics g) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i].inactive)
				continue;

			Effect e = effects[i];
			e.sprite.nextFrame();
			
			// A negative speed means leftward travel, so the sprite is mirrored. Both branches
			// lift it by half the hero's height and pass true as the last argument, which puts it
			// in the queue's last row.
			if (e.speed < 0)
				SpriteQueue.add(e.sprite, e.posX - Camera.cameraX, e.posY - (Hero.sprite.getHeight() >> 1), true, -1, true);
			else
				SpriteQueue.add(e.sprite, e.posX - Camera.cameraX, e.posY - (Hero.sprite.getHeight() >> 1), false, -1, true);
		}
	}
	
}
