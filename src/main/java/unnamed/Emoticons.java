package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Emoticon table: text to index, first characters for scanning, and 20x20 images cut from one
 * sheet.
 */
public class Emoticons {
  private static Image2 emoticonSheet;
  private static OrderedHashtable emoticonList = new OrderedHashtable();
  public static Hashtable emoticonFirstChars = new Hashtable();
  public static int maxEmoticonLength = 0;
  private static Image2[] emoticonImages;

  public static void loadEmoticons() {
    InputStream in = null;
    try {
      // Load the emoticon image sheet
      emoticonSheet = Image2.load("/Emoticon/emoticon.png");

      // Get resource input stream
      in = Emoticons.class.getResourceAsStream("/Emoticon/smileys.bin");

      // Read encoded emoticon data
      // Reads until end of stream so the whole resource is collected.
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int n;
      while ((n = in.read(buf)) != -1) {
        bout.write(buf, 0, n);
      }
      byte[] encData = bout.toByteArray();

      // Decode and split by line
      byte[] decData = ResourceDecoder.decode(encData);
      String decStr = new String(decData);
      String[] lines = ErrorText.split(decStr, "\n");

      // Each line holds two space-separated fields; the first is the emoticon text
      for (int i = 0; i < lines.length; i++) {
        // The stored index is the line number, so skipped lines leave gaps between index values
        // and positions in emoticonList.
        if (lines[i].length() <= 0) continue;
        String[] parts = ErrorText.split(lines[i], " ");
        if (parts.length == 2) {
          // Store in emoticon list: text -> line index
          emoticonList.put(parts[0], new Integer(i));

          // Index the first character for fast lookup during scanning
          String firstChar = String.valueOf(parts[0].charAt(0));
          if (!emoticonFirstChars.containsKey(firstChar)) {
            emoticonFirstChars.put(firstChar, "");
          }

          // Track maximum emoticon text length for scan window
          maxEmoticonLength = Math.max(maxEmoticonLength, parts[0].length());
        }
      }

      // Build 20x20 cropped images from the sprite sheet (7 per row)
      buildEmoticonImages();
      // The sheet is released after cropping; only the cut images are kept.
      emoticonSheet = null;
    } catch (EOFException e) {
    } catch (Exception e) {
    } catch (OutOfMemoryError e) {
      // Suppress OOM during emoticon loading
    } finally {
      FileUtils.closeInputStream(in);
    }
  }

  public static String getEmoticonText(int index) {
    if (index < 0 || index >= emoticonList.size()) {
      return null;
    }
    return (String) emoticonList.keyAt(index);
  }

  public static int getEmoticonCount() {
    return emoticonList.size();
  }

  public static int indexOfEmoticon(String text) {
    Object found = emoticonList.get(text);
    return found != null ? ((Integer) found).intValue() : -1;
  }

  public static void drawEmoticon(Graphics2 g, int index, int x, int y) {
    if (emoticonImages != null && index >= 0 && index < emoticonImages.length) {
      g.drawImage(emoticonImages[index], x, y);
      return;
    }
    // Fallback: draw a missing icon
    g.drawImage(IconRegistry.getIcon("6"), x, y);
  }

  // Builds 20x20 Image2 for every entry in emoticonList from the sprite sheet
  private static void buildEmoticonImages() {
    emoticonImages = new Image2[emoticonList.size()];
    for (int i = 0; i < emoticonList.size(); i++) {
      Image2 img;
      if (emoticonSheet != null) {
        // Crop from sprite sheet: 7 items per row, 20px per item
        int col = i % 7 * 20;
        int row = i / 7 * 20;
        img = emoticonSheet.crop(col, row, 20, 20);
      } else {
        // No sheet: use the existing entry if any, else the missing icon
        if (emoticonImages != null && i >= 0 && i < emoticonImages.length) {
          img = emoticonImages[i];
        } else {
          img = IconRegistry.getIcon("6");
        }
      }
      emoticonImages[i] = img;
    }
  }
}
