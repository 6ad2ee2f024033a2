package unnamed;

/**
 * Answer to the search screen's connection-error alert: retrying searches again (as the search
 * button does); closing shows the empty result list.
 */
final class RetryStepListener implements StepListener {
    private final SearchScreen owner;

    RetryStepListener(SearchScreen owner) {
        this.owner = owner;
    }

    public final void onProgress(int step) {
        SearchScreen.getSearchButton(this.owner).click(AppContext.FIRE_KEY, 0);
    }

    public final void onComplete(int step) {
        this.owner.showFriends(null, true);
    }
}
