package unnamed;

import java.util.Vector;

final class ListScreen extends ActionButton {
        private final MessageListScreen owner;

        ListScreen(MessageListScreen owner, MenuEntry cmd) {
            super(cmd);
            this.owner = owner;
        }

        /**
         * Rebuilds the menu each time the screen is entered: the selected text, then the right
         * soft key, then an exit entry with id -109.
         */
        public final void onEnter() {
            this.owner.getListView().onStart();
            Vector items = new Vector();


            ListCommand exit;
            // When logging is enabled, the exit entry has an empty label instead of string 231.
            if(AppData.loggingEnabled) {
                exit = new ListCommand("", -109);
            } else {
                exit = new ListCommand(StringResources.get(231), -109);
            }

            items.addElement(MessageListScreen.getSelectedText(this.owner));
            items.addElement(MessageListScreen.getRightSoftKey(this.owner));
            items.addElement(exit);
            this.owner.getListView().setItems(items);
            this.owner.getListView().refresh();
        }

        public final void onExit() {
        }
    }
