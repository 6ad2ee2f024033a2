/*
 * Wraps one MIDP media Player behind a shared instance that getInstance creates lazily, and tracks
 * progress through integer states kept by the inherited controller. loadMedia creates, realizes
 * and prefetches the player and applies the shared volume. play starts it and begins polling,
 * stopPlayback stops and deallocates it, and closePlayer closes and drops it. Every failure is
 * passed to the listener's onError and sets state 5. playerUpdate runs on MMAPI callbacks: it
 * handles device loss, handles end of media by releasing the shared instance, and applies volume
 * events to the shared default volume.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer extends MediaPlayerController implements PlayerListener {
    /**
     * Shared by all instances. It is applied on each load and overwritten by each volume event, so
     * the next load keeps the user's last level (MMAPI levels run 0 to 100).
     */
    public static int defaultVolume = 80;
    private VolumeControl volumeControl = null;
    
    
    private static AudioPlayer instance = null;
    private AudioPlayer(PlaybackListener listener) {
        super(listener);
    }

    /**
     * True only in state 6, which play sets once start() succeeds; a missing instance gives false.
     */
    public static boolean isStarted() {
        if (instance != null && instance.getState() == 6) {
            return true;
        }           
        return false;
    }
    
    /**
     * Closes the player, then clears the shared reference, so the next getInstance builds a fresh
     * object.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.closePlayer();
        }
        instance = null;
    }
    /**
     * True for states 1 and 0 only; with no instance the answer is false, not true.
     */
    public static boolean isIdle() {
        if (instance != null && (instance.getState() == 1 || instance.getState() == 0)) {
            return true;
        }
        return false;
    }
    /**
     * The listener is used only on the call that creates the instance; later calls ignore their
     * argument.
     */
    public static AudioPlayer getInstance(PlaybackListener listener) {
        if (instance == null) {
            instance = new AudioPlayer(listener);
        }
        return instance;
    }
    /**
     * Does nothing while a player exists, so a new locator needs closePlayer first.
     */
    public final void loadMedia(String locator) {
        if (this.player == null) {
            try {
                this.player = Manager.createPlayer(locator);
                this.player.addPlayerListener(this);
                // State 1 is set before realize and prefetch, so if either throws, the catch
                // blocks replace it with 5.
                this.setState(1);
                this.player.realize();
                this.player.prefetch();
                // getControl returns null when the player has no volume support; the level is then
                // left untouched.
                this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
                if (this.volumeControl != null) {
                    this.volumeControl.setLevel(defaultVolume);
                    new StringBuffer().append("> Init Volume: ").append(this.volumeControl.getLevel()).toString();
                }
            } 
            catch (IOException ex) {
                if (this.listener != null) {
                    this.listener.onError(ex.toString());
                }
                this.setState(5);
            } 
            catch (Exception ex) {
                if (this.listener != null) {
                    this.listener.onError(ex.toString());
                }
                this.setState(5);
            } 
            catch (OutOfMemoryError ex) {
                if (this.listener != null) {
                    this.listener.onError(ex.toString());
                }
                this.setState(5);
            }
        }
    }

    /**
     * With no player the state becomes 5. In state 6 neither branch runs, so a repeated play is a
     * no-op.
     */
    public final void play() {
        if (this.player != null) {
            if (this.getState() == 3) {
                AudioPlayer audio = this;
                if (audio.player == null || audio.getState() != 3) {     
                    return;
                }
                try {
                    audio.player.start();
                    audio.setState(6);
                    audio.startPolling();
                }
                catch (Exception ex) {
                    if (audio.listener != null) {
                        audio.listener.onError(ex.toString());
                    }
                    audio.setState(5);
                }
                catch (OutOfMemoryError ex) {
                    if (audio.listener != null) {
                        audio.listener.onError(ex.toString());
                    }
                    // stopPlayback acts only in state 6, so it undoes work only when the failure
                    // came after setState(6), in startPolling.
                    audio.stopPlayback();
                    audio.setState(5);
                }
            } 
            else if (this.getState() != 6) {      
                AudioPlayer audio = this;                
                try {
                    audio.player.start();
                    audio.setState(6);
                    audio.startPolling();
                }
                catch (Exception ex) {
                    if (audio.listener != null) {
                        audio.listener.onError(ex.toString());
                    }
                    audio.setState(5);
                }
                catch (OutOfMemoryError ex) {
                    if (audio.listener != null) {
                        audio.listener.onError(ex.toString());
                    }
                    audio.stopPlayback();
                    audio.setState(5);
                }
            }
        } 
        else {
            this.setState(5);
        }
    }

    /**
     * Acts only in state 6. It passes through state 4 while stopping and ends at 1, because
     * deallocate drops the player back to realized.
     */
    public final void stopPlayback() {
        if (this.player != null && this.getState() == 6) {
            try {
                this.setState(4);
                this.player.stop();
                this.player.deallocate();
                this.stopPolling();
                this.setState(1);
            } 
            catch (Exception ex) {
                if (this.listener != null) {
                    this.listener.onError(ex.toString());
                }
                this.setState(5);
            } 
            catch (OutOfMemoryError ex) {
                if (this.listener != null) {
                    this.listener.onError(ex.toString());
                }
                this.setState(5);
            }
        }
    }

    /**
     * Polling is stopped even when no player exists, but state 0 is set only when a player was
     * closed.
     */
    public final void closePlayer() {
        this.stopPolling();
        if (this.player != null) {
            this.player.close();
            this.player = null;
            this.setState(0);
        }
    }

    /**
     * Returns the player's duration in microseconds, which can be Player.TIME_UNKNOWN; returns 0
     * when no player is loaded.
     */
    public final long getMediaDuration() {
        if (this.player != null) {
            return this.player.getDuration();
        }

        return 0L;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        new StringBuffer().append("============== Update Player: ").append(event).toString();
        if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
            if (this.listener != null) {
                this.listener.onError((String) data + "unavailable");
            }
            this.setState(5);
        } 
        else if (event.equals(PlayerListener.END_OF_MEDIA)) {
            // End of media is handled only while in state 6; in other states the event is ignored.
            if (this.getState() == 6) {
                // stays 0 if an error handler itself fails
                int nextState = 0;
                try {
                    this.player.stop();
                    this.player.deallocate();
                    this.stopPolling();
                    nextState = 4;
                }
                catch (Exception ex) {
                    if (this.listener != null) {
                        this.listener.onError(ex.toString());
                    }    
                    nextState = 5;
                }
                catch (OutOfMemoryError ex) {
                    if (this.listener != null) {
                        this.listener.onError(ex.toString());
                    }    
                    nextState = 5;
                }
                finally {
                    releaseInstance();
                    setState(nextState);
                }
            }
        } 
        else if (event.equals("com.nokia.external.volume.event")) {
            if (this.volumeControl != null) {
                // A non-numeric payload makes Integer.parseInt throw NumberFormatException out of
                // this callback, and the level stays unchanged.
                int volume = Integer.parseInt(data.toString());
                new StringBuffer().append("> Current: ").append(this.volumeControl.getLevel()).append("Next Volume: ")
                        .append(volume).toString();
                defaultVolume = volume;
                this.volumeControl.setLevel(volume);
            }
        }
    }
}
