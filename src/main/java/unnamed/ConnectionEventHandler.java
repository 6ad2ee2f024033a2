/*
 * Listens for a file download from the feed detail screen. A non-empty local path hides the
 * progress dialog, opens the file only if the screen still holds a downloadTask, then clears that
 * task.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ConnectionEventHandler implements ConnectionListener
{
	ConnectionEventHandler(FeedDetailScreen owner, ItemModel item)
	{
		this.screen = owner;
		this.target = item;
	}

	public final void onResult(String url, int status, String path)
	{
		if ((path != null) && (!(path.equals(""))))
		{
			App.getDialogs().hideProgress();
			if (this.screen.downloadTask != null)
				FeedDetailScreen.openFile(path);
			this.screen.downloadTask = null;
		}
	}

	public final void onProgress(long current, long total)
	{
	}

	public final void onError(String url, int status, int errorCode)
	{
		App.getDialogs().hideProgress();
		// Every error hides the progress dialog, but only codes -101, -102 and -103 show an error
		// alert; the others end silently.
		if ((errorCode == -102) || (errorCode == -103) || (errorCode == -101))
		{
			String message = StringResources.getString(36);
			message = new StringBuffer().append(message).append(ErrorCodes.getMessage(errorCode)).toString();

			App.getDialogs().show(StringResources.getString(176), message, AlertType.ERROR, null);
		}
	}

	private final ItemModel target;
	private final FeedDetailScreen screen;
}
