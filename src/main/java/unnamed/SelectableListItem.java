package unnamed;

/**
 *
 * 選択可能なリスト項目描画クラス
 * <p>
 * ListItemを継承し、カスタム背景色描画・選択可能フラグ・
 * 矢印アイコン・下部区切り線をサポートする。
 * </p>
 */
public class SelectableListItem extends ListItem
{
    /** 選択可能フラグ */
    private boolean enabled;

    /** 下部区切り線表示フラグ */
    private boolean showDivider;

    /** 右側の矢印アイコン表示フラグ */
    private boolean showArrow;

    /**
     * コンストラクタ
     * @param text 表示テキスト
     */
    public SelectableListItem(String text)
    {
        super(text);
        showArrow = true;
        enabled   = true;
        showDivider  = true;
    }

    /**
     * アクティブ状態を取得
     *
     * @return アクティブ状態の場合はtrue
     */
    public final boolean isActive()
    {
        // A non-selectable item always reports itself as active.
        if (!enabled) return true;
        return super.isActive();
    }

    /**
     * ラベルを設定
     */
    public final void setLabel(String label)
    {
        super.setLabel(label);
    }

    /**
     * 表示ラベルを取得
     */
    public final String getLabel()
    {
        String lbl;
        // A null label is returned as "", so drawString never gets null.
        if ((lbl = super.getLabel()) == null)
        {
            return "";
        }
        return lbl;
    }

    /**
     * 選択可能設定を設定
     *
     * @param selectable 選択可能な場合はtrue
     */
    public final void setSelectable(boolean selectable)
    {
        this.enabled = selectable;
    }

    /**
     * 描画処理
     * <p>
     * フォーカス時の背景色矩形、条目テキスト、
     * 矢印アイコン(有効/無効/非表示)、下部区切り線を順に描画する。
     * </p>
     * @param g 描画対象グラフィックスコンテキスト
     */
    public final void paint(Graphics2 g)
    {
        // フォーカス時の背景色描画
        if (isFocused())
        {
            g.setColor(11453671);
            // The fill stops 2px short of the bottom so it does not cover the two divider lines.
            g.fillRect(getX(), getY(), getRight(), getHeight() - 2);
        }

        int lx = getX() + 2;
        int ly = getY();

        // テキストカラー設定
        g.setColor(3355443); // #333333相当
        // This second setColor replaces the first one, so the style's text colour is the one used.
        g.setColor(getStyle().getTextColor());

        // 矢印アイコンの幅・高さ（"49"アイコン基準）
        int arrowW = IconRegistry.getIcon("49").getWidth();
        int arrowH = IconRegistry.getIcon("49").getHeight();

        // アイコン/画像描画
        if (getIconImage() != null)
        {
            g.drawImage(getIconImage(), lx, ly + (getHeight() - getIconImage().getHeight()) / 2);
            // The text starts 5px after the icon, or 5px in from the edge when there is no icon.
            lx += getIconImage().getWidth() + 5;
        } else
        {
            lx += 5;
        }

        // ラベルテキスト描画
        g.drawString(getLabel(), lx, ly + (getHeight() - g.getFont().getHeight()) / 2);

        // 矢印アイコン描画（3種類の表示パターン）
        if (showArrow)
        {
            // The arrow is chosen in this order: disabled frame, then active icon, then normal
            // icon. All three use the size of icon "49".
            if (!enabled)
            {
                // 無効状態: フレーム(-126)で描画
                g.drawImage(IconRegistry.getIcon("49").getFrame((byte) -126),
                        getRight() - arrowW + getStyle().getDimen(3) + getStyle().getDimen(1),
                        ly + (getHeight() - arrowH) / 2);
            } else if (isActive())
            {
                // アクティブ状態: アイコン"49"で描画
                g.drawImage(IconRegistry.getIcon("49"),
                        getRight() - arrowW + getStyle().getDimen(3) + getStyle().getDimen(1),
                        ly + (getHeight() - arrowH) / 2);
            } else
            {
                // 通常状態: アイコン"48"で描画
                g.drawImage(IconRegistry.getIcon("48"),
                        getRight() - arrowW + getStyle().getDimen(3) + getStyle().getDimen(1),
                        ly + (getHeight() - arrowH) / 2);
            }
        }

        // 下部区切り線描画
        if (showDivider)
        {
            // グレー
            g.setColor(13027014);
            // Two 1px lines, grey and then white, sit in the bottom 2px. They are inset 10px on
            // each side.
            g.drawLine(getX() + 10, getY() + getHeight() - 2,
                       getRight() - 10, getY() + getHeight() - 2);
            // ホワイト（ハイライト）
            g.setColor(0xFFFFFF);
            g.drawLine(getX() + 10, getY() + getHeight() - 1,
                       getRight() - 10, getY() + getHeight() - 1);
        }
    }
}
