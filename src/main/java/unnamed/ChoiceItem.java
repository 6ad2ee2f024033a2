/*
 * Paints one chat-style bubble as a transparent, borderless, non-focusable component: configure
 * and the setters fill in its state, and paint draws from that state on each call. Normally paint
 * draws a frame with a pointer triangle on the right when the style alignment is 3 and on the left
 * otherwise, a label box beside or below it, and the text centred in the bubble. Vertical mode
 * skips frame and label and draws only the icon and marker image beside the text.
 */
package unnamed;

public final class ChoiceItem extends Component {

    /**
     * Bubble width from configure; paint derives the frame, label box and trail positions from it.
     */
    private int offset = 0;
    private Image2 icon = null;
    private int iconWidth;
    private String label;
    private Channel content;
    private boolean showMarker = true;
    /**
     * Starts true together with showMarker, so until setSelected(true) is called a right-side
     * bubble paints both markers.
     */
    private boolean selected = true;
    private Image2 trailIcon;
    private boolean trailShown = false;
    private boolean vertical = false;
    private String subLabel;
    private int tint;
    private boolean highlighted = false;

    public final void setShowMarker(boolean flag) {
        showMarker = flag;
    }

    /**
     * Deselecting does not bring the marker back; call setShowMarker afterwards if it should show
     * again.
     */
    public final void setSelected(boolean flag) {
        selected = flag;
        if (selected) {
            showMarker = false;
        }
    }

    public ChoiceItem() {
        iconWidth = -1;
        setFocusable(false);
        getStyle().setBgTransparency((byte) 0);
        getSelectedStyle().setBgTransparency((byte) 0);
        getStyle().setMargin(0);
        getSelectedStyle().setMargin(0);
        getStyle().setBorder((Border) null);
        getSelectedStyle().setBorder((Border) null);
    }

    /**
     * A null content returns before any field changes, keeping vertical and subLabel from the last
     * call; width and preferred width both become itemWidth so layout keeps it.
     */
    public final void configure(boolean isVertical, String subLabel, Channel content, String label, int itemWidth, int offsetWidth, boolean flag) {
        if (content == null) {
            return;
        }

        vertical = isVertical;
        this.subLabel = subLabel;

        if (!vertical) {
            if (content != null) {
                this.label = label;
                this.content = content;

                setWidth(itemWidth);
                setPreferredWidth(itemWidth);

                offset = offsetWidth;
            }
            return;
        }

        this.label = label;
        this.content = content;
        this.offset = offsetWidth;

        setWidth(itemWidth);
        setPreferredWidth(itemWidth);
    }

    /**
     * Whether the label box fits on the line beside a bubble offset wide (it starts 8 + 3 px past
     * the bubble and is 12 px wider than the label); if not, paint puts it under the bubble.
     */
    private boolean fitsLine(int offset) {
        return offset + 8 + 3 + Resources.defaultFont.stringWidth(label) + 12 <= AppData.displayWidth;
    }

    public final void paint(Graphics2 g) {
        int fontH;

        if (g.getFont() != Resources.defaultFont) {
            g.setFont(Resources.defaultFont);
        }

        // The clip spans the whole display width from the left padding, so the pointer and label
        // boxes outside the component bounds are not cut.
        g.setClip(getX() - getStyle().getPadding(1), g.getClipY(), AppData.displayWidth, g.getClipHeight());

        int width = getWidth();
        int contentBottom = getHeight();
        int y = getY();
        int x = 0;
        fontH = Resources.defaultFont.getHeight();

        // textY is the bubble height: one pixel under the component height, less a font line plus
        // 2 px when the label moves below the bubble.
        int textY = contentBottom - 1;
        boolean noLabel = true;

        if (!vertical) {
            if (label != null) {
                // noLabel stays true when there is no label or it fits beside the bubble: with
                // offset 100 and a 40 px label the need is 163 px, so on a 160 px display textY
                // shrinks and the label goes below.
                int labelLines = fitsLine(offset) ? 0 : fontH + 2;
                textY -= labelLines;
                noLabel = labelLines == 0;
            }

            // alignment 3 draws the bubble on the right side
            if (getStyle().getAlignment() == 3) {
                // The bubble ends 8 px in from the right to leave room for the pointer: x 0, width
                // 176 and offset 100 give 68.
                int rightEdge = getX() + width - 8 - offset;

                if (!vertical && label != null && label.length() > 0) {
                    int labelW = g.getFont().stringWidth(label);
                    int boxW = labelW + 12;
                    int boxY = y + textY;

                    if (noLabel) {
                        // Beside the bubble the box ends 6 px left of it, clamped at x 0.
                        int boxX = Math.max(rightEdge - boxW - 6, 0);
                        BaseDialog.drawButtonText(g, label, boxX, boxY - fontH, boxW, labelW, fontH);
                    } else {
                        BaseDialog.drawButtonText(g, label, rightEdge, boxY + 2, boxW, labelW, fontH);
                    }
                }

                BaseDialog.drawFrame(true, g, rightEdge, y, offset, textY);
                BaseDialog.drawTriangleFrame(3, width + 2, y + 6, width + 2, y + 16, width + 1 + 8, y + 6, g);

                if (icon != null) {
                    int iconX = rightEdge - iconWidth - (noLabel ? 6 : 2);
                    contentBottom = y + getHeight();
                    if (!vertical) {
                        g.drawImage(icon, iconX, contentBottom - icon.getHeight() / 2 - fontH - 1);
                    } else {
                        g.drawImage(icon, iconX, contentBottom - icon.getHeight() / 2 - 1);
                    }
                }

                int markerX = noLabel ? rightEdge - 6 : rightEdge;
                if (showMarker) {
                    BaseDialog.drawLeftIcon(g, markerX, y + getHeight(), vertical);
                }
                if (selected) {
                    BaseDialog.drawRightIcon(g, markerX, y + getHeight(), vertical);
                }

                x = rightEdge + 4;
            } else {
                x = (getX() + 8) - 1;

                if (!vertical && label != null && label.length() > 0) {
                    int labelW = g.getFont().stringWidth(label);
                    int boxW = labelW + 12;
                    // If a box starting 6 px past the bubble would cross 8 px from the display
                    // edge, it moves to offset + 11, where fitsLine measures from: offset 120, box
                    // 52 and a 176 px display give 186 > 168, so 131.
                    int labelX = offset + 8 + 6;

                    if (labelX + boxW > AppData.displayWidth - 8) {
                        labelX = offset + 8 + 3;
                    }

                    int boxY = y + textY - Resources.defaultFont.getHeight();
                    if (noLabel) {
                        BaseDialog.drawButtonText(g, label, labelX, boxY, boxW, labelW,
                                Resources.defaultFont.getHeight());
                    } else {
                        int boxX = offset - boxW + 10;
                        BaseDialog.drawButtonText(g, label, boxX, y + textY + 2, boxW,
                                labelW, Resources.defaultFont.getHeight());
                    }
                }

                BaseDialog.drawFrame(false, g, x, y, offset, textY);
                BaseDialog.drawTriangleFrame(1, x + 2, y + 6, x + 2, y + 16, x - 8, y + 6, g);

                x += 8;
            }

            // Drawn only after showTrail and when content has lines, its right side 10 px before x
            // + offset and centred on the bubble height.
            if (trailShown && trailIcon != null && content != null && !content.getLines().isEmpty()) {
                int trailX = (x + offset) - trailIcon.getWidth() - 10;
                int trailY = getY() + (textY - trailIcon.getHeight()) / 2;
                g.drawImage(trailIcon, trailX, trailY);
            }
        } else {
            // Vertical mode draws no frame; icon and marker image share one spot at textY - 8, the
            // marker painted over the icon.
            x += 7;
            int iconX = 7 + UiLayout.fullButtonWidth + 2;
            int checkX = 7 + UiLayout.fullButtonWidth + 2;
            int iconY = (textY - 13) + 5;
            if (icon != null) {
                g.drawImage(icon, checkX, iconY);
            }
            if (showMarker) {
                g.drawImage(Resources.getImage("141"), iconX, iconY);
            }
        }

        // With alignment 1 the sub-label goes first in subFont and the content starts below it
        // instead of being centred; the font stays subFont until the next paint resets it.
        if (highlighted) {
            if (content != null) {
                g.setColor(tint);

                if (subLabel != null && getStyle().getAlignment() == 1) {
                    g.setFont(Resources.subFont);
                    y += 2;
                    g.drawString(subLabel, x, y);
                    y += g.getFont().getHeight();
                }

                if (getStyle().getAlignment() == 1) {
                    ByteCodec.drawChannel(g, x, y, content, true);
                } else {
                    int contentY = y + (textY - content.getHeight()) / 2;
                    ByteCodec.drawChannel(g, x, contentY, content, true);
                }
            }
        } else if (content != null) {
            int contentY = y + (textY - content.getHeight()) / 2;
            ByteCodec.drawChannel(g, x, contentY, content, true);
        }
    }

    /**
     * A null image clears the icon but keeps the old iconWidth.
     */
    public final void setIcon(Image2 image) {
        icon = image;
        if (icon != null) {
            iconWidth = icon.getWidth();
        }
    }

    /**
     * The image is loaded on the first call only and kept for later calls.
     */
    public final void showTrail(boolean flag) {
        if (trailIcon == null) {
            trailIcon = Resources.loadImage("133");
        }
        trailShown = true;
    }

    public final void setTint(int tint) {
        this.tint = tint;
    }

    public final void setHighlighted(boolean flag) {
        highlighted = flag;
    }
}
