package unnamed;

// Labels the owner's middle soft key (string 231) while a button has the focus, and blanks it after.

final class AlertCommandListener implements TaskListener
{
	private final ActivationScreen2 owner;

	AlertCommandListener(ActivationScreen2 owner)
	{
		this.owner = owner;
	}

	/**
	 * Shows string 231 while the task runs. handleStop clears it with an empty text.
	 */
	public void handleStart(Component task)
	{
		owner.getMenu().setLabel(StringResources.get(231),
				ActivationScreen2.getEmptyCommand(owner));
	}

	public void handleStop(Component task)
	{
		owner.getMenu().setLabel("", ActivationScreen2.getEmptyCommand(owner));
	}
}
