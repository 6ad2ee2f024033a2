package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class StickerCache
implements Runnable {
    private static String dbPath = new StringBuffer().append(AppData.storageDir).append("zalo_sticker.db").toString();
    private int openCount = 0;
    private FileConnection dbFile = null;
    private static StickerCache instance = null;
    private SynchronizedIndexMap recordStore;
    private IntList categoryIndex;
    private Vector requestQueue;
    private Thread workerThread = null;
    
    private byte[] memoryImage;
    private boolean inMemory = false;
    private boolean initialized = false;


    private StickerCache() {
        this.recordStore = new SynchronizedIndexMap();
        this.categoryIndex = new IntList();
        this.requestQueue = new Vector();
    }

    public static synchronized StickerCache getInstance() {
        if (instance == null) {
            instance = new StickerCache();
        }
        return instance;
    }

    public final void touch()
    {
        open();
        release(); 
    }
    
    /**
     * Opens are reference-counted: only the first open touches the file, and each open must be
     * paired with a release. Once the file is loaded into memoryImage, open and release both do
     * nothing, so the count stops changing.
     */
    private synchronized void open() {
        if (inMemory) return;
        if (this.openCount <= 0) {
            boolean bl = false;
            try {
                this.openFile();
            }
            catch (SecurityException e) {
                bl = true;
                new StringBuffer().append("SecurityException in Friend DB Open Error 1: ").append(e.toString()).toString();
            }
            catch (Exception e) {
                bl = true;
                new StringBuffer().append("Friend DB Open Error 1: ").append(e.toString()).toString();
            }
            // A failed first open is tried one more time. If the second try also fails, the method
            // returns without incrementing openCount.
            if (bl) {
                try {
                    this.openFile();
                }
                catch (SecurityException e) {
                    new StringBuffer().append("Friend DB Open Error 2: ").append(e.toString()).toString();
                    return;
                }
                catch (Exception e) {
                    new StringBuffer().append("Friend DB Open Error 2: ").append(e.toString()).toString();
                    return;
                }
            }
            
            createDbFile();
            
            StickerCache cache = this;
            InputStream inputStream;

            
            // The whole database file is loaded into memory once. If the load fails, including
            // with OutOfMemoryError, the cache falls back to direct file access.
            if (cache.memoryImage == null || cache.memoryImage.length <= 0) {                
                inputStream = null;
                try {
                    cache.memoryImage = new byte[(int) cache.dbFile.fileSize()];                    
                    inputStream = cache.dbFile.openInputStream();
                    new DataInputStream(inputStream).readFully(cache.memoryImage);
                    cache.inMemory = true;
                } catch (Exception e) {
                    cache.inMemory = false;
                    cache.memoryImage = null;
                } catch (OutOfMemoryError e) {
                    cache.inMemory = false;
                    cache.memoryImage = null;
                } finally {
                    ByteCodec.close(inputStream);
                }
            }
        }
        ++this.openCount;
    }

    private void openFile() throws IOException {
        this.dbFile = (FileConnection)Connector.open(dbPath, 3);
    }

    /**
     * When running in memory, the connection is kept open and never closed here.
     */
    private synchronized void release() {
        if (this.inMemory) {
            return;
        }
        --this.openCount;
        // The count is clamped at zero, so an extra release cannot make a later open skip
        // openFile.
        if (this.openCount < 0) {
            this.openCount = 0;
        }
        if (this.openCount <= 0) {
            ByteCodec.close(this.dbFile);
            this.dbFile = null;
        }
    }

    /**
     * A new file is laid out as a 512-byte header, then 1024 bytes of user records at 512, then
     * the category index at 1536, the categories at 2560, and so on. The offsets used in
     * readDataBlock and writeDataBlock depend on these sizes.
     */
    private void createDbFile() {
        OutputStream os = null;
        try {
            if (!this.dbFile.exists()) {
                this.dbFile.create();
                this.dbFile.setHidden(true);
                os = this.dbFile.openOutputStream();
                os.write(StickerCache.buildHeader());
                os.flush();
                
                // Write user records
                os.write(new byte[1 * 1024]);
                os.flush();
                                
                // Write category index, 60
                os.write(new byte[1 * 1024]);
                os.flush();
                
                // Write category, 60
                os.write(new byte[60 * 1024]);
                os.flush();
                
                // Write detail index, 50
                os.write(new byte[1 * 1024]);
                os.flush();
                
                // Write detail, 50
                os.write(new byte[50 * 1500]);
                os.flush();

                // Write sticker index, 10
                os.write(new byte[1 * 1024]);
                os.flush();
                
                // Write sticker, 10
                for (int i = 0; i < 10; i++) {
                    os.write(new byte[9600]);
                    os.flush();
                }
                
            } else {
                this.dbFile.setHidden(true);
            }
        }
        catch (Exception e) {                   
            return;
        }
        finally {
            ByteCodec.close(os);
        }
    }

    /**
     * The header is a version int of 1 padded to 512 bytes (4 + 508).
     */
    private static byte[] buildHeader() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeInt(1);
            dout.write(new byte[508]);
        }
        catch (IOException e) {}
        return bout.toByteArray();
    }

    public final void addCategory(StoredRecord cate, Vector details, byte catType) {
        boolean isContain;
        new StringBuffer().append("> Add Category: ").append(cate.getId()).toString();
        isContain = this.categoryIndex.indexOf(cate.getId(), 0) >= 0;
        if (!isContain) {
            // No more than 10 categories are tracked. Ids beyond that are dropped without a write,
            // but an id already listed is still rewritten.
            if (this.categoryIndex.size() >= 10) {
                return;
            }
            this.categoryIndex.add(cate.getId());
        }
        // These requests run in order on the worker: first the id list is saved (4), then the
        // category block (5), then its details (6), and finally the in-memory image is flushed to
        // the file (7).
        StoreRequest req1 = new StoreRequest(this, null, 0, 0, (byte) 4, null);       
        this.requestQueue.addElement(req1);
        
        StoreRequest req2 = new StoreRequest(this, cate.toBytes(), cate.getId(), 0, (byte) 5, null);
        this.requestQueue.addElement(req2);
        
        StoreRequest req3 = new StoreRequest(this, StickerCache.serializeDetails(details), cate.getId(), 0, (byte) 6, null);
        // catType chooses the detail region, either 20 or 30, that saveDetail uses.
        req3.setKind(catType);
        this.requestQueue.addElement(req3);
        
        StoreRequest req4 = new StoreRequest(this, null, 0, 0, (byte) 7, null);
        this.requestQueue.addElement(req4);
        
        // The worker is started only when none is running. run() clears workerThread when the
        // queue becomes empty.
        if (this.workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }        
    }

    public final void deleteCategory(int cateId) {
        StoreRequest req1 = new StoreRequest(this, null, cateId, 0, (byte) 1, null);
        this.requestQueue.addElement(req1);
        
        StoreRequest req2 = new StoreRequest(this, null, cateId, 0, (byte) 7, null);
        this.requestQueue.addElement(req2);
        
        if (this.workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    private void removeCategoryData(int cateId) {
        String cate;
        boolean isContain;
        byte[] bt;
        IntList cateList;
        
        // Files on disk are removed only when no other user record still lists this category.
        this.categoryIndex.removeElement(cateId);
        isContain = false;
        for (int i = 0; i < this.recordStore.size(); ++i) {
            long id = this.recordStore.idAt(i);
            // The current user's own record is skipped, because its index was just changed in
            // memory.
            if (id != AppData.currentUserId) {
                bt = (byte[])this.recordStore.get(id);
                if (bt == null) {
                    continue;
                }
                cateList = StickerCache.parseCategoryIndex(bt);
                if (cateList == null || cateList.isEmpty()) continue;
                for (int j = 0; j < cateList.size(); ++j) {
                    int tmp = cateList.get(j);
                    if (tmp != cateId) continue;
                    isContain = true;
                    break;
                }
            }            
        }
        if (!isContain) {
            String path;
            cate = path = AppData.stickerDir + cateId;
            FileConnection fc = null;
            try {
                new StringBuffer().append("Conntected to delete: ").append(path).toString();
                fc = (FileConnection)Connector.open(path, 3);
                if (fc.exists()) {
                    fc.setWritable(true);
                    Enumeration files = fc.list();
                    while (files.hasMoreElements()) {
                        String name;
                        FileConnection file;
                        name = (String)files.nextElement();                        
                        file = (FileConnection)Connector.open(new StringBuffer().append(cate).append("/").append(name).toString(), 3);
                        new StringBuffer().append("Delete file : ").append(name).toString();
                        file.setWritable(true);
                        file.delete();
                        file.close();                        
                    }
                    fc.delete();
                    fc.close();
                }
            }
            catch (Exception e) {
                new StringBuffer().append("Delete Error: ").append(cate).toString();
            }
            finally {
                ByteCodec.close(fc);
            }
        }
        this.saveCategories();
    }

    public final void queueCategoryLoad(int type, int extra, ItemsListener listener) {
        StoreRequest req = new StoreRequest(this, null, extra, type, (byte) 2, listener);
        this.requestQueue.addElement(req);
        if (this.workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    private Vector readCategories(int value) {
        int i;
        int idx;
        IntList list;
        Vector result;
        
        result = new Vector();
        this.open();
        list = this.loadIndex((byte) 10);
        if (list != null && !list.isEmpty()) {
            for (i = 0; i < this.categoryIndex.size(); ++i) {
                int cateId = this.categoryIndex.get(i);
                if ((idx = list.indexOf(cateId, 0)) == -1) continue;
                StoredRecord cate;
                byte[] bt = this.readDataBlock(idx, 10);
                if ((cate = StoredRecord.parse(bt)) == null) continue;
                // A value of -1 means all types. Otherwise only categories of that type are
                // returned.
                if (value != -1 && value != cate.getType()) continue;
                result.addElement(cate);
            }
        }
        this.release();
        return result;
    }

    public final void queueDetailLoad(int id, int extra, byte catType, ItemsListener listener) {
        StoreRequest req = new StoreRequest(this, null, id, extra, (byte) 3, listener);
        req.setKind(catType);
        this.requestQueue.addElement(req);
        if (this.workerThread == null) {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }
    }

    private void saveCategories() {
        byte[] bt;
        this.open();
        bt = this.serializeCategoryIndex();
        if (bt != null) {
            new StringBuffer().append("> ======================= SAVE CATE Current Cate size: ").append(bt.length).toString();
            // At most 3 user records are kept. When a new user is added and the store is full, the
            // first stored record is evicted.
            if (this.recordStore.contains(AppData.currentUserId)) {
                this.recordStore.replace(AppData.currentUserId, bt);
            } else {
                if (this.recordStore.size() >= 3) {
                    this.recordStore.removeAt(0);
                }
                this.recordStore.put(AppData.currentUserId, bt);
            }
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            try {
                byte[] buff;
                if ((buff = this.serializeUserData()) != null && buff.length > 0) {
                    dout.writeUTF("$USER$");
                    dout.writeInt(buff.length);
                    dout.write(buff);
                    // User records are written at offset 512 and padded to 1024 bytes. Data larger
                    // than that runs into the category index at 1536.
                    this.writeBytes(512L, bout.toByteArray(), 1024);
                }
            }
            catch (IOException e) {}
            finally {
                ByteCodec.close(dout);
                ByteCodec.close(bout);
            }
        }
        this.release();
    }

    public final void restore() {
        byte[] buff;
        this.open();
        this.categoryIndex.clear();
        this.recordStore.clear();
        // restore clears the in-memory state first, so a missing or unreadable record leaves an
        // empty index.
        if ((buff = this.readBytes(512, 1024)) != null && buff.length > 0) {
            ByteArrayInputStream bin = new ByteArrayInputStream(buff);
            DataInputStream din = new DataInputStream(bin);
            try {
                String tag = din.readUTF();
                if (tag.equals("$USER$")) {
                    byte[] userBuff = new byte[din.readInt()];
                    din.readFully(userBuff);
                    this.restoreUserRecords(userBuff);
                }
            }
            catch (IOException e) {}
            catch (OutOfMemoryError e) {}
            finally {
                ByteCodec.close(din);
                ByteCodec.close(bin);
            }
        }
        this.release();
    }

    private byte[] serializeUserData() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        for (int i = 0; i < this.recordStore.size(); ++i) {
            long userId = this.recordStore.idAt(i);
            byte[] buff = (byte[])this.recordStore.get(userId);
            if (buff != null) {
                try {
                    dout.writeLong(userId);
                    dout.writeInt(buff.length);
                    dout.write(buff);                    
                }
                catch (IOException e) {}
            }
        }
        ByteCodec.close(dout);
        ByteCodec.close(bout);
        return bout.toByteArray();
    }

    private void restoreUserRecords(byte[] buff) {
        if (buff == null || buff.length <= 0) {
            return;
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(buff);
        DataInputStream din = new DataInputStream(bin);
        try {
            // The loop ends on EOFException. Zero padding after the last record reads as a record
            // with userId 0 and length 0, which also gets stored.
            while (true) {
                long userId = din.readLong();
                byte[] userBuff = new byte[din.readInt()];
                din.readFully(userBuff);
                new StringBuffer().append("> =========== User Store: ").append(userId).toString();
                this.recordStore.put(userId, userBuff);
                // Only the current user's record feeds categoryIndex.
                if (userId != AppData.currentUserId) continue;
                this.restoreCategoryIndex(userBuff);
            }
        }
        catch (EOFException e) {
        }
        catch (IOException e) {
        }
        catch (OutOfMemoryError e) {
        }
        finally {
            ByteCodec.close(din);
            ByteCodec.close(bin);
        }
    }

    private void restoreCategoryIndex(byte[] buff) {
        if (buff == null || buff.length <= 0) {
            return;
        }
        this.categoryIndex.clear();
        ByteArrayInputStream bin = new ByteArrayInputStream(buff);
        DataInputStream din = new DataInputStream(bin);
        try {
            String tag = din.readUTF();
            if (tag.equals("$CUR_CATE$")) {
                // Ids are read until EOF, so zero padding would be read as extra ids of 0. Records
                // built in memory have no padding.
                while (true) {
                    int cateId = din.readInt();
                    this.categoryIndex.add(cateId);
                }
            }
        }
        catch (EOFException e) {
        }
        catch (Exception e) {
        }
        finally {
            ByteCodec.close(din);
            ByteCodec.close(bin);
        }
    }

    private static IntList parseCategoryIndex(byte[] buff) {
        if (buff == null || buff.length <= 0) {
            return null;
        }
        IntList list = new IntList();
        ByteArrayInputStream bin = new ByteArrayInputStream(buff);
        DataInputStream din = new DataInputStream(bin);
        try {
            String tag = din.readUTF();
            if (tag.equals("$CUR_CATE$")) {
                while (true) {
                    int cateId = din.readInt();
                    list.add(cateId);
                }
            }
        }
        catch (EOFException e) {
        }
        catch (Exception e) {
        }
        finally {
            ByteCodec.close(din);
            ByteCodec.close(bin);
        }
        return list;
    }

    private byte[] serializeCategoryIndex() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeUTF("$CUR_CATE$");
            for (int i = 0; i < this.categoryIndex.size(); ++i) {
                try {
                    dout.writeInt(this.categoryIndex.get(i));
                }
                catch (IOException e) {
                }
            }
            return bout.toByteArray();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            ByteCodec.close(dout);
            ByteCodec.close(bout);
        }
    }

    private void saveCategory(int cateId, byte[] cateBuff) {
        if (cateBuff == null || cateBuff.length <= 0) {
            return;
        }
        int pos = -1;
        int slot = -1;
        this.open();
        IntList catePosList = this.loadIndex((byte) 10);
        // A null or empty index, for example when the read fails, means the category is silently
        // not saved.
        if (catePosList != null && !catePosList.isEmpty()) {
            for (int i = 0; i < catePosList.size(); ++i) {
                if (catePosList.get(i) != cateId) continue;
                pos = i;
                break;
            }
            if (pos != -1) {
                this.writeDataBlock(pos, cateBuff, (byte) 10);
            } else {
                int idx = -1;
                for (int j = 0; j < catePosList.size(); ++j) {
                    if (catePosList.get(j) == -1) {
                        slot = j;
                        break;
                    }
                }
                if (slot != -1) {
                    // The call sets slot position `slot` to cateId. It takes (value, index), not
                    // (index, value).
                    catePosList.set(cateId, slot);
                    this.writeDataBlock(slot, cateBuff, (byte) 10);
                    this.saveIndex(catePosList, (byte) 10);
                } else {
                    // When no slot is free, the first slot's entry is dropped and the new id takes
                    // that slot, so every id stays on its own data block.
                    idx = 0;
                    catePosList.set(cateId, idx);
                    this.writeDataBlock(idx, cateBuff, (byte) 10);
                    this.saveIndex(catePosList, (byte) 10);
                }
            }
        }
        this.release();
    }

    private void saveDetail(int cateId, byte[] detailBuff, byte type) {
        if (detailBuff == null || detailBuff.length <= 0) {
            return;
        }
        int slot = -1;
        this.open();
        IntList catePosList = this.loadIndex(type);
        if (catePosList != null && !catePosList.isEmpty()) {
            int pos = catePosList.indexOf(cateId, 0);
            if (pos == -1) {
                int idx = -1;
                for (int j = 0; j < catePosList.size(); ++j) {
                    if (catePosList.get(j) == -1) {
                        slot = j;
                        break;
                    }
                }
                if (slot != -1) {
                    catePosList.set(cateId, slot);
                    new StringBuffer().append("> ============= Save Detail at index: ").append(slot).append(" - id: ").append(cateId).append(" - type: ").append(type).toString();
                    this.writeDataBlock(slot, detailBuff, type);
                    this.saveIndex(catePosList, type);
                } else {
                    idx = 0;
                    catePosList.set(cateId, idx);
                    new StringBuffer().append("> ============= Save Detail at index: ").append(idx).append(" - id: ").append(cateId).append(" - type: ").append(type).toString();
                    this.writeDataBlock(idx, detailBuff, type);
                    this.saveIndex(catePosList, type);
                }
            } else {
                new StringBuffer().append("> ============= Save Detail at index: ").append(pos).append(" - id: ").append(cateId).append(" - type: ").append(type).toString();
                this.writeDataBlock(pos, detailBuff, type);
            }
        }
        this.release();
    }

    private void saveIndex(IntList list, byte catType) {
        if (list == null || list.isEmpty()) {
            return;
        }
        byte[] buff = StickerCache.serializeIndex(list);
        if (buff == null) {
            return;
        }
        int len = 0;
        // The index offsets here must match loadIndex. The region for type 10 sits at 1536, right
        // after the user-record area at 512..1535.
        if (catType == 10) {
            // The index is padded to 1024 bytes. With 60 slots it needs 4 bytes per int plus the
            // tag, which fits.
            len = 1536;
        } else if (catType == 20) {
            len = 64000;
        } else {
            if (catType != 30) {
                return;
            }
            len = 140024;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeUTF("$INDEX$");
            dout.writeInt(buff.length);
            dout.write(buff);
            this.writeBytes(len, bout.toByteArray(), 1024);
        }
        catch (IOException e) {
        } finally {
            ByteCodec.close(dout);
            ByteCodec.close(bout);
        }
    }

    private IntList loadIndex(byte catType) {
        int pos = 0;
        int idxCount = 0;
        if (catType == 10) {
            pos = 1536;
            idxCount = 60;
        } else if (catType == 20) {
            pos = 64000;
            idxCount = 50;
        } else {
            if (catType != 30) {
                return null;
            }
            pos = 140024;
            idxCount = 10;
        }
        byte[] buff;        
        // Every index region is read as a fixed 1024 bytes, whatever its idxCount.
        if ((buff = this.readBytes(pos, 1024)) != null && buff.length > 0) {
            IntList list2;
            ByteArrayInputStream bin = new ByteArrayInputStream(buff);
            DataInputStream din = new DataInputStream(bin);
            try {
                String tag;
                // Any tag other than $INDEX$ counts as a fresh, all-free index. This is how a
                // newly created, zero-filled file first gets its slot list.
                if ((tag = din.readUTF()).equals("$INDEX$")) {
                    byte[] idxBuff = new byte[din.readInt()];
                    din.readFully(idxBuff);
                    list2 = StickerCache.readIndex(idxBuff, idxCount);
                    return list2;
                }
                // No index stored yet: every slot is free
                list2 = new IntList();
                for (int i = 0; i < idxCount; ++i) {
                    list2.add(-1);
                }
                return list2;
            }
            catch (IOException e) {
            }
            catch (OutOfMemoryError e) {
            }
            finally {
                ByteCodec.close(din);
                ByteCodec.close(bin);
            }
        }
        return null;
    }

    private static byte[] serializeIndex(IntList list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            for (int i = 0; i < list.size(); ++i) {
                dout.writeInt(list.get(i));
            }
            return bout.toByteArray();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            ByteCodec.close(dout);
            ByteCodec.close(bout);
        }
    }

    private static IntList readIndex(byte[] buff, int idxCount) {
        if (buff == null || buff.length <= 0) {
            return null;
        }
        IntList list = new IntList();
        ByteArrayInputStream bin = new ByteArrayInputStream(buff);
        DataInputStream din = new DataInputStream(bin);
        try {
            int pos;
            while (true) {
                // Any negative stored position becomes -1, which marks the slot as free.
                if ((pos = din.readInt()) < 0) {
                    list.add(-1);
                    continue;
                }
                list.add(pos);
            }
        }
        catch (EOFException e) {
        }
        catch (Exception e) {
        }
        finally {
            ByteCodec.close(din);
            ByteCodec.close(bin);
        }
        // A short index is padded with free (-1) slots up to idxCount. A longer one is left
        // untouched.
        if (list.size() < idxCount) {
            for (int i = list.size(); i < idxCount; ++i) {
                list.add(-1);
            }
        }
        return list;
    }

    /**
     * Each detail is written with a length prefix, which is the format parseDetails reads back.
     * Null details are skipped. An empty or null list returns null, and saveDetail then ignores
     * it.
     */
    private static byte[] serializeDetails(Vector detailList) {
        if (detailList == null || detailList.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        for (int i = 0; i < detailList.size(); ++i) {
            byte[] buff;
            CacheHeader detail = (CacheHeader)detailList.elementAt(i);
            if (detail == null || (buff = detail.toBytes()) == null) continue;
            try {
                dout.writeInt(buff.length);
                dout.write(buff);
            }
            catch (IOException e) {}
        }
        ByteCodec.close(dout);
        ByteCodec.close(bout);
        return bout.toByteArray();
    }

    private static Vector parseDetails(byte[] buff) {
        Vector list = new Vector();
        if (buff == null || buff.length <= 0) {
            return list;
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(buff);
        DataInputStream din = new DataInputStream(bin);
        try {
            while (true) {
                // The loop ends on EOF or on any bad length, keeping the details parsed up to that
                // point.
                byte[] detailBuff = new byte[din.readInt()];
                din.readFully(detailBuff);
                CacheHeader detail = CacheHeader.fromBytes(detailBuff);
                if (detail == null) continue;
                list.addElement(detail);
            }
        }
        catch (EOFException e) {
        }
        catch (Exception e) {
        }
        catch (OutOfMemoryError e) {
        }
        finally {
            ByteCodec.close(din);
            ByteCodec.close(bin);
        }
        return list;
    }

    private void writeDataBlock(int index, byte[] buff, byte dataType) {
        int pos = 0;
        int dataSize = 0;
        String tag = "";
        if (buff == null || buff.length <= 0) {
            return;
        }
        if (dataType == 10) {
            // Category blocks start at 2560 and take 1024 bytes each, so index 3 lands at 2560 +
            // 3*1024 = 5632. The shift by 10 is the same as multiplying by 1024.
            pos = 2560 +  (index << 10);
            dataSize = 1024;
            tag = "$CATEGORY$";
        } else if (dataType == 20) {
            // Detail blocks of type 20 start at 65024 and take 1500 bytes each. Index 2 lands at
            // 65024 + 3000 = 68024, and 50 slots end at 140024, where the type 30 index begins.
            pos = 65024 + 1500 * index;
            dataSize = 1500;
            tag = "$DETAIL$";
        } else {
            if (dataType != 30) {
                return;
            }
            // Type 30 blocks start at 141048, just after the 1024-byte index at 140024, and take
            // 9600 bytes each. Ten slots end at 237048.
            pos = 141048 + 9600 * index;
            dataSize = 9600;
            tag = "$DETAIL$";
        }
        new StringBuffer().append("> Save Data At Offset: ").append(pos).append(" - index: ").append(index).toString();      

        // Prepare data
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
         try {
            
            // The block holds the tag, then the length, then the payload. readDataBlock checks the
            // tag and returns null when it does not match, so an unwritten zero-filled slot reads
            // as empty.
            dout.writeUTF(tag);
            dout.writeInt(buff.length);
            dout.write(buff);
            
            // The payload is padded with zeros to dataSize. A block longer than its slot is
            // written empty, so it does not run into the next slot and reads back as null.
            byte[] block = bout.toByteArray();
            this.writeBytes(pos, block.length > dataSize ? new byte[0] : block, dataSize);
        }
        catch (IOException e) {
        }
        finally {
            ByteCodec.close(dout);
            ByteCodec.close(bout);
        }        
    }

    private byte[] readDataBlock(int index, int catType) {
        int pos = 0;
        int dataSize = 0;
        String tag = "";
        if (catType == 10) {
            // This layout must stay the same as the one in writeDataBlock, or reads will land on
            // the wrong offsets.
            pos = 2560 + (index << 10);
            dataSize = 1024;
            tag = "$CATEGORY$";
        } else if (catType == 20) {
            pos = 65024 +  1500 * index;
            dataSize = 1500;
            tag = "$DETAIL$";
        } else {
            if (catType != 30) {
                return null;
            }
            pos = 141048 + 9600 * index;
            dataSize = 9600;
            tag = "$DETAIL$";
        }
        new StringBuffer().append("> Load Data At Offset: ").append(pos).append(" - index: ").append(index).toString();
        byte[] buff;
        if ((buff = this.readBytes(pos, dataSize)) != null && buff.length > 0) {
            ByteArrayInputStream bin = new ByteArrayInputStream(buff);
            DataInputStream din = new DataInputStream(bin);
            try {
                String catTag;
                if (!(catTag = din.readUTF()).equals(tag)) {
                    return null;
                }
                byte[] cateBuff = new byte[din.readInt()];
                din.readFully(cateBuff);
               
                return cateBuff;
            }
            catch (IOException e) {
            }
            catch (OutOfMemoryError e) {
            }
            finally {
                ByteCodec.close(din);
                ByteCodec.close(bin);
            }
        }
        return null;
    }
   
    /**
     * Null when the file ends before the block does.
     */
    private synchronized byte[] readBytes(int pos, int n) {        
        InputStream is = null;
        try {
            byte[] buff;
            if (this.inMemory)
            {
                is = new ByteArrayInputStream(memoryImage);                
            }
            else
            {
                is = this.dbFile.openInputStream();
            }
            ByteCodec.skipFully(is, pos);
            buff = new byte[n];
            new DataInputStream(is).readFully(buff);

            return buff;
        }
        catch (Exception e) {
            return null;
        }
        catch (OutOfMemoryError e) {
            return null;
        }
        finally {
            ByteCodec.close(is);            
        }
    }

    /**
     * In memory, the padded bytes are copied into memoryImage at pos. Nothing reaches the file
     * until a type-7 request calls saveMemoryImage.
     */
    private synchronized void writeBytes(long pos, byte[] buff, int maxLen) {
        OutputStream out = null;
        try {
            if (this.inMemory)
            {
                out = new ByteArrayOutputStream();
            }
            else
            {
                out = this.dbFile.openOutputStream(pos);
            }
            
            out.write(buff);
            out.flush();
            int left = maxLen - buff.length;
            if (left > 0) {
                out.write(new byte[left]);
            }
            out.flush();
            
            if (this.inMemory)
            {
                ByteArrayOutputStream bout = (ByteArrayOutputStream)out;
                byte[] buffer = bout.toByteArray();    
                // If pos + maxLen goes past the image, arraycopy throws and the write is dropped.
                System.arraycopy(buffer, 0, memoryImage, (int)pos, buffer.length);
            }
        }
        catch (Exception e) {
            new StringBuffer().append("writeDataAtIndex Error: ").append(e.toString()).toString();
            return;
        }
        catch (OutOfMemoryError e) {
            return;
        }
        finally {         
            ByteCodec.close(out);            
        }
        
    }

    public final void run() {
        StoreRequest req;
        while (true) {
            byte reqType;
            Vector v;
            Vector v1;
            StickerCache cache;
            ItemsListener listener;
            
            // A request is taken only while holding the queue lock. Clearing workerThread inside
            // this same lock decides when the next add starts a new thread.
            synchronized (this.requestQueue) {
                if (this.requestQueue.size() <= 0) {
                    this.workerThread = null;
                    return;
                }
                req = (StoreRequest) this.requestQueue.elementAt(0);
                this.requestQueue.removeElementAt(0);
                if (req != null) {                
                    new StringBuffer().append("> ============= Request Queue Size: ").append(this.requestQueue.size()).toString();
                } else {
                    continue;
                }
            }

            if ((reqType = req.getType()) == 1) {            
                this.removeCategoryData(req.getValue());
                continue;
            }
            if (reqType == 2) {
                v = this.readCategories(req.getValue());
                listener = req.getListener();
                new StringBuffer().append("> =========== Load CATE Thread: ").append(v.size()).toString();
                if (listener == null) continue;
                listener.onItemsLoaded(v, req.getExtra());            
                continue;
            }
            if (reqType == 3) {
                int id = req.getValue();
                byte catType = req.getKind();
                cache = this;
                int detailId = id;
                
                v1 = new Vector();
                cache.open();
                IntList cateList;
                if ((cateList = cache.loadIndex(catType)) != null && !cateList.isEmpty()) {
                    int pos = cateList.indexOf(detailId, 0);
                    if (pos != -1) {
                        new StringBuffer().append("> ============= Load Detail at index: ").append(pos).append(" - id: ").append(detailId).append(" - type: ").append(catType).toString();
                        byte[] buff;
                        v1 = StickerCache.parseDetails(buff = cache.readDataBlock(pos, catType));
                    }
                }
                cache.release();
                v = v1;
                new StringBuffer().append("> =========== Load DETAIL Thread: ").append(v.size()).toString();
                
                listener = req.getListener();
                
                if (listener == null) continue;
                listener.onItemsLoaded(v, req.getExtra());
                continue;
            }
            
            if(reqType == 4)
            {
                this.saveCategories();
                continue;
            }
            
            if(reqType == 5)
            {
                this.saveCategory(req.getValue(), req.getData());
                continue;
            }
            
            if(reqType == 6)
            {
                this.saveDetail(req.getValue(), req.getData(), req.getKind());
                continue;
            }
            // Save to disk
            if(reqType == 7)
            {
                this.saveMemoryImage();
                continue;
            }
            
        }        
    }

    /**
     * This rewrites the whole file from offset 0 using memoryImage. It does nothing when the file
     * has not been loaded into memory.
     */
    private synchronized void saveMemoryImage()
    {
        if (!inMemory) return;
        
        OutputStream out = null;
        try
        {
            // This replaces the connection that open() holds, then closes it.
            dbFile = (FileConnection) Connector.open(dbPath, Connector.READ_WRITE);
            out = dbFile.openOutputStream();
            out.write(memoryImage);
            out.flush();
        }
        catch(Exception ex)
        {
        
        }
        catch(OutOfMemoryError oe)
        {
        
        }
        finally
        {
            ByteCodec.close(out);
            ByteCodec.close(dbFile);
        }
    }
}
