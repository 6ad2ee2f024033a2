package unnamed;

/**
 * Handles the logout check reply. A failed check hands the payload to search and opens the game
 * screen in forced-logout state. Success, or a transport failure, asks the user to confirm logout.
 */
final class SessionResponseListener implements TransferCallback
{
    private final MainMenuScreen payload;
    private final SessionController owner;
    
    SessionResponseListener(final SessionController owner, final MainMenuScreen payload) {
        this.owner = owner;
        this.payload = payload;
    }
    
    @Override
    public final void onStart(final Controllable controllable) {
        // Replies whose id does not match the owner's pending id are ignored.
        if (controllable.getPendingId() == SessionController.getOwner(this.owner).pendingRequestId) {
            SessionHelper.clearPending(SessionController.getOwner(this.owner));
            // The cast assumes this callback is attached only to LoginResponse requests.
            if (((LoginResponse)controllable).isSuccess()) {
                App2.sendPending = true;
            }
            else {
                App2.sendPending = false;
            }
            if (!App2.sendPending) {
                SearchService.push(this.payload);
                final MainMenuScreen p1;
                (p1 = new MainMenuScreen()).putExtra("forceStateLogout", Boolean.TRUE);
                AlertDisplay.getInstance().openGame(p1);
                return;
            }
            AlertDisplay.getInstance().confirmLogout();
        }
    }
    
    @Override
    public final void onSuccess(final Controllable controllable) {
    }
    
    @Override
    public final void onFailure(final Controllable controllable) {
        AlertDisplay.getInstance().confirmLogout();
    }
}
