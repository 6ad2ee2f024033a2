package unnamed;

/**
 * Closes the alert ChatView shows when its photo (reply 152 or 192) could not be loaded: with
 * nothing to show, the viewer goes back.
 */
final class PhotoErrorListener implements StepListener {
    PhotoErrorListener(ChatView screen) {
    }

    public final void onProgress(int step) {
    }

    public final void onComplete(int step) {
        AppController.getInstance().goBack();
    }
}
