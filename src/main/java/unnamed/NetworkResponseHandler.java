/*
 * Routes network callbacks for a login request back to the main screen that owns the command
 * listener. Each callback acts only when the response's request id equals that screen's requestId,
 * so replies to other requests are ignored. A result dismisses the dialog and passes the
 * LoginResponse to the navigator's onLogin, progress only dismisses the dialog, and an error
 * dismisses it and shows an alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class NetworkResponseHandler
	implements ResponseHandler3
{

	private final CommandListener2 owner;

	NetworkResponseHandler(CommandListener2 commandlistener2)
	{
		owner = commandlistener2;
	}

	public final void onResult(Response response)
	{
		LoginResponse loginresponse;
		loginresponse = (LoginResponse)response;
		if(loginresponse != null && CommandListener2.getOwner(owner).requestId == loginresponse.getRequestId())
		{
			MainScreen.dismissDialog(CommandListener2.getOwner(owner));
			DialogManager2.getNavigator().onLogin(loginresponse, false);
		}
	}

	public final void onProgress(Response response)
	{
		if(response != null && CommandListener2.getOwner(owner).requestId == response.getRequestId())
		{
			MainScreen.dismissDialog(CommandListener2.getOwner(owner));
		}
	}

	public final void onError(Response response)
	{
		if(response != null && CommandListener2.getOwner(owner).requestId == response.getRequestId())
		{
			MainScreen.dismissDialog(CommandListener2.getOwner(owner));
			String s;
			// Codes -606 and -607 share one message, -647 has its own, and every other code gets
			// string 94; the code's description is appended in each case.
			if(response.getErrorCode() == -606 || response.getErrorCode() == -607)
			{
				s = StringResources.getString(36);
			} else
			if(response.getErrorCode() == -647)
			{
				s = StringResources.getString(650);
			} else
			{
				s = StringResources.getString(94);
			}
			s = new StringBuffer().append(s).append(ErrorCodes.describe(response.getErrorCode())).toString();
			DialogManager2.getAlerts().showAlert(StringResources.getString(84), s, AlertType.INFO, null);
		}
	}
}
