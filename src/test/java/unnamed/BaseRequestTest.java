package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The protocol-version agreement with the phone's localmsg services. */
public class BaseRequestTest {
    @Test
    public void agreesOnTheFirstWantedVersionTheServiceSpeaks() {
        assertEquals("1.0", BaseRequest.agree("1.[0-10]", "1.0"));
        assertEquals("1.2", BaseRequest.agree("1.2,1.1,1.0", "1.[0-10]"));
        assertEquals("1.1", BaseRequest.agree("1.2,1.1,1.0", "1.1"));
        assertEquals("1.5", BaseRequest.agree("1.[0-10]", "1.[3-5],2.0"));
        assertNull(BaseRequest.agree("1.0", "2.[0-10]"));
        assertNull(BaseRequest.agree("1.0", "garbage"));
    }

    @Test
    public void checkVersionAsksTheServiceAndKeepsTheAgreedVersion() {
        assertTrue(BaseRequest.checkVersion("localmsg://nokia.ui-messaging", "1.2,1.1,1.0"));
        assertEquals("1.2", BaseRequest.messagingVersion);
        assertFalse(BaseRequest.checkVersion("localmsg://nokia.ui-messaging", "2.0"));
        assertNull(BaseRequest.messagingVersion);
    }
}
