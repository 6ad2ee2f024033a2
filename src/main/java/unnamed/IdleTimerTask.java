package unnamed;

import java.util.TimerTask;

final class IdleTimerTask extends TimerTask {
   private final SessionManager manager;

   IdleTimerTask(SessionManager manager) {
      this.manager = manager;
   }

   public final void run() {
      // Until the UI is ready, a login retry runs each time the counter reaches 10000. With 3000
      // steps that is every 12000 ms.
      if (!AppSessionStore.isUiReady) {
         if (SessionManager.getRetryWaitMs(this.manager) >= 10000) {
            SessionManager.resetRetryWait(this.manager, 0);
            this.manager.login(true);
         } else {
            SessionManager.increaseRetryWait(this.manager, 3000);
         }
      }
   }
}
