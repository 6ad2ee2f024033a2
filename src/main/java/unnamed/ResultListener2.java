package unnamed;

/**
 * Listener of ChatView's popup menu for one comment (a MenuItem): entry 1 opens the profile of
 * the comment's author (the friend record when there is one), entry 115 downloads the comment's
 * attachment.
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
        } else if (index == 115 && this.item.getIcon() != null) {
            this.screen.downloadPhoto(this.item.getIcon(), this.item.getUrl());
        }
    }
}
