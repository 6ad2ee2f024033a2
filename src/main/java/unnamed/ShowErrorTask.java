/*
 * Runnable that calls ChatScreen.a with this screen and the string resources 176 and 180.
 */
package unnamed;

final class ShowErrorTask implements Runnable {

    private final ChatScreen screen;

    ShowErrorTask(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    public final void run() {
        ChatScreen.a(this.screen, StringResources.a(176), StringResources.a(180));
    }
}
