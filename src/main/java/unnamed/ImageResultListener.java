/*
 * Delivers an avatar to an AvatarHolder's target: a loaded bitmap is first scaled to 65 by 65, and
 * a null bitmap is replaced by the default avatar for that target. Failures do nothing.
 */
package unnamed;

final class ImageResultListener implements Listener {
    private final AvatarHolder owner;

    ImageResultListener(AvatarHolder avatarHolder) {
        this.owner = avatarHolder;
    }

    @Override
    public final void onResult(String urlOrKey, Bitmap bitmap, int size) {
        if (bitmap != null) {
            AvatarHolder.getTarget(owner).accept(bitmap.scale(65, 65));
        } else {
            AvatarHolder.getTarget(owner).accept(Avatars.getDefaultAvatar(AvatarHolder.getTarget(owner)));
        }
    }

    @Override
    public final void onFailure(String str, int someInt) {
    }
}
