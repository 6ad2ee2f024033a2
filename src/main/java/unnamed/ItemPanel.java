/*
 * List cell renderer that reuses one panel for every row. getItemView stores the row's Channel and
 * sizes the panel to it, and paint draws that stored Channel at the panel's position after the
 * base painting.
 */
package unnamed;

final class ItemPanel extends CropBase
implements Clickable
{
    public ItemPanel(Page _parent)
    {
        this.model = new unnamed.Item();
    }

    public final void paint(Graphics2 g)
    {
        super.paint(g);
        unnamed.ByteCodec.drawChannel(g, getX(), getY(), item, true);
    }

    /**
     * A non-null Channel gives the cell its width and height. Null keeps the previous item.
     */
    public final Component getItemView(ListView list, Object obj, int index, boolean isSelected, boolean hasFocus)
    {
        if(obj!=null)
        {
            this.item = (unnamed.Channel)obj;
            setPreferredWidth(this.item.getWidth());
            setPreferredHeight(this.item.getHeight());
        }
        return this;
    }

    /**
     * Focus reports the placeholder Item made in the constructor, not the Channel being drawn.
     */
    public final Component getFocusedItem()
    {
        return model;
    }

    private unnamed.Item model;
    private unnamed.Channel item;
}
