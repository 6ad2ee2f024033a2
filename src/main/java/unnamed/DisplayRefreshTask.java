/*
 * On each timeout, saves the app configuration first and then redraws the current dialog; tick
 * callbacks do nothing.
 */
package unnamed;

final class DisplayRefreshTask
        implements MenuListener {

    DisplayRefreshTask(ChatEventHandler sh) {
    }

    public void onTimeout(int timerargs) {
        AppConfig2.persist();
        DialogManager2.getInstance().refresh();
    }

    public void onTick(int count) {
    }

}
