/*
 * Handles the pick from a photo's context menu on PhotoCommentScreen: comment, view, report or
 * delete. After any pick, and in onComplete, the menu is cleared and the four photo items are
 * removed so they do not carry over to the next photo.
 */
package unnamed;

final class MenuActionListener2 implements ResultCallback {

    private final PhotoCommentScreen owner;
    private final int albumIndex;
    private final PhotoEntry photo;

    MenuActionListener2(PhotoCommentScreen screen, int idx, PhotoEntry entry) {
        this.owner = screen;
        this.albumIndex = idx;
        this.photo = entry;
    }

    public final void onResult(MainMenuScreen menu, int id) {
        this.owner.menu.clear();
        // For comment, the current album view is pushed as screen 24 so it can be returned to. The
        // photo's fields go into a second Bundle for openInbox. albumId is added only when it is
        // positive.
        if (id == this.owner.commentItem.getCode()) {
            Bundle b1 = new Bundle();
            b1.put("FRIEND", PhotoCommentScreen.getFriend(this.owner));
            b1.setIndex(this.albumIndex);
            b1.setUserId(this.owner.getSession().getUserId());
            b1.setScreenId(24);
            if (this.owner.albumId > 0) {
                b1.put("albumId", String.valueOf(this.owner.albumId));
            }
            b1.setMode(this.owner.albumType);
            ScreenStack.push(b1);
            Bundle b2 = new Bundle();
            b2.put("FRIEND", PhotoCommentScreen.getFriend(this.owner));
            b2.put("IMAGEURL", this.photo.getName());
            b2.put("IMAGEURL_THUMB", this.photo.getStatus());
            b2.put("IMAGEID", new Long(this.photo.getLastSeen()));
            b2.put("ALBUMID", new Long(this.photo.getId()));
            b2.put("TIME", this.photo.getAddress());
            // The list is closed and requestId is reset before leaving, so replies to the album's
            // pending request are no longer matched.
            this.owner.closeList();
            this.owner.photoList = null;
            this.owner.requestId = -1;
            SessionManager.getInstance().openInbox(b2);
        } else if (id == this.owner.viewItem.getCode()) {
            this.owner.menu.clear();
            String path = this.photo.getName();
            this.owner.saveImage(path, this.albumIndex);
        } else if (id == this.owner.reportItem.getCode()) {
            this.owner.menu.clear();
            if (PhotoCommentScreen.getFriend(this.owner) != null) {
                // Reporting needs a friend, because the friend's name goes along with the photo's
                // getLastSeen value; with no friend nothing happens.
                this.owner.reportPhoto(this.photo.getLastSeen(), PhotoCommentScreen.getFriend(this.owner).getName());
            }
        } else if (id == this.owner.deleteItem.getCode()) {
            this.owner.menu.clear();
            // Deletion waits for the prompt. SubmitRequestAction receives this listener, so it can
            // reach the photo and owner through the static accessors below.
            SessionManager.getDialogHandler().showPrompt(StringTable.getString(309), "Bạn có muốn xóa ảnh này?", this.owner.requestId, new SubmitRequestAction(this));
        }
        this.owner.menu.removeItem(this.owner.commentItem);
        this.owner.menu.removeItem(this.owner.viewItem);
        this.owner.menu.removeItem(this.owner.reportItem);
        this.owner.menu.removeItem(this.owner.deleteItem);
    }

    public final void onComplete() {
        this.owner.menu.clear();
        this.owner.menu.removeItem(this.owner.commentItem);
        this.owner.menu.removeItem(this.owner.viewItem);
        this.owner.menu.removeItem(this.owner.reportItem);
        this.owner.menu.removeItem(this.owner.deleteItem);
    }

    static PhotoEntry getPhoto(MenuActionListener2 listener) {
        return listener.photo;
    }

    static PhotoCommentScreen getOwner(MenuActionListener2 listener) {
        return listener.owner;
    }

    static int getAlbumIndex(MenuActionListener2 listener) {
        return listener.albumIndex;
    }
}
