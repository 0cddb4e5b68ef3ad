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
 * in memory, refuses an unknown tenant with result 40, answers the requests of a device that an
 * administrator removed, retired or wiped with 91, 92 or 93, queues push and policy commands for 3333 and
 * 5001, logs every request it answered, and can play "unreachable" (HTTP 503). It also holds each
 * account's message inbox (listed by 4010, marked read or deleted by 4011), the client build it
 * offers (3115) and the configuration set for a third-party app package (1009). It keeps what
 * devices report about compliance (rule kept 3116 / broken 3117, penalty run 3118) and fences (in /
 * out 3017), and tells the time of its clock, which a test can move, with the device info (3002).
 * Its app store: the apps and categories added to it are listed by 1001 (of one category by CateId,
 * paged by StartIdx and RowNum, with the categories) and 1004 (the apps the device reported
 * installed), each with the device's status; the install / uninstall reports 1007 / 1006 keep that
 * state. GET /apps/<id>.apk serves an app's file with Range support (and can cut replies half way).
 * Uploads: multipart POSTs to /cgi-bin/picture_upload.cgi (t_id, cmdType) and the parts of
 * /cgi-bin/chat_record_upload.cgi (fields userId, fileSize, offset), put together by offset.
 * It hands out the text of a command for a host's push channel (pushMessage), keeps the results devices report for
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.TreeMap;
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
    public static final String APPS_PATH = "/apps/";
    public static final String PICTURE_UPLOAD_PATH = "/cgi-bin/picture_upload.cgi";
    public static final String CHAT_UPLOAD_PATH = "/cgi-bin/chat_record_upload.cgi";
    public static final String FILES_PATH = "/files/";

    /** Result codes of the protocol: success, failure, wrong password (change), unknown tenant. */
    public static final int OK = 1;
    public static final int FAIL = 2;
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
        /** The inbox, oldest first. */
        final List<Message> messages = new ArrayList<>();
    }

    /** One inbox message; status "0" unread, "1" read, "10" deleted, as the client reads them. */
    private static final class Message {
        final int id;
        final String uuid;
        final String date;
        final String from;
        final String body;
        String status = "0";

        Message(int id, String uuid, String date, String from, String body) {
            this.id = id;
            this.uuid = uuid;
            this.date = date;
            this.from = from;
            this.body = body;
        }
    }

    /** An app of the store: its list entry and its file. */
    private static final class App {
        int id;
        String packageName;
        String title;
        int category;
        int versionCode;
        byte[] file;
    }

    private final HttpsServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tenants = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, Boolean> deviceAdmins = new HashMap<>();
    /** Device (ClientUID) -> what an administrator did to it, the result of its requests: 91, 92 or 93. */
    private final Map<String, Integer> dropped = new HashMap<>();
    private final Deque<String> pushes = new ArrayDeque<>();
    private final Deque<String> policies = new ArrayDeque<>();
    private final List<Request> received = new ArrayList<>();
    private final Map<String, String> appConfigs = new HashMap<>();
    private final Map<String, Boolean> compliance = new HashMap<>();
    private final List<String> penalties = new ArrayList<>();
    private final List<String> fenceEvents = new ArrayList<>();
    private long clockSkew;
    private final Map<Integer, App> apps = new LinkedHashMap<>();
    private final Map<Integer, String> categories = new TreeMap<>();
    /** Device (ClientUID) -> the app ids it reported installed. */
    private final Map<String, Set<Integer>> installed = new HashMap<>();
    private final List<String> fileRequests = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int cutReplies;
    private final Map<String, int[]> issued = new HashMap<>();
    private final Map<String, List<String>> results = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private volatile boolean answering = true;
    private int commandNumber = 0;
    private int messageNumber = 0;
    private int offeredBuild = 0;
    private String offeredUrl;
    private String offeredTip;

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

    /**
     * What an administrator does to one enrolled device: removes (91), retires (92) or wipes (93)
     * it. From now on the device's requests are answered with that result alone; a new
     * enrollment gets a new client id.
     */
    public synchronized void dropDevice(String clientUid, int result) {
        dropped.put(clientUid, result);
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

    /** Puts an unread message into a user's inbox (listed by 4010); returns its uuid. */
    public synchronized String addMessage(String tenantId, String userName, String from, String body) {
        messageNumber++;
        String uuid = UUID.randomUUID().toString();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        account(tenantId, userName).messages.add(new Message(messageNumber, uuid, date, from, body));
        return uuid;
    }

    /** The client build the server offers on 3115 (download URL, tip text); a build of 0 offers none. */
    public synchronized void offerClientBuild(int build, String url, String tip) {
        offeredBuild = build;
        offeredUrl = url;
        offeredTip = tip;
    }

    /** The configuration the platform holds for a third-party app package (1009); null removes it. */
    public synchronized void setAppConfig(String tenantId, String packageName, String config) {
        if (config == null) {
            appConfigs.remove(tenantId + "/" + packageName);
        } else {
            appConfigs.put(tenantId + "/" + packageName, config);
        }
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

    /** Forgets the requests answered so far. */
    public synchronized void clearReceived() {
        received.clear();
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

    /** A category of the app store. */
    public synchronized void addCategory(int id, String name) {
        categories.put(id, name);
    }

    /** Puts an app in the store (listed by 1001, file served at the URL returned). */
    public synchronized String addApp(int id, String packageName, String title, int category, int versionCode,
                                      byte[] file) {
        App app = new App();
        app.id = id;
        app.packageName = packageName;
        app.title = title;
        app.category = category;
        app.versionCode = versionCode;
        app.file = file.clone();
        apps.put(id, app);
        return appUrl(id);
    }

    public String appUrl(int id) {
        return "https://" + host() + ":" + port() + APPS_PATH + id + ".apk";
    }

    /** The next n replies to a Range with an end send half the range and drop the connection. */
    public synchronized void cutDownloads(int n) {
        cutReplies = n;
    }

    /** Every GET of an app file so far: "path Range" ("path -" without a Range header). */
    public synchronized List<String> fileRequests() {
        return new ArrayList<>(fileRequests);
    }

    /**
     * The bytes of an upload: "cmd<cmdType>/<file name>" for picture_upload.cgi, "<userId>/<file
     * name>" for the chat record parts put together so far; null when none came.
     */
    public synchronized byte[] uploaded(String key) {
        byte[] data = uploads.get(key);
        return data == null ? null : data.clone();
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
            } else if (path.startsWith(APPS_PATH)) {
                serveApp(exchange, path);
            } else if (PICTURE_UPLOAD_PATH.equals(path) || CHAT_UPLOAD_PATH.equals(path)) {
                send(exchange, 200, "text/plain", upload(exchange, path, body).getBytes(StandardCharsets.UTF_8));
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
        } else if (dropped.containsKey(uid)) {
            result = dropped.get(uid);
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
            sections.append("<UserProfile>").append(tag("LastFourCellPhoneNo",
                    phone.substring(Math.max(0, phone.length() - 4)))).append("</UserProfile>");
        } else if (code == 3009 || code == 3209) {
            deviceAdmin(uid, code == 3009);
        } else if (code == 3116 || code == 3117) {
            compliance.put(field(xml, "VioliationId"), code == 3116);
        } else if (code == 3118) {
            penalty(xml);
        } else if (code == 3017) {
            fenceEvent(xml);
        } else if (code == 3002) {
            sections.append(deviceInfo(tenant, uid));
        } else if (code == 3333) {
            sections.append("<PushList>");
            while (!pushes.isEmpty()) {
                sections.append(tag("Push", pushes.poll()));
            }
            sections.append("</PushList>");
        } else if (code == 4010) {
            sections.append(messageList(accounts.get(tenant + "/" + devices.get(uid)), xml));
        } else if (code == 4011) {
            result = operateMessage(accounts.get(tenant + "/" + devices.get(uid)), xml);
        } else if (code == 3115) {
            sections.append(clientUpgrade());
        } else if (code == 1009) {
            String config = appConfigs.get(tenant + "/" + field(xml, "AppConfId"));
            sections.append(tag("AppConfInfo", config == null ? "" : config));
        } else if (code == 1001 || code == 1004) {
            sections.append(appList(code, uid, xml));
        } else if (code == 1006 || code == 1007) {
            appStatus(code, uid, xml);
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

    /** 3009 / 3209: the administrator of the user's device is now active / inactive. */
    private void deviceAdmin(String uid, boolean active) {
        deviceAdmins.put(devices.get(uid), active);
    }

    /** The device-admin state the user's device last reported, or null if it reported none. */
    public synchronized Boolean deviceAdminActive(String userName) {
        return deviceAdmins.get(userName);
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

    /**
     * 4010: the inbox of the device's account, newest first, without deleted messages. MessageStatus
     * "0" or "1" lists only unread or read ones (any other value, e.g. the client's "10", all);
     * MinId / MaxId above 0 list only older / newer ids than that; RowNum is the page size (0 gives
     * only the counts). The counts are over the whole inbox.
     */
    private static String messageList(Account account, String xml) {
        List<Message> inbox = account == null ? new ArrayList<>() : account.messages;
        String wanted = field(xml, "MessageStatus");
        int rows = number(field(xml, "RowNum"), 0);
        int minId = number(field(xml, "MinId"), 0);
        int maxId = number(field(xml, "MaxId"), 0);
        int total = 0;
        int unread = 0;
        StringBuilder page = new StringBuilder();
        for (int i = inbox.size() - 1; i >= 0; i--) {
            Message m = inbox.get(i);
            if ("10".equals(m.status)) {
                continue;
            }
            total++;
            if ("0".equals(m.status)) {
                unread++;
            }
            boolean listed = (!"0".equals(wanted) && !"1".equals(wanted) || wanted.equals(m.status))
                    && (minId <= 0 || m.id < minId) && (maxId <= 0 || m.id > maxId);
            if (listed && rows > 0) {
                rows--;
                page.append("<Message>").append(tag("MessageId", "" + m.id)).append(tag("Date", m.date))
                        .append(tag("From", m.from)).append(tag("Body", m.body)).append(tag("MessageStatus", m.status))
                        .append(tag("Uuid", m.uuid)).append("</Message>");
            }
        }
        return "<MessageList TotalCount=\"" + total + "\" TotalUnreadCount=\"" + unread + "\">" + page + "</MessageList>";
    }

    /** 4011: sets the MessageStatus of the message with that Uuid (-1: of every message); 2 when none has it. */
    private static int operateMessage(Account account, String xml) {
        String uuid = field(xml, "Uuid");
        String status = field(xml, "MessageStatus");
        boolean found = false;
        for (Message m : account == null ? new ArrayList<Message>() : account.messages) {
            if ("-1".equals(uuid) || m.uuid.equals(uuid)) {
                m.status = status;
                found = true;
            }
        }
        return found ? OK : FAIL;
    }

    /** 3115: the offered build, if any. */
    private String clientUpgrade() {
        if (offeredBuild <= 0) {
            return "";
        }
        return "<ClientUpgrade>" + tag("LatestVersionCode", "" + offeredBuild) + tag("UpdateURL", offeredUrl)
                + tag("UpdateTipMsg", offeredTip) + "</ClientUpgrade>";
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

    /** 3002: the account of the device and the server's time. */
    private String deviceInfo(String tenant, String uid) {
        String user = devices.get(uid);
        Account a = account(tenant, user);
        return "<ClientIDInfo>" + tag("UserName", user) + tag("CommonName", user) + tag("GroupName", tenant)
                + tag("ShortUdid", md5(tenants.get(tenant))) + tag("EmmForbidUnload", "1")
                + tag("UserMobile", a.phone == null ? "" : a.phone) + tag("PwdDuration", "0") + tag("ServerTime", serverTime())
                + "</ClientIDInfo>";
    }

    /** 3118: a penalty run for a rule, or the result of a device-violation check (no rule id). */
    private void penalty(String xml) {
        String rule = field(xml, "VioliationId");
        penalties.add(rule != null && !rule.isEmpty() ? rule + ":" + field(xml, "ProcessActionId") : "device:" + field(xml, "ConditionType")
                + ":" + field(xml, "ViolationValue") + ":" + field(xml, "ProcessActionId"));
    }

    /** 3017: the events of a device entering or leaving a fence. */
    private void fenceEvent(String xml) {
        Matcher m = Pattern.compile("\\{[^{}]*\"eventType\"[^{}]*\\}").matcher(xml);
        while (m.find()) {
            String event = m.group();
            fenceEvents.add(field(event, "policyId") + ":" + field(event, "fenceType") + ":" + field(event, "eventType"));
        }
    }

    /**
     * Compliance of a rule (its violation id) as the device last reported it: true kept (3116),
     * false broken (3117), null never reported.
     */
    public synchronized Boolean compliance(String violationId) {
        return compliance.get(violationId);
    }

    /**
     * The penalties devices reported as run (3118), in order: "violationId:actionId" for a rule's
     * penalty, "device:type:status:action" for a device-violation result (type 0 root, 1 system
     * version; status 1 violated).
     */
    public synchronized List<String> penalties() {
        return new ArrayList<>(penalties);
    }

    /** The fence events devices reported (3017), in order: "policyId:fenceType:IN" or ":OUT". */
    public synchronized List<String> fenceEvents() {
        return new ArrayList<>(fenceEvents);
    }

    /** Moves the server's clock, which 3002 tells the device, by this many milliseconds. */
    public synchronized void moveClock(long millis) {
        clockSkew += millis;
    }

    /** The server's clock, "yyyy-MM-dd HH:mm:ss" in this machine's time zone. */
    public synchronized String serverTime() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + clockSkew));
    }

    /** 1001 the store's apps (of CateId, 0 all; StartIdx, RowNum) and categories; 1004 the device's installed apps. */
    private String appList(int code, String uid, String xml) {
        Set<Integer> mine = installed.getOrDefault(uid, new HashSet<>());
        int category = number(field(xml, "CateId"), 0);
        List<App> list = new ArrayList<>();
        for (App app : apps.values()) {
            if (code == 1004 ? mine.contains(app.id) : category == 0 || app.category == category) {
                list.add(app);
            }
        }
        int start = Math.max(0, number(field(xml, "StartIdx"), 0));
        int rows = number(field(xml, "RowNum"), list.size());
        StringBuilder b = new StringBuilder("<AppList TotalCount=\"" + list.size() + "\">");
        for (App app : list.subList(Math.min(start, list.size()), Math.min(list.size(), start + Math.max(0, rows)))) {
            b.append("<App>").append(tag("AppId", "" + app.id)).append(tag("Title", app.title))
                    .append(tag("Category", categories.get(app.category))).append(tag("Type", "1"))
                    .append(tag("Class", "1")).append(tag("Status", mine.contains(app.id) ? "1" : "0"))
                    .append(tag("VersionCode", "" + app.versionCode)).append(tag("Size", "" + app.file.length))
                    .append(tag("PackageName", app.packageName)).append(tag("Url", appUrl(app.id)))
                    .append(tag("Filehash", md5(app.file))).append("</App>");
        }
        b.append("</AppList>");
        if (code == 1001) {
            b.append("<Categories>");
            categories.forEach((id, name) -> b.append("<Category>").append(tag("id", "" + id))
                    .append(tag("name", name)).append("</Category>"));
            b.append("</Categories>");
        }
        return b.toString();
    }

    /** 1007 install status (7 installed; 0 and 10 not), 1006 uninstalled: the device's installed apps. */
    private void appStatus(int code, String uid, String xml) {
        int id = number(field(xml, "AppId"), -1);
        String status = field(xml, "Status");
        Set<Integer> mine = installed.computeIfAbsent(uid, k -> new HashSet<>());
        if (code == 1006 || "0".equals(status) || "10".equals(status)) {
            mine.remove(id);
        } else if ("7".equals(status)) {
            mine.add(id);
        }
    }

    /** GET /apps/<id>.apk: the whole file, or the Range asked for (206), cut half way if asked. */
    private void serveApp(HttpExchange exchange, String path) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        byte[] data;
        boolean cut = false;
        synchronized (this) {
            fileRequests.add(path + " " + (range == null ? "-" : range));
            String name = path.substring(APPS_PATH.length());
            App app = name.endsWith(".apk") ? apps.get(number(name.substring(0, name.length() - 4), -1)) : null;
            data = app == null ? null : app.file;
            if (data != null && range != null && !range.endsWith("-") && cutReplies > 0) {
                cutReplies--;
                cut = true;
            }
        }
        if (data == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        int start = m.matches() ? Integer.parseInt(m.group(1)) : 0;
        int end = !m.matches() || m.group(2).isEmpty() ? data.length - 1
                : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (m.matches()) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        int length = end - start + 1;
        exchange.sendResponseHeaders(m.matches() ? 206 : 200, length);
        OutputStream out = exchange.getResponseBody();
        out.write(data, start, cut ? length / 2 : length);
        out.flush();
        // Short of its length (cut) this throws, and the server drops the connection; so does a
        // client that leaves after the headers (the connect probe).
        out.close();
    }

    /** A multipart upload: a picture / log file (whole) or a part of a chat record (by offset). */
    private synchronized String upload(HttpExchange exchange, String path, byte[] body) {
        Map<String, byte[]> parts = parts(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        byte[] file = parts.get("uploadedFile");
        byte[] name = parts.get("uploadedFile.filename");
        if (file == null || name == null) {
            return "{\"result\":0}";
        }
        String fileName = new String(name, StandardCharsets.UTF_8);
        if (PICTURE_UPLOAD_PATH.equals(path)) {
            String query = exchange.getRequestURI().getRawQuery();
            if (!tenants.containsKey(queryValue(query, "t_id"))) {
                return "{\"result\":" + UNKNOWN_TENANT + "}";
            }
            uploads.put("cmd" + queryValue(query, "cmdType") + "/" + fileName, file);
            return "{\"result\":1}";
        }
        String key = text(parts.get("userId")) + "/" + fileName;
        byte[] held = uploads.getOrDefault(key, new byte[0]);
        long offset = number(text(parts.get("offset")), -1);
        long size = number(text(parts.get("fileSize")), -1);
        if (offset < 0 || offset > held.length || offset + file.length > size) {
            return "{\"result\":0}";
        }
        byte[] joined = Arrays.copyOf(held, (int) offset + file.length);
        System.arraycopy(file, 0, joined, (int) offset, file.length);
        uploads.put(key, joined);
        return "{\"result\":1}";
    }

    /** The parts of a multipart/form-data body by name; a file part's file name under name + ".filename". */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(b + "boundary=".length()).trim();
        for (int at = text.indexOf(delimiter); at >= 0 && !text.startsWith("--", at + delimiter.length()); ) {
            int head = at + delimiter.length();
            int data = text.indexOf("\r\n\r\n", head);
            int next = data < 0 ? -1 : text.indexOf("\r\n" + delimiter, data);
            if (next < 0) {
                break;
            }
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?")
                    .matcher(text.substring(head, data));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, data + 4, next));
                if (name.group(2) != null) {
                    parts.put(name.group(1) + ".filename", name.group(2).getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            at = next + 2;
        }
        return parts;
    }

    private static String queryValue(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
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
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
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
