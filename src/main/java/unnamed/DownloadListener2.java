/*
 * Closes the given dialog on both callbacks; onProgress also refreshes the home panel, while
 * onComplete only closes the dialog.
 */
package unnamed;

final class DownloadListener2 implements StepListener {

    private final SaveDialog dialog;
    private final HomeScreen panel;

    DownloadListener2(HomeScreen panel, SaveDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    public final void onProgress(int progress) {
        dialog.dismiss();
        panel.refresh();
    }

    public final void onComplete(int progress) {
        dialog.dismiss();
    }
}
