package unnamed;

/**
 * Receives the user's avatar that ImageLoader fetched for the profile editor and shows it at
 * 65x65; a missing image or a failed load shows the default avatar.
 */
final class AvatarLoadCallback implements ItemCallback2 {
    private final ProfileEditScreen screen;

    AvatarLoadCallback(ProfileEditScreen screen) {
        this.screen = screen;
    }

    public final void onItemSelected(String url, Image2 image, int index) {
        if (image != null) {
            this.screen.setAvatar(image.scale(65, 65));
        } else {
            this.screen.setAvatar(null);
        }
    }

    public final void onItemChanged(String url, int index) {
        this.screen.setAvatar(null);
    }
}
