/*
 * Transfer callback for settings requests from the contact list form. When a SettingsRequest whose
 * id matches the form's pending id reaches onStart, it dismisses the dialog, applies the key and
 * value to the form and shows a success alert. When any SettingsRequest fails, it shows an error
 * alert built from the error code.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class SettingsResultListener implements TransferCallback {
    private final ContactListForm owner;

    SettingsResultListener(ContactListForm outer) {
        owner = outer;
    }

    // Applies the new setting once the matching request completes.
    public final void onStart(Controllable controllable) {
        // Requests with any other id are ignored here, even when they are settings requests.
        if (controllable instanceof SettingsRequest && controllable.getRequestId() == owner.pendingRequestId) {
            SessionManager.dismissDialog();
            SettingsRequest settings = (SettingsRequest)controllable;
            owner.applySetting(settings.getKey(), settings.getValue());
            SessionManager.getDialogHandler()
                    .showTyped(StringTable.getString(180),
                            "Thay đổi cài đặt thành công.", AlertType.INFO, null);
        }
    }

    public final void onSuccess(Controllable controllable) {
    }

    // Displays an error when the settings request fails.
    public final void onFailure(Controllable controllable) {
        if (controllable instanceof SettingsRequest) {
            SessionManager.dismissDialog();
            String resultMessage;
            // -647 picks string 470; -606 and every other code pick string 38.
            switch (controllable.getErrorCode()) {
                case -647:
                    resultMessage = StringTable.getString(470);
                    break;
                case -606:
                default:
                    resultMessage = StringTable.getString(38);
                    break;
            }
            // The description of the code is appended to the chosen message.
            resultMessage = new StringBuffer().append(resultMessage).append(ErrorText.describe(controllable.getErrorCode())).toString();
            SessionManager.getDialogHandler()
                    .showTyped(StringTable.getString(86),
                            resultMessage, AlertType.INFO, new ActionCallback2(this, controllable));
        }
    }

    static ContactListForm getOwner(SettingsResultListener listener) {
        return listener.owner;
    }
}
