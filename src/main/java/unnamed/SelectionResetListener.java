/*
 * Step listener that ignores progress and, on completion, sets the owner PasswordScreen's pending
 * id to -1.
 */
package unnamed;

final class SelectionResetListener implements StepListener
{
    private final PasswordScreen owner;
    
    SelectionResetListener(final PasswordScreen owner) {
        super();
        this.owner = owner;
    }
    
    public final void onProgress(final int n) {
    }
    
    public final void onComplete(final int n) {
        PasswordScreen.resetPendingId(this.owner, -1);
    }
}
