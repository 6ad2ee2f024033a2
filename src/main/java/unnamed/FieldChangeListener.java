package unnamed;

/**
 * Without touch input, labels the profile editor's middle soft key (its skip command) with
 * string 231 while a gender choice or the date of birth has the focus, and blanks it when the
 * focus goes.
 */
final class FieldChangeListener implements TaskListener {
    private final ProfileEditScreen screen;

    FieldChangeListener(ProfileEditScreen screen) {
        this.screen = screen;
    }

    public final void handleStart(Component component) {
        this.screen.getMenu().setLabel(StringResources.get(231), ProfileEditScreen.getSkipCommand(this.screen));
    }

    public final void handleStop(Component component) {
        this.screen.getMenu().setLabel("", ProfileEditScreen.getSkipCommand(this.screen));
    }
}
