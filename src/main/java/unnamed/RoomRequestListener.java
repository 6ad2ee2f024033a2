package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Replies to the room list's packets. 251 (categories, level 150), 252 (rooms of a category, 151)
 * and 253 (members of a room, 155) are shown only when they answer the list's current request and
 * the list still shows that level; the rows are also kept in SessionCache. 254 (room entered)
 * opens the room's chat; 256 (idle nick removed) is reported in an alert. A failed list shows an
 * error alert and an empty list.
 */
final class RoomRequestListener implements Callback {
    private final RoomPanel panel;

    RoomRequestListener(RoomPanel panel) {
        this.panel = panel;
    }

    public final void onSuccess(PacketReader reader) {
        if (reader.getRequestId() == RoomPanel.getRequestId(this.panel)) {
            AppController.getAlertHandler().hideDialog();
        }
        short type = reader.getType();
        if (type == 251 || type == 252 || type == 253) {
            if (reader.getRequestId() != RoomPanel.getRequestId(this.panel)) {
                return;
            }
            int mode = RoomPanel.getMode(this.panel);
            Vector rows;
            if (type == 251 && mode == 150) {
                rows = ((RoomListParser) reader.getPayload()).getRooms();
                SessionCache.getInstance().setListD(rows);
            } else if (type == 252 && mode == 151) {
                rows = ((RoomParser) reader.getPayload()).getItems();
                SessionCache.getInstance().setListC(rows);
            } else if (type == 253 && mode == 155) {
                rows = ((MemberListParser) reader.getPayload()).getMembers();
                SessionCache.getInstance().setListE(rows);
            } else {
                return;
            }
            RoomPanel.resetRetryPending(this.panel, false);
            this.panel.applyResults(rows);
        } else if (type == 254) {
            RoomPanel.resetEntering(this.panel, false);
            AppController.getAlertHandler().hideDialog();
            RoomPanel.openRoomChat(this.panel, RoomPanel.getRoomObject(this.panel), null);
        } else if (type == 256) {
            AppController.getAlertHandler().hideDialog();
            AppController.getAlertHandler().showAlert(StringResources.get(176), StringResources.get(429), AlertType.INFO, null);
        }
    }

    public final void onError(PacketReader reader) {
        if (reader.getRequestId() == RoomPanel.getRequestId(this.panel)) {
            AppController.getAlertHandler().hideDialog();
        }
        short type = reader.getType();
        if (type == 251 || type == 252 || type == 253) {
            int mode = RoomPanel.getMode(this.panel);
            if (reader.getRequestId() != RoomPanel.getRequestId(this.panel)
                    || (type == 251 ? mode != 150 : type == 252 ? mode != 151 : mode != 155)) {
                return;
            }
            RoomPanel.resetRetryPending(this.panel, false);
            showError(reader.getErrorCode());
            this.panel.applyResults(new Vector());
        } else if (type == 254) {
            RoomPanel.resetEntering(this.panel, false);
            AppController.getAlertHandler().hideDialog();
            showError(reader.getErrorCode());
        } else if (type == 256) {
            AppController.getAlertHandler().hideDialog();
            showError(reader.getErrorCode());
        }
    }

    /**
     * Text 36 for a lost connection (-606), else 94, followed by the code's description.
     */
    private static void showError(int code) {
        String message = new StringBuffer().append(StringResources.get(code == -606 ? 36 : 94)).append(ByteCodec.describeError(code)).toString();
        AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.INFO, null);
    }
}
