/*
 * Reads a GIF through the file connection API and decodes it with GifDecoder into an array of
 * frames. While no frame array has been set, getFrame returns null and getDelay and getFrameCount
 * return 0. Animations longer than four frames are sampled down to four, and each stored delay is
 * raised to at least 80.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Loads a GIF file into at most four frame images, each with its own delay.
 */
public final class GifImageLoader
{
	private GifFrame[] frames;
	// 0 after a successful load, 3 for a wrong extension, otherwise counts failed loads
	private int failCount;
	private String path;

	public GifImageLoader(String path)
	{
		frames = null;
		this.path = path;
		failCount = 0;
	}

	/**
	 * An index outside the array or on an empty slot yields null, unless useWhiteBackground is
	 * true, in which case frame 0 is returned; with 4 frames, index 7 and true give frame 0.
	 */
	public final Image2 getFrame(int index, boolean useWhiteBackground)
	{
		if(frames != null)
		{
			if((index < 0 || index >= frames.length || frames[index] == null) && !useWhiteBackground || 0 >= frames.length)
			{
				return null;
			}
			if(index < 0 || index >= frames.length || frames[index] == null)
			{
				if(useWhiteBackground && 0 < frames.length)
				{
					index = 0;
                    return Image2.fromImage(frames[index].image);
				}
			}
			return Image2.fromImage(frames[index].image);
		} else
		{
			return null;
		}
	}

	public final int getDelay(int index)
	{
		if(frames != null)
		{
			if(index < 0 || index >= frames.length || frames[index] == null)
			{
				return 0;
			}
			return frames[index].delay;
		} else
		{
			return 0;
		}
	}

	public final int getFrameCount()
	{
		if(frames != null)
		{
			return frames.length;
		} else
		{
			return 0;
		}
	}

	public final void load(boolean flag)
		throws Exception
	{
		// endsWith is case-sensitive, so a path ending in .GIF is rejected.
		if(!path.endsWith(".gif"))
		{
			failCount = 3;
			throw new Exception("Wrong extension");
		}
		Object obj = null;
		FileConnection fileconnection = null;
		try
		{
			// Mode 1 is Connector.READ. The stream is opened only if the file exists, so a missing
			// file leaves obj null and ends in the Read File fail branch.
			if((fileconnection = (FileConnection)Connector.open(path, 1)).exists())
			{
				obj = fileconnection.openInputStream();
			}
		}
		catch(Exception _ex)
		{
			// Open errors are swallowed here; with obj null, the method ends in the Read File fail
			// branch.
			FileUtil.closeQuietly(((java.io.InputStream) (obj)));
			obj = null;
			FileUtil.closeQuietly(fileconnection);
		}
		GifDecoder decoder = new GifDecoder(flag);
		if(obj != null)
		{
			try
			{
				decoder.read(((java.io.InputStream) (obj)));
				int frameCount;
				if((frameCount = decoder.getFrameCount()) <= 0)
				{
					throw new Exception("Decode Fail");
				}
				if(frameCount > 4)
				{
					int k = 0;
                    int ai[];
                    // computeSampleIndices returns four indices; for 10 frames they are 0, 3, 6
                    // and 9.
                    int i = (ai = computeSampleIndices(frameCount, 4)).length;
                    frames = new GifFrame[i];
                    for(int l = 0; l < i; l++)
                    {
                        k = ai[l];
                        frames[l] = new GifFrame(null, 0);
                        frames[l].image = decoder.getFrame(k);
                        int delay = decoder.getDelay(k);
                        if(delay < 80)
                        {
                            delay = 80;
                        }
                        frames[l].delay = delay;
                    }

				} else
				{
					frames = new GifFrame[frameCount];
					for(int j = 0; j < frames.length; j++)
					{
						frames[j] = new GifFrame(null, 0);
						frames[j].image = decoder.getFrame(j);
						int delay = decoder.getDelay(j);
						if(delay < 80)
						{
							delay = 80;
						}
						frames[j].delay = delay;
					}

				}
				failCount = 0;
			}
			catch(Exception exception1)
			{
				failCount++;
				throw exception1;
			}
			catch(OutOfMemoryError outofmemoryerror)
			{
				failCount++;
				throw outofmemoryerror;
			}
			finally
			{
				// Runs on success and failure alike, so the stream and connection are closed
				// before any exception leaves the method.
				FileUtil.closeQuietly(((java.io.InputStream) (obj)));
				FileUtil.closeQuietly(fileconnection);
				System.gc();
			}
			return;
		} else
		{
			failCount++;
			FileUtil.closeQuietly(fileconnection);
			throw new Exception("Read File fail");
		}
	}

	// Picks four frame indices spread over the animation, first and last included
	private static int[] computeSampleIndices(int totalFrames, int targetFrames)
	{
		int ai[] = new int[4];
		ai[0] = 0;
		ai[3] = totalFrames - 1;
		// The step is totalFrames / 3, and callers pass more than four frames, so it is at least 1
		// and the loop ends; with 5 frames the result is 0, 1, 2, 4.
		int k = totalFrames / 3;
		int j = 1;
		for(int l = k; j < 3 && l < totalFrames; l += k)
		{
			ai[j] = l;
			j++;
		}

		return ai;
	}
}
