/*
 * Handles the outcome of privacy-setting requests for a ChatScreen2. A loaded PrivacyRequest whose
 * id matches the screen's requestId dismisses the dialog, applies the returned option to the
 * screen and shows a success alert. A cancelled PrivacyRequest dismisses the dialog and shows an
 * error alert whose callback gets both this listener and the request.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class SettingsEventListener implements RequestListener {

    private final ChatScreen2 owner;

    SettingsEventListener(ChatScreen2 scr) {
        this.owner = scr;
    }

    public final void onLoaded(ApiRequest e) {
        // Responses to an earlier or unrelated request id are ignored.
        if ((e instanceof PrivacyRequest) && e.getRequestId() == owner.requestId) {
            AppController.dismissDialog();
            PrivacyRequest event = (PrivacyRequest) e;
            owner.setOption(event.getPrivacyId(), event.getPrivacyType());
            AppController.getAlertHandler().show(StringResources.get(176), "Thay đổi cài đặt thành công.", AlertType.INFO, null);
        }
    }

    public final void onError(ApiRequest e) {
    }

    public final void onCancel(ApiRequest e) {
        String errorMsg;
        if (!(e instanceof PrivacyRequest)) {
            return;
        }
        AppController.dismissDialog();

        // Codes -606 and -607 share resource 36, -647 uses 650 and any other code uses 94; the
        // codec's description of the code is then appended.
        int code = e.getErrorCode();
        if (code == -606 || code == -607) {
            errorMsg = StringResources.get(36);
        } else if (code == -647) {
            errorMsg = StringResources.get(650);
        } else {
            errorMsg = StringResources.get(94);
        }
        errorMsg += ByteCodec.describeError(e.getErrorCode());

        DialogHost alert = AppController.getAlertHandler();
        String title = StringResources.get(84);
        FriendPickerCallback cb = new FriendPickerCallback(this, e);
        alert.show(title, errorMsg, AlertType.INFO, cb);
    }

    /**
     * Gives code outside this class access to the owning screen.
     */
    static ChatScreen2 getOwner(SettingsEventListener listener) {
        return listener.owner;
    }
}
