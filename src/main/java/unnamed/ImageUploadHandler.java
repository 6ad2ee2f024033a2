/*
 * Handles a file picked in the file browser for attachment to the screen controller. JPEG and PNG
 * files are either attached directly by their file URL or, when resizing is on, first scaled by an
 * ImageScaler into a temporary copy in the cache directory; other types raise an error alert. The
 * progress dialog gets a CancelScaleListener holding the scaler, and ImageScaledCallback receives
 * both the temporary path and the original URL. The static accessors give other classes in the
 * package the owner and the uploading flag.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ImageUploadHandler
	implements FileBrowserListener
{

	private final ScreenController owner;
	private boolean uploading;

	ImageUploadHandler(ScreenController sercon)
	{
		owner = sercon;
		uploading = false;
	}

	public final void handleFileSelected(BrowserEntry entry)
	{
		if(entry instanceof FileEntry)
		{
			String s = "file:///" + ((FileEntry)entry).getPath();
			String s1 = AppConfig2.cacheDir + "temp" + FileUtil.stripExtension(((FileEntry)entry).getPath(), true);
			String s2 = FileUtil.withExtension(s, "").toLowerCase();
			if(s2.equals(".jpg") || s2.equals(".png") || s2.equals(".jpeg"))
			{
				if(AppConfig2.resizeImages)
				{
					// Scale into a temporary copy unless that copy is already the attachment
					if(!s1.equals(owner.attachmentPath))
					{
						ImageScaler scaler = new ImageScaler(((FileEntry)entry).getPath(), s1, 2, AppConfig2.maxImageSize, 100, new ImageScaledCallback(this, s1, s));
						DialogManager2.getAlerts().showProgress(StringResources.getString(203), StringResources.getString(201), 0, new CancelScaleListener(this, scaler));
						scaler.start();
					}
				} else
				{
					ScreenController.attachImage(owner, s, false);
				}
			} else
			{
				DialogManager2.getAlerts().showAlert(StringResources.getString(84), StringResources.getString(122), AlertType.ERROR, new InvalidFileListener(this));
			}
		}
	}

	public final void handleFailure(BrowserEntry entry)
	{
		DialogManager2.getAlerts().showAlert(StringResources.getString(84), StringResources.getString(129), AlertType.ERROR, null);
	}

	public final void handleCancel(BrowserEntry entry)
	{
	}

	static ScreenController getOwner(ImageUploadHandler imageuploadhandler)
	{
		return imageuploadhandler.owner;
	}

	static boolean isUploading(ImageUploadHandler imageuploadhandler)
	{
		return imageuploadhandler.uploading;
	}

	/**
	 * Always sets the flag and returns true; the argument is ignored.
	 */
	static boolean markUploading(ImageUploadHandler imageuploadhandler, boolean flag)
	{
		flag = true;
		imageuploadhandler.uploading = true;
		return flag;
	}
}
