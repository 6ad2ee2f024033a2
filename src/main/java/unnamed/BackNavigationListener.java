package unnamed;

final class BackNavigationListener
	implements MenuListener
{

	private final PasswordScreen owner;

	BackNavigationListener(PasswordScreen passwordscreen)
	{
		owner = passwordscreen;
	}

	public final void onIdle(int i)
	{
	}

	/**
	 * A forced logout restarts the app. Otherwise the dashboard is opened, or the lock is cleared
	 * and the screen goes back.
	 */
	public final void onConfirm(int i)
	{
		if(PasswordScreen.isForceLogout(owner))
		{
			AppLifecycle.restartGame();
		} else
		if(owner.backToDashboard)
		{
			DialogManager2.getNavigator().navigateTo(new ScreenArguments());
		} else
		{
			AppConfig2.lockActive = false;
			DialogManager2.getNavigator().goBack();
		}
	}
}
