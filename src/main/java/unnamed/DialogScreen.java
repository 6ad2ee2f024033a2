package unnamed;

/**
 * Modal choice dialog over the current form (base of SaveDialog): its content is a list of
 * commands (MenuEntry); choosing one closes the dialog and fires the command to the dialog's
 * command listeners. backgroundColor is the ARGB shade laid over the form beneath.
 */
public class DialogScreen extends Task {
    protected int backgroundColor = 0x80000000;
    private final ListView listView = new ListView();

    public DialogScreen() {
        super(null, null);
        this.listView.setFocusable(true);
        this.listView.setActionListener(new ActionListener2() {
            public void actionPerformed(UiEvent event) {
                Object chosen = listView.getSelectedItem();
                close();
                fireCommand(chosen, 0);
            }
        });
        add(this.listView);
    }

    public final ListView getListView() {
        return this.listView;
    }

    public final void dismiss() {
        close();
    }
}
