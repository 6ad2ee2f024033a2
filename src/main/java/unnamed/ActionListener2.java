package unnamed;

/**
 * Receives the action events of buttons, lists, soft-key commands and forms.
 */
public interface ActionListener2 {
    void actionPerformed(UiEvent event);
}
