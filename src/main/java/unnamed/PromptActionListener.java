/*
 * On confirm, reloads the cached screen found by the key of the menu's screen, then dismisses the
 * dialog; start does nothing.
 */
package unnamed;

final class PromptActionListener implements MenuListener {
    private final ResponseHandler menu;

    PromptActionListener(ResponseHandler menu) {
        this.menu = menu;
    }

    public final void onStart(int option) {
    }

    public final void onConfirm(int option) {
        ScreenCache.find(ScreenInfo.keyOf(ResponseHandler.getScreen(this.menu))).reload();
        DialogManager2.getInstance().dismiss();
    }
}
