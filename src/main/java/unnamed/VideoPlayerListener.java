/*
 * Reacts to media player events for a VideoScreen. A sizeChanged event stops playback and marks
 * the video layer visible, and a recordError event only stops playback. Other events are ignored.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class VideoPlayerListener implements PlayerListener {

    private final VideoScreen owner;

    VideoPlayerListener(VideoScreen owner) {
        this.owner = owner;
    }

    public final void playerUpdate(Player source, String event, Object data) {
        if (event.equals("sizeChanged")) {
            VideoScreen.getPlayer(owner).stopPlayback();
            VideoLayer.setVisibleFlag(VideoScreen.getPlayer(owner), true);
        }

        if (event.equals("recordError")) {
            VideoScreen.getPlayer(owner).stopPlayback();
        }
    }
}
