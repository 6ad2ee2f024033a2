/*
 * Base for tracking media playback: it holds a Player, a state whose changes are reported to the
 * listener, and a java.util.Timer that runs a PlaybackTask at a fixed rate. start always calls
 * stop first, so this object keeps at most one timer. stop reports the player's media time to the
 * listener before cancelling the task and the timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.media.Player;

public abstract class PlaybackTimer {
    protected Player player = null;
    private int state = 0;
    protected SelectionListener2 listener = null;
    private Timer timer = null;
    private PlaybackTask timerTask = null;
    private int interval = 500;
    /**
     * Defaults to Integer.MAX_VALUE, widened to long.
     */
    protected long timeLimit = Integer.MAX_VALUE;
    protected long position = 0;

    protected PlaybackTimer(SelectionListener2 listener) {
        this.listener = listener;
    }

    public final int getState() {
        return this.state;
    }

    protected final void setState(int state) {
        // Setting the same value again does not notify the listener.
        if (this.state != state) {
            this.state = state;
            if (this.listener != null) {
                this.listener.onCountChanged(this.state);
            }
        }
    }

    protected final void start() {
        stop();
        this.timer = new Timer();
        this.timerTask = new PlaybackTask(this);
        // The task runs immediately and then every interval milliseconds, 500 by default.
        this.timer.scheduleAtFixedRate(this.timerTask, 0L, this.interval);
    }

    protected final void stop() {
        if (this.listener != null && this.player != null) {
            // A failure reading the media time is swallowed, so cancellation still happens.
            try {
                long mediaTime = this.player.getMediaTime();
                this.listener.onUserSelected(mediaTime);
            } catch (Exception ex) {
                // Ignore
            }
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public final long getPosition() {
        return this.position;
    }

    /**
     * Takes effect only at the next start; a running timer keeps its schedule.
     */
    public final void resetInterval(int interval) {
        this.interval = interval;
    }
}
