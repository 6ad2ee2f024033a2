/*
 * On finish, marks the login screen as registering and then runs the scaler's scale; onStart does
 * nothing. The flag changes how LoginCallback handles failures.
 */
package unnamed;

final class DialogListener implements ProgressListener
{
    private final ImageScaler callback;
    private final LoginScreen owner;

    DialogListener(final LoginScreen owner, final ImageScaler callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    public final void onStart(final int n)
    {
    }

    public final void onFinish(final int n)
    {
        LoginScreen.setRegistering(this.owner, true);
        this.callback.scale();
    }
}
