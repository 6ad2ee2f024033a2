package unnamed;

/**
 * Handles the logout response for the screen held by owner.
 */
final class LogoutListener implements ResponseHandler3 {

    private final ScreenArguments request;
    private final ScreenOwner owner;

    LogoutListener(ScreenOwner owner, ScreenArguments request) {
        this.owner = owner;
        this.request = request;
    }

    public final void onRequestStarted(Response response) {
    }

    public final void onRequestResult(Response response) {
        // Only the response matching the screen's pending request is applied; errors go back
        // whatever their id.
        if (response.getId() == ScreenOwner.getScreen(this.owner).pendingRequestId) {
            RoomListCache.clearRoomList(ScreenOwner.getScreen(this.owner));
            AppConfig2.forceLogout = ((LogoutResponse)response).isSuccess();
            // An unsuccessful logout saves the request and opens login with forceStateLogout set;
            // a successful one goes back.
            if (!AppConfig2.forceLogout) {
                SessionCleaner.save(this.request);
                ScreenArguments args;
                (args = new ScreenArguments()).put("forceStateLogout", Boolean.TRUE);
                App.getRouter().openLogin(args);
            } else {
                App.getRouter().goBack();
            }
        }
    }

    public final void onRequestError(Response response) {
        App.getRouter().goBack();
    }
}
