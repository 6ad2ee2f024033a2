package unnamed;

/**
 * Message component whose text is wrapped into lines; the result code
 * selects a default message (strings 128/188).
 */
public final class MessageScreen extends StyledComponent {
    // Wrapped message lines
    String[] lines = null;
    private int resultCode;

    /**
     * @return the result code
     */
    public final int getResultCode() {
        return this.resultCode;
    }

    /**
     * Set the result code and update the message text accordingly.
     *
     * @param code the result code
     */
    public final void setResultCode(int code) {
        this.resultCode = code;
        // Only -1 and -2 change the text; any other code just stores the value.
        if (code == -1) {

            this.setMessageText(LocaleStrings.getString(128));
        } else if (code == -2) {

            this.setMessageText(LocaleStrings.getString(188));
        }
    }

    /**
     * @return number of wrapped lines
     */
    public final int getLineCount() {
        return this.lines != null ? this.lines.length : 0;
    }

    /**
     * Set and wrap the message text.
     *
     * @param text the message text
     */
    public final void setMessageText(String text) {
        // Wrapping uses the current width less 10, so text set before the component has a width
        // wraps to that too-small width.
        this.lines = TextUtil.wrap(text, this.getWidth() - 10, -1, IconRegistry.chatBubbleLeft,
            false);
    }

    /**
     * The same border, background, palette and margins are set on the normal, focused and pressed
     * styles so the bubble looks the same in every state.
     */
    public MessageScreen(ScreenParams params) {
        // Bubble-style configuration
        setScrollable(false);
        setBorderless(true);
        getStyle().setBorderWidth(1);
        getFocusedStyle().setBorderWidth(1);
        getPressedStyle().setBorderWidth(1);
        getStyle().setBackground(IconRegistry.chatBubbleSmall);
        getFocusedStyle().setBackground(IconRegistry.chatBubbleSmall);
        getPressedStyle().setBackground(IconRegistry.chatBubbleSmall);
        getStyle().setPalette(null);
        getFocusedStyle().setPalette(null);
        getPressedStyle().setPalette(null);
        getStyle().setMarginLeft(0);
        getFocusedStyle().setMarginLeft(0);
        getPressedStyle().setMarginLeft(0);
        getStyle().setMarginRight(0);
        getFocusedStyle().setMarginRight(0);
        getPressedStyle().setMarginRight(0);


    }

}
