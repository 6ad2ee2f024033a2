package unnamed;

/**
 * Shows a LabelItem's label as a card (GreetingsScreen's greeting rows). Null data gets the shared
 * placeholder, which is also what the list paints behind the focused row.
 */
public final class ContentScreen extends Component implements Clickable
{
    private Item placeholder;
    private Component parent;
    private Dimensions layout;
    private Channel content;

    public final void setParent(Component parent)
    {
        this.parent = parent;
    }

    /**
     * The list the cards are painted in; it is repainted when an image arrives.
     */
    public final void attach(ListView list)
    {
        this.setParent((Component) list);
    }

    public ContentScreen()
    {
        this.placeholder = new Item();
        this.parent = null;
        this.layout = new Dimensions(AppData.displayWidth, 55);

        new EmptyView();
        this.placeholder.getStyle().setOpacity(255);
        this.placeholder.getStyle().setColor(7372177);
        // X and width both start at 55 plus the large font height, and applyContent overwrites
        // them.
        this.setX(55 + Resources.largeFont.getHeight());
        this.setWidth(55 + Resources.largeFont.getHeight());
    }

    public final Dimensions getLayout()
    {
        return this.layout;
    }

    /**
     * Both heights come from layout: 55 until applyContent sets the height of the row's label.
     */
    public final int getHeight()
    {
        return this.layout.getHeight();
    }

    public final int getPreferredHeight()
    {
        return this.layout.getHeight();
    }

    public final void paint(Graphics2 graphics)
    {
        int x = this.getX() + 5;
        int y = this.getY() + 5;
        graphics.setFont(Resources.largeFont);
        graphics.setColor(16777215);
        if(this.content != null)
        {
            // Drawing starts 5 px in, and 10 px of width are taken off to match a 5 px inset on
            // each side.
            ByteCodec.drawChannel(graphics, x, y, this.content, true);
            this.content.getHeight();
        }
    }

    public final Component getItemView(ListView container, Object data, int index, boolean selected, boolean focused)
    {
        if(data != null)
        {
            this.content = ((LabelItem)data).getLabel();
            int contentHeight = 0;

            if(this.content != null)
            {
                contentHeight = this.content.getHeight() + 10;
            }

            // The size is the label height plus 10, and at least 35. For example, a label height
            // of 20 gives 35 and 40 gives 50.
            int size = Math.max(35, contentHeight);

            this.setX(size);
            this.setWidth(size);
            this.layout.setHeight(size);
            return this;
        }
        else
        {
            return this.placeholder;
        }
    }

    public final Component getFocusedItem()
    {
        return this.placeholder;
    }

    /**
     * Repaints the parent only when a bitmap arrived and a parent is set.
     */
    public final void onItemChanged(String key, Image2 bitmap, int index)
    {
        if(bitmap != null && this.parent != null)
        {
            this.parent.repaint();
        }
    }

    public final void onKeyEvent(String key, int index)
    {
    }
}
