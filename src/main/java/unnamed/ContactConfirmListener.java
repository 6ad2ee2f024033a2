package unnamed;

/**
 * Answer to the search screen's invite question: confirming has the server send the invite SMS
 * for free while free invites are left, otherwise (and on the other button) the SMS screen opens
 * with the invite text for the number.
 */
final class ContactConfirmListener implements StepListener {
    private final SearchScreen owner;
    private final String phone;
    private final String content;

    ContactConfirmListener(SearchScreen owner, String phone, String content) {
        this.owner = owner;
        this.phone = phone;
        this.content = content;
    }

    public final void onProgress(int step) {
        if (AppData.maxRetries > 0) {
            SearchScreen.sendInvite(this.owner, this.phone);
        } else {
            SearchScreen.sendSms(this.owner, this.content, this.phone);
        }
    }

    public final void onComplete(int step) {
        SearchScreen.sendSms(this.owner, this.content, this.phone);
    }
}
