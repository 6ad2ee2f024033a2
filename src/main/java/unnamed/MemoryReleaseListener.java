/*
 * Progress listener that requests garbage collection on every state change. On completion it
 * clears the owner's memoryReserved flag and then collects again.
 */
package unnamed;

final class MemoryReleaseListener implements ProgressListener {
    private final ScreenController owner;

    MemoryReleaseListener(ScreenController owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(int state) {
        System.gc();
    }

    @Override
    public final void onComplete(int result) {
        owner.memoryReserved = false;
        System.gc();
    }
}
