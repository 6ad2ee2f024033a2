/*
 * Keeps chat data in one fixed-layout file opened through the MIDP file connection API: a 512-byte
 * header holding version 2, then regions at constant offsets for the phonebook, talk and full
 * friend talk blobs, 1024-byte index blocks, and ten-slot areas for ignore entries, messages,
 * drafts and message replies. Each record is a UTF tag, an int length and the bytes, zero-padded
 * to its region. Public save and load calls throw DbNotOpenException unless a caller holds the
 * file open between markFailed and release, which count holders. Each slotted area's key-to-slot
 * index is reloaded from disk before use and rewritten after each save.
 */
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

public final class LocalDataStore extends SettingsFileBase {

   /**
    * Number of markFailed calls not yet matched by release; the file is open only while this is
    * above zero, and release never lets it go negative.
    */
   private int openCount;
   /**
    * Key-to-slot maps for the four slotted areas; position 0 of each is the entry that loses its
    * slot when all ten are taken. Each field is replaced by a fresh map whenever its index block
    * is read back successfully.
    */
   private SynchronizedIndexMap ignoreIndex;
   private SynchronizedIndexMap messageIndex;
   private SynchronizedIndexMap draftIndex;
   private SynchronizedIndexMap messageReplyIndex;
   private static LocalDataStore instance;
   /**
    * Open connection while openCount is above zero; release sets it back to null after the last
    * holder leaves.
    */
   private FileConnection file;
   /**
    * Set by verifyHeader when the stored version was not 2 and has been rewritten; nothing in this
    * class clears it again.
    */
   private boolean needsRepair;


   private LocalDataStore() {
      this.file = null;
      this.needsRepair = false;
      this.openCount = 0;
      this.ignoreIndex = new SynchronizedIndexMap();
      this.messageIndex = new SynchronizedIndexMap();
      this.draftIndex = new SynchronizedIndexMap();
      this.messageReplyIndex = new SynchronizedIndexMap();
   }

   /**
    * Builds the full path by prefixing AppData.photosDir to the file name. getInstance does not
    * call this; it resolves paths from resolvedPath and primaryPath as they already stand.
    */
   public final void init() {
      this.primaryPath = "Zalo_Data.DAT";
      StringBuffer buffer = new StringBuffer();
      String dir = AppData.photosDir;
      String name = this.primaryPath;
      this.setResolvedPath(buffer.append(dir).append(name).toString());
   }

   /**
    * On first use opens the file, creating it if absent, loads the ignore, message and draft
    * indexes into memory and closes it again. The message reply index is only read later, by its
    * own save and load calls.
    */
   public static LocalDataStore getInstance() {
      if(instance == null) {
         instance = new LocalDataStore();
         LocalDataStore created = instance;
         LocalDataStore source = instance;
         // Both locals are the same new instance, so this passes the instance's own resolved and
         // primary paths to the base class.
         instance.resolvePaths(source.resolvedPath, created.primaryPath);
         // Opens or creates the file; the index loads below need it open, because readBlock
         // returns null when there is no connection.
         instance.markFailed();
         instance.loadIgnoreIndex();
         instance.loadMessageIndex();
         instance.loadDraftIndex();
         // Balances the markFailed above, so the file is closed again unless another holder still
         // has it.
         instance.release();
      }

      return instance;
   }

   /**
    * Acquires the file: only the first holder opens it, creating and pre-sizing it if absent,
    * while later callers just bump the count. If both open attempts fail it returns without
    * counting, so isOpen stays false and callers get DbNotOpenException; a SecurityException also
    * sets readOnly.
    */
   public final synchronized void markFailed() {
      if(this.openCount <= 0) {
         boolean retry = false;

         try {
            this.openConnection();
         } catch (SecurityException e) {
            this.readOnly = true;
            retry = true;
         } catch (Exception e) {
            retry = true;
         }

         // One retry after any failure; a second failure returns early and leaves openCount
         // unchanged.
         if(retry) {
            try {
               this.openConnection();
            } catch (SecurityException e) {
               this.readOnly = true;
               return;
            } catch (Exception e) {
               return;
            }
         }

         LocalDataStore store = this;
         OutputStream out = null;

         try {
            // An existing file is only hidden; its contents, including the header version, are
            // checked separately by verifyHeader.
            if(store.file.exists()) {
               store.file.setHidden(true);
            } else {
               // new file: header followed by the zeroed data sections
               store.file.create();
               store.file.setHidden(true);
               out = store.file.openOutputStream();
               out.write(createHeader());
               out.flush();
               // Region sizes in file order: phonebook at 512, talk at 154112, full friend talk at
               // 225792, the three index blocks at 358912, ten 15360-byte ignore slots at 361984,
               // ten 30720-byte message slots at 515584, ten 5120-byte draft slots at 822784, a
               // 25600-byte region at 873984, the reply index at 899584 and ten 3072-byte reply
               // slots at 900608, so the file ends at 931328.
               out.write(new byte[153600]);
               out.flush();
               out.write(new byte[71680]);
               out.flush();
               out.write(new byte[133120]);
               out.flush();
               out.write(new byte[3072]);
               out.flush();
               out.write(new byte[153600]);
               out.flush();
               out.write(new byte[307200]);
               out.flush();
               out.write(new byte[51200]);
               out.flush();
               out.write(new byte[25600]);
               out.flush();
               out.write(new byte[1024]);
               out.flush();
               out.write(new byte[30720]);
               out.flush();
            }
         } catch (Exception e) {
            ;
         } finally {
            ByteCodec.close(out);
         }
      }

      ++this.openCount;
   }

   private void openConnection() throws IOException {
      this.file = (FileConnection)Connector.open(this.resolvedPath, 3);
   }

   /**
    * Drops one holder; the count is clamped at zero so an extra release cannot drive it negative,
    * and the connection is closed and cleared once no holders remain.
    */
   public final synchronized void release() {
      --this.openCount;
      if(this.openCount < 0) {
         this.openCount = 0;
      }

      if(this.openCount <= 0) {
         ByteCodec.close(this.file);
         this.file = null;
      }
   }

   /**
    * Every public save and load method checks this before touching the file.
    */
   private boolean isOpen() {
      return this.openCount > 0;
   }

   /**
    * Builds the 512-byte header: a big-endian int 2 followed by 508 zero bytes, so the file's
    * first four bytes are 0, 0, 0, 2.
    */
   private static byte[] createHeader() {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(512);
      DataOutputStream out = new DataOutputStream(buffer);

      try {
         out.writeInt(2);
         out.write(new byte[508]);
      } catch (IOException e) {
         ;
      }

      return buffer.toByteArray();
   }

   /**
    * Opens the file, reads its first four bytes as a big-endian version and, when that is not 2,
    * sets needsRepair and overwrites those four bytes with version 2, leaving all other data
    * alone. It balances its own markFailed with release and throws DbNotOpenException when the
    * file could not be opened.
    */
   public final void verifyHeader() {
      try {
         this.markFailed();
         if(!this.isOpen()) {
            throw new DbNotOpenException((byte)0);
         } else {
            DataInputStream in = null;
            byte[] header = new byte[4];
            // Defaulting to 2 means a failed read is treated as a current file, not as one needing
            // repair.
            int version = 2;

            try {
               in = this.file.openDataInputStream();
               in.read(header);
               version = header[0] << 24 | header[1] << 16 | header[2] << 8 | header[3];
            } catch (Exception e) {
               ;
            } finally {
               ByteCodec.close(in);
            }

            if(version != 2) {
               this.needsRepair = true;
               OutputStream out = null;

               try {
                  version = 2;
                  // A stream opened without an offset starts at byte 0, so only the version int is
                  // replaced.
                  out = this.file.openOutputStream();
                  byte[] versionBytes = new byte[]{(byte)0, (byte)0, (byte)0, (byte)version};
                  out.write(versionBytes);
               } catch (Exception e) {
                  ;
               } finally {
                  ByteCodec.close(out);
               }
            }

            this.release();
         }
      } catch (Throwable thrown) {
         // The throwable is rethrown unchanged, letting a checked exception escape a method that
         // declares none.
         throw rethrowUnchecked(thrown);
      }
   }

   public final boolean getNeedsRepair() {
      return this.needsRepair;
   }

   /**
    * Writes the ignore index as an '$INDEX$' record into its 1024-byte block at 358912. Ten
    * 12-byte entries plus 9 bytes of tag and 4 of length make 133 bytes, so writeBlock pads with
    * 891 zeros.
    */
   private void writeIgnoreIndex() {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      byte[] index = serializeIndex(this.ignoreIndex);

      try {
         out.writeUTF("$INDEX$");
         out.writeInt(index.length);
         out.write(index);
      } catch (IOException e) {
         ;
      }

      this.writeBlock(358912L, buffer.toByteArray(), 1024);
   }

   /**
    * Replaces the in-memory ignore index with what is stored on disk. The map is cleared first, so
    * a failed read, a block never written with the '$INDEX$' tag, or a length too large to
    * allocate all leave it empty.
    */
   private void loadIgnoreIndex() {
      byte[] block = this.readBlock(358912, 1024);
      this.ignoreIndex.clear();
      if(block != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(block);
         DataInputStream in = new DataInputStream(buffer);

         try {
            String tag = in.readUTF();
            if(tag.equals("$INDEX$")) {
               int length = in.readInt();
               byte[] data = new byte[length];
               in.readFully(data);
               this.ignoreIndex = deserializeIndex(data);
            }
         } catch (IOException e) {
            ;
         } catch (OutOfMemoryError e) {
            ;
         }

      }
   }

   /**
    * Same steps as loadIgnoreIndex for the message index block at 359936.
    */
   private void loadMessageIndex() {
      byte[] block = this.readBlock(359936, 1024);
      this.messageIndex.clear();
      if(block != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(block);
         DataInputStream in = new DataInputStream(buffer);

         try {
            String tag = in.readUTF();
            if(tag.equals("$INDEX$")) {
               int length = in.readInt();
               byte[] data = new byte[length];
               in.readFully(data);
               this.messageIndex = deserializeIndex(data);
            }
         } catch (IOException e) {
            ;
         } catch (OutOfMemoryError e) {
            ;
         }

      }
   }

   /**
    * Same steps as loadIgnoreIndex for the draft index block at 360960.
    */
   private void loadDraftIndex() {
      byte[] block = this.readBlock(360960, 1024);
      this.draftIndex.clear();
      if(block != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(block);
         DataInputStream in = new DataInputStream(buffer);

         try {
            String tag = in.readUTF();
            if(tag.equals("$INDEX$")) {
               int length = in.readInt();
               byte[] data = new byte[length];
               in.readFully(data);
               this.draftIndex = deserializeIndex(data);
            }
         } catch (IOException e) {
            ;
         } catch (OutOfMemoryError e) {
            ;
         }

      }
   }

   /**
    * Same steps as loadIgnoreIndex for the reply index block at 899584; unlike the other three it
    * is not loaded by getInstance, only by the reply save and load calls.
    */
   private void loadMessageReplyIndex() {
      byte[] block = this.readBlock(899584, 1024);
      this.messageReplyIndex.clear();
      if(block != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(block);
         DataInputStream in = new DataInputStream(buffer);

         try {
            String tag = in.readUTF();
            if(tag.equals("$INDEX$")) {
               int length = in.readInt();
               byte[] data = new byte[length];
               in.readFully(data);
               this.messageReplyIndex = deserializeIndex(data);
            }
         } catch (IOException e) {
            ;
         } catch (OutOfMemoryError e) {
            ;
         }

      }
   }

   /**
    * Flattens the map into 12-byte pairs, an 8-byte key then a 4-byte slot, in position order;
    * keeping that order is what lets position 0 still be the oldest entry after a reload.
    */
   private static byte[] serializeIndex(SynchronizedIndexMap index) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);

      for(int i = 0; i < index.size(); ++i) {
         try {
            long key = index.keyAt(i);
            int slot = ((Integer)index.get(key)).intValue();
            out.writeLong(key);
            out.writeInt(slot);
         } catch (IOException e) {
            ;
         }
      }

      return buffer.toByteArray();
   }

   /**
    * Rebuilds a map by putting pairs back in file order. Null data gives an empty map, the loop
    * stops at EOFException so a trailing partial pair is dropped, and any other error keeps the
    * pairs read so far.
    */
   private static SynchronizedIndexMap deserializeIndex(byte[] data) {
      SynchronizedIndexMap index = new SynchronizedIndexMap();
      if(data != null) {
         ByteArrayInputStream buffer = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(buffer);

         try {
            // reads key/slot pairs until the end of the data
            while(true) {
               long key;
               int slot;
               key = in.readLong();
               slot = in.readInt();
               index.put(key, new Integer(slot));
            }
         } catch (EOFException e) {
            ;
         } catch (Exception e) {
            ;
         }
      }

      return index;
   }

   /**
    * Writes the blob as a '$phonebook$' record at offset 512, padded to 153600 bytes; a null blob
    * writes nothing and IO errors are swallowed.
    */
   public final void savePhonebook(byte[] data) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         return;
      } else {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$phonebook$");
            out.writeInt(data.length);
            out.write(data);
            this.writeBlock(512L, buffer.toByteArray(), 153600);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Reads the whole phonebook region and unwraps its record; an unreadable region, a record cut
    * short or a length too large to allocate yields null.
    */
   public final byte[] loadPhonebook() throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         byte[] block = this.readBlock(512, 153600);
         if(block != null) {
            ByteArrayInputStream buffer = new ByteArrayInputStream(block);
            DataInputStream in = new DataInputStream(buffer);

            try {
               String tag = in.readUTF();
               // A region never saved holds no matching tag, so it takes this branch.
               if(!tag.equals("$phonebook$")) {
                  throw new FormatException((byte)0);
               } else {
                  int length = in.readInt();
                  byte[] data = new byte[length];
                  in.readFully(data);
                  block = data;
               }
            } catch (IOException e) {
               block = null;
            } catch (OutOfMemoryError e) {
               block = null;
            }
         }

         return block;
      }
   }

   /**
    * Same record layout as savePhonebook, tagged '$talk$', written at 154112 and padded to 71680
    * bytes.
    */
   public final void saveTalk(byte[] data) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         ;
      } else {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$talk$");
            out.writeInt(data.length);
            out.write(data);
            this.writeBlock(154112L, buffer.toByteArray(), 71680);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Mirror of loadPhonebook for the talk region at 154112.
    */
   public final byte[] loadTalk() throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         byte[] block = this.readBlock(154112, 71680);
         if(block != null) {
            ByteArrayInputStream buffer = new ByteArrayInputStream(block);
            DataInputStream in = new DataInputStream(buffer);

            try {
               String tag = in.readUTF();
               if(!tag.equals("$talk$")) {
                  throw new FormatException((byte)0);
               } else {
                  int length = in.readInt();
                  byte[] data = new byte[length];
                  in.readFully(data);
                  block = data;
               }
            } catch (IOException e) {
               block = null;
            } catch (OutOfMemoryError e) {
               block = null;
            }
         }

         return block;
      }
   }

   /**
    * Same record layout as savePhonebook, tagged '$fullfriendtalk$', written at 225792 and padded
    * to 133120 bytes.
    */
   public final void saveFullFriendTalk(byte[] data) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         ;
      } else {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$fullfriendtalk$");
            out.writeInt(data.length);
            out.write(data);
            this.writeBlock(225792L, buffer.toByteArray(), 133120);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Mirror of loadPhonebook for the full friend talk region at 225792.
    */
   public final byte[] loadFullFriendTalk() throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         byte[] block = this.readBlock(225792, 133120);
         if(block != null) {
            ByteArrayInputStream buffer = new ByteArrayInputStream(block);
            DataInputStream in = new DataInputStream(buffer);

            try {
               String tag = in.readUTF();
               if(!tag.equals("$fullfriendtalk$")) {
                  throw new FormatException((byte)0);
               } else {
                  int length = in.readInt();
                  byte[] data = new byte[length];
                  in.readFully(data);
                  block = data;
               }
            } catch (IOException e) {
               block = null;
            } catch (OutOfMemoryError e) {
               block = null;
            }
         }

         return block;
      }
   }

   /**
    * Stores one message record under a key in one of ten 30720-byte slots, reloading the index
    * from disk first so the slot choice matches what the file holds. A known key keeps its slot, a
    * new key takes the next unused slot, and with all ten taken the entry at position 0 gives its
    * slot to the new key. The updated index is written after the data.
    */
   public final void saveMessage(byte[] data, long key) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         ;
      } else {
         this.loadMessageIndex();
         int offset;
         int slot;
         if(this.messageIndex.containsKey(key)) {
            slot = ((Integer)this.messageIndex.get(key)).intValue();
            // Removing and re-adding the key keeps its slot while re-inserting it, so under the
            // oldest-first order that eviction relies on a rewritten message counts as newest.
            offset = 30720 * slot;
            this.messageIndex.remove(key);
            this.messageIndex.put(key, new Integer(slot));
         } else {
            // at most 10 slots; the oldest entry's slot is reused
            if(this.messageIndex.size() >= 10) {
               slot = ((Integer)this.messageIndex.getAt(0)).intValue();
               offset = 30720 * slot;
               this.messageIndex.removeAt(0);
               this.messageIndex.put(key, new Integer(slot));
            } else {
               offset = this.messageIndex.size() * '\u7800';
               this.messageIndex.put(key, new Integer(this.messageIndex.size()));
            }

         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$message$");
            out.writeInt(data.length);
            out.write(data);
            // The record is 11 bytes of tag plus 4 of length plus the data, so data of 30705 bytes
            // fills the slot exactly with no padding.
            this.writeBlock((long)(offset + 515584), buffer.toByteArray(), 30720);
            // Inline copy of the index write: the message index goes back to its block at 359936
            // so the slot assignment survives a reload.
            LocalDataStore store = this;
            ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
            DataOutputStream indexOut = new DataOutputStream(indexBuffer);
            byte[] index = serializeIndex(store.messageIndex);

            try {
               indexOut.writeUTF("$INDEX$");
               indexOut.writeInt(index.length);
               indexOut.write(index);
            } catch (IOException e) {
               ;
            }

            store.writeBlock(359936L, indexBuffer.toByteArray(), 1024);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Looks the key up in the freshly reloaded index and reads its slot; returns null when the key
    * is absent, the slot can't be read, or the record is cut short or too large to allocate.
    */
   public final byte[] loadMessage(long key) throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         this.loadMessageIndex();
         if(this.messageIndex.containsKey(key)) {
            int slot = ((Integer)this.messageIndex.get(key)).intValue();
            byte[] block = this.readBlock(slot * '\u7800' + 515584, 30720);
            if(block != null) {
               ByteArrayInputStream buffer = new ByteArrayInputStream(block);
               DataInputStream in = new DataInputStream(buffer);

               try {
                  String tag = in.readUTF();
                  if(!tag.equals("$message$")) {
                     throw new FormatException((byte)0);
                  } else {
                     // slot is reused here to hold the record's data length.
                     slot = in.readInt();
                     byte[] data = new byte[slot];
                     in.readFully(data);
                     return data;
                  }
               } catch (IOException e) {
                  ;
               } catch (OutOfMemoryError e) {
                  ;
               }
            }
         }

         return null;
      }
   }

   /**
    * Same slot scheme as saveMessage, with ten 3072-byte slots at 900608 and the index at 899584.
    * For example slot 9 starts at 900608 + 27648 = 928256 and ends at 931328, the end of the file
    * as created.
    */
   public final void saveMessageReply(byte[] data, long key) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         ;
      } else {
         this.loadMessageReplyIndex();
         int offset;
         int slot;
         if(this.messageReplyIndex.containsKey(key)) {
            slot = ((Integer)this.messageReplyIndex.get(key)).intValue();
            offset = 3072 * slot;
            this.messageReplyIndex.remove(key);
            this.messageReplyIndex.put(key, new Integer(slot));
         } else {
            if(this.messageReplyIndex.size() >= 10) {
               slot = ((Integer)this.messageReplyIndex.getAt(0)).intValue();
               offset = 3072 * slot;
               this.messageReplyIndex.removeAt(0);
               this.messageReplyIndex.put(key, new Integer(slot));
            } else {
               offset = this.messageReplyIndex.size() * 3072;
               this.messageReplyIndex.put(key, new Integer(this.messageReplyIndex.size()));
            }

         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$messagereply$");
            out.writeInt(data.length);
            out.write(data);
            this.writeBlock((long)(offset + 900608), buffer.toByteArray(), 3072);
            LocalDataStore store = this;
            ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
            DataOutputStream indexOut = new DataOutputStream(indexBuffer);
            byte[] index = serializeIndex(store.messageReplyIndex);

            try {
               indexOut.writeUTF("$INDEX$");
               indexOut.writeInt(index.length);
               indexOut.write(index);
            } catch (IOException e) {
               ;
            }

            store.writeBlock(899584L, indexBuffer.toByteArray(), 1024);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Mirror of loadMessage for the reply slots: slot times 3072 plus 900608 locates the record.
    */
   public final byte[] loadMessageReply(long key) throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         this.loadMessageReplyIndex();
         if(this.messageReplyIndex.containsKey(key)) {
            int slot = ((Integer)this.messageReplyIndex.get(key)).intValue();
            byte[] block = this.readBlock(slot * 3072 + 900608, 3072);
            if(block != null) {
               ByteArrayInputStream buffer = new ByteArrayInputStream(block);
               DataInputStream in = new DataInputStream(buffer);

               try {
                  String tag = in.readUTF();
                  if(!tag.equals("$messagereply$")) {
                     throw new FormatException((byte)0);
                  } else {
                     slot = in.readInt();
                     byte[] data = new byte[slot];
                     in.readFully(data);
                     return data;
                  }
               } catch (IOException e) {
                  ;
               } catch (OutOfMemoryError e) {
                  ;
               }
            }
         }

         return null;
      }
   }

   /**
    * Same slot scheme as saveMessage, with ten 15360-byte slots at 361984; the index is saved
    * through writeIgnoreIndex.
    */
   public final void saveIgnore(byte[] data, long key) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         ;
      } else {
         this.loadIgnoreIndex();
         int offset;
         int slot;
         if(this.ignoreIndex.containsKey(key)) {
            slot = ((Integer)this.ignoreIndex.get(key)).intValue();
            offset = 15360 * slot;
            this.ignoreIndex.remove(key);
            this.ignoreIndex.put(key, new Integer(slot));
         } else {
            if(this.ignoreIndex.size() >= 10) {
               slot = ((Integer)this.ignoreIndex.getAt(0)).intValue();
               offset = 15360 * slot;
               this.ignoreIndex.removeAt(0);
               this.ignoreIndex.put(key, new Integer(slot));
            } else {
               offset = this.ignoreIndex.size() * 15360;
               this.ignoreIndex.put(key, new Integer(this.ignoreIndex.size()));
            }

         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$ignore$");
            out.writeInt(data.length);
            out.write(data);
            this.writeBlock((long)(offset + 361984), buffer.toByteArray(), 15360);
            this.writeIgnoreIndex();
         } catch (IOException e) {
            ;
         }

      }
   }

   public final byte[] loadIgnore(long key) throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         this.loadIgnoreIndex();
         if(this.ignoreIndex.containsKey(key)) {
            int slot = ((Integer)this.ignoreIndex.get(key)).intValue();
            byte[] block = this.readBlock(slot * '\u3c00' + 361984, 15360);
            if(block != null) {
               ByteArrayInputStream buffer = new ByteArrayInputStream(block);
               DataInputStream in = new DataInputStream(buffer);

               try {
                  String tag = in.readUTF();
                  if(!tag.equals("$ignore$")) {
                     throw new FormatException((byte)0);
                  } else {
                     slot = in.readInt();
                     byte[] data = new byte[slot];
                     in.readFully(data);
                     return data;
                  }
               } catch (IOException e) {
                  ;
               } catch (OutOfMemoryError e) {
                  ;
               }
            }
         }

         return null;
      }
   }

   /**
    * Empties the ignore index on disk; slot data stays in the file but no key reaches it, and the
    * next new key starts again at slot 0.
    */
   public final void clearIgnoreList() throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         this.ignoreIndex.clear();
         this.writeIgnoreIndex();
      }
   }

   /**
    * Same slot scheme as saveMessage, with ten 5120-byte slots at 822784 and the index block at
    * 360960.
    */
   public final void saveDraft(byte[] data, long key) throws DbNotOpenException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else if(data == null) {
         ;
      } else {
         this.loadDraftIndex();
         int offset;
         int slot;
         if(this.draftIndex.containsKey(key)) {
            slot = ((Integer)this.draftIndex.get(key)).intValue();
            offset = 5120 * slot;
            this.draftIndex.remove(key);
            this.draftIndex.put(key, new Integer(slot));
         } else {
            if(this.draftIndex.size() >= 10) {
               slot = ((Integer)this.draftIndex.getAt(0)).intValue();
               offset = 5120 * slot;
               this.draftIndex.removeAt(0);
               this.draftIndex.put(key, new Integer(slot));
            } else {
               offset = this.draftIndex.size() * 5120;
               this.draftIndex.put(key, new Integer(this.draftIndex.size()));
            }

         }

         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);

         try {
            out.writeUTF("$draft$");
            out.writeInt(data.length);
            out.write(data);
            this.writeBlock((long)(offset + 822784), buffer.toByteArray(), 5120);
            LocalDataStore store = this;
            ByteArrayOutputStream indexBuffer = new ByteArrayOutputStream();
            DataOutputStream indexOut = new DataOutputStream(indexBuffer);
            byte[] index = serializeIndex(store.draftIndex);

            try {
               indexOut.writeUTF("$INDEX$");
               indexOut.writeInt(index.length);
               indexOut.write(index);
            } catch (IOException e) {
               ;
            }

            store.writeBlock(360960L, indexBuffer.toByteArray(), 1024);
         } catch (IOException e) {
            ;
         }

      }
   }

   /**
    * Mirror of loadMessage for the draft slots: slot times 5120 plus 822784 locates the record.
    */
   public final byte[] loadDraft(long key) throws DbNotOpenException, FormatException {
      if(!this.isOpen()) {
         throw new DbNotOpenException((byte)0);
      } else {
         this.loadDraftIndex();
         if(this.draftIndex.containsKey(key)) {
            int slot = ((Integer)this.draftIndex.get(key)).intValue();
            byte[] block = this.readBlock(slot * 5120 + 822784, 5120);
            if(block != null) {
               ByteArrayInputStream buffer = new ByteArrayInputStream(block);
               DataInputStream in = new DataInputStream(buffer);

               try {
                  String tag = in.readUTF();
                  if(!tag.equals("$draft$")) {
                     throw new FormatException((byte)0);
                  } else {
                     slot = in.readInt();
                     byte[] data = new byte[slot];
                     in.readFully(data);
                     return data;
                  }
               } catch (IOException e) {
                  ;
               } catch (OutOfMemoryError e) {
                  ;
               }
            }
         }

         return null;
      }
   }

   /**
    * Any failure returns null, including a null file when nothing is open, or a file that ends
    * before the block does.
    */
   private synchronized byte[] readBlock(int offset, int length) {
      InputStream in = null;
      byte[] block = null;

      try {
         in = this.file.openInputStream();
         // A fresh stream is opened on each call, so the skip counts from the start of the file.
         ByteCodec.skipFully(in, (long)offset);
         block = new byte[length];
         new DataInputStream(in).readFully(block);
      } catch (Exception e) {
         block = null;
      } catch (OutOfMemoryError e) {
         block = null;
      } finally {
         ByteCodec.close(in);
      }

      return block;
   }

   /**
    * Writes data at the given file offset, then zeros up to blockSize, so a shorter record blanks
    * the tail of a longer one written there before; 133 bytes into a 1024 block adds 891 zeros.
    * Errors are swallowed, and synchronized keeps two writes on this store from interleaving.
    */
   private synchronized void writeBlock(long offset, byte[] data, int blockSize) {
      OutputStream out = null;

      try {
         out = this.file.openOutputStream(offset);
         out.write(data);
         out.flush();
         blockSize = blockSize - data.length;
         if(blockSize > 0) {
            out.write(new byte[blockSize]);
         }

         out.flush();
      } catch (Exception e) {
         ;
      } catch (OutOfMemoryError e) {
         ;
      } finally {
         ByteCodec.close(out);
      }

   }

   // rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
