/*
 * Step listener that calls the app controller's goBack on completion and ignores progress.
 */
package unnamed;

final class ReturnToMenuListener
	implements StepListener
{

	ReturnToMenuListener(PasswordScreen passwordscreen)
	{
	}

	public final void onProgress(int i)
	{
	}

	public final void onComplete(int i)
	{
		AppController.getInstance().goBack();
	}
}
