package unnamed;

/**
 * A message cell that shows the message's prepared bubble in a frame, centred across the screen,
 * on the message's colour (errorCode); the cell is a square of the content width plus 10.
 */
public final class ImagePopup extends BaseDialog {

    private Channel popupImage;

    public final void setData(Message message, int index) {
        getStyle().setBackgroundColor(message.getErrorCode());
        setWidth(message.getContentWidth() + 10);
        setHeight(message.getContentWidth() + 10);
        popupImage = message.getBubble();
    }

    public final void onResult(Message message, int index) {
        setData(message, index);
    }

    public final void paint(Graphics2 g) {
        if (g.getFont() != Resources.fontSmall) {
            g.setFont(Resources.fontSmall);
        }
        int width = AppData.displayWidth - 2;
        if (popupImage != null) {
            int w = popupImage.getWidth();
            int h = popupImage.getHeight();
            int x = (width - w) / 2;
            int y = (getHeight() - h) / 2 + 2;
            BaseDialog.drawBox(true, g, x - 4, y - 2, w + 8, h + 4);
            g.setColor(0);
            ByteCodec.drawImage(g, 0, y, width, popupImage);
        }
    }
}
