package unnamed;


final class StickerDownloadListener implements ActionCallback {

    private final MainSettingsScreen owner;

    StickerDownloadListener(MainSettingsScreen owner) {
        this.owner = owner;
    }

    /**
     * Starting a download needs no action here.
     */
    public final void onDownloadStarted(int requestId) {
    }

    /**
     * Clearing the pending id makes any late reply to the failed request be ignored before the
     * screen goes back.
     */
    public final void onDownloadFailed(int errorCode) {
        owner.pendingRequestId = -1;
        AlertDisplay.getInstance().dispatchBack();
    }
}
