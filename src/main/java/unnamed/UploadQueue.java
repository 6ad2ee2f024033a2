package unnamed;

import java.util.Hashtable;

/**
 * Uploads queued chat messages one at a time, in enqueue order, keyed by message id.
 */
public final class UploadQueue implements ResultListener3 {
  private static UploadQueue instance;
  private OrderedTable queue;
  private Hashtable uploading;

  private UploadQueue() {
    queue = new OrderedTable();
    uploading = new Hashtable();
  }

  public static synchronized UploadQueue getInstance() {
    if (instance == null) {
      instance = new UploadQueue();
    }
    return instance;
  }

  public final void enqueue(Message message) {
    if (message == null) {
      return;
    }

    // Re-enqueuing an id already queued leaves state and callback alone but still runs
    // processQueue.
    Long taskId = new Long(message.getId());

    if (!queue.containsKey(taskId)) {
      // Reset failed uploads back to waiting state
      int state = message.getAction();
      // States -28 and -27 are reset to -29, the only state processQueue starts.
      if (state == -28 || state == -27) {
        message.setAction(-29);
      }

      queue.put(taskId, message);
      message.setCallback(this);
    }

    StringBuffer sb = new StringBuffer();
    sb.append("=========== Upload Queue add size: ").append(queue.size()).append(" - current: ")
        .append(uploading.size());
    sb.toString();

    processQueue();
  }

  private void processQueue() {
    // At most one upload runs; the started message stays at index 0 until onResult removes
    // it.
    while (uploading.size() <= 0 && queue.size() > 0) {
      Message currentTask = (Message)queue.valueAt(0);
      int messageType = currentTask.getStatus();
      int state = currentTask.getAction();

      // Only these message types are uploaded; drop the rest
      if (messageType != -205 && messageType != -204 && messageType != -209) {
        queue.removeAt(0);
        continue;
      }

      // Only upload if queued
      if (state == -29) {
        Long taskId = new Long(currentTask.getId());
        uploading.put(taskId, "");
        currentTask.startDownload();
        // Loops back; uploading is now non-empty so the loop ends.
        continue;
      }

      // Messages not in state -29 are dropped from the queue.
      queue.removeAt(0);
    }
  }

  public final void onResult(Message completedMessage) {
    Long taskId = new Long(completedMessage.getId());
    int state = completedMessage.getAction();

    StringBuffer sb = new StringBuffer();
    sb.append("=========== Queue State: id ").append(taskId).append(" - size: ").append(queue.size())
        .append(" current: ").append(uploading.size()).append(" state: ").append(state);
    sb.toString();

    if (uploading.containsKey(taskId)) {
      uploading.remove(taskId);
    }

    // If still waiting for upload, keep it in the queue
    if (state != -29) {
      queue.remove(taskId);
    }

    sb = new StringBuffer();
    sb.append("=========== Upload Queue Complete size: ").append(queue.size())
        .append(" - current: ").append(uploading.size());
    sb.toString();

    processQueue();
  }

  /**
   * Running uploads are not stopped; their completion later finds nothing to remove.
   */
  public final void clearQueue() {
    queue.clear();
    uploading.clear();
  }

  public final Message findTask(long taskId) {
    Long taskKey = new Long(taskId);
    if (queue.containsKey(taskKey)) {
      return (Message)queue.get(taskKey);
    }
    return null;
  }
}
