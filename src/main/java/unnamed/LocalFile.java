/*
 * Static helpers for a mobile client. They read JSON fields with defaults and turn a feed entry
 * into a ContentItem, build small JSON request strings, and probe the file system through
 * FileConnection for existence, free space and the memory card. They also walk a framed media file
 * to estimate its length, read whole files, keep one record per RecordStore, and read device and
 * app properties. fileSystemDenied is shared state: once a SecurityException sets it, hasFreeSpace
 * stops touching the file system.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStore;

public final class LocalFile {
  public static boolean fileSystemDenied = false;
  private static byte[] fileHeader = new byte[] {};
  private static byte[] frameSizes = new byte[] {};

  /**
   * A null object or a missing key gives "" here, and 0 in the two numeric readers below, so
   * parsers never need to check.
   */
  public static String readString(JsonObject json, String key) {
    return json != null ? (json.has(key) ? json.getString(key) : "") : "";
  }

  public static int readInt(JsonObject json, String key) {
    return json != null ? (json.has(key) ? json.getInt(key) : 0) : 0;
  }

  public static long readLong(JsonObject json, String key) {
    return json != null ? (json.has(key) ? json.getLong(key) : 0L) : 0L;
  }

  // The feed parsers, ported onto the built twins of family N's ContactInfo2 and ItemModel:
  // MenuItem and ContentItem. ByteCodec.parseContentItem hands on to parseFeedItem. Nothing calls
  // parseProfile: ByteCodec.fromJson reads a comment by the keys the add-comment reply shows.
  public static MenuItem parseProfile(JsonObject json) {
    MenuItem profile;
    (profile = new MenuItem()).setId(readLong(json, ""));
    profile.setTimestamp(readLong(json, ""));
    profile.setSize(readLong(json, ""));
    profile.setTitle(readString(json, ""));
    readString(json, "");
    profile.setSubtitle(readString(json, ""));
    profile.setWrappedText(readString(json, ""));
    profile.setUrl(readString(json, ""));
    profile.setDescription(readString(json, ""));
    return profile;
  }

  /**
   * Returns null for null input. fontSize is stored as maxLines. Attachments are read only when
   * the nested content object and array exist, and what they fill depends on kind and category.
   */
  public static ContentItem parseFeedItem(JsonObject json, int fontSize) {
    if (json == null) {
      return null;
    } else {
      ContentItem item;
      (item = new ContentItem()).maxLines = fontSize;
      item.setSize(readLong(json, ""));
      item.setTime(readLong(json, ""));
      item.setKind(readInt(json, ""));
      item.setCategory(readInt(json, ""));
      item.setTitle(readString(json, ""));
      item.setAuthor(readString(json, ""));
      item.setSubtitle(readString(json, "msg"));
      item.setActive(readInt(json, ""));
      JsonArray array;
      JsonObject content;
      if ((content = json.optObject("")) != null) {
        if ((array = content.optArray("")) != null) {
          for (int i = 0; i < array.size(); ++i) {
            JsonObject attachment = array.get(i);
            // Kinds 28 and 3 treat each attachment as a photo; kind 2 and kind 1 with category 8
            // only take a URL. Later attachments overwrite earlier ones for all of these.
            if (item.getKind() != 28 && item.getKind() != 3) {
              if (item.getKind() == 2) {
                item.setUrl(readString(attachment, "href"));
              } else if (item.getKind() == 1
                  && item.getCategory() == 8) {
                item.setThumbUrl(readString(attachment, "src"));
              }
            } else {
              readString(attachment, "type");
              item.setImageUrl(readString(attachment, "src"));
              item.setThumbUrl(readString(attachment, "thumb"));
              long objectId = -1L;
              String text;
              if (
                (text = readString(attachment, "href")).length() > 0
              ) {
                item.setUrl(text);
                if (text.startsWith("")) {
                  // the id is the last path segment of the link
                  String reversed = ((new StringBuffer(text.toString())).reverse()).toString();
                  // In the reversed text, the first "/" is the last one of the link. For example,
                  // ".../p/12345" reverses to "54321/p/...", and "54321" reversed back parses to
                  // 12345; text that isn't numeric leaves objectId at -1.
                  reversed = reversed.substring(0, reversed.indexOf("/"));
                  text = ((new StringBuffer(reversed)).reverse()).toString();
                  try {
                    objectId = Long.parseLong(text);
                  } catch (Exception e) {
                  }
                }
              } else {
                // Without a link, the id comes from the item itself, not from the attachment.
                objectId = readLong(json, "ojid");
              }

              item.setDate(objectId);
              if (item.getCategory() == 12) {
                readLong(json, "ojid");
              }

              PhotoInfo pair;
              (pair = new PhotoInfo()).url = item.getImageUrl();
              pair.thumbUrl = item.getThumbUrl();
              // Each photo attachment adds one PhotoInfo carrying the image and thumbnail URLs
              // just set.
              item.getChildren().addElement(pair);
            }
          }
        }

        String url;
        if (content.has("")) {
          // A blank value falls back to the item's own subtitle.
          if ((url = content.getString("").trim()).length() > 0) {
            item.buildSubtitleLayout(url);
          } else {
            item.buildSubtitleLayout(item.getSubtitle().toString());
          }
        }

        if (content.has("des")) {
          item.buildDescriptionLayout(content.getString("des"));
        }
      }

      item.setLabel(readString(json, ""));
      item.setChecked(readString(json, "").equals("1"));
      item.setFlag(readInt(json, ""));
      if (json.has("")) {
        item.setEnabled(readString(json, "").equals("1"));
      } else {
        // When the key is absent, the item is enabled by default.
        item.setEnabled(true);
      }

      int commentCount = readInt(json, "");
      int likeCount = readInt(json, "");
      item.setLevel(commentCount);
      item.setCount(likeCount);
      // Family N kept here the entries behind the count that ContentItem holds as level (ItemModel's
      // like list, of ParsedItem, which exists nowhere) and the item this one quotes (its parent):
      // ContentItem has a place for neither.

      return item;
    }
  }

  public static String buildTypedJson(String name, String desc,
      int type, Vector members) {
    StringBuffer json = new StringBuffer();
    StringBuffer joined = new StringBuffer();

    // Joins the members with ";" and no trailing separator; for example, ["a","b"] becomes "a;b",
    // and an empty Vector gives "".
    for (int i = 0; i < members.size(); i++) {
      if (i == members.size() - 1) {
        joined.append(members.elementAt(i));
      } else {
        joined.append(new StringBuffer().append(members.elementAt(i)).append(";").toString());
      }
    }

    json.append("{");
    json.append(new StringBuffer().append("\"name\":").append(JsonObject.quote(name)).append(",").toString());
    json.append(new StringBuffer().append("\"desc\":").append(JsonObject.quote(desc)).append(",").toString());
    // The type is sent as a quoted string, so 3 becomes "3".
    json.append(new StringBuffer().append("\"type\":").append(JsonObject.quote(new StringBuffer().append("").append(type).toString())).append(",").toString());
    json.append(new StringBuffer().append("\"members\":").append(JsonObject.quote(joined.toString())).toString());
    json.append("}");
    return json.toString();
  }

  public static String buildIdJson(long id, String name,
      String desc) {
    StringBuffer json;
    (json = new StringBuffer()).append("{");
    json.append(new StringBuffer().append("").append(JsonObject.quote(
      Long.toString(id))).append(",").toString());
    json.append(new StringBuffer().append("\"name\":").append(JsonObject.quote(name)).append(",").toString());
    json.append(new StringBuffer().append("\"desc\":").append(JsonObject.quote(desc)).toString());
    json.append("}");
    return json.toString();
  }

  public static boolean fileExists(String path) {
    FileConnection connection = null;
    boolean exists = true;

    try {
      // Mode 1 is Connector.READ. Any failure, including a security refusal, reports the file as
      // absent, and the finally block closes the connection on every path.
      if (!(connection = (FileConnection)Connector.open(path, 1)).exists()) {
        exists = false;
      }
    } catch (Exception e) {
      return false;
    } finally {
      FileUtil.closeQuietly(connection);
    }

    return exists;
  }

  public static boolean hasFreeSpace() {
    if (fileSystemDenied) {
      return false;
    } else {
      try {
        if (AppData.storageDir != null) {
          if (!AppData.storageDir.equals("")) {
            String root = null;
            // Only these two storage locations map to a root whose space can be measured; any
            // other value returns false.
            if (AppData.storageDir.equals("file:///E:/AppData/")) {
              root = System.getProperty("fileconn.dir.memorycard");
            } else if (
              AppData.storageDir.equals(AppData.photosDir)
            ) {
              root = "file:///C:/";
            }

            FileConnection connection = null;

            boolean enough;
            try {
              if (root == null || root.equals("")) {
                return false;
              }

              if (
                (connection = (FileConnection)Connector.open(root)) == null
              ) {
                return false;
              }

              long total = connection.totalSize();
              long used = connection.usedSize();
              // Free space in KB. For example, 10 MB total with 9.5 MB used leaves 512 KB, which
              // is not enough.
              long freeKb = (total - used) / 1024L;
              // more than one megabyte left
              enough = freeKb > 1024L;
            } catch (Exception e) {
              return false;
            } finally {
              FileUtil.closeQuietly(connection);
            }

            return enough;
          }
        }

        return false;
      } catch (SecurityException e) {
        fileSystemDenied = true;
        return false;
      }
    }
  }

  /**
   * Returns 0 for a missing or empty file and -1 on any exception. Otherwise it counts frames,
   * using a frame type taken from bits 3..6 of each frame's first byte as an index into
   * frameSizes.
   */
  public static long getMediaDuration(String path) {
    FileConnection connection = null;
    InputStream input = null;
    long duration = 0L;
    int headerMatches = 1;

    try {
      if (!(connection = (FileConnection)Connector.open(path, 1)).exists()
      ) {
        return 0L;
      }

      if (connection.fileSize() == 0L) {
        return 0L;
      }

      input = connection.openInputStream();
      long remaining = connection.fileSize();
      byte[] header = new byte[6];
      input.read(header, 0, 6);

      for (int i = 0; i < 6; ++i) {
        if (header[i] != fileHeader[i]) {
          headerMatches = 0;
          break;
        }
      }

      remaining -= 6L;
      int frameType;
      // After a matching 6-byte header, if the rest is a whole multiple of the first frame's size,
      // the count is computed without reading further. For example, 10 frames of size S leave 9S
      // after the first, so the duration is 10.
      if (headerMatches != 0) {
        frameType = (input.read() & 0x7f) >> 3;
        if (frameType > 7) {
          duration = -1L;
        } else {
          duration = 1L;
          if ((remaining -= (long)frameSizes[frameType])
              % (long)frameSizes[frameType] == 0L) {
            // all remaining frames have the same size
            duration = 1L + remaining / (long)frameSizes[frameType];
            remaining = 0L;
          } else {
            input.skip((long)(frameSizes[frameType] - 1));
          }
        }
      }

      while (remaining > 0L) {
        // At end of stream, read() returns -1, which masks to type 15, so a short file ends with
        // -1.
        frameType = (input.read() & 0x7f) >> 3;
        if (frameType > 7) {
          duration = -1L;
          break;
        }

        ++duration;
        input.skip((long)(frameSizes[frameType] - 1));
        remaining -= (long)frameSizes[frameType];
      }

      // frame count to estimated duration
      if (remaining == 0L || headerMatches != 0) {
        // Converts frames at 20000 each plus 500000; for example, 10 frames give 700000. A count
        // that overran the file without a matching header stays a raw count.
        duration = duration * 20000L + 500000L;
      }
    } catch (Exception e) {
      return -1L;
    } finally {
      FileUtil.closeQuietly(input);
      FileUtil.closeQuietly(connection);
    }

    return duration;
  }

  public static byte[] readFileBytes(String path) {
    FileConnection connection = null;
    InputStream input = null;
    ByteArrayOutputStream output = null;

    try {
      if (!(connection = (FileConnection)Connector.open(path, 1)).exists()
      ) {
        // Thrown inside the try, so it leaves through sneakyThrow unchanged.
        throw new FileMissingException();
      } else {
        input = connection.openInputStream();
        output = new ByteArrayOutputStream();
        long remaining = connection.fileSize();

        while (remaining > 0L) {
          byte[] chunk;
          int chunkSize;
          // Reads at most 1024 bytes at a time until fileSize bytes have been counted.
          chunkSize = (int)Math.min(remaining, 1024L);
          chunk = new byte[chunkSize];
          int read = input.read(chunk, 0, chunkSize);
          output.write(chunk, 0, read);
          remaining -= (long)read;
        }

        return output.toByteArray();
      }
    } catch (Exception e) {
      // Rethrows the original exception unwrapped, so callers see its real type even though none
      // is declared.
      throw LocalFile.<RuntimeException>sneakyThrow(e);
    } catch (OutOfMemoryError e) {
      throw e;
    } finally {
      FileUtil.closeQuietly(output);
      FileUtil.closeQuietly(input);
      FileUtil.closeQuietly(connection);
    }
  }

  public static int checkFileExtension(String fileName) {
    // 46 is '.'. Without a dot, lastIndexOf gives -1 and the whole name is compared.
    String extension = fileName.substring(fileName.lastIndexOf(46) + 1);

    int i;
    for (i = 0; i < MediaConstants.AUDIO_TYPES.length; ++i) {
      // Case-insensitive, and audio types are checked before image types, so a name listed in both
      // returns -205.
      if (extension.toLowerCase().equals(
          MediaConstants.AUDIO_TYPES[i].toLowerCase())) {
        return -205;
      }
    }

    for (i = 0; i < MediaConstants.IMAGE_TYPES.length; ++i) {
      if (extension.toLowerCase().equals(
          MediaConstants.IMAGE_TYPES[i].toLowerCase())) {
        return -204;
      }
    }

    return -1;
  }

  private static String stripHashPrefix(String text) {
    String original = text.toString();

    try {
      if (original.length() >= 7 && original.startsWith("#")) {
        try {
          text = text.substring(7, original
            .length());
        } catch (NumberFormatException e) {
        }
      }
    } catch (Exception e) {
    }

    return text;
  }

  public static String normalizeImageUrl(String text) {
    try {
      String url = stripHashPrefix(text)
          .toString().trim();
      String prefix = "http://";
      if (url.length() > prefix.length()
          && url.substring(0, prefix.length()).toLowerCase()
              .equals(prefix)) {
        int index;
        if ((index = url
          .indexOf("?url_thumb=")) != -1) {
          url = url.substring(0, index);
        }

        if ((index = url
          .lastIndexOf(46)) > 0) {
          String extension = url.substring(index);

          for (int i = 0; i < MediaConstants.MEDIA_TYPES.length; ++i) {
            if (extension
                .toLowerCase()
                .indexOf(MediaConstants.MEDIA_TYPES[i]) != -1) {
              return url;
            }
          }

          // A URL whose extension contains none of the media types collapses to the bare prefix.
          return "http://";
        } else {
          return "http://";
        }
      } else {
        // Other text gives "": the first commit asked a URL and domain check (a class named db)
        // here that exists nowhere.
        return "";
      }
    } catch (Exception e) {
      return "";
    }
  }

  public static String extractThumbUrl(String text) {
    String thumbUrl = "";

    try {
      String url;
      // Text shorter than 7 characters makes substring throw, and the catch turns that into "".
      if ((url = stripHashPrefix(text)
        .toString().trim()).substring(0, "http://".length())
          .toLowerCase().equals("http://")) {
        int index;
        if ((index = url
          .indexOf("?url_thumb=")) != -1) {
          index += "?url_thumb=".length();
          thumbUrl = url.substring(index);
        }
      }
    } catch (Exception e) {
      thumbUrl = "";
    }

    return thumbUrl;
  }

  public static void saveRecord(byte[] data, String name) {
    if (data == null) {
      return;
    }

    RecordStore store = null;

    try {
      // Opening with true creates the store if needed. The store holds one record: record 1 is
      // overwritten if it exists, otherwise added. Failures are ignored, and the store is always
      // closed.
      if ((store = RecordStore
        .openRecordStore(name, true)).getNumRecords() > 0) {
        store.setRecord(1, data, 0, data.length);
      } else {
        store.addRecord(data, 0, data.length);
      }
    } catch (Exception e) {
    } finally {
      if (store != null) {
        try {
          store.closeRecordStore();
        } catch (Exception e) {
        }
      }

    }

  }

  public static byte[] loadRecord(String name) {
    RecordStore store = null;

    try {
      // Opening with false does not create the store, so a missing store throws and returns null,
      // as does an empty one.
      if ((store = RecordStore
        .openRecordStore(name, false)).getNumRecords() > 0) {
        byte[] record = store.getRecord(1);
        return record;
      }
    } catch (Exception e) {
      return null;
    } finally {
      if (store != null) {
        try {
          store.closeRecordStore();
        } catch (Exception e) {
        }
      }

    }

    return null;
  }

  public static String hashString(String text) {
    // getBytes uses the platform's default encoding, so the same text can hash differently on
    // devices with different defaults.
    text = ByteCodec.hash(text.getBytes());
    return text;
  }

  public static String digestBytes(byte[] data) {
    String result = ByteCodec.hash(data);
    return result;
  }

  public static String getImei() {
    String imei = System.getProperty("com.nokia.mid.imei");
    return imei == null ? "" : imei;
  }

  public static String getModel() {
    String platform = System.getProperty("microedition.platform");
    return (platform == null ? "" : platform).toLowerCase();
  }

  public static String getAppProperty(String key) {
    try {
      String value;
      // Reads an attribute through AppData.midlet; a missing value or any failure gives "".
      return (value = AppData.midlet.getAppProperty(key)) == null ? "" : value;
    } catch (Exception e) {
      return "";
    }
  }

  public static String getProperty(String key) {
    return getAppProperty(key);
  }

  public static boolean isMemoryCardPresent() {
    boolean fallback = false;
    FileConnection connection = null;

    boolean exists;
    try {
      // Probes the E: root; any failure counts as no card.
      exists = (connection = (FileConnection)Connector.open("file:///E:/")).exists();
    } catch (Exception e) {
      return fallback;
    } finally {
      FileUtil.closeQuietly(connection);
    }

    return exists;
  }

  public static boolean isVendorHost(String url) {
    try {
      // host part after "http://"
      url = url.substring(7, url.indexOf("/", 8));
      return url.indexOf("vendor.example") != -1;
    } catch (Exception e) {
      return false;
    }
  }

  public static void startDownload(String path, long size, boolean unused, boolean flag) {
    (new CacheCleaner(path, true, flag, size)).start();
  }

  public static void launchContent(String url, String prefix) {
    String original = url;
    int index = url.indexOf(":/", prefix.length());
    url = url.substring(prefix.length());
    if (index > prefix.length() && index <= original.length()) {
      String scheme = original.substring(prefix.length(), index);
      url = (new StringBuffer()).append(scheme.toUpperCase()).append(original.substring(index)).toString();
    }

    try {
      // Failures to launch are ignored.
      Launcher.handleContent(url);
    } catch (Exception e) {
    }
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so it never fails and the exception leaves with its own
    // type; the declared return value is never produced.
    throw (T) thrown;
  }
}
