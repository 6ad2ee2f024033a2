/*
 * When the step completes, resets the SMS verify screen's pending value to 0 and hides its
 * progress. Progress ticks are ignored.
 */
package unnamed;

final class ClearAction implements StepListener {
        private final SmsVerifyScreen owner;

        ClearAction(SmsVerifyScreen owner) {
            this.owner = owner;
        }

        public final void onProgress(int ticks) {
        }

        public final void onComplete(int ticks) {
            SmsVerifyScreen.resetPending(this.owner, 0);
            SmsVerifyScreen.hideProgress(this.owner);
        }
    }
