package unnamed;

final class ImagePathField extends ActionButton {
    private final SuggestionPopup owner;

    ImagePathField(SuggestionPopup popup, String title) {
        super(title);
        owner = popup;
    }

    /**
     * The extra command label shows only while the field has the focus and logging is off. Losing
     * the focus always blanks it.
     */
    protected final void onFocusGained() {
        if (!AppData.loggingEnabled) {
            owner.getMenu().setLabel(StringResources.get(231), SuggestionPopup.getExtraCommand(owner));
        }
        super.onFocusGained();
    }

    protected final void onFocusLost() {
        owner.getMenu().setLabel("", SuggestionPopup.getExtraCommand(owner));
        super.onFocusLost();
    }
}
