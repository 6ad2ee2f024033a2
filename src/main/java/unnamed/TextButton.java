package unnamed;

/**
 * Text label drawn centered on a rounded background.
 */
final class TextButton extends TextLabel {
    TextButton(Screen screen, String text) {
        super(text);
    }

    public final void paint(Graphics2 g) {
        g.setFont(IconRegistry.chatBubbleSmall);

        int bgColor = 0x415768;
        g.setColor(bgColor);

        // The background extends 3px past the label on the left and right and 2px above it, and
        // its bottom edge lines up with the label's bottom.
        int bgX = getX() - 3;
        int bgWidth = getWidth() + 6;
        int bgY = getY() - 2;
        int bgHeight = getHeight() + 2;

        // Draw rounded background
        g.fillRoundRect(bgX, bgY, bgWidth, bgHeight, 20, 20);

        // Outline along the bottom edge
        int shadowHeight = 8;
        g.drawRect(bgX, bgY + bgHeight - shadowHeight, bgWidth, shadowHeight);

        // Draw text
        if (getLabel() != null) {
            int textColor = 0xFFFFFF;
            g.setColor(textColor);

            // Centers the text in the label box. A width of 100 with 40px of text gives an offset
            // of 30.
            int textX = getX() + (getWidth() - g.getTextMetrics().stringWidth(getLabel())) / 2;
            int textY = getY() + (getHeight() - g.getTextMetrics().getHeight()) / 2;

            g.drawString(getLabel(), textX, textY);
        }
    }
}
