package unnamed;


/**
 * Routes a command from the settings screen's toggle components to the matching request method,
 * compared by identity against each toggle.
 */
final class StickerActionDispatcher implements ActionListener2 {

    private final MainSettingsScreen owner;

    StickerActionDispatcher(MainSettingsScreen owner) {
        this.owner = owner;
    }

    public final void actionPerformed(UiEvent command2) {
        if (command2.getSource() == null) {
            return;
        }
        // A command arriving while the owner is busy is dropped, and the flag is set before
        // dispatch. Nothing here clears it, so the owner has to reset busy or every later command
        // is ignored.
        if (owner.busy) {
            return;
        }
        owner.busy = true;
        Component target = command2.getView();
        if (target == MainSettingsScreen.getToggleOne(owner)) {
            owner.requestToggleOne();
        } else if (target == MainSettingsScreen.getToggleTwo(owner)) {
            owner.requestToggleTwo();
        } else if (target == MainSettingsScreen.getToggleThree(owner)) {
            owner.requestToggleThree();
        } else if (target == MainSettingsScreen.getToggleFour(owner)) {
            owner.requestToggleFour();
        } else if (target == MainSettingsScreen.getToggleFive(owner)) {
            owner.requestToggleFive();
        } else if (target == MainSettingsScreen.getToggleSix(owner)) {
            owner.requestToggleSix();
        } else if (target == MainSettingsScreen.getToggleSeven(owner)) {
            owner.requestToggleSeven();
        }
    }

}
