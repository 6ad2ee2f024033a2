package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

/**
 * Applies list responses by type: 251 rooms, 252 items and 253 contacts. Type 254 continues the
 * text-sending step.
 */
final class ResultDispatcher implements Callback {
        private final MessageListScreen owner;

        ResultDispatcher(MessageListScreen owner) {
            this.owner = owner;
        }

        public final void onSuccess(PacketReader reader) {
            // The alert is hidden only for the current request, so a late response to an older
            // request leaves it visible.
            if(reader.getRequestId() == MessageListScreen.getRequestId(this.owner)) {
                AppController.getAlertHandler().hideDialog();
            }

            short type = reader.getType();
            RoomListParser parser;
            int requestId;
            // Each list is applied only while the screen still shows the matching type (150, 151
            // or 155) and the request id matches. Otherwise the response is dropped.
            if(type == 251) {
                if(MessageListScreen.getCurrentType(this.owner) == 150) {
                    requestId = reader.getRequestId();
                    if(requestId == MessageListScreen.getRequestId(this.owner) && (parser = (RoomListParser)reader.getPayload()) != null) {
                        Vector rooms = parser.getRooms();
                        SessionCache.getInstance().setListD(rooms);
                        this.owner.showItems(rooms);
                    }
                }
            } else if(type == 252) {
                if(MessageListScreen.getCurrentType(this.owner) == 151) {
                    requestId = reader.getRequestId();
                    if(requestId == MessageListScreen.getRequestId(this.owner)) {
                        ItemListParser itemParser = (ItemListParser)reader.getPayload();
                        if(itemParser != null) {
                            Vector items = itemParser.getItems();
                            SessionCache.getInstance().setListC(items);
                            this.owner.showItems(items);
                        }
                    }
                }
            } else if(type == 253) {
                if(MessageListScreen.getCurrentType(this.owner) == 155) {
                    requestId = reader.getRequestId();
                    if(requestId == MessageListScreen.getRequestId(this.owner)) {
                        ContactParser contactParser = (ContactParser)reader.getPayload();
                        if(contactParser != null) {
                            // The contact list is cleared before it is replaced.
                            SessionCache.getInstance().clearListE();
                            Vector contacts = contactParser.getContacts();
                            SessionCache.getInstance().setListE(contacts);
                            this.owner.showItems(contacts);
                        }
                    }
                }
            } else if(type == 254) {
                // If the payload is missing, the text sent is empty.
                ErrorInfo info = (ErrorInfo)reader.getPayload();
                String errorText = "";
                if(info != null) {
                    errorText = info.getText();
                }

                // Type 254 clears the selected chat and last-seen time on both success and
                // failure.
                AppData.setSelectedChat(null);
                AppData.lastSeenTime = 0L;
                // If an item is selected, enables the wait dialog and sends the text. Otherwise,
                // leaves the friend flow.
                if(MessageListScreen.getSelectedItem(this.owner) != null) {
                    MessageListScreen.getWaitDialog(this.owner).setEnabled(true);
                    MessageListScreen.sendText(this.owner, MessageListScreen.getSelectedItem(this.owner), errorText);
                } else {
                    MessageListScreen.setFromFriendFlow(this.owner, false);
                }
            }

        }

        public final void onError(PacketReader reader) {
            if(reader != null && reader.getRequestId() == MessageListScreen.getRequestId(this.owner)) {
                AppController.getAlertHandler().hideDialog();
            }

            short type = reader.getType();
            int requestId;
            if(type == 251) {
                requestId = reader.getRequestId();
                if(requestId == MessageListScreen.getRequestId(this.owner) && MessageListScreen.getCurrentType(this.owner) == 150) {
                    // The error alert appears only on the first show. The list is emptied in every
                    // case.
                    if(MessageListScreen.isFirstShow(this.owner)) {
                        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), AlertType.ERROR, new SaveCancelAction(this));
                    }

                    this.owner.showItems(new Vector());
                }
            } else if(type == 252) {
                requestId = reader.getRequestId();
                if(requestId == MessageListScreen.getRequestId(this.owner) && MessageListScreen.getCurrentType(this.owner) == 151) {
                    if(MessageListScreen.isFirstShow(this.owner)) {
                        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), AlertType.ERROR, new ItemCancelAction(this));
                    }

                    this.owner.showItems(new Vector());
                }
            } else if(type == 253) {
                requestId = reader.getRequestId();
                if(requestId == MessageListScreen.getRequestId(this.owner) && MessageListScreen.getCurrentType(this.owner) == 155
                        ) {
                    SessionCache.getInstance().clearListE();
                    this.owner.showItems(new Vector());
                }
            } else if(type == 254) {
                AppData.setSelectedChat(null);
                AppData.lastSeenTime = 0L;
                // Code 12005 with a selected item still sends, using empty text. Any other failure
                // shows an alert and ends the friend flow.
                if(reader.getErrorCode() == 12005 && MessageListScreen.getSelectedItem(this.owner) != null) {
                    MessageListScreen.getWaitDialog(this.owner).setEnabled(true);
                    MessageListScreen.sendText(this.owner, MessageListScreen.getSelectedItem(this.owner), "");
                } else {
                    AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(36), AlertType.INFO, null);
                        MessageListScreen.setFromFriendFlow(this.owner, false);

                }
            }

        }

        /**
         * Lets the cancel actions reach the screen.
         */
        static MessageListScreen getOwner(ResultDispatcher dispatcher) {
            return dispatcher.owner;
        }
    }
