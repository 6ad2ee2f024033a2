package unnamed;

final class ExitListener
	implements MenuListener
{

	ExitListener(PasswordScreen passwordscreen)
	{
	}

	public final void onIdle(int i)
	{
	}

	/**
	 * Confirming always restarts the app. The screen argument is not kept.
	 */
	public final void onConfirm(int i)
	{
		AppLifecycle.restartGame();
	}
}
