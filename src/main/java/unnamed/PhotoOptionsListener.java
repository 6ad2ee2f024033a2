package unnamed;

/**
 * Listener of ChatView's popup menu for the photo it remembers as lastPhoto: entry 1 opens the
 * owner's profile, 2 the comment input, 4 downloads the image, 5 opens the item's image list and
 * 8 toggles the like. Entries 3 and 6 have no action here.
 */
final class PhotoOptionsListener implements ItemCallback {
    private final ChatView screen;

    PhotoOptionsListener(ChatView screen) {
        this.screen = screen;
    }

    public final void onItemSelected(ChatOptionsScreen menu) {
    }

    public final void onItemChanged(ChatOptionsScreen menu, int index) {
        menu.dismiss();
        ContentItem photo = this.screen.lastPhoto;
        if (photo == null) {
            return;
        }
        switch (index) {
            case 1:
                this.screen.openPhotoOwner(photo);
                break;
            case 2:
                this.screen.confirmDelete(photo);
                break;
            case 4:
                this.screen.downloadPhoto(photo, photo.getImageUrl());
                break;
            case 5:
                this.screen.openImageList(photo);
                break;
            case 8:
                this.screen.loadImage(photo);
                break;
            default:
                break;
        }
    }
}
