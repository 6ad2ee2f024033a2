/*
 * Ignores values while the slider is moving. Once a value is settled, it resets the owner's
 * pending request id to -1, whatever the value.
 */
package unnamed;

final class SliderCallback implements ActionCallback {
    private final PasswordSetupScreen owner;

    SliderCallback(PasswordSetupScreen passwordSetupScreen) {
        this.owner = passwordSetupScreen;
    }

    public final void onValueChanging(int value) {
    }

    public final void onValueChanged(int value) {
        PasswordSetupScreen.resetPendingRequestId(this.owner, -1);
    }
}
