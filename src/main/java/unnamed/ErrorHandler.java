package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorHandler implements ResultCallback
{
    private final ItemModel request;
    private final FeedController owner;

    ErrorHandler(FeedController outer, ItemModel feedModel)
    {
        this.owner = outer;
        this.request = feedModel;
    }

    public final void onSuccess(String url, int statusCode, String response)
    {
        // A null or empty body is ignored and the progress dialog stays open.
        if (response != null && !response.equals(""))
        {
            DialogManager2.getInstance().dismiss();

            // The file URL is opened only if the download was not cancelled meanwhile. Either way
            // the downloader reference is dropped.
            if (owner.fileDownloader != null)
            {
                FeedController.openFileUrl(response);
            }
            owner.fileDownloader = null;
        }
    }

    public final void onProgress(long loaded, long total)
    {
    }

    public final void onError(String url, int statusCode, int errorType)
    {
        DialogManager2.getInstance().dismiss();

        // Only error types -101, -102 and -103 show an alert. Any other type just closes the
        // dialog.
        if (errorType == -102 || errorType == -103 || errorType == -101)
        {
            String msg = StringResources.getString(36) + ErrorCodes.getMessage(errorType);
            DialogManager2.getInstance().showAlert(StringResources.getString(176), msg, AlertType.ERROR, null);
        }
    }
}
