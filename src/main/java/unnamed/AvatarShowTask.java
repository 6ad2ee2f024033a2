package unnamed;

/**
 * Posted by AvatarScreen.openPicker: puts the avatar confirm dialog on the screen.
 */
final class AvatarShowTask implements Runnable {
    private final AvatarScreen screen;

    AvatarShowTask(AvatarScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.show();
    }
}
