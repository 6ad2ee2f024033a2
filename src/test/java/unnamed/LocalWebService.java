package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import webservice.WebService;

/**
 * Test helper: the web service stand-in (stubs/webservice) started in this JVM, as ./run starts it
 * beside the phone: the program's HTTP and HTTPS connections reach it through the proxy
 * properties, and HTTPS trusts the key it makes for the given hosts. What it prints (each request
 * as "GET url", the activation code's SMS) is kept; stop() closes it and restores the settings
 * (and the session that signUp set).
 */
final class LocalWebService {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final File dir;
    private final WebService service;

    LocalWebService(String[] hosts) throws Exception {
        dir = File.createTempFile("webservice", "");
        dir.delete();
        service = new WebService(dir, new PrintStream(printed, true, "UTF-8"));
        String port = String.valueOf(service.start(hosts));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        if (hosts.length > 0) {
            HttpsURLConnection.setDefaultSSLSocketFactory(service.trusting().getSocketFactory());
        }
    }

    void stop() throws Exception {
        service.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        RetryManager.reset();
    }

    /**
     * Puts a file into the stand-in's folder: "media/<host>/<path>" is served as http://host/path,
     * "update.properties" is the update info it gives.
     */
    void put(String path, byte[] data) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * What a test holds to keep the stand-in's answers back: a request is printed as it arrives,
     * then its answer waits until the test lets go (the service answers one request at a time).
     */
    Object answers() {
        return service;
    }

    /** Every line it printed, without its "web service: " prefix. */
    Vector printed() throws Exception {
        Vector lines = new Vector();
        String[] all = printed.toString("UTF-8").split("\n");
        for (int i = 0; i < all.length; i++) {
            if (all[i].startsWith("web service: ")) {
                lines.addElement(all[i].substring("web service: ".length()).trim());
            }
        }
        return lines;
    }

    /** The requests it was sent ("GET url"), in order. */
    Vector asked() throws Exception {
        Vector asked = new Vector();
        Vector lines = printed();
        for (int i = 0; i < lines.size(); i++) {
            if (((String) lines.elementAt(i)).matches("(GET|POST) .*")) {
                asked.addElement(lines.elementAt(i));
            }
        }
        return asked;
    }

    /** The activation code of the last SMS or call it printed. */
    String code() throws Exception {
        String last = (String) printed().lastElement();
        return last.substring(last.indexOf("activation code ") + "activation code ".length());
    }

    /**
     * Registers number with the program's own activation request (the number, then the code from
     * the stand-in's SMS) and takes the session the stand-in gives; returns the reply.
     */
    ActivationRequest signUp(String number) throws Exception {
        Settings.setPrimary("key");
        new ActivationRequest(number, null).execute();
        ActivationRequest activation = new ActivationRequest(number, code(), null);
        activation.execute();
        RetryManager.getInstance().setMessage(activation.getSessionKey());
        return activation;
    }
}
