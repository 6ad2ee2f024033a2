package unnamed;

/**
 * The picture of ContactCellPanel, under its header (the first commit names it AvatarPanel, the
 * name of a family S cell that is another class): the message's image, or the cell's default one.
 */
final class ContactCellPhoto extends Item {

    ContactCellPhoto(ContactCellPanel cell) {
        getStyle().setAlignment(4);
    }

    final void setAvatarImage(Image2 image) {
        setImage(image);
    }
}
