/*
 * Runnable that looks up the host's popup in PopupRegistry and closes it.
 */
package unnamed;

final class DelayedCloseTask
	implements Runnable
{

	private final PopupHost owner;

	DelayedCloseTask(PopupHost popuphost)
	{
		owner = popuphost;
	}

	public final void run()
	{
		PopupRegistry.lookup(PopupHost.getPopup(owner)).close();
	}
}
