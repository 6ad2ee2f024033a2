/*
 * Runnable that refills the group list screen from the configured group list, passing false to
 * populateList.
 */
package unnamed;

final class DeferredLoadTask implements Runnable {
    private final GroupListScreen target;

    DeferredLoadTask(GroupListScreen target) {
        this.target = target;
    }

    public final void run() {
        this.target.populateList(AppConfig2.getGroupList(), false);
    }
}
