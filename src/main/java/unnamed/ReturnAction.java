/*
 * On a progress tick, asks the SMS verify screen to send its code. Completion does nothing.
 */
package unnamed;

final class ReturnAction implements StepListener {
        private final SmsVerifyScreen owner;

        ReturnAction(SmsVerifyScreen owner) {
            this.owner = owner;
        }

        public final void onProgress(int ticks) {
            SmsVerifyScreen.sendCode(this.owner);
        }

        public final void onComplete(int ticks) {
        }
    }
