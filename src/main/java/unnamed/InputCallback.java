package unnamed;

final class InputCallback implements KeyHandler {
    private final VietnameseTextField textField;

    InputCallback(VietnameseTextField field) {
        textField = field;
    }

    /**
     * Any key closes every popup. When the field takes only numbers and its mode is "123", only "+" is
     * accepted. A null key skips the token commit but is still appended.
     */
    public final void onInput(String ch) {
        SuggestionPopup.dismissAll();
        if (ch != null) {
            if (textField.isNumericOnly()) {
                if (VietnameseTextField.modeOf(textField).equals("123") && !ch.equals("+")) {
                    return;
                }
            }
            textField.savedPrimaryCommand = textField.commitToken(textField.clearCommand, textField.doneCommand);
        }
        textField.onAppend(ch);
        textField.repaint();
    }
}
