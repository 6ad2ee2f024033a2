/*
 * If the grid's scrollTarget is an index from 0 up to, but not including,
 * ThumbnailGrid.getColumns, this focuses that cell; scrollTarget is reset to -1 in either case.
 */
package unnamed;

final class ClearSelectionTask implements Runnable {
	
	private final ThumbnailGrid owner;
	
	ClearSelectionTask(ThumbnailGrid owner) {
		this.owner = owner;
	}
	
	public final void run() {
		if (owner.scrollTarget >= 0 && owner.scrollTarget < ThumbnailGrid.getColumns(owner)) {
			ListCell select = (ListCell) owner.get(owner.scrollTarget);
			select.requestFocus();
		}
		
		owner.scrollTarget = -1;
	}
}
