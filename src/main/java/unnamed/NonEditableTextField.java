/*
 * Text field whose text setter also turns editing off, so it is read-only after any setText.
 */
package unnamed;

final class NonEditableTextField extends ChatSearchField {
    NonEditableTextField(ProgressPopup panel) {
    }

    public final void setText(String text) {
        super.setText(text);
        this.setEditable(false);
    }
}
