/*
 * On any action, this shows AppData.userStatus in a Page titled "Cảm nghĩ", but only when the
 * status still has text after trimming. A blank status does nothing.
 */
package unnamed;

final class FeedbackSubmitListener implements ActionListener2 {

    private final HomeScreen screen;

    FeedbackSubmitListener(HomeScreen homeScreen) {
        this.screen = homeScreen;
    }

    public final void actionPerformed(UiEvent gw) {
        String content;
        if ((content = AppData.userStatus.trim()) != null && content.length() > 0) {
            Page page = new Page("Cảm nghĩ", content);
            page.show();
        }
    }
}
