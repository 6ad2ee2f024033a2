package unnamed;

public final class ImagePopup extends BaseDialog {

    private Channel popupImage;

    public final void setData(Message message, int index) {
        getCounter().setValue(message.getErrorCode());
        setWidth(message.getContentWidth() + 10);
        setHeight(message.getContentWidth() + 10);
        popupImage = message.getBubble();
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
