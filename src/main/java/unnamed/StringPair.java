/*
 * Mutable name and value pair whose fields start as empty strings, not null.
 */
package unnamed;

public final class StringPair
{

	public String name;
	public String value;

	public StringPair()
	{
		name = "";
		value = "";
		name = "";
		value = "";
	}
}
