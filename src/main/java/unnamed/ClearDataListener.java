/*
 * On confirm, puts string resource 487 into both the engine status and the data screen's status
 * label, then repaints the view; idle events do nothing.
 */
package unnamed;

final class ClearDataListener
	implements MenuListener
{

	private final DataScreen owner;

	ClearDataListener(DataScreen datascreen)
	{
		owner = datascreen;
	}

	public final void onIdle(int i)
	{
	}

	public final void onConfirm(int i)
	{
		Engine.getInstance().showStatus(StringResources.getString(487));
		DataScreen.getStatusLabel(owner).setText(StringResources.getString(487));
		DataScreen.getView(owner).repaint();
	}
}
