package unnamed;

public final class PhotoPostDialog extends Screen2
  implements CommandListener2, StatusListener2
{
  private Image2 photo;
  ActionCallback callback;
  private String caption = "Bạn muốn đăng ảnh này?";
  private String title = "Đăng ảnh";

  private boolean firstDraw = true;

  private int dialogWidth = AppSessionStore.screenWidth - 10;

  public PhotoPostDialog(String src)
  {
    setLayout(new BorderLayout());

    // A placeholder icon is shown until the image at src is fetched; onResult then replaces it.
    this.photo = IconRegistry.loadIcon("128").resize(65, 65);

    java.util.Vector items = new java.util.Vector();
    items.addElement(new ActionButton("Hủy bỏ", -101));
    items.addElement(new ActionButton("Đồng ý", -100));
    getMenu().setItems(items);

    setCommandListener(this);
    getItemList().setFocusIndex(0);

    ImageLoader.getInstance().fetchImage(src, -1, 100, "", this);
  }

  public final void onSubmit()
  {
    Session.getInstance().execute(new OpenPostAction(this));
  }

  public final void onMenuItemSelected(CommandEvent e)
  {
    if (e.getCommand() != null) {
      if (e.getCommand().getId() == -100) {
        Session.getInstance().execute(new AgreeAction(this));
      }
      if (e.getCommand().getId() == -101) {
        Session.getInstance().execute(new CancelAction(this));
      }
      // A refresh is queued after every command, including ids other than -100 and -101.
      Session.getInstance().execute(new RefreshAction(this));
    }
  }

  public final void paint(Graphics2 g) {
    // The translucent background is filled only on the first paint; the alpha comes from the top 8
    // bits of backgroundColor.
    if (this.firstDraw) {
      this.firstDraw = false;
      g.setColor(this.backgroundColor);
      g.fillBackground(0, 0, getWidth(), getHeight(), (byte)((int)(this.backgroundColor >>> 24L)));
    }

    super.paint(g);

    int dialogPadding = 10;
    int titleHeight = 35;

    int ITEM_HEIGHT = 65;

    int dialogHeight = 0;
    // Height is the title font line, the 65 px photo, the caption font line and padding. For
    // example, font heights 15 and 12 give 15+10+65+10+12+10+10 = 132.
    dialogHeight += IconRegistry.chatBubbleSmall.getHeight() + dialogPadding;

    dialogHeight += ITEM_HEIGHT + dialogPadding;
    dialogHeight += IconRegistry.chatBubbleLeft.getHeight() + dialogPadding;

    dialogHeight += dialogPadding;

    int rectWidth = this.dialogWidth;
    int rectHeight = dialogHeight;

    int rectX = (getWidth() - rectWidth) / 2;
    int rectY;
    // Once chat is loaded the dialog sits at one sixth of the screen height; otherwise it sits
    // just above the bottom bar.
    if (AppSessionStore.chatLoaded) {
      rectY = AppSessionStore.screenHeight / 6;
    }
    else
    {
      rectY = AppSessionStore.screenHeight - Layout.bottomBarHeight - rectHeight - dialogPadding;
    }

    g.setColor(15000804);
    g.fillRoundRect(rectX, rectY, rectWidth, rectHeight, 20, 20);

    String title = this.title;
    g.setColor(4282216);
    g.fillRoundRect(rectX, rectY, rectWidth, titleHeight, 20, 20);
    g.setColor(4282216);
    // Squares off the bottom corners of the rounded title bar over its last 8 pixels.
    g.fillRect(rectX, rectY + titleHeight - 8, rectWidth, 8);

    g.setColor(16777215);
    g.setFont(IconRegistry.chatBubbleSmall);
    g.drawString(title, rectX + (rectWidth - g.getFont().stringWidth(title)) / 2, rectY + (titleHeight - g.getFont().getHeight()) / 2);

    // The caption, photo and border are drawn only when a photo exists.
    if (this.photo != null) {
      g.setFont(IconRegistry.chatBubbleLeft);
      String content = this.caption;

      g.setColor(3355443);

      g.drawString(content, rectX + (rectWidth - g.getFont().stringWidth(content)) / 2, rectY + titleHeight + 5);

      g.drawImage(this.photo, rectX + (rectWidth - this.photo.getWidth()) / 2, rectY + titleHeight + 15 + g.getFont().getHeight());

      g.setColor(11711154);
      g.drawRoundRect(rectX, rectY, rectWidth, rectHeight, 20, 20);
    }
  }

  public final void onResult(String title, Image2 image)
  {
    if (image != null) {
      this.photo = image.resize(65, 65);
      refresh();
    }
  }

  public final void onError(String title)
  {
  }

  public final void setCallback(ActionCallback callback) {
    this.callback = callback;
  }

  public final void setCaption(String caption) { this.caption = caption; }

  public final void setTitle(String title) {
    this.title = title;
  }
}
