package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The platform's font measurer behind TextHandle (AppContext.textEngine()). A handle is an lcdui
 * Font; a null handle stands for the platform's default font.
 */
public final class TextEngine {

    TextEngine() {
    }

    private static Font fontOf(Object handle) {
        return handle == null ? Font.getDefaultFont() : (Font) handle;
    }

    /**
     * Face, style and size are the lcdui Font constants. A combination the platform rejects falls
     * back to the default font.
     */
    public final Object createHandle(int face, int style, int size) {
        try {
            return Font.getFont(face, style, size);
        } catch (IllegalArgumentException e) {
            return Font.getDefaultFont();
        }
    }

    public final int measure(Object handle, String text) {
        return fontOf(handle).stringWidth(text);
    }

    public final int measure(Object handle, char ch) {
        return fontOf(handle).charWidth(ch);
    }

    /**
     * Width of length characters of chars starting at offset.
     */
    public final int measure(Object handle, char[] chars, int offset, int length) {
        return fontOf(handle).charsWidth(chars, offset, length);
    }

    public final int height(Object handle) {
        return fontOf(handle).getHeight();
    }

    public final int ascent(Object handle) {
        return fontOf(handle).getBaselinePosition();
    }

    public final int descent(Object handle) {
        Font font = fontOf(handle);
        return font.getHeight() - font.getBaselinePosition();
    }

    /**
     * lcdui fonts report no separate leading; their height already includes it.
     */
    public final int leading(Object handle) {
        return 0;
    }

    static Font toFont(TextHandle handle) {
        return handle == null ? Font.getDefaultFont() : fontOf(handle.getHandle());
    }
}
