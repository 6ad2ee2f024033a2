package unnamed;

/**
 * Listener of GreetingsScreen's question (mode 169) whether to send a greeting to the person of
 * the open chat: confirming sends it there under a wait dialog, as the contacts mode sends to the
 * checked people; declining leaves the list.
 */
final class ConfirmRemoveListener implements StepListener {
    private final GreetingsScreen screen;
    private final LabelItem greeting;

    ConfirmRemoveListener(GreetingsScreen screen, LabelItem greeting) {
        this.screen = screen;
        this.greeting = greeting;
    }

    public final void onProgress(int step) {
        FriendBase contact = AppData.getCurrentChat();
        if (contact == null) {
            this.screen.cancelSelection();
            return;
        }
        this.screen.selectedGreeting = this.greeting;
        AppController.getAlertHandler().showPrompt(StringResources.getString(146), StringResources.getString(553), new ConfirmDeleteListener(this.screen));
        this.screen.getMenu().clear();
        LongList ids = new LongList();
        ids.add(contact.getId());
        Packet request = Packet.createListMessage(ids, this.greeting.getText(), AppData.incrementUserTimer(), this.screen);
        this.screen.pendingRequestId = request.getId();
        TaskQueue.getInstance().enqueue(request);
    }

    public final void onComplete(int step) {
    }
}
