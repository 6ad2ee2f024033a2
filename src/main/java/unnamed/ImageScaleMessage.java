/*
 * Builds and tracks one image scale request. The constructor turns the mode and size into either a
 * kilobyte limit or equal width and height limits, plus an aspect label. encodeRequest writes
 * these into an encoded "event" structure, and handleResponse reacts to Scale replies.
 * Intermediate statuses are ignored. A Complete reply with a file name either copies the output to
 * the target path or adopts the output's own location, then the success or failure hook runs and
 * the request is marked done and finished.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

public final class ImageScaleMessage extends BaseRequest {
	private String sourceName;
	private String targetPath;
	/**
	 * Mode 1 means a kilobyte limit, and any other value means equal width and height limits.
	 */
	private int lockMode;
	private int quality;
	private int maxSize;
	private int maxWidth;
	private int maxHeight;
	private String lockLabel;
	private boolean succeeded;
	private String outputName;

	private String status;

	static {
		Object o = new Object();
	}

	public ImageScaleMessage(String source, String target, int mode, int size, int q, Callback3 cb) {
		url = "localmsg://nokia.image-processing";
		callback = cb;
		versions = "1.[0-10]";

		succeeded = false;
		outputName = "";
		status = "";
		sourceName = source;
		targetPath = target;
		lockMode = mode;
		quality = q;
		// Example: mode 1 with size 500 gives maxSize 500 and "FullImage", while mode 3 with size
		// 640 gives 640 by 640 and "LockToY".
		if (lockMode == 1) {
			maxSize = size;
			lockLabel = "FullImage";
		} else {
			maxWidth = size;
			maxHeight = size;
			switch (lockMode) {
			case 2:
				lockLabel = "LockToX";
				break;
			case 3:
				lockLabel = "LockToY";
				break;
			case 4:
				lockLabel = "FullImage";
				break;
			case 5:
				lockLabel = "LockToPartialView";
				break;
			default:
				lockLabel = "Unlocked";
				break;
			}
		}
		pending = true;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	protected byte[] encodeRequest() {
		DataEncoder enc = null;
		byte[] data = null;
		// Yields 1 to 255, because the millisecond clock is non-negative.
		short tid = (short) (System.currentTimeMillis() % 255L + 1L);
		try {
			enc = new DataEncoder("Conv-BEB");
			enc.putStart(14, "event");
			{
				enc.put(13, "name", "Scale");
				enc.put(2, "trans_id", tid);
				enc.put(11, "filename", sourceName);
				enc.putStart(15, "limits");
				{
					// Must match the branch taken in the constructor, because only the fields set
					// there hold values.
					if (lockMode == 1) {
						enc.put(5, "max_kb", maxSize);
					} else {
						enc.put(5, "max_vres", maxHeight);
						enc.put(5, "max_hres", maxWidth);
					}
				}
				enc.putEnd(15, "limits");
				enc.put(10, "aspect", lockLabel);
				enc.put(2, "quality", quality);
			}
			enc.putEnd(14, "event");
			// If encoding throws, data stays null and null is returned.
			data = enc.getData();
		} catch (IOException exception) {
			exception.printStackTrace();

		}
		return data;
	}

	protected void handleResponse(String eventType, DataDecoder data) {
		if (eventType.equalsIgnoreCase("Scale")) {
			data.getInteger(2);
			status = data.getString(10);
			String name = data.getString(11);
			// These statuses return early, leaving done false so that later replies are still
			// handled.
			if (("Queued".equalsIgnoreCase(status))
					|| ("Processing".equalsIgnoreCase(status)
							|| "Resumed".equalsIgnoreCase(status))) {
				return;
			}

			// A Complete reply without a file name counts as a failure.
			if (status.equalsIgnoreCase("Complete") && name != null) {
				outputName = name;
				String root = "file:///";
				if (targetPath.length() > 0) {
					if (!targetPath.startsWith(root)) {
						targetPath = root + targetPath;
					}
					succeeded = ByteCodec.copy(root + outputName, targetPath, true);
				} else {
					targetPath = root + outputName;
					succeeded = true;
				}
			} else {
				succeeded = false;
			}

			if (succeeded) {
				onSucceeded();
			} else {
				onFailed();
			}
			done = true;
			finish();
		}
	}
}
