package unnamed;

/**
 * Shows a LabelItem's label as a card. Null data gets the shared placeholder.
 */
public final class ContentScreen extends Widget implements Listener, ViewDecorator
{
    private TitleBar placeholder;
    private Component parent;
    private Dimensions layout;
    private StatusIcon content;

    public final void setParent(Component parent)
    {
        this.parent = parent;
    }

    public ContentScreen()
    {
        this.placeholder = new TitleBar();
        this.parent = null;
        this.layout = new Dimensions(AppConfig2.screenWidth, 55);

        new EmptyView();
        this.placeholder.getStyle().setOpacity(255);
        this.placeholder.getStyle().setColor(7372177);
        // X and width both start at 55 plus the large font height, and applyContent overwrites
        // them.
        this.setX(55 + Icons.largeFont.getHeight());
        this.setWidth(55 + Icons.largeFont.getHeight());
    }

    public final Dimensions getLayout()
    {
        return this.layout;
    }

    /**
     * Both heights come from layout, which is fixed at 55. applyContent changes only the layout
     * width.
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
        graphics.setFont(Icons.largeFont);
        graphics.setColor(16777215);
        if(this.content != null)
        {
            // Drawing starts 5 px in, and 10 px of width are taken off to match a 5 px inset on
            // each side.
            ItemPainter.paint(graphics, x, y, this.getWidth() - 10, this.content);
            this.content.getHeight();
        }
    }

    public final Component applyContent(CardContainer container, Object data, int index, boolean selected)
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
            this.layout.setWidth(size);
            return this;
        }
        else
        {
            return this.placeholder;
        }
    }

    public final Component getPlaceholder()
    {
        return this.placeholder;
    }

    /**
     * Repaints the parent only when a bitmap arrived and a parent is set.
     */
    public final void onItemChanged(String key, Bitmap bitmap, int index)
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
