/*
 * Plays one MIDI music track at a time plus five preloaded WAV effects through the mobile media
 * API, all held in static fields. Game code only raises request flags through the queue methods.
 * update is called repeatedly: it starts music when sound is on, pauses it when sound is off, then
 * plays whichever requested effect comes first in its check order. Music goes through loadSong,
 * which creates the player, then startMusic, which realizes, prefetches, sets the volume and
 * starts it. loadFx must have succeeded before fxEnabled is set, since stopFx calls stop on all
 * five effect players.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
    /**
     * Used only for getClass().getResourceAsStream and recreated before each load.
     */
    private static SoundManager instance = new SoundManager();
    public static boolean soundOn = false;
    public static boolean fxEnabled = false;
    private static Player musicPlayer = null;
    private static VolumeControl musicVolume;
    private static VolumeControl fxVolume;
    private static InputStream musicStream;
    private static InputStream fxStream;
    /**
     * Range 0..3, mapped to volumeValue 25, 50, 75 or 100; any other value keeps the last
     * volumeValue.
     */
    public static int volumeLevel = 1;
    private static byte volumeValue = 50;
    public static boolean musicStarted = false;
    public static boolean fxLoaded = false;
    /**
     * 0 means no song; loadSong sets it and stopMusic clears it.
     */
    private static byte currentSong = 0;
    private static Player dieSound;
    private static Player hitSound;
    private static Player explosionSound;
    private static Player itemSound;
    private static Player itemContainerSound;
    /**
     * Request flags raised by the queue methods and consumed by update.
     */
    private static boolean playDie;
    private static boolean playHit;
    private static boolean playExplosion;
    private static boolean playItem;
    private static boolean playItemContainer;

    public static void update() {
        if (soundOn) {
            // musicStarted blocks repeats until sound is switched off or stopMusic runs. Songs 5
            // and 6 play once and the rest loop. A looping song is not started while the audio
            // screen shows, yet musicStarted is still set, so it waits for playMusic or for sound
            // to go off and on.
            if (!musicStarted && currentSong != 0) {
                if (musicPlayer == null) {
                    loadSong(currentSong);
                }
                if (currentSong == 5 || currentSong == 6) {
                    startMusic(currentSong, false);
                } else {
                    if (MerlinCanvas.screenState != MerlinCanvas.stateAudio) {
                        startMusic(currentSong, true);
                    }
                }
                musicStarted = true;
            }
        } else {
            // Player.stop keeps the media position, so switching sound back on resumes the track
            // from where it stopped.
            pauseMusic();
            musicStarted = false;
        }
        if (fxEnabled) {
            // Each effect first calls stopFx, which stops every effect player and clears every
            // flag, so only one effect sounds at a time. The check order is hit, item container,
            // die, item, explosion. With playHit and playDie both set, the hit branch's stopFx
            // clears playDie, so only the hit plays.
            if (playHit) {
                playHit = false;
                stopFx();
                try {
                    // Rewinds the player, so each replay starts from the beginning.
                    hitSound.setMediaTime(0L);
                    hitSound.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (playItemContainer) {
                stopFx();
                try {
                    itemContainerSound.setMediaTime(0L);
                    itemContainerSound.start();
                } catch (Exception ex) {
                }
                playItemContainer = false;
            }
            if (playDie) {
                stopFx();
                try {
                    dieSound.setMediaTime(0L);
                    dieSound.start();
                } catch (Exception ex) {
                }
                playDie = false;
            }
            if (playItem) {
                stopFx();
                try {
                    itemSound.setMediaTime(0L);
                    itemSound.start();
                } catch (Exception ex) {
                }
                playItem = false;
            }
            if (playExplosion) {
                stopFx();
                try {
                    explosionSound.setMediaTime(0L);
                    explosionSound.start();
                } catch (Exception ex) {
                }
                playExplosion = false;
            }
        }
    }

    public static void loadFx() {
        // Closes any earlier players first, so a reload does not leave two sets open.
        releaseFx();
        instance = null;
        instance = new SoundManager();
        try {
            dieSound = Manager.createPlayer(fxStream = instance.getClass().getResourceAsStream("/fxenemydie.wav"), "audio/x-wav");
            // Realize and prefetch happen here, so start in update has little left to do; each
            // player gets the current volumeValue.
            dieSound.realize();
            dieSound.prefetch();
            fxVolume = (VolumeControl) dieSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
            hitSound = Manager.createPlayer(fxStream = instance.getClass().getResourceAsStream("/fxhit.wav"), "audio/x-wav");
            hitSound.realize();
            hitSound.prefetch();
            fxVolume = (VolumeControl) hitSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
            explosionSound = Manager.createPlayer(fxStream = instance.getClass().getResourceAsStream("/fxexplosion.wav"), "audio/x-wav");
            explosionSound.realize();
            explosionSound.prefetch();
            fxVolume = (VolumeControl) explosionSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
            itemSound = Manager.createPlayer(fxStream = instance.getClass().getResourceAsStream("/fxitem.wav"), "audio/x-wav");
            itemSound.realize();
            itemSound.prefetch();
            fxVolume = (VolumeControl) itemSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
            itemContainerSound = Manager.createPlayer(fxStream = instance.getClass().getResourceAsStream("/fxitemcontainer.wav"), "audio/x-wav");
            itemContainerSound.realize();
            itemContainerSound.prefetch();
            fxVolume = (VolumeControl) itemContainerSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
            // Reached only when all five players loaded. On a failure, players already created
            // stay loaded, later ones stay null, and fxLoaded remains false.
            fxLoaded = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error cargando FX");
        }
    }

    private static void stopFx() {
        try {
            playDie = false;
            playHit = false;
            playExplosion = false;
            playItem = false;
            playItemContainer = false;
            // A MediaException from one stop skips the stops after it.
            dieSound.stop();
            hitSound.stop();
            itemSound.stop();
            itemContainerSound.stop();
            explosionSound.stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike update, this starts a looping song without checking for the audio screen.
     */
    public static void playMusic() {
        if (currentSong == 5 || currentSong == 6) {
            startMusic(currentSong, false);
        } else {
            startMusic(currentSong, true);
        }
    }

    private static void startMusic(byte song, boolean loop) {
        // Does nothing without a song or with sound off. Without a player it only loads the song
        // and returns, so a later call is needed to start it.
        if (currentSong == 0 || !soundOn) {
            return;
        }
        if (musicPlayer == null) {
            loadSong(song);
            return;
        }
        try {
            // A player from loadSong is unrealized. It must be realized before getControl can
            // return its VolumeControl, and prefetch brings it to PREFETCHED for the start below.
            // A player paused by pauseMusic is already PREFETCHED and goes straight to start.
            if (musicPlayer.getState() == Player.UNREALIZED) {
                musicPlayer.realize();
                musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
                if (volumeLevel == 0) {
                    volumeValue = 25;
                } else if (volumeLevel == 1) {
                    volumeValue = 50;
                } else if (volumeLevel == 2) {
                    volumeValue = 75;
                } else if (volumeLevel == 3) {
                    volumeValue = 100;
                }
                musicVolume.setLevel(volumeValue);
                musicPlayer.prefetch();
            }
            if (musicPlayer.getState() == Player.PREFETCHED) {
                if (loop) {
                    // A loop count of -1 repeats without end.
                    musicPlayer.setLoopCount(-1);
                }
                musicPlayer.start();
                musicVolume.setLevel(volumeValue);
                musicStarted = true;
            }
        } catch (Exception ex) {
        }
    }

    public static void loadSong(byte song) {
        try {
            // Set before anything else, so even a song with no file (2, 3, 4 or an unknown value)
            // is recorded, and the old player is still closed.
            currentSong = song;
            instance = null;
            instance = new SoundManager();
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
            if (currentSong == 0) {
                return;
            }
            switch (song) {
                case 1:
                    // Only creates the player; startMusic realizes and starts it.
                    musicPlayer = Manager.createPlayer(musicStream = instance.getClass().getResourceAsStream("/mainmenu.mid"), "audio/midi");
                    break;
                case 2:
                case 3:
                case 4:
                default:
                    return;
                case 5:
                    musicPlayer = Manager.createPlayer(musicStream = instance.getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
                    break;
                case 6:
                    musicPlayer = Manager.createPlayer(musicStream = instance.getClass().getResourceAsStream("/levelwin.mid"), "audio/midi");
                    break;
                case 7:
                    musicPlayer = Manager.createPlayer(musicStream = instance.getClass().getResourceAsStream("/ending.mid"), "audio/midi");
                    break;
            }
        } catch (Exception ex) {
            // On failure musicPlayer stays null, while currentSong keeps the new value.
            System.out.println(new StringBuffer().append("Error cargando cancion: ").append(song).toString());
        }
    }

    public static void stopMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
            musicStarted = false;
            // Clearing currentSong makes update and startMusic skip music until loadSong sets a
            // song again.
            currentSong = 0;
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void releaseFx() {
        try {
            // All five players are released inside one try, so an exception from one leaves the
            // later players open and fxLoaded true.
            if (dieSound != null) {
                dieSound.stop();
                dieSound.close();
                dieSound = null;
            }
            if (hitSound != null) {
                hitSound.stop();
                hitSound.close();
                hitSound = null;
            }
            if (itemSound != null) {
                itemSound.stop();
                itemSound.close();
                itemSound = null;
            }
            if (itemContainerSound != null) {
                itemContainerSound.stop();
                itemContainerSound.close();
                itemContainerSound = null;
            }
            if (explosionSound != null) {
                explosionSound.stop();
                explosionSound.close();
                explosionSound = null;
            }
            System.gc();
            fxLoaded = false;
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same level mapping as startMusic.
     */
    public static void applyVolume() {
        if (volumeLevel == 0) {
            volumeValue = 25;
        } else if (volumeLevel == 1) {
            volumeValue = 50;
        } else if (volumeLevel == 2) {
            volumeValue = 75;
        } else if (volumeLevel == 3) {
            volumeValue = 100;
        }
        // Players still UNREALIZED are skipped because their controls are not available yet;
        // startMusic sets the level when it realizes the music player.
        if (musicPlayer != null && musicPlayer.getState() != Player.UNREALIZED) {
            musicVolume = (VolumeControl) musicPlayer.getControl("VolumeControl");
            musicVolume.setLevel(volumeValue);
        }
        if (hitSound != null && hitSound.getState() != Player.UNREALIZED) {
            fxVolume = (VolumeControl) hitSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
        }
        if (dieSound != null && dieSound.getState() != Player.UNREALIZED) {
            fxVolume = (VolumeControl) dieSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
        }
        if (explosionSound != null && explosionSound.getState() != Player.UNREALIZED) {
            fxVolume = (VolumeControl) explosionSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
        }
        if (itemSound != null && itemSound.getState() != Player.UNREALIZED) {
            fxVolume = (VolumeControl) itemSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
        }
        if (itemContainerSound != null && itemContainerSound.getState() != Player.UNREALIZED) {
            fxVolume = (VolumeControl) itemContainerSound.getControl("VolumeControl");
            fxVolume.setLevel(volumeValue);
        }
    }

    public static void pauseMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
            }
        } catch (Exception ex) {
        }
    }

    public static void queueDie() {
        // Requests made while effects are disabled are dropped, not kept for later.
        if (fxEnabled) {
            playDie = true;
        }
    }

    public static void queueHit() {
        if (fxEnabled) {
            playHit = true;
        }
    }

    public static void queueItem() {
        if (fxEnabled) {
            playItem = true;
        }
    }

    public static void queueItemContainer() {
        if (fxEnabled) {
            playItemContainer = true;
        }
    }

    public static void queueExplosion() {
        if (fxEnabled) {
            playExplosion = true;
        }
    }
}
