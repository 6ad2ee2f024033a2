package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

import java.util.Vector;

/**
 * Listener of the two-choice popup GreetingsScreen (mode 166) opens for a picked greeting: the
 * first choice lists the friends to send it to (the screen in mode 167, keeping the greeting and
 * the tab), the second hands its text to the phone's message editor to send it by SMS.
 */
final class PopupChoiceListener implements PopupListListener {
    private final GreetingsScreen screen;
    private final PopupList popup;
    private final PopupListItem friendsItem;
    private final LabelItem greeting;
    private final PopupListItem smsItem;

    PopupChoiceListener(GreetingsScreen screen, PopupList popup, PopupListItem friendsItem, LabelItem greeting, PopupListItem smsItem) {
        this.screen = screen;
        this.popup = popup;
        this.friendsItem = friendsItem;
        this.greeting = greeting;
        this.smsItem = smsItem;
    }

    public final void itemSelected(PopupList list, PopupListItem item) {
        this.popup.setVisible(false);
        if (item == this.friendsItem) {
            ConfigStore args = new ConfigStore();
            args.setState(167);
            args.put("greetingsItemSelected", this.greeting);
            args.put("tabState", new Integer(this.screen.tabState));
            this.screen.pendingRequestId = -1;
            new GreetingsScreen(args).show();
        } else if (item == this.smsItem) {
            new SmsComposerRequest(new Vector(), this.greeting.getText(), null).start();
        }
    }

    public final void listDismissed(PopupList list) {
        this.popup.setVisible(false);
    }
}
