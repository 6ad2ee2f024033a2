/*
 * A labelled action button whose resize handler only asks GameController to refresh.
 */
package unnamed;

final class ImageListItem extends ActionButton
{
    ImageListItem(final Connection connection, final String s, final ChatScreen chatScreen) {
        super(s);
    }

    public final void onResize(final int n, final int n2) {
        GameController.refresh();
    }
}
