/*
 * Contact-list item that, when its content is shown, fills the form's command menu with the form's
 * close and back commands plus an action button. When hidden, it asks the form to refresh its
 * commands.
 */
package unnamed;

import java.util.Vector;

final class ContactListItem extends SelectableListItem {
    private final ContactListForm owner;

    ContactListItem(ContactListForm outer, String label) {
        super(label);
        owner = outer;
    }

    // Builds the command button set when the contact is shown.
    protected final void showContent() {
        super.showContent();
        ActionButton actionButton;
        // Before boot is done the button shows string 235; after that its label is empty. Both
        // cases use id -109.
        if (!AppSessionStore.bootDone) {
            actionButton = new ActionButton(StringTable.getString(235), -109);
        } else {
            actionButton = new ActionButton("", -109);
        }
        Vector commands = new Vector();
        commands.addElement(ContactListForm.getCloseCommand(owner));
        commands.addElement(ContactListForm.getBackCommand(owner));
        commands.addElement(actionButton);
        Layout.setCommandBarVisible(true);
        owner.commandMenu().setItems(commands);
    }

    // Refreshes the button bar when the item is hidden.
    protected final void onHide() {
        super.onHide();
        ContactListForm.refreshCommands(owner);
    }
}
