/*
 * Handles the reply to the owner's pending request, ignoring any other id. It dismisses the
 * progress dialog and sets the global forceLogout flag from the response. Without a forced logout,
 * it saves the arguments to SessionCleaner, clears the pending id, releases resources and opens a
 * screen with forceStateLogout. With a forced logout, or when the request fails, the dialog
 * manager only refreshes.
 */
package unnamed;

final class LogoutHandler implements ResponseHandler3
{
    private final MainScreen session;
    private final ScreenArguments args;
    
    LogoutHandler(final MainScreen session, final ScreenArguments args) {
        super();
        this.session = session;
        this.args = args;
    }
    
    public final void onNetworkResult(final Response response) {
        if (response.getRequestId() == MainScreen.getOwner(this.session).pendingRequestId) {
            ProgressDialogs.dismiss(MainScreen.getOwner(this.session));
            final LogoutResponse logoutResponse;
            if ((logoutResponse = (LogoutResponse)response).isForceLogout()) {
                AppConfig2.forceLogout = true;
            }
            else {
                AppConfig2.forceLogout = false;
            }
            if (!AppConfig2.forceLogout) {
                SessionCleaner.add(this.args);
                MainScreen.getOwner(this.session).pendingRequestId = -1;
                MainScreen.getOwner(this.session).releaseResources();
                ScreenArguments args1;
                (args1 = new ScreenArguments()).put("forceStateLogout", Boolean.TRUE);
                DialogManager2.getManager().openScreen(args1);
                return;
            }
            DialogManager2.getManager().refresh();
        }
    }
    
    public final void onRequestCancelled(final Response response) {
    }
    
    public final void onRequestFailed(final Response response) {
        DialogManager2.getManager().refresh();
    }
}
