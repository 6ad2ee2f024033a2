/*
 * On any UI event, clears the session with the same action-7 arguments CommandListener2 builds and
 * drops the main screen's pending request and resources. It then opens the new-contact screen with
 * a NewContactInfo in the default group under the key "FRIEND".
 */
package unnamed;

final class FriendRequestListener implements FeedListener
{
    private final MainScreen screen;
    
    FriendRequestListener(final MainScreen screen) {
        this.screen = screen;
    }
    
    public final void handleUiEvent(final Event event) {
        final ScreenArguments args = new ScreenArguments();
        args.setAction(7);
        args.setFlags(MainScreen.readMode(this.screen));
        SessionCleaner.clean(args);
        this.screen.pendingRequestId = -1;
        this.screen.releaseResources();
        final ScreenArguments contactArgs = new ScreenArguments();
        final NewContactInfo contact = new NewContactInfo();
        contact.setGroup(AppConfig2.defaultGroup);
        contactArgs.put("FRIEND", contact);
        DialogManager2.getInstance().openNewContact(contactArgs);
    }
}
