package unnamed;

final class BackKeyScreen extends ActionButton {
        private final RoomPanel owner;

        BackKeyScreen(RoomPanel owner, MenuEntry cmd) {
            super(cmd);
            this.owner = owner;
        }

        /**
         * Key -2 gives the focus to the search bar below, when it shows, in place of the default
         * handling (moving to the next focusable component). Every other key
         * falls through.
         */
        public final void keyPressed(int key) {
            if(key == -2 && RoomPanel.getRoomControls(this.owner) != null && RoomPanel.getRoomControls(this.owner).isVisible()) {
                RoomPanel.getRoomControls(this.owner).requestFocus();
            } else {
                super.keyPressed(key);
            }
        }

        /**
         * The form hands a focused component only the keys it asks for: this button asks for -2.
         */
        public final boolean handlesKey(int key) {
            return key == -2 || super.handlesKey(key);
        }
    }
