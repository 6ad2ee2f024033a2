package unnamed;

/**
 * The look in use (ThemeManager.getDisplay): check boxes drawn with a pair of images, the one for
 * the checked state and the one for the unchecked state (setLabels), or as a drawn box with a
 * tick while no images are set; the label follows the box after the check box's spacing.
 */
public final class ThemeDisplay extends Renderer {
    private Image2[] checkBoxIcons;

    ThemeDisplay() {
    }

    /**
     * Sets the images of the checked and of the unchecked box.
     */
    public final void setLabels(Image2 checked, Image2 unchecked) {
        this.checkBoxIcons = checked == null || unchecked == null ? null : new Image2[] {unchecked, checked};
    }

    /**
     * The unchecked and the checked image, or null.
     */
    public final Image2[] getCheckBoxIcons() {
        return this.checkBoxIcons;
    }

    private int boxSize(CheckBox checkBox) {
        if (this.checkBoxIcons != null) {
            return this.checkBoxIcons[0].getWidth();
        }
        return checkBox.getCurrentStyle().getFont().getHeight();
    }

    public final void drawCheckBox(Graphics2 g, CheckBox checkBox) {
        Style s = checkBox.getCurrentStyle();
        int inner = checkBox.getHeight() - s.getMargin(0) - s.getMargin(2);
        int top = checkBox.getY() + s.getMargin(0);
        int size = boxSize(checkBox);
        int left = checkBox.getX() + s.getMargin(1);
        int right = checkBox.getX() + checkBox.getWidth() - s.getMargin(3);
        int boxX = checkBox.isOppositeSide() ? right - size : left;
        if (this.checkBoxIcons != null) {
            Image2 icon = this.checkBoxIcons[checkBox.isChecked() ? 1 : 0];
            g.drawImage(icon, boxX, top + (inner - icon.getHeight()) / 2);
        } else {
            int boxY = top + (inner - size) / 2;
            g.setColor(s.getTextColor());
            g.drawRect(boxX, boxY, size - 1, size - 1);
            if (checkBox.isChecked()) {
                g.drawLine(boxX + 2, boxY + size / 2, boxX + size / 2 - 1, boxY + size - 3);
                g.drawLine(boxX + size / 2 - 1, boxY + size - 3, boxX + size - 3, boxY + 2);
            }
        }
        String text = checkBox.getText();
        if (text != null && text.length() > 0) {
            TextHandle font = s.getFont();
            g.setFont(font);
            g.setColor(s.getTextColor());
            int textX = checkBox.isOppositeSide() ? left : left + size + checkBox.getSpacing();
            g.drawString(text, textX, top + (inner - font.getHeight()) / 2);
        }
    }

    public final Size getCheckBoxSize(CheckBox checkBox) {
        Style s = checkBox.getStyle();
        TextHandle font = s.getFont();
        String text = checkBox.getText();
        int size = boxSize(checkBox);
        int boxHeight = this.checkBoxIcons != null ? this.checkBoxIcons[0].getHeight() : size;
        int w = size + (text != null && text.length() > 0 ? checkBox.getSpacing() + font.width(text) : 0);
        int h = Math.max(boxHeight, font.getHeight());
        return new Size(w + s.getMargin(1) + s.getMargin(3), h + s.getMargin(0) + s.getMargin(2));
    }
}
