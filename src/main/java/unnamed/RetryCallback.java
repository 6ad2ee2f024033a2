/*
 * Once the failure alert completes, puts the option for the failed request's id back to its stored
 * value and clears the form's busy flag.
 */
package unnamed;

final class RetryCallback implements StepListener
{
	private final SettingsForm form;
	private final ApiRequest response;

	RetryCallback(final SettingsForm form, ApiRequest response)
	{
		this.form = form;
		this.response = response;
	}

	@Override
	public final void onProgress( final int n )
	{
	}

	@Override
	public final void onComplete( final int n )
	{
		final PrivacyRequest request = (PrivacyRequest)response;
		form.refreshOption( request.getPrivacyId() );
		form.busy = false;
	}
}
