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

  public static String readString(JsonObject json, String key) {
    return json != null ? (json.has(key) ? json.getString(key) : "") : "";
  }

  public static int readInt(JsonObject json, String key) {
    return json != null ? (json.has(key) ? json.getInt(key) : 0) : 0;
  }

  public static long readLong(JsonObject json, String key) {
    return json != null ? (json.has(key) ? json.getLong(key) : 0L) : 0L;
  }

  public static ContactInfo2 parseProfile(JsonObject json) {
    ContactInfo2 profile;
    (profile = new ContactInfo2()).setId(readLong(json, ""));
    profile.setTime(readLong(json, ""));
    profile.setCount(readLong(json, ""));
    profile.setTitle(readString(json, ""));
    readString(json, "");
    profile.setBody(readString(json, ""));
    profile.setBodyText(readString(json, ""));
    profile.setLink(readString(json, ""));
    profile.setAuthor(readString(json, ""));
    return profile;
  }

  public static ItemModel parseFeedItem(JsonObject json, int fontSize) {
    if (json == null) {
      return null;
    } else {
      ItemModel item;
      (item = new ItemModel()).fontSize = fontSize;
      item.setCreatedTime(readLong(json, ""));
      item.setUpdatedTime(readLong(json, ""));
      item.setKind(readInt(json, ""));
      item.setStatus(readInt(json, ""));
      item.setTitle(readString(json, ""));
      item.setDescription(readString(json, ""));
      item.setAuthor(readString(json, "msg"));
      item.setLiked(readInt(json, ""));
      JsonArray array;
      JsonObject content;
      if ((content = json.optObject("")) != null) {
        if ((array = content.getArray("")) != null) {
          for (int i = 0; i < array.size(); ++i) {
            JsonObject attachment = array.get(i);
            if (item.getKind() != 28 && item.getKind() != 3) {
              if (item.getKind() == 2) {
                item.setSubtitle(readString(attachment, "href"));
              } else if (item.getKind() == 1
                  && item.getStatus() == 8) {
                item.setDate(readString(attachment, "src"));
              }
            } else {
              readString(attachment, "type");
              item.setBody(readString(attachment, "src"));
              item.setCoverUrl(readString(attachment, "thumb"));
              long objectId = -1L;
              String text;
              if (
                (text = readString(attachment, "href")).length() > 0
              ) {
                item.setImageUrl(text);
                if (text.startsWith("")) {
                  // the id is the last path segment of the link
                  String reversed = ((new StringBuffer(text.toString())).reverse()).toString();
                  reversed = reversed.substring(0, reversed.indexOf("/"));
                  text = ((new StringBuffer(reversed)).reverse()).toString();
                  try {
                    objectId = Long.parseLong(text);
                  } catch (Exception e) {
                  }
                }
              } else {
                objectId = readLong(json, "ojid");
              }

              item.setCount(objectId);
              if (item.getStatus() == 12) {
                readLong(json, "ojid");
              }

              StringPair pair;
              (pair = new StringPair()).name = item.getBody();
              pair.value = item.getCoverUrl();
              item.getChildren().addElement(pair);
            }
          }
        }

        String url;
        if (content.has("")) {
          if ((url = content.getString("").trim()).length() > 0) {
            item.setUrl(url);
          } else {
            item.setUrl(item.getAuthor().toString());
          }
        }

        if (content.has("des")) {
          item.setBodyLayer(content.getString("des"));
        }
      }

      item.setExtra(readString(json, ""));
      item.setReplied(readString(json, "").equals("1"));
      item.setFlagValue(readInt(json, ""));
      if (json.has("")) {
        item.setVisible(readString(json, "").equals("1"));
      } else {
        item.setVisible(true);
      }

      int commentCount = readInt(json, "");
      int likeCount = readInt(json, "");
      item.setCommentCount(commentCount);
      item.setLikeCount(likeCount);
      Vector comments;
      if (commentCount > 0 && (array = json.getArray("")) != null) {
        comments = new Vector();

        for (int i = 0; i < array.size(); ++i) {
          comments.addElement(new ParsedItem(array.get(i)));
        }

        item.setChildren(comments);
      }

      if (json.has("")) {
        try {
          item.setParent(parseFeedItem(
            json.getObject(""), fontSize));
        } catch (ApiException e) {
          item.setParent((ItemModel)null);
        }
      }

      return item;
    }
  }

  public static String buildTypedJson(String name, String desc,
      int type, Vector members) {
    StringBuffer json = new StringBuffer();
    StringBuffer joined = new StringBuffer();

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
        if (AppConfig2.storageRoot != null) {
          if (!AppConfig2.storageRoot.equals("")) {
            String root = null;
            if (AppConfig2.storageRoot.equals("file:///E:/AppData/")) {
              root = System.getProperty("fileconn.dir.memorycard");
            } else if (
              AppConfig2.storageRoot.equals(AppConfig2.phoneStorageRoot)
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
        throw new FileMissingException();
      } else {
        input = connection.openInputStream();
        output = new ByteArrayOutputStream();
        long remaining = connection.fileSize();

        while (remaining > 0L) {
          byte[] chunk;
          int chunkSize;
          chunkSize = (int)Math.min(remaining, 1024L);
          chunk = new byte[chunkSize];
          int read = input.read(chunk, 0, chunkSize);
          output.write(chunk, 0, read);
          remaining -= (long)read;
        }

        return output.toByteArray();
      }
    } catch (Exception e) {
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
    String extension = fileName.substring(fileName.lastIndexOf(46) + 1);

    int i;
    for (i = 0; i < SpecialChars.blockedExtensions.length; ++i) {
      if (extension.toLowerCase().equals(
          SpecialChars.blockedExtensions[i].toLowerCase())) {
        return -205;
      }
    }

    for (i = 0; i < SpecialChars.unsupportedExtensions.length; ++i) {
      if (extension.toLowerCase().equals(
          SpecialChars.unsupportedExtensions[i].toLowerCase())) {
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
          .toString().trim().toLowerCase();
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

          for (int i = 0; i < SpecialChars.imageExtensions.length; ++i) {
            if (extension
                .toLowerCase()
                .indexOf(SpecialChars.imageExtensions[i]) != -1) {
              return url;
            }
          }

          return "http://";
        } else {
          return "http://";
        }
      } else {
        return db.isUrl(url)
            || db.isDomain(url) ? "http://" : "";
      }
    } catch (Exception e) {
      return "";
    }
  }

  public static String extractThumbUrl(String text) {
    String thumbUrl = "";

    try {
      String url;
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
    DigestEncoder encoder = new DigestEncoder(text.getBytes());
    text = DigestEncoder.toHexString(encoder.digest());
    return text;
  }

  public static String digestBytes(byte[] data) {
    DigestEncoder encoder = new DigestEncoder(data);
    String result = DigestEncoder.toHexString(encoder.digest());
    return result;
  }

  public static String getImei() {
    String imei = System.getProperty("com.nokia.mid.imei");
    return imei == null ? "" : imei;
  }

  public static String getPlatform() {
    String platform = System.getProperty("microedition.platform");
    return (platform == null ? "" : platform).toLowerCase();
  }

  public static String getAppProperty(String key) {
    try {
      String value;
      return (value = AppConfig2.midlet.getAppProperty(key)) == null ? "" : value;
    } catch (Exception e) {
      return "";
    }
  }

  public static boolean isMemoryCardPresent() {
    boolean fallback = false;
    FileConnection connection = null;

    boolean exists;
    try {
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
      Launcher.handleContent(url);
    } catch (Exception e) {
    }
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
