package unnamed;

final class ShutdownListener implements StepListener {
    private final UserProfileScreen host;

    ShutdownListener(UserProfileScreen screen) {
        host = screen;
    }

    /**
     * Removes the last chat's mode-3 entry, scanning PendingQueue from the top down, and only the
     * first match. If the entry just above it is mode 28 level 155, that one is removed first so
     * insertIndex stays valid. clearLastChat runs after the scan because the scan reads the last
     * chat id.
     */
    public final void onProgress(int code) {
        TaskQueue.getInstance().enqueue(Packet.createTimeQueryAlt(AppData.getLastChatId(), null));
        ChatCache.getInstance().removeEntry(AppData.getLastChat());
        int insertIndex = -1;
        ConfigStore lastPrefs = null;
        for (int i = PendingQueue.size() - 1; i >= 0; i--) {
            ConfigStore prefs = PendingQueue.get(i);
            if (prefs != null) {
                if (prefs.getMode() == 3) {
                    FriendBase friend = (FriendBase) prefs.get("FRIEND");
                    if (friend != null && friend.getId() == AppData.getLastChatId()) {
                        insertIndex = i;
                        if (lastPrefs != null && lastPrefs.getMode() == 28 && lastPrefs.getLevel() == 155) {
                            if (PendingQueue.size() > insertIndex + 1) {
                                SessionCache.getInstance().clearListE();
                                PendingQueue.removeAt(insertIndex + 1);
                            }
                        }
                        PendingQueue.removeAt(insertIndex);
                        break;
                    }
                }
            }

            lastPrefs = prefs;
        }

        AppData.clearLastChat(null);
        UserProfileScreen.handleActionFor(host);
    }

    public final void onComplete(int code) {
        // No operation.
    }
}
