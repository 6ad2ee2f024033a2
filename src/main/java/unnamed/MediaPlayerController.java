package unnamed;

import javax.microedition.media.Player;

/**
 * Base for media playback: tracks a state reported to the listener on change, and polls the player
 * position on a timer.
 */
public abstract class MediaPlayerController
{
  protected Player player = null;
  private int state = 0;
  protected PlaybackListener listener = null;
  private java.util.Timer timer = null;
  private MediaTimeTask positionTask = null;
  private int period = 500;
  /**
   * Duration starts at Integer.MAX_VALUE.
   */
  protected long duration = 2147483647L;
  protected long position = 0L;

  protected MediaPlayerController(PlaybackListener listener)
  {
    this.listener = listener;
  }

  public final int getState()
  {
    return this.state; } 
  protected final void setState(int state) {
    if (this.state != state) {
      this.state = state;
      if (this.listener != null)
        this.listener.onStateChanged(this.state);
    }
  }
  /**
   * Any running timer is stopped first, so only one polling task exists at a time.
   */
  protected final void startPolling() {
    stopPolling();
    this.timer = new java.util.Timer();
    this.positionTask = new MediaTimeTask(this);
    this.timer.scheduleAtFixedRate(this.positionTask, 0L, this.period);
  }

  protected final void stopPolling()
  {
    // A final position is pushed to the listener before polling stops; errors from the player are
    // ignored.
    if ((this.listener != null) && (this.player != null)) {
      try {
        this.listener.onPosition(this.player.getMediaTime());
      }
      catch (Exception e)
      {
      }
    }
    if (this.positionTask != null) {
      this.positionTask.cancel();
      this.positionTask = null;
    }
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }
  }

  public final long getPosition()
  {
    return this.position; } 
  /**
   * The argument is ignored; the period is always reset to 500 ms.
   */
  public final void resetPeriod(int p) { this.period = 500;
  }
}
