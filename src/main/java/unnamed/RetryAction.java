package unnamed;

final class RetryAction implements StepListener {
        private final MessageListScreen owner;

        RetryAction(MessageListScreen owner) {
            this.owner = owner;
        }

        /**
         * Progress enqueues a toggle with true for the selected item, if there is one. Completion
         * does the same with false. Both then clear the pending request id and dispatch pending
         * work.
         */
        public final void onProgress(int ticks) {
            if(MessageListScreen.getSelectedItem(this.owner) != null) {
                TaskQueue.getInstance().enqueue(Packet.createToggle(true, MessageListScreen.getSelectedItem(this.owner).getId(), null));
            }

            MessageListScreen.setPendingRequestId(this.owner, -1);
            AppController.getInstance().dispatchPending();
        }

        @Override
        public final void onComplete(int ticks) {
            if(MessageListScreen.getSelectedItem(this.owner) != null) {
                TaskQueue.getInstance().enqueue(Packet.createToggle(false, MessageListScreen.getSelectedItem(this.owner).getId(), null));
            }

            MessageListScreen.setPendingRequestId(this.owner, -1);
            AppController.getInstance().dispatchPending();
        }
    }
