package unnamed;

/**
 * Listener of the preview FeedController's picked image is shown in (the first commit's
 * ImageFileListener builds it as ImageLoadListener(listener, path, task), a name that stands for
 * a thumbnail listener elsewhere): confirming posts the image to the feed, scaled first when the
 * program scales images.
 */
final class ImagePostListener implements StepListener {
    private final ImageFileListener listener;
    private final String path;

    ImagePostListener(ImageFileListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    public final void onProgress(int step) {
        FeedController.saveImage(ImageFileListener.getFeed(this.listener), this.path);
    }

    public final void onComplete(int step) {
    }
}
