/*
 * Full-screen camera view. A background task, started from the first onShow, opens the camera
 * preview. The Capture command takes a JPEG snapshot on a separate thread, and the saved file's
 * path is handed on according to the callerId read from the ConfigStore. Cancel, a finished
 * capture and a SecurityException all end in releaseCamera, which frees cameraSource and closes
 * player. The busy flag blocks both commands once a capture has begun, previewReady gates capture,
 * and package-static accessors give code outside the instance access to the private camera, player
 * and label fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class CameraScreen extends EditorHost implements ActionListener2 {
	private static final String photoPrefix;
	private String captureLabel = "Chụp";
	private MenuEntry cancelCommand;
	private MenuEntry captureCommand;
	private Player player;
	private ObjectListItem cameraSource;
	private Item statusLabel;
	private boolean busy;
	private Item hintLabel;
	private boolean previewReady;
	/**
	 * Level taken from the ConfigStore. The values 133 to 136 select how the photo path is
	 * delivered after capture, and any other value takes the default branch.
	 */
	private int callerId;
	private ChatThread friend;
	private boolean pendingStart;
	PlayerListener playerListener;
	Runnable timerTask;
	private Runnable startTask;
	private StepListener alertCallback;

	static {
		photoPrefix = AppData.imageDir;
	}

	public CameraScreen(ConfigStore config) {
		this.cancelCommand = new MenuEntry(StringResources.get(26), -101);
		this.captureCommand = new MenuEntry(this.captureLabel, -102);
		this.busy = false;
		this.previewReady = false;
		this.pendingStart = false;
		this.playerListener = new CameraPlayerListener(this);
		this.timerTask = new ShowVideoPreviewTask(this);
		this.startTask = new CameraCaptureTask(this);
		this.alertCallback = new DialogCallback(this);
		// A null config leaves callerId at 0, so after capture the path goes to the pending-queue
		// default branch.
		if(config != null) {
			this.callerId = config.getLevel();
			if(this.callerId == 135) {
				this.friend = (ChatThread)config.get("FRIEND");
			}
		}

		this.getMenu().refresh();
		this.setCommandListener(this);
		this.getStyle().setColor(0);
		this.setLayout(new BorderLayout());
		this.setScrollable(false);
		this.statusLabel = new Item();
		this.statusLabel.getStyle().setAlignment(4);
		this.statusLabel.getStyle().setColor(0);
		this.statusLabel.getStyle().setForeground(16777215);
		this.statusLabel.getStyle().setFont(Resources.font);
		this.statusLabel.setText(" ");
		this.hintLabel = new Item(StringResources.get(247));
		this.hintLabel.getStyle().setForeground(16777215);
		this.hintLabel.getStyle().setFont(Resources.font);
		this.hintLabel.getStyle().setAlignment(4);
		this.add((Object)"Center", this.hintLabel);
		this.add((Object)"North", this.statusLabel);
		// Opening the camera waits for onShow, which runs startTask once on a new thread and then
		// clears this flag.
		this.pendingStart = true;
	}

	protected final void onShow() {
		super.onShow();
		if(this.pendingStart) {
			this.pendingStart = false;
			// A player left from an earlier start prevents a second open.
			if(this.player == null) {
				(new Thread(this.startTask)).start();
			}
		}

	}

	final void setupCommands() {
		Vector commands;
		(commands = new Vector()).addElement(this.cancelCommand);
		commands.addElement(this.captureCommand);
		this.getMenu().setItems(commands);
	}

	private static void showAlert(String title, String message, AlertType type, StepListener listener) {
		AppController.getAlertHandler().showAlert(title, message, type, listener);
	}

	public final void actionPerformed(UiEvent event) {
		if(event.getData() instanceof MenuEntry) {
			int commandId;
			// Cancel is ignored while a capture runs; otherwise the camera is released before the
			// pending screen is dispatched.
			if((commandId = event.getItem().getId()) == -101 && !this.busy) {
				if(this.cameraSource != null) {
					this.cameraSource.release();
					this.cameraSource = null;
				}

				if(this.player != null) {
					this.player.close();
					this.player = null;
				}

				AppController.getInstance().dispatchPending();
			} else if(commandId == -102 && !this.busy && this.cameraSource != null && this.contains(this.cameraSource) && this.previewReady) {
				this.busy = true;
				this.statusLabel.setText(StringResources.get(203));
				(new ErrorThread(this)).start();
			}

		}
	}

	/** AppController's name for releaseCamera (another screen replaces this one). */
	public final void cancel() {
		this.releaseCamera();
	}

	/**
	 * Releases the camera source before closing the player and nulls each field, so repeated calls
	 * do nothing more.
	 */
	public final void releaseCamera() {
		if(this.cameraSource != null) {
			this.cameraSource.release();
			this.cameraSource = null;
		}

		if(this.player != null) {
			this.player.close();
			this.player = null;
		}

	}

	private void exitCamera() {
		this.releaseCamera();
		AppController.getInstance().dispatchPending();
	}

	static void showAlertForScreen(CameraScreen screen, String title, String message, AlertType type, StepListener listener) {
		showAlert(title, message, type, listener);
	}

	static boolean markPreviewReady(CameraScreen screen, boolean ready) {
		screen.previewReady = ready;
		return ready;
	}

	static ObjectListItem getCamera(CameraScreen screen) {
		return screen.cameraSource;
	}

	static Player setPlayer(CameraScreen screen, Player player) {
		screen.player = player;
		return player;
	}

	static Player getPlayer(CameraScreen screen) {
		return screen.player;
	}

	static ObjectListItem setCamera(CameraScreen screen, ObjectListItem camera) {
		screen.cameraSource = camera;
		return camera;
	}

	static Item getHintLabel(CameraScreen screen) {
		return screen.hintLabel;
	}

	/**
	 * Runs on the capture thread. The image cache is cleared and a GC is requested before the
	 * snapshot to make room for the JPEG bytes; an OutOfMemoryError still ends in alert 42.
	 */
	static void capturePhoto(CameraScreen screen) {
		try {
			ImageLoader.getInstance();
			ImageLoader.clearCache();
			System.gc();
			VideoControl control;
			if((control = (VideoControl)screen.cameraSource.getCachedObject()) != null) {
				byte[] snapshot;
				// The flag picks a 640x480 snapshot, otherwise 240x320; both are JPEG at quality
				// 80.
				if(AppData.isUnsupportedPlatform) {
					snapshot = control.getSnapshot("encoding=image/jpeg&width=640&height=480&quality=80");
				} else {
					snapshot = control.getSnapshot("encoding=image/jpeg&width=240&height=320&quality=80");
				}

				// The camera source is released right after the snapshot, before the file is
				// written.
				screen.cameraSource.release();
				String path = new StringBuffer().append(photoPrefix).append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
				// A failed save shows alert 202, and no path is delivered.
				if(!ByteCodec.saveFile(snapshot, path, false)) {
					showAlert(StringResources.get(84), StringResources.get(202), AlertType.ERROR, screen.alertCallback);
				} else {
					// Caller 136 also sends the image path as a chat message with code -204 to the
					// active chat, before the routing below.
					if(screen.callerId == 136) {
						ChatCache.sendChat(AppData.displayName, AppData.currentUserId, AppData.getActiveChatId(), TimeUtils.toLocalSeconds(TimeUtils.currentSeconds()), -204, path);
					}

					String imagePath = path;
					CameraScreen target = screen;
					screen.releaseCamera();
					ConfigStore config;
					// 133 opens the invite screen with a new config. 134 and any value not listed
					// attach the path to the config waiting in PendingQueue, if there is one, and
					// then dispatch it; the default case also marks that config with $CAMERA$.
					if(target.callerId == 135) {
						(config = new ConfigStore()).setMode(11);
						config.setLevel(126);
						config.put("FRIEND", target.friend);
						config.put("$IMAGEPATH$", imagePath);
						showAlert(StringResources.get(84), StringResources.get(202), AlertType.ERROR, target.alertCallback);
					} else if(target.callerId == 133) {
						(config = new ConfigStore()).setMode(25);
						config.put("$IMAGEPATH$", imagePath);
						config.setLevel(141);
						AppController.getInstance().openInviteScreen(config);
						return;
					} else if(target.callerId == 134) {
						if((config = PendingQueue.peek()) != null) {
							config.put("$IMAGEPATH$", imagePath);
						}

						AppController.getInstance().dispatchPending();
					} else {
						if((config = PendingQueue.peek()) != null) {
							config.put("$CAMERA$", "CAMERA");
							config.put("$IMAGEPATH$", imagePath);
						}

						AppController.getInstance().dispatchPending();
					}
				}
			} else {
				showAlert(StringResources.get(84), StringResources.get(41), AlertType.ERROR, screen.alertCallback);
			}

			return;
		} catch (Exception e) {
			if(e instanceof SecurityException) {
				screen.exitCamera();
			} else {
				showAlert(StringResources.get(84), StringResources.get(41), AlertType.ERROR, screen.alertCallback);
			}
		} catch (OutOfMemoryError error) {
			showAlert(StringResources.get(84), StringResources.get(42), AlertType.ERROR, screen.alertCallback);
		}


	}

	static void closeScreen(CameraScreen screen) {
		screen.exitCamera();
	}

}
