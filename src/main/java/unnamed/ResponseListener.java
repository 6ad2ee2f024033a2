/*
 * Passes each loaded request to the controller's handleUpdateInfo with true; errors and cancels
 * are ignored. The cast throws ClassCastException for a request of any other type.
 */
package unnamed;

final class ResponseListener implements RequestListener {

    private final AppController controller;

    ResponseListener(AppController controller) {
        this.controller = controller;
    }

    public final void onLoaded(ApiRequest e) {
        UpdateInfoRequest request;
        if ((request = (UpdateInfoRequest) e) != null) {
            controller.handleUpdateInfo(request, true);
        }
    }

    public final void onError(ApiRequest e) {
    }

    public final void onCancel(ApiRequest e) {
    }
}
