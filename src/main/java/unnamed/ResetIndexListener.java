package unnamed;

final class ResetIndexListener
	implements MenuListener
{

	private final ContentScreen owner;

	ResetIndexListener(ContentScreen contentscreen)
	{
		owner = contentscreen;
	}

	public final void onIdle(int i)
	{
	}

	/**
	 * Confirming resets the selected index to -1. Idle does nothing.
	 */
	public final void onConfirm(int i)
	{
		owner.selectedIndex = -1;
	}
}
