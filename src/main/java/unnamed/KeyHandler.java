package unnamed;

/**
 * Receives the text that an input popup (symbol or emoticon picker) hands back, or null when it
 * was closed without a choice.
 */
public interface KeyHandler {
    void onInput(String text);
}
