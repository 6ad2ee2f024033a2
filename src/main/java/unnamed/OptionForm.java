package unnamed;

/**
 * Editor that goes back to non-editing mode after every setText and hands close requests to its
 * owning task.
 */
final class OptionForm extends TextEditor {
    private final BackgroundTask owner;
    OptionForm(BackgroundTask owner) { this.owner = owner; }

    public final void setText(String s) { super.setText(s); setEditing(false); }
    public final void onCloseRequest() { BackgroundTask.handleEditorClose(owner); }
}
