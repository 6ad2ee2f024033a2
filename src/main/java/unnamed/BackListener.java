/*
 * Feed listener that, for any UI event, asks MainScreen to show the options of the screen it was
 * built with.
 */
package unnamed;

final class BackListener implements FeedListener
{
    private final MainScreen screen;
    
    BackListener(final MainScreen screen) {
        this.screen = screen;
    }
    
    public final void handleUiEvent(final Event event) {
        MainScreen.showOptions(this.screen);
    }
}
