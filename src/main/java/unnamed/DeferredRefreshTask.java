package unnamed;

/**
 * Wraps the chat's refresh (DeferredRefreshListener's) as a Runnable so it can be scheduled.
 */
final class DeferredRefreshTask
	implements Runnable
{

	private final DeferredRefreshListener owner;

	DeferredRefreshTask(DeferredRefreshListener contentscreen)
	{
		owner = contentscreen;
	}

	public final void run()
	{
		owner.refresh();
	}
}
