/*
 * Maps codes -112 to -115 to scrolling and paging the command bar. Code 0 deletes the attachment
 * file, unless the state is 142, and then navigates back; other codes are ignored.
 */
package unnamed;

final class KeyCommandListener
	implements ProgressCallback
{

	private final ScreenController owner;

	KeyCommandListener(ScreenController sercon)
	{
		owner = sercon;
	}


	public final void onUpdate(int i)
	{
		if(i == -112)
		{
			owner.commandBar.scrollUp();
		} else
		if(i == -113)
		{
			owner.commandBar.scrollDown();
		} else
		if(i == -114)
		{
			owner.commandBar.pageUp();
		} else
		if(i == -115)
		{
			owner.commandBar.pageDown();
		} else
		if(i == 0)
		{
			if(owner.attachmentPath != null && ScreenController.getState(owner) != 142)
			{
				FileUtil.deleteFile(owner.attachmentPath);
			}
			DialogManager2.getNavigator().goBack();
		}
	}

	public final void onFinished()
	{
	}
}
