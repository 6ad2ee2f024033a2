package unnamed;

final class ResetStateListener implements MenuListener
{
    private final FeedController owner;

    ResetStateListener(FeedController outer)
    {
        this.owner = outer;
    }

    public final void onProgress(int percent)
    {
    }

    /**
     * -1 means no request is pending, so ResponseHandler2 ignores any late reply.
     */
    public final void onFinished(int code)
    {
        owner.pendingRequestId = -1;
    }
}
