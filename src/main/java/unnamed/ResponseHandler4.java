/*
 * Handles the reply to a type-256 request. Every reply first hides the wait dialog. A successful
 * 256 reply shows an info alert. A failed one shows an alert built from a base message followed by
 * the error code's description.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ResponseHandler4 implements Callback {
        private final RoomPanel owner;

        ResponseHandler4(RoomPanel owner) {
            this.owner = owner;
        }

        public final void onSuccess(PacketReader reader) {
            AppController.getAlertHandler().hideDialog();
            short type = reader.getType();
            if (type == 256)
                AppController.getAlertHandler().showAlert(StringResources.get(176), StringResources.get(429), AlertType.INFO, new NullListener2(this));
        }

        public final void onError(PacketReader reader) {
            AppController.getAlertHandler().hideDialog();
            short type = reader.getType();
            if (type == 256) {
                String message;
                // Error -606 picks string 36 as the base message, and any other code picks string
                // 94.
                if (reader.getErrorCode() == -606) {
                    message = StringResources.get(36);
                } else {
                    message = StringResources.get(94);
                }
                message = new StringBuffer().append(message).append(ByteCodec.describeError(reader.getErrorCode())).toString();
                AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.INFO, null);
            }
        }
    }
