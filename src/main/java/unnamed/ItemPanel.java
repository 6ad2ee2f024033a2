package unnamed;

final class ItemPanel extends CropBase
implements Clickable
{
    public ItemPanel(RoomPanel _parent)
    {
        this.model = new unnamed.Item();
    }

    /**
     * Draws the current Channel over the base content. The Channel is only set by setData.
     */
    public final void drawContent(Graphics2 g)
    {
        super.drawContent(g);
        unnamed.ByteCodec.drawItem(g, getHeight(), getWidth(), item, true);
    }

    /**
     * A non-null Channel uses its size for both width and height, giving a square cell. Null keeps
     * the previous item.
     */
    public final Component getItemView(ListView list, Object obj, int index, boolean isSelected, boolean hasFocus)
    {
        if(obj!=null)
        {
            this.item = (unnamed.Channel)obj;
            setPreferredWidth(this.item.getSize());
            setHeight(this.item.getSize());
        }
        return this;
    }

    public final Component getFocusedItem()
    {
        return model;
    }

    private unnamed.Item model;
    private unnamed.Channel item;
}
