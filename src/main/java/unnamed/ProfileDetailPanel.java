package unnamed;

/**
 * The rows under a profile: ID, phone, birthday and gender. An empty value shows the tail of
 * string 347; an ID "t_<digits>" (a phone number) and a phone of "+0", "0" or "" are not shown.
 */
final class ProfileDetailPanel extends CropBase {
    private final UserProfileScreen screen;
    final Item focusItem = new Item();
    private final Item phoneItem = new Item();
    private final Item birthdayItem = new Item();
    private final Item genderItem = new Item();

    ProfileDetailPanel(UserProfileScreen screen) {
        super(new BoxLayout(BoxLayout.Y_AXIS));
        this.screen = screen;
        this.focusItem.setFocusable(true);
        add(this.focusItem);
        add(this.phoneItem);
        add(this.birthdayItem);
        add(this.genderItem);
    }

    final void setDetails(String id, String phone, String birthday, String gender) {
        if (!gender.trim().equals("")) {
            gender = gender.equals("0") ? "Nam" : "N\u1eef";
        }
        if (id == null || (id.startsWith("t_") && isDigits(id.substring(2)))) {
            id = "";
        }
        FriendBase friend = UserProfileScreen.getFriendRecord(this.screen);
        if (UserProfileScreen.isEmptyOrZero(this.screen, phone)
                || (friend != null && UserProfileScreen.isEmptyOrZero(this.screen, friend.getName()))) {
            phone = "";
        }
        setRow(this.focusItem, "ID: ", id, 8);
        setRow(this.phoneItem, "\u0110i\u1ec7n tho\u1ea1i: ", phone, 12);
        setRow(this.birthdayItem, "Ng\u00e0y sinh: ", birthday, 12);
        setRow(this.genderItem, "Gi\u1edbi t\u00ednh: ", gender, 4);
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return s.length() > 0;
    }

    private void setRow(Item row, String label, String text, int defaultLen) {
        if (text == null) {
            remove(row);
            return;
        }
        if (text.equals("")) {
            String none = StringResources.get(347);
            if (none.length() >= 12) {
                text = none.substring(12 - (defaultLen > 12 ? 12 : defaultLen));
            }
        }
        row.setText(label + text);
    }
}
