/*
 * On a feed event, creates a ProgressPopup in the MainScreen's sessionTimer field, routes its
 * result to InputResultListener, sets the engine status to the popup's title string and opens the
 * popup.
 */
package unnamed;

/**
 * Feed listener that opens a popup whose result is handled by
 * {@link InputResultListener}, and shows the popup title as engine status.
 */
final class ConnectListener implements FeedListener {
    private final MainScreen screen;

    ConnectListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onResult(Event feed) {
        MainScreen s = screen;
        s.sessionTimer = new ProgressPopup(
                StringResources.getString(476),
                StringResources.getString(260),
                ""
        );
        // The listener is attached before open, so no result can arrive without a handler.
        s.sessionTimer.setListener(new InputResultListener(s));
        Engine.getInstance().setStatus(StringResources.getString(476));
        s.sessionTimer.open();
    }
}
