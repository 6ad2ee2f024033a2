/*
 * Handles the owner's update-info request: loads and cancels act only when the request id matches
 * the owner's current requestId, so replies to older requests are ignored, while any error closes
 * the dialog.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ResponseHandler5 implements RequestListener {

    private final GameCommandListener owner;
    
    ResponseHandler5(final GameCommandListener commandListener) {
		this.owner = commandListener;
	}
	
    public final void onLoaded(final ApiRequest request) {
		final UpdateInfoRequest updateRequest = (UpdateInfoRequest) request;
		// A request that is not an UpdateInfoRequest fails this cast; a null one passes and is
		// skipped.
		if (updateRequest != null && GameCommandListener.getOwner(this.owner).requestId == updateRequest.getRequestId()) {
			HomeScreen.dismissDialog(GameCommandListener.getOwner(this.owner));
			AppController.getInstance().handleLinkRequest(updateRequest, false);
		}
	}

    public final void onError(final ApiRequest request) {
    	HomeScreen.dismissDialog(GameCommandListener.getOwner(this.owner));
	}

    public final void onCancel(final ApiRequest request) {
		if (request != null && GameCommandListener.getOwner(this.owner).requestId == request.getRequestId()) {
			HomeScreen.dismissDialog(GameCommandListener.getOwner(this.owner));
			final int errorCode = request.getErrorCode();
			// A true result means showErrorAlert dealt with the code; otherwise a generic alert
			// shows string 94 followed by the error's description.
			if (AppController.showErrorAlert(errorCode)) {
				return;
			}
			String message = StringResources.get(94);
			message = new StringBuffer().append(message).append(ByteCodec.describeError(request.getErrorCode())).toString();
			AppController.getAlertHandler().show(StringResources.get(84), message, AlertType.INFO, null);
		}
	}
}
