package unnamed;

/**
 * Button beside the phone number field of the activation screen: a click asks for the
 * activation code by SMS for the number in the field (the same as the menu's send command).
 */
final class SendCodeButton extends ActionButton {
    private final ActivationScreen owner;

    SendCodeButton(ActivationScreen owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void click(int keyCode, int status) {
        super.click(keyCode, status);
        ActivationScreen.sendVerificationRequest(this.owner);
    }
}
