/*
 * Stand-in for the messenger's web service: the HTTP(S) addresses that the program's requests
 * (ApiRequest and its subclasses, ImageDownloader) call. The real servers can't be had, so ./run
 * starts this one on 127.0.0.1 before the phone and points the phone's JVM at it as its proxy
 * (http.proxyHost/Port, https.proxyHost/Port); the tests start it the same way. A plain request
 * comes with its whole URL; an https one comes through a CONNECT tunnel, which this server answers
 * itself over TLS with the key in <dir>/keys.p12, made with keytool at the start for the hosts it
 * is given (the run's trust store is that file). No address in the program changes.
 *
 * It answers by path, whatever the host, and does the work from what it is sent: it registers
 * numbers, makes the activation code and prints it on its output (where the SMS would carry it),
 * checks the code and the password hash as the program sends them, gives session keys and
 * tokens and checks the session key of every later call (the program's code 102 when unknown;
 * a logout ends the session),
 * keeps each user's profile, privacy settings, friends, friend requests, blocked list, feed
 * blacklist and hidden list, searches its own users, makes the invite text, sends invite SMS
 * (printed) within a free quota, keeps the uploaded phone book (its registered numbers become
 * the friend suggestions), serves the update info of <dir>/update.properties (none without it)
 * and serves the files under <dir>/media/<host>/<path> (the photo links). It prints each request
 * ("web service: GET <url>"). It holds no photos, feeds or groups (the program uploads and reads
 * them over its socket servers), so those calls get "no such item"; a comment (whose pages come
 * from the socket servers too) can be deleted once. An address it does not know
 * gets 404. It checks no signature: the program's keys are hidden. Its data lives in memory for
 * one run.
 *
 * Error codes of its own (the JSON reply's error_code, or data.code where the parser reads that):
 * 1000 a bad parameter, 1002 a wrong activation code, 1003 a wrong password, 1010 no such user
 * or item, 1011 a number that nobody has registered, 2013 no free invites left, -4 already
 * friends.
 *
 *   java -cp target/classes webservice.WebService <dir> <host>...
 * writes the port it listens on to <dir>/port once it answers.
 */
package webservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class WebService {
    static final String STORE_PASSWORD = "standin";
    static final int FREE_INVITES = 10;
    /** The addresses (after the registration ones) that it serves to a session. */
    static final Pattern KNOWN = Pattern.compile("/api/(login/(setPassword|logout)|privacy/(getList|update)|user/updateProfile|common"
            + "|friend/[A-Za-z]+|feed/(blacklist|hide)/[A-Za-z]+|contact/upload|photo(/delete|/report)?|feed|group/invite)");

    /** One registered number. */
    static final class User {
        final long id;
        final String phone;
        String name;
        int gender;
        String dob = "";
        String password = "";
        final int[] privacy = {0, 1, 1, 1, 1, 1, 1, 1};
        final Set<Long> friends = new LinkedHashSet<Long>();
        final Set<Long> blocked = new LinkedHashSet<Long>();
        final Set<Long> blacklist = new LinkedHashSet<Long>();
        final Set<Long> hidden = new LinkedHashSet<Long>();
        /** Friend requests received: sender id to {greeting, time}. */
        final Map<Long, String[]> requests = new LinkedHashMap<Long, String[]>();
        Set<String> contacts = new LinkedHashSet<String>();
        int invitesLeft = FREE_INVITES;

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
            this.name = phone;
        }
    }

    /** A reply: HTTP status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final File dir;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byPhone = new HashMap<String, User>();
    private final Map<Long, User> byId = new HashMap<Long, User>();
    private final Map<String, User> sessions = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    /** The comments deleted so far (the comments themselves come with the socket servers' pages). */
    private final Set<String> deletedComments = new LinkedHashSet<String>();
    private long nextId = 1000001L;
    private ServerSocket server;
    private SSLContext tls;

    public WebService(File dir, PrintStream out) {
        this.dir = dir;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        String[] hosts = new String[args.length - 1];
        System.arraycopy(args, 1, hosts, 0, hosts.length);
        WebService service = new WebService(new File(args[0]), System.out);
        int port = service.start(hosts);
        OutputStream file = new FileOutputStream(new File(args[0], "port"));
        file.write(String.valueOf(port).getBytes("UTF-8"));
        file.close();
        System.out.println("web service: listening on 127.0.0.1:" + port);
    }

    /**
     * Makes the TLS key for hosts (none: no https), then listens on a free port of 127.0.0.1 and
     * returns it.
     */
    public int start(String[] hosts) throws Exception {
        dir.mkdirs();
        if (hosts.length > 0) {
            tls = makeKeys(hosts);
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("web service") {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread("web service request") {
                            public void run() {
                                serve(socket);
                            }
                        }.start();
                    } catch (IOException closed) {
                        // stopped
                    }
                }
            }
        };
        accept.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** A context that trusts this server's key, for a client in the same JVM (the tests). */
    public SSLContext trusting() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(load(new File(dir, "keys.p12")));
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    /** keytool makes a new self-signed key whose certificate names every host. */
    private SSLContext makeKeys(String[] hosts) throws Exception {
        File store = new File(dir, "keys.p12");
        store.delete();
        StringBuilder names = new StringBuilder();
        for (String host : hosts) {
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "web", "-keyalg", "EC", "-keysize", "256", "-validity", "3650",
                "-dname", "CN=" + hosts[0], "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        read(keytool.getInputStream(), -1);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(load(store), STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            store.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        return store;
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    /** One connection: a proxied request, or a CONNECT tunnel holding one request over TLS. */
    void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line[0].equals("CONNECT")) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                OutputStream raw = socket.getOutputStream();
                if (tls == null) {
                    raw.write("HTTP/1.1 502 No TLS here\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                    return;
                }
                raw.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                raw.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                ssl.setUseClientMode(false);
                in = ssl.getInputStream();
                line = readLine(in).split(" ");
                headers = readHeaders(in);
                answer(line, headers, in, ssl.getOutputStream(), host);
                ssl.close();
            } else {
                answer(line, headers, in, socket.getOutputStream(), null);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void answer(String[] line, Map<String, String> headers, InputStream in, OutputStream out, String host)
            throws IOException {
        String target = line[1];
        String scheme = host != null ? "https://" : "http://";
        host = host != null ? host : headers.get("host");
        this.out.println("web service: " + line[0] + " " + (target.startsWith("/") ? scheme + host + target : target));
        this.out.flush();
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            host = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String length = headers.get("content-length");
        byte[] body = read(in, length == null ? 0 : Integer.parseInt(length.trim()));
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        Map<String, String> params = parseQuery(mark < 0 ? "" : target.substring(mark + 1));
        String type = headers.get("content-type");
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        if (type != null && type.indexOf("boundary=") > 0 && body.length > 0) {
            parts = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).trim());
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                params.put(part.getKey(), new String(part.getValue(), "UTF-8"));
            }
        }
        Reply reply;
        try {
            reply = handle(host, path, params, parts.get("file"));
        } catch (RuntimeException e) {
            reply = json(1000, "{}");
        }
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.status).append(reply.status == 200 ? " OK" : " Not Found").append("\r\n");
        head.append("Content-Type: ").append(reply.type).append("\r\n");
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
        out.write(reply.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        if (b == -1 && line.length() == 0) {
            throw new IOException("closed");
        }
        return line.toString();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** length bytes, or everything up to the end when length is -1. */
    private static byte[] read(InputStream in, int length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (length != 0) {
            int n = in.read(buffer, 0, length < 0 ? buffer.length : Math.min(length, buffer.length));
            if (n < 0) {
                break;
            }
            bytes.write(buffer, 0, n);
            length = length < 0 ? length : length - n;
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            if (start < 0 || next < 0) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(text.substring(at, start));
            if (name.find()) {
                parts.put(name.group(1), text.substring(start + 4, next).getBytes("ISO-8859-1"));
            }
            at = next + 2;
        }
        return parts;
    }

    private static Reply json(int error, String data) {
        try {
            return new Reply(200, "application/json; charset=UTF-8",
                    ("{\"error_code\":" + error + ",\"data\":" + data + "}").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(String data) {
        return json(0, data);
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    // ---- the service ---------------------------------------------------------------------------

    synchronized Reply handle(String host, String path, Map<String, String> p, byte[] file) throws IOException {
        if (path.equals("/api/register.activeCode") || path.equals("/api/register.callActiveCode")) {
            return activate(p.get("phone_num"), p.get("code"), path.indexOf("call") > 0);
        }
        if (path.equals("/api/register/activePassword")) {
            User user = byPhone.get(normalize(p.get("phone_num")));
            if (user == null || user.password.equals("") || !user.password.equals(p.get("password"))) {
                return json(1003, "{}");
            }
            return login(user, false);
        }
        if (!path.startsWith("/api/")) {
            File media = new File(new File(new File(dir, "media"), String.valueOf(host)), path);
            if (!media.isFile() || path.indexOf("..") >= 0) {
                return new Reply(404, "text/plain", new byte[0]);
            }
            InputStream in = new FileInputStream(media);
            try {
                return new Reply(200, "application/octet-stream", read(in, -1));
            } finally {
                in.close();
            }
        }
        if (!KNOWN.matcher(path).matches()) {
            return new Reply(404, "application/json", "{\"error_code\":404}".getBytes("UTF-8"));
        }
        User me = sessions.get(p.get("session_key"));
        if (me == null) {
            return json(102, "{}");
        }
        String method = p.containsKey("method") ? path + "?" + p.get("method") : path;
        if (method.equals("/api/login/logout")) {
            sessions.remove(p.get("session_key"));
            out.println("web service: " + me.phone + " logged out");
            return ok("{}");
        }
        if (method.equals("/api/login/setPassword")) {
            if (!me.password.equals(p.get("old_password")) || p.get("new_password").equals("")) {
                return json(1003, "{}");
            }
            me.password = p.get("new_password");
            return ok("{}");
        }
        if (method.equals("/api/privacy/getList")) {
            StringBuilder data = new StringBuilder("{");
            for (int id = 1; id <= 7; id++) {
                data.append(id > 1 ? "," : "").append('"').append(id).append("\":").append(me.privacy[id]);
            }
            return ok(data.append('}').toString());
        }
        if (method.equals("/api/privacy/update")) {
            int id = Integer.parseInt(p.get("id"));
            int value = Integer.parseInt(p.get("value"));
            if (id < 1 || id > 7 || (value != 1 && value != (id <= 5 ? 2 : 0))) {
                return json(1000, "{}");
            }
            me.privacy[id] = value;
            return ok("{\"value\":" + value + "}");
        }
        if (method.equals("/api/user/updateProfile")) {
            String gender = p.get("gender");
            if (p.get("name").trim().equals("") || !(gender.equals("0") || gender.equals("1"))) {
                return json(1000, "{}");
            }
            me.name = p.get("name").trim();
            me.gender = Integer.parseInt(gender);
            me.dob = p.get("dob");
            return ok("{}");
        }
        if (method.equals("/api/common?app.getinfo")) {
            Properties update = new Properties();
            File published = new File(dir, "update.properties");
            if (published.isFile()) {
                InputStream in = new FileInputStream(published);
                update.load(in);
                in.close();
            }
            StringBuilder data = new StringBuilder("{");
            for (String key : update.stringPropertyNames()) {
                data.append(data.length() > 1 ? "," : "").append(quote(key)).append(':').append(quote(update.getProperty(key)));
            }
            return ok(data.append('}').toString());
        }
        if (path.startsWith("/api/friend/")) {
            return friends(me, path.substring("/api/friend/".length()), p);
        }
        if (path.startsWith("/api/feed/blacklist/")) {
            return list(me.blacklist, path.substring("/api/feed/blacklist/".length()), p);
        }
        if (path.startsWith("/api/feed/hide/")) {
            return list(me.hidden, path.substring("/api/feed/hide/".length()), p);
        }
        if (method.equals("/api/contact/upload")) {
            String text = new String(read(new InflaterInputStream(new ByteArrayInputStream(file)), -1), "UTF-8");
            Matcher number = Pattern.compile("\\+(\\d+)").matcher(text);
            me.contacts = new LinkedHashSet<String>();
            while (number.find()) {
                me.contacts.add(normalize(number.group(1)));
            }
            out.println("web service: " + me.phone + " uploaded a phone book of " + me.contacts.size() + " numbers");
            return ok("{}");
        }
        if (method.equals("/api/photo?photo_getlist")) {
            return ok("{\"list\":[]}");
        }
        if (method.equals("/api/feed?Comment.Delete") || method.equals("/api/photo?photocomment.delete")) {
            String comment = p.get("commentId");
            if (comment == null || comment.equals("") || !deletedComments.add(comment)) {
                return json(1010, "{}");
            }
            out.println("web service: " + me.phone + " deleted comment " + comment);
            return ok("{}");
        }
        if (method.equals("/api/photo/delete") || method.equals("/api/photo/report") || method.equals("/api/feed?Feed.delete")
                || method.equals("/api/group/invite")) {
            return json(1010, "{}");
        }
        return new Reply(404, "application/json", new byte[0]);
    }

    /** A number sent without a code gets one by SMS (or call), unless it has a password. */
    private Reply activate(String phone, String code, boolean call) {
        String number = normalize(phone);
        if (number.length() < 8) {
            return json(1000, "{}");
        }
        User user = byPhone.get(number);
        if (code == null || code.equals("")) {
            if (user != null && !user.password.equals("")) {
                return ok("{\"is_set_pwd\":true}");
            }
            if (!codes.containsKey(number)) {
                codes.put(number, String.valueOf(100000 + random.nextInt(900000)));
            }
            out.println("web service: " + (call ? "call to " : "SMS to ") + phone + ": activation code " + codes.get(number));
            out.flush();
            return ok("{\"is_set_pwd\":false}");
        }
        if (!code.equals(codes.get(number))) {
            return json(1002, "{}");
        }
        codes.remove(number);
        boolean created = user == null;
        if (created) {
            user = new User(nextId++, number);
            byPhone.put(number, user);
            byId.put(user.id, user);
        }
        return login(user, created);
    }

    /** A new session and token for user. */
    private Reply login(User user, boolean created) {
        String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(session, user);
        return ok("{\"user_id\":" + user.id + ",\"user_name\":" + quote(user.name) + ",\"session_key\":" + quote(session)
                + ",\"token\":" + quote(Long.toHexString(random.nextLong())) + ",\"is_new\":\"" + created
                + "\",\"is_set_pwd\":" + !user.password.equals("") + ",\"timestamp\":" + System.currentTimeMillis() + "}");
    }

    private Reply friends(User me, String action, Map<String, String> p) {
        if (action.equals("getlist") || action.equals("getblocklist")) {
            List<String> rows = new ArrayList<String>();
            for (Long id : action.equals("getlist") ? me.friends : me.blocked) {
                rows.add(row(byId.get(id), me));
            }
            return ok(page(rows, p.get("page"), p.get("records")));
        }
        if (action.equals("getRequests")) {
            List<String> rows = new ArrayList<String>();
            long newest = 0;
            for (Map.Entry<Long, String[]> request : me.requests.entrySet()) {
                rows.add(0, "{\"uid\":" + request.getKey() + ",\"dpn\":" + quote(byId.get(request.getKey()).name) + ",\"msg\":"
                        + quote(request.getValue()[0]) + ",\"time\":" + request.getValue()[1] + "}");
                newest = Math.max(newest, Long.parseLong(request.getValue()[1]));
            }
            int count = Integer.parseInt(p.get("count"));
            int first = (Math.max(1, Integer.parseInt(p.get("page"))) - 1) * count;
            return ok("{\"list\":" + page(rows, p.get("page"), p.get("count")) + ",\"last\":" + (first + count >= rows.size())
                    + ",\"time\":" + newest + "}");
        }
        if (action.equals("search")) {
            String number = normalize(p.get("phone"));
            if (number.length() < 8) {
                return json(1010, "{}");
            }
            User found = byPhone.get(number);
            return found == null ? json(1011, "{}") : ok("{\"phones\":[" + suggestion(found) + "]}");
        }
        if (action.equals("suggest")) {
            List<String> rows = new ArrayList<String>();
            for (String number : me.contacts) {
                User known = byPhone.get(number);
                if (known != null && known != me && !me.friends.contains(known.id) && !me.blocked.contains(known.id)) {
                    rows.add(suggestion(known));
                }
            }
            return ok("{\"phones\":" + page(rows, p.get("page"), p.get("limit")) + "}");
        }
        if (action.equals("inviteMessage")) {
            return ok("{\"message\":" + quote(me.name + " (+" + me.phone + ") invites you to chat: install the messenger on your phone.") + "}");
        }
        if (action.equals("invite")) {
            String[] phones = p.get("phones").split(",");
            if (phones.length > me.invitesLeft) {
                return json(2013, "{\"count\":" + me.invitesLeft + "}");
            }
            me.invitesLeft -= phones.length;
            for (String phone : phones) {
                out.println("web service: SMS to " + phone.trim() + ": " + p.get("message"));
            }
            out.flush();
            return ok("{\"count\":" + me.invitesLeft + "}");
        }
        User other = byId.get(Long.valueOf(Long.parseLong(p.get("userId"))));
        if (other == null || other == me) {
            return json(1010, "{}");
        }
        int code = 0;
        if (action.equals("add") || action.equals("accept")) {
            if (me.friends.contains(other.id)) {
                code = -4;
            } else if (action.equals("accept") && !me.requests.containsKey(other.id)) {
                return json(1010, "{}");
            } else {
                befriend(me, other);
            }
        } else if (action.equals("request")) {
            if (me.friends.contains(other.id)) {
                code = -4;
            } else {
                other.requests.put(me.id, new String[] {p.containsKey("message") ? p.get("message") : "",
                    String.valueOf(System.currentTimeMillis())});
            }
        } else if (action.equals("reject")) {
            me.requests.remove(other.id);
        } else if (action.equals("remove")) {
            if (!me.friends.remove(other.id)) {
                me.blocked.remove(other.id);
            }
            other.friends.remove(me.id);
        } else if (action.equals("block")) {
            me.friends.remove(other.id);
            other.friends.remove(me.id);
            me.blocked.add(other.id);
        } else if (action.equals("unblock")) {
            me.blocked.remove(other.id);
        } else if (action.equals("report")) {
            out.println("web service: " + me.phone + " reported user " + other.id + " (type " + p.get("type") + ")");
        } else {
            return new Reply(404, "application/json", new byte[0]);
        }
        return ok("{\"code\":" + code + "}");
    }

    private static void befriend(User me, User other) {
        me.friends.add(other.id);
        other.friends.add(me.id);
        me.requests.remove(other.id);
        other.requests.remove(me.id);
    }

    /** The feed blacklist and the hidden list: getList, add (ids as "[1,2]" or "1,2"), delete. */
    private Reply list(Set<Long> ids, String action, Map<String, String> p) {
        if (action.equals("getList")) {
            List<String> rows = new ArrayList<String>();
            for (Long id : ids) {
                rows.add(row(byId.get(id), null));
            }
            return ok(page(rows, p.get("page"), p.get("records")));
        }
        if (action.equals("add")) {
            for (String id : p.get("userIds").replaceAll("[\\[\\]]", "").split(",")) {
                if (!byId.containsKey(Long.valueOf(Long.parseLong(id.trim())))) {
                    return json(1010, "{}");
                }
                ids.add(Long.valueOf(Long.parseLong(id.trim())));
            }
            return ok("{}");
        }
        if (action.equals("delete")) {
            return ids.remove(Long.valueOf(Long.parseLong(p.get("userId")))) ? ok("{}") : json(1010, "{}");
        }
        return new Reply(404, "application/json", new byte[0]);
    }

    /** A user as the friend and block lists give one. */
    private static String row(User user, User me) {
        return "{\"userId\":" + user.id + ",\"username\":" + quote(user.phone) + ",\"displayName\":" + quote(user.name)
                + ",\"avatar\":\"\",\"gender\":" + user.gender + ",\"phoneNumber\":" + quote(user.phone) + ",\"isFr\":\""
                + (me != null && me.friends.contains(user.id) ? 1 : 0) + "\"}";
    }

    /** A user as the search and the suggestions give one. */
    private static String suggestion(User user) {
        return "{\"uid\":" + user.id + ",\"dpn\":" + quote(user.name) + ",\"avt\":\"\"}";
    }

    /** Page number page (from 1) of rows, size to a page, as a JSON array. */
    private static String page(List<String> rows, String page, String size) {
        int count = Integer.parseInt(size);
        int first = (Math.max(1, Integer.parseInt(page)) - 1) * count;
        StringBuilder array = new StringBuilder("[");
        for (int i = first; i < rows.size() && i < first + count; i++) {
            array.append(i > first ? "," : "").append(rows.get(i));
        }
        return array.append(']').toString();
    }

    /** Digits only, a leading 0 read as the country code 84 (as the program's PhoneNumber does). */
    static String normalize(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.startsWith("0") ? "84" + digits.substring(1) : digits;
    }
}
