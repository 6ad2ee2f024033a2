package unnamed;

final class PanelEventForwarder implements ChangeObserver, PointerListener
{

    /** 対象ItemHolderパネル */
    private final ItemHolder panel;

    /**
     * コンストラクタ
     * @param panel 対象ItemHolderパネル
     */
    private PanelEventForwarder(ItemHolder panel, byte feature)
    {
        // The feature byte is ignored.
        this.panel = panel;
    }

    /** ドラッグ座標をパネルに転送 */
    public final void onDrag(int x, int y)
    {
        panel.scrollTo(x, y);
    }

    /** タッチリリース時のコールバック */
    public final void onRelease(int x, int y)
    {
        panel.refresh();
    }
    /**
     * パッケージプライベートコンストラクタ
     * @param panel 対象ItemHolderパネル
     */
    PanelEventForwarder(ItemHolder panel)
    {
        this(panel, (byte) 0);
    }
}
