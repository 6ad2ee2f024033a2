package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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

/** The HTTP request queue runs a request against a server and hands the reply to its listener. */
public class RequestQueueTest {
    private ServerSocket server;
    private final Vector asked = new Vector();
    private String reply;

    /** A request that asks the server for one text. */
    static final class Echo extends ApiRequest {
        String text = "";

        Echo(String baseUrl, RequestListener listener) {
            this.baseUrl = baseUrl;
            this.listener = listener;
        }

        protected String buildPath() {
            return "method=echo";
        }

        protected void onSuccess(JsonObject json) {
            this.text = json.getObject("data").getString("text");
        }
    }

    /** Records the outcome; like the screens, queues a failed request again while it has retries. */
    final class Outcome implements RequestListener {
        ApiRequest loaded;
        ApiRequest cancelled;
        int runs;

        public synchronized void onLoaded(ApiRequest request) {
            runs++;
            loaded = request;
            notifyAll();
        }

        public void onError(ApiRequest request) {
        }

        public synchronized void onCancel(ApiRequest request) {
            runs++;
            if (request.getRetriesLeft() > 0) {
                RequestQueue.getInstance().enqueue(request);
                return;
            }
            cancelled = request;
            notifyAll();
        }

        synchronized void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (loaded == null && cancelled == null && System.currentTimeMillis() < end) {
                wait(200);
            }
        }
    }

    @Before
    public void serve() throws Exception {
        RequestQueue.getInstance().clearAll(); // what earlier tests left waiting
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
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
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

    private String base() {
        return "http://localhost:" + server.getLocalPort() + "/api?";
    }

    @Test
    public void deliversTheParsedReplyToTheListener() throws Exception {
        reply = "{\"error_code\":0,\"data\":{\"text\":\"xin chào\"}}";
        Outcome outcome = new Outcome();
        Echo request = new Echo(base(), outcome);
        RequestQueue.getInstance().enqueue(request);
        outcome.await();
        assertSame(request, outcome.loaded);
        assertEquals("xin chào", request.text);
        assertEquals("GET /api?method=echo HTTP/1.1", asked.elementAt(0));
    }

    @Test
    public void aServerErrorReachesTheListenerAfterTheRetries() throws Exception {
        reply = "{\"error_code\":1011}";
        Outcome outcome = new Outcome();
        Echo request = new Echo(base(), outcome);
        RequestQueue.getInstance().enqueue(request);
        outcome.await();
        assertSame(request, outcome.cancelled);
        assertEquals(1011, request.getErrorCode());
        assertEquals(2, outcome.runs);
        assertEquals(2, asked.size());
    }
}
