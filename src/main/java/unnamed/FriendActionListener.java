/*
 * Handles ApiRequest results for the ChatView that a DownloadCallback belongs to. On load it hides
 * the loading indicator and, after a comment deletion, removes the deleted MenuItem and moves the
 * selection. On cancel it shows an error alert, and errors are ignored.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class FriendActionListener  implements RequestListener {

	    private final DownloadCallback screen;

	    FriendActionListener(DownloadCallback screen) {
		this.screen = screen;
	    }

	    public final void onLoaded(ApiRequest request) {

		ChatView.hideLoading(DownloadCallback.getOwner(screen));

		if (request instanceof DeleteCommentRequest){
		    int selectedId = 0;
		    // Only the request ChatView is waiting for removes an item: the first MenuItem whose
		    // id equals the callback's position. The index selected next is where that item was,
		    // which now holds the following item. It is 0 when nothing matched or the request id
		    // differed.
		    if (request.getRequestId() == ChatView.getRequestId(DownloadCallback.getOwner(screen))){
			Object data;
			MenuItem menuItem;
			if (ChatView.getItems(DownloadCallback.getOwner(screen)) != null) {
			    int size = ChatView.getItems(DownloadCallback.getOwner(screen)).size();
			    for (int i = 0; i < size; i++) {
				data = ChatView.getItems(DownloadCallback.getOwner(screen)).elementAt(i);
				if (data instanceof MenuItem) {
				    menuItem = (MenuItem) data;
				    if (menuItem.getId() == DownloadCallback.getPosition(screen)) {
					selectedId = i;
					ChatView.getItems(DownloadCallback.getOwner(screen)).removeElementAt(i);
					break;
				    }
				}
			    }
			}

		    }
		    ChatView.getList(DownloadCallback.getOwner(screen)).setSelectedIndex(selectedId, true);
		    ChatView.showPhotoInfoOf(DownloadCallback.getOwner(screen));
		}
	    }
	    public final void onError(ApiRequest request) {
	    }


	    public final void onCancel(ApiRequest request) {
		ChatView.hideLoading(DownloadCallback.getOwner(screen));
		
		if (request instanceof DeleteCommentRequest
			&& request.getRequestId() == ChatView.getRequestId(DownloadCallback.getOwner(screen))) {
		    int error = request.getErrorCode();

		    String defaultMessage = null;
		    // Two error codes use string 36 and all others use string 94; the text from
		    // describeError is appended to either.
		    if (error == -606 || error == -607) {
			defaultMessage = StringResources.get(36);
		    } else {
			defaultMessage = StringResources.get(94);
		    }

		    String message = defaultMessage.concat(ByteCodec.describeError(request.getErrorCode()));
		    AppController.getInstance().showAlert(
			    StringResources.get(84),
			    message, AlertType.ERROR, null);
		}
	    }

		static DownloadCallback getScreen(FriendActionListener friendactionlistener) {
			return friendactionlistener.screen;
		}
	}
