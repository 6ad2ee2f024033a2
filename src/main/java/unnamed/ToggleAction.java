/*
 * On progress, runs one screen action chosen by code: -201 resets the list, -202 blocks the
 * screen, -203 unblocks it, and other codes do nothing; completion is ignored.
 */
package unnamed;

final class ToggleAction implements StepListener {

    private final ChatScreen2 screen;
    private final int code;

    ToggleAction(ChatScreen2 scr, int type) {
        this.screen = scr;
        this.code = type;
    }

    public final void onProgress(int step) {
        if (code == -201) {
            ChatScreen2.resetList(screen);
        } else if (code == -202) {
            screen.setBlocked(true);
        } else if (code == -203) {
            screen.setBlocked(false);
        }
    }

    public final void onComplete(int step) {
    }
}
