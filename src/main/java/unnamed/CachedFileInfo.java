/*
 * Holds one file's path, name, byte size and integer type, and formats the size to display text
 * once when the object is built. The fields have no setters, so the values stay as given.
 */
package unnamed;

public final class CachedFileInfo
{
	private String name;
	private long size;
	private int type;
	private String path;
	private String sizeText;

	public CachedFileInfo(final String path, final String name,
			final long size, final int type)
	{
		this.name = "";
		this.size = 0L;
		this.type = -1;
		this.path = "";
		this.sizeText = "";
		this.name = name;
		this.size = size;
		this.type = type;
		this.path = path;
		// The size text is computed here and never again, so getSizeText always matches getSize.
		this.sizeText = FileUtil.formatSize(size);
	}

	public final String getName()
	{
		return this.name;
	}

	public final long getSize()
	{
		return this.size;
	}

	public final int getType()
	{
		return this.type;
	}

	public final String getPath()
	{
		return this.path;
	}

	public final String getSizeText()
	{
		return this.sizeText;
	}
}
