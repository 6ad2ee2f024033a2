/*
 * Runs one request task at a time for a list of media entries. load turns each int array into a
 * type-10 task, plus a type-11 task when the first value is 11, and queues their indexes.
 * startNext runs the head of the queue, and the tasks use the static accessors to track ids, take
 * indexes and start the next task. abort, stop and finish clear the tracked ids and all tasks and
 * set cancelled, which blocks further starts. The listener receives state codes, progress and
 * completion.
 */
package unnamed;

import java.util.Vector;

public final class MediaLoader
{
    private Vector items;
    private IntVector taskFlags;
    private boolean stopped;
    /**
     * Set by abort and finish and never reset, so tasks queued by a later load never start.
     */
    private boolean cancelled;
    /**
     * Holds the ids of tracked requests as keys and is also the lock used while clearing them.
     */
    private LongHashMap cacheLock;
    private Vector entries;
    private int nextIndex;
    private ResourceListener listener;

    public MediaLoader(final ResourceListener listener)
    {
        this.items = new Vector();
        this.taskFlags = new IntVector();
        this.stopped = false;
        this.cancelled = false;
        this.cacheLock = new LongHashMap();
        this.entries = new Vector();
        this.listener = listener;
        this.nextIndex = 0;
        // Each new loader starts the upload socket (Cache) if it is not running.
        Cache.getInstance().start();
    }

    public final void load(final Vector entries)
    {
        // Null or empty input is reported as -109 through abort.
        if (entries != null && entries.size() > 0)
        {
            this.items.removeAllElements();
            this.taskFlags.removeAllElements();
            this.entries = entries;
            this.nextIndex = 0;
            for (int i = 0; i < entries.size(); ++i)
            {
                final int[] triple = (int[]) entries.elementAt(i);
                // Entries with fewer than two values are skipped. For example, {11, 7} queues two
                // tasks for owner 7, of types 10 and 11, at indexes 0 and 1.
                if (triple != null && triple.length >= 2)
                {
                    final byte mediaType = (byte) triple[0];
                    final int ownerId = triple[1];
                    RequestTask newTask = new RequestTask(this, ownerId, this.items.size(), (byte) 10);
                    this.taskFlags.addElement(this.items.size());
                    this.items.addElement(newTask);
                    if (mediaType == 11)
                    {
                        newTask = new RequestTask(this, ownerId, this.items.size(), (byte) 11);
                        this.taskFlags.addElement(this.items.size());
                        this.items.addElement(newTask);
                    }
                }
            }
            // If every entry was skipped, nothing is queued and -109 is reported.
            if (this.taskFlags.isEmpty())
            {
                this.abort(-109);
                return;
            }
            this.startNext();
        }
        else
        {
            this.abort(-109);
        }
    }
    
    private void startNext()
    {
        // Once the loader is stopped or cancelled, no further task starts.
        if (this.stopped || this.cancelled)
        {
            return;
        }
        if (this.taskFlags.size() > 0)
        {
            final int taskIndex = this.taskFlags.elementAt(0);
            this.taskFlags.removeElementAt(0);
            RequestTask task;
            if (taskIndex >= 0 && taskIndex < this.items.size() && (task = (RequestTask) this.items.elementAt(taskIndex)) != null)
            {
                task.run();
            }
        }
        else
        {
            // An empty queue here reports -111 and ends the loader.
            this.abort(-111);
        }
    }

    public final void stop()
    {
        // stop reports -107 and leaves both stopped and cancelled set.
        this.stopped = true;
        this.abort(-107);
    }

    private void clearCachedIds()
    {
        // Forgets each tracked request under the lock: its reply no longer reaches its task.
        synchronized (this.cacheLock)
        {
            final HashEntryIterator iter = this.cacheLock.keys();
            while (iter.hasMoreElements())
            {
                final long id = iter.nextKey();
                ChunkStore.getInstance().remove(id);
            }
            this.cacheLock.clear();
        }
    }

    public final void abort(final int code)
    {
        this.clearCachedIds();
        // The listener hears only the first abort; later calls just clear the state again.
        if (this.listener != null && !this.cancelled)
        {
            this.listener.onStateChanged(code);
        }
        this.cancelled = true;
        this.taskFlags.removeAllElements();
        this.items.removeAllElements();
    }

    /**
     * Unlike abort, finish notifies completion even when already cancelled, and it sets cancelled
     * before the callback.
     */
    public final void finish()
    {
        this.clearCachedIds();
        this.cancelled = true;
        if (this.listener != null)
        {
            this.listener.onComplete();
        }
        this.taskFlags.removeAllElements();
        this.items.removeAllElements();
    }

    public final void onProgress(final int current, final int total)
    {
        if (this.listener != null)
        {
            this.listener.onProgress(current, total);
        }
    }

    // Accessors used by the request tasks.
    static LongHashMap getCacheLock(final MediaLoader loader)
    {
        return loader.cacheLock;
    }

    static boolean isStopped(final MediaLoader loader)
    {
        return loader.stopped;
    }

    static boolean isCancelled(final MediaLoader loader)
    {
        return loader.cancelled;
    }

    static int takeNextIndex(final MediaLoader loader)
    {
        // Returns the current index and then advances it, so successive calls give 0, then 1.
        return loader.nextIndex++;
    }

    static int getNextIndex(final MediaLoader loader)
    {
        return loader.nextIndex;
    }

    static Vector getItems(final MediaLoader loader)
    {
        return loader.items;
    }

    static void runNext(final MediaLoader loader)
    {
        loader.startNext();
    }

    static IntVector getTaskFlags(final MediaLoader loader)
    {
        return loader.taskFlags;
    }
}
