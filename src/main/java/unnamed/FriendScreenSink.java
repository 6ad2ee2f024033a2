package unnamed;

/**
 * FriendScreen's listener of the friend data (the first commit makes it as "new ResultSink(this)";
 * the file ResultSink.java is another thing, the result interface of family N's contact manager):
 * the friend list that arrived (1) or failed, or a friend action (block, remove) that ended, builds
 * the shown tab again; the action's wait dialog closes and its failure is shown.
 */
final class FriendScreenSink implements ItemSelectionListener {
    private final FriendScreen screen;

    FriendScreenSink(FriendScreen screen) {
        this.screen = screen;
    }

    public final void onSelect(int action, ChatThread person, String error, boolean ok) {
        if (person != null) {
            AppController.getAlertHandler().dismiss();
            if (!ok) {
                FriendScreen.showAlert(StringResources.getString(176), error);
            }
        } else if (!ok) {
            this.screen.refreshEmptyState();
            return;
        }
        reload();
    }

    public final boolean onFilter(int kind, String query) {
        if (kind == 1) {
            reload();
        }
        return false;
    }

    private void reload() {
        if (this.screen.getCurrentTab() == 102) {
            this.screen.loadAllFriends();
        } else {
            this.screen.refreshOnShow();
        }
    }
}
