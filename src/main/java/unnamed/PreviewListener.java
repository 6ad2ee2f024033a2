package unnamed;

/**
 * Listener of the "Post this photo?" dialog the "Me" screen shows for a photo taken by the
 * camera: OK uploads it, Cancel forgets the path.
 */
final class PreviewListener implements StepListener {
    private final HomeScreen screen;

    PreviewListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
        this.screen.uploadSelectedImage();
    }

    public final void onComplete(int step) {
        HomeScreen.setImagePath(this.screen, "");
    }
}
