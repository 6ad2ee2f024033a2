package unnamed;

import java.util.Vector;

/**
 * kind 30 reads a single count from "data"; kind 40 reads an array of notices. Any other kind
 * leaves the count at 0 and the list empty.
 */
public final class MessageListResponse extends JsonResponseHandler {
    
    private byte kind;
    private int count;
    private Vector items;
    
    public MessageListResponse(final byte kind) {
        this.kind = kind;
        this.count = 0;
        this.items = new Vector();
    }
	
	public final int getCount() {
        return this.count;
    }
    
    public final Vector getItems() {
        return this.items;
    }
	
	protected final void parseBody(final JsonObject jsonObject) {
        if (this.kind == 30) {
            this.count = jsonObject.getInt("data");
            return;
        }
        if (this.kind == 40) {
            final JsonArray jsonArray = jsonObject.getArray("data");
            for (int i = 0; i < jsonArray.size(); ++i) {
                // An element that fails to parse is skipped and the rest are still read. Missing
                // fields default to "" or 0.
                try {
                    final JsonObject jsonObject2 = jsonArray.getJSONObject(i);
                    String body = "";
                    
                    if (jsonObject2.has("body")) {
                        body = jsonObject2.getString("body");
                    }
					
					int appId = 0;
					if (jsonObject2.has("appId")) {
                        appId = jsonObject2.getInt("appId");
                    }
					
                    String tvb = "";
                    if (jsonObject2.has("tvb")) {
                        tvb = jsonObject2.getString("tvb");
                    }
					
                    String avt = "";
                    if (jsonObject2.has("avt")) {
                        avt = jsonObject2.getString("avt");
                    }
                    final NoticeItem noticeItem = new NoticeItem(body, appId, tvb, avt);
                    this.items.addElement(noticeItem);
                }
                catch (Exception ex) {
                }
            }
        }
    }
}
