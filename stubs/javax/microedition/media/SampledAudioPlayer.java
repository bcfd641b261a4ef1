/*
 * Stand-in for MicroEmulator 2.0.4's WAV player, which Manager.createPlayer uses for "audio/x-wav",
 * "audio/basic" and "audio/mpeg": MicroEmulator's own returns null from getControl, so
 * SoundManager.loadFx fails on getControl("VolumeControl").setLevel(...) and the game thread later
 * dies calling stop() on effect players never created. It has the name, constructor and open() that
 * Manager is compiled against and sits ahead of the MicroEmulator jar on the test and start
 * classpaths. Host code, not game code: it lives under stubs/ and is NOT packed into the suite jar.
 *
 * Plays through javax.sound.sampled (a Clip) where there is an audio line, the VolumeControl set on
 * the clip's MASTER_GAIN. With no line (headless) it is silent but still goes through the MMAPI
 * states, staying STARTED until stop(). Player listeners are accepted and never called.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SampledAudioPlayer implements Player {
	/** The whole clip as read by open(); null before open() and after close(). */
	private byte[] data;
	private String contentType;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private long duration = TIME_UNKNOWN;
	/** Media time (microseconds) kept while there is no clip. */
	private long mediaTime;
	/** Null when there is no audio line (silent). */
	private Clip clip;
	/** The VolumeControl's level (0-100) and mute. */
	private volatile int level = 100;
	private volatile boolean muted;
	private final VolumeControl volume = new VolumeControl() {
		public int setLevel(int newLevel) {
			int clamped = Math.max(0, Math.min(100, newLevel));
			level = clamped;
			applyVolume();
			return clamped;
		}

		public int getLevel() {
			return level;
		}

		public void setMute(boolean mute) {
			muted = mute;
			applyVolume();
		}

		public boolean isMuted() {
			return muted;
		}
	};
	/** The clip stopping by itself is the end of media: back to PREFETCHED. */
	private final LineListener endOfMedia = e -> {
		synchronized (this) {
			if (e.getType() == LineEvent.Type.STOP && e.getLine() == clip && state == STARTED && !clip.isRunning()) {
				state = PREFETCHED;
			}
		}
	};

	public SampledAudioPlayer() {
	}

	/** Reads the whole stream; false on an I/O error or a null stream. */
	public boolean open(InputStream stream, String type) {
		contentType = type;
		if (stream == null) {
			return false;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = stream.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void realize() throws MediaException {
		check(UNREALIZED);
		if (state != UNREALIZED) {
			return;
		}
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
			long frames = in.getFrameLength();
			float rate = in.getFormat().getFrameRate();
			duration = frames < 0 || rate <= 0 ? TIME_UNKNOWN : (long) (frames * 1000000.0 / rate);
		} catch (Exception e) {
			// No data or unparseable: the duration stays unknown and the player silent.
		}
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state != REALIZED) {
			return;
		}
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
			clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, in.getFormat()));
			clip.open(in);
			clip.setMicrosecondPosition(mediaTime);
			clip.addLineListener(endOfMedia);
			applyVolume();
		} catch (Exception | LinkageError e) {
			// No audio line (or no native sound library, or unplayable data): stay silent.
			if (clip != null) {
				clip.close();
				clip = null;
			}
		}
		// MMAPI's prefetch throws MediaException when the player cannot be prefetched; this stub
		// reaches PREFETCHED anyway, without a clip.
		state = PREFETCHED;
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED) {
			return;
		}
		if (clip != null) {
			if (clip.getFramePosition() >= clip.getFrameLength()) {
				clip.setFramePosition(0);
			}
			clip.loop(loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
		} else if (duration != TIME_UNKNOWN && mediaTime >= duration) {
			mediaTime = 0;
		}
		state = STARTED;
	}

	public synchronized void stop() throws MediaException {
		check(UNREALIZED);
		if (state == STARTED) {
			state = PREFETCHED; // first, so the clip's STOP is not taken for end of media
			if (clip != null) {
				clip.stop();
			}
		}
	}

	public synchronized void deallocate() {
		check(UNREALIZED);
		if (state >= PREFETCHED) {
			if (clip != null) {
				mediaTime = clip.getMicrosecondPosition();
				clip.close();
				clip = null;
			}
			state = REALIZED;
		}
	}

	public synchronized void close() {
		if (state != CLOSED) {
			deallocate();
			state = CLOSED;
			data = null;
		}
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		check(REALIZED);
		now = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
		if (clip == null) {
			return mediaTime = now;
		}
		clip.setMicrosecondPosition(now);
		return mediaTime = clip.getMicrosecondPosition();
	}

	public synchronized long getMediaTime() {
		check(UNREALIZED);
		return clip != null ? clip.getMicrosecondPosition() : mediaTime;
	}

	public synchronized long getDuration() {
		check(UNREALIZED);
		return duration;
	}

	public String getContentType() {
		return contentType;
	}

	/** -1 loops until stop(); a count set while started applies from the next start(). */
	public synchronized void setLoopCount(int count) {
		// MMAPI throws IllegalArgumentException for 0 and IllegalStateException when started or
		// closed; this stub takes any count at any time.
		loopCount = count;
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public synchronized Control getControl(String type) {
		check(REALIZED);
		boolean isVolume = "VolumeControl".equals(type) || "javax.microedition.media.control.VolumeControl".equals(type);
		return isVolume ? volume : null;
	}

	public synchronized Control[] getControls() {
		check(REALIZED);
		return new Control[] { volume };
	}

	/** IllegalStateException below the given state: UNREALIZED means not closed. */
	private void check(int least) {
		if (state < least) {
			throw new IllegalStateException(state == CLOSED ? "Player is closed" : "Player is unrealized");
		}
	}

	/** Sets the clip's MASTER_GAIN from the latest level and mute. */
	private synchronized void applyVolume() {
		if (clip == null || !clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			return;
		}
		FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
		float db = muted || level == 0 ? gain.getMinimum() : (float) (20 * Math.log10(level / 100.0));
		gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
	}
}
