package unnamed;

import javax.microedition.lcdui.AlertType;

final class FriendActionListener  implements RequestListener {

	    private final DownloadCallback screen;

	    FriendActionListener(DownloadCallback screen) {
		this.screen = screen;
	    }

	    public final void onLoaded(ApiRequest request) {

		PhotoViewScreen.hideLoading(DownloadCallback.getScreen(screen));

		if (request instanceof DeleteCommentRequest){
		    int selectedId = 0;
		    if (request.getRequestId() == PhotoViewScreen.getRequestId(DownloadCallback.getScreen(screen))){
			Object data;
			MenuItem menuItem;
			if (PhotoViewScreen.getItems(DownloadCallback.getScreen(screen)) != null) {
			    int size = PhotoViewScreen.getItems(DownloadCallback.getScreen(screen)).size();
			    for (int i = 0; i < size; i++) {
				data = PhotoViewScreen.getItems(DownloadCallback.getScreen(screen)).elementAt(i);
				if (data instanceof MenuItem) {
				    menuItem = (MenuItem) data;
				    if (menuItem.getId() == DownloadCallback.getPosition(screen)) {
					selectedId = i;
					PhotoViewScreen.getItems(DownloadCallback.getScreen(screen)).removeElementAt(i);
					break;
				    }
				}
			    }
			}

		    }
		    PhotoViewScreen.getList(DownloadCallback.getScreen(screen)).setSelectedIndex(selectedId, true);
		    AppContext.getInstance().post(new RefreshTask(this));
		}
	    }
	    public final void onError(ApiRequest request) {
	    }


	    public final void onCancel(ApiRequest request) {
		PhotoViewScreen.hideLoading(DownloadCallback.getScreen(screen));
		
		if (request instanceof DeleteCommentRequest
			&& request.getRequestId() == PhotoViewScreen.getRequestId(DownloadCallback.getScreen(screen))) {
		    int error = request.getErrorCode();

		    String defaultMessage = null;
		    if (error == -606 || error == -607) {
			defaultMessage = StringResources.get(36);
		    } else {
			defaultMessage = StringResources.get(94);
		    }

		    String message = defaultMessage.concat(FileUtil.getErrorSuffix(request.getErrorCode()));
		    AppController.getInstance().showAlert(
			    StringResources.get(84),
			    message, AlertType.ERROR, null);
		}
	    }

		static DownloadCallback getScreen(FriendActionListener friendactionlistener) {
			return friendactionlistener.screen;
		}
	}
