/*
 * Handles replies to a request sent from a SearchScreen. Every response dismisses open dialogs and
 * refreshes the screen's state. For command 0x00DE it compares the friends and groups sets in the
 * payload: equal sizes give one fixed message, and otherwise the names of the returned friend ids
 * are listed while the contact list is updated according to its mode. Errors are shown only when
 * their sequence matches the state's current id. A 0x00DE reply or a matching error clears
 * requestPending; other responses leave it set.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ResponseHandler implements NavigationListener {

    private final SearchScreen screen;

    ResponseHandler(SearchScreen screen) {
        this.screen = screen;
    }

    public final void onResponse(PacketReader response) {
        short cmdId = response.getCode();
        DialogManager2.getDialogs().dismissAll();
        ContactsUtil.refresh(SearchScreen.getState(screen));
        switch (cmdId) {
            case 0x00DE: {
                FriendsResponse payload = (FriendsResponse) response.getPayload();
                SlotSet reasonId = payload.getFriends();
                SlotSet nick = payload.getGroups();
                if (reasonId != null && nick != null) {
                    // When the sizes differ and the state has no contact list, nothing is shown,
                    // but requestPending is still cleared below.
                    if (reasonId.size() == nick.size()) {
                        DialogManager2.getDialogs().showDialog(StringResources.getString(176),
                                StringResources.getString(506),
                                AlertType.INFO,
                                new PromptActionListener(this));
                    } else if (ContactsUtil.get(SearchScreen.getState(screen)) != null) {
                        StringBuffer buffer = new StringBuffer();
                        Iterator iterator = reasonId.iterator();
                        long id;

                        while (iterator.hasNext()) {
                            id = iterator.next();
                            // The inner loop stops at the first contact with the id; an id with no
                            // match adds nothing. Mode 2 adds the contact, mode 1 removes it, and
                            // other modes only list the name.
                            for (int i = 0, size = SearchScreen.getFriends(screen).size(); i < size; i++) {
                                ContactInfo peer = (ContactInfo) SearchScreen.getFriends(screen).elementAt(i);
                                if (peer.getId() == id) {
                                    buffer.append(peer.getName());
                                    buffer.append(", ");
                                    if (ContactsUtil.get(SearchScreen.getState(screen)).getMode() == 2) {
                                        ContactsUtil.get(SearchScreen.getState(screen)).add(peer);
                                    } else if (ContactsUtil.get(SearchScreen.getState(screen)).getMode() == 1) {
                                        ContactsUtil.get(SearchScreen.getState(screen)).remove(peer);
                                    }
                                    break;
                                }
                            }
                        }

                        // trim drops the final space of each ", " and the trailing comma is then
                        // cut, e.g. "Ann, Bob, " becomes "Ann, Bob". The length check keeps an
                        // empty buffer from reaching charAt.
                        String reason = buffer.toString().trim();
                        if (reason.length() > 0 && reason.charAt(reason.length() - 1) == ',') {
                            reason = reason.substring(0, reason.length() - 1);
                        }

                        DialogManager2.getDialogs().showDialog(StringResources.getString(176),
                                StringResources.getString(507) + reason + StringResources.getString(508),
                                AlertType.INFO,
                                new DismissListener2(this));
                    }

                    SearchScreen.getState(screen).requestPending = false;
                } else {
                    // A null friends or groups set shows an error and redraws the screen.
                    ContactsUtil.showError(StringResources.getString(84),
                            StringResources.getString(506));

                    ContactsUtil.screenOf(SearchScreen.getState(screen)).update();

                    SearchScreen.getState(screen).requestPending = false;
                }
                break;
            }

        }
    }

    public final void onError(PacketReader error) {
        ContactsUtil.refresh(SearchScreen.getState(screen));
        int errCode = error.getErrorCode();
        long msgSeqId = error.getSequence();
        // Replies for any other sequence are ignored after the refresh above.
        if (ContactsUtil.currentId(SearchScreen.getState(screen)) != msgSeqId) {
            return;
        }

        String reason = StringResources.getString(94);
        // Known codes choose a specific text, and the ErrorCodes message is appended in every
        // case; e.g. 17013 gives string 510 followed by that code's message.
        if (errCode == 17016) {
            reason = StringResources.getString(509);
        } else if (errCode == 17013) {
            reason = StringResources.getString(510);
        } else if (errCode == -17001 || errCode == -340) {
            reason = StringResources.getString(614);
        } else if (errCode == 17014) {
            reason = StringResources.getString(616);
        } else if (errCode == 17018) {
            reason = StringResources.getString(617);
        }

        String message = reason + ErrorCodes.getMessage(errCode);
        DialogManager2.getDialogs().showDialog(StringResources.getString(84), message, AlertType.INFO, null);
        SearchScreen.getState(screen).requestPending = false;
        ContactsUtil.screenOf(SearchScreen.getState(screen)).update();
    }

    static SearchScreen getScreen(ResponseHandler handler) {
        return handler.screen;
    }
}
