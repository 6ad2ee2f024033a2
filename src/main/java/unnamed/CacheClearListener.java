/*
 * Progress listener that ignores state changes. On completion it deletes the given file when the
 * owner's mode is 156, then dismisses all dialogs and requests garbage collection.
 */
package unnamed;

final class CacheClearListener implements ProgressListener {
    private final String path;
    private final ScreenController owner;

    CacheClearListener(ScreenController owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void onStateChanged(int state) {
    }

    @Override
    public final void onComplete(int result) {
        // A null path only skips the deletion; the dialogs are dismissed either way.
        if (ScreenController.getMode(owner) == 156 && this.path != null) {
            FileUtil.deleteFile(this.path);
        }
        DialogManager2.getInstance().dismissAll();
        System.gc();
    }
}
