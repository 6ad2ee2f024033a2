/*
 * Sends a phone number and an activation code as query parameters to the registration endpoint,
 * and reads the reply into fields that callers fetch through the getters. buildPath builds the
 * query from the request's fields and device details. onSuccess fills the account fields from the
 * reply's "data" object. It also overwrites shared settings: the AppData image-proxy URLs, the
 * PollingConnection host, port and host list, and the Cache host, port and host list. Each missing
 * key falls back to an empty string, zero or false.
 */
package unnamed;

import java.util.Hashtable;

public class ActivationRequest extends ApiRequest {
   /**
    * Package-visible, unlike the other fields; getPhoneNumber also exposes it.
    */
   String phoneNumber;
   private String activeCode;
   private long userId;
   private String userName;
   private String sessionKey;
   private String token;
   private boolean isNew;
   private String notificationSign;
   private String server;
   private long timestamp;
   private boolean isPasswordSet;
   private UserInfo userInfo;

   /**
    * Leaves phoneNumber and activeCode null and sets no baseUrl or listener, so buildPath would
    * fail on this object's Hashtable puts.
    */
   public ActivationRequest() {
      this.timestamp = 0L;
      this.isPasswordSet = false;
      this.userId = 0L;
      this.notificationSign = "";
      this.sessionKey = "";
      this.timestamp = 0L;
      this.server = "";
      this.userName = "";
      this.token = "";
      this.isNew = false;
   }

   /**
    * The constructor the others delegate to; it sets the endpoint and the listener that receives
    * the reply.
    */
   public ActivationRequest(String phoneNumber, String activeCode, RequestListener handler) {
      this.baseUrl = "https://sapi.messenger.example/api/register.activeCode?";
      this.listener = handler;
      this.phoneNumber = phoneNumber;
      this.activeCode = activeCode;
      this.userId = 0L;
      this.notificationSign = "";
      this.sessionKey = "";
      this.timestamp = 0L;
      this.server = "";
      this.userName = "";
      this.token = "";
      this.isNew = false;
   }

   /**
    * The phone number sent without a code (the activation screen's first step; kind is the
    * screen's request kind, 112). The reply tells whether the number has a password.
    */
   public ActivationRequest(int kind, String phoneNumber, String activeCode, String unused, RequestListener handler) {
      // kind and the fourth argument are not stored; only the phone number, code and handler reach
      // the main constructor.
      this(phoneNumber, activeCode, handler);
   }

   /**
    * The phone number sent again without a code, so that a new code is sent by SMS.
    */
   public ActivationRequest(String phoneNumber, RequestListener handler) {
      // Passing an empty code rather than null keeps the Hashtable put in buildPath from throwing.
      this(phoneNumber, "", handler);
   }

   public final long getUserId() {
      return this.userId;
   }

   public final String getUserName() {
      return this.userName;
   }

   public final String getSessionKey() {
      return this.sessionKey;
   }

   public final String getToken() {
      return this.token;
   }

   public final boolean isNew() {
      return this.isNew;
   }

   public final String getPhoneNumber() {
      return this.phoneNumber;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   protected final void onSuccess(JsonObject response) {
      JsonObject data = response.getJsonObject("data");
      // Each field is assigned on every success, so a key absent from this reply resets that field
      // to its default rather than keeping an earlier value.
      this.isPasswordSet = data.has("is_set_pwd")?data.getBoolean("is_set_pwd"):false;
      this.userId = data.has("user_id")?data.getLong("user_id"):0L;
      this.userName = data.has("user_name")?data.getString("user_name"):"";
      this.sessionKey = data.has("session_key")?data.getString("session_key"):"";
      this.token = data.has("token")?data.getString("token"):"";
      // is_new is read as a string and must equal "true" exactly; "True" or "1" gives false.
      this.isNew = data.has("is_new")?data.getString("is_new").equals("true"):false;
      if(data.has("sign")) {
         data.getString("sign");
      }
      this.notificationSign = data.has("notificationSign")?data.getString("notificationSign"):"";
      this.timestamp = data.has("timestamp")?data.getLong("timestamp"):0L;
      this.server = data.has("server")?data.getString("server"):"";
      if(data.has("last_action")) {
         data.getLong("last_action");
      }
      this.userInfo = ServerSync.readUser(data);

      // When a ziproxy object is present, all five sizes are assigned, and a missing size key
      // becomes an empty string; without the object, AppData keeps its old values.
      JsonObject proxies = data.has("ziproxy")?data.getJsonObject("ziproxy"):null;
      if(proxies != null) {
         AppData.ziproxy75 = proxies.has("75")?proxies.getString("75"):"";
         AppData.ziproxy120 = proxies.has("120")?proxies.getString("120"):"";
         AppData.ziproxy240 = proxies.has("240")?proxies.getString("240"):"";
         AppData.ziproxy300 = proxies.has("300")?proxies.getString("300"):"";
         AppData.ziproxy480 = proxies.has("480")?proxies.getString("480"):"";
      }

      JsonObject socketServer;
      // Sets the single polling host and port; the socketServers list below is handled separately.
      if((socketServer = data.has("socketServer")?data.getJsonObject("socketServer"):null) != null) {
         PollingConnection.host = socketServer.has("host")?socketServer.getString("host"):"";
         PollingConnection.port = socketServer.has("port")?socketServer.getString("port"):"";
      }

      try {
         JsonArray socketServers;
         // The host list is cleared only when the array has entries, so an empty array keeps the
         // old list. A JsonException while reading the array skips the whole block, while one on a
         // single entry skips only that entry.
         if((socketServers = data.getJsonArray("socketServers")).length() > 0) {
            PollingConnection.clearHosts();
         }

         for(int i = 0; i < socketServers.length(); ++i) {
            try {
               JsonObject entry = socketServers.getJsonObject(i);
               PollingConnection.addHost(entry.has("host")?entry.getString("host"):"", entry.has("port")?entry.getString("port"):"");
            } catch (JsonException e) {
            }
         }
      } catch (JsonException e) {
      }

      JsonObject uploadServer;
      // The upload server is handled the same way as the socket server above, but the values go to
      // Cache.
      if((uploadServer = data.has("uploadServer")?data.getJsonObject("uploadServer"):null) != null) {
         Cache.host = uploadServer.has("host")?uploadServer.getString("host"):"";
         Cache.port = uploadServer.has("port")?uploadServer.getString("port"):"";
      }

      try {
         JsonArray uploadServers;
         if((uploadServers = data.getJsonArray("uploadServers")).length() > 0) {
            Cache.clearHosts();
         }

         for(int i = 0; i < uploadServers.length(); ++i) {
            try {
               JsonObject entry = uploadServers.getJsonObject(i);
               Cache.addHost(entry.has("host")?entry.getString("host"):"", entry.has("port")?entry.getString("port"):"");
            } catch (JsonException e) {
            }
         }
      } catch (JsonException e) {
      }
   }

   /**
    * Hashtable rejects null values, so phoneNumber, activeCode and the LocalFile values must all
    * be non-null or put throws NullPointerException. A request built with an empty code sends code
    * as an empty value.
    */
   protected String buildPath() {
      Hashtable params;
      (params = new Hashtable()).put("phone_num", this.phoneNumber);
      params.put("code", this.activeCode);
      params.put("showZp", "1");
      String imei = LocalFile.getImei();
      String model = LocalFile.getModel();
      params.put("type", String.valueOf(3));
      params.put("model", model);
      params.put("imei", imei);
      params.put("client_version", String.valueOf(3));
      params.put("distributor", LocalFile.getAppProperty("ZDistributor"));
      return this.buildQuery(params);
   }

   public final boolean isPasswordSet() {
      return this.isPasswordSet;
   }

   /**
    * The user's profile in the reply (the login replies' user object), or null without one.
    */
   public final UserInfo getUserInfo() {
      return this.userInfo;
   }

   /**
    * The user's settings in the reply: the same user object, of which AppData.applyConfig keeps
    * gender, birthday and status.
    */
   public final UserInfo getConfig() {
      return this.userInfo;
   }
}
