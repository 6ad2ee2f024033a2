/*
 * Feed listener that asks the main screen to open the chat on any UI event, whatever the event
 * holds.
 */
package unnamed;

final class RefreshListener implements FeedListener
{
    private final MainScreen screen;
    
    RefreshListener(final MainScreen screen) {
        this.screen = screen;
    }
    
    public final void handleUiEvent(final Event event) {
        this.screen.openChat();
    }
}
