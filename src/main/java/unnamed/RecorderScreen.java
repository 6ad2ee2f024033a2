/*
 * Screen that records audio to a new .amr file in the record folder and draws a rounded box with
 * an icon, a time label and the menu's lines centred. startRecording creates and starts a
 * VoiceRecorder and schedules a TickTask. stopRecording stops and closes the recorder and returns
 * its duration, and deleteFile removes the file afterwards. onUserSelected receives elapsed time
 * and refreshes the label. Every paint recomputes the box geometry, which the getBox methods
 * expose.
 */
package unnamed;

public final class RecorderScreen extends Task implements SelectionListener2 {
    private Item timeLabel;
    private VoiceRecorder recorder;
    private Image2 titleIcon;
    private String folder = AppData.audioDir;
    private String filePath = "";
    /**
     * Limit given to the recorder; onUserSelected divides it by 1000000 before formatting, just as
     * it does the elapsed value.
     */
    private long maxDurationMs = 60000000L;
    private ListView menu;
    private int boxX;
    private int boxY;
    private int boxHeight;
    private int boxWidth;

    public final int getMenuSelection() {
        return this.menu.getSelectedIndex();
    }

    public final String getFilePath() {
        return this.filePath;
    }

    /**
     * Does nothing while no path has been set; the short sleep runs before deletion, and an
     * interrupt during it is ignored.
     */
    public final void deleteFile() {
        String path;
        if ((path = this.filePath) != null && !path.equals("")) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }

            ByteCodec.remove(path);
        }
    }

    public final void setSize(int width, int height) {
        super.setWidth(width);
        super.setHeight(height);
        this.layoutChildren();
    }

    public final void startRecording() {
        // The name is the current time in milliseconds plus .amr, so each call gets a new path
        // inside folder.
        this.filePath = this.folder + String.valueOf(System.currentTimeMillis()) + ".amr";
        this.recorder = new VoiceRecorder(this);
        this.recorder.realizePlayer();
        this.recorder.setTimeLimit(this.maxDurationMs);
        this.recorder.setRecordLocation(this.filePath);
        this.recorder.startRecording();
        AppContext.getInstance().post(new TickTask(this));
    }

    /**
     * Returns -1 when nothing was started; otherwise the recorder is released and the field
     * cleared, so a second call also returns -1.
     */
    public final long stopRecording() {
        this.setRecording(false);
        if (this.recorder != null) {
            this.recorder.stopRecording();
            long duration = this.recorder.getPosition();
            this.recorder.closePlayer();
            this.recorder = null;
            return duration;
        } else {
            return -1L;
        }
    }

    public final int getBoxX() {
        return this.boxX;
    }

    public final int getBoxY() {
        return this.boxY;
    }

    public final int getBoxWidth() {
        return this.boxWidth;
    }

    public final int getBoxHeight() {
        return this.boxHeight;
    }

    public RecorderScreen() {
        this.setLayout(new BoxLayout(2));
        this.menu = new ListView();
        menu.setWidth(AppData.displayWidth - menu.getStyle().getMargin(1) - menu.getStyle().getMargin(3));
        menu.setHeight(AppData.displayHeight - menu.getStyle().getMargin(0) - menu.getStyle().getMargin(2));
        // -1 leaves no row selected at the start.
        this.menu.setSelectedIndex(-1);
        this.timeLabel = new Item(StringResources.getString(593));
        this.timeLabel.setSpacing(4);
        this.timeLabel.setTextColor(KeyUtil.textColor);
        CropBase panel = new CropBase(new BorderLayout());
        this.titleIcon = Resources.loadImage("14");
        panel.add("South", this.timeLabel);
        this.getStyle().setPadding(0);
    }

    public final void selectMenuItem(int index) {
        this.menu.setSelectedIndex(index);
        this.repaint();
    }

    /**
     * Box height is rows times rowHeight plus icon and label heights, counting at least 2 rows,
     * and the box sits a third of the way down the free space. With screen height 320, rowHeight
     * 20, 3 items, a 30-pixel icon and a 20-pixel label, the height is 110 and y = (320 - 110) / 3
     * = 70.
     */
    public final void paint(Graphics2 graphics) {
        int rows = Math.max(this.menu.getItemCount(), 2);
        int rowsHeight = rows * Resources.lineHeight;
        boxHeight = rowsHeight + (this.titleIcon.getHeight() + this.timeLabel.getHeight());
        boxX = 5;
        int y = (AppData.displayHeight - this.boxHeight) / 3;
        boxY = y;
        boxWidth = AppData.displayWidth - 10;
        graphics.setColor(0);
        graphics.fillRoundRect(this.boxX, y, this.boxWidth, this.boxHeight, 15, 15);
        y += 5;
        if (this.titleIcon != null) {
            graphics.drawImage(this.titleIcon, this.boxX + (this.boxWidth - this.titleIcon.getWidth()) / 2, y);
            y += this.titleIcon.getHeight() + 5;
        }

        graphics.setColor(16777215);
        graphics.setColor(KeyUtil.textColor);
        if (this.timeLabel != null) {
            graphics.drawString(this.timeLabel.getText(), this.boxX + (this.boxWidth - graphics.getFont().stringWidth(this.timeLabel.getText())) / 2, y);
            // Menu lines start one font height plus 10 below the label, and each is centred within
            // the box.
            int lineY = y + (graphics.getFont().getHeight() + 10);

            for(int i = 0; i < this.menu.getItemCount(); ++i) {
                String line = ((String) this.menu.getModel().get(i)).trim();
                graphics.drawString(line, this.boxX + (this.boxWidth - graphics.getFont().stringWidth(line)) / 2, lineY);
                lineY += graphics.getFont().getHeight() + 2;
            }
        }
    }

    /**
     * The popup's state, which its opener sets (-4 once it stopped the recording, so TickTask
     * redraws no more), and whether it records.
     */
    private int state;
    private boolean recording;

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Redraws the popup; the area and the flag that the tick passes are not needed for that.
     */
    public final void updateView(int x, int y, int width, int height, boolean flag) {
        this.repaint();
    }

    public final void onCountChanged(int count) {
    }

    public final void onTextChanged(String text) {
    }

    /**
     * Shows elapsed time and the limit joined by a slash, both scaled by the same 1000000 divisor.
     */
    public final void onUserSelected(long elapsed) {
        String progress = TimeUtils.formatMinutesSeconds(elapsed / 1000000L, false) + "/" + TimeUtils.formatMinutesSeconds(this.maxDurationMs / 1000000L, false);
        this.timeLabel.setText(progress);
        this.repaint();
    }
}
