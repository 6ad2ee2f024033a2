package unnamed;

/**
 * AppController's listener for the group invitation it sends (sendGroupInvite ->
 * SendGroupInviteRequest): a refused or failed invitation shows the error alert for its code; a
 * delivered one shows nothing.
 */
final class InviteErrorHandler implements RequestListener {

    InviteErrorHandler(AppController controller) {
    }

    public final void onLoaded(ApiRequest request) {
    }

    public final void onError(ApiRequest request) {
    }

    public final void onCancel(ApiRequest request) {
        AppController.showErrorAlertByCode(request.getErrorCode());
    }
}
