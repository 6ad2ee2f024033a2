package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Downloads files by HTTP GET (the url followed by the query) into a local file, one at a time on
 * its own thread: the image loader's shared downloader (getInstance) and the one-off downloads of
 * chat attachments and album photos. The listener gets showMessage(url, id, path) once the file
 * is written, or selectOption(url, id, code) with -101 when the request fails, -102 for an HTTP
 * status other than 200 and -103 when the file cannot be written. An urgent download goes ahead of
 * the waiting ones. The kind argument is not used.
 */
public final class ImageDownloader implements Runnable {
    private static ImageDownloader instance = null;
    private Vector jobs = new Vector();
    private Thread worker = null;
    private boolean cancelled = false;

    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public final void download(String url, String query, int kind, int id, String path, ResultCallback2 listener) {
        download(url, query, kind, id, path, false, listener);
    }

    public final synchronized void download(String url, String query, int kind, int id, String path, boolean urgent,
            ResultCallback2 listener) {
        Object[] job = new Object[] { url, query, new Integer(id), path, listener };
        if (urgent) {
            this.jobs.insertElementAt(job, 0);
        } else {
            this.jobs.addElement(job);
        }
        this.cancelled = false;
        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    /**
     * Drops the waiting downloads; the running one stops and reports nothing.
     */
    public final synchronized void cancel() {
        this.cancelled = true;
        this.jobs.removeAllElements();
    }

    private synchronized Object[] next() {
        if (this.jobs.isEmpty()) {
            this.worker = null;
            return null;
        }
        Object[] job = (Object[]) this.jobs.elementAt(0);
        this.jobs.removeElementAt(0);
        return job;
    }

    public final void run() {
        Object[] job;
        while ((job = next()) != null) {
            String url = (String) job[0];
            int id = ((Integer) job[2]).intValue();
            String path = (String) job[3];
            ResultCallback2 listener = (ResultCallback2) job[4];
            int code = fetch(url + (String) job[1], path, listener);
            if (listener != null && !this.cancelled) {
                if (code == 0) {
                    listener.showMessage(url, id, path);
                } else {
                    listener.selectOption(url, id, code);
                }
            }
        }
    }

    /**
     * Returns 0 when the body is in the file. A failed download leaves no file behind.
     */
    private int fetch(String address, String path, ResultCallback2 listener) {
        HttpConnection http = null;
        InputStream in = null;
        FileConnection file = null;
        OutputStream out = null;
        int code = -101;
        try {
            http = (HttpConnection) Connector.open(address);
            http.setRequestMethod(HttpConnection.GET);
            if (http.getResponseCode() != HttpConnection.HTTP_OK) {
                return -102;
            }
            long total = http.getLength();
            in = http.openInputStream();
            code = -103;
            file = (FileConnection) Connector.open(path, Connector.READ_WRITE);
            if (file.exists()) {
                file.truncate(0);
            } else {
                file.create();
            }
            out = file.openOutputStream();
            byte[] buffer = new byte[4096];
            long done = 0;
            int n;
            while (!this.cancelled) {
                code = -101;
                n = in.read(buffer);
                if (n < 0) {
                    code = 0;
                    return 0;
                }
                code = -103;
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.updateProgress(done, total);
                }
            }
            return -108;
        } catch (Exception e) {
            return code;
        } catch (OutOfMemoryError e) {
            return code;
        } finally {
            close(out);
            close(in);
            close(http);
            if (code != 0 && file != null) {
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
            close(file);
        }
    }

    private static void close(Object o) {
        try {
            if (o instanceof InputStream) {
                ((InputStream) o).close();
            } else if (o instanceof OutputStream) {
                ((OutputStream) o).close();
            } else if (o instanceof javax.microedition.io.Connection) {
                ((javax.microedition.io.Connection) o).close();
            }
        } catch (Exception e) {
        }
    }
}
