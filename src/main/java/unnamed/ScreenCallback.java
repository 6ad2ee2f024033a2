package unnamed;

final class ScreenCallback implements ItemListener2 {
    ScreenCallback(LoginScreen screen) {
        this.screen = screen;
    }

    /**
     * Opening shows string 235 as the status for the code field. Closing clears it with an empty
     * string.
     */
    public final void onOpen(Component panel) {
        this.screen.getLoadingPanel().showStatus(ro.getString(235), LoginScreen.getCodeField(this.screen));
    }

    public final void onClose(Component panel) {
        this.screen.getLoadingPanel().showStatus("", LoginScreen.getCodeField(this.screen));
    }

    private final LoginScreen screen;
}
