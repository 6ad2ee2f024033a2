package unnamed;

import java.util.Vector;

/**
 * Form for composing an SMS, with phone and message input fields prefilled from the config's
 * "phone" and "content" entries. Send (-110) routes the SMS outcome to an AlertNotifier for this
 * screen, then sends both fields' current text. Back dispatches pending work through the
 * controller. Hiding the screen posts a refresh event.
 */
public final class SmsScreen extends EditorHost implements ActionListener2 {
   private MenuEntry sendCommand;
   private MenuEntry backCommand;
   private MenuEntry menuCommand;
   private InputField phoneField;
   private InputField contentField;
   private String phone;
   private String content;

   public SmsScreen(ConfigStore config) {
      super("G\u1eedi SMS");
      this.sendCommand = new MenuEntry("G\u1eedi", -110);
      this.backCommand = new MenuEntry(StringResources.get(26), -104);
      this.menuCommand = new MenuEntry("", -109);
      this.phone = "";
      this.content = "";
      AppContext.getInstance().setCurrentScreen("G\u1eedi SMS");
      Vector commands;
      (commands = new Vector()).addElement(this.sendCommand);
      commands.addElement(this.backCommand);
      commands.addElement(this.menuCommand);
      KeyUtil.setSoftKeysVisible(false);
      this.getCommandBar().setCommands(commands);
      this.setLayout(new BorderLayout());
      this.setScrollable(true);
      this.setTitleVisible(true);
      this.setTransparent(false);
      if(config != null) {
         // A missing key gives an empty string; toString lets non-string values through.
         this.phone = config.get("phone") != null?config.get("phone").toString():"";
         this.content = config.get("content") != null?config.get("content").toString():"";
      }

      CropBase phoneRow = new CropBase(new BoxLayout(BoxLayout.Y_AXIS));
      Item phoneLabel;
      (phoneLabel = new Item("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i:")).getStyle().setFont(Resources.textFont);
      phoneLabel.getStyle().setForegroundColor(3355443);
      // Both fields are 30 px narrower than the display and share the same fill, border and
      // padding settings.
      this.phoneField = new InputField(this.phone, AppData.displayWidth - 30, 2);
      this.phoneField.setFillColor(16777215);
      this.phoneField.setBorderColor(13027014);
      this.phoneField.getStyle().setPadding(4, 5, 4, 5);
      phoneRow.add(phoneLabel);
      phoneRow.add(this.phoneField);
      this.add((Object)"North", (Component)phoneRow);
      CropBase messageRow = new CropBase(new BoxLayout(BoxLayout.Y_AXIS));
      Item messageLabel;
      (messageLabel = new Item("Tin nh\u1eafn:")).getStyle().setFont(Resources.textFont);
      messageLabel.getStyle().setForegroundColor(3355443);
      this.contentField = new InputField(this.content, AppData.displayWidth - 30, -1);
      this.contentField.setFillColor(16777215);
      this.contentField.setBorderColor(13027014);
      this.contentField.getStyle().setPadding(4, 5, 4, 5);
      messageRow.add(messageLabel);
      messageRow.add(this.contentField);
      this.add((Object)"Center", (Component)messageRow);
      this.setActionListener((ActionListener2)this);
      this.getStyle().setBackgroundColor(15000804);
   }

   protected final void onHide() {
      super.onHide();
      AppController.postRefreshEvent();
   }

   public final void actionPerformed(UiEvent event) {
      // Back is matched by id -104 or by a label equal to the back command's label. Any other item
      // except -110, such as the -109 entry, does nothing.
      if(event.getItem().getId() != -104 && !event.getItem().getLabel().equals(this.backCommand.getLabel())) {
         if(event.getItem().getId() == -110) {
            // The SMS listener is switched to this screen's notifier before sending, so the SMS
            // outcome is reported here. The fields' edited text is sent.
            AppController.getInstance().setSmsListener(new AlertNotifier(this));
            AppController.getInstance().sendToRecipients(this.phoneField.getText(), this.contentField.getText());
         }

         return;
      }

      AppController.getInstance().dispatchPending();
   }
}
