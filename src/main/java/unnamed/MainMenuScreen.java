/*
 * Screen with an option list on top and a content panel below. The first option, key 162, shows an
 * emoji grid. The options after it are the sticker categories, or a single option with key 163
 * when there are none. Choosing an option clears the panel. Key 162 rebuilds the emoji grid, and
 * key 163 shows either a placeholder with a button or an icon grid of entries. Any other key
 * fetches that category's list through ListService, with ListResultHandler as the callback. Static
 * accessors let helper classes reach the handler, state and entries and trigger rebuildContent.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MainMenuScreen extends BaseMenuScreen implements MenuEventListener
{
    private ScreenHandler handler;
    private int state;
    private CommandItem titleLabel;
    private CommandItem leftCommand;
    private Widget menu;
    private OptionList list;
    private int selectedAction;
    private final String headerText;
    private final String emptyText;
    private Vector items;
    /**
     * When null, rebuildContent shows a placeholder instead of the icon grid.
     */
    String[] entries;
    private FeedListener listener;

    protected final void onEvent(NavigationEntry ns)
    {
    }

    public MainMenuScreen(Vector stickerCategories)
    {
        super();
        // The state value -2 is also passed to the left command.
        this.state = -2;
        this.titleLabel = new CommandItem("");
        this.leftCommand = new CommandItem(StringResources.getString(50), state);
        this.headerText = StringResources.getString(594);
        this.emptyText = StringResources.getString(492);
        this.entries = null;
        this.listener = new SelectionChangeHandler(this);

        this.items = stickerCategories;

        setLayout(new ContentPanel());
        setScrollable(true);
        getStyle().setBackground(Background.create(1, 11711154));
        getHeader().getStyle().setBorderWidth(255);
        getHeader().getStyle().setPadding(0, 0, 0, 0);
        getHeader().getStyle().setMargin(0, 0, 0, 0);
        setCommandsEnabled(false);

        list = new OptionList();
        list.setCircular(false);
        list.setAllowEmpty(false);
        list.setListener((MenuEventListener) this);

        menu = new Widget();
        menu.setVisible(true);
        menu.setEnabled(false);
        menu.setFocusable(true);

        // Option keys are boxed Integers so that onItemSelected can map a selection back to an
        // action.
        menu.setSelectedIndex(Engine.getInstance().getRoot());

        Object headerKey = boxInt(162);
        list.addOption(headerKey, headerText);

        // With no categories, a single option keyed 163 stands in for them.
        if (stickerCategories != null && !stickerCategories.isEmpty())
        {
            for (int i = 0; i < stickerCategories.size(); i++)
            {
                StickerCategory orig = (StickerCategory) stickerCategories.elementAt(i);
                Object categoryKey = boxInt(orig.getId());
                list.addOption(categoryKey, orig.getName());
            }
        }
        else
        {
            Object emptyKey = boxInt(163);
            list.addOption(emptyKey, emptyText);
        }

        // The emoji grid is the first panel shown, matching the header option, before the list and
        // panel are added.
        buildMainList();

        add((Object) "North", list);
        add((Object) "Center", menu);

        Vector commands = new Vector();
        commands.addElement(leftCommand);
        commands.addElement(titleLabel);

        addListener(listener);
        // Registers the left command and title label as the navigation entries for this screen.
        NavigationHistory.getInstance().setEntries(commands);
    }

    private static Object boxInt(int value)
    {
        return new Integer(value);
    }

    /**
     * After release, the panel is null, so the grid and content builders must not run again.
     */
    public final void release()
    {
        super.release();

        if (menu != null)
        {
            menu.clear();
        }

        handler = null;
        menu = null;
        System.gc();
    }

    public final void onRefresh()
    {
        RepaintTask task = new RepaintTask(this);
        Engine.getInstance().post(task);
    }

    public final void setHandler(ScreenHandler handler)
    {
        this.handler = handler;
    }

    public final Navigable getNavigator()
    {
        return NavigationHistory.getInstance();
    }

    private void buildMainList()
    {
        menu.setLayout(new ContentPanel());

        // AppConfig2.gridWidth must be at least 44. Otherwise colsPerRow is 0, and the row
        // division below throws ArithmeticException.
        int totalItems = Display.getCount();
        int spacing = 44;
        int colsPerRow = AppConfig2.gridWidth / spacing;

        // Example: 23 items and 5 columns give (23 + 4) / 5 = 5 rows, so the grid is 5 * 44
        // = 220 pixels high.
        int rows = (totalItems + colsPerRow - 1) / colsPerRow;

        final Hashtable map = new Hashtable();
        int finalCols = colsPerRow;
        int finalTotal = totalItems;
        int gridHeight = rows * spacing;

        // The grid width is whole columns only; for example, 5 columns give 5 * 44 = 220 pixels.
        EmojiGridMenu grid = new EmojiGridMenu(this, spacing * colsPerRow, map, finalTotal, finalCols);
        // Preferred and maximum sizes match, so the grid keeps exactly the computed height.
        grid.setPreferredSize(new Dimensions(getContentWidth(), gridHeight));
        grid.setMaxSize(new Dimensions(getContentWidth(), gridHeight));

        menu.add((Object) "Center", grid);
        menu.layout();
    }

    /**
     * entries must be non-null. An index outside it gives "" instead of an exception.
     */
    final String getEntry(int index)
    {
        return (index >= 0 && index < entries.length) ? entries[index] : "";
    }

    private void rebuildContent()
    {
        menu.setLayout(new ContentPanel());

        // The placeholder is a padded container with an icon title and a borderless text button
        // whose listener is a ClearInputHandler for this screen.
        if (entries == null)
        {
            Gap gap = new Gap(2);
            Widget container = new Widget(gap);
            container.getStyle().setPadding(100, 50, 5, 5);

            TitleBar header = new TitleBar(StringResources.getString(167));
            header.setIcon(Icons.getIcon("11"));
            header.setAlign(2);
            header.getStyle().setPadding(4);
            header.getStyle().setColor(0);
            container.addChild(header);

            MenuButton button = new MenuButton(StringResources.getString(566));
            FontHandle font = FontHandle.create(32, 4, 0);
            Application.setFont(button, font);
            // The same color, no background, and zero border are set for normal, focus and pressed
            // states, so the button looks the same in each.
            button.getStyle().setColor(893926);
            button.getStyle().setBackground((Background) null);
            button.getStyle().setPadding(4);
            button.getStyle().setBorderWidth(0);
            button.getFocusStyle().setColor(893926);
            button.getFocusStyle().setBackground((Background) null);
            button.getFocusStyle().setPadding(4);
            button.getFocusStyle().setBorderWidth(0);
            button.getPressedStyle().setColor(893926);
            button.getPressedStyle().setBackground((Background) null);
            button.getPressedStyle().setPadding(4);
            button.getPressedStyle().setBorderWidth(0);
            // This overrides the earlier padding of 4, leaving 5 on every side in all three
            // states.
            button.getStyle().setPadding(5, 5, 5, 5);
            button.getFocusStyle().setPadding(5, 5, 5, 5);
            button.getPressedStyle().setPadding(5, 5, 5, 5);
            ClearInputHandler clearHandler = new ClearInputHandler(this);
            button.setListener(clearHandler);

            container.addChild(button);
            menu.add((Object) "Center", container);
            // Lays out the whole screen rather than just the panel.
            layout();
        }
        else
        {
            int entryCount = entries.length;
            int spacing = 75;
            // As with the emoji grid, gridWidth below 75 gives 0 columns and a division by zero.
            int colsPerRow = AppConfig2.gridWidth / spacing;

            // Example: 10 entries and gridWidth 240 give 3 columns, then (10 + 2) / 3 = 4 rows, and a
            // height of 4 * 35 + 4 = 144.
            int rows = (entryCount + colsPerRow - 1) / colsPerRow;

            final Hashtable map = new Hashtable();
            int finalCols = colsPerRow;
            int finalTotal = entryCount;
            // Each row is 35 pixels high, plus 4 pixels in total.
            int gridHeight = rows * 35 + 4;

            IconGridMenu gridMenu = new IconGridMenu(this, map, finalTotal, finalCols);
            gridMenu.setPreferredSize(new Dimensions(getContentWidth(), gridHeight));
            gridMenu.setMaxSize(new Dimensions(getContentWidth(), gridHeight));
            menu.add((Object) "Center", gridMenu);
            menu.layout();
        }
    }

    public final void onResume()
    {
    }

    public final void onItemSelected(int section, int itemIndex)
    {
        Object key = list.getItemKey(itemIndex);
        Integer keyInt = (Integer) key;
        // A null key is treated as 162, the emoji grid.
        int selectedKey = keyInt != null ? keyInt.intValue() : 162;
        selectedAction = selectedKey;

        menu.clear();
        menu.setSelectedIndex(0);

        // Keys 162 and 163 are checked first, so they never reach the category search.
        if (selectedKey == 162)
        {
            buildMainList();
        }
        else if (selectedKey == 163)
        {
            rebuildContent();
        }
        else if (items != null)
        {
            // matchId stays -1 when no category has the selected key, and the fetch is still made
            // with -1.
            int matchId = -1;
            for (int i = 0; i < items.size(); i++)
            {
                StickerCategory cat = (StickerCategory) items.elementAt(i);
                if (selectedKey == cat.getId())
                {
                    matchId = cat.getId();
                    break;
                }
            }

            byte pageSize = 30;
            int userCat = AppConfig2.getUserCategory();
            // Pages of 30 are requested for the user's category. The result comes back through a
            // ListResultHandler for this screen.
            ListService.getInstance().fetch(matchId, userCat, pageSize, new ListResultHandler(this));
        }
    }

    static ScreenHandler getHandler(MainMenuScreen screen)
    {
        return screen.handler;
    }

    static int getState(MainMenuScreen screen)
    {
        return screen.state;
    }

    static void showEntries(MainMenuScreen screen)
    {
        screen.rebuildContent();
    }

    static String[] getEntries(MainMenuScreen screen)
    {
        return screen.entries;
    }
}
