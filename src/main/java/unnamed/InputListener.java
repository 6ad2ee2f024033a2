package unnamed;

/**
 * The sticker preview's view of its player (ImageScaleScreen): opening marks it started (-200),
 * a pause (code 1) marks it paused (-100) and a resume (code 0) playing again (-101), closing puts
 * it back to idle (-201, -101); every event repaints the footer button.
 */
final class InputListener implements PlaybackListener {
    private final ImageScaleScreen screen;

    InputListener(ImageScaleScreen screen) {
        this.screen = screen;
    }

    public final void onCode(byte code) {
        this.screen.mainState = code == 1 ? -100 : -101;
        this.redraw();
    }

    public final void onOpen() {
        this.screen.subState = -200;
        this.screen.mainState = -101;
        this.redraw();
    }

    public final void onClose() {
        this.screen.subState = -201;
        this.screen.mainState = -101;
        this.redraw();
    }

    private void redraw() {
        AppContext.getInstance().post(new RefreshTask4(this.screen));
    }
}
