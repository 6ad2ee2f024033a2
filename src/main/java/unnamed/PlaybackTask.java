/*
 * Timer tick that samples the player's media time into the owning PlaybackTimer, adjusts
 * PlaybackControl's range near the start or past the limit, then reports the position to the
 * listener.
 */
package unnamed;

import java.util.TimerTask;

final class PlaybackTask extends TimerTask
{
  public final void run()
  {
    owner.position = owner.player.getMediaTime();

    if (owner.position > owner.timeLimit)
    {
    	PlaybackControl.setRange(0, 0);
    }

    if (owner.position < 2000000L && PlaybackControl.isActive())
    {
    	PlaybackControl.setRange(0xFFFFFFFF, 0xFFFFFFFF);
    }

    owner.listener.onUserSelected(owner.position);
  }

  PlaybackTask(PlaybackTimer owner)
  {
    this.owner = owner;
  }
  
  private final PlaybackTimer owner;
}
