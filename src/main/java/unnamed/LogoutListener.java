package unnamed;

/**
 * Handles the logout response for the screen held by owner.
 */
final class LogoutListener implements RequestListener {

    private final ConfigStore request;
    private final ActionListener owner;

    LogoutListener(ActionListener owner, ConfigStore request) {
        this.owner = owner;
        this.request = request;
    }

    public final void onLoaded(ApiRequest response) {
        // Only the response matching the screen's pending request is applied; errors go back
        // whatever their id.
        if (response.getRequestId() == ActionListener.getOwner(this.owner).pageIndex) {
            HomeScreen2.clearAlerts(ActionListener.getOwner(this.owner));
            // The session ends: its key and token are forgotten, here, in the store and by the
            // requests, and the start screen opens as after any other end of the session.
            AppData.sessionKey = "";
            AppData.accessToken = "";
            AppData.saveToken();
            RetryManager.reset();
            AppController.getInstance().openHomeScreen();
        }
    }

    public final void onError(ApiRequest response) {
        AppController.getInstance().dispatchPending();
    }

    /**
     * An unsuccessful logout saves the request and opens the password screen with
     * forceStateLogout set.
     */
    public final void onCancel(ApiRequest response) {
        if (response.getRequestId() == ActionListener.getOwner(this.owner).pageIndex) {
            HomeScreen2.clearAlerts(ActionListener.getOwner(this.owner));
            PendingQueue.push(this.request);
            ConfigStore args;
            (args = new ConfigStore()).put("forceStateLogout", Boolean.TRUE);
            AppController.getInstance().handleBundle(args);
        }
    }
}
