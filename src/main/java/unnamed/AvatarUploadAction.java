package unnamed;

/**
 * AvatarScreen's agree command (-100): uploads the chosen part of the picture.
 */
final class AvatarUploadAction implements Runnable {
    private final AvatarScreen screen;

    AvatarUploadAction(AvatarScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        AvatarScreen.startUpload(this.screen);
    }
}
