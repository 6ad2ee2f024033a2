/*
 * Handles choices in a photo's option menu on the comment screen. A choice is matched by comparing
 * the chosen index with getSize() of each of the owner's menu items in turn, and the first match
 * wins. Opening the photo first pushes a ConfigStore snapshot of the current screen onto
 * PendingQueue: friend, index, scroll position, mode 24, album and theme. It then builds a second
 * ConfigStore describing the photo and hands it to the controller. The other choices download,
 * report or ask to confirm deletion. The static getters expose this listener's photo, owner and
 * index.
 */
package unnamed;

final class PhotoMenuListener implements ItemCallback {

    private final PhotoInfo image;
    private final CommentScreen owner;
    private final int index;
    private final ChatOptionsScreen menu;

    PhotoMenuListener(CommentScreen owner, ChatOptionsScreen menu, int index, PhotoInfo image) {
        this.owner = owner;
        this.menu = menu;
        this.index = index;
        this.image = image;
    }

    public final void onItemChanged(ChatOptionsScreen window, int itemIndex) {
        menu.dismiss();
        if (itemIndex == owner.commentItem.getSize()) {
            // When the friend is the current user, the stored email is copied in before the friend
            // goes into both stores.
            if (CommentScreen.getFriend(owner).getId() == AppData.currentUserId) CommentScreen.getFriend(owner).setEmail(AppData.email);
            ConfigStore config = new ConfigStore();
            config.put("FRIEND", CommentScreen.getFriend(owner));
            config.setCount(index);
            config.setIndex(owner.commentList.getScrollY());
            config.setMode(24);
            // The album id is saved only when it is positive.
            if (owner.albumId > 0) {
                config.put("albumId", String.valueOf(owner.albumId));
            }
            config.setLevel(owner.themeId);
            PendingQueue.push(config);
            config = new ConfigStore();
            config.put("FRIEND", CommentScreen.getFriend(owner));
            config.put("IMAGEURL", image.url);
            config.put("IMAGEURL_THUMB", image.thumbUrl);
            config.put("IMAGEID", new Long(image.id));
            config.put("ALBUMID", new Long(image.getAlbumId()));
            config.put("TIME", image.time);
            config.put("fullFriend", CommentScreen.getFriend(owner));
            config.put("action", new Integer(2));
            config.put("currentFeedItemId", new Long(image.id));
            // The owner's list is released and its request id reset before the photo view opens.
            owner.releaseList();
            owner.commentList = null;
            owner.requestId = -1;
            AppController.getInstance().openPhotoViewAlt(config);
        } else if (itemIndex == owner.viewItem.getSize()) {
            menu.dismiss();
            CommentScreen.downloadImage(owner, true, image.url, index);
        } else if (itemIndex == owner.reportItem.getSize()) {
            menu.dismiss();
            // Reporting is skipped when the owner has no friend set.
            if (CommentScreen.getFriend(owner) != null) {
                owner.reportPhoto(image.id, CommentScreen.getFriend(owner).getId());
            }
        } else if (itemIndex == owner.deleteItem.getSize()) {
            menu.dismiss();
            // Deletion is not done here; a confirmation is shown whose callback receives this
            // listener.
            AppController.getAlertHandler().showConfirm(StringResources.get(306), "Bạn có muốn xóa ảnh này?", owner.requestId,
                    new ConfirmDeleteCallback(this));
        } else if (itemIndex == owner.downloadItem.getSize()) {
            CommentScreen.downloadImage(owner, false, image.url, index);
        }
    }

    public final void onItemSelected(ChatOptionsScreen window) {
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
