package unnamed;

/**
 * Callback interface for text input dialogs.
 */
public interface TextResultCallback {

    /**
     * Receives the entered text when the dialog is confirmed.
     */
    void onSubmit(String value);

    /**
     * Cancellation also receives a string value.
     */
    void onCancel(String value);
}
