/*
 * Text-entry screen with a title label and a multiline field. In edit mode, made by the
 * two-argument constructor, submitting hands the text straight to the TextResultCallback.
 * Otherwise submitting shows a progress dialog and queues a packet with the trimmed text, and the
 * reply's result reaches the callback through onSuccess or onError. onResize keeps the submit
 * command's label hidden while the field is blank.
 */
package unnamed;

import java.util.Vector;

public final class InputScreen extends Task implements Callback, ResizeListener, ActionListener2 {
	private MenuEntry cancelButton;
	private MenuEntry closeButton= new MenuEntry("Đóng", -200);
	/**
	 * Id of the last packet queued by submit; replies carrying any other id are ignored.
	 */
	private int requestId;
	private TextResultCallback callback;
	protected VietnameseTextField inputField;
	private String submitLabel;
	private String text= "";
	private KeyHandler statusListener= new SearchTextListener(this);
	public boolean editMode= false;
	/**
	 * Makes onShow load the initial text only the first time the screen is shown.
	 */
	private boolean firstLoad= true;
	private StepListener confirmListener= new ConfirmListener(this);

	public final void setCallback(final TextResultCallback callback) {
		this.callback= callback;
	}

	protected final void onPaint(final MenuEntry menuEntry) {
	}

	public final void actionPerformed(final UiEvent event) {
		// Command -100 with non-blank text submits in edit mode; blank text in either mode falls
		// through to the confirmation below instead of submitting.
		if (this.editMode && event.getItem().getId() == -100 && this.inputField != null && this.inputField.getText().trim().length() != 0) {
			this.submit();
		} else if (event.getItem().getId() == -100 && this.inputField != null) {
			if (this.inputField.getText().trim().length() == 0) {
				AppController.getAlertHandler().showConfirm(StringResources.get(176), "Bạn có chắc muốn xóa cảm nghĩ hiện tại không?", -1, this.confirmListener);
			} else {
				this.submit();
			}
		} else if (event.getItem().getId() == -200) {
			this.onBack();
		}
	}

	public final void onBack() {
		this.close();
		if (this.editMode && this.callback != null) {
			this.callback.onCancel(null);
		}
	}

	/**
	 * The screen closes before either path runs; the edit-mode result is the untrimmed text, while
	 * the queued packet carries the trimmed text.
	 */
	protected final void submit() {
		this.close();
		if (this.editMode) {
			if (this.callback != null) {
				this.callback.onSubmit((this.inputField == null) ? "" : this.inputField.getText());
			}
			return;
		}
		AppController.showDialog(StringResources.get(203), StringResources.get(201));
		final Packet packet= Packet.createLabel(0, this.inputField.getText().trim(), this);
		// Stored before enqueueing so a fast reply can already be matched in onSuccess or onError.
		this.requestId= packet.getId();
		TaskQueue.getInstance().enqueue(packet);
	}

	public InputScreen(final String title, final String initialText) {
		this(title, "Gửi", initialText);
		this.editMode= true;
	}

	public InputScreen(final String title, final String buttonLabel, final String initialText) {
		this.setLayout(new BorderLayout());
		this.submitLabel= buttonLabel;
		this.cancelButton= new MenuEntry(buttonLabel, -100);
		this.setCloseable(false);
		this.text= initialText;
		this.initLayout();
		final Vector menuItems= new Vector();
		menuItems.addElement(this.closeButton);
		menuItems.addElement(this.closeButton);
		menuItems.addElement(this.cancelButton);
		KeyUtil.setSoftKeysVisible(true);
		this.getMenu().setCommands(menuItems);
		this.setCommandListener(this);
		this.getFrameStyle().setBackground(15000804);
		this.getFrameStyle().setBorder(Border.rounded(15, 15, 11711154));
		this.inputField= new InputFieldWatcher(this);
		this.inputField.setInputType(0);
		this.inputField.setNavigationEnabled(true);
		this.inputField.setSingleLine(false);
		this.inputField.setEditable(false);
		this.inputField.setMaxLines(3);
		this.inputField.setMultiline(true);
		this.inputField.setLayoutBounds(5, 5, 5, 5);
		this.inputField.resetLayout(3, 3, 6, 3);
		this.inputField.setMaxWidth(480);
		this.inputField.addResizeListener(this);
		this.inputField.setSize(new Size(AppContext.getInstance().getScreenWidth(), 120));
		final Item header= new RoundedLabel(this, title);
		header.getStyle().setBackground(Resources.defaultColor);
		header.getStyle().setForeground(3355443);
		header.getStyle().setPadding(4);
		this.add("North", header);
		this.add("Center", this.inputField);
		this.getStyle().setPadding(0, 5, 5, 5);
	}

	protected final void onShow() {
		super.onShow();
		// Setting and committing the text only once keeps a later show from overwriting what the
		// user typed; the caret move is posted to run after this call returns.
		if (this.inputField != null && this.firstLoad) {
			this.inputField.onSetText(this.text);
			this.firstLoad= false;
			this.inputField.onCommit();
			AppContext.getInstance().post(new CaretToEndTask(this));
		}
	}

	public final void refresh() {
		this.show();
	}

	/**
	 * Any size change of the field rechecks whether the text is blank, so the submit label appears
	 * and disappears as text is typed or cleared.
	 */
	public final void onResize(final int width, final int height) {
		if (this.inputField != null) {
			if (this.inputField.getText().trim().length() > 0) {
				this.getMenu().setLabel(this.submitLabel, this.cancelButton);
			} else {
				this.getMenu().setLabel("", this.cancelButton);
			}
			this.getMenu().repaint();
		}
	}

	/**
	 * Only reply code 187 for the current request is handled; it dismisses the dialog and passes
	 * the trimmed text to the callback if one is set.
	 */
	public final void onSuccess(final PacketReader packet) {
		final short messageCode= packet.getCode();
		if (requestId != packet.getRequestId()) {
			return;
		}
		switch (messageCode) {
		case 187: {
			AppController.dismissDialog();
			if (this.callback != null) {
				this.callback.onSubmit(this.inputField.getText().trim());
				break;
			}
			break;
		}
		}
	}

	/**
	 * Same filtering as onSuccess; the callback gets a message built from string resource 94 and
	 * the described error code.
	 */
	public final void onError(final PacketReader packet) {
		final int errorCode= packet.getErrorCode();
		final short messageCode= packet.getCode();
		if (requestId != packet.getRequestId()) {
			return;
		}
		switch (messageCode) {
		case 187: {
			AppController.dismissDialog();
			final String errorMessage= StringResources.get(94) + ByteCodec.describeError(errorCode);
			if (this.callback != null) {
				this.callback.onCancel(errorMessage);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Opens at most one SuggestionPopup at a time and routes its keys to the screen's
	 * statusListener.
	 */
	static void openPicker(final InputScreen screen) {
		if (!SuggestionPopup.isShowing()) {
			final SuggestionPopup picker= SuggestionPopup.create(true, 0, null);
			picker.setKeyHandler(screen.statusListener);
			picker.show();
		}
	}
}
