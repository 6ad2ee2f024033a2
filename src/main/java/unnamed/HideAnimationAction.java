/*
 * Callback that, on key release, hides the animation on the controller's screen if one is set; key
 * presses do nothing and the key code is ignored.
 */
package unnamed;

final class HideAnimationAction implements ActionCallback {
    private final AnimationController owner;

    HideAnimationAction(AnimationController controller) {
        owner = controller;
    }

    public final void onKeyPressed(int keyCode) {
        // Empty press handler.
    }

    // Hides the animation, if one is shown.
    public final void onKeyReleased(int keyCode) {
        if (AnimationController.getScreen(owner).animation != null) {
            AnimationController.getScreen(owner).animation.hide();
        }
    }
}
