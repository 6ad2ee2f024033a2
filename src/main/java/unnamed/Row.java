/*
 * Named row with a current and previous value pair; isChanged is true when setValues was given two
 * different numbers. The header text defaults to "header".
 */
package unnamed;

public final class Row {

	private String name;

	private int current;

	private int previous;

	public Row(String name, int unused) {
		this.name = name;
	}

	public Row(String name) {
		this.name = name;
	}
	public Row() {
	}

	public final String getName() {
		return this.name;
	}

	public final void setValues(int current, int previous) {
		this.current = current;
		this.previous = previous;
	}

	public final boolean isChanged() {
		return this.current != this.previous;
	}

	private String header = "header";

	public final String getHeader() {
		return this.header;
	}

	public final void setHeader(String header) {
		this.header = header;
	}
}
