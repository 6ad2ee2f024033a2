package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * The friend and chat registry of the main program; its callers also call it FriendRegistry. It
 * keeps the chat rows of the chat list (ContactEntry by chat id) with the counters of unread
 * messages, the friend list (PhoneNumber, sorted by name), the blocked list, the phone book
 * (number to name, whose names replace the friends' names), the friend-request counter row (-3),
 * a phone-book upload waiting for the login, and the cached results of the friend suggestions
 * and the friend search. The tables are stored in LocalDataStore, each tagged "$DATA$": the
 * friend list with its owner, the blocked list and the chat rows under the owner's id, the ids of
 * the chats the user took part in ("known" chats) in the reply region, the phone book on its own.
 * The friend list and the blocked list come from the server (FriendListTask, BlockedListTask) and
 * friend actions go out as FriendRequest (10 add, 11 remove, 12 block, 13 unblock, 14 request
 * with greeting, 15 accept, 16 reject); the listener hears of results through onSelect (one
 * friend) and onFilter (1 friend list, 2 blocked list, 3 phone book; its answer true keeps the
 * phone book in memory).
 */
public class GroupManager implements RequestListener {
    private static GroupManager instance = null;

    private LongHashMap entries = new LongHashMap();
    private LongHashMap knownIds = new LongHashMap();
    private LongHashMap blocked = new LongHashMap();
    private LongHashMap phoneBook = new LongHashMap();
    private SynchronizedIndexMap friends = new SynchronizedIndexMap();
    private LongHashMap requestIds = new LongHashMap();
    private Vector suggestions = null;
    private Vector searchResults = null;
    private byte[] pendingUpload = null;
    private ItemSelectionListener listener = null;

    private int visibleCount = 0;
    private int lockCount = 0;
    private boolean phoneBookLoaded = false;
    private boolean blockedDirty = false;
    private boolean entriesDirty = false;
    private boolean friendsLoaded = false;
    private boolean loggedIn = true;
    private boolean reloadWaiting = false;
    private boolean forceWaiting = false;

    private FriendListTask friendTask = null;
    private BlockedListTask blockedTask = null;
    private int retryCount = 0;
    // Friend actions that finished while a list was being fetched, replayed on the new list.
    private Vector pendingActions = new Vector();

    GroupManager() {
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    // ---- counters ------------------------------------------------------------------------------

    /**
     * Recounts the unread messages: known chats add to AppData.pendingRequestCount, the others
     * (strangers) to AppData.unreadCount; AppData.selectedIndex is their sum.
     */
    public final void refreshList() {
        AppData.pendingRequestCount = 0;
        AppData.unreadCount = 0;
        this.visibleCount = 0;
        HashEntryIterator rows = this.entries.elements();
        while (rows.hasMoreElements()) {
            ContactEntry row = (ContactEntry) rows.nextElement();
            if (row != null) {
                if (this.isLocal(row.getId())) {
                    AppData.pendingRequestCount += row.getUnread();
                } else {
                    AppData.unreadCount += row.getUnread();
                    this.visibleCount++;
                }
            }
        }
        AppData.selectedIndex = AppData.pendingRequestCount + AppData.unreadCount;
    }

    /** Only the strangers' count is reset. */
    public static void clear() {
        AppData.unreadCount = 0;
        AppData.selectedIndex = AppData.pendingRequestCount;
    }

    public static void reset() {
        AppData.unreadCount = 0;
        AppData.pendingRequestCount = 0;
        AppData.selectedIndex = 0;
    }

    /**
     * Trims the chat rows: strangers' chats to the newest 30, then all chats to the newest 300
     * (the request row -3 stays). A removed chat's history goes with it. The counters are
     * rebuilt when anything was removed.
     */
    public final boolean save() {
        int strangers = this.trim(true, this.visibleCount, 30);
        int all = this.trim(false, this.entries.size(), 300);
        if (strangers == 0 && all == 0) {
            return false;
        }
        this.refreshList();
        return true;
    }

    private int trim(boolean strangersOnly, int total, int max) {
        int count = total;
        while (count > max) {
            ContactEntry oldest = null;
            HashEntryIterator rows = this.entries.elements();
            while (rows.hasMoreElements()) {
                ContactEntry row = (ContactEntry) rows.nextElement();
                if (row == null || row.getId() == -3L || strangersOnly && this.isLocal(row.getId())) {
                    continue;
                }
                if (oldest == null || row.getTimestamp() < oldest.getTimestamp()) {
                    oldest = row;
                }
            }
            if (oldest == null) {
                break;
            }
            this.removeEntry(oldest.getId());
            ChatCache.getInstance().deleteEntry(oldest);
            count--;
        }
        return total - count;
    }

    // ---- chat rows -----------------------------------------------------------------------------

    public final LongHashMap getEntries() {
        return this.entries;
    }

    public final ContactEntry getEntry(long id) {
        return (ContactEntry) this.entries.get(id);
    }

    public final ContactEntry findEntry(long id) {
        return this.getEntry(id);
    }

    public final ContactEntry findContactEntry(long id) {
        return this.getEntry(id);
    }

    /** A chat row exists for the id. */
    public final boolean isPinned(long id) {
        return this.entries.containsKey(id);
    }

    /** A row for an incoming message: stored without a send state and without marking it known. */
    public final void putEntry(ContactEntry row) {
        row.setStatus(0);
        this.store(row);
        this.entriesDirty = true;
    }

    /**
     * A row for the user's own message (or a fixed row): stored in the sending state, and the
     * chat becomes known. A new id can push the oldest chat out (300 at most).
     */
    public final void updateEntry(ContactEntry row) {
        long id = row.getId();
        row.setStatus(2);
        boolean added = !this.entries.containsKey(id);
        this.store(row);
        if (added) {
            this.trim(false, this.entries.size(), 300);
        }
        this.entriesDirty = true;
        this.knownIds.put(id, Boolean.TRUE);
    }

    public final void addEntry(ContactEntry row) {
        this.updateEntry(row);
    }

    /** At most one room chat keeps a row: a room row replaces any other room row. */
    private void store(ContactEntry row) {
        long id = row.getId();
        if (MediaEntry.isLocalId(id)) {
            Vector rooms = new Vector();
            HashEntryIterator keys = this.entries.keys();
            while (keys.hasMoreElements()) {
                long key = keys.nextKey();
                if (MediaEntry.isLocalId(key)) {
                    rooms.addElement(new Long(key));
                }
            }
            for (int i = 0; i < rooms.size(); i++) {
                this.entries.remove(((Long) rooms.elementAt(i)).longValue());
            }
        }
        this.entries.put(id, row);
    }

    /** Removes a chat's row and its known mark; the request row -3 is never removed. */
    public final void removeEntry(long id) {
        if (id == -3L) {
            return;
        }
        this.entries.remove(id);
        this.knownIds.remove(id);
        this.entriesDirty = true;
    }

    /** Removes a conversation's row; with forget it no longer counts as known either. */
    public final void removeConversation(long id, boolean forget) {
        if (forget) {
            this.knownIds.remove(id);
        }
        if (id != -3L) {
            this.entries.remove(id);
        }
        this.entriesDirty = true;
    }

    /** Forgets that the user took part in the chat. */
    public final void removeHistory(long id) {
        this.knownIds.remove(id);
        this.entriesDirty = true;
    }

    /** A hidden chat is no longer known, so it counts with the strangers' chats. */
    public final void setHidden(long id, boolean hidden) {
        if (hidden) {
            this.knownIds.remove(id);
        } else {
            this.knownIds.put(id, Boolean.TRUE);
        }
        this.entriesDirty = true;
    }

    /** setHidden for a group, by its server or local id. */
    public final void markDeleted(long groupId, boolean deleted) {
        this.setHidden(GroupInfo.toLocalId(groupId), deleted);
    }

    public final void setRemoved(long groupId, boolean removed) {
        this.markDeleted(groupId, removed);
    }

    /** removeEntry for a group, by its server or local id. */
    public final void remove(long groupId) {
        this.removeEntry(GroupInfo.toLocalId(groupId));
    }

    public final void unregister(long groupId) {
        this.remove(groupId);
    }

    /** Removes the rows of the chats that are not known (the strangers' folder) and their history. */
    public final void resetStorage() {
        Vector rows = this.values(this.entries);
        for (int i = 0; i < rows.size(); i++) {
            ContactEntry row = (ContactEntry) rows.elementAt(i);
            if (!this.isLocal(row.getId())) {
                this.removeEntry(row.getId());
                ChatCache.getInstance().deleteEntry(row);
            }
        }
    }

    /** Removes every chat row but the request row, and their history. */
    public final void reloadAll() {
        Vector rows = this.values(this.entries);
        for (int i = 0; i < rows.size(); i++) {
            ContactEntry row = (ContactEntry) rows.elementAt(i);
            if (row.getId() != -3L) {
                this.removeEntry(row.getId());
                ChatCache.getInstance().deleteEntry(row);
            }
        }
    }

    private Vector values(LongHashMap map) {
        Vector values = new Vector();
        HashEntryIterator items = map.elements();
        while (items.hasMoreElements()) {
            Object item = items.nextElement();
            if (item != null) {
                values.addElement(item);
            }
        }
        return values;
    }

    /**
     * A chat the user took part in (wrote to), a friend's chat, a room, or the request row. The
     * other chats are strangers' chats.
     */
    public final boolean isLocal(long id) {
        return this.knownIds.containsKey(id) || this.friends.containsKey(id) || MediaEntry.isLocalId(id)
                || id == -3L;
    }

    public final boolean isHidden(long id) {
        return this.isLocal(id);
    }

    /**
     * The send state of a chat's last message: applied only while the row still shows that
     * message (not a local text, -9900).
     */
    public final void updateStatus(long chatId, int status, long messageId) {
        ContactEntry row = this.getEntry(chatId);
        if (row != null && row.getChatId() != -9900L && row.getChatId() == messageId) {
            row.setStatus(status);
            AppController.postRefreshEvent();
        }
    }

    /** Recomputes every row's time text (the login may have moved the clock). */
    public final void loadAfterLogin() {
        HashEntryIterator rows = this.entries.elements();
        while (rows.hasMoreElements()) {
            ContactEntry row = (ContactEntry) rows.nextElement();
            if (row != null) {
                row.setTime(row.getTimestamp());
            }
        }
        this.loggedIn = true;
        if (this.reloadWaiting) {
            this.reloadWaiting = false;
            this.reload(this.forceWaiting);
        }
    }

    /** Until loadAfterLogin, friend-list fetches wait for the login. */
    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    // ---- friend-request row (-3) ---------------------------------------------------------------

    /**
     * A friend request from a user (notice 13): the request row counts each user once and takes
     * the newest time.
     */
    public final void setLastSeen(long userId, long time) {
        if (time < 1L) {
            return;
        }
        ContactEntry row = this.getEntry(-3L);
        if (row == null) {
            row = new ContactEntry();
            row.setId(-3L);
            row.setTime(time);
            row.setUnread(1);
            this.entries.put(-3L, row);
            this.trim(false, this.entries.size(), 300);
        } else {
            if (!this.requestIds.containsKey(userId)) {
                row.setUnread(row.getUnread() + 1);
            }
            row.setTime(time);
        }
        this.requestIds.put(userId, Boolean.TRUE);
    }

    /** The newest time of the requests page shown (InviteContactsScreen) goes to the request row. */
    public final void setLatestTime(long time) {
        ContactEntry row = this.getEntry(-3L);
        if (row != null && time > 0L) {
            row.setTime(time);
        }
    }

    /**
     * True when the user had a counted request, which is then dropped: the request row and the
     * known count go down by one.
     */
    public final boolean isPending(long userId) {
        if (!this.requestIds.containsKey(userId)) {
            return false;
        }
        this.requestIds.remove(userId);
        this.takeRequest();
        return true;
    }

    private void takeRequest() {
        ContactEntry row = this.getEntry(-3L);
        if (row != null && row.getUnread() > 0) {
            row.setUnread(row.getUnread() - 1);
            if (AppData.pendingRequestCount > 0) {
                AppData.pendingRequestCount--;
                AppData.selectedIndex = AppData.pendingRequestCount + AppData.unreadCount;
            }
        }
    }

    /**
     * A user's request comes back (true) or is withdrawn (false, notice 14); true when the
     * request row changed.
     */
    public final boolean updatePresence(long userId, boolean requested) {
        if (!requested) {
            return this.isPending(userId);
        }
        if (this.requestIds.containsKey(userId)) {
            return false;
        }
        this.requestIds.put(userId, Boolean.TRUE);
        ContactEntry row = this.getEntry(-3L);
        if (row != null) {
            row.setUnread(row.getUnread() + 1);
            AppData.pendingRequestCount++;
            AppData.selectedIndex = AppData.pendingRequestCount + AppData.unreadCount;
        }
        return true;
    }

    /** The requests were seen: the request row's count leaves the counters; clearAll forgets the users. */
    public final void setOnlineVisible(boolean clearAll) {
        ContactEntry row = this.getEntry(-3L);
        if (row != null) {
            AppData.pendingRequestCount -= row.getUnread();
            row.setUnread(0);
            AppData.selectedIndex = AppData.pendingRequestCount + AppData.unreadCount;
            if (clearAll) {
                this.requestIds.clear();
            }
        }
    }

    /** The requests page was loaded: the counted requests are seen. */
    public final void setBusy(boolean seen) {
        if (seen) {
            this.setOnlineVisible(false);
        }
    }

    // ---- friends -------------------------------------------------------------------------------

    public final SynchronizedIndexMap getFriends() {
        return this.friends;
    }

    public final PhoneNumber findContact(long id) {
        return (PhoneNumber) this.friends.get(id);
    }

    public final PhoneNumber getFriend(long id) {
        return this.findContact(id);
    }

    public final ChatThread findFriend(long id) {
        return this.findContact(id);
    }

    public final ChatThread findGroup(long id) {
        return this.findContact(id);
    }

    public final boolean isFriend(long id) {
        return this.friends.containsKey(id);
    }

    public final boolean isInContacts(long id) {
        return this.friends.containsKey(id);
    }

    /** True while the friend list holds anyone; callers fetch it when not. */
    public final boolean isLoaded() {
        return !this.friends.isEmpty();
    }

    public final boolean isReady() {
        return this.isLoaded();
    }

    /** The list counts as loaded whatever the store reported (it may be written from now on). */
    public final void setReady(boolean storeRepaired) {
        this.friendsLoaded = true;
    }

    public final void setLoaded(boolean loaded) {
        this.friendsLoaded = loaded;
    }

    /** The name a friend or blocked user has here (the phone-book name when matched), or "". */
    public final String getContactName(long id) {
        ChatThread person = (ChatThread) this.friends.get(id);
        if (person == null) {
            person = (ChatThread) this.blocked.get(id);
        }
        return person != null ? person.getName() : "";
    }

    public final String getNickname(long id) {
        return this.getContactName(id);
    }

    public final String getGroupName(long id) {
        return this.getContactName(id);
    }

    public final String lookupGroupName(long id) {
        return this.getContactName(id);
    }

    public final String resolveName(long id) {
        return this.getContactName(id);
    }

    /**
     * A new friend (notice 10). A blocked user is only marked to come back on unblocking. A new
     * friend is marked new, named from the phone book and put in name order.
     */
    public final boolean addFriend(PhoneNumber friend) {
        long id = friend.getId();
        PhoneNumber blockedUser = (PhoneNumber) this.blocked.get(id);
        if (blockedUser != null) {
            blockedUser.setSaved(true);
            this.blockedDirty = true;
            this.saveBlocked(AppData.currentUserId);
            return false;
        }
        if (this.friends.containsKey(id)) {
            return false;
        }
        friend.setSelected(true);
        this.applyName(friend, true);
        this.insertSorted(friend);
        if (this.friendTask != null) {
            // the fetch in progress is told, so its result does not drop the new friend
            this.friendTask.addAdded(friend);
        }
        this.saveFriends(AppData.currentUserId);
        return true;
    }

    private void putFriend(ChatThread person, boolean isNew) {
        PhoneNumber friend = person instanceof PhoneNumber ? (PhoneNumber) person
                : new PhoneNumber(person, true);
        friend.setSelected(isNew);
        if (isNew) {
            this.applyName(friend, true);
        }
        if (!this.friends.containsKey(friend.getId())) {
            this.insertSorted(friend);
        }
    }

    private PhoneNumber removeFriend(long id) {
        PhoneNumber friend = (PhoneNumber) this.friends.get(id);
        this.friends.remove(id);
        return friend;
    }

    /** Binary search on the accent-free lower-case names; an equal name goes after its match. */
    private void insertSorted(PhoneNumber friend) {
        this.friendsLoaded = true;
        String name = sortKey(friend.getName());
        int lo = 0;
        int hi = this.friends.size();
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (name.compareTo(sortKey(((ChatThread) this.friends.getAt(mid)).getName())) < 0) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        this.friends.putWithIndex(lo, friend.getId(), friend);
    }

    private static String sortKey(String name) {
        return name == null ? "" : ByteCodec.stripAccents(name).toLowerCase();
    }

    /** The phone-book name replaces the friend's name; a number missing from it is cleared. */
    private void applyName(PhoneNumber friend, boolean lock) {
        long number = friend.getNumber();
        if (number == 0L) {
            return;
        }
        if (lock) {
            this.setSyncing(true);
        }
        String name = (String) this.phoneBook.get(number);
        if (name != null) {
            if (!name.equals("")) {
                friend.setName(name);
            }
        } else if (this.phoneBookLoaded) {
            friend.setNumber(0L);
        }
        if (lock) {
            this.setSyncing(false);
        }
    }

    /** After a phone-book read: every friend with a number takes its phone-book name again. */
    public final void onContactsSynced() {
        this.setSyncing(true);
        boolean changed = false;
        for (int i = 0; i < this.friends.size(); i++) {
            PhoneNumber friend = (PhoneNumber) this.friends.getAt(i);
            long number = friend.getNumber();
            if (number <= 0L) {
                continue;
            }
            String name = (String) this.phoneBook.get(number);
            if (name == null) {
                friend.setNumber(0L);
                changed = true;
            } else if (!name.equals(friend.getName())) {
                friend.setName(name);
                changed = true;
            }
        }
        if (changed) {
            this.saveFriends(AppData.currentUserId);
        }
        this.setSyncing(false);
    }

    /**
     * Fetches the friend list from the server; a fetch under way is kept unless force, which
     * starts over. Before the login the fetch waits for loadAfterLogin.
     */
    public final boolean reload(boolean force) {
        if (!this.loggedIn) {
            this.reloadWaiting = true;
            this.forceWaiting |= force;
            return false;
        }
        if (this.friendTask != null) {
            if (!force) {
                return false;
            }
            this.friendTask.onStart();
        }
        this.forceWaiting = false;
        this.friendTask = new FriendListTask(this, 201);
        this.retryCount = 0;
        RequestQueue.getInstance().enqueue(this.friendTask);
        return true;
    }

    public final boolean refreshGroups(boolean force) {
        return this.reload(force);
    }

    /** The new friend list from the server; friends added meanwhile are kept, actions replayed. */
    private void applyFriendList(Vector list) {
        this.setSyncing(true);
        SynchronizedIndexMap previous = this.friends;
        this.friends = new SynchronizedIndexMap();
        for (int i = 0; i < list.size(); i++) {
            PhoneNumber friend = (PhoneNumber) list.elementAt(i);
            if (this.friends.containsKey(friend.getId())) {
                continue;
            }
            PhoneNumber known = (PhoneNumber) previous.get(friend.getId());
            if (known != null && known.isSelected()) {
                this.insertSorted(known);
            } else {
                this.applyName(friend, false);
                friend.setSelected(false);
                this.insertSorted(friend);
            }
        }
        if (this.friendTask != null) {
            Vector added = this.friendTask.getAdded();
            for (int i = 0; i < added.size(); i++) {
                this.putFriend((PhoneNumber) added.elementAt(i), true);
            }
        }
        this.replayActions();
        this.friendsLoaded = true;
        this.saveFriends(AppData.currentUserId);
        this.setSyncing(false);
    }

    public final Vector getSuggestions() {
        return this.suggestions;
    }

    public final void setSuggestions(Vector list) {
        this.suggestions = list;
    }

    public final void clearSuggestions() {
        this.suggestions = null;
    }

    /** The friend search results SearchScreen keeps while a found friend is shown. */
    public final Vector loadFriends() {
        return this.searchResults;
    }

    public final void saveFriends(Vector list) {
        this.searchResults = list;
    }

    // ---- blocked list --------------------------------------------------------------------------

    public final LongHashMap getEntryMap() {
        return this.blocked;
    }

    public final boolean isBlocked(long id) {
        return this.blocked.containsKey(id);
    }

    public final PhoneNumber findPhoneNumber(long id) {
        return (PhoneNumber) this.blocked.get(id);
    }

    public final ChatThread loadGroup(long id) {
        return this.findPhoneNumber(id);
    }

    /**
     * Blocks a user: a friend leaves the friend list and is marked to come back on unblocking.
     * The user is no longer marked new.
     */
    private PhoneNumber block(ChatThread person, boolean wasFriend) {
        PhoneNumber user = person instanceof PhoneNumber ? (PhoneNumber) person
                : new PhoneNumber(person, wasFriend);
        user.setSaved(wasFriend);
        user.setSelected(false);
        this.blocked.put(user.getId(), user);
        this.blockedDirty = true;
        return user;
    }

    /** Fetches the blocked list from the server. */
    public final void refreshAll() {
        if (this.blockedTask != null) {
            return;
        }
        this.blockedTask = new BlockedListTask(this, 201);
        RequestQueue.getInstance().enqueue(this.blockedTask);
    }

    /** A blocked user who was still in the list with a matched number keeps that copy. */
    private void applyBlockedList(Vector list) {
        LongHashMap previous = this.blocked;
        this.blocked = new LongHashMap();
        for (int i = 0; i < list.size(); i++) {
            PhoneNumber user = (PhoneNumber) list.elementAt(i);
            PhoneNumber known = (PhoneNumber) previous.get(user.getId());
            this.blocked.put(user.getId(), known != null && known.getNumber() != 0L ? known : user);
        }
        this.blockedDirty = true;
        AppData.hasUnread = true;
        this.saveBlocked(AppData.currentUserId);
    }

    // ---- friend actions ------------------------------------------------------------------------

    /** Block (true) or unblock (false). */
    public final void updateEntry(ChatThread person, boolean block) {
        this.send(block ? 12 : 13, person, null);
    }

    /** Accept (true) or reject (false) a friend request. */
    public final void respondRequest(TimestampedMessage request, boolean accept) {
        RecordData person = new RecordData();
        person.setId(request.getUserId());
        person.setName(request.getDisplayName());
        this.send(accept ? 15 : 16, person, null);
    }

    public final void addFriend(FriendBase person, boolean accept) {
        this.send(accept ? 15 : 16, (ChatThread) person, null);
    }

    /** Block (true) or unblock (false), as the profile's confirm step names it. */
    public final void setFriendState(FriendBase person, boolean block) {
        this.updateEntry((ChatThread) person, block);
    }

    /** Add (true) or remove (false) a friend. */
    public final void applyAction(FriendBase person, boolean add) {
        this.send(add ? 10 : 11, (ChatThread) person, null);
    }

    /** A friend request with a greeting. */
    public final void setGreeting(FriendBase person, String greeting) {
        this.send(14, (ChatThread) person, greeting);
    }

    private void send(int action, ChatThread person, String message) {
        FriendRequest request = new FriendRequest(action, person, this);
        if (message != null) {
            request.setMessage(message);
        }
        RequestQueue.getInstance().enqueue(request);
    }

    /** Applies a friend action to the lists; during a list fetch it is kept for replay. */
    private ChatThread apply(int action, ChatThread person) {
        long id = person.getId();
        switch (action) {
            case 10:
            case 15:
                this.putFriend(person, true);
                this.saveFriends(AppData.currentUserId);
                if (action == 15) {
                    this.isPending(id);
                }
                break;
            case 11:
                if (this.removeFriend(id) != null) {
                    this.saveFriends(AppData.currentUserId);
                } else if (this.blocked.remove(id) != null) {
                    this.blockedDirty = true;
                    this.saveBlocked(AppData.currentUserId);
                }
                break;
            case 12:
                if (this.friends.containsKey(id)) {
                    person = this.block(this.removeFriend(id), true);
                    this.saveFriends(AppData.currentUserId);
                } else if (!this.blocked.containsKey(id)) {
                    person = this.block(person, false);
                }
                this.saveBlocked(AppData.currentUserId);
                this.isPending(id);
                break;
            case 13:
                PhoneNumber user = (PhoneNumber) this.blocked.remove(id);
                if (user != null) {
                    this.blockedDirty = true;
                    this.saveBlocked(AppData.currentUserId);
                    if (user.isSaved()) {
                        this.putFriend(user, false);
                        this.saveFriends(AppData.currentUserId);
                        person = user;
                    }
                }
                break;
            case 16:
                this.isPending(id);
                break;
            default:
                break;
        }
        return person;
    }

    private void replayActions() {
        for (int i = 0; i < this.pendingActions.size(); i++) {
            Object[] done = (Object[]) this.pendingActions.elementAt(i);
            int action = ((Integer) done[0]).intValue();
            if (action != 14) {
                this.apply(action, (ChatThread) done[1]);
            }
        }
        this.pendingActions.removeAllElements();
    }

    public final void onLoaded(ApiRequest request) {
        if (request instanceof FriendListTask) {
            FriendListTask task = (FriendListTask) request;
            if (task.nextPage()) {
                this.retryCount = 0;
                RequestQueue.getInstance().enqueue(task);
                return;
            }
            this.applyFriendList(task.getFriends());
            this.friendTask = null;
            this.retryCount = 0;
            if (this.listener != null) {
                this.listener.onFilter(1, "");
            }
        } else if (request instanceof BlockedListTask) {
            BlockedListTask task = (BlockedListTask) request;
            if (task.nextPage()) {
                RequestQueue.getInstance().enqueue(task);
                return;
            }
            this.applyBlockedList(task.getFriends());
            this.blockedTask = null;
            if (this.listener != null) {
                this.listener.onFilter(2, "");
            }
        } else if (request instanceof FriendRequest) {
            FriendRequest done = (FriendRequest) request;
            int action = done.getAction();
            ChatThread person = this.apply(action, done.getUser());
            if (this.friendTask != null || this.blockedTask != null) {
                this.pendingActions.addElement(new Object[] {new Integer(action), person});
            }
            this.refreshList();
            if (this.listener != null) {
                this.listener.onSelect(action, person, "", true);
            }
        }
    }

    public final void onError(ApiRequest request) {
    }

    /**
     * A failed fetch with a partial list is tried again up to three times, then the partial list
     * is taken if it is longer than the one held. Friend actions report the failure; code -4
     * (already friends) still puts the user in the friend list.
     */
    public final void onCancel(ApiRequest request) {
        int code = request.getErrorCode();
        String error = code == -647 ? Resources.get(650)
                : (code == -606 || code == -607 ? Resources.get(36) : "");
        if (request instanceof FriendListTask) {
            FriendListTask task = (FriendListTask) request;
            if (!task.getFriends().isEmpty()) {
                if (this.retryCount < 3) {
                    this.retryCount++;
                    RequestQueue.getInstance().enqueue(task);
                    return;
                }
                if (this.friends.size() < task.getFriends().size()) {
                    this.applyFriendList(task.getFriends());
                }
            } else {
                this.friendsLoaded = true;
            }
            this.friendTask = null;
            this.retryCount = 0;
            if (this.listener != null) {
                this.listener.onSelect(1, null, error, false);
            }
        } else if (request instanceof BlockedListTask) {
            BlockedListTask task = (BlockedListTask) request;
            if (!task.getFriends().isEmpty() && this.blocked.size() < task.getFriends().size()) {
                this.applyBlockedList(task.getFriends());
            }
            this.blockedTask = null;
            if (this.listener != null) {
                this.listener.onSelect(2, null, error, false);
            }
        } else if (request instanceof FriendRequest) {
            FriendRequest done = (FriendRequest) request;
            if (code == -4 && !this.friends.containsKey(done.getUserId())) {
                this.putFriend(done.getUser(), false);
                this.saveFriends(AppData.currentUserId);
                this.isPending(done.getUserId());
            }
            if (this.listener != null) {
                this.listener.onSelect(done.getAction(), done.getUser(), error, false);
            }
        }
    }

    public final void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public final void setRoomListener(ItemSelectionListener listener) {
        this.setListener(listener);
    }

    // ---- phone book ----------------------------------------------------------------------------

    /** The phone book (number to name); synchronise on it while reading. */
    public final LongHashMap getContacts() {
        return this.phoneBook;
    }

    public final LongHashMap getPendingRequests() {
        return this.phoneBook;
    }

    public final void setContacts(LongHashMap book) {
        synchronized (this.phoneBook) {
            this.phoneBook = book;
        }
        this.phoneBookLoaded = true;
    }

    /**
     * Holds (true) and releases (false) the phone book: the first hold reads it from the store
     * when it is not in memory, the last release drops it from memory again.
     */
    public final void setSyncing(boolean hold) {
        if (hold) {
            this.lockCount++;
            if (!this.phoneBookLoaded) {
                this.readPhoneBook();
            }
        } else {
            if (this.lockCount > 0) {
                this.lockCount--;
            }
            this.dropPhoneBook();
        }
    }

    private void dropPhoneBook() {
        if (this.lockCount > 0) {
            return;
        }
        this.phoneBook = new LongHashMap();
        this.phoneBookLoaded = false;
    }

    /** Writes the phone book ("$DATA$", count, then number and name each). */
    public final void saveContacts() {
        this.lockCount++;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            synchronized (this.phoneBook) {
                out.writeUTF("$DATA$");
                out.writeInt(this.phoneBook.size());
                HashEntryIterator keys = this.phoneBook.keys();
                while (keys.hasMoreElements()) {
                    long number = keys.nextKey();
                    out.writeLong(number);
                    out.writeUTF((String) this.phoneBook.get(number));
                }
            }
            LocalDataStore store = LocalDataStore.getInstance();
            store.markFailed();
            try {
                store.savePhonebook(buffer.toByteArray());
            } finally {
                store.release();
            }
        } catch (Exception e) {
        } finally {
            this.lockCount--;
            this.notifyPhoneBook();
        }
    }

    /** Reads the stored phone book and tells the listener (3). */
    public final void reload() {
        this.lockCount++;
        this.readPhoneBook();
        this.lockCount--;
        this.notifyPhoneBook();
    }

    public final void refresh() {
        this.reload();
    }

    /** The device phone book could not be read: the stored one is used. */
    public final void setLoadFailed(boolean failed) {
        if (failed) {
            this.reload();
        }
    }

    private void notifyPhoneBook() {
        boolean keep = false;
        if (this.listener != null) {
            keep = this.listener.onFilter(3, "");
        }
        if (!keep) {
            this.dropPhoneBook();
        }
    }

    private void readPhoneBook() {
        LongHashMap book = new LongHashMap();
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            byte[] data = store.loadPhonebook();
            if (data != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                if (in.readUTF().equals("$DATA$")) {
                    for (int i = in.readInt(); i > 0; i--) {
                        long number = in.readLong();
                        book.put(number, in.readUTF());
                    }
                }
            }
            this.phoneBookLoaded = true;
        } catch (Exception e) {
            this.phoneBookLoaded = false;
        } finally {
            store.release();
        }
        synchronized (this.phoneBook) {
            this.phoneBook = book;
        }
    }

    // ---- phone-book upload ---------------------------------------------------------------------

    /** The deflated phone-book list kept until the login lets it be uploaded. */
    public final void setPendingUpload(byte[] data) {
        this.pendingUpload = data;
    }

    public final boolean hasSelection() {
        return this.pendingUpload != null;
    }

    public final byte[] getSelection() {
        return this.pendingUpload;
    }

    /** The upload went through (or the server had it already). */
    public final void markUploaded() {
        this.pendingUpload = null;
    }

    // ---- storage -------------------------------------------------------------------------------

    /** Reads the friend list stored for the user; a list stored for another user is left out. */
    public final void loadFriend(long ownerId) {
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            byte[] data = store.loadFullFriendTalk();
            if (data != null) {
                this.friends = readFriends(data, ownerId);
            }
            this.friendsLoaded = !this.friends.isEmpty();
        } catch (Exception e) {
            this.friendsLoaded = false;
        } finally {
            store.release();
        }
    }

    /** Reads the blocked list stored under the user's id. */
    public final void markActive(long ownerId) {
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            byte[] data = store.loadIgnore(ownerId);
            if (data != null) {
                this.blocked = readTable(data, false);
            }
            this.blockedDirty = true;
        } catch (Exception e) {
            this.blockedDirty = false;
        } finally {
            store.release();
        }
    }

    /** Reads the chat rows and the known chats stored under the user's id. */
    public final void sync(long ownerId) {
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            byte[] known = store.loadMessageReply(ownerId);
            this.knownIds = new LongHashMap();
            if (known != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(known));
                if (in.readUTF().equals("$DATA$")) {
                    for (int i = in.readInt(); i > 0; i--) {
                        this.knownIds.put(in.readLong(), Boolean.TRUE);
                    }
                }
            }
            byte[] rows = store.loadMessage(ownerId);
            if (rows != null) {
                this.entries = new LongHashMap();
                Vector list = this.values(readTable(rows, true));
                for (int i = 0; i < list.size(); i++) {
                    this.store((ContactEntry) list.elementAt(i));
                }
            }
        } catch (Exception e) {
        } finally {
            store.release();
            this.entriesDirty = true;
        }
    }

    /** Writes the chat rows, the known chats and the blocked list of the user. */
    public final void persist(long ownerId) {
        if (ownerId == 0L) {
            return;
        }
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            if (this.entriesDirty) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                out.writeUTF("$DATA$");
                out.writeInt(this.knownIds.size());
                HashEntryIterator keys = this.knownIds.keys();
                while (keys.hasMoreElements()) {
                    out.writeLong(keys.nextKey());
                }
                store.saveMessageReply(buffer.toByteArray(), ownerId);
                store.saveMessage(writeTable(this.entries), ownerId);
            }
        } catch (Exception e) {
        } finally {
            store.release();
        }
        this.saveBlocked(ownerId);
    }

    /** The user's data is written before the chat caches are dropped. */
    public final void clearUserData(long ownerId) {
        this.persist(ownerId);
        this.dropPhoneBook();
    }

    private void saveBlocked(long ownerId) {
        if (ownerId == 0L || !this.blockedDirty) {
            return;
        }
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            store.saveIgnore(writeTable(this.blocked), ownerId);
        } catch (Exception e) {
        } finally {
            store.release();
        }
    }

    /** Written only once the list was loaded, so an unread list never replaces a stored one. */
    private void saveFriends(long ownerId) {
        if (!this.friendsLoaded) {
            return;
        }
        LocalDataStore store = LocalDataStore.getInstance();
        store.markFailed();
        try {
            store.saveFullFriendTalk(writeFriends(this.friends, ownerId));
        } catch (Exception e) {
        } finally {
            store.release();
        }
    }

    /** "$DATA$", the owner id, then length, id and bytes of each friend. */
    static byte[] writeFriends(SynchronizedIndexMap list, long ownerId) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeUTF("$DATA$");
            out.writeLong(ownerId);
            for (int i = 0; i < list.size(); i++) {
                byte[] bytes = ((PhoneNumber) list.getAt(i)).toBytes();
                out.writeInt(bytes.length);
                out.writeLong(list.keyAt(i));
                out.write(bytes);
            }
        } catch (Exception e) {
        }
        return buffer.toByteArray();
    }

    static SynchronizedIndexMap readFriends(byte[] data, long ownerId) {
        SynchronizedIndexMap list = new SynchronizedIndexMap();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            if (!in.readUTF().equals("$DATA$") || in.readLong() != ownerId) {
                return list;
            }
            int length;
            while ((length = in.readInt()) >= 0) {
                long id = in.readLong();
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                PhoneNumber friend = PhoneNumber.fromBytes(bytes);
                if (friend != null) {
                    list.put(id, friend);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /** "$DATA$", then length and bytes of each chat row or blocked user. */
    private static byte[] writeTable(LongHashMap table) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeUTF("$DATA$");
            HashEntryIterator items = table.elements();
            while (items.hasMoreElements()) {
                Object item = items.nextElement();
                byte[] bytes = item instanceof ContactEntry ? ((ContactEntry) item).toBytes()
                        : ((PhoneNumber) item).toBytes();
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } catch (Exception e) {
        }
        return buffer.toByteArray();
    }

    /** Reads until the end of the data or a record that does not parse. */
    private static LongHashMap readTable(byte[] data, boolean rows) throws FormatException {
        LongHashMap table = new LongHashMap();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            if (!in.readUTF().equals("$DATA$")) {
                throw new FormatException((byte) 0);
            }
            while (true) {
                int length = in.readInt();
                if (length < 0) {
                    break;
                }
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                ChatThread item = rows ? (ChatThread) ContactEntry.fromBytes(bytes)
                        : (ChatThread) PhoneNumber.fromBytes(bytes);
                if (item == null) {
                    break;
                }
                table.put(item.getId(), item);
            }
        } catch (EOFException e) {
        } catch (IOException e) {
        }
        return table;
    }
}
