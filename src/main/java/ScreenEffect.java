/*
 * Base for a timed effect over a whole image. begin() stamps the start and the duration; each
 * draw() call measures elapsed time, ends it or wraps it if looping, reverses it for type 1, and
 * passes it to the subclass render. Once stopped, draw shows the plain image only for a finished
 * type 1 or an unstarted type 2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScreenEffect {
	private int type = 0;
	private boolean finished = false;
	private boolean running = false;
	private boolean looping = false;
	private long duration = 0L;
	private long startTime = 0L;

	public void begin(long param) {
		this.duration = param;
		this.startTime = System.currentTimeMillis();
		this.finished = false;
		this.running = true;
	}

	public final void setType(int type) {
		validateType(type);
		this.type = type;
	}

	protected final void validateType(int type) {
		if (type != 1 && type != 2 && type != 0) {
			throw new IllegalArgumentException("Invalid FX type");
		}
	}

	public final void draw(Graphics g, Image img) {
		if (!this.running) {
			// Type 2 hides the image after it ends and type 1 before it starts; type 0 draws
			// nothing while stopped.
			if (this.finished && this.type == 2 || !this.finished && this.type == 1) {
				return;
			}
			if (this.finished && this.type == 1 || !this.finished && this.type == 2) {
				g.drawImage(img, 0, 0, 20);
				return;
			}
		} else {
			long now = System.currentTimeMillis();
			long t = now - this.startTime;
			if (t > this.duration) {
				if (this.looping) {
					t -= this.duration;
					this.startTime += this.duration;
				} else {
					// Clamping to the duration gives render the exact last frame once.
					t = this.duration;
					this.finished = true;
					this.running = false;
				}
			}
			// type 1 plays the effect backwards
			if (this.type == 1) {
				t = this.duration - t;
			}
			render(g, img, t);
		}
	}
	
	public final void resetLoop(boolean param) {
		this.looping = param;
	}

	public final boolean isFinished() {
		return this.finished;
	}
	
	protected abstract void render(Graphics g, Image img, long time);
}
