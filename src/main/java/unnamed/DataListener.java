/*
 * Shows a selected item's image in the owner screen's image view; selections without an image, or
 * with no view present, are ignored, as are change events.
 */
package unnamed;

final class DataListener implements ItemCallback2 {

    private final ImageScaleScreen owner;

    DataListener(ImageScaleScreen owner) {
        this.owner = owner;
    }

    public final void onItemSelected(String name, Image2 image, int index) {
        if (image != null && ImageScaleScreen.getImageView(owner) != null) {
            ImageScaleScreen.getImageView(owner).setImage(image);
        }
    }

    public final void onItemChanged(String name, int index) {
    }
}
