package unnamed;

/**
 * Closes the alert Message.saveToGallery shows for a file it cannot open: the message counts as
 * done for the queue that started it (EntryQueue), so the next one runs.
 */
final class CompleteListener implements StepListener {
    private final Message message;

    CompleteListener(Message message) {
        this.message = message;
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        if (this.message.getExtraInfo() != null) {
            this.message.getExtraInfo().onEntryLoaded(this.message);
        }
    }
}
