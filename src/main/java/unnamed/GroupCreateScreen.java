package unnamed;

import java.util.Vector;

/**
 * Screen 34, the member picker of a group chat (AppController.openGroupCreate): the friends to
 * tick for a new group or for an existing one. The bundle's "currentState" says which: 112 a new
 * group named "inputCreateName" (the group list's create command), 111 a new group with the
 * friend of the open chat ("pendingCurrentFriendChatting", always a member, named after the
 * members), 113 more members for the group "currentGroupChatInfo" (its stored members are not
 * offered). Fire ticks or unticks a friend. OK with a friend ticked creates the group (221) and,
 * with the group the reply carries, invites the ticked friends (222), or only invites them for
 * state 113; after the invitation the group's chat opens (screen 3). Back returns to the screen
 * under this one.
 */
public final class GroupCreateScreen extends EditorHost implements ActionListener2, Callback {
    private final MenuEntry okCommand = new MenuEntry(StringResources.get(4), -111);
    private final MenuEntry backCommand = new MenuEntry(StringResources.get(26), -104);
    private final int state;
    private final String groupName;
    private final ChatThread chatFriend;
    private GroupInfo group;
    private final ListView friendList = new ListView();
    private final SelectionList rows = new SelectionList();
    private boolean busy = false;

    public GroupCreateScreen(ConfigStore bundle) {
        super(StringResources.get(117));
        Integer given = (Integer) bundle.get("currentState");
        this.state = given != null ? given.intValue() : 112;
        String name = (String) bundle.get("inputCreateName");
        this.groupName = name != null ? name : "";
        this.chatFriend = (ChatThread) bundle.get("pendingCurrentFriendChatting");
        this.group = (GroupInfo) bundle.get("currentGroupChatInfo");
        Vector commands = new Vector();
        commands.addElement(this.okCommand);
        commands.addElement(this.backCommand);
        this.getMenu().setCommands(commands);
        this.setCommandListener(this);
        this.setLayout(new BorderLayout());
        this.friendList.setModel(this.rows);
        this.friendList.setActionListener(this);
        this.add("Center", this.friendList);
        this.fillRows();
    }

    /** The friends sorted as the registry keeps them, without the group's stored members. */
    private void fillRows() {
        LongHashMap members = null;
        if (this.state == 113 && this.group != null) {
            members = GroupInfo.getMembers(this.group.getServerId());
        }
        SynchronizedIndexMap friends = FriendRegistry.getInstance().getFriends();
        Vector list = new Vector();
        for (int i = 0; i < friends.size(); i++) {
            ChatThread friend = (ChatThread) friends.getAt(i);
            if (friend == null || members != null && members.containsKey(friend.getId())
                    || this.chatFriend != null && friend.getId() == this.chatFriend.getId()) {
                continue;
            }
            list.addElement(new Row(friend));
        }
        this.rows.setItems(list);
        if (list.isEmpty()) {
            this.friendList.showEmpty(StringResources.get(167), Resources.getImage("11"));
        }
    }

    /** The ids of the ticked friends, with the open chat's friend first for state 111. */
    private Vector tickedIds() {
        Vector ids = new Vector();
        if (this.state == 111 && this.chatFriend != null) {
            ids.addElement(new Long(this.chatFriend.getId()));
        }
        for (int i = 0; i < this.rows.size(); i++) {
            Row row = (Row) this.rows.get(i);
            if (row.ticked) {
                ids.addElement(new Long(row.friend.getId()));
            }
        }
        return ids;
    }

    /** For state 111: the chat friend's and the ticked friends' names, joined with ", ". */
    private String memberNames() {
        StringBuffer names = new StringBuffer(this.chatFriend != null ? this.chatFriend.getName() : "");
        for (int i = 0; i < this.rows.size(); i++) {
            Row row = (Row) this.rows.get(i);
            if (row.ticked) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(row.friend.getName());
            }
        }
        return names.toString();
    }

    public final void actionPerformed(UiEvent event) {
        if (event.getData() == this.friendList) {
            Row row = (Row) this.friendList.getSelectedItem();
            if (row != null) {
                row.ticked = !row.ticked;
                this.friendList.repaint();
            }
            return;
        }
        MenuEntry command = event.getItem();
        if (command == null || this.busy) {
            return;
        }
        if (command.getId() == -104) {
            AppController.getInstance().dispatchPending();
        } else if (command.getId() == -111) {
            if (this.tickedIds().size() <= (this.state == 111 ? 1 : 0)) {
                AppController.getAlertHandler().showTypedAlert(StringResources.get(84), StringResources.get(167), javax.microedition.lcdui.AlertType.INFO, null);
                return;
            }
            this.busy = true;
            AppController.showDialog(StringResources.get(203), StringResources.get(201));
            if (this.state == 113 && this.group != null) {
                this.invite();
            } else {
                String name = this.state == 111 ? this.memberNames() : this.groupName;
                TaskQueue.getInstance().enqueue(Packet.createString(name, this));
            }
        }
    }

    private void invite() {
        TaskQueue.getInstance().enqueue(Packet.createVector(this.group.getServerId(), this.tickedIds(), new InviteReply(this)));
    }

    /** The create reply (221): the new group joins the account's groups, then the invitation. */
    public final void onSuccess(PacketReader reader) {
        ResponseParser payload = reader.getPayload();
        if (payload instanceof GroupParser) {
            HashEntryIterator groups = ((GroupParser) payload).getDataMap().elements();
            if (groups.hasMoreElements()) {
                this.group = (GroupInfo) groups.nextElement();
                AppData.getAccountMessages().put(this.group.getId(), this.group);
                AppData.saveGroupList();
                this.invite();
                return;
            }
        }
        this.onError(reader);
    }

    public final void onError(PacketReader reader) {
        this.busy = false;
        AppController.dismissDialog();
        AppController.showErrorAlertByCode(reader.getCode());
    }

    /** The invitation went out: the group's chat opens. */
    final void openGroupChat() {
        this.busy = false;
        AppController.dismissDialog();
        ConfigStore chat = new ConfigStore();
        chat.setType(3);
        chat.put("FRIEND", this.group);
        AppController.getInstance().openPrivateChat(chat);
    }

    /** One friend of the list; the list shows its toString. */
    private static final class Row {
        final ChatThread friend;
        boolean ticked = false;

        Row(ChatThread friend) {
            this.friend = friend;
        }

        public final String toString() {
            return (this.ticked ? "[x] " : "[ ] ") + this.friend.getDisplayName();
        }
    }

    /** The invitation reply (222). */
    private static final class InviteReply implements Callback {
        private final GroupCreateScreen screen;

        InviteReply(GroupCreateScreen screen) {
            this.screen = screen;
        }

        public final void onSuccess(PacketReader reader) {
            this.screen.openGroupChat();
        }

        public final void onError(PacketReader reader) {
            this.screen.onError(reader);
        }
    }
}
