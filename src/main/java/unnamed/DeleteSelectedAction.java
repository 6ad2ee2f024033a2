/*
 * On progress, calls the static ChatScreen2.deleteSelected for the held screen; completion does
 * nothing.
 */
package unnamed;

final class DeleteSelectedAction implements StepListener {

    private final ChatScreen2 screen;

    DeleteSelectedAction(ChatScreen2 scr) {
        this.screen = scr;
    }

    public final void onProgress(int step) {
        ChatScreen2.deleteSelected(screen);
    }

    public final void onComplete(int step) {
    }
}
