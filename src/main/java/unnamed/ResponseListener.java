package unnamed;

final class ResponseListener implements RequestListener {

    private final AppController controller;

    ResponseListener(AppController controller) {
        this.controller = controller;
    }

    /**
     * Any non-null event that is not an UpdateInfoRequest throws ClassCastException. Only null is
     * skipped.
     */
    public final void onLoaded(Layout2 e) {
        UpdateInfoRequest request;
        if ((request = (UpdateInfoRequest) e) != null) {
            controller.handleUpdateInfo(request, true);
        }
    }

    public final void onError(Layout2 e) {
    }

    public final void onCancel(Layout2 e) {
    }
}
