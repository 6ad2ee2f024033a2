/*
 * Keeps scaled copies of images in an in-memory map with a byte budget, plus a record-store index
 * of image files saved on disk. The single instance exists only after createInstance; getInstance
 * returns null before that. The put methods call evict first, then store a copy scaled to at most
 * 120x120. The lookups (getCachedImage, loadImage, fetchImage) check memory first and then read
 * from disk, a GIF decoder or a resource, caching what they read. Index changes set dirty;
 * scheduleSave starts a SaveThread only while dirty, and persistIndex writes the index to record 1
 * and clears dirty.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public final class ImageCache {
    /**
     * Byte budget for bitmapCache. The static initializer sets 204800; the constructor then picks
     * 409600 or 204800 from the heap size.
     */
    private static int maxCacheBytes;
    /**
     * Replaced by AppData.cacheDir in the constructor. fetchImage and deleteCachedFile add
     * relative file names to it.
     */
    private String imageDir = "file:///E:/zing/image/";
    /**
     * Running total of the Integer byte field of each memory entry. Puts add the difference and
     * evict subtracts, clamping at zero; clear resets it.
     */
    private int usedBytes = 0;
    /**
     * Maps the hash of a string key to Object[]{Long insert time, Image2, Integer bytes}. Keys
     * with the same hash share one slot.
     */
    private IntMap bitmapCache = new IntMap();
    /**
     * Limit on index entries. loadIndex stops reading at this count, and putEntry drops one entry
     * before adding a new one once the size reaches it.
     */
    private int maxEntries = 400;
    /**
     * Disk index: hash of the URL mapped to NamedTimestamp. As putEntry fills it, getId holds the
     * last access time used for LRU, and getTime holds the first-store time used for the seven-day
     * age check.
     */
    private IntMap entries;
    private static ImageCache instance = null;
    /**
     * Set when the index changes and cleared only after persistIndex writes successfully.
     * scheduleSave does nothing while it is false.
     */
    private boolean dirty = false;

    /**
     * Returns null until createInstance has run.
     */
    public synchronized static ImageCache getInstance() {
        return instance;
    }

    /**
     * Reached only through createInstance. The disk index is loaded here, so fetchImage can find
     * entries from earlier runs.
     */
    private ImageCache() {
        this.imageDir = AppData.cacheDir;
        this.entries = new IntMap();
        long l = Runtime.getRuntime().totalMemory();
        // 3145728 bytes is 3 MiB. Above that, the budget is 409600 bytes (400 KiB); otherwise it
        // is 204800 bytes (200 KiB).
        if (l > 3145728L) {
            maxCacheBytes = 409600;
        } else {
            maxCacheBytes = 204800;
        }
        loadIndex();
    }

    /**
     * Synchronized, so two callers cannot each build an instance and overwrite the other.
     */
    public synchronized static void createInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
    }

    private void loadIndex() {
        RecordStore store = null;
        ByteArrayInputStream byteIn = null;
        DataInputStream dataIn = null;
        try {
            // The whole index lives in record 1 of this store, created if absent.
            store = RecordStore.openRecordStore("$LOCALCACHE$", true);
            if (store.getNumRecords() > 0) {
                byteIn = new ByteArrayInputStream(store.getRecord(1));
                dataIn = new DataInputStream(byteIn);
                int v = dataIn.readInt();
                // Version 1 records have no time field and version 2 records have one. Any other
                // version leaves the index empty.
                if (v == 1 || v == 2) {
                    long now = System.currentTimeMillis();
                    while (dataIn.available() > 0) {
                        // The read order matches persistIndex: UTF key string, long id, UTF name,
                        // then a long time for version 2 only.
                        String tempId = dataIn.readUTF();
                        long entryId = dataIn.readLong();
                        String entryName = dataIn.readUTF();
                        long entryTime;
                        if (v == 1) {
                            // backward compat: treat existing entries as fresh
                            entryTime = now;
                        } else {
                            entryTime = dataIn.readLong();
                        }
                        synchronized (this.entries) {
                            // The key is the decimal string of the hash. A parse failure jumps to
                            // the catch, keeping the entries already read.
                            int entryKey = Integer.parseInt(tempId);
                            this.entries.put(entryKey, new NamedTimestamp(this, entryId, entryName, entryTime));
                        }
                        // Records beyond maxEntries are left unread.
                        if (this.entries.size() >= this.maxEntries) {
                            break;
                        }
                    }
                }
            }
        } catch (RecordStoreFullException rsfEx) {
            try {
                // If the store is full, it is deleted, so the next load starts with an empty
                // index. Other exceptions, such as running off a truncated record, are swallowed.
                RecordStore.deleteRecordStore("$LOCALCACHE$");
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
        } finally {
            // Streams and the store are closed on every path, including after exceptions.
            ByteCodec.close(dataIn);
            ByteCodec.close(byteIn);

            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception exx) {
            }

        }
    }

    /**
     * Each call made while dirty starts a new thread; dirty is cleared only when persistIndex
     * succeeds.
     */
    public final void scheduleSave() {
        if (!this.dirty) {
            return;
        }
        SaveThread saveThread = new SaveThread(this);
        saveThread.start();
    }

    /**
     * Frees memory-cache entries, the one stored first each time, until bytesToAdd fits in
     * maxCacheBytes or the map is empty. Each cached value is {Long time, Image2, Integer bytes}.
     */
    private void evict(int bytesToAdd) {
        synchronized (this.bitmapCache) {
            // Example: budget 204800, used 180000, adding 57600. Entries are removed until used is
            // at most 147200 or the map is empty. Reads never refresh the stored time.
            while (this.bitmapCache.size() > 0 && this.usedBytes + bytesToAdd > maxCacheBytes) {
                int oldestKey = 0;
                long oldestTime = Long.MAX_VALUE;
                IntIterator keys = this.bitmapCache.keys();
                while (keys.hasMoreElements()) {
                    int key = keys.nextElement();
                    long time = ((Long) ((Object[]) this.bitmapCache.get(key))[0]).longValue();
                    // With <=, the last key iterated wins among equal times. Starting from
                    // Long.MAX_VALUE ensures some key is chosen.
                    if (time <= oldestTime) {
                        oldestTime = time;
                        oldestKey = key;
                    }
                }
                Object[] oldest = (Object[]) this.bitmapCache.get(oldestKey);
                int freed = ((Integer) oldest[2]).intValue();
                this.usedBytes -= freed;
                // Puts add estimated differences, so the total is clamped so it never goes
                // negative.
                if (this.usedBytes < 0) {
                    this.usedBytes = 0;
                }
                this.bitmapCache.remove(oldestKey);
            }
        }
    }

    /**
     * Example: base "abc" with cacheType 3 gives "abc_3". getImageWithSuffix builds the same form,
     * so it finds images stored here.
     */
    private static String makeKey(String base, byte cacheType) {
        return (new StringBuffer(base)).append("_").append(cacheType).toString();
    }

    /**
     * Silently ignores negative ids, a null or empty image, and sizes below -1. A size of 0 or -1
     * passes the guard but caches nothing.
     */
    public final void putImage(int id, short index, byte type, Image2 image, Size size, byte variant) {
        if (id >= 0 && index >= 0 && image != null && image.getWidth() > 0) {
            if (image.getHeight() > 0) {
                if (size.getWidth() >= -1 && size.getHeight() >= -1) {
                    String baseName = ByteCodec.buildKey(id, index, type);
                    String key = makeKey(baseName, variant);
                    int hashKey = Graphics2.hashOf(key);

                    // Errors from scaling, including OutOfMemoryError, are swallowed, so the image
                    // may simply not be cached.
                    try {
                        long now = System.currentTimeMillis();
                        if (size.getWidth() > 0 && size.getHeight() > 0) {
                            // Each side is capped at 120. Example: a 200x90 request becomes
                            // 120x90, budgeted at 120*90*4 = 43200 bytes (4 bytes per pixel).
                            int maxWidth = Math.min(120, size.getWidth());
                            int maxHeight = Math.min(120, size.getHeight());
                            int bytes = maxWidth * maxHeight * 4;
                            // Eviction uses this estimate because the scaled size is not known
                            // yet.
                            this.evict(bytes);
                            Object[] cached = (Object[]) this.bitmapCache.get(hashKey);
                            Image2 cachedPic = null;
                            if (cached != null) {
                                cachedPic = (Image2) cached[1];
                            }

                            int scaledWidth;
                            if (cachedPic == null) {
                                Image2 scaled = image.scale(maxWidth, maxHeight);
                                scaledWidth = scaled.getWidth();
                                int scaledHeight = scaled.getHeight();
                                // The cost is recomputed from the real scaled dimensions, which
                                // may differ from the requested box.
                                bytes = scaledWidth * scaledHeight * 4;
                                this.bitmapCache.put(hashKey, new Object[]{new Long(now), scaled, new Integer(bytes)});
                                this.usedBytes += bytes;
                                return;
                            }

                            // A cached copy at least as large in both sides is kept unchanged, and
                            // its time is not updated.
                            if (cachedPic.getWidth() >= maxWidth && cachedPic.getHeight() >= maxHeight) {
                                return;
                            }

                            Image2 rescaled = image.scale(maxWidth, maxHeight);
                            scaledWidth = rescaled.getWidth();
                            int scaledHeight = rescaled.getHeight();
                            bytes = scaledWidth * scaledHeight * 4;
                            this.bitmapCache.put(hashKey, new Object[]{new Long(now), rescaled, new Integer(bytes)});
                            // Only the size difference is added, because the replaced copy's bytes
                            // were already counted.
                            this.usedBytes += bytes - ((Integer) cached[2]).intValue();
                            return;
                        }

                        return;
                    } catch (OutOfMemoryError e) {
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    public final void putImageByKey(String filePath, Image2 playImg, Size scaleSize) {
        int hashKey;
        if (filePath != null && !filePath.equals("")) {
            if (playImg != null && playImg.getWidth() > 0) {
                if (playImg.getHeight() > 0) {
                    if (scaleSize.getWidth() >= -1 && scaleSize.getHeight() >= -1) {
                        hashKey = Graphics2.hashOf(filePath);

                        try {
                            long currentSystemTime = System.currentTimeMillis();
                            int maxHeight;
                            if (scaleSize.getWidth() > 0 && scaleSize.getHeight() > 0) {
                                int maxWidth = Math.min(120, scaleSize.getWidth());
                                maxHeight = Math.min(120, scaleSize.getHeight());
                                int bytes = maxWidth * maxHeight * 4;
                                this.evict(bytes);
                                Object[] cached = (Object[]) this.bitmapCache.get(hashKey);
                                Image2 cachedPic = null;
                                if (cached != null) {
                                    cachedPic = (Image2) cached[1];
                                }

                                int scaledWidth;
                                if (cachedPic == null) {
                                    Image2 scaled = playImg.scale(maxWidth, maxHeight);
                                    scaledWidth = scaled.getWidth();
                                    int scaledHeight = scaled.getHeight();
                                    bytes = scaledWidth * scaledHeight * 4;
                                    this.bitmapCache.put(hashKey, new Object[]{new Long(currentSystemTime), scaled, new Integer(bytes)});
                                    this.usedBytes += bytes;
                                } else if (cachedPic.getWidth() < maxWidth || cachedPic.getHeight() < maxHeight) {
                                    Image2 rescaled = playImg.scale(maxWidth, maxHeight);
                                    scaledWidth = rescaled.getWidth();
                                    int scaledHeight = rescaled.getHeight();
                                    bytes = scaledWidth * scaledHeight * 4;
                                    this.bitmapCache.put(hashKey, new Object[]{new Long(currentSystemTime), rescaled, new Integer(bytes)});
                                    this.usedBytes += bytes - ((Integer) cached[2]).intValue();
                                }
                            }

                            // local files and stickers are not stored in the disk cache
                            if (filePath.indexOf("file://") == 0 || filePath.startsWith("sticker://")) {
                                return;
                            }

                            // This is reached even when the memory copy was kept unchanged, so
                            // each call here starts a new thread.
                            DownloadThread downloadTask = new DownloadThread(this, filePath, currentSystemTime);
                            downloadTask.start();
                        } catch (OutOfMemoryError e) {
                        } catch (Exception e) {
                        }

                    }
                }
            }
        }
    }

    /**
     * Memory-only version of putImageByKey, used by fetchImage after reading a file or resource. A
     * null image is ignored, so failed reads pass through harmlessly.
     */
    private void putImageData(byte[] data, String key, Image2 image, Size size) {
        if (key != null && !key.equals("")) {
            if (image != null && image.getWidth() > 0) {
                if (image.getHeight() > 0) {
                    if (size.getWidth() >= -1 && size.getHeight() >= -1) {
                        try {
                            int hashKey = Graphics2.hashOf(key);
                            long now = System.currentTimeMillis();
                            int maxHeight;
                            if (size.getWidth() > 0 && size.getHeight() > 0) {
                                int maxWidth = Math.min(120, size.getWidth());
                                maxHeight = Math.min(120, size.getHeight());
                                int bytes = maxWidth * maxHeight * 4;
                                this.evict(bytes);
                                Object[] cached = (Object[]) this.bitmapCache.get(hashKey);
                                Image2 cachedPic = null;
                                if (cached != null) {
                                    cachedPic = (Image2) cached[1];
                                }

                                int scaledWidth;
                                if (cachedPic == null) {
                                    Image2 scaled = image.scale(maxWidth, maxHeight);
                                    scaledWidth = scaled.getWidth();
                                    int scaledHeight = scaled.getHeight();
                                    bytes = scaledWidth * scaledHeight * 4;
                                    this.bitmapCache.put(hashKey, new Object[]{new Long(now), scaled, new Integer(bytes)});
                                    this.usedBytes += bytes;
                                } else if (cachedPic.getWidth() < maxWidth || cachedPic.getHeight() < maxHeight) {
                                    Image2 rescaled = image.scale(maxWidth, maxHeight);
                                    scaledWidth = rescaled.getWidth();
                                    int scaledHeight = rescaled.getHeight();
                                    bytes = scaledWidth * scaledHeight * 4;
                                    this.bitmapCache.put(hashKey, new Object[]{new Long(now), rescaled, new Integer(bytes)});
                                    this.usedBytes += bytes - ((Integer) cached[2]).intValue();
                                }
                            }

                            key.indexOf("file://");
                        } catch (OutOfMemoryError e) {
                        } catch (Exception e) {
                        }

                    }
                }
            }
        }
    }

    /**
     * Builds base + "_" + suffix, the same format as makeKey, then does a memory-only lookup.
     */
    public final Image2 getImageWithSuffix(String baseKey, Size targetSize, byte typeSuffix) {
        StringBuffer keyBuf = (new StringBuffer());
        baseKey = keyBuf.append(baseKey).append("_").append(typeSuffix).toString();
        return this.getCachedImage(baseKey, targetSize);
    }

    /**
     * Memory-only lookup; it never reads disk. Both target sides must be positive.
     */
    public final Image2 getCachedImage(String cacheKey, Size targetSize) {
        if (cacheKey != null && !cacheKey.equals("")) {
            if (targetSize.getWidth() > 0) {
                if (targetSize.getHeight() > 0) {
                    int hashKey = Graphics2.hashOf(cacheKey);
                    Object[] cacheEntry = (Object[]) this.bitmapCache.get(hashKey);
                    if (cacheEntry != null) {
                        Image2 cachedPic = (Image2) cacheEntry[1];
                        // Either side is enough to count as a hit. Example: a cached 120x90 copy
                        // is returned for a 200x80 request, because 90 >= 80.
                        if (cachedPic.getWidth() >= targetSize.getWidth() || cachedPic.getHeight() >= targetSize.getHeight()) {
                            return cachedPic;
                        }
                    }

                    return null;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Resolves in order: memory; a GIF frame for types 2 and 5; a file for types 1, 3, 4 and 6.
     * Other types, and negative id, index or variant, return null.
     */
    public final Image2 loadImage(int id, short index, byte type, byte variant, Size size) {
        if (id >= 0 && index >= 0) {
            if (variant >= 0) {
                String baseName = ByteCodec.buildKey(id, index, type);
                String key = makeKey(baseName, variant);
                int hashKey = Graphics2.hashOf(key);
                Object[] drawInfo = (Object[]) this.bitmapCache.get(hashKey);
                if (drawInfo != null) {
                    Image2 cachedPic = (Image2) drawInfo[1];
                    // A size with a side of 0 or less always accepts any cached copy.
                    if (cachedPic.getWidth() >= size.getWidth() || cachedPic.getHeight() >= size.getHeight()) {
                        return cachedPic;
                    }
                }

                GifImageLoader decoder;
                Image2 picture;
                if (type != 2 && type != 5) {
                    if (type == 3 || type == 1 || type == 4 || type == 6) {
                        String filePath = ByteCodec.buildFilePath(id, index, type, "");
                        picture = null;
                        // The path comes from id, index and type with no extension. A null stream
                        // means no file, and null is returned.
                        InputStream imgStream = ByteCodec.openStream(filePath);
                        if (imgStream != null) {
                            try {
                                picture = Image2.fromStream(imgStream);
                                imgStream.close();
                            } catch (Exception e) {
                                ByteCodec.close(imgStream);
                            } catch (OutOfMemoryError e) {
                                ByteCodec.close(imgStream);
                            }

                            // picture may be null here after a failed decode; putImage ignores a
                            // null image.
                            this.putImage(id, index, type, picture, size, variant);
                        }

                        return picture;
                    }
                } else {
                    boolean isForward = false;
                    String gifPath = ByteCodec.buildFilePath(id, index, type, ".gif");
                    // Only variant 0 makes load receive true.
                    if (variant > 0) {
                        isForward = true;
                    }

                    decoder = new GifImageLoader(gifPath);

                    try {
                        decoder.load(!isForward);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }

                    // The variant doubles as the frame index. If load failed, getFrame is still
                    // asked, and a null result falls through to return null.
                    picture = decoder.getFrame(variant, true);
                    if (picture != null) {
                        this.putImage(id, index, type, picture, size, variant);
                        return picture;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public final Image2 fetchImage(String key, Size size) {
        if (key != null && !key.equals("")) {
            int hashKey = Graphics2.hashOf(key);
            Object[] cached = (Object[]) this.bitmapCache.get(hashKey);
            if (cached != null) {
                Image2 cachedPic = (Image2) cached[1];
                if (cachedPic.getWidth() >= size.getWidth() || cachedPic.getHeight() >= size.getHeight()) {
                    return cachedPic;
                }
            }

            InputStream fileStream;
            if (this.entries.containsKey(hashKey)) {
                NamedTimestamp entry = (NamedTimestamp) this.entries.get(hashKey);
                long entryTime = entry.getTime();
                long now = System.currentTimeMillis();
                // 604800000 ms is 7*24*60*60*1000. A negative age, from a clock set back, is also
                // treated as expired.
                long age = now - entryTime;
                // disk entries are kept for at most seven days
                if (age >= 0L && age <= 604800000L) {
                    String fileName = entry.getName();
                    String filePath;
                    if (fileName.indexOf("file://") == 0) {
                        filePath = fileName;
                    } else {
                        filePath = this.imageDir + fileName;
                    }
                    fileStream = ByteCodec.openStream(filePath);
                    Image2 picture = null;
                    if (fileStream != null) {
                        try {
                            picture = Image2.fromStream(fileStream);
                            fileStream.close();
                        } catch (Exception e) {
                            ByteCodec.close(fileStream);
                            // An unreadable file is dropped from the index and deleted from disk.
                            this.entries.remove(hashKey);
                            this.deleteCachedFile(fileName);
                        } catch (OutOfMemoryError e) {
                            ByteCodec.close(fileStream);
                        }

                        this.putImageData((byte[]) null, key, picture, size);
                    } else {
                        // A missing file only loses its index entry, and dirty is set so the
                        // change gets saved.
                        this.entries.remove(hashKey);
                        this.dirty = true;
                    }

                    return picture;
                }

                // Expired entries are removed and their file deleted before returning null.
                this.entries.remove(hashKey);
                this.deleteCachedFile(entry.getName());
                return null;
            } else {
                Image2 picture;
                String resPath;
                if (key.indexOf("file://") == 0) {
                    fileStream = ByteCodec.openStream(key);
                    picture = null;
                    if (fileStream != null) {
                        try {
                            picture = Image2.fromStream(fileStream);
                            fileStream.close();
                        } catch (Exception e) {
                            ByteCodec.close(fileStream);
                        } catch (OutOfMemoryError e) {
                            ByteCodec.close(fileStream);
                        }

                    }

                    this.putImageData((byte[]) null, key, picture, size);
                    return picture;
                } else if (key.indexOf("resource://") == 0) {
                    resPath = key.substring("resource://".length());
                    picture = null;

                    try {
                        picture = Image2.fromResource(resPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }

                    if (picture != null) {
                        this.putImageData((byte[]) null, key, picture, size);
                        return picture;
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Always adds imageDir to the name. A missing file or any error is ignored.
     */
    private void deleteCachedFile(String fileName) {
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open(this.imageDir + fileName);
            if (fc.exists()) {
                fc.delete();
            }
        } catch (Exception e) {
        } finally {
            ByteCodec.close(fc);
        }

    }

    /**
     * Empties only the memory cache. The disk index and files stay.
     */
    public final void clear() {
        this.bitmapCache.clear();
        this.usedBytes = 0;
    }

    /**
     * Serialized under the entries lock so putEntry's scan and loadIndex don't interleave with the
     * write. dirty is cleared only after the record is stored; any failure leaves it set, so a
     * later scheduleSave retries.
     */
    static void persistIndex(ImageCache cache) {
        try {
            ImageCache self = cache;
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            synchronized (self.entries) {
                // Always writes version 2, so a version 1 index is upgraded on its first save.
                dataOut.writeInt(2);
                IntIterator keys = self.entries.keys();

                while (keys.hasMoreElements()) {
                    int entryKey = keys.nextElement();
                    NamedTimestamp entry = (NamedTimestamp) self.entries.get(entryKey);
                    long entryId = entry.getId();
                    String entryName = entry.getName();
                    Long entryTime = new Long(entry.getTime());
                    // The key is stored as a decimal string, matching the parseInt in loadIndex.
                    dataOut.writeUTF(String.valueOf(entryKey));
                    dataOut.writeLong(entryId);
                    dataOut.writeUTF(entryName);
                    dataOut.writeLong(entryTime.longValue());
                }
            }

            byte[] data;
            RecordStore store = RecordStore.openRecordStore("$LOCALCACHE$", true);
            try {
                // Record 1 is replaced if it exists; otherwise it is added, which in an empty
                // store becomes record 1.
                if (store.getNumRecords() > 0) {
                    data = byteOut.toByteArray();
                    store.setRecord(1, data, 0, byteOut.size());
                } else {
                    data = byteOut.toByteArray();
                    store.addRecord(data, 0, byteOut.size());
                }
            } finally {
                store.closeRecordStore();
            }
            self.dirty = false;
            dataOut.close();
            byteOut.close();
        } catch (Exception e) {
        }

    }

    /**
     * Records in the index that url is cached on disk under the name from encodeUrl.
     */
    static void putEntry(ImageCache cache, String url, long accessTime) {
        long time = accessTime;
        String path = url;
        ImageCache self = cache;
        int hashKey = Graphics2.hashOf(path);
        String fileName = ByteCodec.encodeUrl(path, true);
        if (self.entries.containsKey(hashKey)) {
            NamedTimestamp existing = (NamedTimestamp) self.entries.get(hashKey);
            long existingTime = existing.getTime();
            // The id becomes the new access time while the original time is kept, so the seven-day
            // age in fetchImage counts from the first store.
            self.entries.put(hashKey, new NamedTimestamp(self, time, fileName, existingTime));
            self.dirty = true;
        } else {
            long now = System.currentTimeMillis();
            // If no id is at or below now, nothing is removed and the map still grows by one.
            if (self.entries.size() >= self.maxEntries) {
                // drop the least recently used entry
                long oldestTime = now;
                String oldestName = null;
                int oldestKey = -1;

                synchronized (self.entries) {
                    IntIterator keys = self.entries.keys();

                    while (keys.hasMoreElements()) {
                        int entryKey = keys.nextElement();
                        NamedTimestamp entry = (NamedTimestamp) self.entries.get(entryKey);
                        long entryId = entry.getId();
                        String entryName = entry.getName();
                        // The entry with the smallest id (oldest access) is chosen; among equal
                        // ids the last one iterated wins.
                        if (entryId <= oldestTime) {
                            oldestTime = entryId;
                            oldestName = entryName;
                            oldestKey = entryKey;
                        }
                    }
                }

                if (oldestName != null && oldestKey != -1) {
                    // The file is deleted first, then its index entry.
                    self.deleteCachedFile(oldestName);
                    self.entries.remove(oldestKey);
                }
            }

            // For a new entry, id is the given access time and time is now.
            self.entries.put(hashKey, new NamedTimestamp(self, time, fileName, now));
            self.dirty = true;
        }

    }

    static {
        // Default budget until the constructor picks one from the heap size.
        maxCacheBytes = 204800;
    }

}
