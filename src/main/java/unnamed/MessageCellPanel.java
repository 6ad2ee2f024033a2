/*
 * Fills one chat-message row, a border-layout panel with an ActionItem renderer in the center and
 * the title at the south. onResult takes a Message and its list index, picks the thumbnail or a
 * status icon, builds the sub-label from the action code and status, sizes the row through
 * measureRow and hands it all to the renderer. The list model's per-index checked flag is shared
 * state: it is set for a dirty outgoing message and cleared when a network load starts. The
 * ImageLoader is given this panel as its callback, and onItemSelected then refreshes the ListView.
 */
package unnamed;

public final class MessageCellPanel extends BaseDialog
  implements ItemCallback2
{
	private ActionItem renderer;
	private ListView listener;
	final TextHandle font = Resources.defaultFont;
	/**
	 * Widest the sub-label may be before it is cut to one wrapped line, for example 240 - 135 =
	 * 105 pixels on a 240-pixel display.
	 */
	private int maxTextWidth = AppData.displayWidth - 100 - 35;
	private Image2 dimmedIcon,errorIcon,warningIcon,alertIcon,infoIcon,checkIcon,sendIcon,receiveIcon,pendingIcon;
	private Image2 defaultImage = null;
	private Image2 primaryImage,secondaryImage;
	/**
	 * Its width is the thumbnail width requested from the ImageLoader (height 75), and the default
	 * image is scaled to its full 50x50.
	 */
	private final Size cellSize;

	public final void setListener(ListView listener)
	{
		this.listener = listener;
	}

	/**
	 * Visibility wins over state: a visible panel always gets the same padding, and a hidden one
	 * with a state other than 1 or 3 keeps its layout. Both components are added again on each
	 * call.
	 */
	public final void applyState(int state)
	{
		if (isVisible()) {
			renderer.getLayout().setPadding(7,2,10,0);
		}
		else if (state == 1) {
			renderer.getLayout().setAlign(1);
			renderer.getLayout().setPadding(8,2,0,10);
		}
		else if (state == 3) {
			renderer.getLayout().setAlign(3);
			renderer.getLayout().setPadding(8,2,10,0);
		}
		addComponent("South",title);
		addComponent("Center",renderer);
	}

	public MessageCellPanel(Image2 defaultImage, Image2 secondaryImage, Image2 primaryImage)
	{
		setLayout(new BorderLayout());
		cellSize = new Size(50,50);
		renderer = new ActionItem(this);
		this.defaultImage = defaultImage;
		this.secondaryImage = secondaryImage;
		this.primaryImage = primaryImage;
	}

	/**
	 * Width is content width + 55. Height is max(content height, 65) + 40, then trimmed by status.
	 * Example: content 80, status -204, focused, incoming: 80+40-10-5 = 105, plus the text font
	 * height for the name line.
	 */
	public final Size measureRow(Message message)
	{
		// Horizontal padding is fixed at 55, so content 120 wide gives a 175-wide row.
		int width = message.getContentWidth() + 35 + 20,
				height = Math.max(message.getContentHeight(), 65);

		height = (height + 40);

		int status = message.getStatus();
		if (status == -205) {
			height -= 5;
		}
		else if (status == -204) {
			height -= 10;
			if (isFocused() && !message.isOutgoing()) height -= 5;
		}
		else if (status == -219 || status == -217
				|| status == -220 || status == -218) {
			height -= 10;
		}

		// name
		if (isFocused() && !message.isOutgoing()
				&& status != -205) {
			// Side effect: the hint becomes the owner name here, and onResult replaces it when it
			// builds the focused name line.
			renderer.setHint(message.getOwnerName());
			height += Resources.textFont.getHeight();
		}

		return new Size(width,height);
	}

	public final void onResult(Message message, int index)
	{
		// update icon
		int code = message.getAction();
		int status = message.getStatus();

		String path,token;
		Image2 img = null;
		String info = null;

		// Status -205 skips all icon work, so the renderer keeps whichever icon and overlay it had
		// before.
		if (status != -205)
		{
			path = message.getLocalPath();
			String pub;
			token = "";
			// A session key is added only when there is a local path and RetryManager yields a
			// value.
			if (!path.equals("") && (pub = RetryManager.getInstance().peekMessage()) != null) {
				token = token + "?session_key=" + ByteCodec.encodeUrl(pub,false);
			}
			// Outgoing messages keep their local path only when sound is on and the message is not
			// private, with the "private:/" prefix mapped into scaledDir. Otherwise the remote URL
			// is used.
			if (message.isOutgoing()) {
				if (AppData.soundEnabled && !message.isFromPrivate()) {
					if (path.startsWith("private:/")) {
						path = new StringBuffer().append(AppData.scaledDir).append(path.substring("private:/".length())).toString();
					}
				}
				else path = message.getUrl();
				// Marking the index checked makes the next step start a fresh load instead of
				// reading the cache.
				if (message.isDirty()) {
					message.clearDirty(false);
					if (listener != null) listener.getModel().setChecked(index,true);
				}
			}
			// The flag is cleared before the load starts, so each mark causes one load, and later
			// calls read only the cache.
			if (listener != null && listener.getModel().isChecked(index)) {
				listener.getModel().setChecked(index,false);
				img = ImageLoader.getInstance().loadUrlWithParams(path,token,
					cellSize.getWidth(),75,AppData.cacheFileDir,this);
			}
			else img = ImageLoader.getInstance().getCachedImageByUrl(path,cellSize.getWidth(),75);

			if (defaultImage == null) defaultImage = Resources.getImage("111").scale(cellSize.getWidth(),cellSize.getHeight());
			// The placeholder is set first, so the row still shows an image when nothing is found.
			// A found image replaces it below.
			renderer.setIcon(defaultImage);
			renderer.setOverlayIcon((Image2)null);
			if (img != null) {
				renderer.setIcon(img);
				if (status == -219) {
					if (checkIcon == null)
						checkIcon = Resources.getIcon("159");
					renderer.setOverlayIcon(checkIcon);
				}
				else if (status == -217) {
					if (sendIcon == null)
						sendIcon = Resources.getIcon("160");
					renderer.setOverlayIcon(sendIcon);
				}
				else if (status == -218) {
					if (receiveIcon == null)
						receiveIcon = Resources.getIcon("161");
					renderer.setOverlayIcon(receiveIcon);
				}
				else if (status == -220) {
					if (pendingIcon == null)
						pendingIcon = Resources.getIcon("167");
					renderer.setOverlayIcon(pendingIcon);
				}
				else renderer.setOverlayIcon((Image2)null);
			}
			else {
				// Without an image the status is shown as the main icon instead of as an overlay.
				renderer.setOverlayIcon((Image2)null);
				if (status == -219) {
					if (errorIcon == null)
						errorIcon = Resources.getIcon("163");
					renderer.setIcon(errorIcon);
				}
				else if (status == -217) {
					if (warningIcon == null)
						warningIcon = Resources.getIcon("164");
					renderer.setIcon(warningIcon);
				}
				else if (status == -218) {
					if (alertIcon == null)
						alertIcon = Resources.getIcon("165");
					renderer.setIcon(alertIcon);
				}
				else if (status == -220) {
					if (infoIcon == null)
						infoIcon = Resources.getIcon("166");
					renderer.setIcon(infoIcon);
				}
				else if (status == -204) {
					if (dimmedIcon == null) dimmedIcon = Resources.getIcon("162");
					renderer.setIcon(dimmedIcon);
				}
				else {
					if (defaultImage == null) defaultImage = Resources.getImage("111").scale(cellSize.getWidth(),cellSize.getHeight());
					renderer.setIcon(defaultImage);
				}
			}
		}

		// Action codes not listed below leave both the left icon and info unset.
		renderer.setLeftIcon((Image2)null);
		if (code == -27 || code == -12) {
			if (message.isOutgoing()) info = StringResources.get(175);
			else info = StringResources.get(74);
			renderer.setLeftIcon((Image2)null);
		}
		else if (code == -16) {
			renderer.setLeftIcon(Resources.getIcon("6"));
			if (message.isOutgoing()) info = StringResources.get(175);
			else info = StringResources.get(74);
		}
		else if (code == -29 || code == -13 || code == -14 || code == -11 || code == -33) {
			renderer.setLeftIcon(Resources.getIcon("30"));
			if (message.isOutgoing()) {
				info = StringResources.get(241);
			}
			else {
				info = new StringBuffer().append(StringResources.get(213)).append(" ").append(message.getProgress()).append("%").toString();
			}
		}
		else if (code == -28 || code == -15) {
			renderer.setLeftIcon(Resources.getIcon("6"));
			if (message.isOutgoing()) {
				if (message.getErrorCode() == -201) info = StringResources.get(346);
				else info = StringResources.get(257);
			}
			else if (message.getErrorCode() == -201) info = StringResources.get(346);
			else info = StringResources.get(256);
		}
		else if (code == -17 || code == -24) {
			switch (status) {
				case -220:
					info = StringResources.get(446);
					break;
				case -205:
					info = StringResources.get(194);
					break;
				case -204:
					info = StringResources.get(268);
					break;
				default:
					break;
			}
			renderer.setLeftIcon((Image2)null);
		}
		else if (code == -30) {
			info = StringResources.get(35);
			renderer.setLeftIcon((Image2)null);
		}

		if (status == -205) renderer.setDetail("--:--");
		// For these codes, progress -100 shows the duration text. Any other value keeps the
		// "--:--" placeholder.
		if (status == -205 && (code == -24 || code == -17 || code == -31)) {
			int downProgress = message.getDownloadProgress();
			if (downProgress == -100) {
				info = StringResources.get(404);
				renderer.setDetail(new StringBuffer().append(" ").append(message.getDurationText()).append(" ").toString());
			}
			else {
				info = StringResources.get(195);
				renderer.setDetail("--:--");
			}
		}

		if (status == -219 || status == -217
				|| status == -220 || status == -218) {
			if (status == -219) {
				// A non-empty recommend title takes precedence over the resource string, and it is
				// cut to one line of maxTextWidth.
				info = (message.getRecommendTitle().equals("")) ? StringResources.get(266) : message.getRecommendTitle();
			}
			else {
				info = (message.getRecommendTitle().equals("")) ? StringResources.get(446) : message.getRecommendTitle();
			}
			int width = font.stringWidth(info);
			if (width > maxTextWidth) {
				info = Channel.wrap(info, maxTextWidth, 1,
					font, true)[0];
			}
		}

		Size dim = measureRow(message);
		// The row is at least as wide as the sub-label plus 75. A 150-pixel label over a 175-wide
		// measured row gives 225.
		dim.setWidth(Math.max(font.stringWidth(info)+35+40,dim.getWidth()));
		renderer.setType(status);
		if (status == -219 || status == -217 || status == -220 || status == -218) {
			// These four statuses get 20 more pixels of width, the same set that measureRow
			// shortens by 10.
			dim.setWidth(dim.getWidth()+20);
		}
		if (isFocused()) {
			String receiver;
			// Name lookup order is group name, then ChatScreen.nameCache, then owner name. The
			// result ends with a colon and is cut to the row width minus 10.
			receiver = GroupManager.getInstance().getGroupName(message.getServerId());
			if (receiver.equals("") && ChatScreen.nameCache.containsKey(message.getServerId()))
				receiver = (String)ChatScreen.nameCache.get(message.getServerId());
			if (receiver.equals("")) receiver = message.getOwnerName();
			receiver = new StringBuffer().append(receiver).append(":").toString();
			if (Resources.textFont.stringWidth(receiver) > dim.getWidth()-10) {
				receiver = Channel.wrap(receiver, dim.getWidth()-10, 1,
					Resources.textFont, true)[0];
			}
			int paletteIndex = Message.colorForId(message.getServerId());
			// A palette index past the end falls back to color 0.
			renderer.setHintColor(paletteIndex < Message.colorPalette.length ? Message.colorPalette[paletteIndex] : 0x00000000);
			renderer.setHint(receiver);
		}
		renderer.setData(message.getBubble(),message.getTimeLabel(),dim);
		renderer.setSubLabel(info);
		// The arrow shows only for code -17 and the check only for -24.
		renderer.setShowArrow(code == -17);
		renderer.setShowCheck(code == -24);
	}

	public final void onItemSelected(String id, Image2 image, int mode)
	{
		// Only a delivered image with a list set triggers a refresh, which calls onResult again so
		// the image is picked up from the cache.
		if (image != null && listener != null)
			listener.refresh();
	}
	public final void onItemChanged(String id, int state) {}

	final boolean isSelected() {
		return isFocused();
	}

	/**
	 * Static accessors let other code read the images given to the constructor.
	 */
	static Image2 getPrimaryImage(MessageCellPanel panel) {
		return panel.primaryImage;
	}

	static Image2 getSecondaryImage(MessageCellPanel panel) {
		return panel.secondaryImage;
	}
}
