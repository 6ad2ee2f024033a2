package unnamed;

/**
 * Result listener of the app's dialogs (AlertDialog, Dialogs, SaveDialog, ImageScaleScreen): a
 * confirming or progress command reports onProgress, the closing (EXIT) command onComplete, each
 * with the dialog's list index or step.
 */
public interface StepListener {
    void onProgress(int step);

    void onComplete(int step);
}
