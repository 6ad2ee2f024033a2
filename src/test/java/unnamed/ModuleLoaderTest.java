package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The MIDlet's status request: a first step, and the second one when restarted at state 101. */
public class ModuleLoaderTest {

    @Test
    public void aSucceededFirstStepRestartedAt101SucceedsAgain() throws Exception {
        final StringBuffer heard = new StringBuffer();
        Callback3 midlet = new Callback3() {
            // as the MIDlet's EventHandler: state 100 moves to 101 and starts again
            public void onAdded(BaseRequest request) {
                ModuleLoader loader = (ModuleLoader) request;
                synchronized (heard) {
                    heard.append("ok ").append(loader.getState()).append(';');
                    heard.notifyAll();
                }
                if (loader.getState() == 100) {
                    loader.setState(101);
                    loader.start();
                }
            }

            public void onUpdated(BaseRequest request) {
                synchronized (heard) {
                    heard.append("failed;");
                    heard.notifyAll();
                }
            }

            public void onRemoved(BaseRequest request) {
            }
        };
        new ModuleLoader(true, true, midlet).start();
        synchronized (heard) {
            long end = System.currentTimeMillis() + 5000;
            while (heard.toString().indexOf("101") < 0 && heard.indexOf("failed") < 0
                    && System.currentTimeMillis() < end) {
                heard.wait(100);
            }
        }
        assertEquals("ok 100;ok 101;", heard.toString());
    }
}
