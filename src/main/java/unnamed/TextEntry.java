/*
 * A button bound to a symbol picker: on open it labels the picker's soft key with string 235
 * unless boot is done, and on close it blanks that key, each before calling super.
 */
package unnamed;

final class TextEntry extends ActionButton2 {
    private final SymbolPickerScreen screen;

    TextEntry(SymbolPickerScreen screen, String s) {
        super(s);
        this.screen = screen;
    }

    protected final void onOpen() {
        if (!AppSessionStore.bootDone) {
            this.screen.getSoftKeys().setItem(StringTable.getString(235),
                    SymbolPickerScreen.getSoftKey(this.screen));
        }

        super.onOpen();
    }

    protected final void onClose() {
        this.screen.getSoftKeys().setItem("",
                SymbolPickerScreen.getSoftKey(this.screen));
        super.onClose();
    }
}
