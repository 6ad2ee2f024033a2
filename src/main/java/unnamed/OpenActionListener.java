/*
 * On each size change, relabels the FilePickerScreen's extra menu command from the browser's
 * state. States are checked in order: typing gives an empty label, background gives a string
 * resource label, and otherwise a fixed literal label is used.
 */
package unnamed;

final class OpenActionListener implements PositionListener {
    private final FilePickerScreen screen;

    OpenActionListener(FilePickerScreen screen) {
        this.screen = screen;
    }

    public final void onSizeChanged(int width, int height) {
        if (FilePickerScreen.getBrowser(this.screen).hasTyping()) {
            this.screen.getMenu().setLabel("", FilePickerScreen.getExtraCommand(this.screen));
        } else if (FilePickerScreen.getBrowser(this.screen).isBackground()) {
            this.screen.getMenu().setLabel(StringResources.get(231), FilePickerScreen.getExtraCommand(this.screen));
        } else {
            this.screen.getMenu().setLabel("Mở", FilePickerScreen.getExtraCommand(this.screen));
        }
    }
}
