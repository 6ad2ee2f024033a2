package unnamed;

final class ShowPhotoTask implements Runnable {
    private final MenuItem result;
    private final ChatView screen;
    ShowPhotoTask(ChatView screen, MenuItem result){
        this.screen = screen;
        this.result = result;
    }
    /**
     * Stores the picked photo and copies its size before loading. Only the size copy checks
     * getIcon() for null.
     */
    public final void run() {
        ChatView.setCurrentPhoto(screen, result.getIcon());
        if(ChatView.getSourcePhoto(screen) != null && result.getIcon() != null) {
            ChatView.getSourcePhoto(screen).setWidth(result.getIcon().getWidth());
            ChatView.getSourcePhoto(screen).setHeight(result.getIcon().getHeight());
        }

        // Pushes 0 onto the history before the photo load starts.
        screen.history.push(new Long(0L));
        screen.loadMore(result.getIcon().getPhotoId());
    }
}
