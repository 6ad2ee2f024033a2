/*
 * Sends a token submission as a GET with token, type, method and session key query parameters,
 * then reports through notifySuccess or notifyFailed. Status starts at -603 and is overwritten by
 * the HTTP code or a negative error code; whatever value is left decides the outcome.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class TokenSubmitRequest extends ApiRequest
{
    private String token;
    private int type;

    /**
     * type 1 (the lifetime argument) makes isSingleUse true.
     */
    public TokenSubmitRequest(String token, int lifetime, RequestListener callback)
    {
        this.token = "";
        this.type = 1;
        this.baseUrl = "https://talk.m.example/api/zpn?";
        this.token = token;
        this.listener = callback;
        this.type = lifetime;
    }

    public final boolean isSingleUse()
    {
        if (type == 1)
            return true;
        return false;
    }

    public final void execute()
    {
        status = -603;
        // buildPath runs outside the try, so a null token or session key makes Hashtable.put throw
        // NullPointerException out of execute.
        String path = buildPath();
        http = new HttpTransport();
        try
        {
            InputStream input = http.openGet(baseUrl + path);
            int code = http.getResponseCode();
            if (code != 200)
            {
                // A non-200 code such as 404 becomes the status before failing; the finally block
                // still closes the transport.
                status = code;
                notifyFailed();
                return;
            }
            String encoding = http.getHeader("Content-Encoding") == null
                ? "" : http.getHeader("Content-Encoding");
            String data = readBody(input, encoding);
            JsonObject object = new JsonObject(data);
            if (!validateResponse(object))
                return;
            onSuccess(object);
        }
        catch (InvalidSessionKeyException e)
        {
            // For type 1 the session error propagates to the caller after the transport closes;
            // other types record -604 and cancel through the listener, then still fail below.
            if (type == 1)
                throw e;
            status = -604;
            if (listener != null)
                listener.onCancel(this);
        }
        catch (IOException e)
        {
            status = -607;
        }
        catch (ConnectException e)
        {
            status = -606;
        }
        catch (JsonException e)
        {
            status = -610;
        }
        catch (Exception e)
        {
            status = -604;
        }
        finally
        {
            if (http != null)
                http.close();
        }
        // For example, a reply with data 0 sets -604 in onSuccess and so ends in notifyFailed.
        if (status != -603) {
            notifyFailed();
            return;
        } else
            notifySuccess();
    }

    protected final void onSuccess(JsonObject object)
    {
        int result = object.getInt("data");
        if (result != 1)
            status = -604;
    }

    protected final String buildPath()
    {
        Hashtable params = new Hashtable();
        params.put("token", token);
        params.put("type", String.valueOf(type));
        params.put("method", "submitToken");
        params.put("session_key",
                    RetryManager.getInstance().getMessage());
        return buildQuery(params);
    }

}
