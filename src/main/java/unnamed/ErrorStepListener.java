package unnamed;

/**
 * Listener of the search screen's dialogs. Confirming the "number not on the messenger, invite
 * it?" question (code 1011) fetches the invite text for the number behind a wait dialog; closing
 * the wait dialog drops the awaited reply.
 */
final class ErrorStepListener implements StepListener {
    private final SearchScreen owner;

    ErrorStepListener(SearchScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
        AppController.getAlertHandler().showProgress(StringResources.get(203), StringResources.get(201), 1, this);
        SearchScreen.fetchMessage(this.owner, SearchScreen.getSearchField(this.owner).getText().trim());
    }

    public final void onComplete(int step) {
        this.owner.requestId = -1;
    }
}
