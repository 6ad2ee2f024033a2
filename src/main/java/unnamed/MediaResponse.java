/*
 * Parses an upload reply's data object into isNew, isFinish and, once the upload is finished, the
 * original and thumbnail URLs. Where those URLs sit depends on the media type given to the
 * constructor: types 30 and 10 read org and thumb from data.data, type 20 reads the first med of
 * the first list entry's att, and any other type leaves both URLs empty.
 */
package unnamed;

public final class MediaResponse extends ResponseParser {
   private boolean newFlag;
   private boolean finishFlag;
   private String origUrl;
   private String thumbUrl;
   private byte mediaType;

   public MediaResponse(byte mediaType) {
      this.mediaType = mediaType;
      this.newFlag = false;
      this.finishFlag = false;
      this.origUrl = "";
      this.thumbUrl = "";
   }

   public final boolean isNew() {
      return this.newFlag;
   }

   public final String getOrigUrl() {
      return this.origUrl;
   }

   public final String getThumbUrl() {
      return this.thumbUrl;
   }

   public final boolean isFinish() {
      return this.finishFlag;
   }

   protected final void parseBody(JsonObject response) throws ApiException {
      JsonObject data = response.getObject("data");
      // isNew counts as true only when it equals 1; a missing or any other value gives false.
      this.newFlag = (data.has("isNew")? data.getInt("isNew"):0) == 1;
      if(data.has("fileId")) {
         data.getInt("fileId");
      }

      if(data.has("partId")) {
         data.getInt("partId");
      }

      this.finishFlag = data.has("isFinish")?data.getBoolean("isFinish"):false;
      if(this.finishFlag) {
         if(this.mediaType == 30 || this.mediaType == 10) {
            // the media details sit in a nested "data" object
            JsonObject media = data.getObject("data");
            this.origUrl = media.has("org")?media.getString("org"):"";
            this.thumbUrl = media.has("thumb")?media.getString("thumb"):"";
         } else if(this.mediaType == 20) {
            JsonObject media = data.getObject("data");
            JsonArray list = media.getArray("list");
            // An empty list or med array throws ApiException "Data Error". For type 20, org must
            // be present, while a missing src falls back to empty.
            if(list.size() <= 0) {
               throw new ApiException("Data Error");
            }
            JsonObject obj0 = list.get(0);
            JsonObject att = obj0.getObject("att");
            JsonArray med = att.getArray("med");
            if(med.size() <= 0) {
               throw new ApiException("Data Error");
            } else {
               JsonObject first = med.get(0);
               this.origUrl = first.getString("org");
               this.thumbUrl = first.has("src")?first.getString("src"):"";
            }
         }
      }
   }
}
