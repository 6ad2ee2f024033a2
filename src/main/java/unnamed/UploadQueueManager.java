package unnamed;

import java.util.Hashtable;

/**
 * Process-wide queue that sends chat messages one at a time, in insertion order.
 */
public final class UploadQueueManager implements MessageCallback
{
    private OrderedMap queue;
    private Hashtable pendingIds;
    private static UploadQueueManager instance;
    
    private UploadQueueManager() {
        this.queue = new OrderedMap();
        this.pendingIds = new Hashtable();
    }
    
    public static synchronized UploadQueueManager getInstance() {
        if (UploadQueueManager.instance == null) {
            UploadQueueManager.instance = new UploadQueueManager();
        }
        return UploadQueueManager.instance;
    }
    
    public final void enqueue(final ChatMessage chatMessage) {
        if (chatMessage == null) {
            return;
        }
        final Long n = new Long(chatMessage.getId());
        // A message id that is already queued is not added again, but the queue is still pumped.
        if (!this.queue.containsKey(n)) {
            final int state = chatMessage.getState();
            // Failed or pending sends are set to sending (-13) before they enter the queue.
            if (state == -15 || state == -11) {
                chatMessage.setState(-13);
            }
            this.queue.put(n, chatMessage);
            chatMessage.setListener((MessageCallback)this);
        }
        this.processQueue();
    }
    
    // Sends one message at a time; entries of other types are dropped from the queue.
    private void processQueue() {
        // Loops until a send is in flight or the queue is empty. The unsent head is never removed,
        // so at most one id is pending at a time.
        while (this.pendingIds.size() <= 0 && this.queue.size() > 0) {
            final ChatMessage chatMessage = (ChatMessage)this.queue.get(0);
            final int type = chatMessage.getType();
            final int state = chatMessage.getState();
            if (type == -203 || type == -206 || type == -214 || type == -216) {
                this.pendingIds.put(new Long(chatMessage.getId()), "");
                chatMessage.send();
            }
            else if (type == -205 || type == -204 || type == -209) {
                // These types are sent only while in the sending state; otherwise they are
                // dropped.
                if (state == -13) {
                    this.pendingIds.put(new Long(chatMessage.getId()), "");
                    chatMessage.send();
                }
                else {
                    this.queue.removeAt(0);
                }
            }
            else {
                this.queue.removeAt(0);
            }
        }
    }
    
    @Override
    public final void onTaskDone(final ChatMessage chatMessage) {
        final Long n = new Long(chatMessage.getId());
        if (this.pendingIds.containsKey(n)) {
            this.pendingIds.remove(n);
        }
        // A message still in the sending state stays queued and goes out again on the next pump.
        // Any other state leaves the queue, is saved and is handed to the chat manager.
        if (chatMessage.getState() != -13) {
            this.queue.remove(n);
            ChatDb.getInstance().replace(chatMessage.getId(), chatMessage.serialize());
            ChatManager2.getInstance().queueForUpdate(chatMessage);
        }
        this.processQueue();
    }
    
    public final void clearAll() {
        this.queue.clear();
        this.pendingIds.clear();
    }
    
    public final ChatMessage getTask(final long n) {
        final Long key = new Long(n);
        if (this.queue.containsKey(key)) {
            return (ChatMessage)this.queue.get(key);
        }
        return null;
    }
    
    /**
     * Debug names for message states; unknown values give an empty string.
     */
    public static String stateName(final int n) {
        String str = "";
        if (n == -24) {
            str = "STATE_CONFIRMED";
        }
        else if (n == -17) {
            str = "STATE_COMPLETED";
        }
        else if (n == -16) {
            str = "STATE_RECEIVE_FAIL";
        }
        else if (n == -15) {
            str = "STATE_SEND_FAIL";
        }
        else if (n == -12) {
            str = "STATE_PENDING_RECEIVE";
        }
        else if (n == -14) {
            str = "STATE_RECEIVEING";
        }
        else if (n == -10) {
            str = "STATE_NONE";
        }
        else if (n == -11) {
            str = "STATE_PENDING_SEND";
        }
        else if (n == -27) {
            str = "STATE_PENDING_UPLOAD";
        }
        else if (n == -30) {
            str = "STATE_CANCELING";
        }
        else if (n == -28) {
            str = "STATE_UPLOAD_FAIL";
        }
        else if (n == -13) {
            str = "STATE_SENDING";
        }
        else if (n == -29) {
            str = "STATE_UPLOADING";
        }
        else if (n == -31) {
            str = "STATE_PLAYED";
        }
        else if (n == -32) {
            str = "STATE_ANSERED";
        }
        else if (n == -33) {
            str = "STATE_SCALING";
        }
        return str;
    }
}
