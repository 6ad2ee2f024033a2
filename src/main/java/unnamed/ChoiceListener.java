/*
 * Handles commands from the symbol picker: any non-null command sends its listener a null result,
 * and only the command whose id equals the screen's last key also closes it.
 */
package unnamed;

final class ChoiceListener implements CommandListener2{
    private final SymbolPickerScreen screen;
    
    ChoiceListener(SymbolPickerScreen screen) {
        this.screen = screen;
    }

    public final void handleCommand(CommandEvent event) {
        if (event.getCommand() != null) {
            int commandId = event.getCommand().getId();
            if (SymbolPickerScreen.getListener(screen) != null) {
                SymbolPickerScreen.getListener(screen).onResult(null);    
            }
            if (commandId == SymbolPickerScreen.getLastKey(screen)) {
                 screen.closeScreen();
            }
        }
    }
}
