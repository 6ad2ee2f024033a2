package unnamed;

/**
 * Run on its own thread by the profile editor when it comes back with a new avatar
 * ("$IMAGEPATH$", the address the upload returned): fetches that picture and shows it at 65x65.
 * A picture that is not cached yet arrives later through AvatarLoadCallback.
 */
final class ImagePathLoader implements Runnable {
    private final ProfileEditScreen screen;
    private final String path;

    ImagePathLoader(ProfileEditScreen screen, String path) {
        this.screen = screen;
        this.path = path;
    }

    public final void run() {
        Image2 image = ImageLoader.getInstance().loadUrl(this.path, 65, 100, AppData.cacheFileDir, new AvatarLoadCallback(this.screen));
        if (image != null) {
            this.screen.setAvatar(image.scale(65, 65));
        }
    }
}
