package unnamed;

/**
 * Context menu for one photo; index is its position and is passed on to the comment and download
 * requests.
 */
final class PhotoMenuListener implements ItemCallback {

    private final PhotoInfo image;
    private final CommentScreen owner;
    private final int index;
    private final MainScreen menu;

    PhotoMenuListener(CommentScreen owner, MainScreen menu, int index, PhotoInfo image) {
        this.owner = owner;
        this.menu = menu;
        this.index = index;
        this.image = image;
    }

    public final void onItemChanged(MainScreen window, int itemIndex) {
        menu.dismiss();
        if (itemIndex == owner.commentItem.getIndex()) {
            // For the current user's own photo, the stored email is copied onto the friend before
            // it is queued.
            if (owner.getFriend().getId() == AppData.currentUserId) owner.getFriend().setEmail(AppData.email);
            ConfigStore config = new ConfigStore();
            config.put("FRIEND", owner.getFriend());
            config.setCount(index);
            config.setIndex(owner.getUserInfo().getUserId());
            config.setMode(24);
            // albumId is stored only when positive, so readers of this config must allow it to be
            // missing.
            if (owner.albumId > 0) {
                config.put("albumId", String.valueOf(owner.albumId));
            }
            config.setLevel(owner.themeId);
            PendingQueue.push(config);
            config = new ConfigStore();
            config.put("FRIEND", owner.getFriend());
            config.put("IMAGEURL", image.url);
            config.put("IMAGEURL_THUMB", image.thumbUrl);
            config.put("IMAGEID", new Long(image.id));
            config.put("ALBUMID", new Long(image.getAlbumId()));
            config.put("TIME", image.time);
            config.put("fullFriend", owner.getFriend());
            config.put("action", new Integer(2));
            config.put("currentFeedItemId", new Long(image.id));
            // The current list and requestId are cleared before the second config, with the
            // photo's details, is sent.
            owner.releaseList();
            owner.commentList = null;
            owner.requestId = -1;
            ChatController.getInstance().sendData(config);
        } else if (itemIndex == owner.viewItem.getIndex()) {
            menu.dismiss();
            CommentScreen.downloadImage(owner, true, image.url, index);
        } else if (itemIndex == owner.reportItem.getIndex()) {
            menu.dismiss();
            // Reporting is skipped without notice when no friend is set.
            if (owner.getFriend() != null) {
                owner.reportPhoto(image.id, owner.getFriend().getId());
            }
        } else if (itemIndex == owner.deleteItem.getIndex()) {
            menu.dismiss();
            // ConfirmDeleteCallback gets this listener; the static accessors below expose its
            // image, owner and index.
            ChatController.getAlertHandler().showConfirm(StringResources.get(306), "Bạn có muốn xóa ảnh này?", owner.requestId,
                    new ConfirmDeleteCallback(this));
        } else if (itemIndex == owner.downloadItem.getIndex()) {
            // Same call as viewing, with the flag false.
            CommentScreen.downloadImage(owner, false, image.url, index);
        }
    }

    public final void onItemSelected(MainScreen window) {
        menu.dismiss();
    }

    static PhotoInfo getImage(PhotoMenuListener listener) {
        return listener.image;
    }

    static CommentScreen getOwner(PhotoMenuListener listener) {
        return listener.owner;
    }

    static int getIndex(PhotoMenuListener listener) {
        return listener.index;
    }
}
