package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class CameraPlayerListener implements PlayerListener
{
	private final MainFlow screen;
	
	CameraPlayerListener(MainFlow screen2)
	{
		this.screen = screen2;
	}
	
	public final void playerUpdate(Player source, String event, Object eventData)
	{
		// Both events trigger cleanup; only sizeChanged marks the preview ready.
		if (event.equals("sizeChanged"))
		{
			MainFlow.markPreviewReady(screen, true);
			screen.cleanup();
		}
		if (event.equals("recordError"))
		{
			screen.cleanup();
		}
	}

}
