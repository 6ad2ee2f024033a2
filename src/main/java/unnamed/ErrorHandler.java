/*
 * Result callback for a feed download. A non-empty response dismisses the current alert and, if
 * the controller still has a downloader, opens the response as a file URL. Error callbacks dismiss
 * the alert and report only codes -101 to -103.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorHandler implements ResultCallback2
{
    private final ContentItem request;
    private final FeedController owner;

    ErrorHandler(FeedController outer, ContentItem feedModel)
    {
        this.owner = outer;
        this.request = feedModel;
    }

    public final void showMessage(String url, int statusCode, String response)
    {
        if (response != null && !response.equals(""))
        {
            AppController.getAlertHandler().dismiss();

            if (owner.fileDownloader != null)
            {
                FeedController.openFileUrl(response);
            }
            // The downloader is cleared even when nothing was opened, so a later response for it
            // finds null and is not opened.
            owner.fileDownloader = null;
        }
    }

    public final void updateProgress(long loaded, long total)
    {
    }

    public final void selectOption(String url, int statusCode, int errorType)
    {
        AppController.getAlertHandler().dismiss();

        // Other error types close the alert without showing any message.
        if (errorType == -102 || errorType == -103 || errorType == -101)
        {
            String msg = StringResources.getString(36) + ByteCodec.describeError(errorType);
            AppController.getAlertHandler().showAlert(StringResources.getString(176), msg, AlertType.ERROR, null);
        }
    }
}
