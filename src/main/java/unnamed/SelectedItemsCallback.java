/*
 * Handles a loaded item list for a resolve task's owner: it drops stale replies, closes the
 * dialog, and keeps only records of variant 2 or 4, marked pending, as the owner's selection.
 */
package unnamed;

import java.util.Vector;

final class SelectedItemsCallback implements ItemsListener {
	private final ResolveTask screen;

	SelectedItemsCallback(ResolveTask screen) {
		this.screen = screen;
	}

	public final void onItemsLoaded(Vector items, int requestId) {
		// Replies to any request other than the owner's pending one are ignored.
		if (ResolveTask.getOwner(screen).pendingId != requestId)
		{ return; }

		AppController.getAlertHandler().hideDialog();

		if (items == null || items.isEmpty()) {
			ResolveTask.getOwner(screen).populateCommands();
			return;
		}

		Vector filtered = new Vector();
		StoredRecord record;
		for (int k = 0; k < items.size(); ++k) {
			record = (StoredRecord) items.elementAt(k);
			if (record.getVariant() == 2 || record.getVariant() == 4) {
				record.setPending(true);
				filtered.addElement(record);
			}
		}

		// The vector is empty when no record matches, and it is still passed on.
		ResolveTask.getOwner(screen).setSelectedItems(filtered);
	};
}
