package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

// Friend / follow manager
// Handles friends list, draft messages, follow requests and save/load for chat/friend data.
public final class FriendCacheManager implements Runnable, TransferCallback {

    private static final String EMPTY_NAME_ENTRY[] = {
        "", ""
    };
    private byte rawData[] = null;
    private boolean phoneBookDirty;
    private boolean talkLoaded;
    private boolean firstLoad;
    private boolean newTalksPending;
    private int visibleCount;

    private FollowUiListener listener;

    private LongHashtable messageItems; // id => RequestPacket
    private LongHashtable phoneBook; // number => name
    private FriendCollection talkList;
    private FriendCollection newTalkList;
    private Vector pendingResults = null;
    private Vector pendingList = null;
    private LongHashtable contactIds = null;

    /**
     * Ignored contacts
     */
    private LongHashtable ignoredContacts; // id => PhoneNumber
    private boolean ignoreDirty;
    private boolean talkNeedsSave;
    private boolean phoneBookNeedsSave;
    private boolean ignoreNeedsSave;

    /**
     * Message Cache Table
     */
    private boolean messagesDirty;
    private LongHashTable draftSet;
    private LongHashTable draftIds;
    private LongHashtable drafts;         // Text per chat: id -> String[2]  {draft, last message}
    private boolean draftsLoaded;      // Lazy-load flag for drafts
    private LongHashTable pendingTalkIds; // Talk ids whose entry was replaced by a MessageRecord

    private Vector pendingTasks;
    private Thread workerThread;
    private static FriendCacheManager instance = null;

    private FriendListRequest activeRequest;
    private BlockedFriendListRequest lastFailedRequest;
    private Vector pendingActions;
    private int retryCount;
    private boolean talkRetried;
    private boolean contactRetried;

    public static FriendCacheManager getInstance() {
        if (instance == null) {
            instance = new FriendCacheManager();
        }
        return instance;
    }

    public FriendCacheManager() {
        this.ignoredContacts = new LongHashtable();
        this.messageItems = new LongHashtable();
        this.phoneBook = new LongHashtable();
        this.pendingResults = null;
        this.pendingList = null;
        this.contactIds = null;
        this.rawData = null;

        this.phoneBookDirty = false;
        this.messagesDirty = false;
        this.ignoreDirty = false;
        this.talkLoaded = false;
        this.firstLoad = true;
        this.talkList = new FriendCollection();
        this.newTalkList = new FriendCollection();
        this.draftsLoaded = false;
        this.drafts = new LongHashtable();

        this.pendingTasks = new Vector();
        this.workerThread = null;
        this.activeRequest = null;
        this.lastFailedRequest = null;
        this.pendingActions = new Vector();
        this.retryCount = 0;
        this.contactRetried = false;
        this.talkRetried = false;

        this.draftIds = new LongHashTable();
        this.contactIds = new LongHashtable();
        this.draftSet = new LongHashTable();
        this.pendingTalkIds = new LongHashTable();
    }

    public final void resetFlags() {
        this.messagesDirty = false;
        this.ignoreDirty = false;
        this.draftsLoaded = false;
    }

    public final void recountMessages() {
        AppSessionStore.unreadCount = 0;
        AppSessionStore.mentionCount = 0;
        visibleCount = 0;
        HashtableEnumerator entries = messageItems.values();
        while (entries.hasMoreElements()) {
            RequestPacket item;
            item = (RequestPacket) entries.nextElement();
            if (item != null) {
                // Packets for which isIgnored is true add to unreadCount. All others add to
                // mentionCount and to visibleCount, which flushQueues uses as the size limited to
                // 30.
                if (isIgnored(item.getId())) {
                    AppSessionStore.unreadCount += item.getCount();
                } else {
                    AppSessionStore.mentionCount += item.getCount();
                    visibleCount++;
                }
            }
        }
        // currentChatFlags is always set to the sum of the two counters. Every method that changes
        // either counter sets it again.
        AppSessionStore.currentChatFlags = AppSessionStore.unreadCount + AppSessionStore.mentionCount;
    }

    /**
     * Only the mention side is reset, so currentChatFlags falls back to the unread total.
     */
    public static void resetCounters() {
        AppSessionStore.mentionCount = 0;
        AppSessionStore.currentChatFlags = AppSessionStore.unreadCount;
    }

    public static void resetAllCounters() {
        AppSessionStore.mentionCount = 0;
        AppSessionStore.unreadCount = 0;
        AppSessionStore.currentChatFlags = 0;
    }

    public final void resetCountFor(long l) {
        RequestPacket item;
        int count;
        item = getMessage(l);
        // Nothing changes when the packet is missing or its count is already 0 or less, so calling
        // this twice does not subtract twice.
        if (item != null && (count = item.getCount()) > 0) {
            if (isIgnored(l)) {
                AppSessionStore.unreadCount -= count;
            } else {
                AppSessionStore.mentionCount -= count;
            }
            item.setCount(0);
            AppSessionStore.currentChatFlags = AppSessionStore.mentionCount + AppSessionStore.unreadCount;
        }
    }

    /*setter / listener helpers*/
    public final void clearListener() {
        this.listener = null;
    }

    /*ignore contact helpers*/
    private PhoneNumber ignoreContact(ChatTarget target, boolean flag) {
        PhoneNumber friend;
        if (!(target instanceof PhoneNumber)) {
            if (talkList.containsKey(target.getId())) {
                friend = (PhoneNumber) talkList.get(target.getId());
                friend.setStarred(true);
            } else {
                friend = new PhoneNumber(target, flag);
            }
        } else {
            friend = (PhoneNumber) target;
            friend.setStarred(flag);
        }
        this.ignoredContacts.put(friend.getId(), friend);
        // A blocked contact is taken off the pending set and unselected. ignoreDirty is set so
        // that the next saveIgnored writes the table.
        AppSessionStore.removePendingId(friend.getId());
        friend.setSelected(false);
        this.ignoreDirty = true;
        return friend;
    }

    private void removeIgnored(long l) {
        this.ignoredContacts.remove(l);
    }

    public final PhoneNumber getFriend(long l) {
        return (PhoneNumber) this.ignoredContacts.get(l);
    }

    public final boolean hasMessage(long l) {
        return this.ignoredContacts.containsKey(l);
    }

    public final LongHashtable getMessageTable() {
        return this.ignoredContacts;
    }

    public final void clearTalk() {
        this.ignoredContacts.clear();
        this.ignoreDirty = false;
    }

    /*ignore db helpers*/
    private void queueSaveIgnored(long ownerId, boolean forceFlush) {
        // 210 asks the store for a forced flush and 228 does not. The task runs later on the
        // worker thread, so the state that gets written is the state at run time.
        int i = 210;
        if (!forceFlush) {
            i = 228;
        }
        FriendTask task = new FriendTask(this, ownerId, i);
        this.pendingTasks.addElement(task);
        if (this.workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    public final void saveIgnored(long ownerId, boolean forceFlush) {
        // The built strings in this class are thrown away and have no effect at runtime.
        new StringBuffer().append(" Save Ignore: ").append(this.ignoredContacts.size()).toString();
        // Nothing is written without an owner id or with a clean table. ignoreDirty itself is not
        // cleared here.
        if (ownerId != 0L && (this.ignoreDirty)) {
            try {
                byte[] data = serializeContacts(this.ignoredContacts);
                ChatStore.getInstance().open();
                try {
                    ChatStore.getInstance().saveIgnore(data, ownerId, forceFlush);
                } finally {
                    ChatStore.getInstance().close();
                }
                this.ignoreNeedsSave = false;
            } catch (Exception e) {
                new StringBuffer().append(" Save Ignore error: ").append(e.toString()).toString();
            } catch (OutOfMemoryError err2) {
            }
        }
    }

    public final void queueLoadIgnored(long ownerId) {
        FriendTask task = new FriendTask(this, ownerId, 216);
        this.pendingTasks.addElement(task);
        if (workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    public final boolean flushQueues() {
        int trimmed1;
        int trimmed2;
        // The visible chats are trimmed first to 30. After that, all chats are trimmed to 300. The
        // second call takes the table size after the first call has removed entries.
        trimmed1 = trimMessages(true, this.visibleCount, 30);
        trimmed2 = trimMessages(false, this.messageItems.size(), 300);
        // The counters are rebuilt only if something was removed.
        if (trimmed1 == 0 && trimmed2 == 0) {
            return false;
        }
        recountMessages();
        return true;
    }

    private int trimMessages(boolean skipIgnored, int total, int maxMessages) {
        ChatTarget oldestItem;
        RequestPacket item;
        long signature;
        int count = total;
        // Each pass scans the whole table to find the oldest entry, so trimming k entries from n
        // costs about k times n.
        while (count > maxMessages) {
            oldestItem = null;
            // Long.MAX_VALUE as the starting minimum means any real time can win.
            signature = 9223372036854775807L;
            HashtableEnumerator entries = messageItems.values();
            while (entries.hasMoreElements()) {
                item = (RequestPacket) entries.nextElement();
                // The -3 follow entry is never chosen. When skipIgnored is set, entries for which
                // isIgnored is true are also kept.
                if (item.getId() == -3L || skipIgnored && isIgnored(item.getId())) {
                    continue;
                }
                if (item.getTime() < signature) {
                    signature = item.getTime();
                    oldestItem = item;
                }
            }
            // If no entry can be removed, the loop stops early and the return value is smaller
            // than total minus maxMessages.
            if (oldestItem == null) {
                break;
            }

            boolean ignored = isIgnored(oldestItem.getId());
            removeMessage(oldestItem.getId());
            // The stored chat is deleted together with the cache entry, so the two stay in step.
            ChatManager2.getInstance().deleteChat(oldestItem);

            count--;
            // The evicted entry's count comes off the same counter that recountMessages added it
            // to.
            if (ignored) {
                AppSessionStore.unreadCount -= oldestItem.getCount();
            } else {
                AppSessionStore.mentionCount -= oldestItem.getCount();
            }
        }
        AppSessionStore.currentChatFlags = AppSessionStore.unreadCount + AppSessionStore.mentionCount;
        // The return value is the number of entries removed. Example: total 305 and max 300 give
        // 5, if enough entries can be removed.
        return total - count;
    }

    /*message table helpers*/
    public final void saveItem(RequestPacket item) {
        // Text is copied into the last-message slot of drafts only for packets not marked as
        // stored.
        if (!item.isStored()) {
            setNameText(item.getId(), item.getText());
        }
        // saveItem stores the packet as state 0 and hidden, while addMessage stores it as state 2
        // and visible. Neither one changes the counters.
        item.setState(0);
        item.setVisible(false);
        storeItem(item);
        messagesDirty = true;
    }

    public final void addMessage(RequestPacket item) {
        long id = item.getId();
        if (!item.isStored()) {
            new StringBuffer().append("CACHE last msg:").append(item.getText()).toString();
            setNameText(id, item.getText());
        }
        item.setVisible(true);
        item.setState(2);

        // The 300-entry trim runs only when a new id enters the table. Updating an existing id
        // never removes anything.
        if (!messageItems.containsKey(id)) {
            storeItem(item);
            trimMessages(false, messageItems.size(), 300);
        } else {
            storeItem(item);
        }
        messagesDirty = true;
        // The id is recorded in draftIds, which makes isIgnored true for it from now on.
        if (!draftIds.containsKey(id)) {
            draftIds.put(id, 0);
        }
    }

    public final void removeMessage(long id) {
        // The follow-request entry (-3) is never removed here
        if (id == -3L) {
            return;
        }
        // The draft text and the draftIds mark go together with the packet, so isIgnored may turn
        // false for this id.
        this.messageItems.remove(id);
        this.drafts.remove(id);
        if (draftIds.containsKey(id)) {
            draftIds.remove(id);
        }
    }

    public final void setMessageState(long l, int state, long m) {
        RequestPacket item = getMessage(l);
        // The state is applied only when the special id matches m, and never when the special id
        // is -9900, the value this class gives locally set text.
        if (item != null && item.getSpecialId() != -9900L && item.getSpecialId() == m) {
            item.setState(state);
            SessionManager.getInstance().refreshMenu();
        }
    }

    public final RequestPacket getMessage(long id) {
        return (RequestPacket) this.messageItems.get(id);
    }

    public final boolean hasDraft(long id) {
        return this.messageItems.containsKey(id);
    }

    public final LongHashtable getMessageTable2() {
        return this.messageItems;
    }

    public final void clearMessages() {
        this.messageItems.clear();
        this.messagesDirty = false;
        this.drafts.clear();
        this.draftsLoaded = false;
    }

    /*message db helpers*/
    public final void queueSaveMessage(long ownerId, boolean flag2) {
        FriendTask task = new FriendTask(this, ownerId, 227);
        this.pendingTasks.addElement(task);
        if (workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    public final void saveMessage(long ownerId, boolean forceFlush) {
        if (ownerId != 0L && (this.messagesDirty)) {
            try {
                if (ownerId != 0L) {
                    try {
                        // The draft-id table is saved on its own first. A failure there is logged
                        // and the message table is still saved.
                        if (draftIds != null) {
                            byte[] idBytes = serializeDraftIds();
                            ChatStore.getInstance().open();
                            try {
                                ChatStore.getInstance().saveDraftIds(idBytes, ownerId, forceFlush);
                            } finally {
                                ChatStore.getInstance().close();
                            }
                        }
                    } catch (Exception e) {
                        new StringBuffer().append("saveDraftTable Error: ").append(e.toString()).toString();
                    }
                }
                byte[] data = serializeContacts(messageItems);
                new StringBuffer().append("=========== do Save Message - size: ").append(messageItems.size()).append(" data Length: ").append(data.length).toString();
                ChatStore.getInstance().open();
                try {
                    ChatStore.getInstance().saveMessage(data, ownerId, forceFlush);
                } finally {
                    ChatStore.getInstance().close();
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError err2) {
            }
        }
    }

    public final void loadTalk(long ownerId) {
        try {
            if (ownerId != 0L) {
                try {
                    // draftIds is cleared before the read, so a failed read leaves it empty rather
                    // than stale.
                    draftIds.clear();
                    ChatStore.getInstance().open();
                    byte[] idBytes;
                    try {
                        idBytes = ChatStore.getInstance().loadDraftIds(ownerId);
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (idBytes != null) {
                        deserializeDraftIds(idBytes);
                    }
                } catch (FollowException error) {
                    new StringBuffer().append("loadDraftTable error: ").append(error.toString()).toString();
                } catch (Exception e) {
                    new StringBuffer().append("loadDraftTable Error: ").append(e.toString()).toString();
                }
            }

            ChatStore.getInstance().open();
            byte bt[];
            try {
                bt = ChatStore.getInstance().loadMessage(ownerId);
            } finally {
                ChatStore.getInstance().close();
            }
            if (bt != null) {
                // The table is replaced only when stored bytes exist. A missing record keeps the
                // current in-memory messages.
                this.messageItems = deserializeTable(bt, -107);
                removeDuplicateRooms();
            }
            // messagesDirty is set on every path, including failures, so the next saveMessage
            // writes the in-memory table back.
            messagesDirty = true;
        } catch (FollowException error) {
            messagesDirty = true;
        } catch (Exception e) {
            messagesDirty = true;
        } catch (OutOfMemoryError err2) {
        }
    }

    public final void refreshTalkNames() {
        HashtableEnumerator enumeration;
        RequestPacket item;
        enumeration = messageItems.values();
        while (enumeration.hasMoreElements()) {
            item = (RequestPacket) enumeration.nextElement();
            // Setting each time to its own value is how every packet is refreshed.
            item.setTime(item.getTime());
        }
    }

    /*phone book helpers*/
    public final void setPhoneBook(LongHashtable newTable) {
        // The lock is taken on the old table, which is cleared before it is swapped out. A reader
        // holding a reference to the old table sees it empty.
        synchronized (this.phoneBook) {
            this.phoneBook.clear();
            this.phoneBook = newTable;
        }
        this.phoneBookDirty = true;
    }

    public final LongHashtable getNameTable() {
        return this.phoneBook;
    }

    private void clearNamesIfUnlocked() {
        // While any caller holds a lock, the names stay in memory.
        if (lockCount > 0) {
            return;
        }
        this.phoneBook.clear();
        this.phoneBookDirty = false;
    }

    private void adjustLockCount(boolean increment) {
        if (increment) {
            lockCount++;
            return;
        }
        lockCount--;
    }

    /*phone book db helpers*/
    public final void savePhoneBook() {
        boolean notify = false;
        try {
            // The lock is taken before the dirty check. The finally block always releases it,
            // including on the early return.
            adjustLockCount(true);
            if (!phoneBookDirty) {
                return;
            }
            ChatStore.getInstance().open();
            byte bt[] = null;
            synchronized (phoneBook) {
                bt = serializeNames(phoneBook);
            }
            ChatStore.getInstance().savePhoneBook(bt);
            ChatStore.getInstance().close();
            this.phoneBookNeedsSave = false;
        } catch (Exception e) {
            new StringBuffer().append("Save PhoneBook Error: ").append(e.toString()).toString();
        } catch (OutOfMemoryError err2) {
        } finally {
            notify = false;
            if (this.listener != null) {
                // The listener decides whether the names stay in memory. A false reply or no
                // listener lets them be cleared once unlocked.
                notify = this.listener.onEvent(3, (Vector) null, "", true);
            }
            adjustLockCount(false);
            if (!notify) {
                clearNamesIfUnlocked();
            }
        }
    }

    public final void queueLoadPhoneBook() {
        FriendTask task = new FriendTask(this, 0L, 232);
        this.pendingTasks.addElement(task);
        if (workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    /**
     * With lockOnly set, names are loaded for the caller that holds the lock, without notifying
     * the listener or clearing them afterwards.
     */
    private void loadPhoneBook(boolean lockOnly) {
        boolean notify = false;
        long clock = 0L;
        try {
            adjustLockCount(true);
            clock = System.currentTimeMillis();
            ChatStore.getInstance().open();
            byte bt[];
            try {
                bt = ChatStore.getInstance().loadPhoneBook();
            } finally {
                ChatStore.getInstance().close();
            }
            if (bt != null) {
                phoneBook = deserializeContacts(bt);
                new StringBuffer().append("======== All Contact Size: ").append(phoneBook.size()).toString();
            }
            // phoneBookDirty here means the table is in memory. lockPhoneBook skips the reload
            // while it is true, and clearNamesIfUnlocked resets it.
            phoneBookDirty = true;
        } catch (FollowException error) {
            this.phoneBookDirty = false;
            new StringBuffer().append(" load Phone Book error: ").append(error.toString()).toString();
        } catch (Exception e) {
            this.phoneBookDirty = false;
            new StringBuffer().append(" load PhoneBook error: ").append(e.toString()).toString();
        } catch (OutOfMemoryError err2) {
        } finally {
            long clock2 = System.currentTimeMillis();
            new StringBuffer().append("LOAD CONTACT TIMER=").append(clock2 - clock).append(" ").append(phoneBook.size()).toString();
            notify = false;
            if (!lockOnly && this.listener != null) {
                notify = this.listener.onEvent(3, (Vector) null, "", true);
            }
            adjustLockCount(false);
            if (!lockOnly && !notify) {
                clearNamesIfUnlocked();
            }
        }
    }

    /*singleton / global state helpers*/
    public final boolean isTalkEmpty() {
        // This returns true when the talk list is not empty.
        if (!talkList.isEmpty()) {
            return true;
        }
        return false;
    }

    public final void markTalkLoaded(boolean flag) {
        // The argument is ignored, and the list is always marked loaded.
        this.talkLoaded = true;
    }

    public final boolean isTalkLoaded() {
        return this.talkLoaded;
    }

    /**
     * The talk list is checked before the ignore list. An unknown id gives "".
     */
    public final String getDisplayName(long l) {
        ChatTarget target;
        target = (ChatTarget) this.talkList.get(l);
        if (target != null) {
            return target.getName();
        }

        ChatTarget ign;
        ign = (ChatTarget) this.ignoredContacts.get(l);
        if (ign != null) {
            return ign.getName();
        }
        return "";
    }

    private int lockCount = 0;

    /**
     * lockPhoneBook(true) and lockPhoneBook(false) must be paired. Names are read from storage on
     * the first lock while none are in memory, and cleared on the last unlock.
     */
    public final void lockPhoneBook(boolean lockFlag) {
        adjustLockCount(lockFlag);
        if (lockFlag) {
            if (!phoneBookDirty) {
                loadPhoneBook(true);
            }
        } else {
            clearNamesIfUnlocked();
        }
    }

    /*talk list helpers*/
    public final FriendCollection getTalkTable() {
        return this.newTalkList;
    }

    public final boolean addNewTalk(PhoneNumber friend) {
        long id = friend.getId();
        // A blocked contact is not added back as a new friend. It is only starred and saved, so
        // unblocking can restore it.
        PhoneNumber blocked = getFriend(id);
        if (blocked != null) {
            blocked.setStarred(true);
            queueSaveIgnored(AppSessionStore.myUserId, false);
            return false;
        }

        if (newTalkList.containsKey(id)) {
            return false;
        }

        friend.setSelected(true);
        AppSessionStore.addPendingId(id);
        applyName(friend, false);
        // New friends go to the front of newTalkList, so the newest is first.
        newTalkList.insertAt(0, id, friend);
        if (talkList.containsKey(id)) {
            talkList.remove(id);
        }
        insertTalkSorted(friend);
        if (activeRequest != null) {
            // A friend list fetch in progress is told about the addition, so its result does not
            // drop it.
            activeRequest.addItem(friend);
        }
        return true;
    }

    public final void clearNewTalk(ChatTarget origin) {
        long id = origin.getId();
        PhoneNumber friend = (PhoneNumber) talkList.get(id);
        if (friend != null) {
            friend.setSelected(false);
        } else {
            origin.setSelected(false);
        }
        AppSessionStore.removePendingId(id);
        if (newTalkList.containsKey(id)) {
            newTalkList.remove(id);
        }
    }

    public final void updateNewTalkData() {
        new StringBuffer().append("updateNewTalkData size=").append(newTalkList.size()).toString();
        // Reconciling waits until no friend list request is pending.
        if (activeRequest != null) {
            return;
        }
        // Entries no longer in the talk list are removed. i is stepped back after removeAt so the
        // shifted element is not skipped.
        for (int i = 0; i < newTalkList.size(); i++) {
            long id = ((PhoneNumber) newTalkList.getAt(i)).getId();
            if (!talkList.containsKey(id)) {
                newTalkList.removeAt(i);
                AppSessionStore.removePendingId(id);
                i--;
            }
        }
        correctPendingActions();
        saveTalk(AppSessionStore.myUserId, true);
        AppSessionStore.hasBeep = true;
        AppSessionStore.saveSettings();
    }

    public final void refreshNames() {
        PhoneNumber friend;
        long number;
        String name = null;
        lockPhoneBook(true);
        boolean shouldSave = false;
        int size = talkList.size();
        for (int counter = 0; counter < size; counter++) {
            friend = (PhoneNumber) talkList.getAt(counter);
            number = friend.getNumber();
            // Friends without a positive number are not matched against the phone book.
            if (number <= 0L) {
                continue;
            }
            name = (String) phoneBook.get(number);
            if (name != null) {
                if (!name.equals(friend.getName())) {
                    friend.setName(name);
                    shouldSave = true;
                }
                continue;
            }
            // A number missing from the phone book is cleared, so the friend is no longer matched
            // to a contact.
            friend.setNumber(0L);
            shouldSave = true;
        }

        if (shouldSave) {
            saveTalk(AppSessionStore.myUserId, true);
        }
        lockPhoneBook(false);
    }

    public final boolean loadNewTalks(boolean forceLoad) {
        long id;
        LongHashtable followTable;
        HashtableEnumerator enumeration;
        MessageRecord record;
        PhoneNumber friend;
        // Once merged, the follows are not merged again unless forced.
        if (newTalksPending && !forceLoad) {
            return false;
        }
        // Nothing is merged into a list that was never loaded.
        if (talkList.isEmpty() && !talkLoaded) {
            return false;
        }

        followTable = FollowManager.getInstance().getFollows();
        enumeration = followTable.keys();
        while (enumeration.hasMoreElements()) {
            id = enumeration.nextHash();
            record = (MessageRecord) followTable.get(id);
            friend = (PhoneNumber) talkList.get(id);
            if (friend != null) {
                talkList.remove(id);
                // pendingTalkIds marks a normal friend that a follow record replaced. saveTalk
                // still writes it, and clearAll can turn it back into a PhoneNumber.
                if (!(friend instanceof MessageRecord)) {
                    pendingTalkIds.put(id, 0);
                }
            }
            insertTalkSorted(record);
            newTalksPending = true;
        }
        return true;
    }

    private void applyName(PhoneNumber friend, boolean lockFirst) {
        long number;
        // A zero number means the friend has no phone book match, so nothing is looked up.
        if ((number = friend.getNumber()) == 0L) {
            return;
        }
        if (lockFirst) {
            lockPhoneBook(true);
        }
        if (phoneBook.containsKey(number)) {
            String name = (String) phoneBook.get(number);
            new StringBuffer().append("===>SET NAME ").append(name).append(" FOR ").append(friend.getName()).toString();
            // An empty stored name does not overwrite the current name.
            if (name != null && !name.equals("")) {
                friend.setName(name);
            }
        } else {
            friend.setNumber(0L);
        }
        if (lockFirst) {
            lockPhoneBook(false);
        }
    }

    public final boolean isFirstLoad() {
        return this.firstLoad;
    }

    public final LongHashtable getPendingTable() {
        return this.contactIds;
    }

    public final void setContactIds(Vector ids) {
        if (ids != null) {
            this.contactIds.clear();
            int count = ids.size();
            for (int i = 0; i < count; i++) {
                Object entry = null;
                if ((entry = ids.elementAt(i)) != null) {
                    // Each element is converted through its string form to a long. An element that
                    // does not parse throws NumberFormatException.
                    long entryId = Long.parseLong(String.valueOf(entry));
                    contactIds.put(entryId, PRESENT);
                }
            }
        }
        // firstLoad is cleared even when ids is null.
        this.firstLoad = false;
    }

    private static final Object PRESENT = new Object();

    private void putTalk(ChatTarget target, boolean useOrigin) {
        PhoneNumber friend;

        // A plain ChatTarget is wrapped in a PhoneNumber so the talk list only holds PhoneNumber
        // objects.
        if (!(target instanceof PhoneNumber)) {
            friend = new PhoneNumber(target, true);
            target = friend;
        }

        long id = target.getId();
        target.setSelected(useOrigin);
        if (useOrigin) {
            applyName((PhoneNumber) target, true);
            if (!newTalkList.containsKey(id)) {
                newTalkList.insertAt(0, id, target);
            }
        }
        // An id already present keeps its existing object and position.
        if (!talkList.containsKey(id)) {
            insertTalkSorted(target);
        }

        if (useOrigin) {
            AppSessionStore.addPendingId(id);
        }
    }

    private void insertTalkSorted(ChatTarget target) {
        int insertIndex;
        int midpoint;
        int lo;
        int hi;
        FriendCollection view;
        String targetName = null;
        // Any insert marks the talk list as loaded. Adding one friend therefore makes saveTalk
        // write the whole list.
        this.talkLoaded = true;
        targetName = ErrorText.normalize(target.getName());
        if (!this.talkList.isEmpty()) {
            view = this.talkList;
            lo = 0;
            hi = this.talkList.size() - 1;
            String targetSearch = targetName;
            // Binary search for the position that keeps the list ordered by normalized name
            while (true) {
                if (lo > hi) {
                    insertIndex = -1;
                    break;
                }
                // One candidate is left, so the target goes before it or right after it.
                if (hi == lo) {
                    if (targetSearch.compareTo(ErrorText.normalize(((PhoneNumber) view.getAt(lo)).getName())) <= 0) {
                        insertIndex = lo;
                    } else {
                        insertIndex = lo + 1;
                    }
                    break;
                }
                // Two adjacent candidates are left. Both are checked so that the result can still
                // land after hi when the target is greater than both.
                if (hi - lo <= 1) {
                    if (targetSearch.compareTo(ErrorText.normalize(((PhoneNumber) view.getAt(lo)).getName())) <= 0) {
                        insertIndex = lo;
                    } else if (targetSearch.compareTo(ErrorText.normalize(((PhoneNumber) view.getAt(hi)).getName())) <= 0) {
                        insertIndex = hi;
                    } else {
                        insertIndex = hi + 1;
                    }
                    break;
                }
                midpoint = (lo + hi) / 2;
                int cmp = targetSearch.compareTo(ErrorText.normalize(((PhoneNumber) view.getAt(midpoint)).getName()));
                if (cmp < 0) {
                    hi = midpoint;
                    continue;
                }
                // An exact match with the midpoint name inserts right after it, which keeps the
                // list sorted.
                if (cmp <= 0) {
                    insertIndex = midpoint + 1;
                    break;
                }
                lo = midpoint + 1;
            }
            this.talkList.insertAt(insertIndex, target.getId(), target);
        } else {
            this.talkList.put(target.getId(), target);
        }
    }

    private PhoneNumber removeTalkById(long origin) {
        PhoneNumber friend;
        friend = (PhoneNumber) talkList.get(origin);
        if (talkList.containsKey(origin)) {
            talkList.remove(origin);
        }
        if (newTalkList.containsKey(origin)) {
            newTalkList.remove(origin);
        }
        AppSessionStore.removePendingId(origin);
        return friend;
    }

    public final void clearAll(long id) {
        ChatTarget rp;
        // For an id whose friend was replaced by a follow record, the record is turned back into a
        // PhoneNumber in the same slot instead of being removed.
        if (pendingTalkIds.containsKey(id)) {
            pendingTalkIds.remove(id);
            if ((rp = (ChatTarget) talkList.get(id)) != null && rp instanceof MessageRecord) {
                PhoneNumber friend = new PhoneNumber(rp, true);
                talkList.replace(id, friend);
            }
            return;
        }
        removeTalkById(id);
    }

    public final void putMessageRecord(MessageRecord rec) {
        long id = rec.getId();
        if (talkList.containsKey(id)) {
            // Replacing in place keeps the sort position. The id is remembered so saveTalk still
            // writes it.
            pendingTalkIds.put(id, 0);
            talkList.replace(id, rec);
            return;
        }
        insertTalkSorted(rec);
    }

    public final PhoneNumber getFriendById(long id) {
        return (PhoneNumber) talkList.get(id);
    }

    public final boolean isTalkContact(long id) {
        return talkList.containsKey(id);
    }

    public final FriendCollection getTalkList() {
        return talkList;
    }

    public final void resetTables() {
        talkList.clear();
        newTalkList.clear();
        pendingTalkIds.clear();
        talkLoaded = false;
    }

    private void queueSaveTalk(long ownerId, boolean flag2) {
        FriendTask task = new FriendTask(this, ownerId, 226);
        pendingTasks.addElement(task);
        if (workerThread == null) {
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    public final void saveTalk(long ownerId, boolean forceFlush) {
        byte bt[] = null;
        // A list that was never loaded is not written, so an empty or partial in-memory list does
        // not overwrite the stored data.
        if (!talkLoaded) {
            return;
        }
        new StringBuffer().append("======= Save Talk: ").append(talkList.size()).toString();
        try {
            bt = serializeTalk(talkList, ownerId);
            ChatStore.getInstance().open();
            try {
                ChatStore.getInstance().saveFullFriendTalk(bt, forceFlush);
            } finally {
                ChatStore.getInstance().close();
            }
            talkNeedsSave = false;
        } catch (Exception e) {
            new StringBuffer().append("Save Talk Error: ").append(e.toString()).toString();
        } catch (OutOfMemoryError err2) {
        }
    }

    public final void reloadAll() {
        // The talk list is loaded (214) before the follows (224). Both go on the same queue, so
        // they run in that order on the single worker.
        FriendTask task = new FriendTask(this, 0L, 214);
        this.pendingTasks.addElement(task);
        if (workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
        FriendTask task2 = new FriendTask(this, AppSessionStore.myUserId, 224);
        this.pendingTasks.addElement(task2);
        if (workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    public final boolean dismissFollow(long id) {
        // If this chat was a follow entry, remove it and decrement unread by 1
        if (draftSet != null && draftSet.containsKey(id)) {
            draftSet.remove(id);
            // Decrement the -3 entry count and unread total
            RequestPacket entry = (RequestPacket) messageItems.get(-3L);
            if (entry != null) {
                int count = entry.getCount();
                if (count > 0) {
                    entry.setCount(count - 1);
                    if (AppSessionStore.unreadCount > 0) {
                        AppSessionStore.unreadCount--;
                        AppSessionStore.currentChatFlags = AppSessionStore.mentionCount + AppSessionStore.unreadCount;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public final void clearFollowSet() {
        if (draftSet != null) {
            draftSet.clear();
        }
    }

    public final void setPendingResults(Vector vec) {
        pendingResults = null;
        pendingResults = vec;
    }

    public final Vector getPendingResults() {
        return pendingResults;
    }

    public final void clearPendingResults() {
        if (pendingResults != null) {
            pendingResults.removeAllElements();
            pendingResults = null;
        }
    }

    public final void setPendingList(Vector vec) {
        pendingList = null;
        pendingList = vec;
    }

    public final Vector getPendingList() {
        return pendingList;
    }

    public final void clearPendingList() {
        if (pendingList != null) {
            pendingList.removeAllElements();
            pendingList = null;
        }
    }

    public final void setRawData(byte bt[]) {
        this.rawData = bt;
    }

    public final void clearRawData() {
        this.rawData = null;
    }

    public final boolean hasRawData() {
        if (this.rawData != null) {
            return true;
        }
        return false;
    }

    public final byte[] getRawData() {
        return this.rawData;
    }

    private static byte[] serializeContacts(LongHashtable table) {
        TimingLog.startTimer();
        ByteArrayOutputStream buffer = null;
        DataOutputStream writer = null;
        byte[] bytes = null;
        try {
            buffer = new ByteArrayOutputStream();
            writer = new DataOutputStream(buffer);

            // This writes no count and no end marker. The reader relies on reaching the end of the
            // stream, unlike the name and draft formats, which write a size after the header.
            writer.writeUTF("$DATA$");
            HashtableEnumerator enu = table.keys();
            while (enu.hasMoreElements()) {
                long key = enu.nextHash();
                ChatTarget contact = (ChatTarget) table.get(key);
                byte[] contactBytes = contact.toBytes();
                writer.writeInt(contactBytes.length);
                writer.write(contactBytes);
            }

            new StringBuffer().append(" Data size: ").append(buffer.size()).toString();
            bytes = buffer.toByteArray();
        } catch (Exception e) {
            new StringBuffer().append("Exception serialize contact: ").append(e.toString()).toString();
        } catch (OutOfMemoryError ome) {
        } finally {
            FileUtils.closeOutputStream(writer);
            FileUtils.closeOutputStream(buffer);
        }
        return bytes;
    }

    private static LongHashtable deserializeTable(byte[] bytes, int type) throws FollowException {
        new StringBuffer().append("Un Zip Friend: ").append(bytes.length).toString();
        TimingLog.startTimer();
        LongHashtable result = new LongHashtable();
        if (bytes != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            DataInputStream dataStream = new DataInputStream(byteStream);

            try {
                String id = dataStream.readUTF();
                if (id.equals("$DATA$")) {
                    // Records are read until a negative length, a record that fails to parse, or
                    // the end of the stream. EOFException is the normal way out, so a table that
                    // was partly read is returned without an error.
                    while (true) {
                        int length = dataStream.readInt();
                        if (length < 0) {
                            break;
                        }
                        bytes = new byte[length];
                        dataStream.readFully(bytes);
                        ChatTarget loaded = null;
                        // -107 builds RequestPacket records and -108 builds PhoneNumber records.
                        // Any other type yields null, so the loop stops after the first record and
                        // returns an empty table.
                        if (type == -107) {
                            loaded = RequestPacket.fromBytes(bytes);
                        } else if (type == -108) {
                            loaded = PhoneNumber.fromBytes(bytes);
                        }
                        if (loaded != null) {
                            result.put(loaded.getId(), loaded);
                            continue;
                        }
                        break;
                    }
                } else {
                    // A missing "$DATA$" header raises FollowException. The surrounding catches
                    // handle IOException only, so this exception reaches the caller, which then
                    // does not replace its table.
                    throw new FollowException((byte) 0);
                }
            } catch (EOFException ignored) {
            } catch (IOException ignored2) {
            } catch (OutOfMemoryError ignored3) {
            } finally {
                FileUtils.closeInputStream(dataStream);
            }

        }
        return result;
    }

    private byte[] serializeNames(LongHashtable table) {
        ByteArrayOutputStream buffer = null;
        DataOutputStream writer = null;
        byte[] bytes = null;
        try {
            buffer = new ByteArrayOutputStream();
            writer = new DataOutputStream(buffer);
            writer.writeUTF("$DATA$");
            // The count and the keys come from phoneBook, but the names are looked up in table.
            // The only caller passes phoneBook itself.
            writer.writeInt(phoneBook.size());
            HashtableEnumerator enu = phoneBook.keys();
            while (enu.hasMoreElements()) {
                long key = enu.nextHash();
                String name = (String) table.get(key);
                writer.writeLong(key);
                writer.writeUTF(name);
            }
            bytes = buffer.toByteArray();
        } catch (Exception | OutOfMemoryError ignored) {
        } finally {
            FileUtils.closeOutputStream(writer);
            FileUtils.closeOutputStream(buffer);
        }
        return bytes;
    }

    private static LongHashtable deserializeContacts(byte[] bytes) {
        int total;
        LongHashtable result = new LongHashtable();
        if (bytes != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            DataInputStream dataStream = new DataInputStream(byteStream);
            try {
                String id = dataStream.readUTF();
                if (!id.equals("$DATA$")) {
                    throw new FollowException((byte) 0);
                }
                total = dataStream.readInt();
                for (int counter = 0; counter < total; counter++) {
                    long contactId = dataStream.readLong();
                    String name = dataStream.readUTF();
                    if (name != null) {
                        result.put(contactId, name);
                    }
                }
            } catch (Exception e) {
                new StringBuffer().append("Contact Deserialize error: ").append(e.toString()).toString();
            } catch (OutOfMemoryError err2) {
            } finally {
                FileUtils.closeInputStream(dataStream);
                FileUtils.closeInputStream(byteStream);
            }

        }
        return result;
    }

    private byte[] serializeTalk(FriendCollection list, long ownerId) {
        TimingLog.startTimer();
        ByteArrayOutputStream buffer = null;
        DataOutputStream writer = null;
        LongHashtable followTable = FollowManager.getInstance().getFollows();
        byte[] bytes = null;

        try {
            buffer = new ByteArrayOutputStream();
            writer = new DataOutputStream(buffer);

            writer.writeUTF("$DATA$");
            writer.writeLong(ownerId);
            int total = list.size();
            for (int i = 0; i < total; i++) {
                ChatTarget contact = (ChatTarget) list.getAt(i);
                long contactId = list.keyAt(i);
                // Entries that FollowManager also holds are written only when pendingTalkIds marks
                // them as a normal friend that a MessageRecord replaced. Follow-only records are
                // left out, so loadNewTalks can bring them back from the follow table after a
                // load.
                if (!followTable.containsKey(contactId) || pendingTalkIds.containsKey(contactId)) {
                    byte[] rawBytes = contact.toBytes();
                    // Each record is written as its length, then its id, then its bytes.
                    // deserializeTalk reads the same order and stops on a negative length or at
                    // the end of the stream.
                    writer.writeInt(rawBytes.length);
                    writer.writeLong(contactId);
                    writer.write(rawBytes);
                }
            }
            bytes = buffer.toByteArray();
        } catch (Exception | OutOfMemoryError ignored) {
        } finally {
            FileUtils.closeOutputStream(writer);
            FileUtils.closeOutputStream(buffer);
        }
        // If serialization threw, bytes is still null here and this line dereferences it.
        new StringBuffer().append(" GZip Phone Book size: ").append(bytes.length).toString();
        return bytes;
    }

    private FriendCollection deserializeTalk(byte[] bytes) {
        FriendCollection result = new FriendCollection();
        if (bytes != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            DataInputStream dataStream = new DataInputStream(byteStream);

            try {
                String id2 = dataStream.readUTF();
                if (!id2.equals("$DATA$")) {
                    throw new FollowException((byte) 0);
                }
                long userId = dataStream.readLong();
                // A file written for another user is skipped without an error, and the result
                // stays empty.
                if (userId == AppSessionStore.myUserId) {
                    int length;
                    while ((length = dataStream.readInt()) >= 0) {
                        long contactId = dataStream.readLong();
                        byte[] contactBytes = new byte[length];
                        dataStream.readFully(contactBytes);
                        PhoneNumber loaded = PhoneNumber.fromBytes(contactBytes);
                        if (loaded != null) {
                            // A friend already waiting in newTalkList keeps its in-memory object,
                            // so its selected state and applied name are not replaced by the
                            // stored copy.
                            PhoneNumber existing = (PhoneNumber) newTalkList.get(contactId);
                            if (existing != null) {
                                result.put(contactId, existing);
                                continue;
                            }
                            result.put(contactId, loaded);
                        }
                    }
                    // Follow records are merged back in once the stored friends are read, using
                    // force so that an earlier merge does not block this one.
                    talkList = result;
                    loadNewTalks(true);
                }
            } catch (EOFException ignored) {
            } catch (Exception e) {
                new StringBuffer().append("Contact Deserialize error: ").append(e.toString()).toString();
            } catch (OutOfMemoryError ignored2) {
            } finally {
                FileUtils.closeInputStream(dataStream);
            }
        }
        new StringBuffer().append("======== Total Phone Book: ").append(result.size()).toString();
        return result;
    }

    /*friend load db helpers*/
    private String[] getNameEntry(long id) {
        // The shared empty entry is returned for unknown ids. Callers only read it, since
        // setNameEntry writes only entries found in drafts.
        String[] entry = (String[]) drafts.get(id);
        if (entry != null) {
            return entry;
        }
        return EMPTY_NAME_ENTRY;
    }

    private boolean setNameEntry(long id, String value, boolean local) {
        boolean requiresSave;
        String[] entry = null;
        if (drafts.containsKey(id)) {
            entry = getNameEntry(id);
            if (local) {
                entry[0] = value;
            } else {
                entry[1] = value;
            }
            // Changing an existing entry returns false and adding a new one returns true. The
            // callers shown here ignore the result.
            requiresSave = false;
        } else {
            entry = new String[2];
            if (local) {
                entry[0] = value;
                entry[1] = "";
            } else {
                entry[0] = "";
                entry[1] = value;
            }
            drafts.put(id, entry);
            requiresSave = true;
        }
        return requiresSave;
    }

    public final void updateNameEntry(ChatTarget chat, String draft) {
        long id = chat.getId();
        String[] secondEntry = null;

        if (drafts.containsKey(id)) {
            secondEntry = getNameEntry(id);
            // An unchanged draft whose text already matches the last packet leaves everything as
            // it is.
            if (draft != null && draft.equals(secondEntry[0])) {
                RequestPacket lastItem = (RequestPacket) messageItems.get(id);
                if (lastItem != null && lastItem.getText() != null && lastItem.getText().equals(draft)) {
                    return;
                }
            }
        } else if (draft == null || draft.equals("")) {
            return;
        }

        if (draft != null && !draft.trim().equals("")) {
            setNameEntry(id, draft, true);
        } else {
            setNameEntry(id, "", true);
        }

        String lastMessage = null;
        if (draft != null && !draft.trim().equals("")) {
            // A real draft becomes the chat's last shown text, timestamped now and pinned.
            updateOwnMessage(draft, TimeUtils.formatTimestamp(System.currentTimeMillis()), true);
            return;
        }

        Vector vec = null;
        ChatManager lastRecord = null;

        lastRecord = ChatManager2.getInstance().getOrCreateRecord(chat);
        if (lastRecord != null) {
            vec = lastRecord.getMessages();
        }

        secondEntry = getNameEntry(id);
        if (vec != null && !vec.isEmpty()) {
            ChatMessage lastMessageObj = (ChatMessage) vec.elementAt(vec.size() - 1);
            // A saved last message is preferred over the text of the newest message in the chat.
            if (!secondEntry[1].trim().equals("")) {
                lastMessage = secondEntry[1];
            } else {
                lastMessage = lastMessageObj.getLayoutText();
            }
            updateOwnMessage(lastMessage, lastMessageObj.getTimestamp(), false);
            return;
        }
        RequestPacket existing;
        if (!secondEntry[1].trim().equals("") && (existing = getMessage(id)) != null) {
            existing.setPinned(false);
            existing.setText(secondEntry[1], -9900L);
            return;
        }
        // With no draft, no messages and no saved text, the chat's packet is dropped.
        removeMessage(id);
    }

    private void updateOwnMessage(String message, long lastTimestamp, boolean changed) {
        RequestPacket item;
        String lastMessage = null;
        // This always targets the current chat from AppSessionStore, not the id of the chat
        // argument.
        item = getMessage(AppSessionStore.getCurrentChatId());
        if (item == null) {
            item = new RequestPacket();
            item.setId(AppSessionStore.getCurrentChatId());
            item.setTitle(AppSessionStore.getCurrentChatTitle());
        } else {
            lastMessage = item.getText();
        }
        item.setPinned(changed);
        String text = message;
        if (lastMessage != null && lastMessage.equals(text)) {
            return;
        }
        item.setText(text, -9900L);
        item.setTime(lastTimestamp);
        // Only a new packet goes through addMessage. An existing packet is updated in place.
        if (lastMessage == null) {
            addMessage(item);
        }
    }

    private void setNameText(long id, String value) {
        setNameEntry(id, value, false);
    }

    public final String getFirstName(ChatTarget chat) {
        long id = chat.getId();
        String[] entry = getNameEntry(id);
        return entry[0];
    }

    /*draft persistence helpers*/
    public final void saveDrafts(long ownerId, boolean flag2) {
        if (ownerId == 0L) {
            return;
        }

        try {
            // An empty table is written only after a load, so an empty table that was never loaded
            // does not overwrite the stored drafts.
            if (drafts == null || drafts.isEmpty()) {
                if (!draftsLoaded) {
                    return;
                }
            }
            byte[] bytes = serializeDrafts();
            ChatStore.getInstance().open();
            try {
                ChatStore.getInstance().saveDraft(bytes, ownerId, flag2);
            } finally {
                ChatStore.getInstance().close();
            }
            // draftsLoaded is reset after a save, so the next loadDrafts reads from storage again.
            draftsLoaded = false;
        } catch (Exception e) {
            new StringBuffer().append("saveDraftTable Error: ").append(e.toString()).toString();
        }
    }

    private void loadDrafts(long ownerId) {
        DataInputStream dataLoad;
        ByteArrayInputStream byteLoad;
        int total;
        try {
            // Drafts are read once per loaded state. resetFlags or saveDrafts allow a fresh read.
            if (draftsLoaded) {
                return;
            }
            if (ownerId == 0L) {
                return;
            }

            // drafts is cleared first, so a read failure leaves it empty. draftsLoaded is still
            // set at the end.
            drafts.clear();
            ChatStore.getInstance().open();
            byte[] bytes;
            try {
                bytes = ChatStore.getInstance().loadDraft(ownerId);
            } finally {
                ChatStore.getInstance().close();
            }
            if (bytes != null) {
                if (bytes != null) {
                    String[] fields;
                    long chatId;
                    byteLoad = new ByteArrayInputStream(bytes);
                    dataLoad = new DataInputStream(byteLoad);

                    try {
                        String id = dataLoad.readUTF();
                        if (!id.equals("$DATA$")) {
                            throw new FollowException((byte) 0);
                        }
                        total = dataLoad.readInt();
                        for (int counter = 0; counter < total; counter++) {
                            chatId = dataLoad.readLong();
                            fields = new String[2];
                            fields[0] = dataLoad.readUTF();
                            fields[1] = dataLoad.readUTF();
                            drafts.put(chatId, fields);
                        }
                    } catch (Exception e) {
                        new StringBuffer().append("deserializeDraft Error: ").append(e.toString()).toString();
                    } finally {
                        FileUtils.closeInputStream(dataLoad);
                        FileUtils.closeInputStream(byteLoad);
                    }

                }
            }
        } catch (FollowException error) {
            new StringBuffer().append("loadDraftTable error: ").append(error.toString()).toString();
        } catch (Exception e) {
            new StringBuffer().append("loadDraftTable Error: ").append(e.toString()).toString();
        }

        draftsLoaded = true;
    }

    private byte[] serializeDrafts() {
        ByteArrayOutputStream buffer = null;
        DataOutputStream writer = null;
        byte[] bytes = null;
        try {
            buffer = new ByteArrayOutputStream();
            writer = new DataOutputStream(buffer);
            HashtableEnumerator enumr = drafts.keys();
            writer.writeUTF("$DATA$");
            // The count is written before empty entries are skipped. For 3 entries where one has
            // both fields empty, the count says 3 but only 2 records follow. loadDrafts then stops
            // at the end of the stream, and its catch keeps the 2 entries already read.
            writer.writeInt(drafts.size());
            String[] entry;
            while (enumr.hasMoreElements()) {
                long chatId = enumr.nextHash();
                entry = getNameEntry(chatId);
                // An entry with both the draft and the last message empty is not persisted, so it
                // is gone after a reload.
                if (!entry[0].equals("") || !entry[1].equals("")) {
                    writer.writeLong(chatId);
                    writer.writeUTF(entry[0]);
                    writer.writeUTF(entry[1]);
                }
            }
            bytes = buffer.toByteArray();
        } catch (Exception e) {
            new StringBuffer().append("Exception serialize contact: ").append(e.toString()).toString();
        } finally {
            FileUtils.closeOutputStream(writer);
            FileUtils.closeOutputStream(buffer);
        }
        return bytes;
    }

    public final void queueLoadDrafts(long ownerId) {
        FriendTask task = new FriendTask(this, ownerId, 217);
        pendingTasks.addElement(task);
        if (workerThread == null) {
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    public final void addNotification(long userId, long timestamp) {
        // Timestamps below 1 are ignored.
        if (timestamp < 1L) {
            return;
        }
        RequestPacket notifyItem;
        notifyItem = (RequestPacket) messageItems.get(-3L);
        if (notifyItem != null) {
            int current = notifyItem.getCount();
            // Each follower adds to the count only once. Later notices from the same user only
            // move the time forward.
            if (!draftSet.containsKey(userId)) {
                notifyItem.setCount(current + 1);
            }
            notifyItem.setTime(timestamp);
        } else {
            notifyItem = new RequestPacket();
            notifyItem.setId(-3L);
            notifyItem.setTitle(StringTable.getString(390));
            notifyItem.setText(StringTable.getString(392), -9900L);
            notifyItem.setTime(timestamp);
            notifyItem.setCount(1);
            notifyItem.setState(0);
            notifyItem.setVisible(false);
            messageItems.put(-3L, notifyItem);
            // Creating the -3 entry can trigger the 300-entry trim, but the trim never removes -3.
            trimMessages(false, messageItems.size(), 300);
        }
        draftSet.put(userId, 1);
    }

    public final void clearNotifications(boolean flag) {
        RequestPacket item;
        int cnt;
        item = (RequestPacket) messageItems.get(-3L);
        if (item != null) {
            cnt = item.getCount();
            item.setCount(0);
            // All follow notices come off unreadCount at once. The follower set is cleared only
            // when flag is set.
            AppSessionStore.unreadCount -= cnt;
            AppSessionStore.currentChatFlags = AppSessionStore.mentionCount + AppSessionStore.unreadCount;
            if (flag) {
                clearFollowSet();
            }
        }
    }

    /**
     * This only acts for users in draftSet. reset takes one off (never below 0), otherwise one is
     * added, and the chat panel is refreshed.
     */
    private void adjustNotifyCount(long userId, boolean reset) {
        RequestPacket notifyItem;
        int count;
        if (draftSet.containsKey(userId)) {
            notifyItem = (RequestPacket) messageItems.get(-3L);
            if (notifyItem != null) {
                count = notifyItem.getCount();
                if (reset) {
                    if (count > 0) {
                        notifyItem.setCount(count - 1);
                        if (AppSessionStore.unreadCount > 0) {
                            AppSessionStore.unreadCount--;
                            AppSessionStore.currentChatFlags = AppSessionStore.mentionCount + AppSessionStore.unreadCount;
                            SessionManager.getInstance().refreshChatPanel();
                        }
                    }
                } else {
                    notifyItem.setCount(count + 1);
                    AppSessionStore.unreadCount++;
                    AppSessionStore.currentChatFlags = AppSessionStore.mentionCount + AppSessionStore.unreadCount;
                    SessionManager.getInstance().refreshChatPanel();
                }
            }
        }
    }

    public final void removeUnlistedMessages() {
        RequestPacket chatPacket;

        HashtableEnumerator iterator = messageItems.values();
        while (iterator.hasMoreElements()) {
            chatPacket = (RequestPacket) iterator.nextElement();
            if (chatPacket == null) {
                continue;
            }
            // Only chats for which isIgnored is false are deleted.
            if (!isIgnored(chatPacket.getId())) {
                removeMessage(chatPacket.getId());
                ChatManager2.getInstance().deleteChat(chatPacket);
            }
        }
    }

    public final void removeAllMessages() {
        RequestPacket existing;
        HashtableEnumerator iterator = messageItems.values();
        while (iterator.hasMoreElements()) {
            existing = (RequestPacket) iterator.nextElement();
            if (existing == null) {
                continue;
            }

            removeMessage(existing.getId());
            ChatManager2.getInstance().deleteChat(existing);
        }
    }

    public final boolean isIgnored(long chatId) {
        // The checks run in order: known draft/chat ids, talk-list friends, room ids, and the -3
        // follow entry. Anything else returns false. Counters elsewhere put true results under
        // unreadCount and false results under mentionCount.
        if (!draftIds.containsKey(chatId)) {
            if (!isTalkContact(chatId)) {
                if (!RoomObject.isRoomId(chatId)) {
                    if (chatId != -3L) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public final void markDraftId(long chatId) {
        if (!draftIds.containsKey(chatId)) {
            draftIds.put(chatId, 0);
        }
    }

    private byte[] serializeDraftIds() {
        ByteArrayOutputStream buffer = null;
        DataOutputStream writer = null;
        byte[] bytes = null;
        try {
            buffer = new ByteArrayOutputStream();
            writer = new DataOutputStream(buffer);

            writer.writeUTF("$DATA$");
            writer.writeInt(draftIds.size());
            // Keys are enumerated through the draftIds entry iterator. Values are not written
            // because every entry stores 0.
            FileUtils entries = draftIds.getEntries();
            while (entries.hasMore()) {
                writer.writeLong(entries.nextKey());
            }
            bytes = buffer.toByteArray();
        } catch (Exception e) {
            new StringBuffer().append("Exception serialize contact: ").append(e.toString()).toString();
        } finally {
            FileUtils.closeOutputStream(writer);
            FileUtils.closeOutputStream(buffer);
        }
        return bytes;
    }

    private void deserializeDraftIds(byte[] bytes) {
        if (bytes == null) {
            return;
        }

        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        DataInputStream dataStream = new DataInputStream(byteStream);

        try {
            String id = dataStream.readUTF();
            if (!id.equals("$DATA$")) {
                throw new FollowException((byte) 0);
            }
            int total = dataStream.readInt();
            for (int counter = 0; counter < total; counter++) {
                long key = dataStream.readLong();
                draftIds.put(key, 0);
            }
        } catch (Exception e) {
            new StringBuffer().append("deserializeDraft Error: ").append(e.toString()).toString();
        } finally {
            FileUtils.closeInputStream(dataStream);
            FileUtils.closeInputStream(byteStream);
        }
    }

    public final void queueFlush() {
        FriendTask task = new FriendTask(this, AppSessionStore.myUserId, 231);
        this.pendingTasks.addElement(task);
        if (workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    /**
     * ** worker thread members *****
     */
    public final void run() {
        FriendTask task;
        byte[] allBytes;

        // The worker drains the shared queue front to back, so tasks run in the order they were
        // queued. The thread reference is cleared only after the queue is found empty. A task
        // queued while this loop runs is picked up by the same thread, not by a new one.
        while (true) {
            synchronized (pendingTasks) {
                if (pendingTasks.size() == 0) {
                    workerThread = null;
                    break;
                }
            }
            task = (FriendTask) pendingTasks.elementAt(0);
            int type = task.getType();
            long ownerId = task.getId();
            // The task is removed before it runs, so a task that throws is not run again by the
            // next pass of the loop.
            pendingTasks.removeElementAt(0);
            new StringBuffer().append(" Do Save Load Friend DB - id: ").append(type).toString();
            // Task codes come in pairs. In 207/208/209/210/211 the store is passed forceFlush
            // true, and in 226/227/228/229 it is passed false. The queueSave helpers choose the
            // code, so a new code needs a branch here or it is dropped without any effect.
            if (type == 207) {
                savePhoneBook();
            } else if (type == 208) {
                saveTalk(ownerId, true);
            } else if (type == 226) {
                saveTalk(ownerId, false);
            } else if (type == 209) {
                saveMessage(ownerId, true);
            } else if (type == 227) {
                saveMessage(ownerId, false);
            } else if (type == 210) {
                saveIgnored(ownerId, true);
            } else if (type == 228) {
                saveIgnored(ownerId, false);
            } else if (type == 211) {
                saveDrafts(ownerId, true);
            } else if (type == 229) {
                saveDrafts(ownerId, false);
            } else if (type == 213) {
                loadPhoneBook(false);
            } else if (type == 214) {
                try {
                    ChatStore.getInstance().open();
                    try {
                        allBytes = ChatStore.getInstance().loadFullFriendTalk();
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (allBytes != null) {
                        talkList = deserializeTalk(allBytes);
                        new StringBuffer().append("======== Talk Size: ").append(talkList.size()).toString();
                    }
                    // An empty talk list counts as not loaded, even when the read succeeded.
                    // Callers such as loadNewTalks and saveTalk then skip their work until the
                    // list is filled again.
                    if (talkList.isEmpty()) {
                        talkLoaded = false;
                    } else {
                        talkLoaded = true;
                    }
                } catch (FollowException error) {
                    talkLoaded = false;
                    new StringBuffer().append(" load Talk error: ").append(error.toString()).toString();
                } catch (Exception e) {
                    talkLoaded = false;
                    // If the store reports a security block, the talk list is treated as loaded
                    // and the first load as done. The app then goes on with whatever is in memory
                    // and does not wait for storage that cannot be read.
                    if (ChatStore.getInstance().isSecurityBlocked()) {
                        talkLoaded = true;
                        firstLoad = false;
                    }
                    new StringBuffer().append("Load Talk ERROR ").append(e.toString()).toString();
                } catch (OutOfMemoryError err2) {
                } finally {
                    // The worker is started on both paths. Only a loaded list notifies the
                    // listener. A failed load resets talkSyncTime to 0, so the next sync starts
                    // from scratch.
                    if (talkLoaded) {
                        SessionManager.getInstance().startWorker();
                        if (listener != null) {
                            listener.onEvent(1, (Vector) null, "", true);
                        }
                    } else {
                        AppSessionStore.talkSyncTime = 0L;
                        SessionManager.getInstance().startWorker();
                    }
                }
            } else if (type == 215) {
                loadTalk(ownerId);
            } else if (type == 216) {
                try {
                    ChatStore.getInstance().open();
                    byte bt[];
                    try {
                        bt = ChatStore.getInstance().loadIgnore(ownerId);
                    } finally {
                        ChatStore.getInstance().close();
                    }
                    if (bt != null) {
                        new StringBuffer().append("=======> loadIgnoreContact ").append(bt.length).toString();
                        // Type -108 makes deserializeTable build PhoneNumber objects. The table is
                        // swapped only when bytes came back, so a missing record keeps the current
                        // ignore list.
                        ignoredContacts = deserializeTable(bt, -108);
                    }
                    ignoreDirty = true;
                } catch (FollowException error) {
                    ignoreDirty = false;
                } catch (Exception e) {
                    ignoreDirty = false;
                    new StringBuffer().append(" load Ignore error: ").append(e.toString()).toString();
                } catch (OutOfMemoryError err2) {
                }
            } else if (type == 217) {
                loadDrafts(ownerId);
            } else if (type == 220) {
                resetTables();
            } else if (type == 223) {
                FollowManager.getInstance().saveFollows(false, true);
            } else if (type == 230) {
                FollowManager.getInstance().saveFollows(false, false);
            } else if (type == 224) {
                FollowManager.getInstance().loadFollows();
            } else if (type == 231) {
                ChatStore.getInstance().flush();
            } else if (type == 232) {
                // While contacts are still being gathered, the phone book is not read from the
                // store. A backup restore is started only if no loader is running yet, so a
                // repeated 232 task does not start a second one.
                if (!ContactLoader.isDone()) {
                    if (!ContactLoader.isLoading()) {
                        SessionManager.getInstance();
                        SessionManager.restoreBackup(false);
                    }
                } else {
                    loadPhoneBook(false);
                }
            }
        }
    }

    /**
     * ********** End Save Friend List *
     */
    private void correctPendingActions() {
        int type;
        ChatTarget target;
        long id;
        if (pendingActions.isEmpty()) {
            return;
        }
        new StringBuffer().append("recorrectCacheAction ").append(pendingActions.size()).toString();
        AppActions action;
        // Actions that came in during a list fetch are replayed against the fresh list. The queue
        // is then emptied.
        for (int i = 0; i < pendingActions.size(); i++) {
            action = (AppActions) pendingActions.elementAt(i);
            target = action.target;
            id = target.getId();
            type = action.targetId;
            switch (type) {
                case 10: // friend added
                    if (!talkList.containsKey(id)) {
                        new StringBuffer().append("doPenddingAction TYPE_FRIEND_ADDED ").append(id).toString();
                        putTalk(target, true);
                    }
                    break;
                case 11: // friend removed
                    if (talkList.containsKey(id)) {
                        new StringBuffer().append("doPenddingAction TYPE_FRIEND_REMOVED ").append(id).toString();
                        removeTalkById(id);
                    }
                    break;
                case 12: // friend blocked
                    if (talkList.containsKey(id)) {
                        new StringBuffer().append("doPenddingAction TYPE_FRIEND_BLOCKED removeTalkById ").append(id).toString();
                        // removeTalkById returns the talk-list object, which is then used to build
                        // the ignore entry.
                        target = removeTalkById(id);
                    }
                    if (!ignoredContacts.containsKey(id)) {
                        new StringBuffer().append("doPenddingAction TYPE_FRIEND_BLOCKED newIgnoreFriend ").append(id).toString();
                        ignoreContact(target, target.isStarred());
                        queueSaveIgnored(AppSessionStore.myUserId, false);
                    }
                    break;
                case 13: // friend unblocked
                    if (ignoredContacts.containsKey(id)) {
                        new StringBuffer().append("doPenddingAction TYPE_FRIEND_UNBLOCKED removeIgnoreFriendById ").append(id).toString();
                        target = (ChatTarget) ignoredContacts.get(id);
                        removeIgnored(id);
                        queueSaveIgnored(AppSessionStore.myUserId, false);
                    }
                    // target is the ignored entry when it existed, and otherwise the target the
                    // action carries.
                    if (target.isStarred() && !talkList.containsKey(id)) {
                        new StringBuffer().append("doPenddingAction TYPE_FRIEND_UNBLOCKED newTalkFriend ").append(id).toString();
                        putTalk(target, false);
                    }
                    break;
                default:
                    break;
            }
        }
        pendingActions.removeAllElements();
    }

    public final void retryLastFailRequest() {
        HttpRequest retry;
        // The talk fetch gets one retry before the blocked list does. Once both retries are used,
        // the connection is marked down.
        if (activeRequest != null && !talkRetried) {
            retry = activeRequest;
            talkRetried = true;
        } else {
            if (lastFailedRequest == null || contactRetried) {
                AppSessionStore.connected = false;
                return;
            }
            retry = lastFailedRequest;
            contactRetried = true;
        }
        new StringBuffer().append("retryLastFailRequest ").append(retryCount).append(" ").append(retry.getClass().getName()).toString();
        retryCount++;
        RequestQueue.getInstance().submit(retry);

    }

    private void updateTalkData(Vector newFriends) {
        Vector second;
        second = newFriends;
        PhoneNumber friend, existing;
        int i;
        long id;
        new StringBuffer().append("updateTalkData size=").append(second.size()).toString();
        lockPhoneBook(true);
        // The talk list is rebuilt from the server result. Objects already in newTalkList are
        // reused so their state survives.
        this.talkList.clear();
        for (i = 0; i < second.size(); i++) {
            friend = (PhoneNumber) second.elementAt(i);
            id = friend.getId();
            if (!this.talkList.containsKey(id)) {
                existing = (PhoneNumber) this.newTalkList.get(id);
                if (existing != null) {
                    insertTalkSorted(existing);
                } else {
                    applyName(friend, false);
                    insertTalkSorted(friend);
                }
            }
        }

        for (i = 0; i < this.newTalkList.size(); i++) {
            friend = (PhoneNumber) this.newTalkList.getAt(i);
            id = friend.getId();
            if (!this.talkList.containsKey(id)) {
                this.newTalkList.removeAt(i);
                AppSessionStore.removePendingId(id);
                i--;
            }
        }
        // Friends added while the fetch was running are put back into the rebuilt list.
        if (this.activeRequest != null) {
            Vector pending = this.activeRequest.getPendingFriends();
            long id2;
            for (int j = 0; j < pending.size(); j++) {
                friend = (PhoneNumber) pending.elementAt(j);
                id2 = friend.getId();
                if (!this.talkList.containsKey(friend.getId())) {
                    applyName(friend, false);
                    friend.setSelected(true);
                    AppSessionStore.addPendingId(id2);
                    insertTalkSorted(friend);
                    this.newTalkList.insertAt(0, id2, friend);
                }
            }
        }
        correctPendingActions();
        saveTalk(AppSessionStore.myUserId, true);
        loadNewTalks(true);
        lockPhoneBook(false);
        this.talkLoaded = true;

        boolean notify = false;
        if (this.listener != null) {
            notify = this.listener.onEvent(1, newFriends, "", true);
        }
        // If no listener handles the result, the UI goes back.
        if (!notify) {
            SessionManager.getInstance().goBack();
        }
    }

    private void updateIgnoredData(Vector blockedList) {
        Vector second;
        second = blockedList;
        lockPhoneBook(true);
        LongHashtable old;
        int i;
        PhoneNumber friend, existing;
        long id;
        synchronized (this.ignoredContacts) {
            old = this.ignoredContacts;
            this.ignoredContacts = new LongHashtable();
            for (i = 0; i < second.size(); i++) {
                friend = (PhoneNumber) second.elementAt(i);
                id = friend.getId();
                // An old entry that still has a phone number is kept in place of the server copy,
                // so the matched name survives.
                existing = (PhoneNumber) old.get(id);
                if (existing != null && existing.getNumber() != 0L) {
                    ignoredContacts.put(id, existing);
                } else {
                    ignoredContacts.put(id, friend);
                }
            }
        }
        this.ignoreDirty = true;
        AppSessionStore.autoScrollEnabled = true;
        queueSaveIgnored(AppSessionStore.myUserId, true);
        lockPhoneBook(false);
        this.ignoreDirty = true;
        if (this.listener != null) {
            this.listener.onEvent(2, blockedList, "", true);
        }
    }

    public final void cancelRequests() {
        if (lastFailedRequest != null) {
            lastFailedRequest.cancel();
            lastFailedRequest = null;
        }
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }
        retryCount = 0;
        contactRetried = false;
        talkRetried = false;
        pendingActions.removeAllElements();
    }

    public static void refreshFriendList(boolean forceRefresh) {
        // Without force, a refresh runs at most once every 172800000 ms (48 hours) since the last
        // forced refresh. The field that holds that time is named totalBytesSent.
        if (!forceRefresh && System.currentTimeMillis() - AppSessionStore.totalBytesSent <= 172800000L) {
            if (AppSessionStore.hasBeep) {
                AppSessionStore.chatReady = true;
            } else {
                AppSessionStore.chatReady = false;
            }
            if (AppSessionStore.hasSound) {
                AppSessionStore.autoScrollEnabled = true;
            } else {
                AppSessionStore.autoScrollEnabled = false;
            }
        } else {
            new StringBuffer().append("FORCE requestZaloList ").append(forceRefresh).append(" ").append(System.currentTimeMillis() - AppSessionStore.totalBytesSent).toString();
            AppSessionStore.totalBytesSent = System.currentTimeMillis();
            AppSessionStore.hasBeep = false;
            AppSessionStore.hasSound = false;
            if (forceRefresh) {
                FollowManager.getInstance().pause();
                AppSessionStore.hasVibrate = false;
            }
            AppSessionStore.saveSettings();
            AppSessionStore.autoScrollEnabled = false;
            AppSessionStore.chatReady = false;
            AppSessionStore.notifyTimeoutMs = 2000;
        }
        if (!AppSessionStore.hasVibrate) {
            AppSessionStore.previewing = false;
        }
    }

    public final void queueBlockAction(ChatTarget origin, boolean block) {
        FriendActionRequest req;
        int action;
        if (block) {
            action = 12;
        } else {
            action = 13;
        }
        req = new FriendActionRequest(action, origin, this);
        RequestQueue.getInstance().submit(req);
    }

    public final void queueRemoveAction(ChatTarget origin, boolean operation) {
        FriendActionRequest req;
        req = new FriendActionRequest(11, origin, this);
        RequestQueue.getInstance().submit(req);
    }

    public final void queueNoticeAction(ChatTarget origin, String text) {
        FriendActionRequest req;
        req = new FriendActionRequest(14, origin, this);
        req.setMessage(text);
        RequestQueue.getInstance().submit(req);
    }

    public final void queueRespondAction(ChatTarget origin, boolean respond) {
        FriendActionRequest req;
        int action;
        if (respond) {
            action = 15;
        } else {
            action = 16;
        }
        req = new FriendActionRequest(action, origin, this);
        RequestQueue.getInstance().submit(req);
    }

    public final void requestFriendList() {
        BlockedFriendListRequest request;
        AppSessionStore.hasSound = false;
        AppSessionStore.autoScrollEnabled = true;
        request = new BlockedFriendListRequest(this, 201);
        RequestQueue.getInstance().submit(request);
        retryCount = 0;
        lastFailedRequest = request;
        // The flag is set to true at submit and cleared on failure, so retryLastFailRequest only
        // retries after a failure.
        contactRetried = true;
    }

    public final boolean requestFriendListAsync(boolean forceRefresh) {
        FriendListRequest req;
        if (activeRequest != null) {
            if (!forceRefresh) {
                return false;
            }
            activeRequest.cancel();
        }
        AppSessionStore.hasBeep = false;
        AppSessionStore.chatReady = true;
        req = new FriendListRequest(this, 201);
        RequestQueue.getInstance().submit(req);
        retryCount = 0;
        activeRequest = req;
        talkRetried = true;
        return true;
    }

    public final void onStart(Controllable request) {
        if (request instanceof BlockedFriendListRequest) {
            final BlockedFriendListRequest req;
            req = (BlockedFriendListRequest) request;
            // A result that is split into pages is submitted again until hasMore is false. Only
            // the last page updates the data.
            if (req.hasMore()) {
                retryCount = 0;
                RequestQueue.getInstance().submit(req);
                return;
            }

            updateIgnoredData(req.getFriends());

            lastFailedRequest = null;
            retryCount = 0;
            contactRetried = false;
            AppSessionStore.hasSound = true;
            AppSessionStore.saveSettings();
        } else if (request instanceof FriendListRequest) {
            final FriendListRequest req;
            req = (FriendListRequest) request;
            if (req.hasMore()) {
                retryCount = 0;
                RequestQueue.getInstance().submit(req);
                return;
            }
            updateTalkData(req.getFriends());

            activeRequest = null;
            retryCount = 0;
            talkRetried = false;
            AppSessionStore.hasBeep = true;
            AppSessionStore.saveSettings();
        } else if (request instanceof DataSubmitTask) {
            SessionManager.getInstance().uploadContacts();
        } else if (request instanceof FriendActionRequest) {
            final FriendActionRequest req1;
            int type;
            ChatTarget origin;
            String message;
            String friend;
            req1 = (FriendActionRequest) request;
            type = req1.getAction();
            origin = req1.getTarget();

            final long id2 = origin.getId();
            message = "";
            friend = origin.getName().trim();
            if (friend.equals("")) {
                friend = "Người này ";
            }

            switch (type) {
                case 10: // friendRespond
                    putTalk(origin, true);
                    queueSaveTalk(AppSessionStore.myUserId, false);
                    message = new StringBuffer().append(friend).append(" ").append(StringTable.getString(9)).toString();
                    break;
                case 11: // friendRemove
                    origin = removeTalkById(id2);
                    queueSaveTalk(AppSessionStore.myUserId, false);
                    if (origin == null) {
                        origin = getFriend(id2);
                        if (origin != null) {
                            removeIgnored(id2);
                            queueSaveIgnored(AppSessionStore.myUserId, false);
                        }
                    }
                    message = new StringBuffer().append(friend).append(" ").append(StringTable.getString(322)).toString();
                    break;
                case 12: // friendBlock
                    if (talkList.containsKey(id2)) {
                        origin = ignoreContact(origin, true);
                        removeTalkById(id2);
                        queueSaveTalk(AppSessionStore.myUserId, false);
                        queueSaveIgnored(AppSessionStore.myUserId, false);
                    } else {
                        origin = ignoreContact(origin, false);
                        queueSaveIgnored(AppSessionStore.myUserId, false);
                    }
                    message = new StringBuffer().append(friend).append(" ").append(StringTable.getString(320)).toString();
                    adjustNotifyCount(id2, true);
                    break;
                case 13: // unblockFriend
                    ChatTarget blocked = (ChatTarget) this.ignoredContacts.get(id2);
                    if (blocked instanceof PhoneNumber && blocked.isStarred()) {
                        putTalk(blocked, false);
                        origin = blocked;
                        queueSaveTalk(AppSessionStore.myUserId, false);
                    }

                    removeIgnored(id2);
                    queueSaveIgnored(AppSessionStore.myUserId, false);
                    message = new StringBuffer().append(friend).append(" ").append(StringTable.getString(321)).toString();
                    adjustNotifyCount(id2, false);
                    break;
                case 14: //Notice
                    message = StringTable.getString(433);
                    break;

                case 15: // accept follow – add as friend
                    putTalk(origin, true);
                    queueSaveTalk(AppSessionStore.myUserId, false);
                    dismissFollow(id2);
                    NoticeStore.getInstance().dismissNotice(id2);
                    message = new StringBuffer().append("Bạn đã đồng ý lời mời kết bạn của ").append(friend).append(".").toString();
                    break;
                case 16: // reject follow
                    message = new StringBuffer().append("Bạn đã từ chối lời mời kết bạn của ").append(friend).append(".").toString();
                    dismissFollow(id2);
                    NoticeStore.getInstance().dismissNotice(id2);
                    break;
                default:
                    break;
            }
            // While a list fetch is pending, each action is queued for replay after the fetch.
            // Notices (14) are not replayed when only the talk fetch is pending.
            if (lastFailedRequest != null || activeRequest != null && type != 14) {
                AppActions action = new AppActions(this, origin, type);
                pendingActions.addElement(action);
            }

            if (listener != null) {
                listener.onEvent(type, origin, message, true);
            }
        }

    }

    public final void onSuccess(Controllable request) {
        if (request instanceof BlockedFriendListRequest) {
            AppSessionStore.hasSound = false;
            lastFailedRequest = null;
        } else if (request instanceof FriendListRequest) {
            AppSessionStore.hasBeep = false;
            activeRequest = null;
        }
        retryCount = 0;
    }

    public final void onFailure(Controllable request) {
        int eCode;
        String error;
        eCode = request.getErrorCode();
        error = "";
        if (this.listener != null) {
            if (eCode == -606 || eCode == -607) {
                error = StringTable.getString(38);
            } else if (eCode == -647) {
                error = StringTable.getString(470);
            } else {
                error = StringTable.getString(96);
            }
        }
        if (request instanceof BlockedFriendListRequest) {
            BlockedFriendListRequest req;
            req = (BlockedFriendListRequest) request;
            contactRetried = false;
            if (!req.getFriends().isEmpty()) {
                // A partial result is retried up to 3 times. After that it replaces the stored
                // list only if it holds more entries.
                if (retryCount < 3) {
                    lastFailedRequest = req;
                    AppSessionStore.connected = true;
                    return;
                }
                // use old data
                retryCount = 0;
                lastFailedRequest = null;
                if (ignoredContacts.size() < req.getFriends().size()) {
                    updateIgnoredData(req.getFriends());
                }
                AppSessionStore.hasSound = false;
                AppSessionStore.saveSettings();
                return;
            }

            retryCount = 0;
            lastFailedRequest = null;
            ignoreDirty = true;
            if (listener != null) {
                error = new StringBuffer().append(error).append(ErrorText.getErrorMessage(eCode)).toString();
                listener.onEvent(2, new Vector(), error, false);
            }
            AppSessionStore.autoScrollEnabled = false;
            // The timeout doubles after each empty failure until it reaches 121000 ms. Example:
            // 64000 doubles to 128000, and then doubling stops.
            if (AppSessionStore.chatTimeoutMs < 121000) {
                AppSessionStore.chatTimeoutMs <<= 1;
            }
        } else if (request instanceof FriendListRequest) {
            FriendListRequest req;
            req = (FriendListRequest) request;
            talkRetried = false;
            if (!req.getFriends().isEmpty()) {
                if (retryCount < 3) {
                    activeRequest = req;
                    AppSessionStore.connected = true;
                    return;
                }
                retryCount = 0;
                activeRequest = null;
                if (talkList.size() < req.getFriends().size()) {
                    updateTalkData(req.getFriends());
                }
                AppSessionStore.hasBeep = false;
                AppSessionStore.saveSettings();
                return;
            }
            retryCount = 0;
            activeRequest = null;
            talkLoaded = true;
            if (listener != null) {
                error = new StringBuffer().append(error).append(ErrorText.getErrorMessage(eCode)).toString();
                listener.onEvent(1, new Vector(), error, false);
            }
            AppSessionStore.chatReady = false;
            // The notify timeout doubles the same way until it reaches 61000 ms.
            if (AppSessionStore.notifyTimeoutMs < 61000) {
                AppSessionStore.notifyTimeoutMs <<= 1;
            }
        } else if (request instanceof DataSubmitTask) {
            SessionManager.getInstance().uploadContacts();
        } else if (request instanceof FriendActionRequest) {
            final FriendActionRequest req1;
            req1 = (FriendActionRequest) request;
            long id2 = req1.getTargetId();
            if (this.listener != null) {
                switch (eCode) {
                    case -647:
                        error = StringTable.getString(470);
                        break;
                    case -33:
                        error = StringTable.getString(389);
                        break;
                    case -32:
                        error = StringTable.getString(399);
                        break;
                    case -31:
                        error = StringTable.getString(326);
                        break;
                    case -5:
                        error = StringTable.getString(325);
                        break;
                    case -4:
                        // For -4 the target is added as a friend and its follow notice is
                        // dismissed, so a failed request can still leave it in the talk list.
                        if (!isTalkContact(id2)) {
                            putTalk(req1.getTarget(), false);
                            queueSaveTalk(AppSessionStore.myUserId, false);
                        }
                        dismissFollow(id2);
                        NoticeStore.getInstance().dismissNotice(id2);
                        error = StringTable.getString(324);
                        break;
                    case -3:
                        error = StringTable.getString(323);
                        break;
                    case -1:
                    case -2:
                        error = StringTable.getString(96);
                        break;
                    default:
                        break;
                }
                error = new StringBuffer().append(error).append(ErrorText.getErrorMessage(eCode)).toString();
                listener.onEvent(req1.getAction(), req1.getTarget(), error, false);
            }
        }
    }

    public final void setListener(FollowUiListener listener) {
        this.listener = listener;
    }

    private void storeItem(RequestPacket item) {
        if (item == null) {
            return;
        }

        long id = item.getId();
        // Room ids are handled on their own because at most one room chat may sit in messageItems
        // at a time.
        if (!RoomObject.isRoomId(id)) {
            messageItems.put(id, item);
        } else {
            // Only one room entry is kept in the message cache
            HashtableEnumerator enumr = messageItems.values();
            while (enumr.hasMoreElements()) {
                RequestPacket other = (RequestPacket) enumr.nextElement();
                if (other == null) {
                    continue;
                }

                long itemId = other.getId();
                if (RoomObject.isRoomId(itemId)) {
                    messageItems.remove(itemId);
                }
            }
            messageItems.put(id, item);
        }
    }

    /**
     * After a load, only the newest room entry remains, so storeItem's rule of a single room entry
     * holds again.
     */
    private void removeDuplicateRooms() {
        long id;
        RequestPacket newest = null;
        HashtableEnumerator enumr = messageItems.values();
        while (enumr.hasMoreElements()) {
            RequestPacket item = (RequestPacket) enumr.nextElement();
            if (item == null) {
                continue;
            }
            id = item.getId();
            if (RoomObject.isRoomId(id)) {
                if (newest == null) {
                    newest = item;
                } else if (item.getTime() <= newest.getTime()) {
                    messageItems.remove(id);
                } else {
                    messageItems.remove(newest.getId());
                    newest = item;
                }
            }
        }
    }

    public final void queueSaveFollows(boolean flag) {
        int i;
        i = 223;
        if (!flag) {
            i = 230;
        }
        FriendTask task = new FriendTask(this, AppSessionStore.myUserId, i);
        pendingTasks.addElement(task);
        if (workerThread == null) {
            workerThread = new Thread(this);
            workerThread.start();
        }
    }
}
