/*
 * Confirmation dialog that shows an image from a URL with a title and message, plus two entries,
 * -101 and -100. The constructor shows resource image 128 as a placeholder and starts loading the
 * URL with this dialog as callback. onItemSelected swaps in the loaded image at 65x65. Choosing an
 * entry posts OkTask or CancelTask to the UI queue. paint draws a rounded panel with a colored
 * header over the base dialog.
 */
package unnamed;

import java.util.Vector;

public final class SaveDialog extends DialogScreen implements ActionListener2, ItemCallback2 {
        private Image2 image;
        StepListener listener;
        private String message = "Bạn muốn đăng ảnh này?";
        private String buttonLabel = "Đăng ảnh";
        private boolean active = true;
        /**
         * Leaves 5 pixels on each side of the display. paint centres the panel with (getWidth() -
         * width) / 2.
         */
        private int width = AppData.displayWidth - 10;

        public SaveDialog(String url) {
            this.setLayout(new BorderLayout());
            this.image = Resources.loadImage("128").scale(65, 65);
            Vector items = new Vector();
            items.addElement(new MenuEntry("Hủy bỏ", -101));
            items.addElement(new MenuEntry("Đồng ý", -100));
            getListView().setItems(items);
            this.setActionListener(this);
            // Index 0 is the -101 entry, so that entry is preselected.
            getListView().setSelectedIndex(0);
            ImageLoader.getInstance().loadUrl(url, -1, 100, "", this);
        }

        public final void onShow() {
            repaint();
        }

        public final void actionPerformed(UiEvent event) {
            if(event.getItem() != null) {
                if(event.getItem().getId() == -100) {
                    // Only ids -100 and -101 post a task. Any other item only repaints.
                    AppContext.getInstance().post(new OkTask(this));
                }

                if(event.getItem().getId() == -101) {
                    AppContext.getInstance().post(new CancelTask(this));
                }

                repaint();
            }
        }

        public final void paint(Graphics2 g) {
            // The background fill runs on the first paint only. Its alpha comes from the top byte
            // of backgroundColor.
            if(this.active) {
                this.active = false;
                g.setColor(backgroundColor);
                g.fillRect(0, 0, this.getWidth(), this.getHeight(), (byte)(backgroundColor >>> 24));
            }

            super.paint(g);
            byte y = 0;
            // Panel height is font height + 10 + 75 + small font height + 10 + 10. Example: with
            // fonts 16 and 12 high, 26 + 75 = 101, plus 22 is 123, plus 10 gives 133.
            int btnHeight = y + (Resources.font.getHeight() + 10);
            btnHeight += 75;
            int content = btnHeight + (Resources.smallFont.getHeight() + 10);
            btnHeight = content + 10;
            int panelHeight = btnHeight;
            g.setColor(15000804);
            int panelX = (this.getWidth() - this.width) / 2;
            int panelY;
            if(AppData.offlineMode) {
                panelY = AppData.displayHeight / 6;
            } else {
                // Outside offline mode, the panel sits 10 pixels above the bottom bar. In offline
                // mode, its top is a sixth of the way down the display.
                panelY = AppData.displayHeight - KeyUtil.bottomBarHeight - panelHeight - 10;
            }

            g.fillRoundRect(panelX, panelY, this.width, panelHeight, 15, 15);
            String content1 = this.buttonLabel;
            g.setColor(4282216);
            g.fillRoundRect(panelX, panelY, this.width, 35, 15, 15);
            g.setColor(16777215);
            g.setFont(Resources.font);
            g.drawString(content1, panelX + (this.width - g.getFont().stringWidth(content1)) / 2, panelY + (35 - g.getFont().getHeight()) / 2);
            g.setColor(4282216);
            // Fills the bottom 5 rows of the 35-pixel header so its lower corners are square, not
            // rounded.
            g.fillRect(panelX, panelY + 35 - 5, this.width, 5);
            // The message, the image and the outline are drawn only while image is non-null. The
            // text sits 5 pixels below the header, and the image starts 15 pixels plus one
            // small-font line below the header.
            if(this.image != null) {
                g.setFont(Resources.smallFont);
                int y0 = 35;
                String text = this.message;
                g.setColor(3355443);
                g.drawString(text, panelX + (this.width - g.getFont().stringWidth(text)) / 2, panelY + y0 + 5);
                g.drawImage(this.image, panelX + (this.width - this.image.getWidth()) / 2, panelY + y0 + 15 + g.getFont().getHeight());
                g.setColor(11711154);
                g.drawRoundRect(panelX, panelY, this.width, panelHeight, 15, 15);
            }
        }

        public final void onItemChanged(String url, int code) {
        }

        /**
         * A null image from the loader keeps the current image.
         */
        public final void onItemSelected(String url, Image2 image, int code) {
            if(image != null) {
                this.image = image.scale(65, 65);
                this.refresh();
            }

        }

        public final void setListener(StepListener listener) {
            this.listener = listener;
        }

        public final void setMessage(String message) {
            this.message = message;
        }

        public final void setButtonLabel(String label) {
            this.buttonLabel = label;
        }
    }
