/*
 * On a progress tick, opens a confirm alert whose completion clears the room panel's request id.
 * It then queues a flagged packet carrying the panel's callback and Integer.MAX_VALUE as its
 * number. Completion does nothing.
 */
package unnamed;

final class ConfirmAction3 implements StepListener {
        private final RoomPanel owner;

        ConfirmAction3(RoomPanel owner) {
            this.owner = owner;
        }

        public final void onProgress(int ticks) {
            RoomPanel screen = this.owner;
            String message = StringResources.get(56);
            AppController.getAlertHandler().showConfirm(StringResources.get(203), message, 0, new ClearPendingAction(screen));
            Packet packet = Packet.createFlagged(false, 2147483647L, this.owner.callback);
            TaskQueue.getInstance().enqueue(packet);
        }

        public final void onComplete(int ticks) {
        }
    }
