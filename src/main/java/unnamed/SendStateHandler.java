/*
 * On any command, saves the list's view id, selected row and load state as a type-30 entry in
 * SessionCleaner. It then replaces the current screen with one built from code 156.
 */
package unnamed;

final class SendStateHandler implements FeedListener
{
    private final ListScreen screen;
    
    SendStateHandler(final ListScreen screen) {
        super();
        this.screen = screen;
    }
    
    public final void onCommand(final Event event) {
        final ScreenArguments args;
        (args = new ScreenArguments()).setType(30);
        final FeedListView listView;
        args.setViewId((listView = ListScreen.getListView(this.screen)).viewId);
        args.setRowIndex(ListScreen.getListView(this.screen).getSelected());
        args.setCode(ListScreen.getLoadState(this.screen));
        // ReplyHandler later removes the newest type-30 entry whose code is 160.
        SessionCleaner.add(args);
        final ScreenArguments nextArgs;
        (nextArgs = new ScreenArguments()).setCode(156);
        DialogManager2.getManager().replaceScreen(nextArgs);
    }
}
