/*
 * Sends a toggle packet for the room when a room object exists: true on a progress tick, false on
 * completion. The id used is the room's id with its offset removed. Both paths then reset the
 * panel's request id to -1 and call the controller's dispatchPending.
 */
package unnamed;

final class RetryAction implements StepListener {
        private final RoomPanel owner;

        RetryAction(RoomPanel owner) {
            this.owner = owner;
        }

        public final void onProgress(int ticks) {
            if(RoomPanel.getRoomObject(this.owner) != null) {
                TaskQueue.getInstance().enqueue(Packet.createToggle(true, (int) MediaEntry.removeOffset(RoomPanel.getRoomObject(this.owner).getId()), null));
            }

            RoomPanel.resetRequestId(this.owner, -1);
            AppController.getInstance().dispatchPending();
        }

        @Override
        public final void onComplete(int ticks) {
            if(RoomPanel.getRoomObject(this.owner) != null) {
                TaskQueue.getInstance().enqueue(Packet.createToggle(false, (int) MediaEntry.removeOffset(RoomPanel.getRoomObject(this.owner).getId()), null));
            }

            RoomPanel.resetRequestId(this.owner, -1);
            AppController.getInstance().dispatchPending();
        }
    }
