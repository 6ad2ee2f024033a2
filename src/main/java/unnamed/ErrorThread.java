/*
 * Thread that captures a photo for a CameraScreen and, if capture throws, shows an error alert
 * whose text is the exception message plus a string resource.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorThread extends Thread {
	private final CameraScreen owner;

	ErrorThread(final CameraScreen screen) {
		this.owner= screen;
	}

	public final void run() {
		try {
			CameraScreen.capturePhoto(owner);
		} catch (Exception e) {
			CameraScreen.showAlertForScreen(owner, StringResources.get(84), e.getMessage() + "\n" + StringResources.get(202), AlertType.ERROR, null);
		}
	}
}
