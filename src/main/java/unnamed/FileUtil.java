package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.NoSuchElementException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

/**
 * Static file helpers, including stripExtension and closeQuietly, which CacheCleaner calls.
 */
public class FileUtil {

    public static void closeQuietly(InputStream in) { ByteCodec.close(in); }

    public static void closeQuietly(OutputStream out) { ByteCodec.close(out); }

    public static void closeQuietly(javax.microedition.io.Connection connection) { ByteCodec.close(connection); }

    /**
     * A file size as the file browser shows it: "512 B", "12 KB" (whole kilobytes) or "1.5 MB"
     * (one decimal, cut off).
     */
    public static String formatSize(long size) {
        if (size < 1024L) {
            return size + " B";
        }
        if (size < 1048576L) {
            return (size / 1024L) + " KB";
        }
        long tenths = size * 10L / 1048576L;
        return (tenths / 10L) + "." + (tenths % 10L) + " MB";
    }

    // ---- Message links and media (Message) ----

    /**
     * The media link of a message text: a leading "#" and the 6 characters after it are dropped,
     * the text is trimmed, keeping its case; an http:// link is cut before "?url_thumb=" and kept
     * when its extension is one of MediaConstants.MEDIA_TYPES, else "http://" (a link of another
     * kind); any other text gives "".
     */
    public static String fixUrl(String text) {
        try {
            String url = stripHashPrefix(text).trim();
            if (url.length() > 7 && url.toLowerCase().startsWith("http://")) {
                int index = url.indexOf("?url_thumb=");
                if (index != -1) {
                    url = url.substring(0, index);
                }
                if (urlType(url) != -1) {
                    return url;
                }
                return "http://";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** The thumbnail link after "?url_thumb=" in an http:// message text, else "". */
    public static String encodeName(String text) {
        try {
            String url = stripHashPrefix(text).trim();
            int index;
            if (url.toLowerCase().startsWith("http://") && (index = url.indexOf("?url_thumb=")) != -1) {
                return url.substring(index + "?url_thumb=".length());
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static String stripHashPrefix(String text) {
        if (text.length() >= 7 && text.startsWith("#")) {
            return text.substring(7);
        }
        return text;
    }

    /** -205 for an audio extension, -204 for an image extension (MediaConstants), else -1. */
    public static int urlType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < MediaConstants.AUDIO_TYPES.length; i++) {
            if (extension.equals(MediaConstants.AUDIO_TYPES[i])) {
                return -205;
            }
        }
        for (int i = 0; i < MediaConstants.IMAGE_TYPES.length; i++) {
            if (extension.equals(MediaConstants.IMAGE_TYPES[i])) {
                return -204;
            }
        }
        return -1;
    }

    /** A shortened name without the spaces around it. */
    public static String trimName(String name) {
        return name.trim();
    }

    /** A sticker's id, pack and type as text, in the sticker key form "id_pack_type". */
    public static String encodeMedia(int id, short pack, byte type) {
        return ByteCodec.buildKey(id, pack, type);
    }

    /** Reads encodeMedia's text back as {pack, id, type}; null when it is not three numbers. */
    public static int[] parseMediaInfo(String text) {
        try {
            String[] parts = ByteCodec.split(text, "_");
            if (parts.length != 3) {
                return null;
            }
            return new int[] { Integer.parseInt(parts[1]), Integer.parseInt(parts[0]), Integer.parseInt(parts[2]) };
        } catch (Exception e) {
            return null;
        }
    }

    /** The last segment of a path; without withExtension also without its extension. */
    public static String toFileName(String path, boolean withExtension) {
        if (withExtension) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
        return ByteCodec.stripExtension(path, true);
    }

    /** A server link (http://), which is fetched with the session key appended. */
    public static boolean needsSession(String url) {
        return url != null && url.toLowerCase().startsWith("http://");
    }

    /** A link the player can open: http:// or file://. */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("file://"));
    }
}
