/*
 * A list heading item whose title is shown after two leading spaces, with the label font, anchor
 * 6, grey colors, a width limit of 100 and no padding.
 */
package unnamed;

final class PaddedTitle extends Item
{
    public PaddedTitle(FriendListScreen screen, String title)
    {
        super("  " + title);
        getStyle().setFont(Resources.labelFont);
        getStyle().setAnchor((byte) 6);
        getStyle().setForeground(0xEAEAEA);
        getStyle().setBackground(0xD9D9D9);
        getStyle().setHighlight(0x808080);
        getStyle().setMaxWidth(100);
        getStyle().setPadding(0, 0, 0, 0);
    }
}
