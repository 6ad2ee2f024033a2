package unnamed;

/**
 * Listener of ChatView's popup menu for one comment (a MenuItem): entry 1 opens the profile of
 * the comment's author (the friend record when there is one), entry 115 (offered to the comment's
 * writer and the photo's owner) asks to delete the comment. The comment is addressed as the like
 * and the add-comment requests address the photo: an item of kind 28 with exactly one child
 * through the photo API by its date (the photo id), every other item through the feed API by its
 * owner, its feed id (getSize) and the key it carries (getExtra).
 */
final class ResultListener2 implements ItemCallback {
    private final ChatView screen;
    private final ChatOptionsScreen menu;
    private final MenuItem item;

    ResultListener2(ChatView screen, ChatOptionsScreen menu, MenuItem item) {
        this.screen = screen;
        this.menu = menu;
        this.item = item;
    }

    public final void onItemSelected(ChatOptionsScreen window) {
    }

    public final void onItemChanged(ChatOptionsScreen window, int index) {
        this.menu.dismiss();
        if (index == 1) {
            ChatThread author = GroupManager.getInstance().findFriend(this.item.getSize());
            if (author == null) {
                RecordData record = new RecordData();
                record.setId(this.item.getSize());
                record.setName(this.item.getTitle());
                author = record;
            }
            this.screen.openProfile(author);
        } else if (index == 115 && ChatView.getCurrentPhoto(this.screen) != null) {
            ContentItem photo = ChatView.getCurrentPhoto(this.screen);
            boolean single = photo.getKind() == 28 && photo.getChildren() != null && photo.getChildren().size() == 1;
            AppController.getAlertHandler().showAlert(StringResources.get(52), StringResources.get(470), -1,
                    new DownloadCallback(this.screen, this.item.getId(), single, photo.getTime(), photo.getSize(), photo.getDate(), photo.getExtra()));
        }
    }
}
