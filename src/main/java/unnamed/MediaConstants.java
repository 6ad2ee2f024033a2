package unnamed;

/**
 * Static arrays that define media types the app can handle,
 * special characters and known device model strings.
 */
public final class MediaConstants {
    
    // Supported file extensions
    public static final String[] MEDIA_TYPES = {
        "mp3", "3gp", "amr", "jpeg", "jpg", "png"
    };
    
    // Audio formats
    public static final String[] AUDIO_TYPES = {
        "mp3", "3gp", "amr"
    };
    
    // Image formats
    public static final String[] IMAGE_TYPES = {
        "jpeg", "jpg", "png"
    };
    
    // Special characters
    public static final char[] SPECIAL_CHARS = {
        '.', '!', '@', '#', '$', '%', '^', '&',
        '*', '(', ')', '_', '+', '`', '-', '=',
        '|', '\\', ':', ';', '"', '\'', ',', '<',
        '>', '~', '?', '/'
    };
    
    /** Known device models - all Nokia phones */
    public static final String[] DEVICE_MODELS = {
        "nokia6233", "nokia8600", "nokia5300", "nokia6300",
        "nokia7373", "nokia3610", "nokia6263", "nokia6267",
        "nokia6555", "nokia7500", "nokia2700c",  
        "nokia2730c", "nokia3120classic", "nokia3208c",
        "nokia3600s", "nokia5130", "nokia5220",
        "nokia5310", "nokia5610", "nokia6208c",
        "nokia6212", "nokia6300i", "nokia6301",
        "nokia6500", "nokia6600f", "nokia6600s",
        "nokia6600i", "nokia7210supernova",
        "nokia7610s", "nokia7900"
    };
}
