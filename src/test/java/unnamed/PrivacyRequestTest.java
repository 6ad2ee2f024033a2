package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The settings screen's privacy requests against the web service stand-in: an update sends its id
 * and value (1 on, 2 or 0 off) and reports the value back, the list reply fills the id-to-value
 * store (ids 1 to 7), and a server error code reaches the listener.
 */
public class PrivacyRequestTest {
    private LocalWebService web;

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
        web = new LocalWebService(new String[] {"sapi.messenger.example", "api.chat.example"});
        web.signUp("0912345678");
    }

    @After
    public void stop() throws Exception {
        web.stop();
    }

    @Test
    public void updateSendsIdAndValueAndTheListFillsTheStore() throws Exception {
        Outcome outcome = new Outcome();
        PrivacyRequest update = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE, 6, 0, outcome);
        update.execute();
        assertEquals(update, outcome.loaded);
        assertEquals(6, update.getPrivacyId());
        assertEquals(0, update.getPrivacyValue());
        String line = (String) web.asked().lastElement();
        assertTrue(line, line.indexOf("/api/privacy/update?") > 0 && line.indexOf("id=6") > 0 && line.indexOf("value=0") > 0
                && line.indexOf("session_key=" + RetryManager.getInstance().getMessage()) > 0);
        new PrivacyRequest(PrivacyRequest.TYPE_UPDATE, 2, 2, outcome).execute();

        PrivacyRequest list = new PrivacyRequest(PrivacyRequest.TYPE_LIST, -1, -1, outcome);
        list.execute();
        assertEquals(list, outcome.loaded);
        assertEquals(1L, list.getPrivacyStore().get(1));
        assertEquals(2L, list.getPrivacyStore().get(2));
        assertEquals(0L, list.getPrivacyStore().get(6));
        assertEquals(Long.MIN_VALUE, list.getPrivacyStore().get(9));
    }

    @Test
    public void aServerErrorCodeReachesTheListener() {
        Outcome outcome = new Outcome();
        // 0 is "off" only for ids 6 and 7: the stand-in refuses it for id 1 (its code 1000)
        PrivacyRequest update = new PrivacyRequest(PrivacyRequest.TYPE_UPDATE, 1, 0, outcome);
        update.execute();
        assertEquals(update, outcome.cancelled);
        assertEquals(1000, update.getErrorCode());
    }
}
