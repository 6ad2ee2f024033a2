package unnamed;

/**
 * チャットメッセージのアバター表示パネル
 * 画像ロード、キャッシュ、表示サイズ計算を担う UI コンポーネント
 */
public final class AvatarPanel extends BasePanel implements StatusListener2
{

    /** アバター表示用画像アイテム */
    private AvatarImageItem imageView;

    /** 名前表示ラベルアイテム */
    private LabelItem profileBar;

    /** プレースホルダー画像 */
    private Image2 defaultAvatar;

    /** 現在のアバター画像 */
    private Image2 fallbackImage;

    /** プレビュー表示サイズ */
    private ScreenSize previewSize;

    /** アバター表示サイズ */
    private ScreenSize avatarSize;

    /** 更新通知先 */
    private ItemHolder listener;

    /**
     * コンストラクタ
     *
     * @param defaultAvatar プレースホルダー画像
     * @param fallbackImage 現在のアバター画像
     */
    public AvatarPanel(Image2 defaultAvatar, Image2 fallbackImage)
    {
        previewSize = new ScreenSize(136, 190);
        setLayout(new BorderLayout());
        avatarSize  = new ScreenSize(120, 120);
        profileBar  = new LabelItem(this);
        imageView 	= new AvatarImageItem(this);
        this.defaultAvatar  = defaultAvatar;
        this.fallbackImage  = fallbackImage;
    }

    /**
     * 表示サイズを取得
     *
     * @return 表示サイズ {@link ScreenSize}
     */
    public final ScreenSize getPreviewSize()
    {
        return previewSize;
    }

    /**
     * preferred 幅を取得（=previewSize の高さ）
     *
     * @return 幅（previewSize の高さ）
     */
    public final int getPreferredWidth()
    {
        // The preferred width returns the height of the preview size, 190, so the panel asks for a
        // 190x190 square.
        return previewSize.getHeight();
    }

    /**
     * preferred 高さを取得（=previewSize の高さ）
     *
     * @return 高さ（previewSize の高さ）
     */
    public final int getPreferredHeight()
    {
        return previewSize.getHeight();
    }

    /**
     * アバター表示レイアウトを適用
     * @param mode レイアウトモード(1 または 3)
     */
    public final void applyLayout(int mode)
    {
        // Modes other than 1 and 3 keep the current styles but still add the children.
        if (mode == 1)
        {
            AvatarImageItem imgBar;
            (imgBar = imageView).getStyle().setMode(1);
            imgBar.getStyle().setPadding(8, 2, 0, 10);
            LabelItem pBar;
            (pBar = profileBar).getStyle().setMode(1);
            pBar.getStyle().setPadding(8, 2, 0, 10);
        } else if (mode == 3)
        {
            AvatarImageItem imgBar;
            (imgBar = imageView).getStyle().setMode(3);
            imgBar.getStyle().setPadding(10, 4, 10, 0);
            LabelItem pBar;
            (pBar = profileBar).getStyle().setMode(3);
            pBar.getStyle().setPadding(10, 4, 10, 0);
        }
        // 初期画像とテキストを設定
        profileBar.setDefaultIcon(defaultAvatar);
        imageView.setImage(fallbackImage);
        profileBar.setText(null);

        add("North", profileBar);
        // bottomBar is not declared in this class.
        add("South", bottomBar);
        add("Center", imageView);
    }

    /**
     * アバター画像を設定
     *
     * @param img スケーリング済み画像
     */
    private void setImage(Image2 img)
    {
        imageView.setImage(img);
    }

    /**
     * 名前表示用画像を設定
     *
     * @param img 名前用画像
     */
    private void setNameImage(Image2 img)
    {
        profileBar.setIcon(img);
    }

    /**
     *  URL から画像がロードされた時に通知を受け取る
     *
     * @param url 画像の URL
     * @param img ロードされた画像
     */
    public final void onResult(String url, Image2 img)
    {
        Image2 profImg;
        // The refresh is only triggered if the image can then be found at width 120 and height
        // 120.
        if (img != null && listener != null && (profImg = ImageLoader.getInstance().getImage(url, avatarSize.getWidth(), 120)) != null)
        {
            listener.refresh();
        }
    }

    /**
     *  URL のロード失敗時に通知を受け取る
     *
     * @param url ロードに失敗した URL
     */
    public final void onError(String url) { }

    /** 更新通知先を設定 */
    public final void setListener(ItemHolder listener)
    {
        this.listener = listener;
    }

    /**
     * メッセージ索引からアバター表示を更新
     *
     * @param msg {@link ChatMessage} 対象メッセージ
     * @param msgIndex メッセージ索引
     */
    public final void updateAvatar(ChatMessage msg, int msgIndex)
    {
        String thumbUrl = msg.getThumbUrl();
        String suffix = "";
        // The session key is only added for a non-empty thumbnail URL. If fetching the key fails,
        // the URL is cleared.
        if (!thumbUrl.equals(""))
        {
            try {
                // セッションキーをクエリに付与
                String sessionKey = Session2.getInstance().getSessionKey();
                suffix += "?session_key=" + UrlEncoder.encode(sessionKey);
            }
            catch (InvalidSessionKeyException ex)
            {
                thumbUrl = "";
            }
        }
        if (msg.isOutgoing())
        {
            // Outgoing messages always use the encoded URL instead, but they keep any suffix built
            // above.
            thumbUrl = msg.getEncodedUrl();
        }
        Image2 img;
        // A set flag for this index starts one fetch and is cleared first, so later calls only
        // read the cache.
        if (listener != null && listener.getFlags().isSet(msgIndex))
        {
            listener.getFlags().setFlag(msgIndex, false);
            img = ImageLoader.getInstance().fetchImageNamed(thumbUrl, suffix, avatarSize.getWidth(), 120, AppSessionStore.cacheDirUrl, this);
        } else
        {
            img = ImageLoader.getInstance().getImage(thumbUrl, avatarSize.getWidth(), 120);
        }
        if (img != null)
        {
            // The loaded image is scaled to 120x120. If nothing was loaded, the current fallback
            // image is shown.
            setImage(img.scaled(avatarSize.getWidth(), avatarSize.getHeight()));
        } else
        {
            setImage(fallbackImage);
        }
        if (msg.isOutgoing())
        {
            int state;
            // These states show icon "30". The -28/-15/-16 group shows error text, with -201
            // getting its own message. -17 and -24 show no icon and each switch on one arrow.
            if ((state = msg.getState()) == -29 || state == -13 ||
                state == -11 || state == -27)
            {
                setNameImage(IconRegistry.getIcon("30"));
                profileBar.setText("");
            } else
            if (state == -28 || state == -15 || state == -16)
            {
                if (msg.getErrorCode() == -201)
                {
                    profileBar.setText(StringTable.getString(102));
                } else
                {
                    profileBar.setText(StringTable.getString(261));
                }
                setNameImage(IconRegistry.getIcon("6"));
            } else
            if (state == -17 || state == -24)
            {
                profileBar.setText("");
                setNameImage(null);
            } else
            {
                profileBar.setText("");
                setNameImage(IconRegistry.getIcon("6"));
            }
            // This is always true inside this branch.
            if (msg.isOutgoing())
            {
                profileBar.setLeftArrowVisible(state == -17);
                profileBar.setRightArrowVisible(state == -24);
            }
        } else
        {
            profileBar.setText("");
            setNameImage(null);
        }
        profileBar.setLabel(msg.getTimeText());
        profileBar.computeWidth();
    }
}
