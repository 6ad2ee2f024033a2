/*
 * Wraps a platform font object. Every measurement passes the stored handle to the engine's
 * platform, so results depend on that platform. Handles come from create, from the shared empty
 * instance with no native font, or from a name lookup in a static registry, which returns null for
 * an unknown name.
 */
package unnamed;

import java.util.Hashtable;

public class FontHandle
{
	private Object handle;
	private static Hashtable registry = new Hashtable();
	private static FontHandle EMPTY = new FontHandle(null);
	
	/**
	 * The argument is ignored and the handle stays null; getEmpty hands out this instance.
	 */
	private FontHandle(Object obj) {
		handle = null;
	}

	private FontHandle(int size, int style, int face) {
		/* Creates the native platform font */
		this.handle = Engine.getInstance().getPlatform().createFont(size, style, face);
	}
	
	FontHandle() {
	}
	
	public static FontHandle lookup(String name) {
		/* Looks up the Font instance using given name */
		return (FontHandle)registry.get(name);
	}
	
	public void setByteFlag(byte b) {
	}
	
	public static FontHandle create(int size, int style, int face) {
		/* Creates a new Font instance with the given metrics */
		return new FontHandle(size, style, face);
	}
	
	public int indexOfChars(char chars[], int pos, int count) {
		return Engine.getInstance().getPlatform().findChars(this.handle, chars, pos, count);
	}
	
	/**
	 * start is ignored, and the first length characters are measured. For example, ("hello", 2, 3)
	 * measures "hel", and a length beyond the string throws from substring.
	 */
	public int indexOfPrefix(String str, int start, int length) {
		/* Always measures from the start of the string */
		return Engine.getInstance().getPlatform().findString(this.handle, str.substring(0, length));
	}
	
	public int indexOf(String str) {
		// A null or empty string returns 0 without calling the platform.
		if (str == null || str.length() == 0)
			return 0;
		return Engine.getInstance().getPlatform().findString(this.handle, str);
	}
	
	public int indexOfChar(char ch) {
		return Engine.getInstance().getPlatform().findChar(this.handle, ch);
	}
	
	public int getHeight() {
		return Engine.getInstance().getPlatform().getHeight(this.handle);
	}
	
	public static FontHandle getEmpty() {
		/* Returns the empty Font object */
		return EMPTY;
	}
	
	void drawChars(Graphics2 g, char chars[], int pos, int count, int left, int top) {
	}
	
	/**
	 * Two handles are equal when their width, ascent and descent all match, even if their native
	 * fonts differ.
	 */
	public boolean equals(Object other) {
		if (other == null || other.getClass() != this.getClass())
			return false;
		FontHandle otherHandle = (FontHandle)other;
		if (otherHandle.getWidth() != this.getWidth() || otherHandle.getAscent() != this.getAscent() || otherHandle.getDescent() != this.getDescent())
			return false;
		return true;
	}
	
	public int getWidth() {
		return Engine.getInstance().getPlatform().getWidth(this.handle);
	}
	
	public int getAscent() {
		return Engine.getInstance().getPlatform().getAscent(this.handle);
	}
	
	public int getDescent() {
		return Engine.getInstance().getPlatform().getDescent(this.handle);
	}
	
	/* Returns the native font handle */
	public final Object getNativeHandle() {
		return this.handle;
	}
}
