package unnamed;

final class ScreenCallback implements TaskListener {
    ScreenCallback(LoginScreen screen) {
        this.screen = screen;
    }

    /**
     * A button taking the focus labels the middle soft key (the code field's command) with string
     * 231. Losing the focus clears the label.
     */
    public final void handleStart(Component panel) {
        this.screen.getMenu().setLabel(StringResources.get(231), LoginScreen.getCodeField(this.screen));
    }

    public final void handleStop(Component panel) {
        this.screen.getMenu().setLabel("", LoginScreen.getCodeField(this.screen));
    }

    private final LoginScreen screen;
}
