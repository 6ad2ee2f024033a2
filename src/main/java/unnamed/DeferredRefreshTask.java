package unnamed;

/**
 * Wraps the content screen's refresh as a Runnable so it can be scheduled.
 */
final class DeferredRefreshTask
	implements Runnable
{

	private final ContentScreen owner;

	DeferredRefreshTask(ContentScreen contentscreen)
	{
		owner = contentscreen;
	}

	public final void run()
	{
		owner.refresh();
	}
}
