/*
 * Step listener that picks where to go when a password-screen step completes: the home screen when
 * a forced logout is pending, the main menu when backToDashboard is set, and otherwise back, after
 * clearing mustCreatePassword.
 */
package unnamed;

final class BackNavigationListener
	implements StepListener
{

	private final PasswordScreen owner;

	BackNavigationListener(PasswordScreen passwordscreen)
	{
		owner = passwordscreen;
	}

	public final void onProgress(int i)
	{
	}

	public final void onComplete(int i)
	{
		if(PasswordScreen.isForceLogout(owner))
		{
			AppController.getInstance().openHomeScreen();
		} else
		if(owner.backToDashboard)
		{
			AppController.getInstance().openMainMenu(new ConfigStore());
		} else
		{
			AppData.mustCreatePassword = false;
			AppController.getInstance().goBack();
		}
	}
}
