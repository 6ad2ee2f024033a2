package unnamed;

/**
 * Listener of the album grid's "delete this photo?" confirm: OK sends the delete for the photo
 * under a new request id and remembers its grid position, which the grid's onLoaded removes once
 * the server agrees; the confirm's back does nothing.
 */
final class ConfirmDeleteCallback implements StepListener {
    private final PhotoMenuListener owner;

    ConfirmDeleteCallback(PhotoMenuListener owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
        CommentScreen screen = PhotoMenuListener.getOwner(this.owner);
        PhotoInfo photo = PhotoMenuListener.getImage(this.owner);
        AppController.getAlertHandler().showProgress(StringResources.get(306), StringResources.get(123), 0, null);
        DeletePhotoRequest request = new DeletePhotoRequest(photo.id, photo.getAlbumId(), screen);
        screen.selectedIndex = PhotoMenuListener.getIndex(this.owner);
        screen.requestId = AppData.nextId();
        request.setRequestId(screen.requestId);
        RequestQueue.getInstance().enqueue(request);
    }

    public final void onComplete(int step) {
    }
}
