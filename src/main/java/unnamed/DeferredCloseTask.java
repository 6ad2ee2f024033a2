/*
 * Binds a VietnameseTextField to one Connection so it can open the chat suggestions for that
 * connection.
 */
package unnamed;

final class DeferredCloseTask extends VietnameseTextField {

    public final void openSuggestions()
    {
        // Resolves the connection's chat thread on each call, so the current thread is used.
        ChatScreen.showSuggestions(Connection.getChatThread(owner));
    }
	
	private final Connection owner;

    private DeferredCloseTask(Connection connection, byte marker)
    {
        owner = connection;
    }

    DeferredCloseTask(Connection connection)
    {
        this(connection, (byte)0);
    }
}
