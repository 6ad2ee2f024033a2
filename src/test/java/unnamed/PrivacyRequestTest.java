package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings screen's privacy requests against a local server: the list reply fills the
 * id-to-value store (ids 1 to 7), an update sends its id and value (1 on, 2 or 0 off) and reports
 * the value back, and a server error code reaches the listener.
 */
public class PrivacyRequestTest {
    private ServerSocket server;
    private final Vector asked = new Vector();
    private String reply;

    private static final class Outcome implements RequestListener {
        ApiRequest loaded;
        ApiRequest cancelled;

        public void onLoaded(ApiRequest request) {
            loaded = request;
        }

        public void onError(ApiRequest request) {
        }

        public void onCancel(ApiRequest request) {
            cancelled = request;
        }
    }

    @Before
    public void serve() throws Exception {
        Settings.setPrimary("key");
        RetryManager.getInstance().setMessage("session");
        server = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        Thread thread = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                        asked.addElement(in.readLine());
                        while (!"".equals(in.readLine())) {
                        }
                        byte[] body = reply.getBytes("UTF-8");
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                        out.write(body);
                        out.flush();
                        socket.close();
                    }
                } catch (Exception closed) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private PrivacyRequest request(int type, int id, int value, Outcome outcome) {
        PrivacyRequest request = new PrivacyRequest(type, id, value, outcome);
        request.baseUrl = "http://localhost:" + server.getLocalPort() + "/privacy?";
        return request;
    }

    @Test
    public void listFillsTheStoreAndUpdateSendsIdAndValue() {
        reply = "{\"error_code\":0,\"data\":{\"1\":1,\"2\":2,\"6\":0,\"9\":1}}";
        Outcome outcome = new Outcome();
        PrivacyRequest list = request(PrivacyRequest.TYPE_LIST, -1, -1, outcome);
        list.execute();
        assertEquals(list, outcome.loaded);
        assertEquals(1L, list.getPrivacyStore().get(1));
        assertEquals(2L, list.getPrivacyStore().get(2));
        assertEquals(0L, list.getPrivacyStore().get(6));
        assertEquals(Long.MIN_VALUE, list.getPrivacyStore().get(9));

        reply = "{\"error_code\":0,\"data\":{}}";
        PrivacyRequest update = request(PrivacyRequest.TYPE_UPDATE, 6, 0, outcome);
        update.execute();
        assertEquals(update, outcome.loaded);
        assertEquals(6, update.getPrivacyId());
        assertEquals(0, update.getPrivacyValue());
        String line = (String) asked.lastElement();
        assertTrue(line, line.indexOf("id=6") > 0 && line.indexOf("value=0") > 0 && line.indexOf("session_key=session") > 0);
    }

    @Test
    public void aServerErrorCodeReachesTheListener() {
        reply = "{\"error_code\":2013}";
        Outcome outcome = new Outcome();
        PrivacyRequest update = request(PrivacyRequest.TYPE_UPDATE, 1, 2, outcome);
        update.execute();
        assertEquals(update, outcome.cancelled);
        assertEquals(2013, update.getErrorCode());
    }
}
