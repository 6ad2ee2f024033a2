/*
 * Paints a non-focusable row: a framed content area, a label tab below it and a pointer triangle,
 * plus left and right arrow icons when right-aligned. Callers fill it through setContent and the
 * setters. paint then draws the prefix icon, optional status icon, placeholder text and a marker
 * icon taken from the EntryRowRenderer theme. When the Channel has no lines these sit centred on
 * one line; otherwise they form a header with a separator above the channel's text. Until
 * setContent gives a Size, the height is 70 and getSize reports the display width.
 */
package unnamed;

public final class FormField  extends Component{

    /* -----------------------------------------------------------------------
     * private fields
     * ----------------------------------------------------------------------- */
    private final EntryRowRenderer theme;

    /**
     * Width of the frame and content area, taken from the Size in setContent. It is separate from
     * the component width that getWidth returns.
     */
    private int width;
    private Image2 leftIcon;
    private String label;
    private Channel text;
    private boolean leftArrow;
    private boolean rightArrow;
    private String placeholder;
    private Image2 prefixIcon;
    private int color;
    private boolean showStatusIcon ;
    private Size size;
    private String subtitle;
    private int defaultHeight;
    private Image2 statusIcon;

    public final void setLeftArrow(boolean leftArrow) {
	this.leftArrow = leftArrow;
    }

    /**
     * Turning the right arrow on clears the left one. setLeftArrow can turn it back on afterwards,
     * so the order of calls decides whether both show.
     */
    public final void setRightArrow(boolean rightArrow) {
	this.rightArrow = rightArrow;
	if (this.rightArrow) {
	    this.leftArrow = false;
	}
    }

    /* -----------------------------------------------------------------------
     * contructor
     * ----------------------------------------------------------------------- */

    public FormField (EntryRowRenderer theme) {

	// Both arrows start enabled, and color -1 means no subtitle colour is set. The component draws
	// no border or background of its own.
	this.theme = theme;

	this.width = 0;
	this.leftIcon = null;
	this.leftArrow = true;
	this.rightArrow = true;
	this.prefixIcon = null;
	this.color = -1;
	this.showStatusIcon = false;

	this.subtitle = "";
	this.defaultHeight = 70;
	this.statusIcon = null;

	setFocusable(false);
	getStyle().setBorder((Border) null);
	getFocusedStyle().setBorder((Border) null);

	getStyle().setBackground((Background) null);
	getFocusedStyle().setBackground((Background) null);
	// no background of its own: the style's colour (EntryRowRenderer's getLayout().setColor) is not painted
	getStyle().setBgTransparency(0);
    }


    public final void setContent(Channel text, String label, Size dimension) {

	// A null channel is ignored and the previous content stays. dimension must not be null,
	// because its height and width are read directly.
	if (text == null) {
	    return;
	}
	this.label = label;
	this.text = text;
	this.size = dimension;
	this.setHeight(dimension.getHeight());
	this.setPreferredHeight(dimension.getHeight());
	this.width = dimension.getWidth();
    }

    public final int getHeight() {

	// Both height getters use the Size from setContent rather than the value given to setHeight,
	// and fall back to 70 before any content.
	if (this.size == null) {
	    return defaultHeight;
	}
	return this.size.getHeight();
    }

    public final int getPreferredHeight() {

	if (this.size == null) {
	    return defaultHeight;
	}
	return this.size.getHeight();
    }

    public final Size getSize() {

	if (this.size == null) {
	    return new Size(AppData.displayWidth, defaultHeight);
	}
	return this.size;
    }

    /**
     * Will render the contents of the component to the graphics context on
     * demand.
     *
     * @param g
     *            the graphics context
     */
    public final void paint(Graphics2 g) {

	if (g.getFont() != Resources.normalFont){
	    g.setFont(Resources.normalFont);
	}
	// The clip is widened to the whole display width, starting left of the component by its left
	// padding, so the triangle drawn 8 pixels left of the frame is not cut off. The vertical clip
	// is kept.
	int retX = getX() - getStyle().getPadding(1);
	int retY = g.getClipY();
	int retWidth = AppData.displayWidth;
	int retHeight = g.getClipHeight();

	g.setClip(retX, retY, retWidth, retHeight);

	int x = getWidth();
	int height = getHeight();
	height -= 1;

	int w = getX();
	int cY = getY();

	// Content height leaves room for the label tab below. With height 70 and a vertical margin of
	// 5 it is 69 - 5 - 15 = 49.
	int itemHeight = height - Resources.verticalMargin - 10 - 5;

	//Label
	if (getStyle().getAlignment() == 3) {

	    // If contentalignment is right then build label and background etc in reverse
	    w = w + (x - 8) - width;

	    // At this point w has been moved so the frame ends 8 pixels before the component's right
	    // edge. For example, x 0, component width 240 and frame width 200 give w = 32. The label
	    // tab, 12 pixels wider than its text, starts 2 pixels left of the frame.
	    if (label != null && !label.equals("")) {
		int labelWidth = g.getFont().stringWidth(label) + 12;
		BaseDialog.drawLabelBox(g, label, w - 2, cY + itemHeight + 2, labelWidth, Resources.normalFont.getHeight());
	    }

	    BaseDialog.drawFrame(true, g, w, cY, width, itemHeight);
	    BaseDialog.drawTriangleFrame(3, x + 2, cY + 6, x + 2, cY + 16, x + 1  + 8, cY + 6, g);

	    // Draw left icon
	    if (leftIcon != null) {
		int right = w - leftIcon.getWidth() - 2;
		int top = cY + itemHeight + Resources.normalFont.getHeight();
		g.drawImage(leftIcon, right, 
			top - (leftIcon.getHeight() / 2) - Resources.normalFont.getHeight() - 1);
	    }

	    // When enabled, both arrows are drawn at the frame's left edge, level with the label tab.
	    int right = w - 2;
	    // Draw up/down arrows
	    if(leftArrow) {
		BaseDialog.drawLeftIcon(g, right, cY + itemHeight + Resources.normalFont.getHeight(), false);
	    }

	    if(rightArrow) {
		BaseDialog.drawRightIcon(g, right, cY + itemHeight + Resources.normalFont.getHeight(), false);
	    }

	    w = w + 4;

	} else {

	    // Left alignment: the frame starts 7 pixels in and the content a further 9, i.e. 16 pixels
	    // from getX.
	    w += 7;

	    // The label tab is right-aligned to the frame's right edge and is 12 pixels wider than its
	    // text.
	    if (label != null && !label.equals("")) {
		int labelWidth = g.getFont().stringWidth(label) + 12;
		BaseDialog.drawLabelBox(g, label, w + width - labelWidth, cY + itemHeight + 2, labelWidth, Resources.normalFont.getHeight());
	    }

	    BaseDialog.drawFrame(false, g, w, cY, width, itemHeight);
	    BaseDialog.drawTriangleFrame(1, w + 2, cY + 6, w + 2, cY + 16, w - 8, cY + 6, g);

	    w += 7;

	    w += 2;
	    // The subtitle is drawn only when the theme allows it, in the set colour or black when the
	    // colour is -1, and it pushes the content 15 pixels down.
	    if (this.theme.isSubtitleEnabled() && subtitle != null) {
		//draw Subtitle
		g.setColor(this.color != -1 ?  this.color : 0);
		g.setFont(Resources.smallFont);
		g.drawString(subtitle, w, cY + 2);
		cY += 15;
	    }
	}

	// Content needs the prefix icon, placeholder and channel all set. A channel with no lines gets
	// the single-line layout.
	if (prefixIcon != null && placeholder != null && text != null) {
	    if (text.getLines().isEmpty()) {

		// Single line: icons, text and marker are centred vertically
		int iconX = w ;
		int iconY = cY + (itemHeight - prefixIcon.getHeight()) / 2;
		g.drawImage(prefixIcon, iconX, iconY);
		iconX += prefixIcon.getWidth() + 4;

		// draw online/offline icon
		int statusWidth = 0;
		if (showStatusIcon && statusIcon != null) {
		    g.drawImage(statusIcon, iconX, cY + (itemHeight - statusIcon.getHeight()) / 2);
		    iconX += statusIcon.getWidth() + 2;
		    statusWidth = statusIcon.getWidth();
		}

		g.setColor(0);
		g.setFont(Resources.normalFont);
		// draw placeholder text, cut to the available width
		int validWidth = width - statusWidth -  prefixIcon.getWidth() - 10;
		if (Resources.textFont.stringWidth(placeholder) > validWidth) {
		    String[] lines = Channel.wrapText(placeholder, validWidth, 1, Resources.textFont, true);
		    if (lines != null && lines.length > 0){
			placeholder = lines[0];
		    }
		}
		int textY = cY + (itemHeight - g.getFont().getHeight()) / 2;
		// Without a status icon the text moves 5 pixels right, away from the prefix icon.
		g.drawString(placeholder, iconX  + (showStatusIcon?0:5), textY);

		// draw marker icon
		int markerX = w + width - 20;
		if (EntryRowRenderer.getOfflineIcon(theme) != null) {
		    int markerY = cY + (itemHeight - EntryRowRenderer.getOfflineIcon(theme).getHeight()) / 2;
		    g.drawImage(EntryRowRenderer.getOfflineIcon(theme), markerX, markerY);
		}

	    } else {

		g.setColor(0);
		g.setFont(Resources.normalFont);
		//Draw the prefix image
		int iconX = w ;
		int iconY = cY + 5;
		g.drawImage(prefixIcon, iconX, iconY);
		iconX += prefixIcon.getWidth() + 5;

		// draw online/offline icon
		int statusWidth = 0;
		if (showStatusIcon && statusIcon != null) {
		    g.drawImage(statusIcon, iconX, iconY + (g.getFont().getHeight() - statusIcon.getHeight()) / 2);
		    iconX += statusIcon.getWidth() + 2;
		    statusWidth = statusIcon.getWidth();
		}
		//Draw Text
		int validWidth = width - statusWidth -  prefixIcon.getWidth() - 10;
		if (Resources.textFont.stringWidth(placeholder) > validWidth) {
		    String[] lines = Channel.wrapText(placeholder, validWidth, 1, Resources.textFont, true);
		    if (lines != null && lines.length > 0){
			placeholder = lines[0];
		    }
		}
		g.drawString(placeholder, iconX  + (showStatusIcon?0:5), iconY);

		// separator line below the text
		iconY += g.getFont().getHeight() + 5;
		int lineStart = w + prefixIcon.getWidth() + 2;
		int lineEnd = w + width - 30;
		// The separator colour depends on whether the style alignment is 1.
		if (this.getStyle().getAlignment() == 1) {
		    g.setColor(14538390);
		} else {
		    g.setColor(13948116);
		}
		g.drawLine(lineStart, iconY, lineEnd, iconY);
		// The marker is centred on the separator line, 10 pixels past its end, and iconY is
		// restored afterwards.
		lineEnd = lineEnd + 10;
		if (EntryRowRenderer.getOfflineIcon(theme) != null){
		    iconY = iconY - (EntryRowRenderer.getOfflineIcon(theme).getHeight() / 2);
		    g.drawImage(EntryRowRenderer.getOfflineIcon(theme), lineEnd, iconY);
		    iconY = iconY +  (EntryRowRenderer.getOfflineIcon(theme).getHeight() / 2);
		}

		iconY += 5;
		// Without a status icon, indent + 2 equals w + prefix width + 10, the placeholder's x, so
		// the channel text lines up under it. With a status icon, the text starts 2 pixels right
		// of that icon's x.
		int indent = iconX - (statusWidth + 2);
		if (statusWidth == 0) {
		    indent += 5;
		}
		ByteCodec.drawChannel(g, indent + 2, iconY, this.text, true);
	    }
	}

    }

    final Style getLayout() {
	return getStyle();
    }

    public final void setLeftIcon(Image2 leftIcon) {
	this.leftIcon = leftIcon;
    }

    public final void setPlaceholder(String placeholder) {
	this.placeholder = placeholder;
    }

    public final void setPrefixIcon(Image2 prefixIcon) {
	this.prefixIcon = prefixIcon;
    }

    /**
     * The badge or online icon comes from the theme, and it is drawn only while showStatusIcon is
     * true.
     */
    public final void setStatusIcon(boolean showStatusIcon, boolean isBadge) {
	this.showStatusIcon = showStatusIcon;
	if (isBadge) {
	    this.statusIcon = EntryRowRenderer.getBadgeIcon(theme);
	    return;
	}
	this.statusIcon = EntryRowRenderer.getOnlineIcon(theme);
    }

    public final void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
    }

    public final void setColor(int color) {
	this.color = color;
    }

}
