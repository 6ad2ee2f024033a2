package unnamed;

final class ContactInfoForm extends BorderPanel
{
    private boolean showIds;
    private Field idField;
    private Field phoneField;
    private Field birthdayField;
    Field genderField;
    private final FriendScreen2 friendScreen;
    
    public ContactInfoForm(final FriendScreen2 friendScreen) {
        this.friendScreen = friendScreen;
        this.showIds = false;
        if (AppSessionStore.chatLoaded) {
            this.showIds = true;
        }
        this.setLayout(new BoxLayout(2));
        this.idField = new Field(IconRegistry.chatBubbleLeft, "ID: ", this.showIds);
        this.addComponent(this.idField);
        this.phoneField = new Field(IconRegistry.chatBubbleLeft, "\u0110i\u1ec7n tho\u1ea1i: ", this.showIds);
        this.addComponent(this.phoneField);
        this.birthdayField = new Field(IconRegistry.chatBubbleLeft, "Ng\u00e0y sinh: ", this.showIds);
        this.genderField = new Field(IconRegistry.chatBubbleLeft, "Gi\u1edbi tinh: ", this.showIds);
        this.addComponent(this.birthdayField);
        this.addComponent(this.genderField);
    }
    
    public final void setInfo(final String id, String phone, final String birthday, String gender) {
        if (!gender.trim().equals("")) {
            if (gender.equals("0")) {
                gender = "Nam";
            }
            else {
                gender = "N\u1eef";
            }
        }
        // ids of the form "t_<number>" that are phone numbers are not shown
        String shownId;
        if (id != null && !id.equals("")) {
            if (!id.startsWith("t_")) {
                shownId = id;
            }
            else if (!ErrorText.isPhoneNumber("+" + id.substring(2))) {
                shownId = id;
            }
            else {
                shownId = "";
            }
        }
        else {
            shownId = "";
        }
        this.setField(this.idField, "ID: ", shownId, 8);
        if (FriendScreen2.isZeroValue(this.friendScreen, phone)) {
            phone = "";
        }
        else if (FriendScreen2.isZeroValue(this.friendScreen, FriendScreen2.getFriend(this.friendScreen).getName())) {
            phone = "";
        }
        this.setField(this.phoneField, "\u0110i\u1ec7n tho\u1ea1i: ", phone, 12);
        this.setField(this.birthdayField, "Ng\u00e0y sinh: ", birthday, 12);
        this.setField(this.genderField, "Gi\u1edbi t\u00ednh: ", gender, 4);
    }
    
    private void setField(final Field field, final String label, final String text, final int defaultLen) {
        if (field == null) {
            return;
        }
        if (text == null) {
            this.removeComponent(field);
            return;
        }
        String substring = text;
        if (substring.equals("")) {
            final String string = StringTable.getString(347);
            if (string.length() >= 12) {
                substring = string.substring(12 - ((defaultLen > 12) ? 12 : defaultLen));
            }
        }
        field.setText(label + substring);
    }
}
