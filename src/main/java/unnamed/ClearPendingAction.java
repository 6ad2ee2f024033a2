package unnamed;

final class ClearPendingAction implements StepListener {
        private final MessageListScreen owner;

        ClearPendingAction(MessageListScreen owner) {
            this.owner = owner;
        }

        public final void onProgress(int ticks) {
        }

        @Override
        public final void onComplete(int ticks) {
            MessageListScreen.setPendingRequestId(this.owner, -1);
        }
    }
