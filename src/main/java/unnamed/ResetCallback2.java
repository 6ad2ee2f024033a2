/*
 * On completion, clears the form's pending request id so its responses are no longer matched, then
 * asks the controller to dispatch pending work.
 */
package unnamed;

final class ResetCallback2 implements StepListener
{
	private final SettingsForm form;

	ResetCallback2( final SettingsForm form )
	{
		this.form = form;
	}

	@Override
	public final void onProgress( final int n )
	{
	}

	@Override
	public final void onComplete( final int n )
	{
		form.pendingRequestId = -1;
		AppController.getInstance().dispatchPending();
	}
}
