/*
 * Callback whose key press calls AppActions.shutdown; key release and the constructor argument are
 * ignored.
 */
package unnamed;

final class PlayMusicAction implements ActionCallback {
    PlayMusicAction(SessionManager sessionManager) {
    }

    public final void onKeyPressed(int keyCode) {
        AppActions.shutdown();
    }

    public final void onKeyReleased(int keyCode) {
        // no-op
    }
}
