package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Screen 36, a group's information (AppController.openGroupInfo; CreateGroupScreen's group
 * details, a group-event notice of MessageListScreen): the group header (SelectionPanel: the
 * group's icon, name and members line, with an open-chat and an add-member button) and the
 * group's members. The bundle names the group by "currentGroupChatInfo" (the group) or "groupId"
 * (its server id, looked up among the account's groups). The members stored for the group show at
 * once; the server is asked for the current ones (group info, 225) and the list is shown again
 * with its reply. The chat button opens the group's chat (screen 3), the add button the member
 * picker for the group (screen 34, state 113); a focused button labels the middle soft key; back
 * returns to the screen under this one, and every way out puts this screen's bundle on the back
 * stack first, except back.
 */
public final class GroupInfoScreen extends EditorHost implements ActionListener2, Callback {
    private final MenuEntry backCommand = new MenuEntry(StringResources.get(26), -104);
    private final MenuEntry chatCommand = new MenuEntry(StringResources.get(237), -201);
    private final MenuEntry addCommand = new MenuEntry(StringResources.get(117), -202);
    private final MenuEntry selectCommand = new MenuEntry("", -109);
    /** Told when a header button gains or loses the focus: labels the middle soft key. */
    final TaskListener selectionListener = new TaskListener() {
        public void handleStart(Component component) {
            getMenu().setLabel(StringResources.get(231), selectCommand);
        }

        public void handleStop(Component component) {
            getMenu().setLabel("", selectCommand);
        }
    };
    private final ConfigStore bundle;
    private final long serverId;
    private GroupInfo group;
    final SelectionPanel header;
    private final ListView memberList = new ListView();
    private final SelectionList members = new SelectionList();
    private boolean firstShow = true;

    public GroupInfoScreen(ConfigStore bundle) {
        super(StringResources.get(485));
        this.bundle = bundle;
        bundle.setType(36);
        GroupInfo given = (GroupInfo) bundle.get("currentGroupChatInfo");
        Long id = (Long) bundle.get("groupId");
        if (given != null) {
            this.serverId = given.getServerId();
            this.group = given;
        } else {
            this.serverId = id != null ? id.longValue() : -1L;
            this.group = (GroupInfo) AppData.getAccountMessages().get(GroupInfo.toLocalId(this.serverId));
        }
        Vector commands = new Vector();
        commands.addElement(this.backCommand);
        commands.addElement(this.selectCommand);
        this.getMenu().setCommands(commands);
        this.setCommandListener(this);
        this.setLayout(new BorderLayout());
        this.header = new SelectionPanel(this);
        this.header.leftButton.setActionListener(this);
        this.header.rightButton.setActionListener(this);
        if (this.group != null) {
            this.group.prepare();
            this.header.setTitle(this.group.getName());
            this.header.setMessage(this.group.getPreview());
        }
        this.header.loadIcon(null);
        this.header.updateButtons();
        this.add("North", this.header);
        this.memberList.setModel(this.members);
        new ListDecorator().attach(this.memberList);
        this.add("Center", this.memberList);
    }

    /** The local id of the group's chat. */
    public final long getConversationId() {
        return GroupInfo.toLocalId(this.serverId);
    }

    /** The chat id the screen belongs to, as AppController compares it (the local id). */
    public final long getGroupId() {
        return this.getConversationId();
    }

    protected final void onShow() {
        super.onShow();
        if (this.firstShow) {
            this.firstShow = false;
            this.showMembers();
            if (this.serverId != -1L) {
                this.memberList.showLoading(StringResources.get(146));
                GroupInfo.loadMembers(true, this.serverId, this);
            }
        }
    }

    private void showMembers() {
        Vector rows = new Vector();
        try {
            LongHashMap cached = GroupInfo.loadGroupInfo(this.serverId);
            if (cached != null) {
                HashEntryIterator values = cached.elements();
                while (values.hasMoreElements()) {
                    rows.addElement(values.nextElement());
                }
            }
        } catch (IOException e) {
        }
        this.members.setItems(rows);
        if (rows.isEmpty()) {
            this.memberList.showEmpty(StringResources.get(167), Resources.getImage("11"));
        }
        this.memberList.relayout();
        this.repaint();
    }

    public final void onSuccess(PacketReader reader) {
        if (this.group != null) {
            this.group.prepare();
            this.group.preview.reload();
            this.header.setMessage(this.group.getPreview());
        }
        this.showMembers();
    }

    public final void onError(PacketReader reader) {
        this.memberList.showEmpty(StringResources.get(94), Resources.getImage("11"));
    }

    public final void actionPerformed(UiEvent event) {
        MenuEntry command = event.getItem();
        if (command == null) {
            return;
        }
        if (command.getId() == -104) {
            AppController.getInstance().dispatchPending();
        } else if (command.getId() == -201 && this.group != null) {
            PendingQueue.push(this.bundle);
            ConfigStore chat = new ConfigStore();
            chat.setType(3);
            chat.put("FRIEND", this.group);
            AppController.getInstance().openPrivateChat(chat);
        } else if (command.getId() == -202 && this.group != null) {
            PendingQueue.push(this.bundle);
            ConfigStore picker = new ConfigStore();
            picker.setType(34);
            picker.put("currentState", new Integer(113));
            picker.put("currentGroupChatInfo", this.group);
            AppController.getInstance().openGroupCreate(picker);
        }
    }

    static MenuEntry getOpenChatAction(GroupInfoScreen screen) {
        return screen.chatCommand;
    }

    static MenuEntry getAddMemberAction(GroupInfoScreen screen) {
        return screen.addCommand;
    }

    static GroupInfo getGroup(GroupInfoScreen screen) {
        return screen.group;
    }
}
