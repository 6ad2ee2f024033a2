/*
 * Handles a command from the main screen's favorites list by reading a numeric code from the size
 * of the list result's Attachment and branching on it. Eight of the fifteen codes tested first
 * clear the session with arguments built from action 7, the screen's read mode and the list key.
 * They then drop the screen's pending request id and release its resources before opening another
 * screen through DialogManager2. Codes -116 and -120 instead queue a network request, store its id
 * on the screen and show a prompt, while -126 and -119 only refresh the status or show a toast.
 * Codes -115, -130, -131 and any unlisted code do nothing.
 */
package unnamed;

final class CommandListener2 implements FeedListener
{
    private final MainScreen screen;
    
    CommandListener2(final MainScreen screen) {
        this.screen = screen;
    }
    
    public final void handleUiEvent(final Event event) {
        // These arguments are built for every code, but only the branches that call
        // SessionCleaner.clean use them, and -120 hands them to its LogoutHandler.
        final ScreenArguments args = new ScreenArguments();
        args.setAction(7);
        args.setFlags(MainScreen.readMode(this.screen));
        args.setData(MainScreen.getFavoritesList(this.screen).getKey());
        // The list result must be an Attachment, and its size serves as the command code tested
        // below; for example, a size of -117 clears the session and reopens the feed with empty
        // arguments.
        final int code = ((Attachment)MainScreen.getFavoritesList(this.screen).getResult()).getSize();
        if (code == -117) {
            SessionCleaner.clean(args);
            this.screen.pendingRequestId = -1;
            this.screen.releaseResources();
            DialogManager2.getInstance().openFeed(new ScreenArguments());
        }
        else if (code == -126) {
            this.screen.refreshStatus();
        }
        else if (code == -118) {
            SessionCleaner.clean(args);
            this.screen.pendingRequestId = -1;
            this.screen.releaseResources();
            DialogManager2.getInstance().showLogin();
        }
        else if (code == -125) {
            SessionCleaner.clean(args);
            this.screen.pendingRequestId = -1;
            this.screen.releaseResources();
            DialogManager2.getInstance().showRegister();
        }
        else if (code == -113) {
            SessionCleaner.clean(args);
            this.screen.pendingRequestId = -1;
            this.screen.releaseResources();
            final ScreenArguments chatArgs = new ScreenArguments();
            chatArgs.setAction(14);
            chatArgs.setFlags(130);
            DialogManager2.getInstance().openChat(chatArgs);
        }
        else if (code == -119) {
            Icons.showToast(StringResources.getString(141));
        }
        else if (code != -115) {
            if (code != -130) {
                if (code != -131) {
                    if (code == -116) {
                        // The response handler receives this listener, and the fresh id is stored
                        // on the screen and set on the request before it is queued; after that a
                        // prompt with string 48 is shown.
                        final AddFriendRequest addRequest = new AddFriendRequest(new NetworkResponseHandler(this));
                        this.screen.pendingRequestId = AppConfig2.nextRequestId();
                        addRequest.setRequestId(this.screen.pendingRequestId);
                        RequestQueue.getInstance().add(addRequest);
                        MainScreen.showPromptFor(this.screen, StringResources.getString(48));
                    }
                    else if (code == -120) {
                        // The report request carries the current user id, and its LogoutHandler
                        // gets both this listener and the clean-up arguments built above.
                        final ReportRequest reportRequest = new ReportRequest(AppConfig2.currentUserId, new LogoutHandler(this, args));
                        this.screen.pendingRequestId = AppConfig2.nextRequestId();
                        reportRequest.setRequestId(this.screen.pendingRequestId);
                        RequestQueue.getInstance().add(reportRequest);
                        MainScreen.showPromptFor(this.screen, StringResources.getString(619));
                    }
                    else if (code == -127) {
                        SessionCleaner.clean(args);
                        this.screen.pendingRequestId = -1;
                        this.screen.releaseResources();
                        final ScreenArguments profileArgs = new ScreenArguments();
                        profileArgs.setFlags(156);
                        DialogManager2.getInstance().openProfile(profileArgs);
                    }
                    else if (code == -129) {
                        SessionCleaner.clean(args);
                        this.screen.pendingRequestId = -1;
                        this.screen.releaseResources();
                        final ScreenArguments detailArgs = new ScreenArguments();
                        detailArgs.setFlags(2222);
                        DialogManager2.getInstance().openDetail(detailArgs);
                    }
                    else if (code == -134) {
                        SessionCleaner.clean(args);
                        this.screen.pendingRequestId = -1;
                        this.screen.releaseResources();
                        final ScreenArguments detailArgs = new ScreenArguments();
                        detailArgs.setFlags(1111);
                        DialogManager2.getInstance().openDetail(detailArgs);
                    }
                    else if (code == -135) {
                        SessionCleaner.clean(args);
                        this.screen.pendingRequestId = -1;
                        this.screen.releaseResources();
                        DialogManager2.getInstance().openHome(new ScreenArguments());
                    }
                }
            }
        }
    }
    
    /**
     * Returns the screen this listener was built with, for code that holds only the listener.
     */
    static MainScreen getScreen(final CommandListener2 listener) {
        return listener.screen;
    }
}
