package unnamed;

/**
 * Receives the user's avatar that ImageLoader fetched for HomeScreen's profile tab and puts it,
 * scaled to 65x65, on the avatar item. A missing image or a failed load shows the "114"
 * placeholder at the same size.
 */
final class AvatarLoadListener implements ItemCallback2 {
    private final HomeScreen screen;

    AvatarLoadListener(HomeScreen screen) {
        this.screen = screen;
    }

    public final void onItemSelected(String url, Image2 image, int index) {
        // The avatar item exists only while the profile tab has been built.
        Item avatar = HomeScreen.getAvatarItem(this.screen);
        if (avatar == null) {
            return;
        }
        if (image != null) {
            avatar.setImage(image.scale(65, 65));
        } else {
            avatar.setImage(this.screen.getImage("114").scale(65, 65));
        }
    }

    public final void onItemChanged(String url, int index) {
        Item avatar = HomeScreen.getAvatarItem(this.screen);
        if (avatar != null) {
            avatar.setImage(this.screen.getImage("114").scale(65, 65));
        }
    }
}
