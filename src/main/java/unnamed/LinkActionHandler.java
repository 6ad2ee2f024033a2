package unnamed;

// Opens the selected entry: http links go to the web link handler,
// anything else is dialled as a phone number.

final class LinkActionHandler implements ItemCallback
{
	private final Page owner;

	LinkActionHandler(Page roomPanel)
	{
		owner = roomPanel;
	}

	public void onItemChanged(ChatOptionsScreen source, int col)
	{
		String uri = source.getSelectedName();
		owner.dropdown.collapse();
		try
		{
			// The prefix check ignores case, so HTTPS links match too.
			if (uri.toLowerCase().startsWith("http"))
			{
				AppController.getInstance().openWebLink(uri);
				return;
			}
			// Non-http values are treated as phone numbers.
			AppData.midlet.platformRequest("tel:" + uri);
		}
		catch (Exception e)
		{
			// Ignore unroutable targets.
		}
	}

	/**
	 * Sets the owner's selection to its column count and queues its refresh task.
	 */
	public void onItemSelected(ChatOptionsScreen source)
	{
		owner.getInputField().refresh();
		owner.selectedIndex = owner.columnCount;
		AppContext.getInstance().post(owner.refreshTask);
	}
}
