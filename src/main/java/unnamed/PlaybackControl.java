package unnamed;

/**
 * Range marks of the voice clip being played, set by the playback tick (PlaybackTask): (0, 0) once
 * the clip has run past its limit, (-1, -1) near its start while the canvas is shown.
 */
final class PlaybackControl {
    static int start = -1;
    static int end = -1;

    static void setRange(int from, int to) {
        start = from;
        end = to;
    }

    /** True while the toolkit's canvas is on the phone's screen. */
    static boolean isActive() {
        return GameController.isActive();
    }
}
