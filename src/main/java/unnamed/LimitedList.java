/*
 * Feed list view capped at 10 items: insertItem past the cap shows an error alert naming the limit
 * and skips the insert. With a null item list the insert goes ahead. The constructor ignores its
 * owner argument.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class LimitedList extends FeedListView {
	LimitedList(FriendSelectScreen owner) {
	}

	// Refuses to add more than 10 items.
	protected final void insertItem(int index, Object item) {
		if (getItems() != null && getItems().size() >= 10) {
			DialogManager2.getAlerts().showAlert(StringResources.getString(84),
					new StringBuffer().append(StringResources.getString(433)).append(10)
							.append(StringResources.getString(434)).toString(),
					AlertType.ERROR, null);
		} else {
			super.insertItem(index, item);
		}
	}
}
