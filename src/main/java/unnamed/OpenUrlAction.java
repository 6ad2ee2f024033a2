/*
 * Callback holding a URL that it opens through IconRegistry on key press, swallowing any
 * exception; key release does nothing and the session manager argument is not kept.
 */
package unnamed;

final class OpenUrlAction implements ActionCallback {
    private final String url;

    OpenUrlAction(SessionManager sessionManager, String url) {
        this.url = url;
    }

    // Opens the stored URL; failures are ignored.
    public final void onKeyPressed(int keyCode) {
        try {
            IconRegistry.openUrl(url);
        } catch (Exception ignored) {
        }
    }

    public final void onKeyReleased(int keyCode) {
        // no-op
    }
}
