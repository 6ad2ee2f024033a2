/*
 * Listens for address-book callbacks and reports failures to the user. onUpdated and onRemoved
 * both show the same error alert, titled with string resource 84, while onAdded shows nothing.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class AddressBookErrorListener
    implements Callback3
{

    /**
     * Takes no action, so an added request never raises an alert.
     */
    public final void onAdded(BaseRequest baseRequest)
    {

    }

    public final void onUpdated(BaseRequest baseRequest)
    {
        AppController.getAlertHandler().showAlert(StringResources.get(84), "Kh\u00F4ng th\u1EC3 m\u1EDF danh b\u1EA1.", AlertType.ERROR, null);
    }

    public final void onRemoved(BaseRequest baseRequest)
    {
        AppController.getAlertHandler().showAlert(StringResources.get(84), "Kh\u00F4ng th\u1EC3 m\u1EDF danh b\u1EA1.", AlertType.ERROR, null);
    }

    /**
     * The context argument is not stored, and the listener keeps no state.
     */
    AddressBookErrorListener(Object context)
    {
    }
}
