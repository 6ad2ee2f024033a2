/*
 * Runnable that selects the last item of the screen's photo view.
 */
package unnamed;

final class ScrollTask implements Runnable {
    private final ChatView screen;
    ScrollTask(ChatView screen) {
        this.screen = screen;
    }
    public final void run() {
        ChatView.getPhotoView(screen).setSelectedIndex(ChatView.getPhotoView(screen).getModel().size() - 1, true);
    }
}
