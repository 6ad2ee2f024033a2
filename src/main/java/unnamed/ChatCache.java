package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * <p>Title: ChatCache</p>
 *
 * <p>Description: Keeps loaded chat histories in memory and persists their
 * serialized form.</p>
 */

public final class ChatCache{
    private static ChatCache instance = null;

    /**
     * memoryStore is keyed by the plain chat id, but byteStore by combineIds(currentUserId, chat
     * id). Keep the two key forms apart.
     */
    private LongHashMap memoryStore; /* <Long, ItemLoader> */
    private LongHashMap byteStore; /* <Long, byte[]> */
    /**
     * Chat ids whose serialized form must be rewritten at the next sync.
     */
    private TaskPool pendingIds;
    
    /**
     * Stays false until load(), so flush writes no file before a load.
     */
    private boolean dirty = false;
    private DataReceiver listener = new PacketHandler(this);
    
    public static ChatCache getInstance() {
        if (instance == null) {
            instance = new ChatCache();
        } // end if (instance == null);
        
        return instance;
    } // end public static ChatCache getInstance();

    public ChatCache() {
        this.memoryStore = new LongHashMap();
        this.byteStore = new LongHashMap();
        this.pendingIds = new TaskPool();
    } // end ChatCache();

    public final ItemLoader getEntry(long rowKey) {
        return (ItemLoader)memoryStore.get(rowKey);
    } // end public final ItemLoader getEntry(long rowKey);

    /**
     * Null gives null. A new loader is filled from the bytes saved for the current user. An
     * existing loader only gets its source replaced, and saved bytes are not reread.
     */
    public final ItemLoader getOrCreate(ChatThread chat) {
        if (chat == null) {
            return null;
        } // end if (chat == null);

        ItemLoader loader; 

        if ((loader = getEntry(chat.getId())) == null) {
            loader = new ItemLoader(chat);
            byte[] data;

            if ((data = (byte[])byteStore.get(combineIds(AppData.currentUserId, chat.getId()))) != null) {
                loader.fromBytes(data);
            } // end if;

            memoryStore.put(chat.getId(), loader);

        } else { // Note: an existing entry only gets its source updated:
            loader.setSource(chat);
        } // end if/else;

        return loader;
    } //  end public final ItemLoader getOrCreate(ChatThread chat);

    /**
     * Cancels and releases the loader but keeps its bytes in byteStore, so a later getOrCreate
     * restores the chat from them.
     */
    public final void removeEntry(ChatThread chat) {
        if (chat == null) {
            return;
        } // end if (chat == null);

        final long id = chat.getId();
        ItemLoader loader; 

        if ((loader = (ItemLoader)memoryStore.get(id)) != null) {
            loader.drain();
            loader.clearCallback();
        } // end if ((loader = (ItemLoader)memoryStore.get(id))

        memoryStore.remove(chat.getId());
    } // end public final void removeEntry(ChatThread chat);

    /**
     * Unlike removeEntry, this also clears each loader's contents and resets the selection. Saved
     * bytes are kept.
     */
    public final void clearAll() {
        HashEntryIterator e = memoryStore.elements();

        while (e.hasMoreElements()) {
            ItemLoader loader = (ItemLoader)e.nextElement();

            loader.drain();
            loader.clearCallback();
            loader.clearObserver();
        } // end while (e.hasMoreElements());

        memoryStore.clear();
        AppData.setSelectedChat(null);
    } // end public final void clearAll();

    /**
     * getOrCreate may build a loader only to delete it. The id is marked pending while no longer
     * held in memory, so sync writes no bytes for it, yet it still flushes the file without the
     * removed entry.
     */
    public final void deleteEntry(ChatThread chat) {
        ItemLoader loader;

        if ((loader = getOrCreate(chat)) == null) {
            return;
        } // end if (loader == null);

        loader.releaseAll();
        byteStore.remove(combineIds(AppData.currentUserId, chat.getId()));
        memoryStore.remove(chat.getId());
        pendingIds.put(chat.getId(), 0);
    } // end public final void deleteEntry(ChatThread chat);

    /**
     * This differs from saveAllUnchanged only in calling prepareSave. A loader whose toBytes() is
     * null keeps its previous saved bytes.
     */
    public final void saveAll(long sourceId) {
        HashEntryIterator e = memoryStore.keys();

        while (e.hasMoreElements()) {
            final long id = e.nextKey();

            ItemLoader loader;

            if ((loader = (ItemLoader)memoryStore.get(id)) != null) {
                loader.cancelPending(); 
                byte[] data;

                if ((data = loader.toBytes()) != null) {
                    byteStore.put(combineIds(AppData.currentUserId, id), data);
                } // end if ((data = loader.toBytes()) != null);
            } // end if (loader != null);
        } // end while (e.hasMoreElements());

        flush(sourceId);
    } // end public final void saveAll(long sourceId);

    /**
     * This differs from saveAll only in calling prepareQuickSave.
     */
    public final void saveAllUnchanged(long sourceId) {
        HashEntryIterator e = memoryStore.keys();

        while (e.hasMoreElements()) {
            final long id = e.nextKey();

            ItemLoader loader;

            if ((loader = (ItemLoader)memoryStore.get(id)) != null) {
                loader.pauseAll(); 
                byte[] data;

                if ((data = loader.toBytes()) != null) {
                    byteStore.put(combineIds(AppData.currentUserId, id), data);
                } // end if ((data = loader.toBytes()) != null);
            } // end if (loader != null);
        } // end while (e.hasMoreElements());

        flush(sourceId);
    } // end saveAllUnchanged(long sourceId);
    
    /**
     * Writes the whole byteStore to "$CHAT$" plus the id, e.g. "$CHAT$42", and only after load()
     * has run.
     */
    private void flush(long sourceId) {
        if (dirty) {
            ByteCodec.saveFile(serialize(), AppData.scaledDir + "$CHAT$" + sourceId, false);
        } // end if (dirty);
    } // end private void flush(long sourceId);
    
    /**
     * Drops all in-memory state first, then restores from the file if one exists. dirty is set
     * even with no file, so the next flush creates it.
     */
    public final void load(long sourceId) {
        memoryStore.clear();
        byteStore.clear();
        pendingIds.clear();

        byte[] data;

        if ((data = ByteCodec.load(AppData.scaledDir + "$CHAT$" + sourceId)) != null) {
            restore(data);
        } // end if ((data = ByteCodec.load(...)) != null);

        dirty = true;
    } // end public final void load(long sourceId);

    /**
     * The message gets state -27 and goes to UploadQueue, while the other send methods use
     * RequestQueue3. It is added to the loader for AppData.getActiveChatId() only if that loader
     * is already in memory.
     */
    public static final Message sendChat(String user, long userId, long serverId, long time, 
            int code, String parameter) {
        
        Message model = new Message(user, userId, serverId, null, time, code, 
            -11, parameter, true);
        
        // Only with the touch UI (loggingEnabled) does a photo (code -204) get a scaled thumbnail.
        if (AppData.loggingEnabled && code == -204) {
            model.scaleImage(parameter);
        } // end if (AppData.loggingEnabled && code == -204);
        
        ItemLoader loader;

        if ((loader = ChatCache.getInstance().getEntry(
                        AppData.getActiveChatId())) != null) {
            loader.addMessage(model);
        } // end if ((loader = ChatCache.getInstance().getEntry(

        ContactEntry entry = new ContactEntry();
        entry.setChatId(AppData.getActiveChatId());
        entry.setChatName(AppData.getActiveChatName());
        entry.setPreview(Message.labelForStatus(code, ""), model.getText());
        entry.setLastMessageId(model.getId());
        entry.setTime(model.getTimestamp());
        GroupManager.getInstance().updateEntry(entry);

        model.setAction(-27);

        UploadQueue.getInstance().enqueue(model);
        return model;
    } // end Message sendChat(String user,long userId, long serverId, 
    // long time, int code, String parameter);
    
    public static final Message sendRecommendation(long serverId, ChatThread dis) {
        // Builds a contact card message from dis (name, avatar, id) and queues it through
        // RequestQueue3.
        final int code = -216;
        final String user = AppData.displayName;
        final long userId = AppData.currentUserId;
        final long time = TimeUtils.toLocalSeconds(TimeUtils.currentSeconds());
        final String parameter = StringResources.get(143);
        final String group = Message.labelForStatus(code, "");

        Message model = new Message(user, userId, serverId, group, time, code, -11,
                parameter, true);

        model.setRecommendTitle(dis.getDisplayName());
        model.setLocalPath(AppData.getAvatarUrl(dis.getId()));
        model.setRecommendParam(String.valueOf(dis.getId()));

        // A Recommendation gets the vip card type, and every other thread gets the user type.
        if (dis instanceof Recommendation) {
          model.setRecommendAction("recommened.vip");
        } else {
          model.setRecommendAction("recommened.user");
        } // end if/else;

        ItemLoader loader;

        if ((loader = ChatCache.getInstance().getEntry(AppData.getActiveChatId())) !=
                    null) {
            loader.addMessage(model);
        } // end if ((loader = ChatCache.getInstance().getEntry(

        ContactEntry entry = new ContactEntry();
        entry.setChatId(AppData.getActiveChatId());
        entry.setChatName(AppData.getActiveChatName());
        entry.setPreview(group, model.getText());
        entry.setLastMessageId(model.getId());
        entry.setTime(model.getTimestamp());
        GroupManager.getInstance().updateEntry(entry);

        RequestQueue3.getInstance().enqueue(model);
        return model;
    } // end Message sendRecommendation(long serverId, ChatThread dis);
    
    /**
     * The code argument is not used, and the message is always built with -214. The parameter goes
     * in the fourth constructor position, with empty text. Its subtype depends on whether kind is
     * valid.
     */
    public static final void sendSystem(String user, long userId, long serverId, long time, 
            int code, String parameter, int sequence, short flags, byte kind) {
        
        Message model = new Message(user, userId, serverId, parameter, time, 
            -214, -11, "", true);
        
        if (CacheHeader.isValidKind(kind)) {
            model.setActionCode(-154);
        } else {
            model.setActionCode(-150);
        } // end if/else;

        model.setMediaType(sequence);
        model.setMediaSubtype(flags);
        model.setMediaFlags(kind);

        ItemLoader loader;

        if ((loader = ChatCache.getInstance().getEntry(AppData.getActiveChatId())) != null) {
            loader.addMessage(model);
        } // end if ((loader = ChatCache.getInstance().getEntry(

        ContactEntry entry = new ContactEntry();
        entry.setChatId(AppData.getActiveChatId());
        entry.setChatName(AppData.getActiveChatName());
        entry.setPreview(Message.labelForStatus(-214, ""), model.getText());
        entry.setLastMessageId(model.getId());
        entry.setTime(time);
        GroupManager.getInstance().updateEntry(entry);
        
        RequestQueue3.getInstance().enqueue(model);
    } // end public static final void sendSystem(...);
    
    /**
     * Format: int 1, then repeated (long id, int length, bytes) with no count, so the reader stops
     * at end of data. One 10-byte entry gives 4 + 8 + 4 + 10 = 26 bytes. An IOException ends the
     * output early.
     */
    private byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        HashEntryIterator e = byteStore.keys();
        
        int magic = 1;
        // (version int, (id long, size int, content ...)*)
        try {
            dos.writeInt(magic);

            while (e.hasMoreElements()) {
                final long id = e.nextKey();
                final byte[] content = (byte[])byteStore.get(id);

                dos.writeLong(id);
                dos.writeInt(content.length);
                dos.write(content);
            } // end while (e.hasMoreElements());

        } catch (IOException e1) {}
        
        return baos.toByteArray();
    } // end private byte[] serialize();
    
    /**
     * The leading int is read but not checked. Entries are read until EOF. A truncated last entry
     * ends in EOFException and is dropped, while earlier ones stay. Any other exception, such as a
     * negative size, also stops reading silently.
     */
    private void restore(byte[] data) {
        if (data == null) {
            return;
        } // end if (data == null);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        
        try {
            int magic = dis.readInt();
            
            while (true) {
                long id = dis.readLong();
                int size = dis.readInt();
                byte[] content = new byte[size];
                
                dis.readFully(content);
                byteStore.put(id, content);
            } // end while (true);
                
        } catch (EOFException e) {            
    
        } catch (Exception e) {} 
        
    } // end private void restore(byte[] data);
    
    /**
     * Does nothing with no pending ids. Pending ids not loaded in memory get no new bytes. The
     * pending set is cleared before the file is flushed, and group and disk caches are then
     * persisted.
     */
    public final void sync(long sourceId) {
        if (pendingIds.isEmpty()) {
            return;
        } // end if (pendingIds.isEmpty());
        
        LongKeyEnumerator e = pendingIds.keys();

        while (e.hasMoreElements()) {
            final long id = e.nextKey();
            ItemLoader loader;

            if ((loader = (ItemLoader)memoryStore.get(id)) != null) {
                byte[] data;

                if ((data = loader.toBytes()) != null) {
                    byteStore.put(combineIds(AppData.currentUserId, id), data);
                } // end if ((data = loader.toBytes()) != null);
            } // end if ((loader = (ItemLoader)memoryStore.get(id)));
        } // end while (e.hasMoreElements());

        pendingIds.clear();
        flush(sourceId);
        
        GroupManager.getInstance().persist(AppData.currentUserId);
        DiskCache2.getInstance().sync();
    } // end public final void sync(long sourceId);
    
    /**
     * Appends the decimal digits of dest to banco. For example, 123 and 45 give 12345. A negative
     * dest counts its minus sign as a digit, so 7 and -5 give 700 - 5 = 695.
     */
    private static long combineIds(long banco, long dest) {
        String temp = String.valueOf(dest);
        long result = banco;
        
        for (int i = 0; i < temp.length(); i++) {
            result *= 10;
        } // end for;
        
        result += dest;                
        return result;
    } // end private static long combineIds(long banco, long dest);

    /**
     * Marks the other party's chat: the receiver when the current user sent the message, otherwise
     * the sender.
     */
    public final void markRead(Message message) {
        long markKey = (message.serverId == AppData.currentUserId) ?
                message.groupId : message.serverId;

        pendingIds.put(markKey, 0);
    } // end public final void markRead(Message message);
    
    /**
     * Status -32 requests with -106 and status -24 with -102. The answer goes to listener, and
     * other statuses are ignored.
     */
    public final void onStatusChange(long rowKey, int status) {
        if (status == -32) {
            DiskCache2.getInstance().readAsync(rowKey, 0, -106, listener);
        } else if (status == -24) {
            DiskCache2.getInstance().readAsync(rowKey, 0, -102, listener);
        } // end if;
    } // end public final void onStatusChange(long rowKey, int status);
} // end public final class ChatCache;
