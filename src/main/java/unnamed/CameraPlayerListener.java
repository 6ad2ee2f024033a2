/*
 * Forwards camera player events to the screen: a size change marks the preview ready and
 * refreshes, a record error only refreshes, and other events are ignored.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class CameraPlayerListener implements PlayerListener
{
	private final CameraScreen screen;
	
	CameraPlayerListener(CameraScreen screen2)
	{
		this.screen = screen2;
	}
	
	public final void playerUpdate(Player source, String event, Object eventData)
	{
		// Both events refresh the screen; only sizeChanged marks the preview ready.
		if (event.equals("sizeChanged"))
		{
			CameraScreen.markPreviewReady(screen, true);
			screen.refresh();
		}
		if (event.equals("recordError"))
		{
			screen.refresh();
		}
	}

}
