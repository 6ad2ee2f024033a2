/*
 * Completion listener that cancels a pending request by setting its id to -1. It acts on a
 * RoomPanel when built with one, otherwise on a MessageListScreen. Progress does nothing.
 */
package unnamed;

final class ClearPendingAction implements StepListener {
        private final MessageListScreen owner;
        private RoomPanel panel;

        ClearPendingAction(MessageListScreen owner) {
            this.owner = owner;
        }

        /**
         * The room list's wait dialog (ConfirmAction3): closing it drops the list's pending request.
         */
        ClearPendingAction(RoomPanel panel) {
            this.owner = null;
            this.panel = panel;
        }

        public final void onProgress(int ticks) {
        }

        @Override
        public final void onComplete(int ticks) {
            // The panel is checked first because the panel constructor leaves owner null. Without
            // the return, the message-list call would receive a null owner.
            if (this.panel != null) {
                RoomPanel.resetRequestId(this.panel, -1);
                return;
            }
            MessageListScreen.setPendingRequestId(this.owner, -1);
        }
    }
