package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Checks a file picked in a FilePickerScreen. Paths without a .jpg, .png or .jpeg extension are
 * rejected. Files over a size limit are rejected and the browser's busy state is cleared.
 * Otherwise the path goes straight to the browser, or, in certain modes, through a confirmation
 * SaveDialog whose CommitListener gets the path.
 */
final class ImageChooser implements ValueListener {
    private final FilePickerScreen browser;

    ImageChooser(FilePickerScreen browser) {
        this.browser = browser;
    }

    public final void onValue(String filepath, long actualFileLength) {
        // Lowercased, so ".JPG" passes; the compared extensions include the dot.
        String extension = ByteCodec.getExtension(filepath, "").toLowerCase();

        if (!extension.equals(".jpg") && !extension.equals(".png") && !extension.equals(".jpeg")) {
            AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(122), AlertType.ERROR, new PopupListener(this));
        } else {

            // With soundEnabled false the limit is 300 KB (307200 bytes). With it true the limit
            // is 500 KB (512000 bytes), or none at all on isUnsupportedPlatform. A 400000-byte
            // file is therefore rejected in the first case and accepted in the second.
            if (!AppData.soundEnabled) {
                if (actualFileLength > 300 * 1024) {
                    String message = StringResources.get(100);
                    AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.ERROR, null);
                    if (FilePickerScreen.getBrowser(browser) != null) {
                        // Clears the busy state so the picker can be used again after a rejection.
                        FilePickerScreen.getBrowser(browser).setBusy(false);
                    }
                    return;
                }
            } else if (!AppData.isUnsupportedPlatform && actualFileLength > 500 * 1024) {
                String message = StringResources.get(100);
                AppController.getAlertHandler().showAlert(StringResources.get(84), message, AlertType.ERROR, null);
                if (FilePickerScreen.getBrowser(browser) != null) {
                    FilePickerScreen.getBrowser(browser).setBusy(false);
                }
                return;
            }

            // Modes 177, 178, 179, 180 and 103 ask for confirmation first; every other mode takes
            // the file at once.
            if (FilePickerScreen.getMode(browser) != 177
                    && FilePickerScreen.getMode(browser) != 179
                    && FilePickerScreen.getMode(browser) != 103
                    && FilePickerScreen.getMode(browser) != 178
                    && FilePickerScreen.getMode(browser) != 180) {
                FilePickerScreen.handlePick(browser, filepath);
                return;
            }

            SaveDialog dialog;
            (dialog = new SaveDialog(filepath)).setButtonLabel("Chọn ảnh");
            dialog.setMessage("Bạn có muốn dùng ảnh này?");
            dialog.setListener(new CommitListener(this, filepath));
            dialog.show();
            return;
        }
    }

    static FilePickerScreen getScreen(ImageChooser chooser) {
        return chooser.browser;
    }
}
