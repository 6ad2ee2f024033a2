package unnamed;

import java.util.TimerTask;

/**
 * AppController's login retry timer: runs every 3000 ms while no login has succeeded yet.
 */
final class RetryTimerTask extends TimerTask {

    private final AppController controller;

    RetryTimerTask(AppController controller) {
        this.controller = controller;
    }

    /**
     * Until a login succeeds (AppData.isVisible), a login is sent each time the counter reaches
     * 10000, the counter growing by 3000 per run. It starts at 10000, so the first run logs in at
     * once; after a login warning it starts at 0 (a login every 12 s), after a stale stored
     * session at -5000.
     */
    public final void run() {
        if (!AppData.isVisible) {
            if (this.controller.pendingWaitMs >= 10000) {
                this.controller.pendingWaitMs = 0;
                this.controller.onNetworkState(true);
            } else {
                this.controller.pendingWaitMs += 3000;
            }
        }
    }
}
