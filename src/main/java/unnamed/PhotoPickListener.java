/*
 * Reacts to file-selection requests for the home panel. A picked .jpg, .jpeg or .png file is
 * stored as the panel's image path and opened in a SaveDialog, but only while the panel's tab is
 * 103; other extensions raise an error alert. onUpdated refreshes the panel while the request is
 * unfinished and otherwise shows an error alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class PhotoPickListener implements Callback3 {

    private final HomeScreen panel;

    PhotoPickListener(HomeScreen panel) {
        this.panel = panel;
    }

    public final void onAdded(BaseRequest request) {
        if (request instanceof FileSelectHandler) {
            FileSelectHandler handler = (FileSelectHandler) request;
            String url;
            String ext;
            // Lowercasing the extension makes the comparison case-insensitive.
            if (!(ext = ByteCodec.getExtension(url = new StringBuffer().append("file:///").append(handler.getSelectedPath()).toString(), "").toLowerCase())
                    .equals(".jpg") && !ext.equals(".png") && !ext.equals(".jpeg")) {
                AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(122), AlertType.ERROR, new EmptyListener(this));
                return;
            } else {
                if (HomeScreen.getTab(panel) != 103) {
                    return;
                }
                HomeScreen.setImagePath(panel, url);
                SaveDialog dialog;
                (dialog = new SaveDialog(url)).setListener(new SaveListener(this, url, dialog));
                dialog.show();
                return;
            }
        }
    }

    public final void onUpdated(BaseRequest request) {
        if (request != null && !request.isFinished()) {
            panel.refresh();
            return;
        }
        AppController.getAlertHandler().showAlert(StringResources.get(84), StringResources.get(129), AlertType.ERROR, null);
    }

    public final void onRemoved(BaseRequest request) {
    }

    /**
     * Static accessor for the panel this listener updates.
     */
    static HomeScreen getPanel(PhotoPickListener listener) {
        return listener.panel;
    }
}
