package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Confirmation of deleting the photo shown in ChatView (its owner and feed id): on confirm the
 * delete request goes out with a status prompt; when it succeeds the viewer closes, since the
 * photo is gone, and a failure is reported in an alert (a lost connection, -606 or -607, with
 * text 36, anything else with 94, each followed by the code).
 */
final class FeedDeleteCallback implements StepListener, RequestListener {
    private final ChatView owner;
    private final long ownerId;
    private final long feedId;

    FeedDeleteCallback(ChatView owner, long ownerId, long feedId) {
        this.owner = owner;
        this.ownerId = ownerId;
        this.feedId = feedId;
    }

    public final void onProgress(int step) {
        ChatView.showStatusOf(this.owner, StringResources.get(469));
        FeedDeleteRequest request = new FeedDeleteRequest(this.ownerId, this.feedId, this);
        ChatView.setRequestId(this.owner, (long) AppData.nextId());
        request.setRequestId((int) ChatView.getRequestId(this.owner));
        RequestQueue.getInstance().enqueue(request);
    }

    public final void onComplete(int step) {
    }

    public final void onLoaded(ApiRequest request) {
        ChatView.hideLoading(this.owner);
        if (request.getRequestId() == ChatView.getRequestId(this.owner)) {
            AppController.getInstance().goBack();
        }
    }

    public final void onError(ApiRequest request) {
    }

    public final void onCancel(ApiRequest request) {
        ChatView.hideLoading(this.owner);
        if (request.getRequestId() == ChatView.getRequestId(this.owner)) {
            int error = request.getErrorCode();
            String text = StringResources.get(error == -606 || error == -607 ? 36 : 94);
            AppController.getInstance().showAlert(StringResources.get(84), text.concat(ByteCodec.describeError(error)), AlertType.ERROR, null);
        }
    }
}
