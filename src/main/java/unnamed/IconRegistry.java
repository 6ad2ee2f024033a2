package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Static registry of fonts, loading frames and icons keyed by string ids. icons holds those
 * registered in init; iconCache holds those loaded on demand by loadIcon.
 */
public final class IconRegistry {
  private static Hashtable icons;
  private static Hashtable iconCache;
  private static String[] preloadKeys;
  public static Image2[] loadingFrames;
  public static TextMetrics boldSmallFont;
  public static TextMetrics smallFont;
  public static TextMetrics underlinedSmallFont;
  public static TextMetrics mediumFont;
  public static int smallFontSize;
  public static int mediumFontSize;

  /**
   * Always returns the first frame whatever frame is asked for, or null when init has not loaded
   * the frames.
   */
  public static Image2 getLoadingFrame(int frame) {
    Image2 img = null;
    
    if (loadingFrames != null) {
      img = loadingFrames[0];
    }
    return img;
  }

  public static void init() {
    try {
      // If any frame fails to load, the IOException is swallowed and later slots stay null.
      loadingFrames = new Image2[3];
      loadingFrames[0] = Image2.load("/loading/loading_a1.png");
      loadingFrames[1] = Image2.load("/loading/loading_a2.png");
      loadingFrames[2] = Image2.load("/loading/loading_a3.png");
    } catch (IOException e) {
    }

    // Emoticons are loaded before icons are registered, so an emoticon falling back to icon "6" at
    // this point can fall further back to icon "11" through loadIcon.
    Emoticons.loadEmoticons();
    StringTable.loadStringData();

    boldSmallFont = TextMetrics.create(64, 1, 8);
    smallFont = TextMetrics.create(64, 0, 8);
    smallFontSize = smallFont.getSize();
    mediumFont = TextMetrics.create(64, 0, 0);
    mediumFontSize = mediumFont.getSize();
    underlinedSmallFont = TextMetrics.create(64, 4, 8);

    // Register static icons
    registerIcon("8", "/icon_noavartar_35x35.png", 35, 35);
    registerIcon("11", "/ic_noicon.png", 42, 42);
    registerIcon("48", "/check-off.png", 25, 25);
    registerIcon("49", "/check-on.png", 25, 25);
    registerIcon("30", "/sending.png", 14, 14);
    registerIcon("6", "/failed.png", 13, 13);
    registerIcon("140", "/sent.png", 14, 14);
    registerIcon("141", "/reviced.png", 13, 13);

    // Media mask icons, kept at their original size
    registerIcon("163", "/mask/im_default_album.png", -1, -1);
    registerIcon("162", "/mask/im_default_foto.png", -1, -1);
    registerIcon("164", "/mask/im_default_mp3.png", -1, -1);
    registerIcon("165", "/mask/im_default_video.png", -1, -1);
    registerIcon("159", "/mask/im_msg_album.png", -1, -1);
    registerIcon("160", "/mask/im_msg_mp3.png", -1, -1);
    registerIcon("161", "/mask/im_msg_video.png", -1, -1);
    registerIcon("166", "/mask/im_default_link.png", -1, -1);
    registerIcon("167", "/mask/im_msg_link.png", -1, -1);

    // Load initial icons into cache
    for (int i = 0; i < preloadKeys.length; i++) {
      String key = preloadKeys[i];
      loadIcon(key);
    }
  }

  /**
   * Loads an icon, resizes it unless both sizes are -1, and registers it.
   * Missing icons are skipped.
   */
  private static void registerIcon(String key, String resourcePath, int width, int height) {
    try {
      Image2 img = Image2.load(resourcePath);
      if (img != null) {
        // Resizes when either size is not -1, so one -1 still triggers a resize with that value.
        if (width != -1 || height != -1) {
          img = img.resize(width, height);
        }
        icons.put(key, img);
      }
    } catch (IOException e) {
      // Ignore missing icons
    }
  }

  public static boolean openUrl(String url) {
    try {
      // Asks the MIDlet platform to open the URL; false when the platform reports it cannot handle
      // it.
      return AppSessionStore.midlet.platformRequest(url);
    } catch (ConnectionNotFoundException e) {
      return false;
    }
  }

  /**
   * Registered icons win; any other key is loaded and cached by loadIcon.
   */
  public static Image2 getIcon(String key) {
    Image2 img = (Image2) icons.get(key);
    if (img != null) {
      return img;
    }
    return loadIcon(key);
  }

  /**
   * Loads by fixed key-to-resource mapping and caches the result. Unknown keys and load failures
   * (including OutOfMemoryError) give icon "11", which requires "11" to be registered in icons or
   * this recurses without end.
   */
  public static Image2 loadIcon(String key) {
    Image2 img = (Image2) iconCache.get(key);
    if (img == null) {
      try {
        String k = key;
        
        if (k.equals("50")) {
          img = Image2.load("/ic_thietlap_baorung.png");
        } else if (k.equals("52")) {
          img = Image2.load("/ic_thietlap_amtinnhan.png");
        } else if (k.equals("53")) {
          img = Image2.load("/ic_thietlap_xoatinnhan.png");
        } else if (k.equals("32")) {
          img = Image2.load("/ic_more_ignorelist.png").resize(25, 25);
        } else if (k.equals("43")) {
          img = Image2.load("/ic_more_checkupdate.png").resize(25, 25);
        } else if (k.equals("40")) {
          img = Image2.load("/ic_more_about.png").resize(25, 25);
        } else if (k.equals("42")) {
          img = Image2.load("/ic_more_thoat.png").resize(25, 25);
        } else if (k.equals("14")) {
          img = Image2.load("/Thu-Am.png").resize(45, 45);
        } else if (k.equals("61")) {
          img = Image2.load("/ic_thietlap_onoffavartar.png");
        } else if (k.equals("63")) {
          img = Image2.load("/startup.png");
        } else if (k.equals("87")) {
          img = Image2.load("/ic_more_doisodt.png");
        } else if (k.equals("139")) {
          img = Image2.load("/ic_more_caidatriengtu.png").resize(25, 25);
        } else if (k.equals("93")) {
          img = Image2.load("/logo-zalo.png");
        } else if (k.equals("113")) {
          img = Image2.load("/ic_chat_tinnhanthoai.png");
        } else if (k.equals("114")) {
          img = Image2.load("/icon_noavartar_65x65.png");
        } else if (k.equals("128")) {
          img = Image2.load("/chat/icon_chat_dowhinh-04.png");
        } else if (k.equals("116")) {
          img = Image2.load("/menubar/ic_head_danhba_o.png");
        } else if (k.equals("117")) {
          img = Image2.load("/menubar/ic_head_tinnhan_o.png");
        } else if (k.equals("118")) {
          img = Image2.load("/menubar/ic_head_ketnoi_o.png");
        } else if (k.equals("119")) {
          img = Image2.load("/menubar/ic_head_thietlap_o.png");
        } else if (k.equals("120")) {
          img = Image2.load("/connect/ic_ketnoi_addfriend.png");
        } else if (k.equals("121")) {
          img = Image2.load("/connect/ic_ketnoi_sms.png");
        } else if (k.equals("122")) {
          img = Image2.load("/connect/ic_ketnoi_location.png");
        } else if (k.equals("132")) {
          img = Image2.load("/connect/ic_hinhanhhot.png");
        } else if (k.equals("143")) {
          img = Image2.load("/connect/ic_avatar_chatroom.png");
        } else if (k.equals("144")) {
          img = Image2.load("/connect/avatar_grpchat.png");
        } else if (k.equals("133")) {
          img = Image2.load("/ic_muiten.png");
        } else if (k.equals("134")) {
          img = Image2.load("/like_icon.png");
        } else if (k.equals("135")) {
          img = Image2.load("/comment_icon.png");
        } else if (k.equals("26_OVER")) {
          img = Image2.load("/Audio_o.png");
        } else if (k.equals("136")) {
          img = Image2.load("/chat_tinnhanmoi.png");
        } else if (k.equals("138")) {
          img = Image2.load("/menubar/ic_head_canhan.png");
        } else if (k.equals("26")) {
          img = Image2.load("/Audio.png");
        } else if (k.equals("83")) {
          img = Image2.load("/ic_chat_text.png");
        } else if (k.equals("47")) {
          img = Image2.load("/ic_new.png");
        } else if (k.equals("97")) {
          img = Image2.load("/chat/ic_chat_doddle_pink.png");
        } else if (k.equals("99")) {
          img = Image2.load("/chat/ic_chat_cove_100x100.png");
        } else if (k.equals("46")) {
          img = Image2.load("/notification.png");
        } else if (k.equals("142")) {
          img = Image2.load("/ic_more_notify.png");
        } else if (k.equals("145")) {
          img = Image2.load("/icon_hot.png");
        } else if (k.equals("110")) {
          img = Image2.load("/chat/ic_chat_notlisten.png");
        } else if (k.equals("111")) {
          img = Image2.load("/chat/icon_chat_dowhinh_50x50.png");
        } else if (k.equals("146")) {
          img = Image2.load("/ic_file.png");
        } else if (k.equals("147")) {
          img = Image2.load("/ic_folder.png");
        } else if (k.equals("100")) {
          img = Image2.load("/chat/ic_playon.png");
        } else if (k.equals("101")) {
          img = Image2.load("/chat/ic_stop.png");
        } else if (k.equals("18")) {
          img = Image2.load("/Has_Account.png");
        } else if (k.equals("148")) {
          img = Image2.load("/icon_hot.png");
        } else if (k.equals("149")) {
          img = Image2.load("/icon_new.png");
        } else if (k.equals("151")) {
          img = Image2.load("/avatar_sticker.png");
        } else if (k.equals("152")) {
          img = Image2.load("/ic_nam.png");
        } else if (k.equals("153")) {
          img = Image2.load("/ic_nu.png");
        } else if (k.equals("154")) {
          img = Image2.load("/ic_vitri.png");
        } else if (k.equals("155")) {
          img = Image2.load("/ic_ketnoi_famous.png");
        } else if (k.equals("156")) {
          img = Image2.load("/ic_ketnoi_famous_added.png");
        } else if (k.equals("157")) {
          img = Image2.load("/avatar_chuctet.png");
        } else if (k.equals("158")) {
          img = Image2.load("/ic_chat_tinnhanthoai.png");
        } else if (k.equals("168")) {
          img = Image2.load("/chat/ic_chat_speaker.png");
        } else if (k.equals("169")) {
          img = Image2.load("/txt_capnhat.png");
        } else if (k.equals("170")) {
          img = Image2.load("/ic_vipstar2_empty.png");
        } else if (k.equals("1690")) {
          img = Image2.load("/icon_feed_voice.png");
        } else if (k.equals("1700")) {
          img = Image2.load("/item_bkgr.png");
        } else if (k.equals("1720")) {
          img = Image2.load("/ic_creategrp.png");
        } else if (k.equals("1730")) {
          img = Image2.load("/ic_truongnhom.png");
        } else if (k.equals("1740")) {
          img = Image2.load("/ic_postfeed.png");
        } else if (k.equals("1750")) {
          img = Image2.load("/ic_more_manager.png");
        } else if (k.equals("1710")) {
          img = Image2.load("/menubar/ic_ketnoi_nhatky.png");
        } else {
          // Unknown keys fall back to the default icon
          img = getIcon("11");
        }

        if (img != null) {
          iconCache.put(key, img);
        }
      } catch (Exception e) {
        img = getIcon("11");
      } catch (OutOfMemoryError e) {
        img = getIcon("11");
      }
    }
    return img;
  }

  static {
    icons = new Hashtable();
    iconCache = new Hashtable();

    // Keys loaded eagerly by init; each must have a branch in loadIcon or it caches the fallback.
    preloadKeys = new String[] {
        "50", "52", "53", "32", "43", "40", "42", "14",
        "61", "63", "87", "139", "93", "113", "114", "128",
        "116", "117", "118", "119", "120", "121", "122", "132",
        "143", "144", "133", "134", "135", "26_OVER", "136", "138",
        "26", "83", "47", "97", "99", "46", "142", "145",
        "110", "111", "146", "147", "100", "101", "18", "148",
        "149", "151", "152", "153", "154", "155", "156", "157",
        "158", "168", "169", "170"
    };
  }
}
