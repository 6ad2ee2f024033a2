package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The layout, painting and key rules the screens rest on: a form places its border layout in the
 * content pane between title and soft-key bar and paints each child at its place; arrow keys move
 * the focus and fire clicks the focused button; the soft keys fire their commands; the back key
 * closes only a closeable form; the focus loops inside a looping container.
 */
public class ToolkitFormTest {
    private static final int W = 240;
    private static final int H = 320;

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
    }

    private static Item block(int color, int height) {
        Item item = new Item("");
        item.getStyle().setBackground(color);
        item.getStyle().setBgTransparency(255);
        item.getStyle().setPadding(0);
        item.setPreferredHeight(height);
        return item;
    }

    @Test
    public void borderLayoutIsLaidOutAndPaintedInPlace() {
        EditorHost form = new EditorHost("Title");
        form.setLayout(new BorderLayout());
        Item north = block(0xFF0000, 30);
        Item south = block(0x0000FF, 20);
        Item center = block(0x00FF00, 10);
        form.add("North", north);
        form.add("South", south);
        form.add("Center", center);
        Vector commands = new Vector();
        commands.addElement(new MenuEntry("Back", 1));
        commands.addElement(new MenuEntry("Select", 2));
        form.getMenu().setCommands(commands);
        form.fitScreen(W, H);

        CropBase pane = form.getContentPane();
        int bar = form.getMenu().getHeight();
        assertEquals(0, form.getTitleItem().getY());
        assertEquals(form.getTitleItem().getHeight(), pane.getY());
        assertEquals(H - bar, form.getMenu().getY());
        assertEquals(H - bar, pane.getY() + pane.getHeight());
        assertEquals(30, north.getHeight());
        assertEquals(W, north.getWidth());
        assertEquals(pane.getHeight() - 30 - 20, center.getHeight());
        assertEquals(pane.getHeight() - 20, south.getY());

        Image2 screen = Image2.create(W, H, 0xFFFFFF);
        form.paintInternal(screen.getGraphics());
        int[] pixels = screen.getPixels();
        int top = pane.getY();
        assertEquals(0xFF0000, pixels[(top + 15) * W + W / 2] & 0xFFFFFF);
        assertEquals(0x00FF00, pixels[(top + 30 + center.getHeight() / 2) * W + W / 2] & 0xFFFFFF);
        assertEquals(0x0000FF, pixels[(top + pane.getHeight() - 10) * W + W / 2] & 0xFFFFFF);
    }

    @Test
    public void keysMoveFocusAndFireTheFocusedButton() throws Exception {
        final EditorHost form = new EditorHost("Keys");
        final ActionButton first = new ActionButton("First");
        final ActionButton second = new ActionButton("Second");
        final Object[] fired = new Object[2];
        second.setActionListener(new ActionListener2() {
            public void actionPerformed(UiEvent event) {
                fired[0] = event.getData();
            }
        });
        form.add(first);
        form.add(new Item("not focusable"));
        form.add(second);
        Vector commands = new Vector();
        commands.addElement(new MenuEntry("Back", 7));
        commands.addElement(new MenuEntry("", 8));
        form.getMenu().setCommands(commands);
        form.setActionListener(new ActionListener2() {
            public void actionPerformed(UiEvent event) {
                fired[1] = event.getItem();
            }
        });
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.show();
            }
        });
        assertSame(first, form.getFocused());

        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.keyPressed(-2);
                form.keyReleased(-2);
            }
        });
        assertSame(second, form.getFocused());
        assertTrue(second.isFocused());

        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.keyPressed(AppContext.FIRE_KEY);
                form.keyReleased(AppContext.FIRE_KEY);
            }
        });
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
            }
        });
        assertSame(second, fired[0]);

        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.keyPressed(AppContext.SOFT_RIGHT);
                form.keyReleased(AppContext.SOFT_RIGHT);
            }
        });
        assertEquals(7, ((MenuEntry) fired[1]).getId());
    }

    @Test
    public void onlyACloseableFormGoesBackOnTheBackKey() throws Exception {
        final EditorHost first = new EditorHost("First");
        final EditorHost closeable = new EditorHost("Closeable");
        final EditorHost fixed = new EditorHost("Fixed");
        closeable.setCloseable(true);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                first.show();
                fixed.show();
                fixed.keyPressed(KeyUtil.CLEAR_KEY);
                fixed.keyReleased(KeyUtil.CLEAR_KEY);
            }
        });
        assertSame(fixed, AppContext.getCurrentEditor());
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                closeable.show();
                closeable.keyReleased(AppContext.SOFT_RIGHT);
            }
        });
        assertSame(fixed, AppContext.getCurrentEditor());
    }

    @Test
    public void focusLoopsInsideALoopingContainer() throws Exception {
        final EditorHost form = new EditorHost("Loop");
        final ActionButton outside = new ActionButton("Outside");
        final ActionButton top = new ActionButton("Top");
        final ActionButton bottom = new ActionButton("Bottom");
        CropBase panel = new CropBase();
        panel.setLoop(true);
        panel.add(top);
        panel.add(bottom);
        form.add(outside);
        form.add(panel);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.show();
                form.setFocused(bottom);
                form.keyPressed(-2);
            }
        });
        assertSame(top, form.getFocused());
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                form.keyPressed(-1);
            }
        });
        assertSame(bottom, form.getFocused());
    }

    @Test
    public void textWrapsAtTheWidth() {
        TextHandle font = ThemeManager.getInstance().getFont();
        String text = "one two three four five six seven eight nine ten";
        int width = font.width("one two three") + 2;
        String[] lines = Channel.wrap(text, width, -1, font, true);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.width(lines[i]) <= width);
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertTrue(lines.length > 1);
        assertEquals(text, joined.toString());

        String[] cut = Channel.wrap(text, width, 2, font, true);
        assertEquals(2, cut.length);
        assertTrue(cut[1].endsWith("..."));
        assertTrue(font.width(cut[1]) <= width);

        Channel block = new Channel(text, width, 2, true);
        assertEquals(2, block.getLines().size());
        assertTrue(block.isTruncated());
        assertEquals(2 * font.getHeight(), block.getHeight());
    }
}
