package unnamed;

final class AfterDialogListener implements ProgressListener
{
    private final GreetingsScreen screen;

    AfterDialogListener(final GreetingsScreen screen)
    {
        this.screen = screen;
    }

    public final void onStart(final int code)
    {
    }

    public final void onFinish(final int code)
    {
        // Mode 169 cancels the selection. Other modes clear the pending name and selection (-1
        // means none) and refresh.
        if (GreetingsScreen.getMode(this.screen) == 169)
        {
            this.screen.cancelSelection();
        }
        else
        {
            this.screen.pendingName = null;
            this.screen.selectedIndex = -1;
            App.getNavigator().refreshScreen();
        }
    }
}
