/*
 * Sets a contact item's avatar from an image load result, scaled to 35×35. A null image or a
 * failure falls back to icon "8" at the same size.
 */
package unnamed;

final class TextReplyCallback implements Listener {

    private final ContactItem owner;

    TextReplyCallback(ContactItem owner) {
        this.owner = owner;
    }

    public final void onResult(String source, Bitmap avatar, int actionId) {
        if (avatar != null) {
            ContactItem.setAvatar(owner, avatar.scaled(35, 35));
        } else {
            ContactItem.setAvatar(owner, Icons.getIcon("8").scaled(35, 35));
        }
    }

    public final void onFailure(String ev, int aex) {
        ContactItem.setAvatar(owner, Icons.getIcon("8").scaled(35, 35));
    }
}
