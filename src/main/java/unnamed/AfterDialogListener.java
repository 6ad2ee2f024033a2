package unnamed;

final class AfterDialogListener implements StepListener
{
    private final GreetingsScreen screen;

    AfterDialogListener(final GreetingsScreen screen)
    {
        this.screen = screen;
    }

    public final void onProgress(final int code)
    {
    }

    public final void onComplete(final int code)
    {
        // Mode 169 cancels the selection. Other modes clear the picked greeting and the pending
        // request (-1 means none) and refresh.
        if (GreetingsScreen.getMode(this.screen) == 169)
        {
            this.screen.cancelSelection();
        }
        else
        {
            this.screen.selectedGreeting = null;
            this.screen.pendingRequestId = -1;
            AppController.refreshScreen();
        }
    }
}
