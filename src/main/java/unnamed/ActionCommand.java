/*
 * Menu entry bound to one BaseTextField that consumes its event and, by its id, either commits the
 * field's pending input or turns the field's mode on or off. The four-argument constructor also
 * sets the entry's checked state.
 */
package unnamed;

public final class ActionCommand extends MenuEntry {

    private final BaseTextField owner;

    public ActionCommand(BaseTextField owner, String label, int id) {
        super(label, id);
        this.owner = owner;
    }

    public ActionCommand(BaseTextField owner, String label, int id, boolean highlighted) {
        super(label, id);
        this.owner = owner;
        this.setChecked(highlighted);
    }

    public final void actionPerformed(UiEvent event) {
        event.consume();
        // Id 1 clears the field's key timing and press flags before commitInput runs. Ids 3 and 4
        // call setVietnameseMode with true and false. Id 2 and any other id do nothing beyond
        // consuming the event.
        switch (this.getId()) {
            case 1:
                this.owner.lastKeyTime = System.currentTimeMillis();
                this.owner.keyPending = false;
                this.owner.longPress = false;
                this.owner.commitInput();
                break;
            case 2:
                break;
            case 3:
                this.owner.setVietnameseMode(true);
                break;
            case 4:
                this.owner.setVietnameseMode(false);
            default:
                break;
        }

    }
}
