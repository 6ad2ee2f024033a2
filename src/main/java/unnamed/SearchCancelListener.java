package unnamed;

/**
 * Closing the search screen's certificate-error alert shows the empty result list.
 */
final class SearchCancelListener implements StepListener {
    private final SearchScreen owner;

    SearchCancelListener(SearchScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
        this.owner.showFriends(null, true);
    }

    public final void onComplete(int step) {
        this.owner.showFriends(null, true);
    }
}
