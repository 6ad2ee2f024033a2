package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * The program's fonts, colours, metrics and images, and its way to the hidden string table.
 * Images are asked for by id ("63" is the start-up picture, "49"/"48" the checked and unchecked
 * box, ...): each id stands for a PNG of the application jar, scaled to a fixed size for some
 * ids; ids without a file give the blank icon "11". Images are loaded once and kept.
 */
public final class Resources {
    /**
     * Image ids: id, resource path, width, height (-1, -1 keeps the file's own size).
     */
    private static final String[] IMAGES = {
        "8", "/icon_noavartar_35x35.png", "35", "35",
        "11", "/ic_noicon.png", "42", "42",
        "48", "/check-off.png", "25", "25",
        "49", "/check-on.png", "25", "25",
        "30", "/sending.png", "14", "14",
        "6", "/failed.png", "13", "13",
        "140", "/sent.png", "14", "14",
        "141", "/reviced.png", "13", "13",
        "163", "/mask/im_default_album.png", "-1", "-1",
        "162", "/mask/im_default_foto.png", "-1", "-1",
        "164", "/mask/im_default_mp3.png", "-1", "-1",
        "165", "/mask/im_default_video.png", "-1", "-1",
        "159", "/mask/im_msg_album.png", "-1", "-1",
        "160", "/mask/im_msg_mp3.png", "-1", "-1",
        "161", "/mask/im_msg_video.png", "-1", "-1",
        "166", "/mask/im_default_link.png", "-1", "-1",
        "167", "/mask/im_msg_link.png", "-1", "-1",
        "50", "/ic_thietlap_baorung.png", "-1", "-1",
        "52", "/ic_thietlap_amtinnhan.png", "-1", "-1",
        "53", "/ic_thietlap_xoatinnhan.png", "-1", "-1",
        "32", "/ic_more_ignorelist.png", "25", "25",
        "43", "/ic_more_checkupdate.png", "25", "25",
        "40", "/ic_more_about.png", "25", "25",
        "42", "/ic_more_thoat.png", "25", "25",
        "14", "/Thu-Am.png", "45", "45",
        "61", "/ic_thietlap_onoffavartar.png", "-1", "-1",
        "63", "/startup.png", "-1", "-1",
        "87", "/ic_more_doisodt.png", "-1", "-1",
        "139", "/ic_more_caidatriengtu.png", "25", "25",
        "93", "/logo-zalo.png", "-1", "-1",
        "113", "/ic_chat_tinnhanthoai.png", "-1", "-1",
        "114", "/icon_noavartar_65x65.png", "-1", "-1",
        "128", "/chat/icon_chat_dowhinh-04.png", "-1", "-1",
        "116", "/menubar/ic_head_danhba_o.png", "-1", "-1",
        "117", "/menubar/ic_head_tinnhan_o.png", "-1", "-1",
        "118", "/menubar/ic_head_ketnoi_o.png", "-1", "-1",
        "119", "/menubar/ic_head_thietlap_o.png", "-1", "-1",
        "120", "/connect/ic_ketnoi_addfriend.png", "-1", "-1",
        "121", "/connect/ic_ketnoi_sms.png", "-1", "-1",
        "122", "/connect/ic_ketnoi_location.png", "-1", "-1",
        "132", "/connect/ic_hinhanhhot.png", "-1", "-1",
        "143", "/connect/ic_avatar_chatroom.png", "-1", "-1",
        "144", "/connect/avatar_grpchat.png", "-1", "-1",
        "133", "/ic_muiten.png", "-1", "-1",
        "134", "/like_icon.png", "-1", "-1",
        "135", "/comment_icon.png", "-1", "-1",
        "26_OVER", "/Audio_o.png", "-1", "-1",
        "136", "/chat_tinnhanmoi.png", "-1", "-1",
        "138", "/menubar/ic_head_canhan.png", "-1", "-1",
        "26", "/Audio.png", "-1", "-1",
        "83", "/ic_chat_text.png", "-1", "-1",
        "47", "/ic_new.png", "-1", "-1",
        "97", "/chat/ic_chat_doddle_pink.png", "-1", "-1",
        "99", "/chat/ic_chat_cove_100x100.png", "-1", "-1",
        "46", "/notification.png", "-1", "-1",
        "142", "/ic_more_notify.png", "-1", "-1",
        "145", "/icon_hot.png", "-1", "-1",
        "110", "/chat/ic_chat_notlisten.png", "-1", "-1",
        "111", "/chat/icon_chat_dowhinh_50x50.png", "-1", "-1",
        "146", "/ic_file.png", "-1", "-1",
        "147", "/ic_folder.png", "-1", "-1",
        "100", "/chat/ic_playon.png", "-1", "-1",
        "101", "/chat/ic_stop.png", "-1", "-1",
        "18", "/Has_Account.png", "-1", "-1",
        "148", "/icon_hot.png", "-1", "-1",
        "149", "/icon_new.png", "-1", "-1",
        "151", "/avatar_sticker.png", "-1", "-1",
        "152", "/ic_nam.png", "-1", "-1",
        "153", "/ic_nu.png", "-1", "-1",
        "154", "/ic_vitri.png", "-1", "-1",
        "155", "/ic_ketnoi_famous.png", "-1", "-1",
        "156", "/ic_ketnoi_famous_added.png", "-1", "-1",
        "157", "/avatar_chuctet.png", "-1", "-1",
        "158", "/ic_chat_tinnhanthoai.png", "-1", "-1",
        "168", "/chat/ic_chat_speaker.png", "-1", "-1",
        "169", "/txt_capnhat.png", "-1", "-1",
        "170", "/ic_vipstar2_empty.png", "-1", "-1",
        "1690", "/icon_feed_voice.png", "-1", "-1",
        "1700", "/item_bkgr.png", "-1", "-1",
        "1720", "/ic_creategrp.png", "-1", "-1",
        "1730", "/ic_truongnhom.png", "-1", "-1",
        "1740", "/ic_postfeed.png", "-1", "-1",
        "1750", "/ic_more_manager.png", "-1", "-1",
        "1710", "/menubar/ic_ketnoi_nhatky.png", "-1", "-1",
    };

    private static final String FALLBACK = "11";
    private static final Hashtable images = new Hashtable();

    public static final TextHandle font;
    public static final TextHandle defaultFont;
    public static final TextHandle smallFont;
    public static final TextHandle fontSmall;
    public static final TextHandle fontPlain;
    public static final TextHandle textFont;
    public static final TextHandle normalFont;
    public static final TextHandle subFont;
    public static final TextHandle subtitleFont;
    public static final TextHandle labelFont;
    public static final TextHandle nameFont;
    public static final TextHandle boldFont;
    public static final TextHandle fontBold;
    public static final TextHandle titleFont;
    public static final TextHandle mainFont;
    public static final TextHandle largeFont;

    /** Text colours. */
    public static final int defaultColor = 0x333333;
    public static final int titleColor = 0x333333;
    public static final int subtitleColor = 0x808080;
    /** Background colour of screens. */
    public static final int color = 0xE4E4E4;
    /** Spacing in pixels. */
    public static final int padding = 5;
    public static final int verticalMargin = 5;
    public static final int lineSpacing = 2;
    public static final int lineHeight;

    /** Background picture of settings rows (image "1700"); set by load. */
    public static Image2 itemBackground;

    static {
        TextHandle smallPlain = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        TextHandle smallBold = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        TextHandle mediumPlain = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        font = mediumPlain;
        mainFont = mediumPlain;
        defaultFont = smallPlain;
        smallFont = smallPlain;
        fontSmall = smallPlain;
        fontPlain = smallPlain;
        textFont = smallPlain;
        normalFont = smallPlain;
        subFont = smallPlain;
        subtitleFont = smallPlain;
        labelFont = smallBold;
        nameFont = smallBold;
        boldFont = smallBold;
        fontBold = smallBold;
        titleFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        lineHeight = defaultFont.getHeight() + lineSpacing;
    }

    private Resources() {
    }

    /**
     * Makes the small font the theme's default font, gives KeyUtil its fonts, and loads the
     * string table and the images every screen needs.
     */
    public static void load() {
        Hashtable defaults = new Hashtable();
        defaults.put("font", defaultFont);
        ThemeManager.getInstance().apply(defaults);
        KeyUtil.font = font;
        KeyUtil.defaultFont = defaultFont;
        StringResources.loadResources();
        loadImage(FALLBACK);
        itemBackground = loadImage("1700");
    }

    /**
     * Text number id of the hidden string table.
     */
    public static String getString(int id) {
        return StringResources.getString(id);
    }

    public static String get(int id) {
        return getString(id);
    }

    /**
     * Has the phone open the address (a web page, an "sms:" or "tel:" address) outside the
     * program; false when the phone cannot.
     */
    public static boolean openUrl(String url) {
        try {
            return AppData.midlet.platformRequest(url);
        } catch (javax.microedition.io.ConnectionNotFoundException e) {
            return false;
        }
    }

    /**
     * The image with this id (see the class comment); null only when even the blank icon cannot
     * be loaded.
     */
    public static Image2 loadImage(String id) {
        Image2 image = (Image2) images.get(id);
        if (image != null) {
            return image;
        }
        int row = -1;
        for (int i = 0; i < IMAGES.length; i += 4) {
            if (IMAGES[i].equals(id)) {
                row = i;
                break;
            }
        }
        if (row >= 0) {
            try {
                image = Image2.fromResource(IMAGES[row + 1]);
                int w = Integer.parseInt(IMAGES[row + 2]);
                int h = Integer.parseInt(IMAGES[row + 3]);
                if (w != -1 || h != -1) {
                    image = image.scale(w, h);
                }
            } catch (IOException e) {
                image = null;
            } catch (OutOfMemoryError e) {
                image = null;
            }
        }
        if (image == null) {
            return FALLBACK.equals(id) ? null : loadImage(FALLBACK);
        }
        images.put(id, image);
        return image;
    }

    public static Image2 getImage(String id) {
        return loadImage(id);
    }

    public static Image2 getIcon(String id) {
        return loadImage(id);
    }

    public static Image2 loadIcon(String id) {
        return loadImage(id);
    }
}
