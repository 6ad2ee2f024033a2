/*
 * Runnable that makes the screen's video control visible, then starts playback and refreshes the
 * view, in that order.
 */
package unnamed;

import javax.microedition.media.control.VideoControl;

final class VideoStarter implements Runnable {

    private final VideoScreen owner;

    VideoStarter(VideoScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        VideoControl control = (VideoControl) VideoLayer.getPlayerOf(VideoScreen.getPlayer(owner)).getVideoControl();
        control.setVisible(true);
        VideoScreen.getPlayer(owner).startPlayback();
        VideoScreen.getPlayer(owner).refreshView();
    }
}
