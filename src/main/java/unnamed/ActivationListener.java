package unnamed;

/**
 * Focus listener of the activation screen's check box and buttons (keypad phones): while one of
 * them has the focus the middle soft key reads string 231; it is blanked when the focus goes.
 */
final class ActivationListener implements TaskListener {
    private final ActivationScreen owner;

    ActivationListener(ActivationScreen owner) {
        this.owner = owner;
    }

    public final void handleStart(Component component) {
        this.owner.getMenu().setLabel(StringResources.get(231), ActivationScreen.getHintField(this.owner));
    }

    public final void handleStop(Component component) {
        this.owner.getMenu().setLabel("", ActivationScreen.getHintField(this.owner));
    }
}
