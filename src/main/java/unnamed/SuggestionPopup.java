package unnamed;

import java.util.Vector;

/**
 * Symbol popup of the text fields ('*' on a keypad): a dialog with a grid of symbol buttons.
 * Choosing one hands the symbol to the key handler; Back closes the popup and hands null. Only one
 * popup is open at a time.
 */
public final class SuggestionPopup implements ActionListener2 {
    private static final String SYMBOLS = ".,?!'\"-()@/:_;+&%*=<>$[]{}\\~^#|";
    private static SuggestionPopup current;

    private final MenuEntry backCommand = new MenuEntry("\u0110\u00f3ng", -200);
    private KeyHandler keyHandler;
    private final Task dialog = new Dialog(this);
    private static final int COLUMNS = 6;

    private SuggestionPopup(KeyHandler handler) {
        this.keyHandler = handler;
        this.dialog.setLayout(new GridLayout((SYMBOLS.length() + COLUMNS - 1) / COLUMNS, COLUMNS));
        for (int i = 0; i < SYMBOLS.length(); i++) {
            ActionButton button = new ActionButton(new MenuEntry(SYMBOLS.substring(i, i + 1), i));
            button.setActionListener(this);
            this.dialog.add(button);
        }
        Vector commands = new Vector();
        commands.addElement(this.backCommand);
        commands.addElement(this.backCommand);
        this.dialog.getMenu().setCommands(commands);
        this.dialog.setCommandListener(this);
    }

    /**
     * A new popup (not shown yet). The symbols-only flag and the first page matter only to a
     * popup with more pages than the symbols, which this one has not.
     */
    public static SuggestionPopup create(boolean symbolsOnly, int page, KeyHandler handler) {
        return new SuggestionPopup(handler);
    }

    public static boolean isShowing() {
        return current != null;
    }

    /**
     * Closes the open popup, if any, without telling its handler.
     */
    public static void dismissAll() {
        SuggestionPopup popup = current;
        current = null;
        if (popup != null) {
            popup.dialog.close();
        }
    }

    public final void setKeyHandler(KeyHandler handler) {
        this.keyHandler = handler;
    }

    public final void show() {
        current = this;
        this.dialog.show();
    }

    /**
     * A symbol button hands its symbol on, Back hands null; the handler closes the popup
     * (dismissAll), or it is closed here when there is no handler.
     */
    public final void actionPerformed(UiEvent event) {
        MenuEntry item = event.getItem();
        if (item == null) {
            return;
        }
        String chosen = item == this.backCommand ? null : item.getLabel();
        if (this.keyHandler != null) {
            this.keyHandler.onInput(chosen);
        }
        this.dialog.close();
    }

    /**
     * The popup's dialog; closing it (any way) ends the popup.
     */
    private static final class Dialog extends Task {
        private final SuggestionPopup owner;

        Dialog(SuggestionPopup owner) {
            super(null, null);
            this.owner = owner;
        }

        protected void onClose() {
            if (current == this.owner) {
                current = null;
            }
        }
    }
}
