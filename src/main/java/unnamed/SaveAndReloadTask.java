package unnamed;

final class SaveAndReloadTask implements Runnable {
    private final ChatRoomHandler owner;
    SaveAndReloadTask(ChatRoomHandler owner) { this.owner = owner; }

    /**
     * Any pending task is cancelled before the view is saved and reloaded, so it cannot act on the
     * old state.
     */
    public final void run() {
        if (ChatRoomScreen.getPendingTask(ChatRoomHandler.getScreen(owner)) != null) { ChatRoomScreen.getPendingTask(ChatRoomHandler.getScreen(owner)).cancel(); }
        ChatRoomScreen.hideChatWindow();
        ChatRoomScreen.getMessageList(ChatRoomHandler.getScreen(owner)).setScrollVisible(false);
        ChatRoomHandler.getScreen(owner).saveState();
        // An empty model gives last = -1; getItem then returns null, which fails the instanceof
        // check and leaves the last message unchanged.
        int last = ChatRoomScreen.getMessageList(ChatRoomHandler.getScreen(owner)).getModel().size() - 1;
        Object item = ChatRoomScreen.getMessageList(ChatRoomHandler.getScreen(owner)).getModel().getItem(last);
        if (item instanceof ChatMessage) {
            ChatRoomScreen.setLastMessage(ChatRoomHandler.getScreen(owner), (ChatMessage) item);
        }
        ChatRoomHandler.getScreen(owner).reloadView();
    }
}
