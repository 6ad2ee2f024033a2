package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * A chat group as the message stream and the group replies (221, 225, 229) describe it, and as
 * AppData.getAccountMessages keeps the account's groups. A group is a ChatThread under its local
 * id: the server's group id moved past the room ids (MediaEntry), so group chats, rooms and
 * users never share an id; toLocalId and toServerId map between the two and leave an id already
 * in the target range as it is. The type is the group's kind or the event that carried it (222
 * invite, 223 deleted, 224 left, 225 invite cancelled); the change is 111 renamed, 114 members
 * left, 115 members joined, and the changed members come with it. Member lists are cached per
 * server id (memory and a file per group), filled from the group info reply (225).
 */
public final class GroupInfo extends ChatThread {
    // One past the last room id (MediaEntry.isLocalId); server group ids fit in an int.
    private static final long OFFSET = 10737418236L;
    private static LongHashMap memberCache = new LongHashMap();

    private int type;
    private int change = -1;
    private final LongHashMap changedMembers;
    private final long creatorId;
    private long startTime = -1L;
    private long endTime = -1L;
    /** The members of the group info screen, set by ItemLoader2. */
    public LongHashMap cache = null;
    /** The member names line of the group list, built by prepare. */
    public MemberLine preview = null;

    public GroupInfo(long serverId, String name, int type, LongHashMap changedMembers, long creatorId) {
        this.id = toLocalId(serverId);
        this.hint = name;
        this.type = type;
        this.changedMembers = changedMembers != null ? changedMembers : new LongHashMap();
        this.creatorId = creatorId;
    }

    public static long toLocalId(long serverId) {
        return serverId < OFFSET ? serverId + OFFSET : serverId;
    }

    public static long toServerId(long id) {
        return id >= OFFSET ? id - OFFSET : id;
    }

    /** True for the local ids of groups. */
    public static boolean isRemoteId(long id) {
        return id >= OFFSET && id < OFFSET + 2147483647L;
    }

    /** The key of a group in AppData.getAccountMessages(). */
    public static long toKey(long id) {
        return toLocalId(id);
    }

    public static long keyOf(long id) {
        return toLocalId(id);
    }

    public final long getServerId() {
        return toServerId(this.id);
    }

    public boolean isGroupChat() {
        return true;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    /** The event the group came with; the same value as getType. */
    public final int getAction() {
        return this.type;
    }

    public final void setStatus(int change) {
        this.change = change;
    }

    public final int getChange() {
        return this.change;
    }

    /** The current user created the group. */
    public final boolean isOwner() {
        return this.creatorId == AppData.currentUserId;
    }

    /** An invite counts as confirmed for a group the current user created. */
    public final boolean isConfirmed() {
        return this.creatorId == AppData.currentUserId;
    }

    public final void setStartTime(long time) {
        this.startTime = time;
    }

    public final void setEndTime(long time) {
        this.endTime = time;
    }

    public final long getUpdatedTime() {
        return this.endTime;
    }

    public final boolean containsMember(long userId) {
        return this.changedMembers.containsKey(userId);
    }

    /** The members the event added or removed (FriendBase); clear empties the list after reading. */
    public final Vector getChangedMembers(boolean clear) {
        Vector members = new Vector();
        HashEntryIterator values = this.changedMembers.elements();
        while (values.hasMoreElements()) {
            members.addElement(values.nextElement());
        }
        if (clear) {
            this.changedMembers.clear();
        }
        return members;
    }

    /** MessageParser's name for getChangedMembers. */
    public final Vector collectMessages(boolean clear) {
        return this.getChangedMembers(clear);
    }

    /** Builds the member names line of the group list once; CreateGroupScreen reloads it. */
    public final void prepare() {
        if (this.preview == null) {
            this.preview = new MemberLine(this.getServerId());
        }
    }

    public final String getPreview() {
        return this.preview != null ? this.preview.text : "";
    }

    /** Drops the loaded member list and names line; they are rebuilt on the next use. */
    public final void releaseMessages() {
        this.cache = null;
        this.preview = null;
    }

    public static boolean hasMembers(long serverId) {
        return memberCache.containsKey(serverId);
    }

    public static LongHashMap getMembers(long serverId) {
        LongHashMap members = (LongHashMap) memberCache.get(serverId);
        return members != null ? members : new LongHashMap();
    }

    /** Caches the members (id to FriendBase) and writes them to the group's file. */
    public static void setMembers(long serverId, LongHashMap members) {
        memberCache.put(serverId, members);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            HashEntryIterator values = members.elements();
            while (values.hasMoreElements()) {
                FriendBase member = (FriendBase) values.nextElement();
                out.writeLong(member.getId());
                out.writeUTF(member.getName());
            }
        } catch (IOException e) {
        }
        ByteCodec.saveFile(buffer.toByteArray(), memberPath(serverId), false);
    }

    /**
     * The cached members of a group, read from its file when not in memory; null when none are
     * stored. A file cut inside a member throws.
     */
    public static LongHashMap loadGroupInfo(long serverId) throws IOException {
        if (hasMembers(serverId)) {
            return getMembers(serverId);
        }
        byte[] data = ByteCodec.load(memberPath(serverId));
        if (data == null) {
            return null;
        }
        LongHashMap members = new LongHashMap();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        while (true) {
            long memberId;
            try {
                memberId = in.readLong();
            } catch (EOFException e) {
                break;
            }
            RecordData member = new RecordData();
            member.setId(memberId);
            member.setName(in.readUTF());
            members.put(memberId, member);
        }
        memberCache.put(serverId, members);
        return members;
    }

    private static String memberPath(long serverId) {
        return AppData.scaledDir + "$GROUP$" + serverId;
    }

    /**
     * Asks the server for the group's info (225); the reply's members are cached (with refresh
     * false only when none are cached yet) before the callback hears of it.
     */
    public static void loadMembers(boolean refresh, long serverId, Callback callback) {
        Callback reply = new MemberReply(refresh, serverId, callback);
        TaskQueue.getInstance().enqueue(Packet.createIdAlt(serverId, reply));
    }

    /** Asks for the account's group list (229); MessageHandler stores the reply. */
    public static void loadAll(boolean showWait) {
        if (showWait) {
            AppController.showDialog(StringResources.get(203), StringResources.get(201));
        }
        TaskQueue.getInstance().enqueue(Packet.createClear(new MessageHandler()));
    }

    /** The names of a group's cached members, joined with ", ". */
    static final class MemberLine {
        private final long serverId;
        String text = "";

        MemberLine(long serverId) {
            this.serverId = serverId;
            this.reload();
        }

        final void reload() {
            StringBuffer names = new StringBuffer();
            HashEntryIterator values = getMembers(this.serverId).elements();
            while (values.hasMoreElements()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(((FriendBase) values.nextElement()).getName());
            }
            this.text = names.toString();
        }
    }

    /** The reply to loadMembers' request. */
    static final class MemberReply implements Callback {
        private final boolean refresh;
        private final long serverId;
        private final Callback callback;

        MemberReply(boolean refresh, long serverId, Callback callback) {
            this.refresh = refresh;
            this.serverId = serverId;
            this.callback = callback;
        }

        public final void onSuccess(PacketReader reader) {
            ResponseParser payload = reader.getPayload();
            if (payload instanceof GroupParser && (this.refresh || !hasMembers(this.serverId))) {
                LongHashMap members = new LongHashMap();
                HashEntryIterator values = ((GroupParser) payload).getMembers().elements();
                while (values.hasMoreElements()) {
                    FriendBase member = (FriendBase) values.nextElement();
                    members.put(member.getId(), member);
                }
                setMembers(this.serverId, members);
            }
            if (this.callback != null) {
                this.callback.onSuccess(reader);
            }
        }

        public final void onError(PacketReader reader) {
            if (this.callback != null) {
                this.callback.onError(reader);
            }
        }
    }
}
