/*
 * Routes replies for a RoomPanel by packet type. Types 251, 252 and 253 fill the panel with a
 * room, item or member list, but only while the panel is in the matching mode (150, 151 or 155)
 * and the reply's request id equals the panel's current one. Type 254 opens or abandons entering a
 * room and checks neither mode nor id. A successful list is stored in SessionCache before it
 * reaches applyResults. A failed list request applies an empty Vector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

final class ResultDispatcher implements Callback {
        private final RoomPanel owner;

        ResultDispatcher(RoomPanel owner) {
            this.owner = owner;
        }

        public final void onSuccess(PacketReader reader) {
            // The dialog is hidden for any type, but only for the current request. After
            // ClearPendingAction or RetryAction reset the panel's id to -1, late replies no longer
            // match.
            if(reader.getRequestId() == RoomPanel.getRequestId(this.owner)) {
                AppController.getAlertHandler().hideDialog();
            }

            short type = reader.getType();
            RoomListParser parser;
            int requestId;
            if(type == 251) {
                if(RoomPanel.getMode(this.owner) == 150) {
                    requestId = reader.getRequestId();
                    // A null payload skips the update, leaving both the cache and the panel
                    // unchanged.
                    if(requestId == RoomPanel.getRequestId(this.owner) && (parser = (RoomListParser)reader.getPayload()) != null) {
                        Vector rooms = parser.getRooms();
                        SessionCache.getInstance().setListD(rooms);
                        this.owner.applyResults(rooms);
                    }
                }
            } else if(type == 252) {
                if(RoomPanel.getMode(this.owner) == 151) {
                    requestId = reader.getRequestId();
                    if(requestId == RoomPanel.getRequestId(this.owner)) {
                        RoomParser itemParser = (RoomParser)reader.getPayload();
                        if(itemParser != null) {
                            Vector items = itemParser.getItems();
                            SessionCache.getInstance().setListC(items);
                            this.owner.applyResults(items);
                        }
                    }
                }
            } else if(type == 253) {
                if(RoomPanel.getMode(this.owner) == 155) {
                    requestId = reader.getRequestId();
                    if(requestId == RoomPanel.getRequestId(this.owner)) {
                        MemberListParser contactParser = (MemberListParser)reader.getPayload();
                        if(contactParser != null) {
                            // The cached member list is cleared before the new one is stored. The
                            // room and item lists are simply replaced.
                            SessionCache.getInstance().clearListE();
                            Vector contacts = contactParser.getMembers();
                            SessionCache.getInstance().setListE(contacts);
                            this.owner.applyResults(contacts);
                        }
                    }
                }
            } else if(type == 254) {
                ErrorInfo info = (ErrorInfo)reader.getPayload();
                String errorText = "";
                if(info != null) {
                    errorText = info.getText();
                }

                // Reset before branching. These are the same two steps NoopAction.onComplete
                // performs.
                AppData.setSelectedChat(null);
                AppData.lastSeenTime = 0L;
                // With a room, enables its button and opens its chat with the text. Otherwise,
                // clears the entering flag.
                if(RoomPanel.getRoomObject(this.owner) != null) {
                    RoomPanel.getRoomView(this.owner).setEnabled(true);
                    RoomPanel.openRoomChat(this.owner, RoomPanel.getRoomObject(this.owner), errorText);
                } else {
                    RoomPanel.resetEntering(this.owner, false);
                }
            }

        }

        public final void onError(PacketReader reader) {
            if(reader != null && reader.getRequestId() == RoomPanel.getRequestId(this.owner)) {
                AppController.getAlertHandler().hideDialog();
            }

            short type = reader.getType();
            int requestId;
            if(type == 251) {
                requestId = reader.getRequestId();
                if(requestId == RoomPanel.getRequestId(this.owner) && RoomPanel.getMode(this.owner) == 150) {
                    // The error alert appears only after a reload, until closed. The list is emptied in every
                    // case.
                    if(RoomPanel.isRetryPending(this.owner)) {
                        // SaveCancelAction is given this dispatcher rather than the panel. It
                        // reaches the panel through getOwner to clear the retry flag when the
                        // alert completes.
                        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), AlertType.ERROR, new SaveCancelAction(this));
                    }

                    this.owner.applyResults(new Vector());
                }
            } else if(type == 252) {
                requestId = reader.getRequestId();
                if(requestId == RoomPanel.getRequestId(this.owner) && RoomPanel.getMode(this.owner) == 151) {
                    if(RoomPanel.isRetryPending(this.owner)) {
                        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), AlertType.ERROR, new SaveCancelAction(this));
                    }

                    this.owner.applyResults(new Vector());
                }
            } else if(type == 253) {
                requestId = reader.getRequestId();
                if(requestId == RoomPanel.getRequestId(this.owner) && RoomPanel.getMode(this.owner) == 155
                        ) {
                    // Mirrors the success path for members: the cached member list is cleared, and
                    // the panel gets an empty list.
                    SessionCache.getInstance().clearListE();
                    this.owner.applyResults(new Vector());
                }
            } else if(type == 254) {
                AppData.setSelectedChat(null);
                AppData.lastSeenTime = 0L;
                // Code 12005 with a selected item still sends, using empty text. Any other failure
                // shows an alert and clears the entering flag.
                if(reader.getErrorCode() == 12005 && RoomPanel.getRoomObject(this.owner) != null) {
                    RoomPanel.getRoomView(this.owner).setEnabled(true);
                    RoomPanel.openRoomChat(this.owner, RoomPanel.getRoomObject(this.owner), "");
                } else {
                    AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), AlertType.INFO, null);
                        RoomPanel.resetEntering(this.owner, false);

                }
            }

        }

        /**
         * Lets SaveCancelAction reach the panel from a dispatcher reference.
         */
        static RoomPanel getOwner(ResultDispatcher dispatcher) {
            return dispatcher.owner;
        }
    }
