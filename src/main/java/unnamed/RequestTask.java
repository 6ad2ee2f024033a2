/*
 * Callback that sends one media fetch for a position and reports the outcome to its MediaLoader
 * owner. run picks the request kind from type 10 or 11, queues it and records its id in the
 * owner's map; any other type aborts with -113. onSuccess advances the owner's index and then
 * either finishes or runs the next task. onError puts the position back at the head of the queue
 * and reruns it; after too many failures it aborts with -110.
 */
package unnamed;

final class RequestTask implements Callback
{
    private int requestId;
    /**
     * Counts failed attempts; run and onError allow two retries, three attempts in all, before
     * aborting with -110.
     */
    private byte retries;
    private int position;
    private byte type;
    private final MediaLoader owner;

    public RequestTask(MediaLoader owner, int requestId, int position, byte type)
    {
        this.owner = owner;
        this.requestId = requestId;
        this.retries = 0;
        this.position = position;
        this.type = type;
    }

    public final void run()
    {
        if(this.retries <= 2)
        {
            Packet request;
            if(this.type == 10)
            {
                request = Packet.createFetchAlt(this.requestId, this);
                TaskQueue.getInstance().enqueue(request);
                // The request id maps to null while it is outstanding; both callbacks remove it
                // using the reader's request id.
                MediaLoader.getCacheLock(this.owner).put(request.getId(), null);
            }
            else if(this.type == 11)
            {
                request = Packet.createFetch(this.requestId, this);
                TaskQueue.getInstance().enqueue(request);
                MediaLoader.getCacheLock(this.owner).put(request.getId(), null);
            }
            else
            {
                this.owner.abort(-113);
            }
        }
        else
        {
            this.owner.abort(-110);
        }
    }

    public final void onSuccess(PacketReader reader)
    {
        MediaLoader.getCacheLock(this.owner).remove(reader.getRequestId());
        // A stopped or cancelled load ignores the result once the pending entry is removed.
        if(!MediaLoader.isStopped(this.owner) && !MediaLoader.isCancelled(this.owner))
        {
            MediaLoader.takeNextIndex(this.owner);
            // Once the advanced index reaches the item count, full progress such as 5 of 5 is
            // reported and the load finishes.
            if(MediaLoader.getNextIndex(this.owner) >= MediaLoader.getItems(this.owner).size())
            {
                this.owner.onProgress(MediaLoader.getNextIndex(this.owner), MediaLoader.getItems(this.owner).size());
                this.owner.finish();
            }
            else
            {
                this.owner.onProgress(MediaLoader.getNextIndex(this.owner), MediaLoader.getItems(this.owner).size());
                MediaLoader.runNext(this.owner);
            }
        }
    }

    public final void onError(PacketReader reader)
    {
        MediaLoader.getCacheLock(this.owner).remove(reader.getRequestId());
        if(!MediaLoader.isStopped(this.owner) && !MediaLoader.isCancelled(this.owner))
        {
            ++this.retries;
            if(this.retries <= 2)
            {
                // Putting this position back at the head of the queue lets the next trigger pick
                // it up again, so the task is retried.
                MediaLoader.getTaskFlags(this.owner).insertElementAt(this.position, 0);
                MediaLoader.runNext(this.owner);
            }
            else
            {
                this.owner.abort(-110);
            }
        }
    }
}
