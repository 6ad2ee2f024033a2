package unnamed;

/**
 * Listener of FriendSelectScreen's question whether to stop following an official account:
 * confirming it sends the unfollow.
 */
final class FriendConfirmListener implements StepListener {
    private final FriendSelectScreen screen;
    private final Form account;

    FriendConfirmListener(FriendSelectScreen screen, Form account) {
        this.screen = screen;
        this.account = account;
    }

    public final void onProgress(int step) {
        FriendSelectScreen.removeVipFriend(this.screen, true, this.account);
    }

    public final void onComplete(int step) {
    }
}
