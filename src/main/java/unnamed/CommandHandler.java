/*
 * Reacts to one group entry of an options menu: every change refreshes the menu first, and the
 * action number then picks a join confirmation, the group's detail screen or a friend profile,
 * while other numbers only refresh.
 */
package unnamed;

final class CommandHandler implements ItemCallback {
  private final ChatOptionsScreen menu;
  private final GroupInfo item;
  private final int index;
  private final CreateGroupScreen screen;

  CommandHandler(CreateGroupScreen screen, ChatOptionsScreen menu, GroupInfo item,
      int index) {
    this.screen = screen;
    this.menu = menu;
    this.item = item;
    this.index = index;
  }

  public final void onItemChanged(ChatOptionsScreen source, int action) {
    menu.refreshAll();
    // The join runs only through the confirmation alert, which receives a task built with the
    // item's server id.
    if (action == 2) {
      CreateGroupScreen screen = this.screen;
      long serverId = GroupInfo.toServerId(item.getId());
      AppController.getAlertHandler().showAlert(StringResources.get(52),
          StringResources.get(550), -1, new GroupJoinTask(screen, serverId));

    } else if (action == 3) {
      // Entries of type 222 open no detail screen.
      if (item.getType() != 222) {
        this.screen.openGroupDetail(GroupInfo.toServerId(item.getId()));
      }

    } else if (action == 1) {
      // Messages held by the item are released before its profile opens.
      item.releaseMessages();
      this.screen.openFriendProfile(item);
    }
  };

  public final void onItemSelected(ChatOptionsScreen source) {
    source.refreshAll();
  }
}
