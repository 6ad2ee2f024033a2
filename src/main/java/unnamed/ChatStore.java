package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class ChatStore {

    /**
     * Version stamp stored as the first int of the 512-byte header that createHeader builds.
     */
    private static final int DATA_VERSION = 2;

    private static final String MSG_INDEX = "$INDEX$";
    private static final String MSG_PHONE_BOOK = "$phonebook$";
    private static final String MSG_TALK = "$talk$";
    private static final String MSG_FULL_FRIEND_TALK = "$fullfriendtalk$";
    private static final String MSG_MESSAGE = "$message$";
    private static final String MSG_MESSAGE_REPLY = "$messagereply$";
    private static final String MSG_IGNORE = "$ignore$";
    private static final String MSG_DRAFT = "$draft$";

    // Region sizes and offsets inside the data file
    private static final int POSITION_PHONE_BOOK = 153600;
    private static final int POSITION_TALK = 71680;
    private static final int POSITION_TALK_OFFSET = 154112;
    private static final int POSITION_FULL_FRIEND_TALK = 133120;
    private static final int POSITION_FULL_FRIEND_TALK_OFFSET = 225792;
    private static final int INDEX_BLOCK_SIZE = 1024;
    private static final int POSITION_IGNORE_INDEX = 358912;
    private static final int POSITION_MESSAGE_INDEX = 359936;
    private static final int POSITION_DRAFT_INDEX = 360960;
    private static final int POSITION_MESSAGE_REPLY_INDEX = 899584;
    private static final int POSITION_IGNORE = 153600;
    private static final int POSITION_IGNORE_ARRAY_SIZE = 15360;
    private static final int POSITION_IGNORE_OFFSET = 361984;
    private static final int POSITION_MESSAGE = 307200;
    private static final int POSITION_MESSAGE_ARRAY_SIZE = 30720;
    private static final int POSITION_MESSAGE_OFFSET = 515584;
    private static final int POSITION_DRAFT = 51200;
    private static final int POSITION_DRAFT_ARRAY_SIZE = 5120;
    private static final int POSITION_DRAFT_OFFSET = 822784;
    private static final int POSITION_MESSAGE_REPLY = 30720;
    private static final int POSITION_MESSAGE_REPLY_ARRAY_SIZE = 3072;
    private static final int POSITION_MESSAGE_REPLY_OFFSET = 900608;
    // Number of slots per indexed region
    private static final int MAX_INDEX_ENTRIES = 10;

    /**
     * One file holds every region; flush() and openConnection() both open this path.
     */
    private static String dbPath = App2.rootDir + "Zalo_Data.DAT";
    /**
     * Reference count of open() calls. It stops changing once the file has been loaded into
     * memory, because open() and close() then return early.
     */
    private int openCount = 0;
    private unnamed.FriendCollection ignoreIndex = new unnamed.FriendCollection();
    private unnamed.FriendCollection messageIndex = new unnamed.FriendCollection();
    private unnamed.FriendCollection draftIndex = new unnamed.FriendCollection();
    private unnamed.FriendCollection messageReplyIndex = new unnamed.FriendCollection();
    private static ChatStore instance = null;
    private FileConnection file = null;
    /**
     * Set when a save was made without justSave. flush() clears it.
     */
    public static boolean pendingSave = false;
    private boolean securityBlocked = false;
    private byte[] memoryBuffer;
    private boolean inMemory = false;
    private boolean dirty = false;
    /**
     * changed and changeState are set by markChanged() (true, 0) and reset by flush() (false, -1).
     */
    public static boolean changed = false;
    public static int changeState = 0;

    private ChatStore() {
    }

    /**
     * The first call opens the store and restores the four slot indexes from their 1024-byte
     * blocks. A block whose first UTF string is not the index tag, or one that fails to parse,
     * leaves that index empty rather than failing. The final close() keeps the connection open
     * when the file was loaded into memory.
     */
    public static ChatStore getInstance() {
        if (instance == null) {
            instance = new ChatStore();
            instance.open();
            ChatStore instance = ChatStore.instance;
            byte[] b = null;
            try {
                b = instance.readData(POSITION_IGNORE_INDEX, INDEX_BLOCK_SIZE);
                instance.ignoreIndex.clear();
                if (b != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(b);
                    DataInputStream dis = new DataInputStream(bais);

                    // Index block format: UTF tag, int byte count, then that many bytes of 12-byte
                    // (long key, int slot) pairs.
                    String follow = dis.readUTF();
                    int length;

                    if (follow.equals(MSG_INDEX)) {
                        // The count is read from the file as stored. readFully throws EOFException
                        // if it exceeds what remains of the 1024-byte block, and that is swallowed
                        // here.
                        b = new byte[length = dis.readInt()];
                        dis.readFully(b);
                        instance.ignoreIndex = deserializeIndex(b);
                    }
                }
            } catch (IOException ex) {
            } catch (OutOfMemoryError err) {
            }
            byte[] b1 = null;
            try {
                b1 = instance.readData(POSITION_MESSAGE_INDEX, INDEX_BLOCK_SIZE);
                instance.messageIndex.clear();
                if (b1 != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(b1);
                    DataInputStream dis = new DataInputStream(bais);

                    String follow = dis.readUTF();
                    int length1;

                    if (follow.equals(MSG_INDEX)) {
                        b1 = new byte[length1 = dis.readInt()];
                        dis.readFully(b1);
                        instance.messageIndex = deserializeIndex(b1);
                    }
                }
            } catch (IOException ex) {
            } catch (OutOfMemoryError err) {
            }

            byte[] b2 = null;
            try {
                b2 = instance.readData(POSITION_MESSAGE_REPLY_INDEX, INDEX_BLOCK_SIZE);
                instance.messageReplyIndex.clear();
                if (b2 != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(b2);
                    DataInputStream dis = new DataInputStream(bais);

                    String follow = dis.readUTF();
                    int length1;

                    if (follow.equals(MSG_INDEX)) {
                        b2 = new byte[length1 = dis.readInt()];
                        dis.readFully(b2);
                        instance.messageReplyIndex = deserializeIndex(b2);
                    }
                }
            } catch (IOException ex) {
            } catch (OutOfMemoryError err) {
            }

            byte[] b3 = null;
            try {
                b3 = instance.readData(POSITION_DRAFT_INDEX, INDEX_BLOCK_SIZE);
                instance.draftIndex.clear();
                if (b3 != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(b3);
                    DataInputStream dis = new DataInputStream(bais);

                    String follow = dis.readUTF();
                    int length1;

                    if (follow.equals(MSG_INDEX)) {
                        b3 = new byte[length1 = dis.readInt()];
                        dis.readFully(b3);
                        instance.draftIndex = deserializeIndex(b3);
                    }
                }
            } catch (IOException ex) {
            } catch (OutOfMemoryError err) {
            }

            // In memory mode this returns at once, so isOpen() stays true for all later calls.
            instance.close();
        }
        return instance;
    }

    public final boolean isSecurityBlocked() {
        return securityBlocked;
    }

    /**
     * The first successful open creates the file if it is absent, then tries to load the whole
     * file into memoryBuffer. Once inMemory is true, later open() calls return without counting,
     * and all reads and writes go to the buffer until flush().
     */
    public final synchronized void open() {
        if (inMemory) {
            return; // Already open in memory mode
        }
        if (openCount <= 0) {
            boolean securityError = false;

            try {
                openConnection();
            } catch (SecurityException se) {
                securityBlocked = true;
                securityError = true;
                String message = new StringBuffer().append("SecurityException in Friend DB Open Error 1: ").append(se.toString()).toString();
            } catch (Exception e) {
                securityError = true;
                String message = new StringBuffer().append("Friend DB Open Error 1: ").append(e.toString()).toString();
            }

            // Retry once after a failed open
            if (securityError) {
                try {
                    openConnection();
                } catch (SecurityException se) {
                    securityBlocked = true;
                    String message = new StringBuffer().append("Friend DB Open Error 2: ").append(se.toString()).toString();
                    return;
                } catch (Exception e) {
                    String message = new StringBuffer().append("Friend DB Open Error 2: ").append(e.toString()).toString();
                    return;
                }
            }

            ChatStore instance = ChatStore.this;
            OutputStream os = null;
            try {
                // A new file is filled with zeros in exact layout order so every fixed offset
                // already exists before any writeData. The reserved 25600 bytes sit between the
                // draft slots and the reply index.
                if (!instance.file.exists()) {
                    instance.file.create();
                    instance.file.setHidden(true);

                    os = instance.file.openOutputStream();
                    byte[] header = createHeader();

                    os.write(header);
                    os.flush();

                    byte[] phonebookPadding = new byte[POSITION_PHONE_BOOK];
                    os.write(phonebookPadding);
                    os.flush();

                    byte[] talkPadding = new byte[POSITION_TALK];
                    os.write(talkPadding);
                    os.flush();

                    byte[] fullFriendTalkPadding = new byte[POSITION_FULL_FRIEND_TALK];
                    os.write(fullFriendTalkPadding);
                    os.flush();

                    // ignore, message and draft indexes
                    byte[] indexPadding = new byte[3 * INDEX_BLOCK_SIZE];
                    os.write(indexPadding);
                    os.flush();

                    byte[] ignorePadding = new byte[POSITION_IGNORE];
                    os.write(ignorePadding);
                    os.flush();

                    byte[] messagePadding = new byte[POSITION_MESSAGE];
                    os.write(messagePadding);
                    os.flush();

                    byte[] draftPadding = new byte[POSITION_DRAFT];
                    os.write(draftPadding);
                    os.flush();

                    byte[] reservedPadding = new byte[25600];
                    os.write(reservedPadding);
                    os.flush();

                    byte[] messageReplyIndexPadding = new byte[INDEX_BLOCK_SIZE];
                    os.write(messageReplyIndexPadding);
                    os.flush();

                    byte[] messageReplyPadding = new byte[POSITION_MESSAGE_REPLY];
                    os.write(messageReplyPadding);
                    os.flush();
                } else {
                    // An existing file is reused as is; its header version is not checked here.
                    instance.file.setHidden(true);
                }
            } catch (Exception e) {
            } finally {
                FileUtils.closeOutputStream(os);
            }

            InputStream in = null;
            // Load the whole file into memory once
            if (instance.memoryBuffer == null || instance.memoryBuffer.length <= 0) {
                try {
                    int fileSize = (int) instance.file.fileSize();
                    instance.memoryBuffer = new byte[fileSize];

                    in = instance.file.openInputStream();
                    // The buffer is filled completely; a stream that ends early fails the load.
                    new DataInputStream(in).readFully(instance.memoryBuffer);

                    instance.inMemory = true;
                } catch (Exception e) {
                    instance.inMemory = false;
                    instance.memoryBuffer = null;
                } catch (OutOfMemoryError e) {
                    instance.inMemory = false;
                    instance.memoryBuffer = null;
                } finally {
                    FileUtils.closeInputStream(in);
                }
            }
        }
        openCount++;
    }

    private void openConnection() throws IOException {
        file = (FileConnection) Connector.open(dbPath, Connector.READ_WRITE);
    }

    /**
     * In memory mode close() does nothing, so the count and connection are kept. Otherwise the
     * connection is released only when the count reaches zero, and a count driven below zero is
     * clamped back to zero.
     */
    public final synchronized void close() {
        if (inMemory) {
            return; // The connection stays open while data is held in memory
        }
        openCount--;
        if (openCount < 0) {
            openCount = 0;
        }
        if (openCount <= 0) {
            FileUtils.closeFileConnection(file);
            file = null;
        }
    }

    private boolean isOpen() {
        if (openCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Exactly 512 bytes: a 4-byte version followed by 508 zeros. The phone book region starts
     * right after, at 512.
     */
    private static byte[] createHeader() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(DATA_VERSION);
            byte[] b2 = new byte[508]; // 512 - 4 (int) = 508
            dos.write(b2);
        } catch (IOException ex) {
        }
        return bos.toByteArray();
    }

    /**
     * Index blocks are written padded to 1024 bytes. Ten entries take 9 (tag) + 4 + 10 x 12 = 133
     * bytes, well inside the block.
     */
    private void saveIndex() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] b = serializeIndex(ignoreIndex);
        try {
            dos.writeUTF(MSG_INDEX);
            dos.writeInt(b.length);
            dos.write(b);
        } catch (IOException ex) {
        }
        StringBuffer strbf = new StringBuffer().append("Save Ignore Index: ").append(bos.size());
        this.writeData(POSITION_IGNORE_INDEX, bos.toByteArray(), INDEX_BLOCK_SIZE);
    }

    private void saveMsgIndex() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] b = serializeIndex(messageIndex);
        try {
            dos.writeUTF(MSG_INDEX);
            dos.writeInt(b.length);
            dos.write(b);
        } catch (IOException ex) {
        }
        StringBuffer strbf = new StringBuffer().append("Save Ignore Index: ").append(bos.size());
        this.writeData(POSITION_MESSAGE_INDEX, bos.toByteArray(), INDEX_BLOCK_SIZE);
    }

    private void saveMessageReplyIndex() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] b = serializeIndex(messageReplyIndex);
        try {
            dos.writeUTF(MSG_INDEX);
            dos.writeInt(b.length);
            dos.write(b);
        } catch (IOException ex) {
        }
        StringBuffer strbf = new StringBuffer().append("Save Message Reply Index: ").append(bos.size());
        this.writeData(POSITION_MESSAGE_REPLY_INDEX, bos.toByteArray(), INDEX_BLOCK_SIZE);
    }

    private void saveDraftIndex() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        byte[] b = serializeIndex(draftIndex);
        try {
            dos.writeUTF(MSG_INDEX);
            dos.writeInt(b.length);
            dos.write(b);
        } catch (IOException ex) {
        }
        StringBuffer strbf = new StringBuffer().append("Save Ignore Index: ").append(bos.size());
        this.writeData(POSITION_DRAFT_INDEX, bos.toByteArray(), INDEX_BLOCK_SIZE);
    }

    /**
     * Writes each entry as 8-byte key plus 4-byte slot, in collection order, so load order matches
     * save order. Every value must be an Integer.
     */
    private static byte[] serializeIndex(unnamed.FriendCollection fc) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        for (int i = 0; i < fc.size(); i++) {
            try {
                long key = fc.keyAt(i);
                int value = (Integer) fc.get(key);
                dos.writeLong(key);
                dos.writeInt(value);
            } catch (IOException ex) {
            }
        }
        return bos.toByteArray();
    }

    /**
     * Reads pairs until the stream ends. An empty or null array gives an empty collection, and a
     * trailing partial pair is dropped. The zero padding after the real data is parsed as extra
     * zero-key pairs only if it falls inside the length passed in, and callers pass exactly the
     * saved length.
     */
    private static unnamed.FriendCollection deserializeIndex(byte[] ab) {
        unnamed.FriendCollection fs = new unnamed.FriendCollection();
        if (ab != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(ab);
            DataInputStream dis = new DataInputStream(bais);
            try {
                while (true) {
                    long key = dis.readLong();
                    int value = dis.readInt();
                    fs.put(key, new Integer(value));
                }
            } catch (EOFException ex) {
            } catch (Exception ex) {
            }
        }
        return fs;
    }

    /**
     * Record framing used by every save: UTF tag, int payload length, payload, then zeros up to
     * the region size. Overhead is 2 + tag length + 4 bytes, so the phone book payload must be at
     * most 153600 - 17 bytes. A null payload writes nothing and marks nothing.
     */
    public final void savePhoneBook(byte[] data) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);

        } else if (data != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeUTF(MSG_PHONE_BOOK);
                dos.writeInt(data.length);
                dos.write(data);
                final int OFFSET_PHONE_BOOK = 512;
                writeData(OFFSET_PHONE_BOOK, bos.toByteArray(), POSITION_PHONE_BOOK);
            } catch (IOException ex) {
            }
            markChanged();
        }
    }

    /**
     * Reads the whole 153600-byte region and returns only the framed payload. A tag mismatch
     * raises FollowException. Read or parse errors and OutOfMemoryError return null.
     */
    public final byte[] loadPhoneBook() throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        final int OFFSET_PHONE_BOOK = 512;
        byte[] data = readData(OFFSET_PHONE_BOOK, POSITION_PHONE_BOOK);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                String follow = dis.readUTF();
                if (follow.equals(MSG_PHONE_BOOK)) {
                    // The length comes from the file, and a value larger than the region ends in
                    // EOFException, which returns null.
                    final int length = dis.readInt();
                    String text = new StringBuffer().append(" Phone Book Data: ").append(length).toString();
                    byte[] outData = new byte[length];
                    dis.readFully(outData);
                    return outData;
                }
                throw new FollowException((byte) 0);
            } catch (IOException ex) {
                return null;
            } catch (OutOfMemoryError err) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * With justSave the change is only marked for flush(), and that happens only in memory mode.
     * Without it pendingSave is set instead. Both paths already wrote the bytes.
     */
    public final void saveTalk(byte[] data, boolean justSave) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        } else if (data != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeUTF(MSG_TALK);
                dos.writeInt(data.length);
                dos.write(data);
                writeData(POSITION_TALK_OFFSET, bos.toByteArray(), POSITION_TALK);
            } catch (IOException ex) {
            }
            if (justSave) {
                markChanged();
                return;
            } else {
                pendingSave = true;
            }
        }
    }

    public final byte[] loadTalk() throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        byte[] data = readData(POSITION_TALK_OFFSET, POSITION_TALK);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                String follow = dis.readUTF();
                if (follow.equals(MSG_TALK)) {
                    final int length = dis.readInt();
                    String text = new StringBuffer().append(" Talk Data: ").append(length).toString();
                    byte[] outData = new byte[length];
                    dis.readFully(outData);
                    return outData;
                }
                throw new FollowException((byte) 0);
            } catch (IOException ex) {
                return null;
            } catch (OutOfMemoryError err) {
                return null;
            }
        } else {
            return null;
        }
    }

    public final void saveFullFriendTalk(byte[] data, boolean justSave) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        } else if (data != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                dos.writeUTF(MSG_FULL_FRIEND_TALK);
                dos.writeInt(data.length);
                dos.write(data);
                writeData(POSITION_FULL_FRIEND_TALK_OFFSET, bos.toByteArray(), POSITION_FULL_FRIEND_TALK);
            } catch (IOException ex) {
            }
            if (justSave) {
                markChanged();
                return;
            } else {
                pendingSave = true;
            }
        }
    }

    public final byte[] loadFullFriendTalk() throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        byte[] data = readData(POSITION_FULL_FRIEND_TALK_OFFSET, POSITION_FULL_FRIEND_TALK);
        if (data != null) {
            StringBuffer load_strbf = new StringBuffer().append("===== load full Friend data size: ").append(data.length).append(" offset: ").append(POSITION_FULL_FRIEND_TALK_OFFSET);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                String follow = dis.readUTF();
                if (follow.equals(MSG_FULL_FRIEND_TALK)) {
                    final int length = dis.readInt();
                    String text = new StringBuffer().append(" Full Friend Data: ").append(length).toString();
                    byte[] outData = new byte[length];
                    dis.readFully(outData);
                    return outData;
                }
                throw new FollowException((byte) 0);
            } catch (IOException ex) {
                return null;
            } catch (OutOfMemoryError err) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * offsetMS is the key to one of ten 30720-byte slots. An existing key keeps its slot and is
     * put again. A new key takes the next free slot while fewer than ten are used, otherwise it
     * takes over the slot at position 0. The index block is rewritten after every save so a reload
     * finds the same slot. Payload must fit 30720 - 15 bytes.
     */
    public final void saveMessage(byte[] data, long offsetMS, boolean justSave) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        } else if (data != null) {
            int index;
            if (messageIndex.containsKey(offsetMS)) {
                int value = (Integer) messageIndex.get(offsetMS);
                index = value * POSITION_MESSAGE_ARRAY_SIZE;
                // Removing and putting the key again keeps its slot number while changing its
                // position in the collection, which the position-0 choice below depends on.
                messageIndex.remove(offsetMS);
                messageIndex.put(offsetMS, new Integer(value));
            } else {
                if (messageIndex.size() >= MAX_INDEX_ENTRIES) {
                    // Reuse the slot of the oldest entry
                    int value2 = (Integer) messageIndex.valueAt(0);
                    index = value2 * POSITION_MESSAGE_ARRAY_SIZE;
                    messageIndex.removeAt(0);
                    messageIndex.put(offsetMS, new Integer(value2));
                } else {
                    index = messageIndex.size() * POSITION_MESSAGE_ARRAY_SIZE;
                    // size() is read before put, so the stored slot equals index / 30720. For
                    // example, the third key gets slot 2, at file offset 515584 + 2 x 30720 =
                    // 577024.
                    messageIndex.put(offsetMS, new Integer(messageIndex.size()));
                }
            }

            StringBuffer save_strbf = new StringBuffer().append("===== Save Message data size: ").append(data.length).append(" offset: ").append(index);
            ByteArrayOutputStream newBos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(newBos);
            try {
                dos.writeUTF(MSG_MESSAGE);
                dos.writeInt(data.length);
                dos.write(data);
                this.writeData(POSITION_MESSAGE_OFFSET + index, newBos.toByteArray(), POSITION_MESSAGE_ARRAY_SIZE);
                this.saveMsgIndex();
            } catch (IOException ex) {
            }
            if (justSave) {
                markChanged();
                return;
            }
            pendingSave = true;
        }
    }

    /**
     * Unknown keys return null without reading. The slot is read in full, and only the framed
     * payload is returned.
     */
    public final byte[] loadMessage(long offsetMS) throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        if (messageIndex.containsKey(offsetMS)) {
            int value = (Integer) messageIndex.get(offsetMS);
            int index = value * POSITION_MESSAGE_ARRAY_SIZE;
            byte[] data = readData(index + POSITION_MESSAGE_OFFSET, POSITION_MESSAGE_ARRAY_SIZE);

            if (data != null) {
                StringBuffer load_strbf = new StringBuffer().append("===== Load Message data size: ").append(data.length).append(" offset: ").append(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    String follow = dis.readUTF();
                    if (follow.equals(MSG_MESSAGE)) {
                        final int length = dis.readInt();
                        String text = new StringBuffer().append(" Message Data: ").append(length).toString();
                        byte[] outData = new byte[length];
                        dis.readFully(outData);
                        return outData;
                    }
                    throw new FollowException((byte) 0);
                } catch (IOException ex) {
                    return null;
                } catch (OutOfMemoryError err) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same slot scheme as saveMessage with ten 3072-byte slots after the reply index. Payload must
     * fit 3072 - 20 bytes.
     */
    public final void saveMessageReply(byte[] data, long offsetMS, boolean justSave) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        } else if (data != null) {
            int index;
            if (messageReplyIndex.containsKey(offsetMS)) {
                int value = (Integer) messageReplyIndex.get(offsetMS);
                index = value * POSITION_MESSAGE_REPLY_ARRAY_SIZE;
                messageReplyIndex.remove(offsetMS);
                messageReplyIndex.put(offsetMS, new Integer(value));
            } else {
                if (messageReplyIndex.size() >= MAX_INDEX_ENTRIES) {
                    int value2 = (Integer) messageReplyIndex.valueAt(0);
                    index = value2 * POSITION_MESSAGE_REPLY_ARRAY_SIZE;
                    messageReplyIndex.removeAt(0);
                    messageReplyIndex.put(offsetMS, new Integer(value2));
                } else {
                    index = messageReplyIndex.size() * POSITION_MESSAGE_REPLY_ARRAY_SIZE;
                    messageReplyIndex.put(offsetMS, new Integer(messageReplyIndex.size()));
                }
            }

            StringBuffer save_strbf = new StringBuffer().append("===== Save Message Reply data size: ").append(data.length).append(" offset: ").append(index);
            ByteArrayOutputStream newBos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(newBos);
            try {
                dos.writeUTF(MSG_MESSAGE_REPLY);
                dos.writeInt(data.length);
                dos.write(data);
                this.writeData(POSITION_MESSAGE_REPLY_OFFSET + index, newBos.toByteArray(), POSITION_MESSAGE_REPLY_ARRAY_SIZE);
                this.saveMessageReplyIndex();
            } catch (IOException ex) {
            }
            if (justSave) {
                markChanged();
                return;
            }
            pendingSave = true;
        }
    }

    public final byte[] loadMessageReply(long offsetMS) throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        if (messageReplyIndex.containsKey(offsetMS)) {
            int value = (Integer) messageReplyIndex.get(offsetMS);
            int index = value * POSITION_MESSAGE_REPLY_ARRAY_SIZE;
            byte[] data = readData(index + POSITION_MESSAGE_REPLY_OFFSET, POSITION_MESSAGE_REPLY_ARRAY_SIZE);

            if (data != null) {
                StringBuffer load_strbf = new StringBuffer().append("===== Load Message reply data size: ").append(data.length).append(" offset: ").append(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    String follow = dis.readUTF();
                    if (follow.equals(MSG_MESSAGE_REPLY)) {
                        final int length = dis.readInt();
                        String text = new StringBuffer().append(" Message reply Data: ").append(length).toString();
                        byte[] outData = new byte[length];
                        dis.readFully(outData);
                        return outData;
                    }
                    throw new FollowException((byte) 0);
                } catch (IOException ex) {
                    return null;
                } catch (OutOfMemoryError err) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same slot scheme with ten 15360-byte slots. Payload must fit 15360 - 14 bytes. The ignore
     * index block is rewritten by saveIndex().
     */
    public final void saveIgnore(byte[] data, long offsetMS, boolean justSave) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        } else if (data != null) {
            int index;
            if (ignoreIndex.containsKey(offsetMS)) {
                int value = (Integer) ignoreIndex.get(offsetMS);
                index = value * POSITION_IGNORE_ARRAY_SIZE;
                ignoreIndex.remove(offsetMS);
                ignoreIndex.put(offsetMS, new Integer(value));
            } else {
                if (ignoreIndex.size() >= MAX_INDEX_ENTRIES) {
                    int value2 = (Integer) ignoreIndex.valueAt(0);
                    index = value2 * POSITION_IGNORE_ARRAY_SIZE;
                    ignoreIndex.removeAt(0);
                    ignoreIndex.put(offsetMS, new Integer(value2));
                } else {
                    index = ignoreIndex.size() * POSITION_IGNORE_ARRAY_SIZE;
                    ignoreIndex.put(offsetMS, new Integer(ignoreIndex.size()));
                }
            }

            StringBuffer save_strbf = new StringBuffer().append("===== Save Ignore data size: ").append(data.length).append(" offset: ").append(index);
            ByteArrayOutputStream newBos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(newBos);
            try {
                dos.writeUTF(MSG_IGNORE);
                dos.writeInt(data.length);
                dos.write(data);
                this.writeData(POSITION_IGNORE_OFFSET + index, newBos.toByteArray(), POSITION_IGNORE_ARRAY_SIZE);
                this.saveIndex();
            } catch (IOException ex) {
            }
            if (justSave) {
                markChanged();
                return;
            }
            pendingSave = true;
        }
    }

    public final byte[] loadIgnore(long offsetMS) throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        if (ignoreIndex.containsKey(offsetMS)) {
            int value = (Integer) ignoreIndex.get(offsetMS);
            int index = value * POSITION_IGNORE_ARRAY_SIZE;
            byte[] data = readData(index + POSITION_IGNORE_OFFSET, POSITION_IGNORE_ARRAY_SIZE);

            if (data != null) {
                StringBuffer load_strbf = new StringBuffer().append("===== Load Ignore data size: ").append(data.length).append(" offset: ").append(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    String follow = dis.readUTF();
                    if (follow.equals(MSG_IGNORE)) {
                        final int length = dis.readInt();
                        String text = new StringBuffer().append(" Ignore Data: ").append(length).toString();
                        byte[] outData = new byte[length];
                        dis.readFully(outData);
                        return outData;
                    }
                    throw new FollowException((byte) 0);
                } catch (IOException ex) {
                    return null;
                } catch (OutOfMemoryError err) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same slot scheme with ten 5120-byte slots. Payload must fit 5120 - 13 bytes.
     */
    public final void saveDraft(byte[] data, long offsetMS, boolean justSave) throws DbNotOpenException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        } else if (data != null) {
            int index;
            if (draftIndex.containsKey(offsetMS)) {
                int value = (Integer) draftIndex.get(offsetMS);
                index = value * POSITION_DRAFT_ARRAY_SIZE;
                draftIndex.remove(offsetMS);
                draftIndex.put(offsetMS, new Integer(value));
            } else {
                if (draftIndex.size() >= MAX_INDEX_ENTRIES) {
                    int value2 = (Integer) draftIndex.valueAt(0);
                    index = value2 * POSITION_DRAFT_ARRAY_SIZE;
                    draftIndex.removeAt(0);
                    draftIndex.put(offsetMS, new Integer(value2));
                } else {
                    index = draftIndex.size() * POSITION_DRAFT_ARRAY_SIZE;
                    draftIndex.put(offsetMS, new Integer(draftIndex.size()));
                }
            }
            StringBuffer save_strbf = new StringBuffer().append("===== Save Draft data size: ").append(data.length).append(" offset: ").append(index);
            ByteArrayOutputStream newBos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(newBos);
            try {
                dos.writeUTF(MSG_DRAFT);
                dos.writeInt(data.length);
                dos.write(data);
                this.writeData(POSITION_DRAFT_OFFSET + index, newBos.toByteArray(), POSITION_DRAFT_ARRAY_SIZE);
                this.saveDraftIndex();
            } catch (IOException ex) {
            }
            if (justSave) {
                markChanged();
                return;
            } else {
                pendingSave = true;
            }
        }
    }

    public final byte[] loadDraft(long offsetMS) throws DbNotOpenException, FollowException {
        if (!isOpen()) {
            throw new DbNotOpenException((byte) 0);
        }
        
        if (draftIndex.containsKey(offsetMS)) {
            int value = (Integer) draftIndex.get(offsetMS);
            int index = value * POSITION_DRAFT_ARRAY_SIZE;
            byte[] data = readData(index + POSITION_DRAFT_OFFSET, POSITION_DRAFT_ARRAY_SIZE);

            if (data != null) {
                StringBuffer load_strbf = new StringBuffer().append("===== Load Draft data size: ").append(data.length).append(" offset: ").append(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    String follow = dis.readUTF();
                    if (follow.equals(MSG_DRAFT)) {
                        final int length = dis.readInt();
                        String text = new StringBuffer().append(" Draft Data: ").append(length).toString();
                        byte[] outData = new byte[length];
                        dis.readFully(outData);
                        return outData;
                    }
                    throw new FollowException((byte) 0);
                } catch (IOException ex) {
                    return null;
                } catch (OutOfMemoryError err) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        
    }

    /**
     * Returns exactly size bytes starting at index, or null on any error. In memory mode it reads
     * from memoryBuffer; otherwise a fresh file stream is opened and skipped each call. Bytes past
     * the end of the source are left as zero.
     */
    private synchronized byte[] readData(final int index, final int size) {
        byte[] retval = null;
        InputStream is = null;
        try {
            if (inMemory) {
                // Read from memory buffer
                is = new ByteArrayInputStream(memoryBuffer);
            } else {
                // Fall back to file connection
                is = file.openInputStream();
            }

            long skipped = 0;
            while (skipped < index) {
                long s = is.skip(index - skipped);
                if (s <= 0) {
                    if (is.read() < 0) {
                        break;
                    }
                    s = 1;
                }
                skipped += s;
            }
            retval = new byte[size];
            int off = 0;
            while (off < size) {
                int n = is.read(retval, off, size - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (Exception err) {
            retval = null;
        } catch (OutOfMemoryError err) {
            retval = null;
        } finally {
            FileUtils.closeInputStream(is);
        }
        return retval;
    }

    /**
     * Writes data at index and then zero-fills up to arraySize, so a shorter record also clears
     * the old record's tail. If data is longer than arraySize, no padding is written and the extra
     * bytes land in the following region. In memory mode the bytes are built in a temporary stream
     * and copied into memoryBuffer, and nothing reaches the file until flush().
     */
    private synchronized void writeData(final long index, final byte[] data, final int arraySize) {
        OutputStream os = null;
        try {
            if (inMemory) {
                // Write to memory buffer
                os = new ByteArrayOutputStream();
            } else {
                // Fall back to file connection
                os = file.openOutputStream(index);
            }

            os.write(data);
            os.flush();

            int remainder = arraySize - data.length;
            if (remainder > 0) {
                os.write(new byte[remainder]);
            }
            os.flush();

            if (inMemory) {
                // Update memory buffer with new data
                byte[] newData = ((ByteArrayOutputStream) os).toByteArray();
                // The cast to int is exact because every offset is under 931328.
                System.arraycopy(newData, 0, memoryBuffer, (int) index, newData.length);
            }
        } catch (Exception e) {
            StringBuffer strbf = new StringBuffer().append("writeDataAtIndex Error: ").append(e.toString());
        } catch (OutOfMemoryError err) {
        } finally {
            FileUtils.closeOutputStream(os);
        }
    }

    /**
     * Only memory mode records changes, because in file mode each writeData has already gone to
     * disk.
     */
    private synchronized void markChanged() {
        if (inMemory) {
            changeState = 0;
            changed = true;
        }
    }

    /**
     * Rewrites the entire memoryBuffer from the start of the file using a separate connection,
     * which is closed again afterwards. The flags are cleared only after the write succeeds.
     * Does nothing unless the file was loaded into memory.
     */
    public final synchronized void flush() {
        if (!inMemory) {
            return; // Not in memory mode, nothing to flush
        }

        OutputStream os = null;
        try {
            // Reopen file connection to save memory buffer data
            FileUtils.closeFileConnection(file);
            file = (FileConnection) Connector.open(dbPath, Connector.READ_WRITE);
            os = file.openOutputStream();

            TimingLog.startTimer();
            os.write(memoryBuffer);
            TimingLog.logElapsed("> Save Friend DB");

            TimingLog.startTimer();
            os.flush();

            changeState = -1;
            changed = false;
            pendingSave = false;
        } catch (Exception e) {
        } catch (OutOfMemoryError err) {
        } finally {
            FileUtils.closeOutputStream(os);
            FileUtils.closeFileConnection(file);
        }
    }
}
