/*
 * Callback that sets the owner screen's currentImage. A loaded image is scaled to 75x75, while a
 * missing image or a change event falls back to imageSelected. The public panel, when set, is
 * invalidated so it repaints.
 */
package unnamed;

public final class ThumbnailListener implements ItemCallback2
{
    public ListView panel;
    private final SkinnedScreen owner;

    protected ThumbnailListener(SkinnedScreen owner)
    {
        this.owner = owner;
    }

    public final void onItemSelected(String url, Image2 image, int item)
    {
        if(image != null)
            owner.currentImage = image.scale(75,75);
        else
            owner.currentImage = owner.imageSelected;
        if(panel != null)
            panel.invalidate();
    }

    public final void onItemChanged(String value, int item)
    {
        owner.currentImage = owner.imageSelected;
    }
}
