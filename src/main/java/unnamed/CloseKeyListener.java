package unnamed;

/**
 * Dispatches a back action on release.
 */
final class CloseKeyListener implements ActionCallback {
    CloseKeyListener(EmptyAlbumAlert alert) {
    }

    public final void onPress(int keyCode) {
    }

    /**
     * Acts on release rather than press. The alert argument is not kept.
     */
    public final void onRelease(int keyCode) {
        SessionManager.getInstance().dispatchBack();
    }
}
