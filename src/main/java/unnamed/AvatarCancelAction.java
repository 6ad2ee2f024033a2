package unnamed;

/**
 * AvatarScreen's cancel command (-101): closes the dialog and tells the listener with a null
 * result, so the photo editor lets the user crop again.
 */
final class AvatarCancelAction implements Runnable {
    private final AvatarScreen screen;

    AvatarCancelAction(AvatarScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.close();
        this.screen.notifyResult(null);
    }
}
