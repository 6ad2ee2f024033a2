package unnamed;

import java.util.Vector;

/**
 * The profile editor's avatar picture. Clicking it offers, in a choice dialog, the editor's two
 * ways to a new avatar: its commandList entry (take a photo) and its titleBar entry (choose a
 * file).
 */
final class AvatarPicker extends ActionButton implements ActionListener2 {
    private final ProfileEditScreen screen;

    AvatarPicker(ProfileEditScreen screen) {
        super("");
        this.screen = screen;
        setActionListener(this);
    }

    public final void actionPerformed(UiEvent event) {
        MenuEntry chosen = event.getItem();
        if (chosen == null) {
            // The picture itself was clicked.
            DialogScreen choices = new DialogScreen();
            Vector items = new Vector();
            items.addElement(this.screen.commandList);
            items.addElement(this.screen.titleBar);
            choices.getListView().setItems(items);
            choices.getListView().setSelectedIndex(0);
            choices.setActionListener(this);
            choices.show();
        } else if (chosen == this.screen.commandList) {
            ProfileEditScreen.openEditAvatar(this.screen);
        } else if (chosen == this.screen.titleBar) {
            ProfileEditScreen.openProfile(this.screen);
        }
    }
}
