/*
 * Runnable that pauses the controller of a ChatRoomScreen's input bar; the bar and its controller
 * must exist when it runs.
 */
package unnamed;

/**
 * Task that pauses the controller of the chat input bar.
 */
final class ScreenRefreshTask3 implements Runnable {
    private final ChatRoomScreen owner;

    ScreenRefreshTask3(ChatRoomScreen screen) {
        owner = screen;
    }

    @Override
    public final void run() {
        ChatRoomScreen.getInputBar(owner).getController().pause();
    }
}
