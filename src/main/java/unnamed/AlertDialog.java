package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

/**
 * Wraps an LCDUI Alert. The constructor creates the alert (showAlert), so the setters can run at
 * once.
 */
public abstract class AlertDialog implements CommandListener {
	private Alert alert = null;

	private StepListener listener = null;

	private int listIndex = -1;

	// The text alert shown and not closed yet, null when none. A wait dialog asked for meanwhile
	// belongs to a request that has ended already (its failure is the alert) and is not shown.
	private static AlertDialog openAlert = null;

	protected AlertDialog() {
		showAlert(null);
	}

	public final void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public final void setListener(StepListener listener) {
		this.listener = listener;
	}

	public final void showAlert(String message) {
		alert = new Alert(message);
		AlertDialog dialog1 = this, dialog2 = this;
		// -2 is Alert.FOREVER, so the alert stays until a command is chosen.
		alert.setTimeout(-2);

		dialog1.setCommandListener(dialog1);
	}

	public final void setIndicator(Gauge gauge) {
		alert.setIndicator(gauge);
	}

	/**
	 * EXIT reports completion and any other command reports progress, both with the list index.
	 * The alert is dismissed first, and the listener is then cleared, so it fires at most once per
	 * setListener.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command.getCommandType() == Command.EXIT) {
			dismiss();

			if (listener != null) {
				StepListener listener = this.listener;
				AlertDialog dialog1 = this;
				listener.onComplete(listIndex);
			}

		} else {
			dismiss();

			if (listener != null) {
				StepListener listener = this.listener;
				AlertDialog dialog1 = this;
				listener.onProgress(listIndex);
			}
		}

		this.listener = null;
	}

	// ConfirmAlert keeps its own setText (a stored text), so this one is not final.
	public void setText(String text) {
		alert.setString(text);
	}

	public final void setTitle(String title) {
		alert.setTitle(title);
	}

	public final void setAlertType(AlertType type) {
		alert.setType(type);
	}

	public final void addCommand(Command command) {
		alert.addCommand(command);
	}

	public final void setCommandListener(CommandListener listener) {
		alert.setCommandListener(listener);
	}

	public final void display() {
		if (!(this instanceof GaugeScreen)) {
			openAlert = this;
		}
		AppContext.getInstance().showAlert(alert);
	}

	public void dismiss() {
		if (openAlert == this) {
			openAlert = null;
		}
		AppContext.getInstance().hideAlert(alert);
	}

	// Names the dialogs' callers use.
	public final void show() { display(); }

	public final void close() { dismiss(); }

	public final void setType(int index) { setListIndex(index); }

	public final void setType(AlertType type) { setAlertType(type); }

	public final void setMessage(String text) { alert.setString(text); }

	public final void setTimeout(int time) {
		alert.setTimeout(time);
		// A timed alert goes by itself: it holds no wait dialog back.
		if (openAlert == this) {
			openAlert = null;
		}
	}

	static boolean isAlertOpen() {
		return openAlert != null;
	}

	static void closeOpenAlert() {
		if (openAlert != null) {
			openAlert.dismiss();
		}
	}
}
