/*
 * Runs a background check on how long ago AppData.phoneSettingTime was set. Within six hours it
 * only refreshes groups when GroupManager isn't ready. Past that, or when the clock reads earlier
 * than the stored time, it reloads local data and syncs contacts.
 */
package unnamed;

final class ExpiryCheckThread extends Thread {

    private final AppController controller;

    ExpiryCheckThread(AppController controller) {
        this.controller = controller;
    }

    public final void run() {
        long elapsed = System.currentTimeMillis() - AppData.phoneSettingTime;
        // 21600000 ms = 6 hours
        if (elapsed <= 21600000L && elapsed >= 0L) {            
            if (!GroupManager.getInstance().isReady()) {
                GroupManager.getInstance().refreshGroups(false);
            }
            return;
        }

        AppController.loadLocalData(true);
        controller.syncContacts();
    }
}
