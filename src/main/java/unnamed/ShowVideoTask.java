/*
 * Runnable that makes the recorder screen's video control visible, then lays out the video and
 * refreshes the screen.
 */
package unnamed;

import javax.microedition.media.control.VideoControl;

final class ShowVideoTask implements Runnable {
    private final VideoRecorder owner;

    ShowVideoTask(VideoRecorder recorder) {
        owner = recorder;
    }

    public final void run() {
        ((VideoControl) VideoScreen.getPlayerHolder(VideoRecorder.getScreen(owner)).getControl()).setVisible(true);
        VideoRecorder.getScreen(owner).layoutVideo();
        VideoRecorder.getScreen(owner).refresh();
    }
}
