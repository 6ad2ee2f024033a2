package unnamed;

public final class ProfileCardPanel extends PanelBase implements Listener {

    private ProfileGrid centerPanel;   // Panel hiển thị ảnh bên dưới
    private NorthPanel northPanel;   // Panel hiển thị tiêu đề/icon trạng thái phía trên
    private Bitmap northImage;   // Ảnh mặc định cho northPanel (placeholder)
    private Bitmap centerImage;   // Ảnh mặc định cho centerPanel (placeholder)
    private Dimensions cardSize = new Dimensions(136, 190); // Kích thước card chuẩn (136x190)
    private Dimensions thumbSize = new Dimensions(120, 120); // Kích thước ảnh thumbnail (120x120)
    private CardContainer listener; // Listener callback từ CardContainer (notify khi relayout cần thiết)

    //Constructor
    public ProfileCardPanel(Bitmap northIcon, Bitmap centerImg) {
        setLayout(new ContentPanel()); // Layout: Border (North/Center) — xác định vùng hiển thị của NorthPanel/CenterPanel
        northPanel = new NorthPanel(this);           // NorthPanel là con của card
        centerPanel = new ProfileGrid(this);   // centerPanel là con của card
        northImage = northIcon;         // Lưu lại ảnh placeholder cho NorthPanel
        centerImage = centerImg;       // Lưu lại ảnh placeholder cho CenterPanel
    }

    public final Dimensions getCardSize() {return cardSize;}
    public final int getPreferredHeight() {return cardSize.getHeight();}
    public final int getHeight() {return cardSize.getHeight();}


    /**
     * Update layout settings
     * @param mode : Xác định vị trí
     */
    public final void setLayoutMode(int mode) {

        if (mode == 1) {
            this.centerPanel.getStyle().setAlignment(1);
            this.centerPanel.getStyle().setMargins(8, 2, 0, 10);
            this.northPanel.getStyle().setAlignment(1);
            this.northPanel.getStyle().setMargins(8, 2, 0, 10);
        } else if (mode == 3) {
            this.centerPanel.getStyle().setAlignment(3);
            this.centerPanel.getStyle().setMargins(10, 4, 10, 0);
            this.northPanel.getStyle().setAlignment(3);
            this.northPanel.getStyle().setMargins(10, 4, 10, 0);
        }

        this.northPanel.setImage(this.northImage);
        this.centerPanel.setImage(this.centerImage);

        this.northPanel.setTitle((String) null);

        this.add("North", this.northPanel);
        this.add("South", (BaseItem) this.southPanel);
        this.add("Center", this.centerPanel);
    }

    //Set ảnh ở centerPanel
    private void setCenterImage(Bitmap image) {
        this.centerPanel.setImage(image);
    }

    //Set ảnh ở northPanel
    private void setNorthImage(Bitmap icon) {
        this.northPanel.setIcon(icon);
    }

    public final void onImageLoaded(String key, Bitmap image, int tag) {
        if (image != null) {
            if (this.listener != null && AppState.getInstance().getCachedImage(key, this.thumbSize.getWidth(), 120) != null) {
                this.listener.relayout();
            }
        }
    }

    public final void onImageFailed(String key, int tag) {
    }

    public final void setListener(CardContainer container) {
        this.listener = container;
    }

    /**
     * Cập nhật card từ entry (ListEntry).
     * - Gắn session key vào query nếu entry có URL.
     * - Nếu ô đang chờ tải thì tải ảnh, không thì lấy ảnh trong cache; không có ảnh thì dùng ảnh mặc định.
     * - Đặt title, icon và trạng thái của NorthPanel theo mã (entry.getCode()).
     * - Ở wide layout, đặt tên và màu theo loại của entry.
     *
     * @param entry dữ liệu của card (url ảnh, code, name, ...)
     * @param index vị trí cell (dùng để kiểm tra ảnh đang chờ tải)
     */
    public final void updateCard(ListEntry entry, int index) {
        String url = entry.getUrl();       // URL ảnh nếu có
        String query = "";
        String key;

        // Nếu entry có URL, gắn session key vào query
        if (!url.equals("") && (key = SessionStore.getInstance().getSessionKey()) != null) {
            query = query + "?session_key=" + ErrorCodes.encode(key, false);
        }

        // Nếu entry có lỗi, dùng fallback url (có thể là placeholder)
        if (entry.hasError()) {
            url = entry.getFallbackUrl();
        }

        Bitmap img;
        if (this.listener != null && this.listener.getPendingLoads().isPending(index)) {
            this.listener.getPendingLoads().setPending(index, false);
            img = AppState.getInstance().loadImage(url, query, this.thumbSize.getWidth(), 120, AppConfig2.loadTimeout, this);
        } else {
            img = AppState.getInstance().getCachedImage(url, this.thumbSize.getWidth(), 120);
        }


        if (img != null) {
            // Scale ảnh tải về
            setCenterImage(img.scale(this.thumbSize.getWidth(), this.thumbSize.getHeight()));
        } else {
            // Nếu không có ảnh -> hiện placeholder
            this.setCenterImage(this.centerImage);
        }

        int code = entry.getCode();
        if (!entry.hasError()) {
            this.northPanel.setTitle("");
            this.setNorthImage(null);
        } else {
            if (code == -29 || code == -13 || code == -11 || code == -27) {
                this.setNorthImage(Icons.getIcon("30"));
                this.northPanel.setTitle("");
            } else if (code != -28 && code != -15 && code != -16) {
                if (code == -17 || code == -24) {
                    this.northPanel.setTitle("");
                    this.setNorthImage((Bitmap) null);
                } else {
                    this.northPanel.setTitle("");
                    this.setNorthImage(Icons.getIcon("6"));
                }
            } else {
                if (entry.getSubCode() == -201) {
                    this.northPanel.setTitle(StringResources.getString(100));
                } else {
                    this.northPanel.setTitle(StringResources.getString(257));
                }

                this.setNorthImage(Icons.getIcon("6"));
            }

            if (entry.hasError()) {
                this.northPanel.setLoading(code == -17);
                this.northPanel.setRetryable(code == -24);
            }
        }

        if (this.isWideLayout()) {
            if (code == -17 || code == -24) {
                this.northPanel.setRetryable(true);
            }
        }


        // - Nếu wide layout: đặt tên + dấu ':' và màu text theo loại của entry.
        this.northPanel.setLevel(entry.getLevel());
        if (this.isWideLayout()) {
            String text = entry.getName() + ":";

            if (Icons.font.stringWidth(text) > AppConfig2.maxLabelWidth / 2) {
                text = StatusIcon.wrap(text, AppConfig2.maxLabelWidth / 2, 1, Icons.font, true)[0];
            }

            int color = 0;
            int index_color;

            if ((index_color = ListEntry.findIndex(entry.getTypeCode())) < ListEntry.levelColors.length) {
                color = ListEntry.levelColors[index_color];
            }

            this.northPanel.setTitle(text);
            this.northPanel.setColor(color);
        }

        this.northPanel.layoutNorth();

        // Điều chỉnh vị trí nếu wide layout và không có lỗi
        if (this.isWideLayout() && !entry.hasError()) {
            this.northPanel.setTop(this.northPanel.getPreferredHeight() + Icons.font.getHeight());
        }
    }
}
