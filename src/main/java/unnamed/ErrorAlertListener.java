/*
 * Closes the settings-load error alert: its command clears the screen's pending request id and
 * goes back, and the secondary action does nothing.
 */
package unnamed;

final class ErrorAlertListener implements MenuListener
{
    private final SettingsScreen screen;
    
    ErrorAlertListener(final SettingsScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onCommand(final int n) {
        this.screen.pendingRequestId = -1;
        DialogManager2.getInstance().goBack();
    }
    
    @Override
    public final void onSecondary(final int n) {
    }
}
