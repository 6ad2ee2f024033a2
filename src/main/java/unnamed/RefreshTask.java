/*
 * Runnable that calls refresh on the given component.
 */
package unnamed;

final class RefreshTask
	implements Runnable
{

	private final Component owner;

	RefreshTask(Component sercon)
	{
		owner = sercon;
	}

	public final void run()
	{
		owner.refresh();
	}
}
