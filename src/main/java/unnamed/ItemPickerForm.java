/*
 * Builds an AvatarScreen's preview item and pick button, storing each on the host, and sends menu
 * commands back to the host. Because the constructor creates these components, the host's preview
 * and pick button exist only after this form is built. onItemChanged resets the host menu, picks
 * the action by comparing the command with the pick and reset buttons' commands, then repaints the
 * menu. onImageChosen replaces the preview icon with the picked image.
 */
package unnamed;

final class ItemPickerForm extends CropBase implements ItemCallback {
    private final AvatarScreen host;

    public final void onItemChanged(ChatOptionsScreen screen, int command) {
        host.menu.reset();
        // Precondition: the host's reset button must be set whenever a command does not match the
        // pick button, since its command is then read.
        if (command == host.pickButton.getCommand()) {
            AvatarScreen.openImagePicker(this.host);
        } else if (command == host.resetButton.getCommand()) {
            AvatarScreen.resetImage(this.host);
        }

        host.getMenu().repaint();
    }

    public final void onItemSelected(ChatOptionsScreen screen) {
        host.getMenu().repaint();
    }

    public ItemPickerForm(AvatarScreen host) {
        this.host = host;
        this.setLayout(new FormLayout(2));
        AvatarScreen.setPreview(host, new Item());
        AvatarScreen.getPreview(host).getLayout().setAlignment(4);
        // Until an image is chosen, the preview shows a resource icon scaled to 65x65.
        AvatarScreen.getPreview(host).setIcon(Resources.loadIcon("114").scale(65, 65));
        AvatarScreen.getPreview(host).getLayout().setMode(0);
        AvatarScreen.getPreview(host).getLayout().setFont(Resources.font);
        AvatarScreen.getPreview(host).getLayout().setPadding(10, 5, 5, 5);
        AvatarScreen.setPickButton(host, new ActionButton("Chọn hình đại diện"));
        AvatarScreen.getPickButton(host).setListener(new DataLoadListener(this, host));
        UiLayout.styleButtonIfPresent(AvatarScreen.getPickButton(host));
        this.addComponent(AvatarScreen.getPreview(host));
        this.addComponent(AvatarScreen.getPickButton(host));
    }

    public final void onImageChosen(Image2 image) {
        if (AvatarScreen.getPreview(this.host) != null) {
            AvatarScreen.getPreview(this.host).setIcon(image);
        }

        this.repaint();
    }

    static AvatarScreen getHost(ItemPickerForm form) {
        return form.host;
    }
}
