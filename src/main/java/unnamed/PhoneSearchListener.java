package unnamed;

/**
 * The "add by phone" button of the friend suggestions (FriendListScreen3): opens the search for a
 * friend by phone number; going back from it returns to the suggestions.
 */
final class PhoneSearchListener implements ActionListener2 {
    private final FriendListScreen3 screen;

    PhoneSearchListener(FriendListScreen3 screen) {
        this.screen = screen;
    }

    public final void actionPerformed(UiEvent event) {
        this.screen.openPhoneSearch();
    }
}
