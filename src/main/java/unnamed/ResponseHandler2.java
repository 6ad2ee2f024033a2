/*
 * Packet callback for a feed count request. Responses whose request id differs from the
 * controller's pending id are dropped. On success, codes 189 and 157 increase the item's count,
 * and codes 190 and 158 decrease it, before the view updates. Errors show an info alert with the
 * described error code.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ResponseHandler2 implements Callback
{
    private final FeedController owner;
    private final ContentItem request;

    ResponseHandler2(FeedController outer, ContentItem feedModel)
    {
        this.owner = outer;
        this.request = feedModel;
    }

    public final void onSuccess(PacketReader reader)
    {
        short code = reader.getCode();

        // Stale replies change neither the alerts nor the count.
        if (owner.pendingRequestId != reader.getRequestId())
        {
            return;
        }

        FeedController.dismissAlerts(owner);

        if (code == 189 || code == 157)
        {
            request.increaseCount();
        }
        else if (code == 190 || code == 158)
        {
            request.decreaseCount();
        }

        // The view updates for any matching reply, including codes that change no count.
        owner.updateView();
    }

    public final void onError(PacketReader reader)
    {
        // Alerts are dismissed before the id check, so even a stale error closes them.
        FeedController.dismissAlerts(this.owner);

        int errorCode = reader.getErrorCode();

        if (this.owner.pendingRequestId != reader.getRequestId())
        {
            return;
        }

        String errorMsg = StringResources.getString(94) + ByteCodec.describeError(errorCode);

        AppController.getAlertHandler().showAlert(
                StringResources.getString(84),
                errorMsg,
                AlertType.INFO, null);
    }
}
