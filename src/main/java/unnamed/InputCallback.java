package unnamed;

final class InputCallback implements KeyHandler {
    private final VietnameseTextField textField;

    InputCallback(VietnameseTextField field) {
        textField = field;
    }

    /**
     * Any key closes every popup. When the field is not ready and its text is "123", only "+" is
     * accepted. A null key skips the token commit but is still appended.
     */
    public final void onInput(String ch) {
        SuggestionPopup.dismissAll();
        if (ch != null) {
            if (!textField.isReady()) {
                if (VietnameseTextField.getCurrentText(textField).equals("123") && !ch.equals("+")) {
                    return;
                }
            }
            textField.pendingToken = textField.commitToken(textField.currentToken, textField.headToken);
        }
        textField.onAppend(ch);
        textField.updateDisplay();
    }
}
