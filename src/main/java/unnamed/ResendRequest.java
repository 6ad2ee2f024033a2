package unnamed;

/**
 * Asks the server to send the activation code to the phone number by SMS: the activation
 * request with the number and no code.
 */
public final class ResendRequest extends ActivationRequest {

    public ResendRequest(String phoneNumber, RequestListener listener) {
        super(phoneNumber, listener);
    }
}
