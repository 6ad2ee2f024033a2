package unnamed;

/**
 * Listener of the "Post this photo?" dialog shown after a photo was picked from the gallery on the
 * "Me" screen: OK closes it and uploads the picked file (scaled first when the screen scales),
 * under the upload progress dialog; Cancel only closes it.
 */
final class SaveListener implements StepListener {
    private final PhotoPickListener owner;
    private final String url;
    private final SaveDialog dialog;

    SaveListener(PhotoPickListener owner, String url, SaveDialog dialog) {
        this.owner = owner;
        this.url = url;
        this.dialog = dialog;
    }

    public final void onProgress(int step) {
        this.dialog.dismiss();
        HomeScreen screen = PhotoPickListener.getPanel(this.owner);
        HomeScreen.showUploadProgress(screen, StringResources.get(292));
        HomeScreen.startPhotoUpload(screen, this.url);
    }

    public final void onComplete(int step) {
        this.dialog.dismiss();
    }
}
