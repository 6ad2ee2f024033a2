/*
 * Receives loaded items for a LoadBannerTask, keeps only the StoredRecord entries whose
 * getVariant() is 3, and passes them to processUpdates on the object from LoadBannerTask.getOwner;
 * null or empty input passes an empty Vector.
 */
package unnamed;

import java.util.Vector;

final class FilterResultListener implements ItemsListener {
    private final LoadBannerTask owner;

    FilterResultListener(LoadBannerTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemsLoaded(Vector items, int count) {
        if (items == null || items.isEmpty()) {
            LoadBannerTask.getOwner(this.owner).processUpdates(new Vector());
            return;
        }
        Vector result = new Vector();
        for (int i = 0; i < items.size(); i++) {
            StoredRecord record;
            if ((record = (StoredRecord) items.elementAt(i)).getVariant() == 3) {
                result.addElement(record);
            }
        }
        LoadBannerTask.getOwner(this.owner).processUpdates(result);
    }
}
