package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class CameraCaptureTask implements Runnable
{
	private final MainFlow screen;
	
	CameraCaptureTask(MainFlow screen2)
	{
		this.screen = screen2;
	}
	
	public final void run()
	{
		try
		{
			Thread.sleep(100);
			screen.setPlayer (
				Manager.createPlayer("capture://image"));
			screen.getPlayer().addPlayerListener(screen.playerListener);
			// Realize, then prefetch, in the player lifecycle order, so start() only has to begin
			// playback.
			screen.getPlayer().realize();
			screen.getPlayer().prefetch();
			screen.setCamera (new ObjectListItem (
				screen.getPlayer()));
			screen.getCamera().onSelected(false);
			// The preview is narrower than the display by the margin but takes its full height.
			screen.getCamera().setSize(new Size(AppData.displayWidth - KeyUtil.margin, AppData.displayHeight));
			 screen.getPlayer().start();
			// wait until the player has started
			while (screen.getPlayer().getState() != Player.STARTED)
			{
				Thread.sleep(10);
			}
			if (screen.getCamera() != null)
			{
				if (screen.isHintShown((AlertItem) screen.getHintLabel()))
				{
					screen.addHint (screen.getHintLabel());
					screen.addItemAt ("Center", (AlertItem) screen.getCamera());
				}
				screen.hideHint();
				// The timer task is only dispatched once the preview is running and the hint is
				// hidden.
				EventDispatcher.getInstance (
				).dispatch(screen.timerTask);
			} else
			{
				screen.getHintLabel().setText(StringResources.get(40));
				screen.showFallback();
			}
			screen.cleanup();
		} catch (Exception erer)
		{
			if (screen.getCamera() != null)
			{
				if (screen.isCameraReady (
					screen.getCamera()))
				{
					if (screen.isCameraReady (
						screen.getCamera()))
					{
						screen.addHint(screen.getCamera());
						screen.addItemAt("Center", (AlertItem) screen.getHintLabel());
					}
				}
			}
			
			screen.getHintLabel().setText(StringResources.get(40));
			screen.cleanup();
			screen.showFallback();
		
		}
	}

}
