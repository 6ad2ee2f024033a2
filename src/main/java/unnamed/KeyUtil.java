package unnamed;

/**
 * Settings of the soft-key bar and of key input, shared by all forms: the bar's gradient and text
 * colours, its height, row metrics, the clear key, and whether the next command list set on a
 * form's bar shows the bar (setSoftKeysVisible; the keys work either way).
 */
public final class KeyUtil {
    /** Key code of the clear ("C") key on Series 40 phones. */
    public static final int CLEAR_KEY = -8;

    public static int rowPadding;
    public static int margin = 10;
    public static int softKeyHeight;
    public static int bottomBarHeight;
    public static int frameStartColor = 0x5B6A81;
    public static int frameEndColor = 0x32424F;
    public static int textColor = 0xFFFFFF;
    public static TextHandle font;
    public static TextHandle defaultFont;

    private static Class formClass;
    private static boolean softKeysVisible = true;

    private KeyUtil() {
    }

    /**
     * Takes the render surface class (sb) and installs a new one of it as the display's surface.
     */
    public static void setFormClass(Class surfaceClass) {
        formClass = surfaceClass;
        try {
            AppContext.getInstance().setRenderSurface((RenderSurface) surfaceClass.newInstance());
        } catch (InstantiationException e) {
            throw new IllegalStateException(e.toString());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString());
        }
        softKeyHeight = bottomBarHeight = ThemeManager.getInstance().getFont().getHeight() + 6;
    }

    public static Class getFormClass() {
        return formClass;
    }

    /**
     * Gradient top and bottom colours and the text colour of soft-key bars.
     */
    public static void setColors(int startColor, int endColor, int labelColor) {
        frameStartColor = startColor;
        frameEndColor = endColor;
        textColor = labelColor;
    }

    /**
     * Whether the bar of the next command list set on a form is shown; read once by that list.
     */
    public static void setSoftKeysVisible(boolean visible) {
        softKeysVisible = visible;
    }

    static boolean takeSoftKeysVisible() {
        boolean visible = softKeysVisible;
        softKeysVisible = true;
        return visible;
    }

    /**
     * A dialog (ClosingTask) was closed: the next command list set on a form shows its bar again,
     * whatever the dialog asked for its own.
     */
    public static void onTaskClosed() {
        softKeysVisible = true;
    }

    public static int getPadding() {
        return rowPadding;
    }

    public static boolean isClearKey(int keyCode) {
        return keyCode == CLEAR_KEY;
    }
}
