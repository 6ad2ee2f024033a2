/*
 * Merges a held Friend into a received list: the entry with the same ID gets the held level when
 * it is higher, and its empty name and note are filled from the held item. A match marks the held
 * item selected, and the screen then opens a sticker category based on that result.
 */
package unnamed;

import java.util.Vector;

/**
 * Callback invoked with a list result.
 * Updates the matching friend entry in the received list from the held item.
 */
final class ListUpdater implements ListCallback {
    private final ChatRoomScreen owner;
    private final Friend item;

    ListUpdater(ChatRoomScreen owner, Friend item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Updates the matching friend entry with selection and details.
     */
    @Override
    public final void onItems(Vector items, int index) {
        if (items != null && !items.isEmpty()) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                Friend e = (Friend) items.elementAt(i);
                // Only the first entry with a matching ID is updated, because of the break below.
                if (item.getId() == e.getId()) {
                    item.setSelected(true);
                    if (e.getLevel() < item.getLevel()) {
                        // Inside this branch the argument is always true, so the flag is set
                        // whenever the level is raised.
                        e.setFlag(e.getLevel() < item.getLevel());
                        e.setLevel(item.getLevel());
                    }
                    // Null and empty strings both count as missing; an existing name is kept.
                    if (e.getName() == null || (e.getName() != null && "".equals(e.getName()))) {
                        e.setName(item.getName());
                    }
                    if (e.getNote() == null || (e.getNote() != null && "".equals(e.getNote()))) {
                        e.setNote(item.getNote());
                    }
                    break;
                }
            }
        }
        // Runs even for a null or empty list; the first argument is the negation of the item's
        // selected state.
        owner.openStickerCategory(!item.isSelected(), item.isVisible(), item);
    }
}
