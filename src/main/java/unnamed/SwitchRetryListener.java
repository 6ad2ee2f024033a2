/*
 * Handles the alert shown after a failed setting change: its command uses the stored request's
 * switch index to reset that one switch to the cached AppConfig2 flag, and clears busy. The
 * response must be a SettingRequest, which SettingsScreen's error path passes in.
 */
package unnamed;

final class SwitchRetryListener implements MenuListener
{
    private final Response response;
    private final SettingsScreen screen;
    
    SwitchRetryListener(final SettingsScreen screen, final Response response) {
        this.screen = screen;
        this.response = response;
    }
    
    @Override
    public final void onCommand(final int n) {
        final SettingRequest settingRequest = (SettingRequest)this.response;
        this.screen.refreshSwitch(settingRequest.getSwitchIndex());
        this.screen.busy = false;
    }
    
    @Override
    public final void onSecondary(final int n) {
    }
}
