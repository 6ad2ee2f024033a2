/*
 * Holds an id, title and URL, set once in the constructor and read through getters.
 */
package unnamed;

public final class MediaItem {

	private int id;

	private String title;

	private String url;

	public MediaItem(int id, String title, String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	public final int getId() {
		return this.id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getUrl() {
		return this.url;
	}
}
