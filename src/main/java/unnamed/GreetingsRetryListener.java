package unnamed;

/**
 * Listener of the alert GreetingsScreen shows when the greetings could not be fetched (the
 * first commit calls it ErrorRetryListener, the name ChatEventHandler gives IndexedTrigger): once
 * it is closed the lists are asked for again, with the loading text in the list meanwhile.
 */
final class GreetingsRetryListener implements StepListener {
    private final GreetingsScreen screen;

    GreetingsRetryListener(GreetingsScreen screen) {
        this.screen = screen;
    }

    public final void onProgress(int step) {
        onComplete(step);
    }

    public final void onComplete(int step) {
        GreetingsScreen.getItemList(this.screen).setEmptyText(StringResources.getString(146));
        GreetingsRequest request = new GreetingsRequest(this.screen);
        this.screen.pendingRequestId = AppData.nextId();
        request.setOp(2);
        request.setRequestId(this.screen.pendingRequestId);
        RequestQueue.getInstance().enqueue(request);
    }
}
