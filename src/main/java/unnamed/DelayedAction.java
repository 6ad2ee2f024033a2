/*
 * Sends a record request when executed: it shows a progress message on the owning screen, builds a
 * RecordRequest with either a numeric limit or an output name, tags it with a fresh request id and
 * adds it to the shared queue.
 */
package unnamed;

final class DelayedAction implements ProgressListener
{
	DelayedAction(FeedDetailScreen owner, long itemId, boolean mode, long pos, long endPos,
			long bufferSize, String outputFile)
	{
		this.owner = owner;
		this.recordId = itemId;
		this.useNumeric = mode;
		this.fromPos = pos;
		this.toPos = endPos;
		this.limit = bufferSize;
		this.name = outputFile;
	}

	public final void execute(int value)
	{
		FeedDetailScreen.showProgressOf(owner, StringResources.getString(469));
		ActionCallback2 cb = new ActionCallback2(this);
		RecordRequest request;
		// useNumeric picks the constructor: true passes limit, false passes the name string.
		if (this.useNumeric)
		{
			request = new RecordRequest(this.recordId, this.fromPos, this.toPos, this.limit, cb);
		}
		else
		{
			request = new RecordRequest(this.recordId, this.fromPos, this.toPos, this.name, cb);
		}
		// The id is stored on the screen before queueing, so handlers that compare against the
		// screen's pending id, such as KeyEventHandler, accept only this request's reply.
		FeedDetailScreen.setPendingRequestId(this.owner, AppSettings.nextRequestId());
		// The screen keeps the id as a long while the request takes an int, so the cast keeps only
		// the low 32 bits.
		request.setRequestId((int)(FeedDetailScreen.getPendingRequestIdOf(this.owner)));
		RequestQueue.getInstance().add(request);
	}

	public final void cancel(int value)
	{
	}

	static FeedDetailScreen getOwner(DelayedAction action)
	{
		return action.owner;
	}

	static long getRecordId(DelayedAction action)
	{
		return action.recordId;
	}

	private final FeedDetailScreen owner;
	private final long recordId;
	private final boolean useNumeric;
	private final long fromPos;
	private final long toPos;
	private final long limit;
	private final String name;
}
