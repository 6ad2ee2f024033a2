/*
 * Keeps six string values in static fields, each with a static getter and a setter that ignores
 * null. Constructing any instance resets all six to empty strings. Before some Settings object is
 * created, the getters return null.
 */
package unnamed;

/**
 * Static holder for six string settings.
 */
public class Settings {
    
    private static String primary;
    private static String secondary;
    private static String tertiary;
    private static String quaternary;
    private static String quinary;
    private static String senary;
    
    /**
     * Resets all values to empty strings.
     */
    public Settings() {
        
        // These are static fields, so every new instance wipes values stored earlier through the
        // setters, for all callers.
        primary = "";
        secondary = "";
        tertiary = "";
        quaternary = "";
        quinary = "";
        senary = "";
    }
    
    // Getters and setters; null values are ignored
    
    public static void setPrimary(String url) {
        // A null argument returns early, so after construction a getter never yields null.
        if (url == null) return;
        primary = url;
    }
    
    public static String getPrimary() {
        return primary;
    }
    
    public static void setSecondary(String url) {
        if (url == null) return;
        secondary = url;
    }
    
    public static String getSecondary() {
        return secondary;
    }
    
    public static void setTertiary(String url) {
        if (url == null) return;
        tertiary = url;
    }
    
    public static String getTertiary() {
        return tertiary;
    }
    
    public static void setQuaternary(String url) {
        if (url == null) return;
        quaternary = url;
    }
    
    public static String getQuaternary() {
        return quaternary;
    }
    
    public static void setQuinary(String url) {
        if (url == null) return;
        quinary = url;
    }
    
    public static String getQuinary() {
        return quinary;
    }
    
    public static void setSenary(String url) {
        if (url == null) return;
        senary = url;
    }
    
    public static String getSenary() {
        return senary;
    }
}
