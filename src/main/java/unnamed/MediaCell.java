package unnamed;

public final class MediaCell extends BasePanel implements StatusListener2 {

	final TextMetrics font;

	private SimpleStyle simpleStyle;

	private Image2 placeholderArtist;
	private Image2 overlayArtist;
	private Image2 placeholderVideo;
	private Image2 overlayVideo;
	private Image2 placeholderAlbum;
	private Image2 overlayAlbum;
	private Image2 placeholderPlaylist;
	private Image2 overlayPlaylist;
	private Image2 secondaryIcon;

	private ListItem cell;
	private ItemHolder listener;
	private int maxTextWidth;

	private Image2 defaultIcon = null;
	private Image2 selectedIcon = null;
	private Image2 focusIcon = null;

	private final ScreenSize cellSize = new ScreenSize(50, 50);

	public MediaCell(Image2 defaultIcon, Image2 selectedIcon, Image2 focusIcon) {
		this.font = IconRegistry.chatBubbleLeft;
		// This leaves text width at the screen width minus 135 pixels.
		this.maxTextWidth = AppSessionStore.screenWidth - 35 - 100;
		setLayout(new BorderLayout());
		cell = new ListItem(this);
		this.defaultIcon = defaultIcon;
		this.selectedIcon = selectedIcon;
		this.focusIcon = focusIcon;

	}

	public final void applyLayout(int layout) {
		// When selected, the layout argument is ignored and a single fixed parameter set is used.
		if (!isSelected()) {
			if (layout == 1) {
				cell.getParams().add(1);
				cell.getParams().add(8, 2, 0, 10);
			} else if (layout == 3) {
				cell.getParams().add(3);
				cell.getParams().add(8, 2, 10, 0);
			}
		} else {
			cell.getParams().add(7, 2, 10, 0);
		}
		add("South", bottom);
		add("Center", cell);
	}

	/**
	 * Width comes from the bubble height and height from the bubble width. For example, bubble
	 * height 100 and bubble width 50 give width 35+100+20=155 and height max(50,65)+40=105, then
	 * 100 for type -205.
	 */
	public static ScreenSize computeSize(ChatMessage message) {
		int messageWidth = 35 + message.getBubbleHeight() + 20;
		int messageHeight = Math.max(message.getBubbleWidth(), 65);
		messageHeight += 40;

		switch (message.getType()) {
		case -205:
			messageHeight -= 5;
			break;
		case -204:
			messageHeight -= 10;
			break;

		case -219:
		case -217:
		case -220:
		case -218:
			messageHeight -= 5;
			break;

		}
		return new ScreenSize(messageWidth, messageHeight);
	}

	public final void setListener(ItemHolder listener) {
		this.listener = listener;
	}

	public final void bindItem(ChatMessage message, int position) {
		int state = message.getState();
		int messageType = message.getType();
		String title = null;

		// Lấy thumb từ media
		if (messageType != -205) {
			String thumbUrl = message.getThumbUrl();
			// lấy thumbUrl từ url ảnh gốc
			if ((message.isOutgoing()) && (thumbUrl.equals(""))) {
				thumbUrl = message.getUrl();
			}
			String params = "";
			// The session key query is only built for a non-empty URL. An empty URL keeps params
			// empty.
			if (!thumbUrl.equals("")) {
				try {
					String sessionKey = Session2.getInstance().getSessionKey();
					// sessionKey để load image
					params += "?session_key="
							+ ErrorText.encode(sessionKey, false);
				} catch (InvalidSessionKeyException e) {
					// Without a session key the thumbnail URL is blanked, so the lookup below
					// cannot find an image and a placeholder is shown.
					thumbUrl = "";
				}
			}

			Image2 thumbImage;
			// The pending flag is cleared before fetching, so each position starts one network
			// fetch. Later binds of that position only read the loader's cache through getImage
			// and get null until the image arrives.
			if ((listener != null) && (listener.getFlags().isPending(position))) {
				listener.getFlags().setPending(position, false);
				thumbImage = ImageLoader.getInstance().fetchImageNamed(
						thumbUrl, params, cellSize.getWidth(), 75,
						AppSessionStore.cacheDirUrl, this);
			} else {
				thumbImage = ImageLoader.getInstance().getImage(thumbUrl,
						cellSize.getWidth(), 75);
			}

			if (defaultIcon == null) {
				// The default icon is created lazily and scaled to the 50x50 cell size. An icon
				// passed to the constructor is used unscaled.
				defaultIcon = IconRegistry.loadIcon("111").scale(
						cellSize.getWidth(), cellSize.getHeight());
			}
			// phải có icon mặc định cho bong bóng chat
			cell.setRightIcon(defaultIcon);
			cell.setTrailingIcon(null);
			if (thumbImage != null) {

				// A loaded thumbnail replaces the default icon. The overlay marks the media type
				// on top of it.
				cell.setRightIcon(thumbImage);
				if (messageType == -219) {
					if (overlayAlbum == null) {
						overlayAlbum = IconRegistry.getIcon("159");
					}

					cell.setTrailingIcon(overlayAlbum);
				} else if (messageType == -217) {
					if (overlayVideo == null) {
						overlayVideo = IconRegistry.getIcon("160");
					}
					cell.setTrailingIcon(overlayVideo);

				} else if (messageType == -218) {
					if (overlayPlaylist == null) {
						overlayPlaylist = IconRegistry.getIcon("161");
					}
					cell.setTrailingIcon(overlayPlaylist);
				} else if (messageType == -220) {
					if (this.overlayArtist == null) {
						this.overlayArtist = IconRegistry.getIcon("167");
					}
					cell.setTrailingIcon(this.overlayArtist);
				} else {
					cell.setTrailingIcon(null);
				}
			}
			// no thumbnail: show a placeholder for the media type
			else {
				// The trailing overlay is cleared here because the cell is reused across rows.
				cell.setTrailingIcon(null);
				if (messageType == -219) {
					if (placeholderAlbum == null) {
						placeholderAlbum = IconRegistry.getIcon("163");
					}
					cell.setRightIcon(placeholderAlbum);
				} else if (messageType == -217) {
					if (placeholderVideo == null) {
						placeholderVideo = IconRegistry.getIcon("164");
					}

					cell.setRightIcon(placeholderVideo);

				} else if (messageType == -218) {
					if (placeholderPlaylist == null) {
						placeholderPlaylist = IconRegistry.getIcon("165");
					}

					cell.setRightIcon(placeholderPlaylist);
				} else if (messageType == -220) {
					if (placeholderArtist == null) {
						placeholderArtist = IconRegistry.getIcon("166");
					}

					cell.setRightIcon(placeholderArtist);
				} else if (messageType == -204) {
					if (secondaryIcon == null) {
						secondaryIcon = IconRegistry.getIcon("162");
					}
					cell.setRightIcon(secondaryIcon);

				}
				else {
					if (defaultIcon == null) {
						defaultIcon = IconRegistry.loadIcon("111").scale(
								cellSize.getWidth(), cellSize.getHeight());
					}

					cell.setRightIcon(defaultIcon);

				}

			}
		}

		// mặc định ko có icon tạm mà dùng icon ảnh
		cell.setLeftIcon(null);

		if ((state == -27) || (state == -12)) {
			if (message.isOutgoing()) {
				title = StringTable.getString(179);
			}
			else {
				title = StringTable.getString(76);
			}
			cell.setLeftIcon(null);
		}
		else if (state == -16) {
			cell.setLeftIcon(IconRegistry.getIcon("6"));
			if (message.isOutgoing()) {
				title = StringTable.getString(179);
			} else {
				title = StringTable.getString(76);
			}
		}
		else if ((state == -29) || (state == -13)
				|| (state == -14) || (state == -11)
				|| (state == -33)) {
			cell.setLeftIcon(IconRegistry.getIcon("30"));
			if (message.isOutgoing()) {
				title = StringTable.getString(245);
			} else {
				title = StringTable.getString(217) + " "
						+ message.getProgress() + "%";
			}
		}

		else if ((state == -28) || (state == -15)) {
			cell.setLeftIcon(IconRegistry.getIcon("6"));
			if (message.isOutgoing()) {
				if (message.getErrorCode() == -201) {
					title = StringTable.getString(346);
				} else {
					title = StringTable.getString(261);
				}
			} else {
				if (message.getErrorCode() == -201) {
					title = StringTable.getString(346);
				} else {
					title = StringTable.getString(260);

				}
			}
		}

		else if (state == -30) {
			title = StringTable.getString(37);
			cell.setLeftIcon(null);
		}

		else if ((state == -24) || (state == -17)) {
			switch (messageType) {

			case -220:
				title = "Xem chi tiết";
				break;
			case -205:
				title = StringTable.getString(198);
				break;
			case -204:
				title = StringTable.getString(272);
				break;
			default:
				break;
			}
			cell.setLeftIcon(null);

		}

		if (messageType == -205) {
			cell.setSubtitle("--:--");
		}

		// For -205 the listening state overrides the title chosen from the state above and
		// replaces the placeholder subtitle with the duration.
		if ((messageType == -205)
				&& ((state == -24) || (state == -17) || (state == -31))) {

			int s = message.getCheckState();
			if (s == -100) {
				title = "Đang nghe";
				cell.setSubtitle(" " + message.getDuration() + " ");
			} else {
				title = "Nghe";
				cell.setSubtitle("--:--");
			}
		}

		if ((messageType == -219) || (messageType == -217)
				|| (messageType == -220)
				|| (messageType == -218)) {
			if (messageType == -219) {
				title = !message.getMediaTitle().equals("") ? message
						.getMediaTitle() : "Album ảnh";
			} else {
				title = !message.getMediaTitle().equals("") ? message
						.getMediaTitle() : "Xem chi tiết";

			}

			// Titles wider than maxTextWidth are cut to the first wrapped line, so the bubble
			// width below stays bounded.
			if (this.font.stringWidth(title) > this.maxTextWidth) {
				title = TextUtil.wrap(title, this.maxTextWidth, 1, this.font,
						true)[0];

			}

		}

		// The bubble is widened so the title fits: width is the larger of title width plus 75 and
		// the computed width.
		ScreenSize newMessageSize = computeSize(message);

		newMessageSize.setWidth(Math
				.max(this.font.stringWidth(title) + 75, newMessageSize
						.getWidth()));

		cell.setType(messageType);

		if ((messageType == -219) || (messageType == -217)
				|| (messageType == -220)
				|| (messageType == -218)) {
			// The four media types get 20 extra pixels on top of the title-based width.
			newMessageSize.setWidth(newMessageSize.getWidth() + 20);
		}
		cell.setItem(message.getLayout(), message.getTimeText(), newMessageSize);
		cell.setTitle(title);
		// The arrow appears only in state -17 and the divider only in state -24.
		cell.setShowArrow(state == -17);
		cell.setShowDivider(state == -24);

	}

	/**
	 * A finished download asks the holder to refresh. The rebind then reads the image from the
	 * cache because the pending flag is already cleared.
	 */
	public final void onResult(String requestUrl, Image2 image) {
		if (image != null && this.listener != null) {
			listener.notifyChanged();
		}
	}

	/**
	 * Errors are ignored, so the placeholder or default icon stays shown.
	 */
	public final void onError(String error) {

	}
}
