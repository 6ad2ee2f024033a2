/*
 * Supplies the component a list view draws for each row, choosing by the object's type and, for
 * ContentItem, by kind and category. One instance of each renderer is built up front with shared
 * icons and rebound on every call. A returned component therefore reflects only the latest call. A
 * Row gets a label with a back, home or no icon by its header, a String gets a fixed text screen,
 * and a MenuItem gets a profile view. Anything else, including null, gets a plain background item.
 */
package unnamed;

public final class ItemViewFactory implements Clickable {
    /**
     * Fallback view for null, for unknown types and for ContentItem kinds not matched below.
     */
    private Item root = new Item();

    private FeedItemRenderer listView;

    private SharedItemRenderer gridView;

    private ListItemRenderer2 detailView;

    private ProfileItem cameraView;

    private TextScreen textView;

    /**
     * A single label reused for every Row.
     */
    private MenuItem2 pathLabel = new MenuItem2("");

    private Image2 backIcon = null;

    private Image2 homeIcon = null;

    private Image2 cameraIcon = null;

    private Image2 folderIcon = null;

    private Image2 fileIcon = null;

    private Image2 sortIcon = null;

    private Image2 menuIcon = null;

    public ItemViewFactory() {
        root.getStyle().setAlpha(255);
        root.getStyle().setBackground(13358824);

        backIcon = Resources.loadIcon("134");
        homeIcon = Resources.loadIcon("135");
        cameraIcon = Resources.loadIcon("156");
        folderIcon = Resources.loadIcon("128");
        fileIcon = Resources.loadIcon("170");
        sortIcon = Resources.loadImage("159");
        menuIcon = Resources.loadImage("167");

        listView = new FeedItemRenderer(backIcon, homeIcon, cameraIcon, folderIcon, fileIcon, sortIcon);
        gridView = new SharedItemRenderer(backIcon, homeIcon, cameraIcon, folderIcon, fileIcon, menuIcon);
        detailView = new ListItemRenderer2(backIcon, homeIcon, cameraIcon, folderIcon, fileIcon, menuIcon);
        textView = new TextScreen();
        textView.setText(StringResources.get(145));
        cameraView = new ProfileItem();
    }

    public final Component getItemView(ListView container, Object obj, int index, boolean isDefault, boolean notifyVisibility) {
        if (obj != null && obj instanceof ContentItem) {
            ContentItem item = (ContentItem) obj;

            // Kinds 28 and 1 use the feed renderer. Kinds 3 and 2 use the list renderer for
            // category 11 and the shared renderer otherwise.
            if (item.getKind() == 28 || item.getKind() == 1) {
                listView.bind(item, container, index);
                return listView;
            } else if (item.getKind() == 3 || item.getKind() == 2) {
                if (item.getCategory() == 11) {
                    detailView.bindItem(item, container, index);
                    return detailView;
                } else {
                    gridView.setMessage(item, container, index);
                    return gridView;
                }
            }
        } else if (obj instanceof Row) {

            Row node = (Row) obj;
            pathLabel.setLabel(node.getName());

            // A header matching neither string shows no icon.
            if (StringResources.get(450).equals(node.getHeader())) {
                pathLabel.setIcon(backIcon);
            } else {
                if (StringResources.get(449).equals(node.getHeader())) {
                    pathLabel.setIcon(homeIcon);
                } else {
                    pathLabel.setIcon(null);
                }
            }
            return pathLabel;
        } else if (obj instanceof String) {
            return textView;
        } else if (obj instanceof MenuItem) {
            MenuItem contact = (MenuItem) obj;
            cameraView.setContact(contact);
            return cameraView;
        }
        return root;
    }

    public final Component getFocusedItem() {
        return root;
    }
}
