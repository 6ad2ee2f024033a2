/*
 * Runnable that blocks on RenderSurface's shared lock until setFinished is called. run waits in 50
 * ms slices, so the flag is rechecked even if a notify is missed.
 */
package unnamed;

final class LockWaiter
	implements Runnable
{

	private boolean finished;
	private final RenderSurface owner;

	LockWaiter(RenderSurface workerqueue)
	{
		owner = workerqueue;
	}

	
	public final void run()
	{
		while (!this.finished)
        {
            synchronized (RenderSurface.getLock())
            {
                try
                {
                    RenderSurface.getLock().wait(50L);
                }
                catch (InterruptedException interruptedexception)
                {
                    // An interrupt is only logged; the loop keeps waiting until finished is set.
                    interruptedexception.printStackTrace();
                }
            }
        }
	}


	public final void setFinished(boolean b)
	{
		// The flag is set before notify, so a waiter woken by it finds the loop condition false.
		this.finished = b;
		synchronized (RenderSurface.getLock())
        {
            RenderSurface.getLock().notify();
        }
	}
}
