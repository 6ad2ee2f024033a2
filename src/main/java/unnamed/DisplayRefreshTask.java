/*
 * Once the alert is closed, saves the account's groups first and then redraws the current
 * screen; progress callbacks do nothing.
 */
package unnamed;

final class DisplayRefreshTask
        implements StepListener {

    DisplayRefreshTask(ChatEventHandler sh) {
    }

    public void onComplete(int timerargs) {
        AppData.saveGroupList();
        AppController.refreshScreen();
    }

    public void onProgress(int count) {
    }

}
