/*
 * Timer tick that copies the player's media time into its position. It seeks the GameController to
 * 0,0 once past the duration, or to -1,-1 while below 2000000 and active, and then reports the
 * position.
 */
package unnamed;

import java.util.TimerTask;

final class MediaTimeTask extends TimerTask {
    private final MediaPlayerBase player;
    MediaTimeTask(MediaPlayerBase player) {
        this.player = player;
    }

    public final void run() {
        this.player.position = this.player.player.getMediaTime();
        if (this.player.position > this.player.duration) {
            GameController.seek(0, 0);
        }
        if (this.player.position < 2000000L && GameController.isActive()) {
            GameController.seek(-1, -1);
        }
        this.player.listener.onPositionChanged(this.player.position);
    }

}
