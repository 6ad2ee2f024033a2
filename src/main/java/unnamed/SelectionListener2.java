/*
 * Callbacks for a changed count, changed search text and a selected user id.
 */
package unnamed;

public interface SelectionListener2 {
	void onCountChanged(int count);

	void onTextChanged(String key);

	void onUserSelected(long userId);
}
