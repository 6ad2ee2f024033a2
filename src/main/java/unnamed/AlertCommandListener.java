package unnamed;

// Shows a status text on the owner's field on start and clears it on stop.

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
		owner.getInputField().show(StringResources.get(231),
				ActivationScreen2.getEmptyCommand(owner));
	}

	public void handleStop(Component task)
	{
		owner.getInputField().show("", ActivationScreen2.getEmptyCommand(owner));
	}
}
