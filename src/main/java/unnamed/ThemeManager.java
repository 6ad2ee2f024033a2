package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * Holds the theme table (key to value, see Style) and the look in use. Components read their
 * styles from it by their id when they are made, so apply the theme before building forms. A few
 * defaults sit under the applied table: containers, content panes and labels have no background
 * of their own, and titles are centred.
 */
public final class ThemeManager {
    private static ThemeManager instance;

    private final Hashtable theme = new Hashtable();
    private final ThemeDisplay display = new ThemeDisplay();
    private TextHandle defaultFont;

    private ThemeManager() {
        setDefaults();
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private void setDefaults() {
        this.theme.put("Container.transparency", "0");
        this.theme.put("ContentPane.transparency", "0");
        this.theme.put("Label.transparency", "0");
        this.theme.put("Title.align", new Integer(4));
        this.theme.put("ContentPane.padding", "0,0,0,0");
        this.theme.put("Container.padding", "0,0,0,0");
    }

    /**
     * Puts the table's entries over the current theme (and the defaults).
     */
    public final void apply(Hashtable table) {
        Enumeration keys = table.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            this.theme.put(key, table.get(key));
        }
    }

    /**
     * A new style for component id in the state prefix ("", "sel#", "press#", "dis#").
     */
    public final Style getStyle(String id, String prefix) {
        return Style.fromTheme(this.theme, id, prefix);
    }

    /**
     * A theme constant such as "checkBoxOppositeSideBool" ("true"/"false" or a Boolean), or
     * null when the theme has none.
     */
    public final Boolean getBoolean(String key) {
        Object value = this.theme.get(key);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        return new Boolean("true".equals(value.toString()));
    }

    /**
     * The theme's default font ("font"), else the small proportional font.
     */
    public final TextHandle getFont() {
        Object font = this.theme.get("font");
        if (font instanceof TextHandle) {
            return (TextHandle) font;
        }
        if (this.defaultFont == null) {
            this.defaultFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        return this.defaultFont;
    }

    public final Renderer getDisplay() {
        return this.display;
    }

    public final Renderer getRenderer() {
        return this.display;
    }
}
