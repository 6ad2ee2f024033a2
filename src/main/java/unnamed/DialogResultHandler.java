/*
 * Handles the suggestion popup's menu commands. Any command first sends null input to the popup's
 * browser when one exists, and only the extra command then refreshes the picker.
 */
package unnamed;

final class DialogResultHandler implements ActionListener2 {
    private final SuggestionPopup owner;

    DialogResultHandler(SuggestionPopup popup) {
        owner = popup;
    }

    public final void actionPerformed(UiEvent ae) {
        if (ae.getItem() != null) {
            int id = ae.getItem().getId();
            if (SuggestionPopup.getBrowser(owner) != null) {
                SuggestionPopup.getBrowser(owner).onInput(null);
            }

            if (id == SuggestionPopup.getExtraCommandId(owner)) {
                owner.refreshPicker();
            }
        }
    }
}
