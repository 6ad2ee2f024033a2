/*
 * Requests garbage collection on idle. On confirm, clears the controller's busy flag, closes the
 * current screen and repaints if a view exists, then collects again.
 */
package unnamed;

final class GcOnIdleListener
	implements MenuListener
{

	private final ScreenController owner;

	GcOnIdleListener(ScreenController sercon)
	{
		owner = sercon;
	}

	public final void onIdle(int i)
	{
		System.gc();
	}

	public final void onConfirm(int i)
	{
		owner.busy = false;
		if(owner.currentView != null)
		{
			owner.getCurrentScreen().close();
			owner.currentView.repaint();
		}
		System.gc();
	}
}
