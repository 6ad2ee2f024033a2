package unnamed;

/**
 * Secondary listener of the sticker preview's player: code -150 (a sticker kind with no player)
 * leaves the preview idle (-201, -101) and repaints it.
 */
final class ConnectionCallback implements ResultListener4 {
    private final ImageScaleScreen screen;

    ConnectionCallback(ImageScaleScreen screen) {
        this.screen = screen;
    }

    public final void onValue(long value) {
    }

    public final void onText(String text) {
    }

    public final void onCode(int code) {
        if (code == -150) {
            this.screen.subState = -201;
            this.screen.mainState = -101;
            AppContext.getInstance().post(new RefreshTask4(this.screen));
        }
    }
}
