package unnamed;

/**
 * Text field whose row hears selection changes by index (onSelect, onDeselect); the base does
 * nothing with them.
 */
class MenuCommand extends InputField {
    MenuCommand(String text, int width, int rows) {
        super(text, width, rows);
    }

    public void onSelect(int index) {
    }

    public void onDeselect(int index) {
    }
}
