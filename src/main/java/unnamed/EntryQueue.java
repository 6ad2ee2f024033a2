/*
 * Keeps a single shared, id-keyed ordered queue of messages with status -205 and saves them to the
 * gallery one at a time. enqueue adds a message and runs processQueue, which starts saving the
 * head and records its id in pending. onEntryLoaded clears that id, removes the message and, after
 * a 50 ms pause, starts the next one. clear empties both tables.
 */
package unnamed;

import java.util.Hashtable;

public final class EntryQueue implements EntryListener {
    private OrderedTable queue = new OrderedTable();
    private Hashtable pending = new Hashtable();
    private static EntryQueue instance = null;

    private EntryQueue() {}

    public static synchronized EntryQueue getInstance() {
        if(instance == null) {
            instance = new EntryQueue();
        }

        return instance;
    }

    public final void enqueue(Message message) {
        // Only non-null messages with status -205 are taken. A message whose id is already queued
        // is not added again, but processing is still retried.
        if(message != null && (message == null || message.getStatus() == -205)) {
            Long key = new Long(message.getId());
            if(!this.queue.containsKey(key)) {
                this.queue.put(key, message);
                message.setExtraInfo(this);
            }

            this.processQueue();
        }
    }

    private void processQueue() {
        while(!this.queue.isEmpty()) {
            Message message;
            // A head with status -205 starts saving and stays queued until onEntryLoaded removes
            // it. A head with another status is dropped, and the next one is tried.
            if((message = (Message)this.queue.valueAt(0)).getStatus() == -205) {
                Long key = new Long(message.getId());
                if(this.pending.containsKey(key)) {
                    // The head is already saving, so it waits for its onEntryLoaded rather than
                    // starting a second save.
                    return;
                }
                this.pending.put(key, "");
                message.saveToGallery();
                return;
            }
            this.queue.removeAt(0);
        }
    }

    public final void onEntryLoaded(Message message) {
        Long key = new Long(message.getId());
        if(this.pending.containsKey(key)) {
            this.pending.remove(key);
        }

        // The message is removed even when it was not pending, so the queue head always moves on.
        this.queue.remove(key);

        try {
            // A short pause before the next save starts; an interruption is ignored and processing
            // continues.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
        this.processQueue();
    }

    public final void clear() {
        this.queue.clear();
        this.pending.clear();
    }
}
