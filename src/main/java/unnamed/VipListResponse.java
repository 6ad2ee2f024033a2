package unnamed;

import java.util.Vector;

/**
 * VIPユーザー一覧取得のレスポンス解析クラス
 * <p>
 * VIPユーザーの取得(mode=1)と判定(mode=2)の
 * 2つの用途を持ち、レスポンス解析とデータ保持を行う。
 * </p>
 */
public final class VipListResponse extends JsonResponseHandler
{
    /** 取得モード(1=一覧取得, 2=VIP判定) */
    private int mode;

    /** VIPユーザーリスト(モード1の場合) */
    private Vector vipUsers;

    /** VIP判定結果(モード2の場合) */
    private boolean isVipFlag;

    /**
     * コンストラクタ
     *
     * @param m 取得モード(1=一覧取得, 2=VIP判定)
     */
    public VipListResponse(int m)
    {
        this.mode = m;
        // vipUsers is only created in mode 1. In other modes getVipUsers returns null.
        if (mode == 1) vipUsers = new Vector();
    }

    /** VIPユーザーリストを取得 */
    public final Vector getVipUsers()
    {
        return vipUsers;
    }

    /** VIP判定結果を取得 */
    public final boolean isVip()
    {
        return isVipFlag;
    }

    /**
     * JSONボディの解析
     *
     * @param body {@link JsonObject} 解析済みJSONオブジェクト
     */
    protected final void parseBody(JsonObject body)
    {
        new StringBuffer().append("VIP ").append(body).toString();
        if (mode == 1)
        {
            // モード1: VIPユーザー一覧をMessageRecordリストとして解析
            JsonArray data = body.getArray("data");
            for (int i = 0; i < data.size(); i++)
            {
                // Each entry is parsed inside its own try, so a bad entry is skipped and the rest
                // are still read.
                try {
                    JsonObject obj = data.getJSONObject(i);
                    // uid is read with getInt and widened to long. A missing uid becomes -1.
                    long uid = obj.has("uid") ? obj.getInt("uid") : -1L;
                    int freq = obj.has("ttf") ? obj.getInt("ttf") : 0;
                    String avatar = obj.has("avt") ? obj.getString("avt") : "";
                    String lastMsg = obj.has("stt") ? obj.getString("stt") : "";
                    String displayName = obj.has("dpn") ? obj.getString("dpn") : "";

                    MessageRecord record = new MessageRecord(uid, displayName, freq, lastMsg);
                    // アバターURLをキャッシュに保存
                    AppSessionStore.avatarCache.put(uid, avatar);
                    vipUsers.addElement(record);
                } catch (Exception e) {}
            }
        } else if (mode == 2)
        {
            // モード2: VIP判定結果を解析
            isVipFlag = body.has("data") ? body.getBoolean("data") : false;
        }
    }
}
