/*
 * Plays bundled MIDI tracks through one shared player. Callers ask for track type 1 or 2; a
 * request is queued only while the queue is empty and no SoundPlayer sound is playing, and
 * playback starts at once when no player exists. When a track ends or fails, playerUpdate calls
 * stopPlayer, which releases the player and moves to the next queued type, so the queue drains one
 * track at a time. stopAll clears both the queue and the player.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {
    private static MidiPlayer instance;
    /**
     * Integer track types waiting to play, oldest at index 0.
     */
    private Vector queue;
    /**
     * Type of the track now loaded, or -1 after a stop; enqueue compares against it to skip
     * repeats.
     */
    private int currentType;

    /**
     * Null whenever nothing is loaded; enqueue uses that to decide whether to start playback.
     */
    private Player player = null;

    public MidiPlayer() {
        queue = new Vector();
        queue.removeAllElements();
        player = null;
    }

    public static MidiPlayer getInstance() {
        if (instance == null) {
            instance = new MidiPlayer();
        }
        return instance;
    }

    public final void queueTrackOne() {
        // Passes false, so track 1 is queued even if it is the current track.
        enqueue(1, false);
    }

    /**
     * Queues track 1 unless it is already the current track.
     */
    public final void playTrackOne(boolean skipIfPlaying) {
        enqueue(1, true);
    }

    /**
     * Queues track 2 unless it is already the current track.
     */
    public final void playTrackTwo(boolean skipIfPlaying) {
        enqueue(2, true);
    }

    /**
     * Adds a track type to the queue when the queue is empty and no sound
     * is playing, then starts playback if no player is active.
     */
    private synchronized void enqueue(int trackType, boolean skipIfPlaying) {
        if (skipIfPlaying && currentType == trackType) return;
        // At most one track waits at a time: a request while one is queued is dropped, as is any
        // request while a SoundPlayer sound plays.
        if (queue.size() <= 0 && !SoundPlayer.isPlaying()) {
            queue.addElement(new Integer(trackType));
        }
        // With a player already active the new entry waits until stopPlayer reaches it.
        if (player == null) playNext();
    }

    /**
     * Plays the next queued track.
     */
    private void playNext() {
        if (!queue.isEmpty()) {
            // Takes from the front so tracks play in request order.
            currentType = ((Integer) queue.elementAt(0)).intValue();
            queue.removeElementAt(0);

            // Types other than 1 and 2 are removed from the queue without playing.
            if (currentType == 1) {
                startPlayer(AppConfig2.track1Path);
            } else if (currentType == 2) {
                startPlayer(AppConfig2.track2Path);
            }
        } else {
            // An empty queue releases any player and leaves player null, so the next enqueue
            // starts playback again.
            try {
                if (player != null) {
                    player.deallocate();
                    player.close();
                }
            } catch (Exception r) {
                stopPlayer();
            }
            player = null;
        }
    }

    /**
     * Starts playing a MIDI file by path.
     */
    private void startPlayer(String path) {
        try {
            if (player != null) {
                // A previous player that is still open is released through stopPlayer before a new
                // one is created.
                if (player.getState() != Player.CLOSED) stopPlayer();
            }

            // The track is read from the class's resources with the MIDI content type, then
            // realized and prefetched before the volume is set.
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();

            VolumeControl volCtrl = null;
            int vol = AppConfig2.volume;
            // The volume control is requested only while the player is not closed; the level comes
            // from AppConfig2.volume.
            if (player != null && player.getState() != Player.CLOSED) {
                volCtrl = (VolumeControl) player.getControl("VolumeControl");
                if (volCtrl != null) volCtrl.setLevel(vol);
            }
            player.start();
        } catch (Exception e) {
            // Any failure while creating or starting releases the player and tries the next queued
            // track.
            stopPlayer();
        }
    }

    /**
     * Stops the current player and starts the next queued track.
     */
    private void stopPlayer() {
        try {
            if (player != null) {
                player.deallocate();
                player.close();
            }
        } catch (Exception r) {
            // silently ignore player close failures
        }
        // Resetting currentType lets the same track type be requested again.
        currentType = -1;
        player = null;
        // Moving on with playNext is what chains queued tracks after end of media.
        playNext();
    }

    /**
     * Stops all playback and clears the queue.
     */
    public final synchronized void stopAll() {
        // Does nothing when already idle.
        if (!queue.isEmpty() || player != null) {
            queue.removeAllElements();
            try {
                if (player != null) {
                    player.deallocate();
                    player.close();
                }
            } catch (Exception w) {
                // silently ignore player close failures
            }
            currentType = -1;
            player = null;
        }
    }

    /**
     * Called when a player event occurs (error, end of media, record error, etc.).
     */
    public final synchronized void playerUpdate(Player player, String event, Object eventData) {
        // Events from a player that is no longer the current one are ignored.
        if (player != this.player) return;
        // Errors, unavailable devices, record errors and end of media all take the same
        // stop-and-advance path; other events are ignored.
        if (event.equals("error") || event.equals("deviceUnavailable")) {
            stopPlayer();
        }
        if (event.equals("recordError")) {
            stopPlayer();
        }
        if (event.equals("endOfMedia")) {
            stopPlayer();
        }
    }
}
