package unnamed;

import javax.microedition.media.control.VideoControl;

final class ShowVideoPreviewTask implements Runnable
{
	private final MainFlow screen;
	
	ShowVideoPreviewTask(MainFlow screen2)
	{
		this.screen = screen2;
	}
	
	/**
	 * Assumes the camera item caches a VideoControl; any other object throws ClassCastException.
	 */
	public final void run()
	{
		((VideoControl) screen.getCamera()
			.getCachedObject())
			.setVisible(true);
		screen.hideHint();
		screen.showFallback();
	}

}
