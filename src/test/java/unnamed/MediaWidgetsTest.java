package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

/**
 * Rules the "Me" screen and the photo grids rest on: the tab strip switches tabs with wrap-around
 * and tells its listener the index; the popup menu reports the chosen option's id, or its closing;
 * the thumbnail grid's flow layout puts 3 (4 when offline) thumbnails in a row, centred, and
 * measures its height by rows.
 */
public class MediaWidgetsTest {

    @Before
    public void setUp() throws Exception {
        HeadlessLcdui.install();
    }

    @Test
    public void tabStripSwitchesWithWrapAroundAndReportsTheIndex() {
        TabBar tabs = new TabBar();
        tabs.addTab(new Integer(104), "Settings");
        tabs.addTab(new Integer(105), "More");
        final int[] told = {-1, 0};
        tabs.setSelectionListener(new PointerListener() {
            public void onPointerMoved(int status, int index) {
                told[0] = index;
                told[1]++;
            }
        });
        tabs.select(new Integer(105));
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(0, told[1]);
        tabs.selectNext();
        assertEquals(0, told[0]);
        assertEquals(new Integer(104), tabs.getValue(told[0]));
        tabs.selectPrevious();
        assertEquals(new Integer(105), tabs.getValue(told[0]));
        assertEquals(2, told[1]);
        tabs.select(new Integer(103));
        assertEquals(1, tabs.getSelectedIndex());
        assertNull(tabs.getValue(2));
    }

    @Test
    public void popupMenuReportsTheChosenOptionIdOrItsClosing() throws Exception {
        final ChatOptionsScreen menu = new ChatOptionsScreen("Photo");
        final ImageEntry gallery = new ImageEntry("Gallery", 1);
        final ImageEntry camera = new ImageEntry("Camera", 2);
        menu.addOption(gallery);
        menu.addOption(camera);
        final Object[] told = new Object[3];
        menu.setListener(new ItemCallback() {
            public void onItemChanged(ChatOptionsScreen source, int index) {
                told[0] = source;
                told[1] = new Integer(index);
            }

            public void onItemSelected(ChatOptionsScreen source) {
                told[2] = source;
            }
        });
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                menu.show();
                menu.keyPressed(-2);
                menu.keyReleased(-2);
                menu.keyPressed(AppContext.FIRE_KEY);
                menu.keyReleased(AppContext.FIRE_KEY);
            }
        });
        HeadlessLcdui.onUiThread(new Runnable() { public void run() { } }); // the choice is posted
        assertSame(menu, told[0]);
        assertEquals(new Integer(2), told[1]);
        assertNull(told[2]);

        menu.removeItem(camera);
        HeadlessLcdui.onUiThread(new Runnable() {
            public void run() {
                menu.keyPressed(AppContext.SOFT_RIGHT);
                menu.keyReleased(AppContext.SOFT_RIGHT);
            }
        });
        assertSame(menu, told[2]);
        assertEquals(true, menu.isReady());
    }

    /**
     * The grid as ThumbnailGrid.setItems sets it up: a thumb of width/columns - 10 with 2-pixel
     * sides, and side margins that centre the columns.
     */
    private static CropBase grid(int columns, int count) {
        int width = 240;
        int thumb = width / columns - 10;
        CropBase grid = new CropBase();
        grid.setLayout(new FlowLayout(1));
        int side = (width - (thumb + 4) * columns) / 2;
        grid.getStyle().setMargin(5, 10, side, side);
        for (int i = 0; i < count; i++) {
            Item cell = new Item("");
            cell.getStyle().setPadding(2, 2, 2, 2);
            cell.setMinSize(new Size(thumb, thumb));
            cell.setPreferredSize(new Size(thumb, thumb));
            grid.add(cell);
        }
        grid.setWidth(width);
        grid.setHeight(320);
        grid.layoutChildren();
        return grid;
    }

    @Test
    public void thumbnailGridFlowsThreeOrFourColumnsCentred() {
        CropBase three = grid(3, 7);
        int x0 = three.get(0).getX();
        assertEquals(x0 + 74, three.get(1).getX());
        assertEquals(x0 + 148, three.get(2).getX());
        assertEquals(x0, three.get(3).getX());
        assertEquals(three.get(0).getY() + 74, three.get(3).getY());
        assertEquals(three.get(3).getY() + 74, three.get(6).getY());
        assertEquals(240 - (three.get(2).getX() + 70), x0);
        assertEquals(5 + 3 * 74 + 10, three.getPreferredHeight());

        CropBase four = grid(4, 5);
        assertEquals(four.get(0).getY(), four.get(3).getY());
        assertEquals(four.get(0).getX() + 3 * 54, four.get(3).getX());
        assertEquals(four.get(0).getY() + 54, four.get(4).getY());
    }
}
