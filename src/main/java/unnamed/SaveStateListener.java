/*
 * On any command, saves the list's scroll position, its selected index and the screen id in a
 * bundle with request code 30. It pushes that bundle on the screen stack and then opens the about
 * screen with id 156.
 */
package unnamed;

final class SaveStateListener implements CommandListener2 {
    private final StickerListScreen screen;

    SaveStateListener(StickerListScreen owner) {
        this.screen = owner;
    }

    public final void onCommand(CommandEvent event) {
        Bundle stackBundle = new Bundle();
        stackBundle.setRequestCode(30);
        stackBundle.setScrollPosition(StickerListScreen.getList(this.screen).getScrollPosition());
        stackBundle.setSelectedIndex(StickerListScreen.getList(this.screen).getSelectedIndex());
        stackBundle.setScreenId(StickerListScreen.getScreenId(this.screen));
        ScreenStack.push(stackBundle);

        Bundle aboutBundle = new Bundle();
        aboutBundle.setScreenId(156);
        SessionManager.getInstance().openAbout(aboutBundle);
    }
}
