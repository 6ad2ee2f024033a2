/*
 * Supplies list rows: one shared TextItem for each non-null value and one shared TextLabel for
 * null and empty cases, with the row's level taken from AppSessionStore according to the item's
 * weight.
 */
package unnamed;

final class ListItemListener
    implements ListUpdater
{
    private TextLabel     defaultView;
    private TextItem      listView;
    private final MainTabScreen owner;

    ListItemListener(MainTabScreen screen)
    {
        owner = screen;
        listView = new TextItem(owner);
        listView.getStyle().setIcon(IconRegistry.chatBubbleSmall);
        defaultView = new TextLabel();
        defaultView.getStyle().setAlpha(255);
        defaultView.getStyle().setColor(11453671);
        listView.setWidth(50);
        listView.setHeight(50);
    }

    /**
     * The same listView serves every row, so text, level, style and highlight are set on each call
     * to overwrite the previous row. Weights 1, 2 and 4 pick a counter; 3 or any other weight
     * keeps level -1, and only 3 is highlighted.
     */
    public final Component getView(ItemHolder itemholder, Object obj, int i, boolean flag, boolean flag1)
    {
        TaggedValue item;
        int flag2 = -1;
        if (obj != null)
        {
            item = (TaggedValue)obj;
            listView.setText("  " + item.getName());
            if (item.getWeight() == 1) 
            {
        	flag2 = AppSessionStore.pendingCount;
        	
            } else if (item.getWeight() == 2) 
            {

        	flag2 = AppSessionStore.currentChatFlags;
            } else if (item.getWeight() == 3) 
            {
        	// level stays -1
        	
            } else if (item.getWeight() == 4)	
            {
        	flag2 = AppSessionStore.retryDelay;
            }    	
            listView.setLevel(flag2);
            
            listView.setStyle(item.getStyle());
            listView.setHighlighted(item.getWeight() == 3);
            return listView;
        } else
        {
            return defaultView;
        }
    }

    public final Component getEmptyView()
    {
        return defaultView;
    }
}
