package unnamed;

/**
 * Plays the preview's local file (ImageScaleScreen.path) on its own thread through the shared
 * SoundPlayer, which becomes the screen's runner, and listens to it: while it plays (state 6)
 * the screen's mainState is -100, else -101. Every event repaints the preview.
 */
final class LookupThread extends Thread implements SelectionListener2 {
    private final ImageScaleScreen owner;

    LookupThread(ImageScaleScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.runner = SoundPlayer.getInstance(this);
        this.owner.runner.open(this.owner.path);
        this.owner.runner.play();
    }

    public final void onCountChanged(int state) {
        this.owner.mainState = state == 6 ? -100 : -101;
        AppContext.getInstance().post(new DelayedRefresh(this.owner));
    }

    public final void onTextChanged(String error) {
    }

    public final void onUserSelected(long position) {
    }
}
