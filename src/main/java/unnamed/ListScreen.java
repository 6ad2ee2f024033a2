package unnamed;

import java.util.Vector;

final class ListScreen extends ActionButton {
        private final RoomPanel owner;

        ListScreen(RoomPanel owner, MenuEntry cmd) {
            super(cmd);
            this.owner = owner;
        }

        /**
         * Rebuilds the menu each time the button gets the focus: reload, then back (the right
         * soft key), then an exit entry with id -109.
         */
        public final void onFocusGained() {
            this.owner.getCommandBar().clear();
            Vector items = new Vector();


            MenuEntry exit;
            // When logging is enabled, the exit entry has an empty label instead of string 231.
            if(AppData.loggingEnabled) {
                exit = new MenuEntry("", -109);
            } else {
                exit = new MenuEntry(StringResources.get(231), -109);
            }

            items.addElement(RoomPanel.getReloadButton(this.owner));
            items.addElement(RoomPanel.getBackButton(this.owner));
            items.addElement(exit);
            this.owner.getCommandBar().setItems(items);
            this.owner.getCommandBar().refresh();
        }

        public final void onFocusLost() {
        }
    }
