package unnamed;

/**
 * Asks the server to give the activation code to the phone number by a call instead of an SMS:
 * the activation request's parameters sent to the call endpoint.
 */
public final class VerifyRequest extends ActivationRequest {

    public VerifyRequest(String phoneNumber, RequestListener listener) {
        super(phoneNumber, listener);
        this.baseUrl = "https://sapi.messenger.example/api/register.callActiveCode?";
    }
}
