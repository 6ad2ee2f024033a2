/*
 * Step listener that marks the feed controller as having no pending request by setting its id to
 * -1; progress is ignored.
 */
package unnamed;

final class ResetStateListener implements StepListener
{
    private final FeedController owner;

    ResetStateListener(FeedController outer)
    {
        this.owner = outer;
    }

    public final void onProgress(int percent)
    {
    }

    public final void onComplete(int code)
    {
        owner.pendingRequestId = -1;
    }
}
