package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.pki.CertificateException;

/**
 * Uploads the phone book (AppController.uploadData): the deflated JSON list of numbers and names
 * goes as the file part of a signed multipart POST with the session key. AppController reads the
 * result: success and codes 21 and -636 mark the upload done, any other code retries later.
 */
public final class ContactPhonesRequest extends ApiRequest {
    private final byte[] data;

    public ContactPhonesRequest(byte[] data, RequestListener listener) {
        this.baseUrl = "https://api.service.example/api/contact/upload";
        this.listener = listener;
        this.data = data;
    }

    /** Status -603 means no failure yet; only an untouched -603 reaches notifySuccess. */
    public final void execute() {
        this.status = -603;
        this.http = new HttpTransport();
        try {
            Hashtable params = new Hashtable();
            params.put("session_key", RetryManager.getInstance().getMessage().getBytes("UTF-8"));
            this.signBinary(params);
            InputStream stream = this.http.openMultipart(this.baseUrl, params, this.data);
            int code = this.http.getResponseCode();
            if (code != 200) {
                this.status = code;
                this.notifyFailed();
                return;
            }
            String encoding = this.http.getHeader("Content-Encoding");
            encoding = encoding == null ? "" : encoding;
            JsonObject json = new JsonObject(this.readBody(stream, encoding));
            if (!this.validateResponse(json)) {
                return;
            }
            this.onSuccess(json);
        } catch (InvalidSessionKeyException e) {
            throw e;
        } catch (CertificateException e) {
            this.status = -647;
        } catch (SecurityException e) {
            this.status = -607;
        } catch (IOException e) {
            this.status = -607;
        } catch (ConnectException e) {
            this.status = -606;
        } catch (JsonException e) {
            this.status = -610;
        } catch (Exception e) {
            this.status = -604;
        } catch (OutOfMemoryError e) {
            this.status = -604;
        } finally {
            if (this.http != null) {
                this.http.close();
            }
        }
        if (this.status != -603) {
            this.notifyFailed();
            return;
        }
        this.notifySuccess();
    }

    protected final void onSuccess(JsonObject response) {
    }

    protected final String buildPath() {
        return "";
    }
}
