/*
 * Maps two FriendScreen menu commands to actions: -113 calls addTrack and -123 calls playItem.
 * Keys are ignored.
 */
package unnamed;

final class MenuCallback2 implements StepListener {
    private final FriendScreen screen;

    MenuCallback2(FriendScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int command) {
        if (command == -113) {
            FriendScreen.addTrack(this.screen);
        } else if (command == -123) {
            FriendScreen.playItem(this.screen);
        }

    }

    public final void onComplete(int key) {
    }
}
