/*
 * Sends a token to the chat API's submitToken method, with the type and the current session key as
 * query parameters. It reports the result through the inherited callback. runRequest starts at
 * code -603, which counts as success. A non-200 status, a caught exception or a data value other
 * than 1 replaces that code, and the final code chooses between notifySuccess and notifyFailure.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class SubmitTokenRequest extends HttpRequest {
    private String token = "";
    private int type = 1;

    public SubmitTokenRequest(String token, int type, TransferCallback callback) {
        this.baseUrl = "http://chat-api.example/api/zpn?";
        this.token = token;
        this.callback = callback;
        this.type = type;
    }

    /**
     * Type 1 is silent; any other type is not.
     */
    public final boolean isSilent() {
        if (this.type == 1) {
            return true;
        }
        return false;
    }

    public final void runRequest() {
        this.resultCode = -603;
        String query = buildQuery();
        this.client = new HttpClient();
        try {
            InputStream stream = this.client.open(new StringBuffer().append(baseUrl).append(query).toString());
            int status = this.client.getResponseCode();
            if (status == 200) {
                // A missing Content-Encoding header becomes an empty string before the body is
                // read.
                String encoding = this.client.getHeader("Content-Encoding") == null ? "" : this.client.getHeader("Content-Encoding");
                String respStr = readResponse(stream, encoding);
                JsonObject json = new JsonObject(respStr);
                // When the check fails, the method returns without calling either notify method;
                // the finally block still closes the client.
                if (!checkResponse(json)) {
                    return;
                }
                parseResponse(json);
            }
            else {
                // A non-200 status is stored and reported here. The return skips the final notify,
                // so failure is reported once.
                this.resultCode = status;
                notifyFailure();
                return;
            }
        }
        catch (InvalidSessionKeyException ex) {
            // For type 1 the exception goes up to the caller after finally closes the client. For
            // other types, onError runs and then code -604 also triggers notifyFailure below.
            if (this.type == 1) {
                throw ex;
            }
            this.resultCode = -604;
            if (this.callback != null) {
                this.callback.onError(this);
            }
        }
        catch (IOException ex) {
            this.resultCode = -607;
        }
        catch (ConnectException ex) {
            this.resultCode = -606;
        }
        catch (ParseException ex) {
            this.resultCode = -610;
        }
        catch (Exception ex) {
            this.resultCode = -604;
        }
        finally {
            if (this.client != null) {
                this.client.close();
            }
        }
        if (this.resultCode != -603) {
            notifyFailure();
        }
        else {
            notifySuccess();
        }
    }

    protected final void parseResponse(JsonObject json) {
        int result = json.getInt("data");
        // A data value other than 1, such as 0, sets -604, so the request ends in notifyFailure.
        if (result != 1) {
            this.resultCode = -604;
        }
    }

    protected final String buildQuery() {
        Hashtable params = new Hashtable();
        params.put("token", this.token);
        params.put("type", String.valueOf(this.type));
        params.put("method", "submitToken");
        params.put("session_key", Session2.getInstance().getSessionKey());
        return encodeParams(params);
    }
}
