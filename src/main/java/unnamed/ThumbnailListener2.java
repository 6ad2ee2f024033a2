/*
 * Puts a selected image, scaled to 65 by 65, into the home panel's avatar item, and falls back to
 * the panel's image "114" at the same size when the selection has no image. Nothing happens
 * without an avatar item, and change events are ignored.
 */
package unnamed;

final class ThumbnailListener2 implements ItemCallback2 {

    private final HomeScreen panel;

    ThumbnailListener2(HomeScreen panel) {
        this.panel = panel;
    }

    public final void onItemSelected(String name, Image2 image, int index) {
        if (image != null) {
            if (HomeScreen.getAvatarItem(panel) != null) {
                HomeScreen.getAvatarItem(panel).setImage(image.scale(65, 65));
                return;
            }
        } else if (HomeScreen.getAvatarItem(panel) != null) {
            HomeScreen.getAvatarItem(panel).setImage(panel.getImage("114").scale(65, 65));
        }
    }

    public final void onItemChanged(String name, int index) {
    }
}
