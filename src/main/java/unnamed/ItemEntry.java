/*
 * Value holder pairing a navigation listener with a timestamp and an owner; the ItemSource
 * argument is not stored, and no setters change the fields.
 */
package unnamed;

final class ItemEntry {

    private NavigationListener item;
    private long time;
    private ItemOwner owner;

    public ItemEntry(ItemSource source, NavigationListener ref, long time, ItemOwner owner) {
        this.item = ref;
        this.time = time;
        this.owner = owner;
    }

    public NavigationListener getItem() {
        return item;
    }

    public long getTime() {
        return time;
    }

    public ItemOwner getOwner() {
        return owner;
    }

}
