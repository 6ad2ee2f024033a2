package unnamed;

final class ShowPhotoTask implements Runnable {
    private final MenuItem result;
    private final ChatView screen;
    ShowPhotoTask(ChatView screen, MenuItem result){
        this.screen = screen;
        this.result = result;
    }
    /**
     * Stores the picked photo and copies its like and comment counts to the photo the screen was
     * opened with before loading. Only the count copy checks getIcon() for null.
     */
    public final void run() {
        ChatView.setCurrentPhoto(screen, result.getIcon());
        if(ChatView.getSourcePhoto(screen) != null && result.getIcon() != null) {
            ChatView.getSourcePhoto(screen).setLevel(result.getIcon().getLevel());
            ChatView.getSourcePhoto(screen).setCount(result.getIcon().getCount());
        }

        // Pushes 0 onto the history before the photo load starts.
        screen.history.push(new Long(0L));
        screen.loadMore(result.getIcon().getSize());
    }
}
