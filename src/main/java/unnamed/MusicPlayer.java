/*
 * Plays short MIDI tones through one shared Player and a queue of track numbers, where 1 maps to
 * AppData.messageTone and 2 to AppData.beepTone. A request adds a track only when the queue is
 * empty and SoundPlayer reports nothing playing, and it starts playback when no player exists.
 * Ending, failing or device-loss events go through stopPlayer, which releases the player and calls
 * playNext, so queued tracks play one after another. stopAll clears the queue and releases the
 * player without moving on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {

    private static MusicPlayer instance;
    private Vector queue;
    /**
     * Track now playing, or -1 after a stop; enqueue with the flag set skips a request for this
     * same track.
     */
    private int currentTrack;
    private Player player = null;

    public MusicPlayer() {
        this.queue = new Vector();
        this.queue.removeAllElements();
        this.player = null;
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public final void playFirst() {
        enqueue(1, false);
    }

    public final void loopFirst(boolean z) {
        enqueue(1, z);
    }

    public final void loopSecond(boolean z) {
        enqueue(2, z);
    }

    private void enqueue(int track, boolean z) {
        if(z && this.currentTrack == track) {
            return;
        }
        // A track can only be added to an empty queue, so at most one track waits at a time.
        if (this.queue.size() <= 0 && !SoundPlayer.isPlaying()) {
            this.queue.addElement(new Integer(track));
        }
        if(this.player == null) {
            playNext();
        }
    }

    private void playNext() {
        if(!this.queue.isEmpty()) {
            this.currentTrack = ((Integer)this.queue.elementAt(0)).intValue();
            this.queue.removeElementAt(0);
            // A track number other than 1 or 2 is taken off the queue without being played.
            if(this.currentTrack == 1) {
                startPlayer(AppData.messageTone);
                return;
            }
            if(this.currentTrack == 2) {
                startPlayer(AppData.beepTone);
                return;
            }
        } else {
            try {
                if(this.player != null) {
                    this.player.deallocate();
                    this.player.close();
                }
            } catch(Exception e) {
                stopPlayer();
            }
            this.player = null;
        }
    }

    private void startPlayer(String s) {
        try {
            String r = s;
            MusicPlayer self = this;
            // State 0 is Player.CLOSED, so a player that is still open is released first;
            // stopPlayer also calls playNext.
            if(this.player != null && self.player.getState() != 0) {
                self.stopPlayer();
            }
            self.player = Manager.createPlayer(self.getClass().getResourceAsStream(r), "audio/midi");
            self.player.addPlayerListener(self);
            self.player.realize();
            self.player.prefetch();
            Player current = self.player;
            // The volume level is taken from AppData.bufferSize and applied only if the player
            // exposes a VolumeControl.
            int volume = AppData.bufferSize;
            if(current != null && current.getState() != 0) {
                VolumeControl control = (VolumeControl)current.getControl("VolumeControl");
                if(control != null) {
                    control.setLevel(volume);
                }
            }
            this.player.start();
            return;
        } catch(Exception e) {
            // Any failure while creating or starting releases the player and moves on to the next
            // queued track.
            stopPlayer();
            return;
        }
    }

    private void stopPlayer() {
        try {
            if(this.player != null) {
                this.player.deallocate();
                this.player.close();
            }
        } catch(Exception e) {
        }
        this.currentTrack = -1;
        this.player = null;
        playNext();
    }

    public final void stopAll() {
        if(!this.queue.isEmpty() || this.player != null) {
            this.queue.removeAllElements();
            try {
                if(this.player != null) {
                    this.player.deallocate();
                    this.player.close();
                }
            } catch(Exception e) {
            }
            this.currentTrack = -1;
            this.player = null;
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        if(event.equals("error") || event.equals("deviceUnavailable")) {
            stopPlayer();
        }
        if(event.equals("recordError")) {
            stopPlayer();
        }
        if(event.equals("endOfMedia")) {
            stopPlayer();
        }
    }
}
