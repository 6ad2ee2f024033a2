package unnamed;

/**
 * Single shared instance; getInstance creates it lazily without synchronization.
 */
public final class Prefs
{
	private int limit = 200;
	private Object owner = null;

	private static Prefs instance = null;

	public static Prefs getInstance() 
	{
		if (instance == null) 
			instance = new Prefs();

		return instance;
	}

	public final void setLimit(int limit) 
	{
		this.limit = limit;
	}
}
