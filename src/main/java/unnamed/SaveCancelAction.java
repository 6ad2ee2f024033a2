/*
 * When the error alert from ResultDispatcher completes, clears the room panel's retry flag. It
 * reaches the panel through the dispatcher's getOwner. Progress is ignored.
 */
package unnamed;

final class SaveCancelAction implements StepListener {
        private final ResultDispatcher owner;

        SaveCancelAction(ResultDispatcher dispatcher) {
            this.owner = dispatcher;
        }

        public final void onProgress(int ticks) {
        }

        @Override
        public final void onComplete(int ticks) {
            RoomPanel.resetRetryPending(ResultDispatcher.getOwner(this.owner), false);
        }
    }
