/*
 * Stores byte records keyed by a long in one fixed-layout file: a 512-byte header, a 100 KB index
 * area at offset 512, then slots of 768 bytes. When the file is created or grown, the slot count
 * reaches at most 2000. open sizes or extends the file and restores three pieces of state from the
 * index: the free list, the key-to-slot map and the in-use list. write, read, enqueueWrite and
 * requestSync queue QueuedOp objects, which a worker thread runs in order under the instance lock.
 * When no slot is free, write recycles the oldest in-use slot and throws ThrottleException. close
 * drops queued ops and saves the index; requestSync also saves it, but only after writes.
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

public final class DataFileCache implements Runnable {
    /**
     * Marker written first in the index record; open loads the index only when the stored string
     * equals it.
     */
    private static String indexMarker = "$INDEX$";
    /**
     * Cache.DAT inside the configured data directory, opened read-write through the file
     * connection API by openFile.
     */
    private static String filePath = new StringBuffer().append(AppConfig2.dataDir).append("Cache.DAT").toString();
    
    /**
     * Slot numbers with no live record. write takes from the end and delete inserts at the front,
     * so a freshly freed slot is reused last.
     */
    private IntVector freeSlots;
    /**
     * Slots holding records, in allocation order. When no slot is free, write recycles the one at
     * index 0 and moves it to the end.
     */
    private IntVector pendingSlots;
    /**
     * Maps each stored key to its slot number; it decides whether queued writes still apply and
     * whether reads find data.
     */
    private SlotMap blockMap;
    private static DataFileCache instance = null;
    private boolean opened = false;
    /**
     * Set by each write the worker performs and cleared when a -104 op saves the index, so a sync
     * with no writes since the last save does nothing.
     */
    private boolean busy = false;
    /**
     * FIFO queue of ops consumed by run; producers append at the end, while enqueueWrite may
     * insert ahead.
     */
    private Vector requests;
    /**
     * Non-null while a worker thread runs; producers start a new one only when this is null.
     */
    private Thread worker = null;
    private FileConnection file = null;
    
    public static DataFileCache getInstance() {
        if (instance == null) {
            instance = new DataFileCache();
        }
        
        return instance;
    }
    
    public DataFileCache() {
        freeSlots = new IntVector();
        pendingSlots = new IntVector();
        blockMap = new SlotMap();
        requests = new Vector();
    }

    /**
     * Does nothing once opened. The file open is retried once, and a second failure returns with
     * the cache still unopened. I/O errors while sizing the file are swallowed and opening
     * continues.
     */
    public final void open() {
        if (!opened) {
            boolean retry = false;
            
            try {
                openFile();
            } catch (Exception ex) {
                retry = true;
            }
            
            if (retry) {
                try {
                    openFile();
                } catch (Exception ex) {
                    return;
                }
            }
            
            DataFileCache cache = this;
            
            OutputStream os = null;
            try {
                if (!cache.file.exists()) {
                    cache.file.create();
                    cache.file.setHidden(true);
                    
                    // Counts the slots that fit in free space after the header and index area. For
                    // example, 2,000,000 bytes available gives (2,000,000 − 102,912) / 768 = 2470,
                    // which the loop below caps at 2000.
                    long maxSlots = (cache.file.availableSize() - 512L - 100L * 1024L) / 768L;
                    os = cache.file.openOutputStream();
                    
                    // Writes the 512-byte header, then a zeroed 100 KB index area, so slot 0
                    // starts at byte 102,912.
                    byte[] header = createHeaderBlock();
                    os.write(header);
                    os.flush();
                    
                    os.write(new byte[100 * 1024]);
                    os.flush();
                    
                    byte[] emptySlot = new byte[768];
                    int index;
                    cache.freeSlots.removeAllElements();
                    
                    if (maxSlots > 2000L) {
                        for (index = 0; index < 2000; ++index) {
                            os.write(emptySlot);
                            os.flush();
                            // Every slot of a new file starts free.
                            cache.freeSlots.addElement(index);
                        }
                    } else {
                        for (index = 0; index < maxSlots; ++index) {
                            os.write(emptySlot);
                            os.flush();
                            cache.freeSlots.addElement(index);
                        }
                    }
                } else {
                    cache.file.setHidden(true);
                    long fileSize = cache.file.fileSize();
                    long currentSlots = (fileSize - 512L - 100L * 1024L) / 768L;
                    
                    int i;
                    // Every existing slot is first marked free; a saved index, if found later,
                    // replaces these lists.
                    for (i = 0; i < currentSlots; ++i) {
                        cache.freeSlots.addElement(i);
                    }
                    
                    // The assignment inside this condition makes fileSize hold free space minus
                    // the reserved area, which the else-if reuses. When currentSlots is already
                    // 2000 or more, both branches short-circuit and the file is not grown.
                    if (currentSlots < 2000L && ((fileSize = (cache.file.availableSize() - 512L - 100L * 1024L)) / 768L > 2000L)) {
                        // Opening at Long.MAX_VALUE appends after the current end of the file.
                        os = cache.file.openOutputStream(Long.MAX_VALUE);
                        byte[] emptySlot2 = new byte[768];
                        int count = 0;
                        
                        // Grows the file to exactly 2000 slots, numbering the new ones after the
                        // existing ones; for example, 1500 existing slots get 500 more, numbered
                        // 1500 to 1999.
                        while (count < 2000L - currentSlots) {
                            os.write(emptySlot2);
                            os.flush();
                            cache.freeSlots.addElement(count + (int) currentSlots);
                            ++count;
                        }
                    } else if (currentSlots < 2000L && fileSize / 768L > currentSlots) {
                        os = cache.file.openOutputStream(Long.MAX_VALUE);
                        byte[] emptySlot2 = new byte[768];
                        int count = 0;
                        
                        // Free space allows fewer than 2000 slots in total, so this adds only as
                        // many as fit beyond the current count.
                        while (count < fileSize / 768L - currentSlots) {
                            os.write(emptySlot2);
                            os.flush();
                            cache.freeSlots.addElement(count + (int) currentSlots);
                            ++count;
                        }
                    }
                }
            } catch (IOException ioe) {
                // Ignore
            } finally {
                FileUtil.closeQuietly(os);
            }
            
            // Set even when sizing failed, so close will still save the index.
            opened = true;
            byte[] data;
            // The index record at offset 512 is length-prefixed. In a new file it reads as length
            // 0, so readUTF hits the end of data and the lists built above stay in use.
            if ((data = cache.readSlot(512)) != null) {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                
                try {
                    String marker;
                    // Stored order is free slots, key map, then in-use slots, each as an int byte
                    // count followed by the data, matching saveIndex.
                    if ((marker = dis.readUTF()).equals(indexMarker)) {
                        byte[] freeSlotsData = new byte[dis.readInt()];
                        dis.readFully(freeSlotsData);
                        cache.loadFreeSlots(freeSlotsData);
                        
                        byte[] blockMapData = new byte[dis.readInt()];
                        dis.readFully(blockMapData);
                        cache.loadBlockMap(blockMapData);
                        
                        byte[] pendingSlotsData = new byte[dis.readInt()];
                        dis.readFully(pendingSlotsData);
                        cache.loadPendingSlots(pendingSlotsData);
                    }
                } catch (EOFException eofe) {
                    // Ignore
                } catch (IOException ioe) {
                    // Ignore
                } catch (OutOfMemoryError oom) {
                    // Ignore
                }
                
                try {
                    // Reconciles the loaded lists with the slots the file really holds. For
                    // example, 2000 slots in the file but 1990 listed leaves 10 missing, and the
                    // lowest slot numbers found in neither list are added back as free.
                    long fileSize = (cache.file.fileSize() - 512L - 100L * 1024L) / 768L;
                    
                    if (cache.slotCount() < fileSize) {
                        int missingSlots = (int)fileSize - cache.slotCount();
                        SlotSet usedSlots = new SlotSet();
                        
                        int i;
                        for (i = 0; i < cache.freeSlots.size(); ++i) {
                            usedSlots.addElement(cache.freeSlots.elementAt(i), null);
                        }
                        
                        for (i = 0; i < cache.pendingSlots.size(); ++i) {
                            usedSlots.addElement(cache.pendingSlots.elementAt(i), null);
                        }
                        
                        for (i = 0; i < fileSize; ++i) {
                            if (!usedSlots.contains(i) && missingSlots > 0) {
                                cache.freeSlots.addElement(i);
                                usedSlots.addElement(i, null);
                                --missingSlots;
                            }
                        }
                    }
                    
                    return;
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    private void openFile() throws IOException {
        file = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
    }
    
    /**
     * Pending ops are discarded rather than run; then the index is saved so the slot allocation
     * survives to the next open.
     */
    public final synchronized void close() {
        if (opened) {
            requests.removeAllElements();
            saveIndex();
            
            if (file != null) {
                FileUtil.closeQuietly(file);
                file = null;
            }
            
            opened = false;
        }
    }
    
    /**
     * Total slots tracked; serves as the upper bound for slot numbers in writes and reads.
     */
    private int slotCount() {
        return freeSlots.size() + pendingSlots.size();
    }

    /**
     * For a new key, returns the allocated slot. Returns -1 when the key already exists (its slot
     * is overwritten in place), when data is null, or when there are no slots at all. With no free
     * slot, it queues a -105 op for the oldest in-use slot followed by the write, then throws
     * ThrottleException.
     */
    public final synchronized int write(long key, byte[] data, ReadCallback callback) throws ThrottleException {
        if (data != null) {
            if (blockMap.contains(key)) {
                int slot = blockMap.getSlot(key);
                QueuedOp op = new QueuedOp(this, key, data, slot, 0, -101);
                requests.addElement(op);
                if (worker == null) {
                    worker = new Thread(this);
                    worker.start();
                }
                return -1;
            }
            
            if (freeSlots.size() > 0) {
                // Takes the last free slot, so removing it from the list needs no shifting.
                int slot = freeSlots.elementAt(freeSlots.size() - 1);
                QueuedOp op = new QueuedOp(this, key, data, slot, 0, -100);
                requests.addElement(op);
                if (worker == null) {
                    worker = new Thread(this);
                    worker.start();
                }
                
                // The slot moves to the in-use list and the key is mapped right away, although the
                // bytes are written later by the worker.
                freeSlots.removeElementAt(freeSlots.size() - 1);
                pendingSlots.addElement(slot);
                blockMap.put(key, slot);
                return slot;
            }
            
            if (pendingSlots.size() > 0) {
                int slot = pendingSlots.elementAt(0);
                QueuedOp clearOp = new QueuedOp(this, key, null, slot, 0, -105);
                clearOp.setCallback(callback);
                QueuedOp writeOp = new QueuedOp(this, key, data, slot, 0, -101);
                requests.addElement(clearOp);
                requests.addElement(writeOp);
                
                if (worker == null) {
                    worker = new Thread(this);
                    worker.start();
                }
                
                pendingSlots.removeElementAt(0);
                pendingSlots.addElement(slot);
                // The key is mapped before the queued ops run, so the -101 write finds it in
                // blockMap and proceeds.
                blockMap.put(key, slot);
                throw new ThrottleException(-1);
            }
        }
        
        return -1;
    }
    
    /**
     * Queues an index save behind all ops already queued. The save happens only if the worker has
     * written since the last one, and the return value is always -104.
     */
    public final synchronized int requestSync() {
        QueuedOp op = new QueuedOp(this, 0, null, 0, 0, -104);
        requests.addElement(op);
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
        
        return -104;
    }
    
    /**
     * Unlike write, only overwrites an existing key and never allocates; returns false for an
     * unknown key or null data.
     */
    public final synchronized boolean enqueueWrite(long key, byte[] data) {
        if (data != null && blockMap.contains(key)) {
            int slot = blockMap.getSlot(key);
            QueuedOp op = new QueuedOp(this, key, data, slot, 0, -101);
            int i = 0;
            
            synchronized (requests) {
                QueuedOp existing;
                // Finds the first queued -103 op; the write goes just before it, or at the end if
                // there is none.
                for (; i < requests.size() && (existing = (QueuedOp) requests.elementAt(i)).getType() != -103; ++i) {
                    // Find position
                }
                requests.insertElementAt(op, i);
            }
            
            if (worker == null) {
                worker = new Thread(this);
                worker.start();
            }
            
            return true;
        }
        return false;
    }
    
    /**
     * Writes at once on the caller's thread, bypassing the queue, and does not set busy.
     */
    public final synchronized boolean update(long key, byte[] data) {
        if (data != null && blockMap.contains(key)) {
            int slot = blockMap.getSlot(key);
            writeSlotChecked(slot, data);
            return true;
        }
        return false;
    }
    
    private void writeSlotChecked(int slot, byte[] data) {
        // Negative slots, slots above slotCount() and null data are ignored without error.
        if (slot < 0 || slot > slotCount() || data == null) {
            return;
        }
        writeSlot(slot, data);
    }

    /**
     * The third argument becomes the op's type and is passed back to the callback; run serves only
     * -102, -103 and -106. An unknown key is answered at once, on the caller's thread, with null
     * data.
     */
    public final synchronized void read(long key, int length, int timeout, ReadCallback callback) {
        if (blockMap.contains(key)) {
            int slot = blockMap.getSlot(key);
            QueuedOp op = new QueuedOp(this, key, null, slot, 0, timeout);
            requests.addElement(op);
            op.setCallback(callback);
            if (worker == null) {
                worker = new Thread(this);
                worker.start();
            }
            return;
        }
        
        if (callback != null) {
            callback.onResult(key, null, timeout);
        }
    }
    
    /**
     * Only the bookkeeping changes, and the slot's bytes stay on disk until reused. A queued -101
     * write for this key is skipped by run because the key is gone, but a queued -100 write still
     * runs.
     */
    public final synchronized void delete(long key) {
        if (blockMap.contains(key)) {
            int slot = blockMap.getSlot(key);
            freeSlots.insertElementAt(slot, 0);
            pendingSlots.removeElement(slot);
            blockMap.remove(key);
        }
    }
    
    /**
     * Drains the queue one op at a time, taking the instance lock per op so producers can enqueue
     * between ops.
     */
    public final void run() {
        while (requests.size() > 0) {
            synchronized (this) {
            QueuedOp op = (QueuedOp)requests.elementAt(0);
            requests.removeElementAt(0);
            
            if (op != null) {
                int requestType = op.getType();
                
                if (requestType == -100) {
                    busy = true;
                    writeSlot(op.getSlot(), op.getData());
                } else if (requestType == -101) {
                    // A key deleted after this op was queued has no mapping any more, so its
                    // overwrite is dropped.
                    if (blockMap.contains(op.getKey())) {
                        busy = true;
                        writeSlotChecked(op.getSlot(), op.getData());
                    }
                } else if (requestType == -103 || requestType == -102 || requestType == -106) {
                    long key = op.getKey();
                    ReadCallback callback = op.getCallback();
                    
                    if (blockMap.contains(key)) {
                        int slot = op.getSlot();
                        byte[] data = null;
                        
                        // Same bound as writeSlotChecked; outside it, data stays null.
                        if (slot >= 0 && slot <= slotCount()) {
                            // For example, slot 3 starts at 3 × 768 + 512 + 102,400 = 105,216.
                            data = readSlot(slot * 768 + 512 + 100 * 1024);
                        }
                        
                        if (callback != null) {
                            callback.onResult(key, data, requestType);
                        }
                    } else if (callback != null) {
                        callback.onResult(key, null, requestType);
                    }
                } else if (requestType == -104) {
                    if (busy) {
                        saveIndex();
                        busy = false;
                    }
                } else if (requestType == -105) {
                    int slot = op.getSlot();
                    long key = op.getKey();
                    long lastKey;
                    
                    // When lookup returns anything other than -2147483648, that key is removed
                    // from blockMap and reported to the callback with null data; otherwise no
                    // callback is made.
                    if ((lastKey = blockMap.lookup(slot, key)) != -2147483648L) {
                        blockMap.remove(lastKey);
                    } else {
                        lastKey = -1L;
                    }
                    
                    long finalKey = lastKey;
                    ReadCallback callback;
                    
                    if (lastKey != -1L && (callback = op.getCallback()) != null) {
                        callback.onResult(finalKey, null, requestType);
                    }
                }
            }
            }
        }
        
        // Rechecks under the lock: an op added after the loop's last size check saw worker still
        // set and started no thread, so one is started here.
        synchronized (this) {
            worker = null;
            if (requests.size() > 0) {
                worker = new Thread(this);
                worker.start();
            }
        }
    }
    
    /**
     * Writes the free list, key map and in-use list as one length-prefixed record at offset 512,
     * in the order open reads them. The record has to fit the 100 KB area before slot 0. For
     * example, 2000 slot numbers take 8000 bytes and 2000 map entries take 24,000.
     */
    private void saveIndex() {
        if (opened) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            byte[] freeSlotsData = serializeFreeSlots();
            byte[] blockMapData = serializeBlockMap();
            byte[] pendingSlotsData = serializePendingSlots();
            
            try {
                dos.writeUTF("$INDEX$");
                dos.writeInt(freeSlotsData.length);
                dos.write(freeSlotsData);
                dos.writeInt(blockMapData.length);
                dos.write(blockMapData);
                dos.writeInt(pendingSlotsData.length);
                dos.write(pendingSlotsData);
            } catch (IOException ioe) {
                // Ignore
            }
            
            writeAt(512L, baos.toByteArray());
        }
    }
    
    /**
     * Builds the 512-byte header: a 4-byte int 1 followed by 508 zero bytes.
     */
    private static byte[] createHeaderBlock() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
            dos.writeInt(1);
            dos.write(new byte[508]);
        } catch (IOException ioe) {
            // Ignore
        }
        
        return baos.toByteArray();
    }
    
    private byte[] serializeFreeSlots() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        for (int i = 0; i < freeSlots.size(); ++i) {
            try {
                // Each slot number is written as a 4-byte big-endian int; loadFreeSlots reads ints
                // until the data ends.
                dos.writeInt(freeSlots.elementAt(i));
            } catch (IOException ioe) {
                // Ignore
            }
        }
        
        return baos.toByteArray();
    }
    
    private void loadFreeSlots(byte[] data) {
        if (data != null) {
            freeSlots.removeAllElements();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            
            try {
                // Only an end-of-data exception ends the loop, and a trailing partial int is
                // dropped.
                while (true) {
                    freeSlots.addElement(dis.readInt());
                }
            } catch (EOFException eofe) {
                // Ignore
            } catch (Exception e) {
                // Ignore
            }
        }
    }
    
    private byte[] serializePendingSlots() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        for (int i = 0; i < pendingSlots.size(); ++i) {
            try {
                dos.writeInt(pendingSlots.elementAt(i));
            } catch (IOException ioe) {
                // Ignore
            }
        }
        
        return baos.toByteArray();
    }
    
    private void loadPendingSlots(byte[] data) {
        if (data != null) {
            pendingSlots.removeAllElements();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            
            try {
                while (true) {
                    pendingSlots.addElement(dis.readInt());
                }
            } catch (EOFException eofe) {
                // Ignore
            } catch (Exception e) {
                // Ignore
            }
        }
    }
    
    private byte[] serializeBlockMap() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
        FileUtil keys = blockMap.keys();
        while (keys.hasMoreKeys()) {
            long key = keys.nextKey();
            int slot = blockMap.getSlot(key);
            
            try {
                // Each entry takes 12 bytes: an 8-byte key followed by a 4-byte slot.
                dos.writeLong(key);
                dos.writeInt(slot);
            } catch (IOException ioe) {
                // Ignore
            }
        }
        
        return baos.toByteArray();
    }
    
    private void loadBlockMap(byte[] data) {
        if (data != null) {
            blockMap.clear();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            
            try {
                while (true) {
                    long key = dis.readLong();
                    int slot = dis.readInt();
                    blockMap.put(key, slot);
                }
            } catch (EOFException eofe) {
                // Ignore
            } catch (Exception e) {
                // Ignore
            }
        }
    }
    
    // Slots start after the 512-byte header and the 100 KB index area.
    private void writeSlot(int slot, byte[] data) {
        // A 768-byte slot holds a 4-byte length plus at most 764 data bytes. Longer data, say 800
        // bytes, is stored as length 0 so it never overruns the next slot.
        if (data.length > 768 - 4) {
            data = new byte[0];
        }
        writeAt(slot * 768 + 512 + 100 * 1024, data);
    }
    
    /**
     * Each record is written as an int length followed by the bytes. Exceptions and out-of-memory
     * errors are swallowed, so a failed write is not reported.
     */
    private synchronized void writeAt(long position, byte[] data) {
        OutputStream os = null;
        DataOutputStream dos = null;
        
        try {
            os = file.openOutputStream(position);
            dos = new DataOutputStream(os);
            dos.writeInt(data.length);
            dos.write(data);
            dos.flush();
        } catch (Exception e) {
            // Ignore
        } catch (OutOfMemoryError oom) {
            // Ignore
        } finally {
            FileUtil.closeQuietly(dos);
            FileUtil.closeQuietly(os);
        }
    }
    
    private synchronized byte[] readSlot(int position) {
        InputStream is = null;
        DataInputStream dis = null;
        
        try {
            is = file.openInputStream();
            dis = new DataInputStream(is);
            // The position is a byte offset from the start of the file, reached by skipping from
            // the beginning.
            dis.skip(position);
            
            int length;
            // A stored length above 200 KB yields null, while an I/O failure yields an empty
            // array, so callers can receive either.
            if ((length = dis.readInt()) <= 200 * 1024) {
                byte[] data = new byte[length];
                dis.readFully(data);
                return data;
            }
            return null;
        } catch (Exception e) {
            // Ignore
        } catch (OutOfMemoryError oom) {
            // Ignore
        } finally {
            FileUtil.closeQuietly(dis);
            FileUtil.closeQuietly(is);
        }
        
        return new byte[0];
    }
}
