package unnamed;

import java.util.Hashtable;

/**
 * Look of a component in one state: colours, background (colour with opacity, gradient, image or
 * painter), font, alignment, border, and two sets of side widths. Callers name the space around a
 * component (which layouts leave free) "padding", and the space between a component's edge and
 * its content "margin". Sides: 0 top, 1 left, 2 bottom, 3 right.
 *
 * A style is read from the theme table (ThemeManager.apply) by component id and state prefix:
 * for id "Title" and the selected state "sel#", "bgColor" comes from "Title.sel#bgColor", else
 * "sel#bgColor", else the unselected "Title.bgColor", else "bgColor". In the table, "padding" is
 * the content space (this class's margin) and "margin" the outer space (this class's padding).
 */
public class Style {
    /** Background types: plain colour, scaled image, vertical linear gradient. */
    public static final byte BG_COLOR = 0;
    public static final byte BG_IMAGE_SCALED = 1;
    public static final byte BG_GRADIENT = 6;

    private int textColor;
    private int bgColor = 0xFFFFFF;
    private int transparency = 255;
    private TextHandle font;
    private int alignment = 1;
    private final Insets padding = new Insets();
    private final Insets margin = new Insets();
    private Border border;
    private Background background;
    private Image2 bgImage;
    private byte bgType;
    private int gradientStart;
    private int gradientEnd;
    private ViewListener painter;

    public Style() {
    }

    public Style(Style other) {
        this.textColor = other.textColor;
        this.bgColor = other.bgColor;
        this.transparency = other.transparency;
        this.font = other.font;
        this.alignment = other.alignment;
        this.padding.set(other.padding.size(false, 0), other.padding.size(false, 2), other.padding.size(false, 1), other.padding.size(false, 3));
        this.margin.set(other.margin.size(false, 0), other.margin.size(false, 2), other.margin.size(false, 1), other.margin.size(false, 3));
        this.border = other.border;
        this.background = other.background;
        this.bgImage = other.bgImage;
        this.bgType = other.bgType;
        this.gradientStart = other.gradientStart;
        this.gradientEnd = other.gradientEnd;
        this.painter = other.painter;
    }

    /**
     * Reads the style of component id in the state given by prefix ("" unselected, "sel#",
     * "press#", "dis#") from a theme table; keys the table lacks keep this class's defaults.
     */
    static Style fromTheme(Hashtable theme, String id, String prefix) {
        Style s = new Style();
        if (theme == null) {
            return s;
        }
        Object v;
        if ((v = lookup(theme, id, prefix, "fgColor")) != null) {
            s.textColor = parseColor(v);
        }
        if ((v = lookup(theme, id, prefix, "bgColor")) != null) {
            s.bgColor = parseColor(v);
        }
        if ((v = lookup(theme, id, prefix, "transparency")) != null) {
            s.transparency = Integer.parseInt(v.toString().trim());
        }
        if ((v = lookup(theme, id, prefix, "font")) instanceof TextHandle) {
            s.font = (TextHandle) v;
        }
        if ((v = lookup(theme, id, prefix, "padding")) != null) {
            parseSides(s.margin, v.toString());
        }
        if ((v = lookup(theme, id, prefix, "margin")) != null) {
            parseSides(s.padding, v.toString());
        }
        if ((v = lookup(theme, id, prefix, "align")) instanceof Integer) {
            s.alignment = ((Integer) v).intValue();
        }
        if ((v = lookup(theme, id, prefix, "border")) instanceof Border) {
            s.border = (Border) v;
        }
        if ((v = lookup(theme, id, prefix, "bgImage")) instanceof Image2) {
            s.bgImage = (Image2) v;
            s.bgType = BG_IMAGE_SCALED;
        }
        if ((v = lookup(theme, id, prefix, "bgType")) instanceof Byte) {
            s.bgType = ((Byte) v).byteValue();
        }
        if ((v = lookup(theme, id, prefix, "bgGradient")) instanceof Object[]) {
            Object[] gradient = (Object[]) v;
            s.gradientStart = ((Integer) gradient[0]).intValue();
            s.gradientEnd = ((Integer) gradient[1]).intValue();
        }
        return s;
    }

    private static Object lookup(Hashtable theme, String id, String prefix, String key) {
        Object v = theme.get(id + "." + prefix + key);
        if (v == null) {
            v = theme.get(prefix + key);
        }
        if (v == null && prefix.length() > 0) {
            v = theme.get(id + "." + key);
            if (v == null) {
                v = theme.get(key);
            }
        }
        return v;
    }

    /**
     * Hex without '#' ("c81d0" is 0x0C81D0), or an Integer.
     */
    private static int parseColor(Object v) {
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        return Integer.parseInt(v.toString().trim(), 16);
    }

    /**
     * "top,bottom,left,right"; a single number sets all four.
     */
    private static void parseSides(Insets target, String spec) {
        int[] values = new int[4];
        int count = 0;
        int start = 0;
        while (count < 4 && start <= spec.length()) {
            int comma = spec.indexOf(',', start);
            int end = comma < 0 ? spec.length() : comma;
            values[count++] = Integer.parseInt(spec.substring(start, end).trim());
            if (comma < 0) {
                break;
            }
            start = comma + 1;
        }
        if (count == 1) {
            target.set(values[0]);
        } else {
            target.set(values[0], values[1], values[2], values[3]);
        }
    }

    // ---- side widths ----

    public final int getPadding(boolean rightToLeft, int side) {
        return this.padding.size(rightToLeft, side);
    }

    public final int getPadding(int side) {
        return this.padding.size(false, side);
    }

    public final int getMargin(boolean rightToLeft, int side) {
        return this.margin.size(rightToLeft, side);
    }

    public final int getMargin(int side) {
        return this.margin.size(false, side);
    }

    /**
     * Space around the component: top, bottom, left, right.
     */
    public final void setPadding(int top, int bottom, int left, int right) {
        this.padding.set(top, bottom, left, right);
    }

    public final void setInsets(int top, int bottom, int left, int right) {
        setPadding(top, bottom, left, right);
    }

    public final void setPadding(int all) {
        this.padding.set(all);
    }

    /**
     * Space between the component's edge and its content: top, bottom, left, right.
     */
    public final void setMargin(int top, int bottom, int left, int right) {
        this.margin.set(top, bottom, left, right);
    }

    public final void setMargin(int all) {
        this.margin.set(all);
    }

    final Insets getPaddingInsets() {
        return this.padding;
    }

    final Insets getMarginInsets() {
        return this.margin;
    }

    // ---- colours and font ----

    public final int getTextColor() {
        return this.textColor;
    }

    public final void setTextColor(int rgb) {
        this.textColor = rgb;
    }

    public final void setForeground(int rgb) {
        setTextColor(rgb);
    }

    public final void setForegroundColor(int rgb) {
        setTextColor(rgb);
    }

    public final void setFgColor(int rgb) {
        setTextColor(rgb);
    }

    public final int getBackgroundColor() {
        return this.bgColor;
    }

    /**
     * Sets the background colour and makes the background a plain colour.
     */
    public final void setBackground(int rgb) {
        this.bgColor = rgb;
        this.bgType = BG_COLOR;
        this.bgImage = null;
    }

    public final void setBackgroundColor(int rgb) {
        setBackground(rgb);
    }

    public final void setColor(int rgb) {
        setBackground(rgb);
    }

    public final void setBgColor(int rgb) {
        setBackground(rgb);
    }

    /**
     * Opacity of the background, 0 (none drawn) to 255.
     */
    public final void setBgTransparency(int alpha) {
        this.transparency = alpha & 0xFF;
    }

    public final void setAlpha(int alpha) {
        setBgTransparency(alpha);
    }

    public final void setOpacity(int alpha) {
        setBgTransparency(alpha);
    }

    public final void setTransparency(int alpha) {
        setBgTransparency(alpha);
    }

    public final int getBgTransparency() {
        return this.transparency;
    }

    public final TextHandle getFont() {
        return this.font != null ? this.font : ThemeManager.getInstance().getFont();
    }

    public final void setFont(TextHandle font) {
        this.font = font;
    }

    // ---- alignment ----

    /**
     * 1 left, 3 right, 4 centre.
     */
    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** The alignment (1 left, 3 right, as the message cells set it). */
    public final int getState() {
        return getAlignment();
    }

    public final void setRow(int alignment) {
        setAlignment(alignment);
    }

    /** The padding of one side (0 top, 1 left, 2 bottom, 3 right). */
    public final int measure(int side) {
        return getPadding(side);
    }

    public final void setLayout(ViewListener painter) {
        setView(painter);
    }

    public final void setAlign(int alignment) {
        setAlignment(alignment);
    }

    public final void setAnchor(int alignment) {
        setAlignment(alignment);
    }

    // ---- background and border ----

    public final Border getBorder() {
        return this.border;
    }

    /**
     * A one-pixel border of this colour.
     */
    public final void setBorderColor(int rgb) {
        setBorder(new Border(rgb, 1));
    }

    public final void setBorder(Border border) {
        this.border = border;
    }

    /**
     * 0 removes the border; a width above 0 draws a line of that width in the text colour.
     */
    public final void setBorder(int width) {
        this.border = width <= 0 ? null : new Border(this.textColor, width);
    }

    public final void setBackground(Background background) {
        this.background = background;
    }

    /**
     * An image scaled over the whole background; null returns to the plain colour.
     */
    public final void setBackground(Image2 image) {
        this.bgImage = image;
        this.bgType = image != null ? BG_IMAGE_SCALED : BG_COLOR;
    }

    public final void setBackgroundType(byte type) {
        this.bgType = type;
    }

    public final void setGradientStart(int rgb) {
        this.gradientStart = rgb;
    }

    public final void setGradientEnd(int rgb) {
        this.gradientEnd = rgb;
    }

    /**
     * A painter that replaces the whole background drawing.
     */
    public final void setView(ViewListener painter) {
        this.painter = painter;
    }

    /**
     * Paints the background of x, y, width by height: the painter if one is set; otherwise the
     * Background painter, the image, the gradient or the colour at its opacity, in the border's
     * shape when the border is rounded.
     */
    public final void paintBackground(Graphics2 g, int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (this.painter != null) {
            this.painter.onView(g, new Region(x, y, width, height));
            return;
        }
        if (this.background != null) {
            this.background.paint(g, x, y, width, height);
            return;
        }
        if (this.bgType == BG_IMAGE_SCALED && this.bgImage != null) {
            g.drawImage(this.bgImage, x, y, width, height);
            return;
        }
        if (this.transparency == 0) {
            return;
        }
        if (this.bgType == BG_GRADIENT) {
            g.fillLinearGradient(this.gradientStart, this.gradientEnd, x, y, width, height, false);
            return;
        }
        if (this.border != null && this.border.isRounded()) {
            this.border.fill(g, x, y, width, height, this.bgColor);
        } else if (this.transparency == 255) {
            g.setColor(this.bgColor);
            g.fillRect(x, y, width, height);
        } else {
            g.setColor(this.bgColor);
            g.fillRect(x, y, width, height, (byte) this.transparency);
        }
    }

    public final void paintBorder(Graphics2 g, int x, int y, int width, int height) {
        if (this.border != null) {
            this.border.paint(g, x, y, width, height);
        }
    }
}
