package unnamed;

final class SearchSubmitListener implements StringCallback {
    private final BackgroundTask owner;
    SearchSubmitListener(BackgroundTask owner) { this.owner = owner; }
    /**
     * The symbol picker is destroyed even on a null result; text is inserted and focus restored
     * only when a symbol came back.
     */
    public final void onResult(String s) { SymbolPickerScreen.destroy(); if (s != null) { BackgroundTask.getEditor(owner).insertText(s); BackgroundTask.getEditor(owner).requestFocus(); } }
}
