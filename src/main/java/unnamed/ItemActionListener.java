/*
 * Sets the text of the owner's dismiss command on its menu bar. When an item opens, the text comes
 * from string 235, and when the item closes it is blanked. Both calls target the same command, so
 * open and close toggle that one entry's label.
 */
package unnamed;

final class ItemActionListener implements ItemListener2 {
    private final PasswordSetupScreen owner;

    ItemActionListener(PasswordSetupScreen passwordSetupScreen) {
        this.owner = passwordSetupScreen;
    }

    public final void onOpen(Component component) {
        this.owner.getMenuBar().setCommandText(StringTable.getString(235), PasswordSetupScreen.getDismissCommand(this.owner));
    }

    public final void onClose(Component component) {
        this.owner.getMenuBar().setCommandText("", PasswordSetupScreen.getDismissCommand(this.owner));
    }
}
