/*
 * Handles the picker's result by destroying the symbol picker first. On a non-null result it
 * rewraps the editor's current text before replacing it, then lays the editor out.
 */
package unnamed;

final class ResultCallback3 implements StringCallback {
    private final ScrollPanel editor;

    ResultCallback3(ScrollPanel editor) {
        this.editor = editor;
    }

    public final void onResult(String result) {
        SymbolPickerScreen.destroy();
        if (result != null) {
            this.editor.lines = this.editor.wrap(this.editor.text,
                    this.editor.maxWidth);    
        }
        this.editor.setText(result);
        this.editor.layout();
    }
}
