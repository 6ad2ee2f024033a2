/*
 * Base of the requests to the phone's local services over the Nokia Local Message Protocol
 * (localmsg://nokia.<service>, messages built and read with com.nokia.mid.s40.codec). start()
 * runs the request on its own thread, one at a time per lock: it opens url, agrees a protocol
 * version with the service (a "Common" event holding a "ProtocolVersion" message, answered the
 * same way with the versions the service speaks), sends encodeRequest() and hands every answer
 * to handleResponse with its event name. Without pending the request ends after the first answer;
 * with pending it ends when the subclass calls finish(). The outcome goes to the Callback3:
 * onSucceeded()/onFailed() from the subclass, or a failure when the request ends with none (the
 * service is missing, speaks no common version, or the connection breaks), or a cancel.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolMessage;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;

public abstract class BaseRequest implements Runnable {
    private static final String CODEC = "Conv-BEB";

    /** The version agreed by the last checkVersion; the MIDlet reads it after nokia.ui-messaging. */
    public static String messagingVersion;

    protected String url;
    protected Callback3 callback;
    /** The protocol versions this request speaks, e.g. "1.[0-10]" or "1.2,1.1,1.0". */
    protected String versions;
    /** Keep reading answers after the first one, until finish(). */
    protected boolean pending;
    /** Requests with the same lock run one after another. */
    protected Object lock;
    /** The outcome has been reported. */
    protected boolean done;

    private volatile LocalMessageProtocolConnection connection;
    private volatile boolean finished;
    private volatile boolean cancelled;

    /** The request message, or null when there is nothing to send. */
    protected abstract byte[] encodeRequest();

    /** One answer of the service; decoder stands after the event's name. */
    protected abstract void handleResponse(String event, DataDecoder decoder);

    /**
     * Asks the service at url for a protocol version that both sides speak, and keeps the agreed
     * one in messagingVersion (null when there is none). False also when the service is missing.
     */
    public static boolean checkVersion(String url, String versions) {
        messagingVersion = null;
        LocalMessageProtocolConnection c = null;
        try {
            c = (LocalMessageProtocolConnection) Connector.open(url);
            messagingVersion = negotiate(c, versions);
        } catch (Exception e) {
            // no such service
        } finally {
            close(c);
        }
        return messagingVersion != null;
    }

    public void start() {
        new Thread(this).start();
    }

    public final void run() {
        synchronized (lock != null ? lock : this) {
            // A request that has ended can be started again (ModuleLoader's second step).
            finished = false;
            done = false;
            try {
                if (!cancelled) {
                    connection = (LocalMessageProtocolConnection) Connector.open(url);
                    if (cancelled) {
                        finish();
                    }
                    byte[] request = negotiate(connection, versions) != null ? encodeRequest() : null;
                    if (request != null) {
                        connection.send(request, 0, request.length);
                        while (!finished) {
                            DataDecoder decoder = receive(connection);
                            handleResponse(decoder.getString(13), decoder);
                            if (!pending) {
                                finish();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // reported below as a failure, or as the cancel that broke the connection
            }
            finish();
            if (!done) {
                if (cancelled) {
                    done = true;
                    if (callback != null) {
                        callback.onRemoved(this);
                    }
                } else {
                    onFailed();
                }
            }
        }
    }

    /** Ends the request: no more answers are read. */
    protected void finish() {
        finished = true;
        close(connection);
    }

    /** Stops the request; its listener hears of it unless the outcome was already reported. */
    public void cancel() {
        cancelled = true;
        finish();
    }

    protected void onSucceeded() {
        done = true;
        if (callback != null) {
            callback.onAdded(this);
        }
    }

    protected void onFailed() {
        done = true;
        if (callback != null) {
            callback.onUpdated(this);
        }
    }

    /**
     * Whether the request has ended. In onUpdated: false when the failure is the service's answer
     * (a picker the user closed), true when the service was not reached or broke off.
     */
    public boolean isFinished() {
        return finished;
    }

    private static String negotiate(LocalMessageProtocolConnection c, String versions) throws IOException {
        DataEncoder enc = new DataEncoder(CODEC);
        enc.putStart(14, "event");
        enc.put(13, "name", "Common");
        enc.putStart(14, "message");
        enc.put(13, "name", "ProtocolVersion");
        enc.put(10, "version", versions);
        enc.putEnd(14, "message");
        enc.putEnd(14, "event");
        byte[] data = enc.getData();
        c.send(data, 0, data.length);
        DataDecoder dec = receive(c);
        if (!"Common".equals(dec.getString(13))) {
            return null;
        }
        dec.getStart(14);
        dec.getString(13);
        return agree(versions, dec.getString(10));
    }

    private static DataDecoder receive(LocalMessageProtocolConnection c) throws IOException {
        LocalMessageProtocolMessage message = c.newMessage(null);
        c.receive(message);
        DataDecoder dec = new DataDecoder(CODEC, message.getData(), 0, message.getLength());
        dec.getStart(14);
        return dec;
    }

    private static void close(LocalMessageProtocolConnection c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * The first version of wanted, in its order, that served also holds, as "major.minor"; null
     * when there is none. Both are comma lists whose items are "major.minor" or
     * "major.[low-high]"; a range in wanted offers its highest minor first.
     */
    static String agree(String wanted, String served) {
        Vector offered = items(wanted);
        Vector accepted = items(served);
        for (int i = 0; i < offered.size(); i++) {
            int[] w = (int[]) offered.elementAt(i);
            for (int minor = w[2]; minor >= w[1]; minor--) {
                for (int j = 0; j < accepted.size(); j++) {
                    int[] s = (int[]) accepted.elementAt(j);
                    if (s[0] == w[0] && s[1] <= minor && minor <= s[2]) {
                        return w[0] + "." + minor;
                    }
                }
            }
        }
        return null;
    }

    /** Each item as {major, lowest minor, highest minor}; items that do not parse are left out. */
    private static Vector items(String list) {
        Vector items = new Vector();
        int from = 0;
        while (list != null && from <= list.length()) {
            int comma = list.indexOf(',', from);
            if (comma < 0) {
                comma = list.length();
            }
            String item = list.substring(from, comma).trim();
            from = comma + 1;
            int dot = item.indexOf('.');
            try {
                int major = Integer.parseInt(item.substring(0, dot));
                String minor = item.substring(dot + 1);
                int dash = minor.indexOf('-');
                if (minor.startsWith("[") && minor.endsWith("]") && dash > 0) {
                    items.addElement(new int[] {major, Integer.parseInt(minor.substring(1, dash)),
                            Integer.parseInt(minor.substring(dash + 1, minor.length() - 1))});
                } else {
                    items.addElement(new int[] {major, Integer.parseInt(minor), Integer.parseInt(minor)});
                }
            } catch (RuntimeException e) {
                // not a version
            }
        }
        return items;
    }
}
