package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The HTTP request queue runs a request against the web service and hands the reply to its listener. */
public class RequestQueueTest {
    private LocalWebService web;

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
        web = new LocalWebService(new String[] {"sapi.messenger.example"});
    }

    @After
    public void stop() throws Exception {
        web.stop();
    }

    @Test
    public void deliversTheParsedReplyToTheListener() throws Exception {
        new ActivationRequest("0912345678", null).execute(); // the stand-in sends the code by "SMS"
        Outcome outcome = new Outcome();
        ActivationRequest request = new ActivationRequest("0912345678", web.code(), outcome);
        RequestQueue.getInstance().enqueue(request);
        outcome.await();
        assertSame(request, outcome.loaded);
        assertTrue(request.getUserId() > 0 && request.getSessionKey().length() > 0);
        Vector asked = web.asked();
        assertEquals(2, asked.size());
        assertTrue((String) asked.elementAt(1), ((String) asked.elementAt(1))
                .startsWith("GET https://sapi.messenger.example/api/register.activeCode?"));
    }

    @Test
    public void aServerErrorReachesTheListenerAfterTheRetries() throws Exception {
        Outcome outcome = new Outcome();
        ActivationRequest request = new ActivationRequest("0912345678", "000000", outcome); // no code was sent
        RequestQueue.getInstance().enqueue(request);
        outcome.await();
        assertSame(request, outcome.cancelled);
        assertEquals(1002, request.getErrorCode()); // the stand-in's "wrong code"
        assertEquals(2, outcome.runs);
        assertEquals(2, web.asked().size());
    }
}
