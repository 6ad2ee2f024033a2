/*
 * Handles a loaded item list: replies whose id differs from the owner's pending id are dropped;
 * otherwise the dialog closes, and an empty or null list restores commands while real items reload
 * the list.
 */
package unnamed;

import java.util.Vector;

final class ItemsLoadCallback implements ItemsListener {
	private final ResolveTask screen;

	ItemsLoadCallback(ResolveTask screen) {
		this.screen = screen;
	}

	public final void onItemsLoaded(Vector items, int requestId) {
		if (ResolveTask.getOwner(screen).pendingId != requestId) {
			return;
		}

		AppController.getAlertHandler().hideDialog();

		if (items == null || items.isEmpty()) {
			ResolveTask.getOwner(screen).populateCommands();
			return;
		}

		ResolveTask.getOwner(screen).reloadItems(items);
	}
}
