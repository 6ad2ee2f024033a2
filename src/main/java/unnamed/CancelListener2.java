/*
 * Step listener for a feed controller. On completion it clears the pending request id and, when
 * the pending action is -11, pushes the current feed id. It then cancels and drops any active
 * downloader and dismisses alerts.
 */
package unnamed;

final class CancelListener2 implements StepListener
{
    private final FeedController owner;

    CancelListener2(FeedController outer)
    {
        this.owner = outer;
    }

    public final void onProgress(int percent)
    {
    }

    public final void onComplete(int code)
    {
        // The id is reset first, so any response still arriving for the old request no longer
        // matches.
        owner.pendingRequestId = -1;

        int pending = owner.getPendingAction();

        if (pending == -11)
        {
            owner.idStack.push(new Long(owner.currentFeedId));
        }

        if (owner.fileDownloader != null)
        {
            owner.fileDownloader.cancel();
        }
        owner.fileDownloader = null;

        FeedController.dismissAlerts(owner);
    }
}
