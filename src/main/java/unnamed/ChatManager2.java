package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Keeps one open record per chat id in messages, and each chat's encoded key bytes in media under
 * the combined user-and-chat key, which is what the saved index holds.
 */
public final class ChatManager2 {

    private LongHashtable messages;
    private LongHashtable media;

    private static ChatManager2 instance = null;
    private boolean loaded = false;
    private LongHashTable pendingIds;
    private IndexListener listener = new IndexListenerImpl(this);

    /**
     * The lazy singleton is not synchronized, so two threads calling this first could each build a
     * separate manager.
     */
    public static ChatManager2 getInstance() {
        if (instance == null) {
            instance = new ChatManager2();
        }
        return instance;
    }

    public ChatManager2() {
        messages = new LongHashtable();
        media = new LongHashtable();
        pendingIds = new LongHashTable();
    }

    public final ChatManager getMessage(long chatId) {
        return (ChatManager) messages.get(chatId);
    }

    /**
     * Returns the cached record and points it at the given chat, or builds one and restores its
     * keys from the media entry stored under this user and chat; null in gives null out.
     */
    public final ChatManager getOrCreateRecord(ChatTarget chat) {
        if (chat == null) {
            return null;
        }
        ChatManager record = getMessage(chat.getId());
        if (record == null) {
            ChatTarget target = chat;
            ChatManager2 manager = this;
            ChatManager created = new ChatManager(target);
            // The media key joins the user id and chat id by digits, so records under another user
            // id are never picked up here.
            byte[] data = (byte[]) manager.media.get(combineIds(AppSessionStore.myUserId, target.getId()));
            if (data != null) {
                created.decodeKeys(data);
            }
            manager.messages.put(target.getId(), created);
            record = created;
        } else {
            record.setStorage(chat);
        }
        return record;
    }

    /**
     * Drains and detaches the record before dropping it, while its stored keys in media are left
     * in place.
     */
    public final void removeRecord(ChatTarget chat) {
        if (chat == null) {
            return;
        }
        long id = chat.getId();
        ChatManager2 manager = this;
        ChatManager record = (ChatManager) manager.messages.get(id);
        if (record != null) {
            record.drainMessages();
            record.clearLoadListener();
        }
        messages.remove(chat.getId());
    }

    public final void clear() {
        ChatManager2 manager = this;
        HashtableEnumerator values = messages.values();
        while (values.hasMoreElements()) {
            ChatManager record = (ChatManager) values.nextElement();
            record.drainMessages();
            record.clearLoadListener();
            record.clearObserver();
        }
        messages.clear();
    }

    /**
     * Goes through getOrCreateRecord, so a chat with no open record is briefly created just to be
     * deleted.
     */
    public final void deleteChat(ChatTarget chat) {
        ChatManager record = getOrCreateRecord(chat);
        if (record == null) {
            return;
        }
        record.deleteAllStored();
        media.remove(combineIds(AppSessionStore.myUserId, chat.getId()));
        messages.remove(chat.getId());
        // Marks the id pending so the next flushPending rewrites the index without this chat's
        // media entry.
        pendingIds.put(chat.getId(), 0);
    }

    /**
     * Encodes every record's keys into media on this thread and then writes the index on
     * IndexSaveThread.
     */
    public final void saveAsync(long marker) {
        HashtableEnumerator keys = messages.keys();
        while (keys.hasMoreElements()) {
            long key = keys.nextHash();
            ChatManager record = (ChatManager) messages.get(key);
            if (record != null) {
                record.saveAllMessages();
                byte[] bs = record.encodeKeys();
                if (bs != null) {
                    media.put(combineIds(AppSessionStore.myUserId, key), bs);
                }
            }
        }
        new IndexSaveThread(this, marker).start();
    }

    /**
     * Same as saveAsync but writes the index synchronously; it calls deleteAllMessages where
     * saveAsync calls saveAllMessages.
     */
    public final void save(long marker) {
        HashtableEnumerator keys = messages.keys();
        while (keys.hasMoreElements()) {
            long key = keys.nextHash();
            ChatManager record = (ChatManager) messages.get(key);
            if (record != null) {
                record.deleteAllMessages();
                byte[] bs = record.encodeKeys();
                if (bs != null) {
                    media.put(combineIds(AppSessionStore.myUserId, key), bs);
                }
            }
        }
        writeIndex(marker);
    }

    private void writeIndex(long marker) {
        StringBuffer sb = new StringBuffer();
        sb.append("====== Save Chat Index: ").append(marker).toString();
        // Skips the write until load has run, so an empty media table never overwrites a stored
        // index that was not read yet.
        if (loaded) {
            Permissions.save(serialize(), new StringBuffer().append("$CHAT$").append(marker).toString());
        }
    }

    /**
     * Wipes all in-memory state before reading, so records built earlier for another marker are
     * discarded.
     */
    public final void load(long marker) {
        new StringBuffer().append("====== load Chat Index: ").append(marker).toString();
        messages.clear();
        media.clear();
        pendingIds.clear();
        byte[] data = Permissions.load(new StringBuffer().append("$CHAT$").append(marker).toString());
        if (data != null) {
            parseIndex(data);
        }
        loaded = true;
    }

    /**
     * Adds the message to the current chat's record if open, announces it through a packet, and
     * queues it for upload in state -27.
     */
    public static final ChatMessage createMessage(String sender, long ownId, long targetId,
                                                  long timestamp, int type, String text) {
        ChatMessage message = new ChatMessage(sender, ownId, targetId, null,
                timestamp, type, -11, text, true);
        ChatManager record = getInstance().getMessage(AppSessionStore.getCurrentChat());
        if (record != null) {
            record.addMessage(message);
        }
        RequestPacket packet = new RequestPacket();
        packet.setChatId(AppSessionStore.getCurrentChatId());
        packet.setTitle(AppSessionStore.getCurrentChatTitle());
        packet.setPayload(ChatMessage.codeToText(type, ""), message.getId());
        packet.setTime(message.getTimestamp());
        FriendCacheManager.getInstance().send(packet);
        message.setState(-27);
        UploadQueue.getInstance().enqueue(message);
        return message;
    }

    /**
     * Builds a sticker-style message of type -214 whose media state depends on flags; the text
     * argument goes in the fourth constructor slot and type is ignored.
     */
    public static final void sendMessage(String sender, long ownId, long targetId,
                                         long timestamp, int type, String text,
                                         int mediaId, short mediaSize, byte flags) {
        ChatMessage message = new ChatMessage(sender, ownId, targetId, text,
                timestamp, -214, -11, "", true);
        if (Detail.isValid(flags)) {
            message.setMediaState(-154);
        } else {
            message.setMediaState(-150);
        }
        message.setStickerId(mediaId);
        message.setStickerPack(mediaSize);
        message.setStickerType(flags);
        ChatManager record = getInstance().getMessage(AppSessionStore.getCurrentChat());
        if (record != null) {
            record.addMessage(message);
        }
        RequestPacket packet = new RequestPacket();
        packet.setChatId(AppSessionStore.getCurrentChatId());
        packet.setTitle(AppSessionStore.getCurrentChatTitle());
        packet.setPayload(ChatMessage.codeToText(-214, ""), message.getId());
        packet.setTime(timestamp);
        FriendCacheManager.getInstance().send(packet);
        UploadQueueManager.getInstance().enqueue(message);
    }

    /**
     * Layout: an int 1, then for each media entry a long key, an int length and that many bytes;
     * no count is written, so readers stop at end of stream.
     */
    private byte[] serialize() {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(arrayOutputStream);
        HashtableEnumerator keys = media.keys();
        try {
            outputStream.writeInt(1);
            while (keys.hasMoreElements()) {
                long key = keys.nextHash();
                byte[] bs = (byte[]) media.get(key);
                outputStream.writeLong(key);
                // Throws if an entry holds null, because the null array's length is read.
                outputStream.writeInt(bs.length);
                outputStream.write(bs);
            }
        } catch (IOException ex) {
        }
        return arrayOutputStream.toByteArray();
    }

    /**
     * Reads until EOFException marks the end; any other failure stops quietly and keeps the
     * entries already read.
     */
    private void parseIndex(byte[] data) {
        if (data == null) {
            return;
        }
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
        DataInputStream inputStream = new DataInputStream(arrayInputStream);
        try {
            // Leading int is read and ignored.
            inputStream.readInt();
            while (true) {
                long key = inputStream.readLong();
                byte[] bs = new byte[inputStream.readInt()];
                inputStream.readFully(bs);
                media.put(key, bs);
            }
        } catch (EOFException ex) {
        } catch (Exception ex1) {
        }
    }

    /**
     * Re-encodes keys only for pending chats still open; ids removed by deleteChat have no record
     * and just force an index rewrite.
     */
    public final void flushPending(long marker) {
        if (pendingIds.isEmpty()) {
            return;
        }
        FileUtils iterator = pendingIds.getEntries();
        while (iterator.hasMore()) {
            long key = iterator.nextKey();
            ChatManager record = (ChatManager) messages.get(key);
            if (record != null) {
                byte[] bs = record.encodeKeys();
                if (bs != null) {
                    media.put(combineIds(AppSessionStore.myUserId, key), bs);
                }
            }
        }
        pendingIds.clear();
        writeIndex(marker);
        FriendCacheManager.getInstance().queueSaveChat(AppSessionStore.myUserId, false);
        ChatDb.getInstance().clearAll();
    }

    // Appends the decimal digits of low after those of high.
    private static long combineIds(long high, long low) {
        String lowText = String.valueOf(low);
        long result = high;
        for (int index = 0; index < lowText.length(); index++) {
            result *= 10L;
        }
        return result + low;
    }

    public final void queueForUpdate(ChatMessage message) {
        long chatId;
        // The chat is the other party: the target for own messages, otherwise the sender.
        if (message.ownId == AppSessionStore.myUserId) {
            chatId = message.targetId;
        } else {
            chatId = message.ownId;
        }
        pendingIds.put(chatId, 0);
    }

    /**
     * action is ignored; the queued op always uses code -102 and the shared listener.
     */
    public final void scheduleSave(long marker, int action) {
        ChatDb.getInstance().queueOp(marker, 0, -102, listener);
    }

    static void writeIndexFor(ChatManager2 manager, long marker) {
        manager.writeIndex(marker);
    }
}
