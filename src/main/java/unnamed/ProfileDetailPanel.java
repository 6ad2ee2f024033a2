package unnamed;

final class ProfileDetailPanel extends CropBase
{
    private boolean showIds;
    final Item focusItem;
    private Item phoneField;
    private Item birthdayField;
    Item genderField;
    private final UserProfileScreen friendScreen;
    
    public ProfileDetailPanel(final UserProfileScreen friendScreen) {
        this.friendScreen = friendScreen;
        this.showIds = false;
        if (AppData.offlineMode) {
            this.showIds = true;
        }
        this.setLayout(new BoxLayout(2));
        this.focusItem = new Item("ID: ");
        this.focusItem.setFocusable(true);
        this.addComponent(this.focusItem);
        this.phoneField = new Item("\u0110i\u1ec7n tho\u1ea1i: ");
        this.addComponent(this.phoneField);
        this.birthdayField = new Item("Ng\u00e0y sinh: ");
        this.genderField = new Item("Gi\u1edbi tinh: ");
        this.addComponent(this.birthdayField);
        this.addComponent(this.genderField);
    }
    
    public final void setDetails(final String id, String phone, final String birthday, String gender) {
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
            else if (!isDigits(id.substring(2))) {
                shownId = id;
            }
            else {
                shownId = "";
            }
        }
        else {
            shownId = "";
        }
        this.setField(this.focusItem, "ID: ", shownId, 8);
        if (UserProfileScreen.isEmptyOrZero(this.friendScreen, phone)) {
            phone = "";
        }
        else if (UserProfileScreen.isEmptyOrZero(this.friendScreen, UserProfileScreen.getFriendRecord(this.friendScreen).getName())) {
            phone = "";
        }
        this.setField(this.phoneField, "\u0110i\u1ec7n tho\u1ea1i: ", phone, 12);
        this.setField(this.birthdayField, "Ng\u00e0y sinh: ", birthday, 12);
        this.setField(this.genderField, "Gi\u1edbi t\u00ednh: ", gender, 4);
    }
    
    private void setField(final Item field, final String label, final String text, final int defaultLen) {
        if (field == null) {
            return;
        }
        if (text == null) {
            this.removeComponent(field);
            return;
        }
        String substring = text;
        if (substring.equals("")) {
            final String string = StringResources.get(347);
            if (string.length() >= 12) {
                substring = string.substring(12 - ((defaultLen > 12) ? 12 : defaultLen));
            }
        }
        field.setText(label + substring);
    }

    /** A phone-number id is "t_" and digits only. */
    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return s.length() > 0;
    }
}
