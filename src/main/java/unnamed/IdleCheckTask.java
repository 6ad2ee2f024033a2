/*
 * While the app is not paused, each run adds 3000 to the owner's elapsed counter. Once the counter
 * is at least 10000, the run resets it to 0 and calls refresh(true); starting from 0, that is the
 * fifth run.
 */
package unnamed;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {

   private final DialogManager2 owner;
   
   IdleCheckTask(DialogManager2 owner) {
      this.owner = owner;
   }

   public final void run() {
      if (!AppConfig2.paused) {
         if (DialogManager2.getElapsed(owner) >= 10000) {
            // 누적 시간이 10000 이상이면 초기화 후 새로고침
            DialogManager2.setElapsed(owner,0);
            owner.refresh(true);
         } else {
            DialogManager2.addElapsed(owner,3000);
         }
      }
   }

}
