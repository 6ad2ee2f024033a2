package unnamed;

final class ImagePathField extends ActionButton {
    private final SuggestionPopup owner;

    ImagePathField(SuggestionPopup popup, String title) {
        super(title);
        owner = popup;
    }

    /**
     * The extra command label shows only while the field is open and logging is off. onClose
     * always blanks it.
     */
    protected final void onOpen() {
        if (!AppData.loggingEnabled) {
            owner.getMenu().setLabel(StringResources.get(231), SuggestionPopup.getExtraCommand(owner));
        }
        super.onOpen();
    }

    protected final void onClose() {
        owner.getMenu().setLabel("", SuggestionPopup.getExtraCommand(owner));
        super.onClose();
    }
}
