/*
 * Builds a screen whose center is a cyclic, selectable list of labeled icon entries, each tagged
 * with a command number, with a soft-key bar underneath. Choosing an entry reaches onAction
 * through the list's select handler. onAction reads the entry's number, runs SessionCleaner.clean
 * on the arguments and asks App to open the matching screen. Soft-key codes arrive in onUpdate and
 * are routed to App in the same way. Opening and closing the screen post start and stop update
 * commands to Engine, and the mode passed in the constructor arguments is kept for getMode.
 */
package unnamed;

import java.util.Vector;

public final class ActionPanel extends BaseScreen
  implements ProgressCallback, FeedListener
{
  /**
   * Command numbers that onAction compares against the number stored in each list entry, so every
   * value must stay distinct and must not equal -100, which onAction handles as back.
   */
  private int firstCommand = 1;
  private int removeAllCommand = 2;
  private int stopCommand = 3;
  private int copyCommand = 4;
  private int deleteCommand = 6;
  private int renameCommand = 8;
  private int moveCommand = 9;
  private int listCommand = 10;
  int secondaryCommand = 11;
  int tertiaryCommand = 12;
  private int friendCommand = 13;
  private SoftKeyBar toolbar;
  FeedListView table;
  /**
   * Stays -1 unless the constructor received arguments.
   */
  private int mode = -1;
  private boolean firstShow = true;
  Bitmap selection = null;

  /**
   * Builds the list entries in display order: each Attachment gets a label, an icon and one of the
   * command numbers above, which is how onAction later tells the entries apart.
   */
  public ActionPanel(ScreenArguments args)
  {
    new MenuCommand(" ", this.firstCommand);
    new MenuCommand(" ", this.removeAllCommand);
    new MenuCommand(" ", this.stopCommand);
    new MenuCommand(" ", this.copyCommand);
    new CommandItem(StringResources.get(97), -100);
    new CommandItem("");

    if (args != null)
      this.mode = args.getMode();
    setLayout(new ContentPanel());

    Vector items = new Vector();

    items.addElement(new Attachment(StringResources.get(475), 
    	Icons.getIcon("171"), this.tertiaryCommand));

    items.addElement(new Attachment(StringResources.get(441), 
    	Icons.getIcon("144"), this.secondaryCommand));

    Attachment copyAttachment = new Attachment(StringResources.get(4), 
    	Icons.getIcon("120"), this.copyCommand);
    items.addElement(copyAttachment);

    Attachment newAttachment = new Attachment(StringResources.get(135), 
    	Icons.getIcon("121"), this.firstCommand);
    items.addElement(newAttachment);

    Attachment stopAttachment = new Attachment(StringResources.get(102), 
      Icons.getIcon("122"), this.stopCommand);
    items.addElement(stopAttachment);

    Attachment renameAttachment = new Attachment(StringResources.get(345), 
    	Icons.getIcon("143"), this.renameCommand);
    items.addElement(renameAttachment);

    Attachment moveAttachment = new Attachment(StringResources.get(379), 
    	Icons.getIcon("152"), this.moveCommand);
    items.addElement(moveAttachment);

    // The list is cyclic, so moving past the last entry wraps to the first. Selection goes to the
    // ItemSelectHandler, and list events go to this panel as FeedListener.
    this.table = new FeedListView(items);
    this.table.setSelectable(true);
    this.table.setCyclic(true);
    this.table.setScrollbarVisible(false);
    this.table.setListener(this);
    this.table.setSelectHandler(new ItemSelectHandler(this));
    setScrollable(false);
    add("Center", this.table);
    getStyle().setBackgroundColor(3094848);
    Engine.getInstance().setTitle(StringResources.get(57));
    this.toolbar = SoftKeyBar.create(this, -3);
    add("South", this.toolbar);

    this.selection = Icons.getIcon("133");

    // Clears the shared navigation history each time this panel is constructed, so this screen
    // starts a fresh back stack.
    NavigationHistory.getInstance().clear();
  }

  public final void refreshTable()
  {
    if (this.table != null)
      this.table.refresh();
  }

  protected final void onOpened()
  {
    // The start is posted on the first open after construction or after onClosed, which posts a
    // stop on every close.
    if (this.firstShow)
    {
      this.firstShow = false;
      Engine.getInstance().post(new StartUpdateCommand(this));
    }
  }

  protected final void onClosed()
  {
    super.onClosed();

    StopUpdateCommand stopUpdateCommand = new StopUpdateCommand(this);
    Engine.getInstance().post(stopUpdateCommand);
    // Re-arms onOpened so the next open posts a new start command to match the stop just posted.
    this.firstShow = true;
  }

  /**
   * Handles only events whose source is a CardContainer, and ignores everything else. The command
   * is read from the selected entry, so a click always acts on the current selection.
   */
  public final void onAction(Event ev)
  {
    if (ev.getSource() instanceof CardContainer)
    {
      // getSize returns the command number given to the Attachment constructor, for example
      // copyCommand, 4, for the copy entry.
      int cmd = ((Attachment)this.table.getSelectedItem()).getSize();
      ScreenArguments nextArgs;

      if (cmd == this.firstCommand)
      {
    	// Every branch records 17 as the source screen before calling SessionCleaner.clean, and
    	// each branch opens a different screen.
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        SessionCleaner.clean(nextArgs);
        // Arguments are rebuilt after cleaning, so the new screen receives only the target screen
        // and none of the selection or scroll data set above.
        nextArgs = new ScreenArguments();
        nextArgs.setTargetScreen(175);
        App.getInstance().showNewScreen(nextArgs);
      }
      else if (cmd == this.removeAllCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setTargetScreen(118);
        // This branch passes on the current selected index and scroll offset together with the
        // flag, and the copy branch does the same.
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        nextArgs.put("SHOW_REMOVE_ALL", Boolean.FALSE);
        SessionCleaner.clean(nextArgs);
        App.getInstance().showItemScreen(nextArgs);
      }
      else if (cmd == this.stopCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setTargetScreen(0);
        SessionCleaner.clean(nextArgs);
        App.getInstance().showStopScreen(nextArgs);
      }
      else if (cmd == this.copyCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        nextArgs.setTargetScreen(118);
        nextArgs.put("SHOW_REMOVE_ALL", Boolean.FALSE);
        SessionCleaner.clean(nextArgs);
        App.getInstance().showItemScreen(nextArgs);
      }
      else if (cmd == -100)
      {
        App.getInstance().goBack();
      }
      else if (cmd == this.deleteCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        nextArgs.setTargetScreen(140);
        SessionCleaner.clean(nextArgs);
        App.getInstance().showDeleteScreen(nextArgs);
      }
      else if (cmd == this.renameCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        SessionCleaner.clean(nextArgs);
        App.getInstance().showRenameScreen(nextArgs);
      }
      else if (cmd == this.moveCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        SessionCleaner.clean(nextArgs);
        // Like the new-screen branch, the selection data goes only to SessionCleaner.clean, and
        // the move screen gets fresh arguments holding just its target.
        nextArgs = new ScreenArguments();
        nextArgs.setTargetScreen(164);
        App.getInstance().showMoveScreen(nextArgs);
      }
      else if (cmd == this.listCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        SessionCleaner.clean(nextArgs);
        nextArgs = new ScreenArguments();
        nextArgs.setTargetScreen(166);
        App.getInstance().showListScreen(nextArgs);
      }
      else if (cmd == this.secondaryCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        SessionCleaner.clean(nextArgs);
        nextArgs = new ScreenArguments();
        nextArgs.setTargetScreen(35);
        App.getInstance().showSecondaryScreen(nextArgs);
      }
      else if (cmd == this.tertiaryCommand)
      {
    	  nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        SessionCleaner.clean(nextArgs);
        nextArgs = new ScreenArguments();
        App.getInstance().showTertiaryScreen(nextArgs);
      }
      else if (cmd == this.friendCommand)
      {
    	nextArgs = new ScreenArguments();
        nextArgs.setSourceScreen(17);
        nextArgs.setSelectedIndex(this.table.getSelectedIndex());
        nextArgs.setScrollOffset(this.table.scrollOffset);
        SessionCleaner.clean(nextArgs);
        nextArgs = new ScreenArguments();
        // The friend screen receives a contact whose id is the current AppConfig2.userId, stored
        // under the FRIEND key.
        NewContactInfo nfc = new NewContactInfo();
        nfc.setId(AppConfig2.userId);
        nextArgs.put("FRIEND", nfc);
        App.getInstance().showFriendScreen(nextArgs);
      }
    }
  }

  /**
   * Hides any open menu first, then opens the screen for key codes -4, -1 and -2 using arguments
   * built by SoftKeyBar for that same code. Code 0 goes back and resets the bar. Any other code
   * only hides the menu.
   */
  public final void onUpdate(int key)
  {
    this.toolbar.hideMenu();
    switch (key)
    {
    case -4:
      App.getInstance().showMenuScreen(SoftKeyBar.createArguments(-4));
      break;
    case -1:
      App.getInstance().showLeftKeyScreen(SoftKeyBar.createArguments(-1));
      break;
    case -2:
      App.getInstance().showRightKeyScreen(SoftKeyBar.createArguments(-2));
      break;
    case 0:
      App.getInstance().goBack();
      this.toolbar.reset();
    }
  }

  /**
   * Repaints only the toolbar's rectangle rather than the whole panel, and does nothing while the
   * toolbar is still null.
   */
  public final void onFinished()
  {
    if (this.toolbar != null)
      repaint(this.toolbar.getX(), this.toolbar.getY(), this.toolbar.getWidth(), this.toolbar.getHeight());
  }

  public final Navigable getApplication()
  {
    return NavigationHistory.getInstance();
  }
  
  /**
   * Static accessor for the private mode, which is -1 when the panel was built without arguments.
   */
  static int getMode(ActionPanel panel) {
      return panel.mode;
  }
}
