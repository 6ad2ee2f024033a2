/*
 * Wraps a javax.microedition Player with a state code and a progress timer. setState reports each
 * real state change to the listener through onCode. start() first calls stop(), then schedules a
 * MediaTimeTask, built with this object, to run at once and then every interval milliseconds (500
 * from the constructor). stop() reports the player's current media time through onValue, then
 * cancels the task and the timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.media.Player;

public abstract class MediaPlayerBase {

  protected Player player;

  private int state;

  protected ResultListener4 listener;

  private Timer timer;

  private MediaTimeTask progressTask;

  private int interval;

  protected long position;

  protected long duration;

  protected MediaPlayerBase(ResultListener4 listener) {
    this.player = null;
    this.state = 0;
    this.listener = null;
    this.timer = null;
    this.progressTask = null;
    this.interval = 500;
    this.position = 0L;
    // Duration starts at Integer.MAX_VALUE.
    this.duration = 2147483647L;
    this.listener = listener;
  }

  public final int getState() {
    return this.state;
  }

  protected final void setState(int state) {
    // Setting the same value again sends no callback.
    if (this.state != state) {
      this.state = state;
      if (this.listener != null) {
        this.listener.onCode(this.state);
      }
    }
  }

  protected final void start() {
    // Calling stop() first cancels any earlier timer, so two progress tasks never run together.
    this.stop();
    this.timer = new Timer();
    this.progressTask = new MediaTimeTask(this);
    this.timer.scheduleAtFixedRate(this.progressTask, 0L, (long) this.interval);
  }

  protected final void stop() {
    if (this.listener != null && this.player != null) {
      // An exception from getMediaTime is swallowed, so the task and timer below are still
      // cancelled.
      try {
        this.listener.onValue(this.player.getMediaTime());
      } catch (Exception ignored) {
      }
    }

    if (this.progressTask != null) {
      this.progressTask.cancel();
      this.progressTask = null;
    }

    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }

  }

  public final long getPosition() {
    return this.position;
  }

  public final void resetInterval(int interval) {
    this.interval = 500;
  }

  public MediaPlayerBase() {
    this(null);
  }
}
