/*
 * Choice handler where the primary choice does nothing and the secondary one navigates to string
 * 487, then asks the owner's task to retry.
 */
package unnamed;

final class ReconnectListener2 implements ChoiceListener {
    private final RetryHandler owner;

    ReconnectListener2(final RetryHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrimary(int index) {
    }

    @Override
    public final void onSecondary(int index) {
        Engine.getInstance().navigate(StringResources.getString(487));
        // Navigation happens before retry, so the new title is in place when the retry starts.
        RetryHandler.getTask(this.owner).retry();
    }
}
