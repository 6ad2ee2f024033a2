package unnamed;


final class StickerDownloadListener implements StepListener {

    private final MainSettingsScreen owner;

    StickerDownloadListener(MainSettingsScreen owner) {
        this.owner = owner;
    }

    /**
     * Progress needs no action here.
     */
    public final void onProgress(int requestId) {
    }

    /**
     * Clearing the pending id makes any late reply to the failed request be ignored before the
     * screen goes back.
     */
    public final void onComplete(int errorCode) {
        owner.pendingRequestId = -1;
        AppController.getInstance().goBack();
    }
}
