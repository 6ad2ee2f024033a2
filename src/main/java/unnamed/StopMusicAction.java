/*
 * Callback whose key press calls AppActions.restart; key release and the constructor argument are
 * ignored.
 */
package unnamed;

final class StopMusicAction implements ActionCallback {
    StopMusicAction(SessionManager sessionManager) {
    }

    public final void onKeyPressed(int keyCode) {
        AppActions.restart();
    }

    public final void onKeyReleased(int keyCode) {
        // no-op
    }
}
