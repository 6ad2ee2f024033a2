package unnamed;

final class ReturnToMenuListener
	implements MenuListener
{

	/**
	 * The screen is not kept. Confirming only navigates back.
	 */
	ReturnToMenuListener(PasswordScreen passwordscreen)
	{
	}

	public final void onIdle(int i)
	{
	}

	public final void onConfirm(int i)
	{
		DialogManager2.getNavigator().goBack();
	}
}
