package unnamed;

final class BackKeyScreen extends ActionButton {
        private final MessageListScreen owner;

        BackKeyScreen(MessageListScreen owner, MenuEntry cmd) {
            super(cmd);
            this.owner = owner;
        }

        /**
         * Key -2 pauses a visible left soft key in place of the default handling. Every other key
         * falls through.
         */
        public final void handleKey(int key) {
            if(key == -2 && MessageListScreen.getLeftSoftKey(this.owner) != null && MessageListScreen.getLeftSoftKey(this.owner).isVisible()) {
                MessageListScreen.getLeftSoftKey(this.owner).onPause();
            } else {
                super.handleKey(key);
            }
        }
    }
