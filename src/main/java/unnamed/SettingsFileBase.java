/*
 * Decides, once per instance, where a settings file lives and records it in resolvedPath. The
 * private directory is preferred, then the secondary path, then the memory card. The static status
 * and LOCK are shared by all instances, so only one instance moves files at a time.
 */
package unnamed;

public abstract class SettingsFileBase
{
	protected String primaryPath;
	protected String resolvedPath;
	/**
	 * Cleared after the first resolvePaths call, even when it failed, so later calls return at
	 * once.
	 */
	private boolean firstRun;
	protected boolean readOnly;
	/**
	 * Starts at -1. It becomes 111 after a failed move, which leaves the file in use on the memory
	 * card, and 222 when the file stays at the secondary path. It is shared by all instances.
	 */
	public static int status;
	private static final Object LOCK;

	static
	{
		status = -1;
		LOCK = new Object();
	}

	public SettingsFileBase()
	{
		primaryPath = "";
		resolvedPath = "";
		firstRun = true;
		readOnly = false;
		// init runs from this constructor, before any subclass field initialisers, which may
		// overwrite what it sets.
		init();
	}

	public abstract void init();

	public final boolean isReadOnly()
	{
		return readOnly;
	}

	private synchronized void markFailed()
	{
		SettingsFileBase.status = 111;
	}

	// Picks where the file lives, moving an existing copy into the
	// private directory when it can.
	public final void resolvePaths(final String secondaryPath,
			final String fileName)
	{
		if (!firstRun || readOnly)
		{
			return;
		}
		// After a failed move in any instance, the others skip resolution and keep their current
		// resolvedPath.
		if (status == 111)
		{
			firstRun = false;
			return;
		}
		synchronized (SettingsFileBase.LOCK)
		{
			try
			{
				String dir = System
						.getProperty("fileconn.dir.private");
				String dir2 = System
						.getProperty("fileconn.dir.memorycard");
				// If a property is missing, String.valueOf turns it into the prefix "null".
				String path = String.valueOf(dir) + fileName;
				String path2 = String.valueOf(dir2) + fileName;
				// A copy already in the private directory wins, and stray copies at the other two
				// locations are deleted.
				if (ByteCodec.exists(path))
				{
					resolvedPath = path;
					ByteCodec.remove(secondaryPath);
					ByteCodec.remove(path2);
				}
				else if (ByteCodec.exists(secondaryPath))
				{
					// A secondary copy under the private directory is copied there directly.
					// Otherwise it is staged through the memory card and then copied on to the
					// private directory.
					boolean copy;
					if (ByteCodec.isUnder(secondaryPath, dir)
						&& (copy = ByteCodec.copy(
							secondaryPath, path, true)))
					{
						ByteCodec.remove(secondaryPath);
						resolvedPath = path;
					}
					else if (ByteCodec.exists(dir2))
					{
						boolean copy2;
						if (copy2 = ByteCodec.copy(
							secondaryPath, path2, true))
						{
							ByteCodec.remove(
								secondaryPath);
							boolean copy3;
							// If this second copy fails, the file stays on the memory card and
							// status becomes 111.
							if (!(copy3 = ByteCodec
								.copy(path2,
										path, true)))
							{
								markFailed();
								resolvedPath = path2;
							}
							else
							{
								ByteCodec.remove(
									secondaryPath);
								ByteCodec.remove(
									path2);
								resolvedPath = path;
							}
						}
						else
						{
							// Nothing could be copied, so the file is used in place and status
							// becomes 222.
							SettingsFileBase.status = 222;
							resolvedPath = secondaryPath;
						}
					}
					else if (ByteCodec.isUnder(
							secondaryPath, dir))
					{
						boolean copy2;
						if (!(copy2 = ByteCodec.copy(
							secondaryPath, path, true)))
						{
							SettingsFileBase.status = 222;
							resolvedPath = secondaryPath;
						}
						else
						{
							ByteCodec.remove(secondaryPath);
							resolvedPath = path;
						}
					}
					else
					{
						SettingsFileBase.status = 222;
						resolvedPath = secondaryPath;
					}
				}
				else if (ByteCodec.exists(path2))
				{
					boolean copy;
					if (ByteCodec.isUnder(path2, dir2)
						&& (copy = ByteCodec.copy(path2,
							path, true)))
					{
						ByteCodec.remove(path2);
						resolvedPath = path;
					}
					else
					{
						markFailed();
						resolvedPath = path2;
					}
				}
				else
				{
					// No copy exists anywhere, so a new file goes to the private directory.
					resolvedPath = path;
				}
			}
			catch (SecurityException ex2)
			{
				ex2.printStackTrace();
				// Without file permission the instance becomes read-only. Other errors leave
				// resolvedPath as it was.
				readOnly = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		firstRun = false;
	}

	public final void setResolvedPath(final String path)
	{
		resolvedPath = path;
	}
}
