package unnamed;

final class RefreshRunnable2 implements Runnable
{

    /** 紐づくオーナー */
    private final BackgroundTask owner;

    /**
     * コンストラクタ
     * @param owner オーナータスク
     */
    RefreshRunnable2(BackgroundTask owner)
    {
        this.owner = owner;
    }

    /** オーナーの更新を実行 */
    public final void run()
    {
        // This runs the owner's refresh on whatever thread runs this Runnable.
        owner.refresh();
    }
}
