/*
 * A fixed 136x190 cell that shows one message as a header (text, status icon, timestamp) above an
 * avatar photo. setLayoutMode styles the header and photo panels for one- or three-column mode and
 * adds them to border-layout regions. onResult fills the cell for a list position. It takes the
 * avatar either from a fresh loader request, when the list model has that position checked, or
 * from the cache. It then sets the header text and icon by message action code. As the loader
 * callback, onItemSelected repaints the attached list view once the image is cached.
 */
package unnamed;

public final class ContactCellPanel extends BaseDialog implements ItemCallback2 {
	
	private ContactCellPhoto centerPanel;
	private ContactCellHeader northPanel;
	private Image2 avatarImage;
	private Image2 defaultImage;
	private Size preferredSize;
	private Size avatarSize;
	private ListView listener;
	
	public ContactCellPanel(Image2 avatarImg, Image2 defaultImg) {
		// This size is returned by createSize and also answers getHeight and getContentHeight, so
		// the reported height stays 190 whatever the content.
		this.preferredSize = new Size(136, 190);
		setLayout(new BorderLayout());
		// Width 120 is the width passed to every loader lookup in this class; the height is used
		// only when scaling the hit.
		this.avatarSize = new Size(120, 120);
		this.northPanel = new ContactCellHeader(this);
		this.centerPanel = new ContactCellPhoto(this);
		this.avatarImage = avatarImg;
		this.defaultImage = defaultImg;
	}
	
	protected final Size createSize() {
		return preferredSize;
	}
	
	public final int getContentHeight() {
		return preferredSize.getHeight();
	}
	
	public final int getHeight() {
		return preferredSize.getHeight();
	}
	
	public final void setLayoutMode(int columns) {
		// Only column counts 1 and 3 change alignment and padding; any other value keeps the
		// existing styles but still runs the shared setup below.
		if (columns == 1) {
			ContactCellPhoto panel0 = this.centerPanel;
			panel0.getStyle().setAlignment(1);
			panel0.getStyle().setPadding(8, 2, 0, 10);
			ContactCellHeader label = this.northPanel;
			label.getStyle().setAlignment(1);
			label.getStyle().setPadding(8, 2, 0, 10);
		} else if (columns == 3) {
			ContactCellPhoto panel1 = this.centerPanel;
			panel1.getStyle().setAlignment(3);
			panel1.getStyle().setPadding(10, 4, 10, 0);
			ContactCellHeader label = this.northPanel;
			label.getStyle().setAlignment(3);
			label.getStyle().setPadding(10, 4, 10, 0);
		}
		this.northPanel.setIcon(this.avatarImage);
		// This padding is applied after the branch, so it replaces the column-specific padding set
		// on the photo panel above.
		this.centerPanel.getStyle().setPadding(20, 0, 5, 5);
		this.centerPanel.setAvatarImage(this.defaultImage);
		this.northPanel.setText(null);
		add("North", this.northPanel);
		add("South", title);
		add("Center", this.centerPanel);
	}
	
	private void setAvatarImage(Image2 img) {
		this.centerPanel.setAvatarImage(img);
	}
	
	private void setHeaderImage(Image2 img) {
		this.northPanel.setHeaderImage(img);
	}
	
	public final void onItemSelected(String url, Image2 img,
			int loaderMode) {
		// A repaint happens only when an image arrived, a list view is attached and the cache now
		// holds the URL at width 120.
		if (img != null && this.listener != null
				&& ImageLoader.getInstance().getCachedImageByUrl(url, this.avatarSize.getWidth(), 0x78) != null) {
			this.listener.repaint();
		}
	}

	public final void onItemChanged(String url, int percent) {
	}
	
	/** The sender's name is shown while the cell has the focus. */
	private boolean isShowingSender() {
		return isFocused();
	}

	public final void setListener(ListView listener) {
		this.listener = listener;
	}

	public final void onResult(Message message, int position) {
		// The session_key query is built only for a non-empty local path when the retry manager
		// yields a key; since it starts empty, the token is just "?session_key=" plus the
		// URL-encoded key.
		String avatarUrl = message.getLocalPath();
		String sessionToken = "";
		String sessionKey;
		if (!avatarUrl.equals("")
				&& (sessionKey = RetryManager.getInstance().peekMessage()) != null) {
			sessionToken = new StringBuffer().append(sessionToken)
					.append("?session_key=")
					.append(ByteCodec.encodeUrl(sessionKey, false)).toString();
		}
		// An outgoing message takes its avatar from the message URL instead, but the token was
		// already decided from the local path.
		if (message.isOutgoing()) {
			avatarUrl = message.getUrl();
		}
		
		Image2 avatar;
		
		// For a checked position the check is cleared and a loader request is made with this panel
		// as callback; otherwise only the cache is consulted.
		if (this.listener != null && this.listener.getModel().isChecked(position)) {
			this.listener.getModel().setChecked(position, false);
			avatar = ImageLoader.getInstance().loadUrlWithParams(avatarUrl, sessionToken,
					this.avatarSize.getWidth(), 0x78, AppData.cacheFileDir, this);
		} else {
			avatar = ImageLoader.getInstance().getCachedImageByUrl(avatarUrl, this.avatarSize.getWidth(), 0x78);
		}
		// A hit is scaled to 120x120; a miss shows the default image given to the constructor.
		if (avatar != null) {
			Image2 img = avatar.scale(
					this.avatarSize.getWidth(), this.avatarSize.getHeight());
			setAvatarImage(img);
		} else {
			setAvatarImage(this.defaultImage);
		}
		int msgType = message.getAction();
		// Header by action: incoming messages get no text or icon. Outgoing -29, -13, -11 and -27
		// get icon "30". Outgoing -28, -15 and -16 get icon "6" with string 100 when the error
		// code is -201, else string 0x101. Outgoing -17 and -24 get nothing. Any other outgoing
		// action gets icon "6".
		if (!message.isOutgoing()) {
			this.northPanel.setText("");
			setHeaderImage(null);
		} else if (msgType == -29 || msgType == -13 || msgType == -11
				|| msgType == -27) {
			setHeaderImage(Resources.getIcon("30"));
			this.northPanel.setText("");
		} else if (msgType == -28 || msgType == -15 || msgType == -16) {
			if (message.getErrorCode() == -201) {
				this.northPanel.setText(Resources.getString(100));
			} else {
				this.northPanel.setText(Resources.getString(0x101));
			}
			setHeaderImage(Resources.getIcon("6"));
		} else if (msgType == -17 || msgType == -24) {
			this.northPanel.setText("");
			setHeaderImage(null);
		} else {
			this.northPanel.setText("");
			setHeaderImage(Resources.getIcon("6"));
		}
		if (message.isOutgoing()) {
			// Border and highlight change only for outgoing messages, so an incoming message keeps
			// the values left by the previous onResult call.
			this.northPanel.setBordered(msgType == -17);
			this.northPanel.setHighlighted(msgType == -24);
		}
		this.northPanel.setTimestamp(message.getTimestamp());
		if (isShowingSender()) {
			String sender = "";
			// The sender falls back from the registry nickname, to ChatScreen.nameCache, to the
			// message owner name, each tried only while the name is still empty.
			sender = FriendRegistry.getInstance().getNickname(message.getServerId());
			if (sender.equals("") && ChatScreen.nameCache.containsKey(message.getServerId())) {
				sender = (String) ChatScreen.nameCache.get(message.getServerId());
			}
			if (sender.equals("")) {
				sender = message.getOwnerName();
			}
			sender = new StringBuffer().append(sender).append(":")
					.toString();
			int width = Resources.defaultFont.stringWidth(sender);
			// A name wider than half the display is cut to its first wrapped line; on a 240-pixel
			// display the limit is 120 pixels.
			if (width > AppData.displayWidth / 2) {
				sender = Channel.wrap(sender,
						AppData.displayWidth / 2, 0x01, 
						Resources.defaultFont, true)[0];
			}
			// A palette index at or beyond the palette length leaves the text color 0.
			int colorNum = Message.colorForId(message.getServerId());
			int senderColor = 0;
			if (colorNum < Message.colorPalette.length) {
				senderColor = Message.colorPalette[colorNum];
			}
			this.northPanel.setText(sender);
			this.northPanel.setTextColor(senderColor);
		}
		this.northPanel.updateLayout();
		// An incoming message that shows a sender gets one extra default-font line of header
		// height for the name.
		if ((isShowingSender())
				&& (!message.isOutgoing())) {
			this.northPanel.setContentHeight(this.northPanel
					.getContentHeight() + Resources.defaultFont.getHeight());
		}
	}
}
