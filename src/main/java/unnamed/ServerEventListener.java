/*
 * Server-event listener bound to the session manager. An added event with code 151 whose record
 * belongs to the current user turns notifications on, copies the record's fields into the session
 * store, saves them and reloads the search panel if there is one. Removing any event turns
 * notifications off.
 */
package unnamed;

final class ServerEventListener implements ItemListener {
    private final SessionManager owner;

    ServerEventListener(SessionManager owner) {
        this.owner = owner;
    }

    // On code 151, stores the current user's record in the session store.
    public final void onItemAdded(Response payloadWrapper) {
        switch (payloadWrapper.getCode()) {
            case 151:
                UploadRecord record = ((SyncResponse) payloadWrapper.getPayload()).getRecord();
                if (record != null && record.getId() == AppSessionStore.myUserId) {
                    AppSessionStore.isNotifyOn = true;
                    // Record fields go into differently named session values; for example, the
                    // thumb URL goes into userCountry and the status, as text, into userNickname.
                    if (record != null) {
                        AppSessionStore.userCountry = record.getThumbUrl();
                        AppSessionStore.userBirthday = record.getUrl();
                        // Gender is replaced only by a value that is non-empty and different from
                        // the stored one.
                        if (record.getLocalPath() != null && !record.getLocalPath().equals("")
                                && !record.getLocalPath().equals(AppSessionStore.userGender)) {
                            AppSessionStore.userGender = record.getLocalPath();
                        }

                        AppSessionStore.userNickname = String.valueOf(record.getStatus());
                        AppSessionStore.userStatusText = record.getMessage();
                        AppSessionStore.saveUserInfo();
                    }

                    if (SessionManager.getSearchPanel(owner) != null) {
                        SessionManager.getSearchPanel(owner).reload();
                    }
                }
            // Other codes fall through and are ignored.
            default:
        }
    }

    public final void onItemRemoved(Response payloadWrapper) {
        AppSessionStore.isNotifyOn = false;
    }
}
