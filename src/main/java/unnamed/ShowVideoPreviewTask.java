/*
 * Makes the camera item's cached VideoControl visible, then repaints the screen and restores its
 * commands.
 */
package unnamed;

import javax.microedition.media.control.VideoControl;

final class ShowVideoPreviewTask implements Runnable
{
	private final CameraScreen screen;
	
	ShowVideoPreviewTask(CameraScreen screen2)
	{
		this.screen = screen2;
	}
	
	public final void run()
	{
		((VideoControl) CameraScreen.getCamera(screen)
			.getCachedObject())
			.setVisible(true);
		screen.repaint();
		screen.setupCommands();
	}

}
