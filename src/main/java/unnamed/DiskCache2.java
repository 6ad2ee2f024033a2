/*
 * Stores byte records under long keys in one file of fixed-size slots, with writes and most reads
 * done in order on a background thread. markFailed opens or lays out the file, then restores the
 * free list, key map and pending list from the index blob at offset 512. write, updateRecord,
 * readAsync and sync only queue Packet2 jobs. run takes each job off the front of requestQueue and
 * acts on the code that getLength returns. The index is rewritten by the -104 job and by close.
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
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class DiskCache2 extends SettingsFileBase implements Runnable {
    /**
     * Marker written first in the index blob; an index whose first UTF string differs is ignored
     * on load, and the slot lists stay as markFailed built them.
     */
    private static String indexTag = "$INDEX$";
    /**
     * Slot indices that hold no record; write takes from the end of this list.
     */
    private IntList freeSlots;
    /**
     * Slots holding records, in the order write assigned them; when no free slot is left, write
     * reuses the slot at the front.
     */
    private IntList pendingSlots;
    /**
     * Maps each record key to its slot index; -101 writes and reads check it when they run, so
     * they skip a key removed meanwhile.
     */
    private TaskPool slotMap;
    private static DiskCache2 instance = null;
    private boolean opened = false;
    /**
     * Set when run performs a write job and cleared by the -104 job after it saves the index;
     * close saves whatever this says.
     */
    private boolean dirty = false;
    /**
     * Packet2 jobs in arrival order, except that updateRecord inserts ahead of a -103 read; run
     * and updateRecord lock on it for their multi-step changes.
     */
    private Vector requestQueue;
    /**
     * The single worker thread, or null when none runs; producers start one only when this is
     * null, and run resets it under the instance lock.
     */
    private Thread worker = null;
    private FileConnection file = null;

    /**
     * Creates the shared instance on first call and passes its current resolvedPath and
     * primaryPath to resolvePaths.
     */
    public static DiskCache2 getInstance() {
        if (instance == null) {
            instance = new DiskCache2();
            instance.resolvePaths(instance.resolvedPath, instance.primaryPath);
        }
        return instance;
    }

    /**
     * Points the cache at primaryPath inside AppData.photosDir by handing the joined string to
     * setResolvedPath.
     */
    public final void init() {
        this.primaryPath = "Messenger.DAT";
        setResolvedPath(new StringBuffer().append(AppData.photosDir).append(this.primaryPath).toString());
    }

    public DiskCache2() {
        this.freeSlots = new IntList();
        this.pendingSlots = new IntList();
        this.slotMap = new TaskPool();
        this.requestQueue = new Vector();
    }

    /**
     * Opens or creates the cache file and loads its index, and does nothing once opened. A
     * SecurityException sets readOnly. A failed open is tried once more, and any failure on that
     * second try returns with the cache still closed.
     */
    public final void markFailed() {
        if (!this.opened) {
            boolean fail = false;
            try {
                openFile();
            } catch (SecurityException e) {
                readOnly = true;
                fail = true;
            } catch (Exception e) {
                fail = true;
            }
            if (fail) {
                try {
                    openFile();
                } catch (SecurityException e) {
                    readOnly = true;
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            DiskCache2 diskCache = this;
            OutputStream out = null;
            try {
                // A new file is laid out as the 512-byte header from createHeader, a zeroed
                // 102400-byte index area and zeroed slots, each slot listed as free.
                if (!diskCache.file.exists()) {
                    diskCache.file.create();
                    diskCache.file.setHidden(true);
                    // Free volume space after header and index area, in whole slots: 1,000,000
                    // available bytes give (1000000 - 512 - 102400) / 768 = 1168.
                    long keyCount = ((diskCache.file.availableSize() - 512) - 102400) / 768;
                    out = diskCache.file.openOutputStream();
                    out.write(createHeader());
                    out.flush();
                    out.write(new byte[102400]);
                    out.flush();
                    byte[] block = new byte[768];
                    diskCache.freeSlots.clear();
                    // No more than 2000 slots are created; each pass writes one zeroed block and
                    // records its index as free.
                    if (keyCount > 2000) {
                        for (int i = 0; i < 2000; i++) {
                            out.write(block);
                            out.flush();
                            diskCache.freeSlots.add(i);
                        }
                    } else {
                        for (int i = 0; i < keyCount; i++) {
                            out.write(block);
                            out.flush();
                            diskCache.freeSlots.add(i);
                        }
                    }
                } else {
                    // An existing file's slot count comes from its size, and each of its slots
                    // starts as free until the stored index replaces that list below. Example: a
                    // file of 512 + 102400 + 768 * 10 = 110592 bytes has 10 slots.
                    diskCache.file.setHidden(true);
                    long diskKeys = ((diskCache.file.fileSize() - 512) - 102400) / 768;
                    for (int i = 0; i < diskKeys; i++) {
                        diskCache.freeSlots.add(i);
                    }
                    // A file under 2000 slots is grown at its end: to 2000 when free space allows
                    // more than that, otherwise up to the free-space slot count. Example: 1500
                    // slots on disk with room for 1800 appends 300 slots, numbered 1500 to 1799.
                    if (diskKeys < 2000) {
                        long availKeys = ((diskCache.file.availableSize() - 512) - 102400) / 768;
                        if (availKeys > 2000) {
                            // An offset past the end of the file positions the stream at the end,
                            // so the blocks are appended.
                            out = diskCache.file.openOutputStream(Long.MAX_VALUE);
                            byte[] block = new byte[768];
                            for (int i = 0; i < 2000 - diskKeys; i++) {
                                out.write(block);
                                out.flush();
                                diskCache.freeSlots.add(i + (int) diskKeys);
                            }
                        } else if (availKeys > diskKeys) {
                            out = diskCache.file.openOutputStream(Long.MAX_VALUE);
                            byte[] block = new byte[768];
                            for (int i = 0; i < availKeys - diskKeys; i++) {
                                out.write(block);
                                out.flush();
                                diskCache.freeSlots.add(i + (int) diskKeys);
                            }
                        }
                    }
                }
            } catch (IOException e) {
            } catch (Exception e) {
            } finally {
                ByteCodec.close(out);
            }
            // opened is set even when the layout step threw, as long as a connection was opened;
            // saveIndex does nothing until this flag is true.
            this.opened = true;
            // readSlot gives an empty array rather than null on a read error, so parsing stops at
            // the EOFException and keeps whatever was loaded so far; null only comes from a stored
            // length over 204800.
            byte[] indexData = readSlot(512);
            if (indexData != null) {
                byte[] indexBytes = indexData;
                DiskCache2 diskCache2 = this;
                if (indexBytes != null) {
                    ByteArrayInputStream bin = new ByteArrayInputStream(indexBytes);
                    DataInputStream din = new DataInputStream(bin);
                    try {
                        // The blob holds the tag, then three length-prefixed parts in the order
                        // saveIndex writes them: free slots, key map, pending slots.
                        String tag = din.readUTF();
                        if (tag.equals(indexTag)) {
                            int blobLen = din.readInt();
                            byte[] freeBlob = new byte[blobLen];
                            din.readFully(freeBlob);
                            diskCache2.loadFreeSlots(freeBlob);
                            blobLen = din.readInt();
                            byte[] mapBlob = new byte[blobLen];
                            din.readFully(mapBlob);
                            diskCache2.loadMap(mapBlob);
                            blobLen = din.readInt();
                            byte[] pendingBlob = new byte[blobLen];
                            din.readFully(pendingBlob);
                            diskCache2.loadPendingSlots(pendingBlob);
                        }
                    } catch (EOFException e) {
                    } catch (IOException e) {
                    } catch (OutOfMemoryError e) {
                    }
                    // Slots found in neither list after loading are returned to the free list, up
                    // to the shortfall between the file's slot count and slotCount(). Example: 100
                    // slots with 60 free and 30 pending give a shortfall of 10, and the ten lowest
                    // indices missing from both lists become free.
                    try {
                        long totalSlots = ((diskCache2.file.fileSize() - 512) - 102400) / 768;
                        if ((long) diskCache2.slotCount() < totalSlots) {
                            int deficit = (int) totalSlots - diskCache2.slotCount();
                            // Used only as a set of slot indices; every value is null.
                            LongHashMap usedMap = new LongHashMap();
                            for (int i = 0; i < diskCache2.freeSlots.size(); i++) {
                                usedMap.put(diskCache2.freeSlots.get(i), null);
                            }
                            for (int i = 0; i < diskCache2.pendingSlots.size(); i++) {
                                usedMap.put(diskCache2.pendingSlots.get(i), null);
                            }
                            for (int i = 0; i < totalSlots; i++) {
                                if (!usedMap.containsKey(i) && deficit > 0) {
                                    diskCache2.freeSlots.add(i);
                                    usedMap.put(i, null);
                                    deficit--;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Mode 3 is Connector.READ_WRITE; the connection stays in file until close releases it.
     */
    private void openFile() throws IOException {
        this.file = (FileConnection) Connector.open(this.resolvedPath, 3);
    }

    public final void close() {
        if (this.opened) {
            // Queued jobs are dropped without running before the index is saved, so writes still
            // waiting here never reach the file; saveIndex has to come before opened is cleared
            // because it checks that flag.
            this.requestQueue.removeAllElements();
            saveIndex();
            if (this.file != null) {
                ByteCodec.close(this.file);
                this.file = null;
            }
            this.opened = false;
        }
    }

    /**
     * Free plus pending slots; write places each slot it assigns in pendingSlots, so mapped slots
     * are counted there.
     */
    private int slotCount() {
        return this.freeSlots.size() + this.pendingSlots.size();
    }

    /**
     * Returns the slot for a newly assigned key and -1 otherwise. A key already mapped keeps its
     * slot and gets a -101 overwrite, and a new key takes the last free slot with a -100 write.
     * With no free slot the oldest pending slot is taken over: a -105 job carrying listener is
     * queued ahead of a -101 write, and the method then throws TimeoutException(-1L) while both
     * jobs stay queued. A null value, or no slots at all, just returns -1.
     */
    public final synchronized int write(long key, byte[] value, DataReceiver listener) throws TimeoutException {
        int slot = -1;
        if (value != null) {
            if (this.slotMap.containsKey(key)) {
                slot = this.slotMap.get(key);
                Packet2 job = new Packet2(this, key, value, slot, 0, -101);
                this.requestQueue.addElement(job);
                // A thread is started only when none is set; run clears the field under this same
                // lock before it exits.
                if (this.worker == null) {
                    this.worker = new Thread(this);
                    this.worker.start();
                }
                return -1;
            }
            if (this.freeSlots.size() > 0) {
                slot = this.freeSlots.get(this.freeSlots.size() - 1);
                Packet2 job = new Packet2(this, key, value, slot, 0, -100);
                this.requestQueue.addElement(job);
                if (this.worker == null) {
                    this.worker = new Thread(this);
                    this.worker.start();
                }
                this.freeSlots.removeAt(this.freeSlots.size() - 1);
                this.pendingSlots.add(slot);
                this.slotMap.put(key, slot);
                return slot;
            }
            if (this.pendingSlots.size() > 0) {
                slot = this.pendingSlots.get(0);
                Packet2 relocate = new Packet2(this, key, null, slot, 0, -105);
                relocate.setHandler(listener);
                Packet2 write = new Packet2(this, key, value, slot, 0, -101);
                this.requestQueue.addElement(relocate);
                this.requestQueue.addElement(write);
                if (this.worker == null) {
                    this.worker = new Thread(this);
                    this.worker.start();
                }
                // The reused slot moves to the back, so repeated takeovers go through pending
                // slots oldest first. Example: pending [4, 9, 2] becomes [9, 2, 4], and the next
                // takeover uses 9.
                this.pendingSlots.removeAt(0);
                this.pendingSlots.add(slot);
                // The new key is mapped at once; the -105 job later removes from slotMap whichever
                // key slotMap.relocate returns for this slot.
                this.slotMap.put(key, slot);
                throw new TimeoutException(-1L);
            }
        }
        return -1;
    }

    /**
     * Queues a -104 job, which saves the index only if a write ran since the last save, and
     * returns that code at once, before any save happens.
     */
    public final synchronized int sync() {
        Packet2 job = new Packet2(this, 0L, null, 0, 0, -104);
        this.requestQueue.addElement(job);
        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
        return -104;
    }

    /**
     * Queues an overwrite for a mapped key just ahead of the first queued -103 read, or at the end
     * if none is queued, so that read gets the new bytes. Example: a queue of [-100, -103, -102]
     * gets the job at index 1. Returns false for a null value or an unmapped key.
     */
    public final synchronized boolean updateRecord(long key, byte[] value) {
        byte[] bytes = value;
        DiskCache2 diskCache1 = this;
        if (bytes == null || !diskCache1.slotMap.containsKey(key)) {
            return false;
        }
        int slot = diskCache1.slotMap.get(key);
        Packet2 job = new Packet2(diskCache1, key, bytes, slot, 0, -101);
        int i = 0;
        Packet2 p;
        synchronized (diskCache1.requestQueue) {
            for (; i < diskCache1.requestQueue.size() && (p = (Packet2) diskCache1.requestQueue.elementAt(i)).getLength() != -103; i++) {
            }
            diskCache1.requestQueue.insertElementAt(job, i);
        }
        if (diskCache1.worker == null) {
            diskCache1.worker = new Thread(diskCache1);
            diskCache1.worker.start();
        }
        return true;
    }

    /**
     * Writes at once on the caller's thread and skips the queue; dirty is not set, so a later sync
     * alone does not save the index.
     */
    public final synchronized boolean replaceRecord(long key, byte[] value) {
        byte[] bytes = value;
        DiskCache2 diskCache1 = this;
        if (bytes == null || !diskCache1.slotMap.containsKey(key)) {
            return false;
        }
        int slot = diskCache1.slotMap.get(key);
        diskCache1.writeSlot(slot, bytes);
        return true;
    }

    /**
     * Ignores null data and any index outside 0 to slotCount() inclusive.
     */
    private void writeSlot(int index, byte[] bytes) {
        if (index >= 0 && index <= slotCount() && bytes != null) {
            writeSlotAt(index, bytes);
        }
    }

    /**
     * Queues a read of key's slot whose result goes to listener with tag as the code; run reads
     * only for tags -102, -103 and -106. An unmapped key is answered at once on the caller's
     * thread with null data.
     */
    public final synchronized void readAsync(long key, int mode, int tag, DataReceiver listener) {
        if (this.slotMap.containsKey(key)) {
            int slot = this.slotMap.get(key);
            Packet2 job = new Packet2(this, key, null, slot, 0, tag);
            job.setHandler(listener);
            this.requestQueue.addElement(job);
            if (this.worker == null) {
                this.worker = new Thread(this);
                this.worker.start();
            }
        } else if (listener != null) {
            listener.receive(key, null, tag);
        }
    }

    /**
     * Jobs already queued for the key stay queued, but -101 writes and reads check slotMap when
     * they run and treat the key as gone.
     */
    public final synchronized void remove(long key) {
        if (this.slotMap.containsKey(key)) {
            int slot = this.slotMap.get(key);
            freeSlots.insertAt(slot, 0);
            pendingSlots.removeElement(slot);
            this.slotMap.remove(key);
        }
    }

    /**
     * Runs on the worker thread; each job is read and removed under the queue lock so
     * updateRecord's insert cannot fall between the two steps.
     */
    public final void run() {
        while (this.requestQueue.size() > 0) {
            Packet2 job;
            synchronized (this.requestQueue) {
                job = (Packet2) this.requestQueue.elementAt(0);
                this.requestQueue.removeElementAt(0);
            }
            if (job != null) {
                int length;
                // -100 writes the freshly assigned slot without checking slotMap, unlike -101
                // below.
                if ((length = job.getLength()) == -100) {
                    this.dirty = true;
                    writeSlotAt(job.getOffset(), job.getPayload());
                } else if (length == -101) {
                    if (this.slotMap.containsKey(job.getTimestamp())) {
                        this.dirty = true;
                        writeSlot(job.getOffset(), job.getPayload());
                    }
                } else if (length == -103 || length == -102 || length == -106) {
                    long key = job.getTimestamp();
                    DataReceiver handler = job.getHandler();
                    if (this.slotMap.containsKey(key)) {
                        int slot = job.getOffset();
                        DiskCache2 diskCache1 = this;
                        byte[] data;
                        // Bounds match writeSlot, 0 to slotCount() inclusive. The handler gets
                        // null data for an out-of-range slot or an unmapped key, and an empty
                        // array when the read fails.
                        if (slot >= 0 && slot <= diskCache1.slotCount()) {
                            data = diskCache1.readSlot(512 + 102400 + (slot * 768));
                        } else {
                            data = null;
                        }
                        if (handler != null) {
                            handler.receive(key, data, length);
                        }
                    } else if (handler != null) {
                        handler.receive(key, null, length);
                    }
                } else if (length == -104) {
                    if (this.dirty) {
                        saveIndex();
                        this.dirty = false;
                    }
                } else if (length == -105) {
                    int pos = job.getOffset();
                    long oldKey = job.getTimestamp();
                    // A result of -2147483648 becomes -1 and nothing is reported; any other key
                    // except -1 is removed from slotMap and passed to the handler with null data
                    // and code -105.
                    long newKey = this.slotMap.relocate(pos, oldKey);
                    if (newKey != -2147483648L) {
                        this.slotMap.remove(newKey);
                    } else {
                        newKey = -1;
                    }
                    if (newKey != -1) {
                        DataReceiver handler;
                        if ((handler = job.getHandler()) != null) {
                            handler.receive(newKey, null, length);
                        }
                    }
                }
            }
        }
        // A job can be queued after the loop sees an empty queue but while worker is still set,
        // and then its producer starts no thread; rechecking under the lock that producers hold
        // starts a new worker for it.
        synchronized (this) {
            this.worker = null;
            if (this.requestQueue.size() > 0) {
                this.worker = new Thread(this);
                this.worker.start();
            }
        }
    }

    /**
     * The index is one length-prefixed blob at offset 512 holding the tag, then free slots, key
     * map and pending slots, each as a 4-byte length and its data. Free and pending slots cost 4
     * bytes each and map entries 12, so 2000 mapped slots take 24000 bytes of map plus 8000 of
     * pending list.
     */
    private void saveIndex() {
        if (this.opened) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            byte[] freeData = encodeFreeSlots();
            byte[] mapData = encodeMap();
            byte[] pendingData = encodePendingSlots();
            try {
                dout.writeUTF("$INDEX$");
                dout.writeInt(freeData.length);
                dout.write(freeData);
                dout.writeInt(mapData.length);
                dout.write(mapData);
                dout.writeInt(pendingData.length);
                dout.write(pendingData);
            } catch (IOException e) {
            }
            writeAt(512, bout.toByteArray());
        }
    }

    /**
     * Exactly 512 bytes: the int 1 in 4 bytes, then 508 zero bytes, matching the header size that
     * every slot and index offset starts after.
     */
    private static byte[] createHeader() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeInt(1);
            dout.write(new byte[508]);
        } catch (IOException e) {
        }
        return bout.toByteArray();
    }

    /**
     * Each free slot index becomes a 4-byte big-endian int; loadFreeSlots reads them back.
     */
    private byte[] encodeFreeSlots() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        for (int i = 0; i < this.freeSlots.size(); i++) {
            try {
                dout.writeInt(this.freeSlots.get(i));
            } catch (IOException e) {
            }
        }
        return bout.toByteArray();
    }

    /**
     * Replaces the free list with every whole int in data, stopping at EOF; trailing bytes short
     * of an int are dropped.
     */
    private void loadFreeSlots(byte[] data) {
        if (data != null) {
            this.freeSlots.clear();
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            try {
                do {
                    this.freeSlots.add(din.readInt());
                } while (true);
            } catch (EOFException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same 4-byte int encoding as the free list, kept in pending order so takeover order survives
     * a reload.
     */
    private byte[] encodePendingSlots() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        for (int i = 0; i < this.pendingSlots.size(); i++) {
            try {
                dout.writeInt(this.pendingSlots.get(i));
            } catch (IOException e) {
            }
        }
        return bout.toByteArray();
    }

    /**
     * Replaces the pending list in stored order, stopping at EOF.
     */
    private void loadPendingSlots(byte[] data) {
        if (data != null) {
            this.pendingSlots.clear();
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            try {
                do {
                    this.pendingSlots.add(din.readInt());
                } while (true);
            } catch (EOFException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each entry is an 8-byte key then a 4-byte slot, 12 bytes per entry, in the order
     * slotMap.keys() yields them.
     */
    private byte[] encodeMap() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        LongKeyEnumerator keys = this.slotMap.keys();
        while (keys.hasMoreElements()) {
            long k = keys.nextKey();
            int v = this.slotMap.get(k);
            try {
                dout.writeLong(k);
                dout.writeInt(v);
            } catch (IOException e) {
            }
        }
        return bout.toByteArray();
    }

    /**
     * Clears the map, then puts key and slot pairs until the data runs out; a partial trailing
     * pair is dropped.
     */
    private void loadMap(byte[] data) {
        if (data != null) {
            this.slotMap.clear();
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);
            try {
                do {
                    long k = din.readLong();
                    int v = din.readInt();
                    this.slotMap.put(k, v);
                } while (true);
            } catch (EOFException e) {
            } catch (Exception e) {
            }
        }
    }

    // Slots of 768 bytes follow the 512-byte header and the 102400-byte index area
    private void writeSlotAt(int index, byte[] data) {
        // Each slot also stores a 4-byte length, so more than 764 bytes would spill past the slot;
        // such data is stored as an empty record. Example: 800 bytes are written as a length of 0.
        if (data.length > 768 - 4) {
            data = new byte[0];
        }
        writeAt(512 + 102400 + (index * 768), data);
    }

    /**
     * Opens a new stream at offset for each call and writes a 4-byte length, then the data;
     * errors, including OutOfMemoryError, are caught and the method returns normally.
     */
    private synchronized void writeAt(long offset, byte[] data) {
        OutputStream raw = null;
        DataOutputStream out = null;
        try {
            raw = this.file.openOutputStream(offset);
            out = new DataOutputStream(raw);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        } finally {
            ByteCodec.close(out);
            ByteCodec.close(raw);
        }
    }

    /**
     * Skips from the start of the file to offset and reads a length-prefixed blob: null when the
     * length exceeds 204800, an empty array on any error, otherwise exactly that many bytes.
     */
    private synchronized byte[] readSlot(int offset) {
        InputStream raw = null;
        DataInputStream in = null;
        try {
            raw = this.file.openInputStream();
            in = new DataInputStream(raw);
            ByteCodec.skipFully(in, offset);
            int blobLen = in.readInt();
            if (blobLen > 204800) {
                return null;
            }
            byte[] result = new byte[blobLen];
            in.readFully(result);
            return result;
        } catch (Exception e) {
            return new byte[0];
        } catch (OutOfMemoryError e) {
            return new byte[0];
        } finally {
            ByteCodec.close(in);
            ByteCodec.close(raw);
        }
    }
}
