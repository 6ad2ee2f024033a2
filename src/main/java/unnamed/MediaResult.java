/*
 * Parses an upload response body into isNew, isFinish and the org and thumb strings, reading them
 * from nested JSON whose layout depends on the type byte given at construction.
 */
package unnamed;

public final class MediaResult extends ResponseParser
{
    private boolean isNew;
    private boolean isFinish;
    private String org;
    private String thumb;
    private byte type;

    public MediaResult(byte type)
    {
        this.type = type;
        isNew = false;
        isFinish = false;
        org = "";
        thumb = "";
    }

    public final boolean isNew()
    {
        return isNew;
    }

    public final String getOrg()
    {
        return org;
    }

    public final String getThumb()
    {
        return thumb;
    }

    public final boolean isFinish()
    {
        return isFinish;
    }

    protected final void parseBody(JsonObject body)
            throws JsonException
    {
        JsonObject data = body.getObject("data");
        // A missing isNew or isFinish falls back to 0 or false; only the value 1 makes isNew true.
        int IsNew = data.has("isNew")
            ? data.getInt("isNew") : 0;
        isNew = IsNew == 1;
        int fileId = data.has("fileId")
                ? data.getInt("fileId") : 0;

        int partId = data.has("partId")
                ? data.getInt("partId") : 0;

        isFinish = data.has("isFinish")
                ? data.getBoolean("isFinish") : false;

        // When isFinish is false, org and thumb keep their earlier values, empty after
        // construction; types other than 10, 20 and 30 also leave them unchanged.
        if (isFinish) {
            if ((type == 30) || (type == 10))
            {
              JsonObject dataNode = data.getObject("data");
              org = dataNode.has("org") ? dataNode.getString("org") : "";
              thumb = dataNode.has("thumb") ? dataNode.getString("thumb") : "";
            }
            else if (type == 20) {
            // Type 20 reads data.data.list[0].att.med[0]: org is required and src becomes thumb,
            // defaulting to empty.
            JsonObject dataNode = data.getObject("data");
            JsonArray jarry = dataNode.getArray("list");
            if (jarry.length() > 0) {
              JsonObject node = jarry.getJsonObject(0);
              JsonObject att = node.getObject("att");
              JsonArray arrayMed = att.getArray("med");
              if (arrayMed.length() > 0) {
                JsonObject item = arrayMed.getJsonObject(0);

                org = item.getString("org");
                thumb = item.has("src") ? item.getString("src") : "";
              }
              else
              {
                // An empty med or list array throws JsonException, e.g. a finished type-20 reply
                // with list [] fails the parse.
                throw new JsonException("Data Error");
              }
            } else {
              throw new JsonException("Data Error");
            }
          }
        }
    }
}
