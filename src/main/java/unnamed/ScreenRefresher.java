/*
 * Runnable that, when run, calls the popup's five-argument refresh with zeros and false.
 */
package unnamed;

final class ScreenRefresher implements Runnable {
    private final SuggestionPopup target;

    ScreenRefresher(SuggestionPopup popup) {
        target = popup;
    }

    public final void run() {
        target.refresh(0, 0, 0, 0, false);
    }
}
