package unnamed;

import java.util.TimerTask;

final class IdleTimerTask extends TimerTask {
   private final AppController manager;

   IdleTimerTask(AppController manager) {
      this.manager = manager;
   }

   public final void run() {
      // Until the UI is ready, a login retry runs each time the counter reaches 10000. With 3000
      // steps that is every 12000 ms.
      if (!AppData.isVisible) {
         if (this.manager.pendingWaitMs >= 10000) {
            this.manager.pendingWaitMs = 0;
            this.manager.onNetworkState(true);
         } else {
            this.manager.pendingWaitMs += 3000;
         }
      }
   }
}
