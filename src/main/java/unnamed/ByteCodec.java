/*
 * Static helpers of the main build: the little-endian number codec (handed on to DataCodec),
 * quiet closing of streams and connections, files over JSR-75 FileConnection (sticker file names,
 * storage check), device properties, drawing of Channel text layouts, and text helpers (split,
 * accent folding, URL encoding, error-code suffix). Time helpers are in TimeUtils.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class ByteCodec {

    /**
     * Set when the file system refused access (SecurityException) during a storage check; from
     * then on isStorageReady answers false and the screens show the access-denied text instead of
     * the no-storage text.
     */
    public static boolean storageLocked = false;

    private ByteCodec() {
    }

    // ---- Numbers, little-endian (DataCodec) ----

    public static byte[] byteToBytes(byte b) {
        return DataCodec.byteToBytes(b);
    }

    public static byte[] shortToBytes(short value) {
        return DataCodec.shortToBytes(value);
    }

    public static byte[] intToBytes(int value) {
        return DataCodec.intToBytes(value);
    }

    public static byte[] longToBytes(long value) {
        return DataCodec.longToBytes(value);
    }

    public static short readShort(InputStream in) throws IOException {
        return DataCodec.readShort(in);
    }

    public static int readInt(InputStream in) throws IOException {
        return DataCodec.readInt(in);
    }

    public static int readInt(byte[] data) throws IOException {
        return DataCodec.bytesToInt(data);
    }

    public static long readLong(InputStream in) throws IOException {
        return DataCodec.readLong(in);
    }

    public static long readLong(byte[] data) throws IOException {
        return DataCodec.bytesToLong(data);
    }

    // ---- Byte arrays and UTF-8 ----

    /** Either side may be null; then the other one is returned as it is. */
    public static byte[] concatBytes(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /**
     * A new array as long as data, each byte XOR-ed with the key byte at the same index modulo the
     * key length, so a short key repeats. Applying the same key twice gives the data back. An
     * empty key leaves the bytes unchanged.
     */
    public static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length > 0 ? (byte) (data[i] ^ key[i % key.length]) : data[i];
        }
        return out;
    }

    public static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /** Null gives "". */
    public static String decodeToString(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /**
     * Skips exactly n bytes, reading a byte where skip moves nothing; a stream that ends first
     * throws EOFException.
     */
    public static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    // ---- Closing ----
    // Each accepts null and swallows the IOException, so it can stand in a finally block.

    public static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /** FileConnection and HttpConnection. */
    public static void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
        }
    }

    // ---- Files (JSR-75 URLs such as file:///E:/dir/name.jpg) ----

    /** False also when the file cannot be opened at all. */
    public static boolean exists(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            return fc.exists();
        } catch (Exception e) {
            return false;
        } finally {
            close(fc);
        }
    }

    public static boolean isDirectory(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            return fc.isDirectory();
        } catch (Exception e) {
            return false;
        } finally {
            close(fc);
        }
    }

    /** 0 when the size cannot be read. */
    public static long fileSize(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            return fc.fileSize();
        } catch (Exception e) {
            return 0L;
        } finally {
            close(fc);
        }
    }

    /** Null for a null or empty path and on any failure. The caller closes the stream. */
    public static InputStream openStream(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            return Connector.openInputStream(path);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The whole file, or null when it is missing or cannot be read. */
    public static byte[] load(String path) {
        InputStream in = openStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pipe(in, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes data as the whole content of the file, creating it or emptying an existing one
     * first, and sets its hidden attribute. Null or empty data writes nothing and gives false;
     * true only when every step went through.
     */
    public static boolean saveFile(byte[] data, String path, boolean hidden) {
        if (data == null || data.length == 0) {
            return false;
        }
        FileConnection fc = null;
        OutputStream out = null;
        try {
            fc = openForWrite(path, hidden);
            out = fc.openOutputStream();
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        } finally {
            close(out);
            close(fc);
        }
    }

    /**
     * Copies source to target, replacing what target held; the copy gets the hidden attribute.
     * The source stays. False when anything fails.
     */
    public static boolean copy(String source, String target, boolean hidden) {
        InputStream in = openStream(source);
        if (in == null) {
            return false;
        }
        FileConnection fc = null;
        OutputStream out = null;
        try {
            fc = openForWrite(target, hidden);
            out = fc.openOutputStream();
            pipe(in, out);
            return true;
        } catch (Exception e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        } finally {
            close(out);
            close(fc);
            close(in);
        }
    }

    /** Deletes the file when it is there; failures are silent. */
    public static void remove(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (fc.exists()) {
                fc.delete();
            }
        } catch (Exception e) {
        } finally {
            close(fc);
        }
    }

    /**
     * True when path lies on the same file system root as dir (the part up to the first '/' after
     * "file:///", e.g. "file:///C:/"), so a file can be copied straight from one to the other.
     * False when dir is null.
     */
    public static boolean isUnder(String path, String dir) {
        if (dir == null || path == null || !dir.startsWith("file:///")) {
            return false;
        }
        int end = dir.indexOf('/', 8);
        return path.startsWith(end < 0 ? dir : dir.substring(0, end + 1));
    }

    /**
     * Starts the sweeper (CacheCleaner) that deletes the files of dir older than maxAge ms; with
     * hashedNames the age is read from a numeric file name.
     */
    public static void deleteOldFiles(String dir, long maxAge, boolean recursive, boolean hashedNames) {
        new CacheCleaner(dir, recursive, hashedNames, maxAge).start();
    }

    /** The name without its extension; with nameOnly also without the folders before it. */
    public static String stripExtension(String path, boolean nameOnly) {
        if (nameOnly) {
            path = path.substring(path.lastIndexOf('/') + 1);
        }
        int dot = path.lastIndexOf('.');
        return dot > 0 ? path.substring(0, dot) : path;
    }

    /** Creates the directory (path ends with '/') when missing and sets its hidden attribute. */
    public static void ensureDir(String path, boolean hidden) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (!fc.exists()) {
                fc.mkdir();
            }
            fc.setHidden(hidden);
        } catch (Exception e) {
        } finally {
            close(fc);
        }
    }

    /**
     * The extension with its dot, as in ".jpg", taken after the last dot of the path; the default
     * when there is no dot or the dot is the last character.
     */
    public static String getExtension(String path, String defaultExt) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot < path.length() - 1 ? path.substring(dot) : defaultExt;
    }

    /**
     * True when the storage that holds the media folders (the memory card when the phone has one,
     * otherwise the phone memory C:) has more than 1 MB free. A SecurityException sets
     * storageLocked, and from then on the answer is false without asking again.
     */
    public static boolean isStorageReady() {
        if (storageLocked) {
            return false;
        }
        String root = System.getProperty("fileconn.dir.memorycard");
        if (root == null || root.length() == 0) {
            root = "file:///C:/";
        }
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(root, Connector.READ);
            return (fc.totalSize() - fc.usedSize()) / 1024L > 1024L;
        } catch (SecurityException e) {
            storageLocked = true;
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            close(fc);
        }
    }

    private static FileConnection openForWrite(String path, boolean hidden) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
        if (fc.exists()) {
            fc.truncate(0L);
        } else {
            fc.create();
        }
        fc.setHidden(hidden);
        return fc;
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // ---- Sticker files: sequence, file (pack) id and type name one sticker ----

    /** The cache key of a sticker, for example sequence 12, file 3, type 2 gives "12_3_2". */
    public static String buildKey(int sequence, short fileId, byte type) {
        return new StringBuffer().append(sequence).append('_').append(fileId).append('_').append(type).toString();
    }

    /** The sticker file in the pack folder stickerDir + fileId + "/", named by its key. */
    public static String buildFilePath(int sequence, short fileId, byte type, String extension) {
        return new StringBuffer().append(AppData.stickerDir).append(fileId).append('/')
                .append(buildKey(sequence, fileId, type)).append(extension).toString();
    }

    /** The sticker's thumbnail, next to the file, with a "t" before the key. */
    public static String buildThumbPath(int sequence, short fileId, byte type, String extension) {
        return new StringBuffer().append(AppData.stickerDir).append(fileId).append("/t")
                .append(buildKey(sequence, fileId, type)).append(extension).toString();
    }

    // ---- Device: the IMEI, the model and the MIDlet's properties are LocalFile's ----

    public static String getImei() {
        return LocalFile.getImei();
    }

    public static String getPlatform() {
        return LocalFile.getModel();
    }

    /**
     * False only when the phone reports that no network is available (Nokia property
     * com.nokia.mid.networkavailability is "unavailable"); phones that do not report it count as
     * having one.
     */
    public static boolean hasNetwork() {
        return !"unavailable".equals(System.getProperty("com.nokia.mid.networkavailability"));
    }

    /** The client type sent with login and activation; this client is always type 3. */
    public static byte getPlatformType() {
        return 3;
    }

    /** The client version sent with login and activation, always 3. */
    public static int getVersionCode() {
        return 3;
    }

    public static String getProperty(String name) {
        return LocalFile.getAppProperty(name);
    }

    /** A property of the MIDlet (JAD/manifest), defaultValue when it is missing. */
    public static String getProperty(String name, String defaultValue) {
        String value = LocalFile.getAppProperty(name);
        return value.equals("") ? defaultValue : value;
    }

    // ---- JSON: a missing key or object gives "", 0 ----

    public static String getString(JsonObject json, String key) {
        return json != null && json.has(key) ? json.getString(key) : "";
    }

    public static int getInt(JsonObject json, String key) {
        return json != null && json.has(key) ? json.getInt(key) : 0;
    }

    public static long getLong(JsonObject json, String key) {
        return json != null && json.has(key) ? json.getLong(key) : 0L;
    }

    /** Text for a Channel: "\r\n" and "\r" become "\n", the only line break a Channel knows. */
    public static String normalizeText(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                out.append('\n');
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // ---- Drawing text layouts ----

    /** Draws the layout's lines from x, y down; see Channel.paint for graphicsColor. */
    public static void drawChannel(Graphics2 g, int x, int y, Channel layout, boolean graphicsColor) {
        layout.paint(g, x, y, graphicsColor);
    }

    /** Draws the layout centred in the band from x that is width wide, in the colour of g. */
    public static void drawImage(Graphics2 g, int x, int y, int width, Channel layout) {
        layout.paint(g, x + (width - layout.getWidth()) / 2, y, true);
    }

    // ---- Text ----

    /**
     * Splits at every occurrence of separator. Empty parts are kept, and the text after the last
     * separator is always the final part: "a//b/" gives "a", "", "b", "". Null text gives null;
     * an empty separator gives the whole text as one part.
     */
    public static String[] split(String text, String separator) {
        return split(text, separator, null);
    }

    /** As split(String,String), cutting at any one of the characters. */
    public static String[] split(String text, char[] separators) {
        return split(text, null, separators);
    }

    private static String[] split(String text, String separator, char[] separators) {
        if (text == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        while (true) {
            int at = -1;
            int length = 1;
            if (separator != null) {
                length = separator.length();
                at = length > 0 ? text.indexOf(separator, start) : -1;
            } else {
                for (int i = 0; i < separators.length; i++) {
                    int found = text.indexOf(separators[i], start);
                    if (found >= 0 && (at < 0 || found < at)) {
                        at = found;
                    }
                }
            }
            if (at < 0) {
                break;
            }
            parts.addElement(text.substring(start, at));
            start = at + length;
        }
        parts.addElement(text.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    /**
     * Cuts text into pieces of at most maxLength characters, in order. With atWords a piece ends
     * before the last space that fits, and that space is dropped; a word longer than maxLength
     * is still cut. A text that fits, the empty text included, is one piece.
     */
    public static Vector splitChunks(String text, int maxLength, boolean atWords) {
        Vector chunks = new Vector();
        int start = 0;
        while (text.length() - start > maxLength) {
            int end = start + maxLength;
            int next = end;
            if (atWords) {
                int space = text.lastIndexOf(' ', end);
                if (space > start) {
                    end = space;
                    next = space + 1;
                }
            }
            chunks.addElement(text.substring(start, end));
            start = next;
        }
        chunks.addElement(text.substring(start));
        return chunks;
    }

    // Vietnamese letters with their marks, grouped by the plain letter at the same index of
    // PLAIN_LETTERS.
    private static final String[] MARKED_LETTERS = {
            "àáảãạăằắẳẵặâầấẩẫậ", "èéẻẽẹêềếểễệ", "ìíỉĩị", "òóỏõọôồốổỗộơờớởỡợ", "ùúủũụưừứửữự", "ỳýỷỹỵ", "đ",
            "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬ", "ÈÉẺẼẸÊỀẾỂỄỆ", "ÌÍỈĨỊ", "ÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢ", "ÙÚỦŨỤƯỪỨỬỮỰ", "ỲÝỶỸỴ", "Đ"};
    private static final String PLAIN_LETTERS = "aeiouydAEIOUYD";

    /**
     * Vietnamese text without its marks, for searching: "Nguyễn Đức" gives "Nguyen Duc". Case is
     * kept. Separate combining marks (U+0300 to U+036F) are dropped.
     */
    public static String stripAccents(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x0300 && c <= 0x036F) {
                continue;
            }
            if (c >= 0x00C0) {
                for (int g = 0; g < MARKED_LETTERS.length; g++) {
                    if (MARKED_LETTERS[g].indexOf(c) >= 0) {
                        c = PLAIN_LETTERS.charAt(g);
                        break;
                    }
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Puts the contact into the list kept in name order (accent-free, case-insensitive); an equal
     * name goes after the ones already there.
     */
    public static void appendTo(Vector list, ChatThread contact) {
        String name = stripAccents(contact.getDisplayName() == null ? "" : contact.getDisplayName()).toLowerCase();
        int lo = 0;
        int hi = list.size();
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            String other = ((ChatThread) list.elementAt(mid)).getDisplayName();
            if (name.compareTo(stripAccents(other == null ? "" : other).toLowerCase()) < 0) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        list.insertElementAt(contact, lo);
    }

    /**
     * Percent-encodes the UTF-8 bytes of text for a URL query: letters, digits and - _ . * stay,
     * a space becomes '+'. With all false a '/' also stays, so a path keeps its folders; with all
     * true it becomes %2F, which also makes the result usable as a file name.
     */
    public static String encodeUrl(String text, boolean all) {
        byte[] bytes = toUtf8Bytes(text);
        StringBuffer out = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*' || (b == '/' && !all)) {
                out.append((char) b);
            } else if (b == ' ') {
                out.append('+');
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0x0F));
            }
        }
        return out.toString();
    }

    /** The error code as a suffix for an error message: -606 gives " (-606)". */
    public static String describeError(int code) {
        return new StringBuffer().append(" (").append(code).append(')').toString();
    }

    /** Sorts a Vector of Strings in place, ascending by String.compareTo (SortedStringList's order). */
    public static void sortKeys(Vector keys) {
        SortedStringList sorted = new SortedStringList();
        for (int i = 0; i < keys.size(); i++) {
            sorted.add((String) keys.elementAt(i));
        }
        sorted.sort();
        for (int i = 0; i < keys.size(); i++) {
            keys.setElementAt(sorted.get(i), i);
        }
    }

    /** Finishes the MD5 digest and returns it as 32 lower-case hex digits. */
    public static String digest(HashBuilder md5) {
        byte[] hash = md5.digest();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            hex.append("0123456789abcdef".charAt((hash[i] >> 4) & 0x0F)).append("0123456789abcdef".charAt(hash[i] & 0x0F));
        }
        return hex.toString();
    }

    /** MD5 of the bytes as 32 lower-case hex digits (the phone-book upload's fingerprint). */
    public static String hash(byte[] data) {
        HashBuilder md5 = new HashBuilder();
        md5.append(data, 0, data.length);
        return digest(md5);
    }

    /** The number written in text (spaces around it allowed), or -1 when it is not a number. */
    public static long parseNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * A comment as a MenuItem: its id, the writer's id ("oid"), avatar ("avt"), display name
     * ("fdn", cut to one line) and text ("con"), the keys of the comment object that the
     * add-comment reply carries. Time, description and url keep their defaults: no key for them
     * is known here. Null for a null object. (parseMenuItem is the name the comment pages use.)
     */
    public static MenuItem fromJson(JsonObject json) {
        if (json == null) {
            return null;
        }
        MenuItem item = new MenuItem();
        item.setId(getLong(json, "id"));
        item.setSize(getLong(json, "oid"));
        item.setTitle(getString(json, "avt"));
        item.setSubtitle(getString(json, "fdn"));
        item.setWrappedText(getString(json, "con"));
        return item;
    }

    public static MenuItem parseMenuItem(JsonObject json) {
        return fromJson(json);
    }

    /**
     * One feed item (an entry of the 185/186 feed list, the photo of reply 192) as a ContentItem:
     * family N's LocalFile.parseFeedItem, ported onto ContentItem, reads it. Null for a null object.
     */
    public static ContentItem parseContentItem(JsonObject json, int maxLines) {
        return LocalFile.parseFeedItem(json, maxLines);
    }
}
