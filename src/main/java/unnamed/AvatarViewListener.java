package unnamed;

/**
 * A SkinnedScreen row's avatar loader callback: the loaded image, scaled to 35x35, becomes the
 * row's avatar (icon), and a failed or empty load gives the default avatar (resource "8"). The
 * list the row is drawn in is refreshed when set; the row points view at its current list.
 */
public final class AvatarViewListener implements ItemCallback2 {
    public ListView view;
    private final SkinnedScreen owner;

    AvatarViewListener(SkinnedScreen owner) {
        this.owner = owner;
    }

    public final void onItemSelected(String url, Image2 image, int code) {
        if (image != null) {
            this.owner.icon = image.scale(35, 35);
        } else {
            this.owner.icon = Resources.loadImage("8").scale(35, 35);
        }
        if (this.view != null) {
            this.view.invalidate();
        }
    }

    public final void onItemChanged(String url, int code) {
        this.owner.icon = Resources.loadImage("8").scale(35, 35);
        if (this.view != null) {
            this.view.invalidate();
        }
    }
}
