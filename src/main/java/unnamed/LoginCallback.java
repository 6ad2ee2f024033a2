/*
 * Receives a login outcome for the login screen, and each outcome dismisses the dialog first.
 * Success shows the identifier as a positive result. Error and timeout show the stored error
 * message. While the screen is registering, they instead delete the file named by the identifier
 * and show nothing.
 */
package unnamed;

final class LoginCallback implements LoginResultListener
{
    private final String identifier;
    private final String errorMessage;
    private final LoginScreen owner;

    LoginCallback(final LoginScreen owner, final String identifier, final String errorMessage)
    {
        this.owner = owner;
        this.identifier = identifier;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void onSuccess(final LoginResult loginResult)
    {
        App.getInstance().dismissDialog();
        AccountHelper.showResult(LoginScreen.getScreen(owner), this.identifier, true);
    }

    @Override
    public final void onError(final LoginResult loginResult)
    {
        App.getInstance().dismissDialog();
        if (!LoginScreen.isRegistering(owner))
        {
            AccountHelper.showResult(LoginScreen.getScreen(owner), this.errorMessage, false);
        }
        else
        {
            FileUtil.deleteFile(this.identifier);
        }
    }

    @Override
    public final void onTimeout(final LoginResult loginResult)
    {
        App.getInstance().dismissDialog();
        if (!LoginScreen.isRegistering(owner))
        {
            AccountHelper.showResult(LoginScreen.getScreen(owner), this.errorMessage, false);
        }
        else
        {
            FileUtil.deleteFile(this.identifier);
        }
    }
}
