package unnamed;

/**
 * Listener of FriendSelectScreen's dialogs, told apart by the id each is shown with: confirming
 * the introduction of the official account (-6) sends it to the checked friends; closing the
 * network error (-2) lets the next failure show it again; closing the introduction's result (-3
 * sent, -4 failed) brings the screen's commands back, and after a sent one goes back. The
 * program has no request for introducing a friend to another (-8): that question does nothing.
 */
final class FriendSelectMenuListener implements StepListener {
    private final FriendSelectScreen screen;

    FriendSelectMenuListener(FriendSelectScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int id) {
        if (id == -6) {
            FriendSelectScreen.recommendFriends(this.screen);
        } else {
            onComplete(id);
        }
    }

    public final void onComplete(int id) {
        if (id == -2) {
            this.screen.errorShown = false;
        } else if (id == -3 || id == -4) {
            this.screen.pendingRequestId = -1;
            this.screen.buildDefaultCommands();
            if (id == -3) {
                AppController.getInstance().goBack();
            }
        }
    }
}
