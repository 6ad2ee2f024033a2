/*
 * Shows a phone field and a message field, prefilled from the bundle's "phone" and "content"
 * entries. The menu holds send, cancel and blank commands. onCommand handles the commands: cancel
 * goes back through the session manager, and send passes both field texts to an SmsSender whose
 * result goes to an SmsResultListener. Each time the screen is shown, onShow posts an
 * SmsScreenTask to the session.
 */
package unnamed;

import java.util.Vector;

public final class SendSmsScreen extends BaseScreen implements CommandListener2 {
    /**
     * Command ids: -110 sends and -104 cancels. -109 has an empty label, and onCommand ignores it.
     */
    private ActionButton sendButton = new ActionButton("Gửi", -110);
    private ActionButton cancelButton = new ActionButton(StringTable.getString(28), -104);
    private ActionButton emptyButton = new ActionButton("", -109);

    private EditText phoneField;

    private EditText contentField;

    private String phone = "";

    private String content = "";

    public SendSmsScreen(Bundle bundle) {
        super("Gửi SMS");

        Session.getInstance().trackScreen("Gửi SMS");

        Vector commands = new Vector();
        commands.addElement(this.sendButton);
        commands.addElement(this.cancelButton);
        commands.addElement(this.emptyButton);

        // Turns the soft menu off through a static Layout setting before this screen installs its
        // own commands.
        Layout.setSoftMenuEnabled(false);
        this.getMenuBar().setCommands(commands);

        setLayout(new BoxLayout(2));
        setScrollEnabled(true);
        setFocusScrolling(true);
        setCyclicFocus(false);

        if (bundle != null) {
            // A null bundle or a missing key leaves the field empty. Any other value is turned
            // into text with toString.
            phone = bundle.get("phone") != null ? bundle.get("phone").toString() : "";
            content = bundle.get("content") != null ? bundle.get("content").toString() : "";
        }

        new BorderPanel(new BoxLayout(2));
        TextLabel phoneLabel = new TextLabel("Số điện thoại:");
        phoneLabel.getStyle().setFont(IconRegistry.chatBubbleLeft);
        phoneLabel.getStyle().setFgColor(0x333333);
        // Both edit fields are the screen width minus 30 pixels wide.
        this.phoneField = new EditText(this.phone, AppSessionStore.screenWidth - 30, 2);
        this.phoneField.setTextColor(0xFFFFFF);
        this.phoneField.setBorderColor(0xC6C6C6);
        this.phoneField.getStyle().setPadding(4, 5, 4, 5);
        addComponent(phoneLabel);
        addComponent(this.phoneField);

        new BorderPanel(new BoxLayout(2));
        TextLabel contentLabel = new TextLabel("Tin nhắn:");
        contentLabel.getStyle().setFont(IconRegistry.chatBubbleLeft);
        contentLabel.getStyle().setFgColor(0x333333);
        this.contentField = new EditText(this.content, AppSessionStore.screenWidth - 30, -1);
        this.contentField.setTextColor(0xFFFFFF);
        this.contentField.setBorderColor(0xC6C6C6);
        this.contentField.getStyle().setPadding(4, 5, 4, 5);
        addComponent(contentLabel);
        addComponent(this.contentField);

        addCommandListener((CommandListener2) this);
        getStyle().setBgColor(0xE4E4E4);
    }

    @Override
    protected final void onShow() {
        super.onShow();
        Session.getInstance().post(new SmsScreenTask(this));
    }

    public final void onCommand(CommandEvent event) {
        // Cancel matches by id -104 or by the cancel label's text. A command with that label but
        // another id also goes back.
        if (event.getCommand().getId() != -104 && !event.getCommand().getLabel().equals(this.cancelButton.getLabel())) {
            if (event.getCommand().getId() == -110) {
                SmsSender dialog = new SmsSender();
                dialog.setListener(new SmsResultListener(this));
                // Texts are read when send is pressed, so the user's edits to the prefilled values
                // are what gets sent.
                dialog.send(this.phoneField.getText(), this.contentField.getText());
            }
        } else {
            SessionManager.getInstance().dispatchBack();
        }
    }
}
