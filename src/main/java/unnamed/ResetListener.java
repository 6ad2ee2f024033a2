/*
 * On completion, sets the owner's pageIndex to -1 and clears its alerts; progress steps are
 * ignored.
 */
package unnamed;

final class ResetListener implements StepListener {

    private final HomeScreen2 owner;

    ResetListener(HomeScreen2 owner) {
        this.owner = owner;
    }

    public final void onProgress(int i) {
    }

    public final void onComplete(int i) {
        owner.pageIndex = -1;
        HomeScreen2.clearAlerts(owner);
    }
}
