/*
 * Runnable that shows a timed INFO alert using string resources 176 and 180 and the value 1002,
 * passing the screen's pendingAction as the callback.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ShowInfoTask implements Runnable {

    private final ChatScreen screen;

    ShowInfoTask(ChatScreen chatScreen) {
        this.screen = chatScreen;
    }

    public final void run() {
        AppController.a_3().showTimedAlert(StringResources.a(176), StringResources.a(180), AlertType.INFO, 1002, this.screen.pendingAction);
    }
}
