package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class CameraCaptureTask implements Runnable
{
	private final CameraScreen screen;
	
	CameraCaptureTask(CameraScreen screen2)
	{
		this.screen = screen2;
	}
	
	public final void run()
	{
		try
		{
			Thread.sleep(100);
			CameraScreen.setPlayer (screen,
				Manager.createPlayer("capture://image"));
			// The listener is attached before realize, so the player's events from realize and
			// prefetch reach the screen.
			CameraScreen.getPlayer(screen).addPlayerListener(screen.playerListener);
			CameraScreen.getPlayer(screen).realize();
			CameraScreen.getPlayer(screen).prefetch();
			CameraScreen.setCamera (screen, new ObjectListItem (
				CameraScreen.getPlayer(screen)));
			CameraScreen.getCamera(screen).onSelected(false);
			// The preview is as wide as the display minus the key margin and takes the full
			// display height.
			CameraScreen.getCamera(screen).setSize(new Size(AppData.displayWidth - KeyUtil.margin, AppData.displayHeight));
			 CameraScreen.getPlayer(screen).start();
			// wait until the player has started
			while (CameraScreen.getPlayer(screen).getState() != Player.STARTED)
			{
				Thread.sleep(10);
			}
			if (CameraScreen.getCamera(screen) != null)
			{
				// The swap happens only while the hint label is still shown.
				if (screen.contains((Component) CameraScreen.getHintLabel(screen)))
				{
					screen.remove (CameraScreen.getHintLabel(screen));
					screen.add ("Center", (Component) CameraScreen.getCamera(screen));
				}
				screen.repaint();
				AppContext.getInstance().post(screen.timerTask);
			} else
			{
				CameraScreen.getHintLabel(screen).setText(StringResources.get(40));
				screen.setupCommands();
			}
			screen.refresh();
		} catch (Exception erer)
		{
			if (CameraScreen.getCamera(screen) != null)
			{
				if (screen.contains (
					CameraScreen.getCamera(screen)))
				{
					if (screen.contains (
						CameraScreen.getCamera(screen)))
					{
						screen.remove(CameraScreen.getCamera(screen));
						screen.add("Center", (Component) CameraScreen.getHintLabel(screen));
					}
				}
			}
			
			CameraScreen.getHintLabel(screen).setText(StringResources.get(40));
			screen.refresh();
			screen.setupCommands();
		
		}
	}

}
