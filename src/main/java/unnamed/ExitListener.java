/*
 * Step listener that opens the home screen on completion, whatever value it receives, and ignores
 * progress.
 */
package unnamed;

final class ExitListener
	implements StepListener
{

	ExitListener(PasswordScreen passwordscreen)
	{
	}

	public final void onProgress(int i)
	{
	}

	public final void onComplete(int i)
	{
		AppController.getInstance().openHomeScreen();
	}
}
