package unnamed;

/**
 * The chat session of the account: when the account is logged out (AppController's home,
 * recovery and welcome routes), end() writes the chats held in memory back to the chat store
 * before the chat window closes, as ChatScreen.stop then only releases the window.
 */
final class ChatSession {

    private ChatSession() {
    }

    static void end() {
        ChatCache.getInstance().saveAll(AppData.currentUserId);
    }
}
