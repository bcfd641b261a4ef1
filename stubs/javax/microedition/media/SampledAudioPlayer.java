/*
 * Stand-in for MicroEmulator 2.0.4's WAV player (javax.microedition.media.SampledAudioPlayer),
 * which Manager.createPlayer uses for "audio/x-wav", "audio/basic" and "audio/mpeg".
 *
 * Why: MicroEmulator's own class returns null from getControl, so SoundManager.loadFx fails with
 * a NullPointerException on getControl("VolumeControl").setLevel(...) and the game thread later
 * dies calling stop() on the effect players that were never created. This class has the same
 * name and the constructor/open(InputStream, String) that MicroEmulator's Manager is compiled
 * against, and sits ahead of the MicroEmulator jar on the test and start classpaths.
 *
 * It is host code, not game code: it lives under stubs/ (an extra test source root) and is NOT
 * packed into the suite jar.
 *
 * Behaviour: the whole clip is read in open(); it plays through javax.sound.sampled (a Clip)
 * where the machine has an audio line, with the VolumeControl level and mute applied through the
 * clip's MASTER_GAIN or VOLUME control. Where there is no line (headless machines) it stays
 * silent but still goes through the MMAPI states; a silent player stays STARTED until stop() and
 * its media time stays where it was set.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.microemu.MIDletBridge;

public class SampledAudioPlayer implements Player {

	private static final String VOLUME_CONTROL = "VolumeControl";
	private static final String VOLUME_CONTROL_FULL = "javax.microedition.media.control.VolumeControl";

	/** The whole clip as read by open(); null before open() and after close(). */
	private byte[] data;
	private String contentType;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private long duration = TIME_UNKNOWN;
	/** Media time (microseconds) kept while there is no clip. */
	private long mediaTime;
	/** Format the clip is opened with (PCM); null if the data could not be parsed. */
	private AudioFormat format;
	/** Null when there is no audio line (silent). */
	private Clip clip;
	private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
	private final Volume volume = new Volume();
	private final LineListener lineListener = new LineListener() {
		public void update(LineEvent event) {
			if (event.getType() == LineEvent.Type.STOP) {
				clipStopped((Clip) event.getLine());
			}
		}
	};

	public SampledAudioPlayer() {
	}

	/**
	 * Reads the whole stream. Returns true when the data was read, false on an I/O error (or a
	 * null stream); the stream itself is left to its owner.
	 */
	public boolean open(InputStream stream, String type) {
		contentType = type;
		if (stream == null) {
			return false;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ---- states ----

	public synchronized void realize() throws MediaException {
		checkNotClosed();
		if (state != UNREALIZED) {
			return;
		}
		format = null;
		duration = TIME_UNKNOWN;
		if (data != null) {
			AudioInputStream in = pcmStream();
			if (in != null) {
				format = in.getFormat();
				long frames = in.getFrameLength();
				float rate = format.getFrameRate();
				if (frames != AudioSystem.NOT_SPECIFIED && rate > 0) {
					duration = (long) (frames * 1000000.0 / rate);
				}
				closeQuietly(in);
			}
		}
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		checkNotClosed();
		if (state == UNREALIZED) {
			realize();
		}
		if (state != REALIZED) {
			return;
		}
		openClip();
		state = PREFETCHED;
	}

	public void start() throws MediaException {
		long time;
		synchronized (this) {
			checkNotClosed();
			if (state == STARTED) {
				return;
			}
			if (state < PREFETCHED) {
				prefetch();
			}
			if (clip != null) {
				if (clip.getFramePosition() >= clip.getFrameLength()) {
					clip.setFramePosition(0);
				}
				if (loopCount == 1) {
					clip.start();
				} else if (loopCount < 0) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				} else {
					clip.loop(loopCount - 1);
				}
			} else if (duration != TIME_UNKNOWN && mediaTime >= duration) {
				mediaTime = 0;
			}
			state = STARTED;
			time = currentTime();
		}
		fire(PlayerListener.STARTED, Long.valueOf(time));
	}

	public void stop() throws MediaException {
		long time;
		synchronized (this) {
			checkNotClosed();
			if (state != STARTED) {
				return;
			}
			// State changes first so the clip's STOP event is not taken for end of media.
			state = PREFETCHED;
			if (clip != null) {
				clip.stop();
			}
			time = currentTime();
		}
		fire(PlayerListener.STOPPED, Long.valueOf(time));
	}

	public void deallocate() {
		boolean wasStarted;
		long time = 0;
		synchronized (this) {
			checkNotClosed();
			wasStarted = state == STARTED;
			if (state < PREFETCHED) {
				return;
			}
			state = PREFETCHED;
			time = currentTime();
			mediaTime = time;
			releaseClip();
			state = REALIZED;
		}
		if (wasStarted) {
			fire(PlayerListener.STOPPED, Long.valueOf(time));
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			state = CLOSED;
			releaseClip();
			data = null;
		}
		try {
			MIDletBridge.removeMediaPlayer(this);
		} catch (RuntimeException e) {
			// No MIDlet context (plain tests): nothing to unregister from.
		}
		fire(PlayerListener.CLOSED, null);
	}

	public synchronized int getState() {
		return state;
	}

	// ---- time ----

	public synchronized long setMediaTime(long now) throws MediaException {
		checkNotClosed();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player is unrealized");
		}
		if (now < 0) {
			now = 0;
		}
		if (duration != TIME_UNKNOWN && now > duration) {
			now = duration;
		}
		if (clip != null) {
			clip.setMicrosecondPosition(now);
			mediaTime = clip.getMicrosecondPosition();
		} else {
			mediaTime = now;
		}
		return mediaTime;
	}

	public synchronized long getMediaTime() {
		checkNotClosed();
		return currentTime();
	}

	public synchronized long getDuration() {
		checkNotClosed();
		if (clip != null) {
			return clip.getMicrosecondLength();
		}
		return duration;
	}

	public synchronized String getContentType() {
		checkRealized();
		return contentType;
	}

	public synchronized void setLoopCount(int count) {
		checkNotClosed();
		if (state == STARTED) {
			throw new IllegalStateException("Player is started");
		}
		if (count == 0) {
			throw new IllegalArgumentException("Loop count 0");
		}
		loopCount = count;
	}

	// ---- listeners ----

	public void addPlayerListener(PlayerListener listener) {
		synchronized (this) {
			checkNotClosed();
		}
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		synchronized (this) {
			checkNotClosed();
		}
		listeners.removeElement(listener);
	}

	// ---- controls ----

	public synchronized Control getControl(String type) {
		if (type == null) {
			throw new IllegalArgumentException("Control type is null");
		}
		checkRealized();
		if (VOLUME_CONTROL.equals(type) || VOLUME_CONTROL_FULL.equals(type)) {
			return volume;
		}
		return null;
	}

	public synchronized Control[] getControls() {
		checkRealized();
		return new Control[] { volume };
	}

	// ---- internals ----

	private void checkNotClosed() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player is closed");
		}
	}

	private void checkRealized() {
		checkNotClosed();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player is unrealized");
		}
	}

	private long currentTime() {
		if (clip != null) {
			return clip.getMicrosecondPosition();
		}
		return mediaTime;
	}

	/** A PCM stream over the data, or null if it cannot be parsed or converted. */
	private AudioInputStream pcmStream() {
		AudioInputStream in;
		try {
			in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
		} catch (UnsupportedAudioFileException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
		AudioFormat f = in.getFormat();
		AudioFormat.Encoding enc = f.getEncoding();
		if (AudioFormat.Encoding.PCM_SIGNED.equals(enc) || AudioFormat.Encoding.PCM_UNSIGNED.equals(enc)) {
			return in;
		}
		try {
			return AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, in);
		} catch (RuntimeException e) {
			closeQuietly(in);
			return null;
		}
	}

	/** Opens a clip on an audio line if there is one; otherwise leaves the player silent. */
	private void openClip() {
		releaseClip();
		if (data == null || format == null) {
			return;
		}
		AudioInputStream in = pcmStream();
		if (in == null) {
			return;
		}
		Clip c = null;
		try {
			c = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, in.getFormat()));
			c.open(in);
			c.addLineListener(lineListener);
			clip = c;
			long pos = mediaTime;
			if (pos > 0) {
				clip.setMicrosecondPosition(pos);
			}
			volume.apply();
		} catch (LineUnavailableException e) {
			silent(c);
		} catch (IOException e) {
			silent(c);
		} catch (RuntimeException e) {
			// IllegalArgumentException (no matching line), SecurityException, mixer errors.
			silent(c);
		} catch (LinkageError e) {
			// No native sound library on this runtime.
			silent(c);
		} finally {
			closeQuietly(in);
		}
	}

	private void silent(Clip c) {
		clip = null;
		if (c != null) {
			try {
				c.close();
			} catch (RuntimeException e) {
				// Already unusable.
			}
		}
	}

	private void releaseClip() {
		Clip c = clip;
		if (c == null) {
			return;
		}
		clip = null;
		try {
			mediaTime = c.getMicrosecondPosition();
			c.removeLineListener(lineListener);
			c.stop();
			c.close();
		} catch (RuntimeException e) {
			// The line is gone either way.
		}
	}

	/** A STOP event from the clip: end of media unless stop() or deallocate() caused it. */
	private void clipStopped(Clip c) {
		long time;
		synchronized (this) {
			if (c != clip || state != STARTED || c.isRunning()) {
				return;
			}
			state = PREFETCHED;
			time = c.getMicrosecondPosition();
		}
		fire(PlayerListener.END_OF_MEDIA, Long.valueOf(time));
	}

	private void fire(String event, Object eventData) {
		PlayerListener[] snapshot;
		synchronized (listeners) {
			snapshot = new PlayerListener[listeners.size()];
			listeners.copyInto(snapshot);
		}
		for (int i = 0; i < snapshot.length; i++) {
			try {
				snapshot[i].playerUpdate(this, event, eventData);
			} catch (RuntimeException e) {
				// A listener's failure must not break the player.
			}
		}
	}

	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// Memory stream.
		}
	}

	/** The player's VolumeControl: level 0-100 (default 100) and mute, applied to the clip. */
	private final class Volume implements VolumeControl {
		private int level = 100;
		private boolean muted;

		public int setLevel(int newLevel) {
			if (newLevel < 0) {
				newLevel = 0;
			} else if (newLevel > 100) {
				newLevel = 100;
			}
			boolean changed;
			synchronized (SampledAudioPlayer.this) {
				changed = newLevel != level;
				level = newLevel;
				apply();
			}
			if (changed) {
				fire(PlayerListener.VOLUME_CHANGED, this);
			}
			return newLevel;
		}

		public int getLevel() {
			synchronized (SampledAudioPlayer.this) {
				return level;
			}
		}

		public void setMute(boolean mute) {
			boolean changed;
			synchronized (SampledAudioPlayer.this) {
				changed = mute != muted;
				muted = mute;
				apply();
			}
			if (changed) {
				fire(PlayerListener.VOLUME_CHANGED, this);
			}
		}

		public boolean isMuted() {
			synchronized (SampledAudioPlayer.this) {
				return muted;
			}
		}

		/** Sets the clip's gain (or linear volume) from level and mute; called holding the player lock. */
		void apply() {
			Clip c = clip;
			if (c == null) {
				return;
			}
			try {
				if (c.isControlSupported(BooleanControl.Type.MUTE)) {
					((BooleanControl) c.getControl(BooleanControl.Type.MUTE)).setValue(muted);
				}
				float fraction = muted ? 0f : level / 100f;
				if (c.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
					FloatControl gain = (FloatControl) c.getControl(FloatControl.Type.MASTER_GAIN);
					float db = fraction > 0f ? (float) (20.0 * Math.log10(fraction)) : gain.getMinimum();
					gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
				} else if (c.isControlSupported(FloatControl.Type.VOLUME)) {
					FloatControl vol = (FloatControl) c.getControl(FloatControl.Type.VOLUME);
					vol.setValue(vol.getMinimum() + fraction * (vol.getMaximum() - vol.getMinimum()));
				}
			} catch (RuntimeException e) {
				// Volume is best effort.
			}
		}
	}
}
