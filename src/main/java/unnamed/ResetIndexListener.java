/*
 * Step listener that sets the invite screen's pageLimit to -1 when a step completes; progress is
 * ignored.
 */
package unnamed;

final class ResetIndexListener
	implements StepListener
{

	private final InviteContactsScreen owner;

	ResetIndexListener(InviteContactsScreen contentscreen)
	{
		owner = contentscreen;
	}

	public final void onProgress(int i)
	{
	}

	public final void onComplete(int i)
	{
		owner.pageLimit = -1;
	}
}
