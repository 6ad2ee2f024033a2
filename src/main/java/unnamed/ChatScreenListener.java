/*
 * When its step completes, sets the screen's pending request id to -1, so later replies no longer
 * match, and reloads the screen state.
 */
package unnamed;

final class ChatScreenListener implements StepListener
{
    private final ChatScreen chatScreen;

    ChatScreenListener(final ChatScreen chatScreen)
    {
        this.chatScreen = chatScreen;
    }

    public final void onProgress(final int n)
    {
    }

    @Override
    public final void onComplete(final int code)
    {
        chatScreen.pendingRequestId = -1L;
        ChatScreen.reloadState(this.chatScreen);
    }
}
