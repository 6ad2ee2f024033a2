package unnamed;

final class ShutdownListener implements StepListener {
    private final FriendScreen host;

    ShutdownListener(FriendScreen screen) {
        host = screen;
    }

    /**
     * Removes the last chat's mode-3 entry, scanning MessageStore from the top down, and only the
     * first match. If the entry just above it is mode 28 level 155, that one is removed first so
     * insertIndex stays valid. clearLastChat runs after the scan because the scan reads the last
     * chat id.
     */
    public final void onProgress(int code) {
        TaskQueue.getInstance().enqueue(Packet.createTimeQueryAlt(AppData.getLastChatId(), null));
        ChatCache.getInstance().removeEntry(AppData.getLastChat());
        int insertIndex = -1;
        ConfigStore lastPrefs = null;
        for (int i = MessageStore.size() - 1; i >= 0; i--) {
            ConfigStore prefs = MessageStore.get(i);
            if (prefs != null) {
                if (prefs.getMode() == 3) {
                    FriendBase friend = (FriendBase) prefs.get("FRIEND");
                    if (friend != null && friend.getId() == AppData.getLastChatId()) {
                        insertIndex = i;
                        if (lastPrefs != null && lastPrefs.getMode() == 28 && lastPrefs.getLevel() == 155) {
                            if (MessageStore.size() > insertIndex + 1) {
                                SessionCache.getInstance().clearListE();
                                MessageStore.removeAt(insertIndex + 1);
                            }
                        }
                        MessageStore.removeAt(insertIndex);
                        break;
                    }
                }
            }

            lastPrefs = prefs;
        }

        AppData.clearLastChat(null);
        FriendScreen.handleActionFor(host);
    }

    public final void onComplete(int code) {
        // No operation.
    }
}
