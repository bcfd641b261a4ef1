/*
 * Models a thrown pickup. initialize places it and picks sprites by type, and requestLaunch arms
 * it. update, called once per tick, moves it from waiting through an arcing flight to landing. For
 * types 1 and 2, update also runs a timed pickup stage that adds health or shield on contact with
 * the hero's static position. consumePending reports the launch to callers, and the object
 * deactivates once it has both landed and left its pickup stage.
 */
import javax.microedition.lcdui.game.Sprite;

public final class Hopper 
{
	public Sprite typeSprite;
	public Sprite iconSprite;
	public Sprite bodySprite;
	public int type;
	public int posX;
	public int posY;
	public int phase;
	public int timestamp;
	public int dx;
	public int dy;
	public boolean active;
	public int subPhase;
	public boolean swayDir;
	public int anchorX;//start pos
	public int anchorY;//start pos
	public int halfWidth;
	public int iconHalfWidth;
	public boolean trackTarget;
	public boolean facingFlip;
	public boolean movingLeft;	

	private int stepX;
	private int stepY;
	boolean nearPlayer;
	private int startY;
	private boolean requested;
	private boolean triggered;
	/**
	 * Set at launch and cleared by consumePending after three reads.
	 */
	private boolean pendingTrigger;
	private byte triggerCount;

	public final void initialize(int t, int x, int y)
	{
		active = true;
		bodySprite = new Sprite(MerlinCanvas.hitImage);
		posX = x;
		posY = y;
		pendingTrigger = false;
		triggerCount = 0;
		anchorX = x;
		anchorY = y;
		type = t;
		iconSprite = EnemySpawner.bulletSprite;
		facingFlip = true;
		// Type 0 has no sprite and no pickup stage, so both half widths stay unset for it.
		switch (type) {
			case 0:
				typeSprite = null;
				break;
			case 1:
				typeSprite = EnemySpawner.enemySprite;
				break;
			case 2:
				typeSprite = EnemySpawner.explosionSprite;
				break;
		}
		swayDir = true;
		if (typeSprite != null) {
			halfWidth = iconSprite.getWidth() >> 1;
			iconHalfWidth = typeSprite.getWidth() >> 1;
		}
		requested = false;
		triggered = false;
		phase = 1;
		subPhase = 1;
		stepX = 4;
		stepY = 9;
	}

	public final void update() {
		if (!active)
			return;		
		
		switch (phase)
		{
			case 1:
				// wait
				dx = posX - Hero.posX;
				dy = posY - Hero.posY;
				if (requested)
				{
					timestamp = (int)System.currentTimeMillis();					
					phase = 2; // fired
					// Landing is detected by dropping back below this height.
					startY = posY;
					pendingTrigger = true;
					
					// toss in the hero's facing direction, or by relative position when tracking
					if( !trackTarget )
						movingLeft = Hero.facingLeft;
					else
						movingLeft = (dx < 0) ? true : false;
				}					
				break;
				
			case 2:
				// fired
				facingFlip = !facingFlip;
				if (movingLeft) posX -= stepX;
				else posX += stepX;
				
				// stepY starts at 9 and drops by one each tick, so the net rise is back to zero
				// after 19 ticks. The 20th tick leaves posY 10 below startY and lands it after 80
				// pixels of sideways travel.
				posY -= stepY;
				stepY--;

				if (posY > startY)
				{	
					phase = 3; // landed
					if (type == 0)
						active = false;
				}
				break;
		}
		
		// The pickup check runs from launch onward, so a pickup can be taken mid-flight, but it
		// only goes inactive once it has also landed.
		if (phase > 1 && type != 0)
		{
			switch (subPhase)
			{				
				case 1:
					// collectable
					if (hitsPlayer()) {
						triggered = true;
						SoundManager.queueItem();
						
						switch (type) {
							case 1:
								Hero.addHealth(19);
								break;
							case 2:
								Hero.addShield(38);
								break;
						}
					}
					
					// Uncollected 20 seconds after launch, it moves to a 4 second stage where
					// swayDir flips whenever MerlinCanvas.cycle3 is 0.
					if ((int)System.currentTimeMillis() - timestamp > 20000) {
						subPhase = 2;
						timestamp = (int)System.currentTimeMillis();
					}
					
					if (triggered)
						subPhase = 3;
					break;
				 
				case 2:
		      	// blinking before expiry
					if (hitsPlayer()) {
						triggered = true;
						SoundManager.queueItem();
						
						switch (type) {
							case 1:	
								Hero.addHealth(19);
								break;
							case 2:
								Hero.addShield(38);
								break;
						}
					}					
					
					if ((int)System.currentTimeMillis() - timestamp > 4000)
						triggered = true;
					
					if (triggered) 
						subPhase = 3;
	
					if (MerlinCanvas.cycle3 == 0) swayDir = !swayDir;
					break;

			}
		}

		// True while the start point lies between 200 pixels left and 600 pixels right of the
		// camera, both ends exclusive.
		if (-200 < anchorX - Camera.cameraX && anchorX - Camera.cameraX < 600)
			nearPlayer = true;
		else
			nearPlayer = false;

		if (phase == 3 && subPhase == 3)
			active = false;
	}
	
	/**
	 * Always records the request, but returns true only while still waiting, so a call during
	 * flight returns false.
	 */
	public final boolean requestLaunch() {
		requested = true;
		if (phase == 1) 
			return true;
		return false;
	}
	
	private boolean hitsPlayer() {		
		// Tests a box one third of the hero's width, rising one sixteenth of its height from its
		// feet, against the type sprite standing on the start point rather than the current
		// position.
		int hl = Hero.posX - Hero.sprite.getWidth() / 6;
		int hr = Hero.posX + Hero.sprite.getWidth() / 6;
		int ht = Hero.posY - (Hero.sprite.getHeight() >> 4);
		int hb = Hero.posY;
		int ol = anchorX - iconHalfWidth;
		int or = anchorX + iconHalfWidth;
		int ot = anchorY - typeSprite.getHeight();
		int ob = anchorY;

		if (hr > ol && hl < or && hb > ot && ht < ob)
			return true;
		else
			return false;
	}
	
	public final boolean consumePending() {
		if (pendingTrigger) {
			// Returns true on the first three calls after launch: the third call raises
			// triggerCount to 3 and clears the flag.
			triggerCount++;
			// stays pending for three calls
			if (triggerCount > 2)
				pendingTrigger = false;
			return true;
		}
		return false;
	}
}
