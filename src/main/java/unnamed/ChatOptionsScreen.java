package unnamed;

import java.util.Vector;

/**
 * Popup menu: a titled dialog listing option labels (ImageEntry, whose size is the option's id).
 * Choosing an option keeps its id as selectedId and posts CallbackRunner, which then tells the
 * listener onItemChanged(menu, id); the back key closes the menu and tells onItemSelected(menu).
 * The listener dismisses the menu itself after a choice.
 */
public class ChatOptionsScreen extends Task {
    private final Vector options = new Vector();
    private final ListView list = new ListView();
    private final MenuEntry backCommand = new MenuEntry(StringResources.get(50), -104);
    private ItemCallback listener;
    /** The id of the option chosen last, which CallbackRunner hands on. */
    int selectedId;

    public ChatOptionsScreen(String title) {
        super(title, null);
        this.list.setFocusable(true);
        this.list.setActionListener(new Chooser());
        add(this.list);
        Vector commands = new Vector();
        commands.addElement(this.backCommand);
        commands.addElement(new MenuEntry(""));
        getMenu().setCommands(commands);
        setCommandListener(new Chooser());
    }

    public final void addOption(ImageEntry option) {
        this.options.addElement(option);
        refreshList();
    }

    public final void addTab(ImageEntry option) { addOption(option); }

    public final void addItem(ImageEntry option) { addOption(option); }

    public final void addFriend(ImageEntry option) { addOption(option); }

    public final void removeItem(ImageEntry option) {
        if (this.options.removeElement(option)) {
            refreshList();
        }
    }

    /**
     * The label of the option the list has selected ("" when none).
     */
    public final String getSelectedName() {
        int index = this.list.getSelectedIndex();
        return index >= 0 && index < this.options.size() ? ((ImageEntry) this.options.elementAt(index)).getName() : "";
    }

    public final void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    static ItemCallback listenerOf(ChatOptionsScreen menu) {
        return menu.listener;
    }

    public final void dismiss() {
        close();
    }

    public final void refreshAll() { dismiss(); }

    public final void collapse() { dismiss(); }

    private void refreshList() {
        Vector labels = new Vector();
        for (int i = 0; i < this.options.size(); i++) {
            labels.addElement(((ImageEntry) this.options.elementAt(i)).getName());
        }
        this.list.setItems(labels);
        invalidate();
        repaint();
    }

    /**
     * Fire on the list chooses the selected option; the back command closes the menu.
     */
    private final class Chooser implements ActionListener2 {
        public void actionPerformed(UiEvent event) {
            if (event.getData() == list) {
                int index = list.getSelectedIndex();
                if (index >= 0 && index < options.size()) {
                    selectedId = ((ImageEntry) options.elementAt(index)).getSize();
                    AppContext.getInstance().post(new CallbackRunner(ChatOptionsScreen.this));
                }
            } else if (event.getItem() == backCommand) {
                close();
                if (listener != null) {
                    listener.onItemSelected(ChatOptionsScreen.this);
                }
            }
        }
    }
}
