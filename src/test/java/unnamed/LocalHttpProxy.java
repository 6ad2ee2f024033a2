package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Test helper: a local HTTP proxy on 127.0.0.1 that the program's HTTP connections reach through
 * http.proxyHost/http.proxyPort. It answers one request with 200 and the given body and notes the
 * request line; stop() closes it and clears the properties.
 */
final class LocalHttpProxy {

    private LocalHttpProxy() {
    }

    static ServerSocket serve(final byte[] body, final Vector asked) throws IOException {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    asked.addElement(in.readLine());
                    while (!"".equals(in.readLine())) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                    socket.getOutputStream().write(body);
                    socket.close();
                } catch (Exception closed) {
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
        return server;
    }

    static void stop(ServerSocket server) throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.close();
        }
    }
}
