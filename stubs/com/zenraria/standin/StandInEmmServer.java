/*
 * Stand-in for the EMM server (the remote server that enrolls devices, logs users in and sends them
 * commands), which does not exist here. One small HTTPS server, JDK only, on 127.0.0.1 at a port
 * chosen at start. It answers the client's two transports as the client's own code reads them:
 * - framed requests, POST /cgi-bin/dynamic_parser.cgi: four little-endian ints [type, 0, 0, code],
 *   a little-endian length and the UTF-8 text (XML <Request> for codes up to 10000, the JSON
 *   request-info envelope for the extended codes sent as code 21). The reply has the same framing:
 *   an OperID with the request's ClientUID and FlowNum and a result, plus the section the request
 *   asks for (3001 ClientIDInfo, 3021 EMMLoginResult, 3121 UserProfile, 3333 PushList, ...);
 * - REST JSON: /rest/api/v2/device/activate (enrollment) and /rest/api/v2/policy/pull (policy pull).
 * It keeps tenants, accounts (password given at enrollment, changed by 3023) and enrolled devices
 * in memory, refuses an unknown tenant with result 40, queues push and policy commands for 3333 and
 * 5001, logs every request it answered, and can play "unreachable" (HTTP 503). It hands out the
 * text of a command for a host's push channel (pushMessage), keeps the results devices report for
 * commands (op 9), confirms an erase (3119) only for a wipe command it issued, and serves the files
 * it holds (GET /files/name).
 * The certificate is self-signed, made once per JVM with the JDK's keytool (SAN ip:127.0.0.1 and
 * the name that address resolves back to);
 * start() points this JVM's javax.net.ssl.trustStore at it. Run alone:
 *   java -cp target/classes com.zenraria.standin.StandInEmmServer [tenant[=uninstallPassword]]...
 */
package com.zenraria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInEmmServer {

    public static final String FRAMED_PATH = "/cgi-bin/dynamic_parser.cgi";
    public static final String ACTIVATE_PATH = "/rest/api/v2/device/activate";
    public static final String POLICY_PATH = "/rest/api/v2/policy/pull";
    public static final String FILES_PATH = "/files/";

    /** Result codes of the protocol: success, wrong password (change), unknown tenant. */
    public static final int OK = 1;
    public static final int WRONG_PASSWORD = 3;
    public static final int UNKNOWN_TENANT = 40;

    private static final String STORE_PASSWORD = "standin";
    private static File keyStore;

    /** One request the server answered: its function code, path and text. */
    public static final class Request {
        public final int code;
        public final String path;
        public final String text;

        Request(int code, String path, String text) {
            this.code = code;
            this.path = path;
            this.text = text;
        }

        /** Text of the first XML element or JSON string/number field of that name, or null. */
        public String field(String name) {
            return StandInEmmServer.field(text, name);
        }

        @Override
        public String toString() {
            return code + " " + path + " " + text;
        }
    }

    private static final class Account {
        String password;
        String phone;
    }

    private final HttpsServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tenants = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Deque<String> pushes = new ArrayDeque<>();
    private final Deque<String> policies = new ArrayDeque<>();
    private final List<Request> received = new ArrayList<>();
    private final Map<String, int[]> issued = new HashMap<>();
    private final Map<String, List<String>> results = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private volatile boolean answering = true;
    private int commandNumber = 0;

    private StandInEmmServer() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(certificate())) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-emm");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /**
     * Starts a server on 127.0.0.1 at a free port. Each argument is a tenant it accepts, written
     * "tenant" or "tenant=uninstallPassword" (the password whose md5 is sent as ShortUdid; by
     * default the tenant name).
     */
    public static StandInEmmServer start(String... tenants) throws Exception {
        StandInEmmServer s = new StandInEmmServer();
        for (String t : tenants) {
            int eq = t.indexOf('=');
            s.addTenant(eq < 0 ? t : t.substring(0, eq), eq < 0 ? t : t.substring(eq + 1));
        }
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void addTenant(String tenantId, String uninstallPassword) {
        tenants.put(tenantId, uninstallPassword);
    }

    /** The phone number of a user, whose last four digits the user profile (3121) returns. */
    public synchronized void setPhone(String tenantId, String userName, String phone) {
        account(tenantId, userName).phone = phone;
    }

    /** The password the server holds for a user, or null. */
    public synchronized String password(String tenantId, String userName) {
        Account a = accounts.get(tenantId + "/" + userName);
        return a == null ? null : a.password;
    }

    /** Queues a command for the next push fetch (3333); returns its flow number. */
    public synchronized String queuePush(int cmd, String bodyJson) {
        String command = command(cmd, bodyJson);
        pushes.add(command);
        return field(command, "flownum");
    }

    /** Queues a command for the next policy pull (5001); returns its flow number. */
    public synchronized String queuePolicy(int cmd, String bodyJson) {
        String command = command(cmd, bodyJson);
        policies.add(command);
        return field(command, "flownum");
    }

    private String command(int cmd, String bodyJson) {
        return pushMessage(bodyJson, cmd);
    }

    /**
     * Issues a command of one or more codes (a batch) and returns its text as the server's push
     * channel delivers it to the host app, which hands it to the SDK (processPushJson).
     */
    public synchronized String pushMessage(String bodyJson, int... cmds) {
        commandNumber++;
        issued.put("F" + commandNumber, cmds.clone());
        StringBuilder codes = new StringBuilder();
        for (int cmd : cmds) {
            codes.append(codes.length() > 0 ? "," : "").append(cmd);
        }
        return "{\"header\":{\"cmd\":[" + codes + "],\"cmdnum\":" + commandNumber + ",\"flownum\":\"F"
                + commandNumber + "\",\"version\":\"v2\"},\"body\":" + (bodyJson == null ? "{}" : bodyJson) + "}";
    }

    /** The results reported (op 9) for a command's flow number, in order, each "cmd:result". */
    public synchronized List<String> results(String flowNum) {
        List<String> list = results.get(flowNum);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Holds a file that GET /files/name serves; returns its URL. */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data.clone());
        return "https://" + host() + ":" + port() + FILES_PATH + name;
    }

    /** false: every request is answered with HTTP 503 and not logged, as if the server were down. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Every request answered so far, in order. */
    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    /** The requests answered so far with this function code. */
    public synchronized List<Request> received(int code) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.code == code) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (!answering) {
                send(exchange, 503, "text/plain", new byte[0]);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (FRAMED_PATH.equals(path)) {
                send(exchange, 200, "application/octet-stream", framed(path, body));
            } else if (path.startsWith(FILES_PATH)) {
                serveFile(exchange, path.substring(FILES_PATH.length()));
            } else if (ACTIVATE_PATH.equals(path) || POLICY_PATH.equals(path)) {
                String text = new String(body, StandardCharsets.UTF_8);
                String reply = ACTIVATE_PATH.equals(path) ? restActivate(text) : policyPull(text);
                send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private byte[] framed(String path, byte[] packet) {
        ByteBuffer in = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        int type = in.getInt();
        in.getInt();
        in.getInt();
        int code = in.getInt();
        int length = in.getInt();
        String text = new String(packet, 20, Math.min(length, packet.length - 20), StandardCharsets.UTF_8);
        String reply;
        if (type == 2001) {
            int functionCode = Integer.parseInt(field(text, "functionCode"));
            log(functionCode, path, text);
            reply = extendedReply(text);
        } else {
            log(code, path, text);
            reply = xmlReply(code, text);
        }
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(20 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(type).putInt(0).putInt(0).putInt(code).putInt(data.length).put(data);
        return out.array();
    }

    private synchronized void log(int code, String path, String text) {
        received.add(new Request(code, path, text));
    }

    private synchronized String extendedReply(String json) {
        int result = tenants.containsKey(field(json, "tenant_id")) ? OK : UNKNOWN_TENANT;
        return "{\"flowNum\":\"" + jsonEscape(field(json, "flowNum")) + "\",\"result\":" + result
                + ",\"timeZone\":\"" + timeZone() + "\",\"uid\":\"" + jsonEscape(field(json, "udid"))
                + "\",\"data\":null}";
    }

    private synchronized String xmlReply(int code, String xml) {
        String tenant = field(xml, "TenantID");
        String uid = field(xml, "ClientUID");
        int result = OK;
        StringBuilder sections = new StringBuilder();
        if (!tenants.containsKey(tenant)) {
            result = UNKNOWN_TENANT;
        } else if (code == 3001) {
            uid = enroll(tenant, xml, sections);
        } else if (code == 3021) {
            sections.append("<EMMLoginResult><LoginStatus>").append(login(tenant, xml))
                    .append("</LoginStatus></EMMLoginResult>");
        } else if (code == 3023) {
            result = changePassword(tenant, xml);
        } else if (code == 3121) {
            Account a = accounts.get(tenant + "/" + devices.get(uid));
            String phone = a == null || a.phone == null ? "" : a.phone;
            sections.append(tag("UserProfile", tag("LastFourCellPhoneNo",
                    phone.substring(Math.max(0, phone.length() - 4)))));
        } else if (code == 3333) {
            sections.append("<PushList>");
            while (!pushes.isEmpty()) {
                sections.append(tag("Push", pushes.poll()));
            }
            sections.append("</PushList>");
        } else if (code == 9) {
            recordResult(xml);
        } else if (code == 3119) {
            sections.append(eraseConfirm(field(xml, "FlowNum")));
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><OperID>" + tag("ClientUID", uid)
                + tag("FlowNum", field(xml, "FlowNum")) + tag("Timezone", timeZone()) + tag("Result", "" + result)
                + "</OperID>" + sections + "</Response>";
    }

    /** Op 9: a device reports the result of one command: <Push><cmd/><FlowNum/><Result/></Push>. */
    private void recordResult(String xml) {
        int at = xml.indexOf("<Push>");
        if (at >= 0) {
            String push = xml.substring(at);
            results.computeIfAbsent(field(push, "FlowNum"), k -> new ArrayList<>())
                    .add(field(push, "cmd") + ":" + field(push, "Result"));
        }
    }

    /** 3119: the device is to be removed only when the flow number is a wipe (13/14/15) it issued. */
    private String eraseConfirm(String flowNum) {
        boolean removed = false;
        for (int cmd : issued.getOrDefault(flowNum, new int[0])) {
            removed |= cmd == 13 || cmd == 14 || cmd == 15;
        }
        return "<EraseConfirm><DeviceStatus>" + tag("DeviceRemoved", removed ? "1" : "0")
                + "</DeviceStatus></EraseConfirm>";
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(name);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    /** 3001: records the device and the account, returns the issued client id. */
    private String enroll(String tenant, String xml, StringBuilder sections) {
        String authType = field(xml, "AuthType");
        String user;
        if ("1".equals(authType) || "3".equals(authType)) {
            user = field(xml, "IdToken");
        } else {
            user = field(xml, "UserName");
            account(tenant, user).password = decode(field(xml, "UserPassword"));
        }
        String uid = issue(tenant, user);
        Account a = account(tenant, user);
        sections.append("<ClientIDInfo>").append(tag("UserName", user)).append(tag("CommonName", user))
                .append(tag("GroupName", tenant)).append(tag("Name", field(xml, "Model")))
                .append(tag("ShortUdid", md5(tenants.get(tenant)))).append(tag("EmmForbidUnload", "1"))
                .append(tag("ForceModifyPwd", "0")).append(tag("IsAdLdapUser", "0"))
                .append(tag("NeedLockPasswd", "0")).append(tag("PwStrength", "1"))
                .append(tag("AllowLogout", "1")).append(tag("UserMobile", a.phone == null ? "" : a.phone))
                .append(tag("EMMClientId", uid)).append(tag("ClientId", uid)).append("</ClientIDInfo>");
        return uid;
    }

    private String issue(String tenant, String user) {
        byte[] id = new byte[8];
        random.nextBytes(id);
        String uid = hex(id);
        devices.put(uid, user);
        return uid;
    }

    /** 3021: LoginStatus 1 right password, 4 wrong password, 2 unknown user. */
    private int login(String tenant, String xml) {
        Account a = accounts.get(tenant + "/" + field(xml, "LoginId"));
        if (a == null || a.password == null) {
            return 2;
        }
        return a.password.equals(decode(field(xml, "Password"))) ? 1 : 4;
    }

    /** 3023: an empty old password resets, any other must match the one held. */
    private int changePassword(String tenant, String xml) {
        Account a = accounts.get(tenant + "/" + field(xml, "LoginId"));
        if (a == null) {
            return WRONG_PASSWORD;
        }
        String old = decode(field(xml, "OldPassword"));
        if (old != null && !old.isEmpty() && !old.equals(a.password)) {
            return WRONG_PASSWORD;
        }
        a.password = decode(field(xml, "NewPassword"));
        return OK;
    }

    private synchronized String restActivate(String json) {
        String tenant = field(json, "tenantId");
        log(3001, ACTIVATE_PATH, json);
        if (!tenants.containsKey(tenant)) {
            return "{\"code\":\"" + UNKNOWN_TENANT + "\",\"data\":null}";
        }
        String user;
        if ("thirdparty_uid".equals(field(json, "grantType"))) {
            user = field(json, "username");
            account(tenant, user).password = decode(field(json, "password"));
        } else {
            user = field(json, "idToken");
        }
        String token = issue(tenant, user);
        return "{\"code\":\"0\",\"data\":{\"accessToken\":\"" + token + "\",\"userName\":\"" + jsonEscape(user)
                + "\",\"commonName\":\"" + jsonEscape(user) + "\"}}";
    }

    private synchronized String policyPull(String json) {
        log(5001, POLICY_PATH, json);
        if (!tenants.containsKey(field(json, "tenantId"))) {
            return "{\"result\":" + UNKNOWN_TENANT + ",\"commands\":[]}";
        }
        StringBuilder reply = new StringBuilder("{\"result\":1,\"commands\":[");
        for (int i = 0; !policies.isEmpty(); i++) {
            reply.append(i > 0 ? "," : "").append(policies.poll());
        }
        return reply.append("]}").toString();
    }

    private Account account(String tenant, String user) {
        return accounts.computeIfAbsent(tenant + "/" + user, k -> new Account());
    }

    private static String timeZone() {
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    /** The first XML element <name>text</name> or JSON "name":"text" / "name":number, or null. */
    static String field(String text, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">|<" + name + "/>|\"" + name
                + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(text);
        if (!m.find()) {
            return null;
        }
        if (m.group(1) != null) {
            return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&");
        }
        if (m.group(2) != null) {
            return m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\");
        }
        return m.group(3) != null ? m.group(3) : "";
    }

    private static String tag(String name, String text) {
        String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }

    private static String jsonEscape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The client's password encoding (app.emm.Codec): hex of a 16-byte IV and the AES/CBC/PKCS5
     * ciphertext, key = first 16 bytes of SHA-256("EMM_CLIENT_SDK_KEY"). Text not in that form is
     * taken as it is.
     */
    static String decode(String text) {
        if (text == null || text.length() < 64 || text.length() % 32 != 0 || !text.matches("[0-9a-fA-F]+")) {
            return text;
        }
        try {
            byte[] all = new byte[text.length() / 2];
            for (int i = 0; i < all.length; i++) {
                all[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest("EMM_CLIENT_SDK_KEY".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                    new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }

    /**
     * The self-signed certificate of this JVM (made on first use with keytool, SAN ip:127.0.0.1 and
     * its reverse name),
     * in a PKCS12 store that serves both as the server's key store and as this JVM's trust store:
     * javax.net.ssl.trustStore is set to it, so the client's default TLS setup trusts the server.
     */
    public static synchronized File certificate() throws Exception {
        if (keyStore == null) {
            File dir = Files.createTempDirectory("standin-emm").toFile();
            File store = new File(dir, "standin.p12");
            // The client's legacy socket factory (the platform's, ahead of httpclient's) checks the
            // name 127.0.0.1 resolves back to, so that name is in the certificate too.
            String name = InetAddress.getByName("127.0.0.1").getCanonicalHostName();
            String san = "ip:127.0.0.1" + (name.matches("[0-9.]+") ? "" : ",dns:" + name);
            Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                    + File.separator + "keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "7", "-dname", "CN=127.0.0.1", "-ext", "san=" + san,
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASSWORD,
                    "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
            String output = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed: " + output);
            }
            store.deleteOnExit();
            dir.deleteOnExit();
            keyStore = store;
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return keyStore;
    }

    public static void main(String[] args) throws Exception {
        StandInEmmServer s = start(args.length > 0 ? args : new String[] {"mdm"});
        System.out.println("stand-in EMM server on " + s.host() + ":" + s.port() + ", tenants " + s.tenants.keySet());
        System.out.println("client JVM: -Djavax.net.ssl.trustStore=" + certificate().getPath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        Thread.currentThread().join();
    }
}
