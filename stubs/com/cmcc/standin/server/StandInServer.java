// Stand-in for the app's server (API, enterprise contacts, H5 pages, update file, version and log services):
// a small HTTP server on 127.0.0.1 with real logic over data.json beside this class; all state in memory.
// The version and log services' fixed https hosts are reached as the run sets them: its https proxy
// (https.proxyHost/Port) is here and tunnels each CONNECT to this server over TLS, with the key of javax.net.ssl.keyStore.
package com.cmcc.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {
    private static final String[] TOKENS = {"ApiTicket", "Token", "UserToken", "ContactToken"};
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>(), resetCodes = new HashMap<>(), sms = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Set<String>> meetings = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> receipts = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private String version, apkMd5, apkSize;
    private int versionCode;
    private byte[] apk;

    private StandInServer(int port) throws IOException {
        data = JSON.parseObject(read(StandInServer.class.getResourceAsStream("data.json")));
        for (Object o : data.getJSONArray("users")) {
            users.put(((JSONObject) o).getString("Mobile"), (JSONObject) o);
        }
        publishVersion(data.getJSONObject("update").getString("version"), data.getJSONObject("update").getIntValue("versionCode"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
        if (System.getProperty("https.proxyPort") != null) {
            tunnel(Integer.parseInt(System.getProperty("https.proxyPort")));
        }
    }

    private void tunnel(int port) throws IOException {
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this);
        https.setExecutor(pool);
        https.start();
        ServerSocket proxy = new ServerSocket(port, 0, http.getAddress().getAddress());
        pool.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    pool.execute(() -> connect(client));
                } catch (IOException ignored) {
                }
            }
        });
    }

    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            StringBuilder head = new StringBuilder();
            for (int b; head.indexOf("\r\n\r\n") < 0; head.append((char) b)) {
                if ((b = c.getInputStream().read()) < 0) return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
            pool.execute(() -> pipe(c, server));
            pipe(server, c);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = from.getInputStream().read(buf)) > 0; ) {
                to.getOutputStream().write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        String server = System.getProperty("ysx.server");
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : server != null && URI.create(server).getPort() > 0 ? URI.create(server).getPort() : 18089;
        System.out.println(start(port).root());
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> received(String path) {
        return received.containsKey(path) ? new ArrayList<>(received.get(path)) : new ArrayList<Map<String, String>>();
    }

    /** The last code sent to the mobile by SMS, as its owner would read it. */
    public synchronized String lastCode(String mobile) {
        return sms.get(mobile);
    }

    // The enterprise's side: an employee is renamed now, so the next incremental sync carries the change.
    public synchronized void renameEmployee(String userId, String name) {
        for (Object o : data.getJSONObject("enterprise").getJSONArray("users")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("userId").equals(userId)) {
                e.put("userName", name);
                e.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        }
    }

    public synchronized void setApkMd5(String md5) {
        apkMd5 = md5;
    }

    /** The version file's size field; null leaves it out. */
    public synchronized void setApkSize(String size) {
        apkSize = size;
    }

    public synchronized void publishVersion(String version, int versionCode) {
        this.version = version;
        this.versionCode = versionCode;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(b);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((version + " " + versionCode).getBytes("UTF-8"));
            zip.close();
            apk = b.toByteArray();
            apkMd5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
            apkSize = String.valueOf(apk.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", body = read(ex.getRequestBody());
        Map<String, String> f = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), f);
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                if (e.getValue() != null) f.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            form(body, f);
        }
        byte[] out;
        int status = 200;
        synchronized (this) {
            if (!received.containsKey(path)) received.put(path, new ArrayList<Map<String, String>>());
            received.get(path).add(f);
            if (path.equals("/api/update/app.apk")) {
                out = apk;
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/h5/")) {
                String page = path.substring(path.lastIndexOf('/') + 1);
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>"
                        + page + "</h1></body></html>").getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                Object r = answer(path, f, ex.getRequestHeaders().getFirst("X-Token"));
                if (r == null) {
                    status = 404;
                    r = reply(404, "no such path");
                }
                out = JSON.toJSONString(r).getBytes("UTF-8");
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object answer(String path, Map<String, String> f, String xToken) {
        switch (path) {
            case "/api/auth/loginByPwd":
            case "/api/auth/loginByVCode":
            case "/api/auth/loginByToken":
                return login(path, f);
            case "/api/user/sendLoginVCode":
                return sendCode(f.get("Mobile"), loginCodes);
            case "/api/user/sendRestPwdVCode":
                return sendCode(f.get("Mobile"), resetCodes);
            case "/api/user/restPassword":
                JSONObject u = users.get(f.get("Mobile"));
                if (u == null) return reply(10003, "mobile does not exist");
                if (!useCode(resetCodes, f)) return reply(10007, "wrong verification code");
                u.put("Password", f.get("NewPassword"));
                return reply(0, "");
            case "/api/user/offline":
                JSONObject s = session("ApiTicket", f.get("Ticket"));
                if (s == null) return reply(4003, "ticket does not exist");
                for (String k : TOKENS) sessions.remove(s.getString(k));
                return reply(0, "");
            case "/api/message/inviteAnswer":
                return session("ApiTicket", f.get("Ticket")) == null ? reply(4003, "ticket does not exist") : reply(0, "");
            case "/api/message/meetingStatusChange":
                return meeting(f, "3".equals(f.get("Status")));
            case "/api/meeting/createInstantMeeting":
                return meeting(f, true);
            case "/api/message/imReceipt": // 0 once per message; an unknown (no Id) or re-delivered one is not to be processed
                JSONObject m = meeting(f, false);
                String id = f.get("MessageId");
                return m.getIntValue("Code") != 0 || id != null && !id.isEmpty() && receipts.add(id) ? m : reply(1, "message already processed");
            case "/api/meeting/getJoinMeetingCount":
                JSONObject r = meeting(f, false);
                if (r.getIntValue("Code") == 0) r.put("Data", meetings.get(session("Token", f.get("Token")).getString("UserId")).size());
                return r;
            case "/api/update/androidupdate.json":
            case "/system/version":
                JSONObject v = new JSONObject();
                v.put("version", version);
                v.put("versionCode", versionCode);
                v.put("url", root() + "/api/update/app.apk");
                v.put("size", apkSize);
                v.put("md5", apkMd5);
                return v;
            case "/logger/log":
                return reply(0, "");
            case "/ent/web_ability/rest/v120/synEnterprise":
                return syn(f, xToken);
            default:
                return null;
        }
    }

    private JSONObject login(String path, Map<String, String> f) {
        JSONObject u = users.get(f.get("Mobile"));
        if (path.endsWith("Token")) {
            JSONObject s = session("Token", f.get("Token"));
            if (s == null) return reply(4005, "invalid token");
            for (JSONObject x : users.values()) {
                if (x.getString("UserId").equals(s.getString("UserId"))) u = x;
            }
        } else if (u == null) {
            return reply(4001, "mobile does not exist");
        } else if (path.endsWith("Pwd") && !u.getString("Password").equals(f.get("Password"))) {
            return reply(4002, "wrong password");
        } else if (path.endsWith("VCode") && !useCode(loginCodes, f)) {
            return reply(10007, "wrong verification code");
        }
        JSONObject d = new JSONObject(new LinkedHashMap<String, Object>(u));
        d.remove("Mobile");
        d.remove("Password");
        d.put("IMServer", data.getString("imServer"));
        d.put("CAPIServer", root() + "/api");
        d.put("H5AppServer", root() + "/h5");
        d.put("IsTrial", true);
        for (String k : TOKENS) {
            String t = UUID.randomUUID().toString().replace("-", "");
            d.put(k, t);
            sessions.put(t, d);
        }
        JSONObject r = reply(0, "");
        r.put("Data", d);
        return r;
    }

    private JSONObject sendCode(String mobile, Map<String, String> codes) {
        if (!users.containsKey(mobile)) return reply(10003, "mobile does not exist");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        sms.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] code " + code);
        return reply(0, "");
    }

    private boolean useCode(Map<String, String> codes, Map<String, String> f) {
        String code = codes.get(f.get("Mobile"));
        return code != null && code.equals(f.get("VCode")) && codes.remove(f.get("Mobile")) != null;
    }

    private JSONObject meeting(Map<String, String> f, boolean count) {
        JSONObject s = session("Token", f.get("Token"));
        if (s == null) return reply(4005, "invalid token");
        if (!meetings.containsKey(s.getString("UserId"))) meetings.put(s.getString("UserId"), new HashSet<String>());
        if (count) meetings.get(s.getString("UserId")).add(f.get("MeetingNo"));
        return reply(0, "");
    }

    private JSONObject session(String field, String token) {
        JSONObject s = token == null ? null : sessions.get(token);
        return s != null && token.equals(s.getString(field)) ? s : null;
    }

    // The session's enterprise: one of otherEnterprises, else enterprise.
    private JSONObject enterprise(JSONObject s) {
        for (Object o : data.getJSONArray("otherEnterprises")) {
            if (s != null && s.getString("EnterpriseId").equals(((JSONObject) o).getString("enterpriseId"))) return (JSONObject) o;
        }
        return data.getJSONObject("enterprise");
    }

    private JSONObject syn(Map<String, String> f, String xToken) {
        JSONObject s = session("ContactToken", xToken), ent = enterprise(s), r = new JSONObject();
        String id = ent.getString("enterpriseId"), since = f.get("updateTime"), time = "";
        boolean full = since == null || since.isEmpty();
        if (s == null || !id.equals(f.get("enterpriseId")) || !id.equals(s.getString("EnterpriseId"))) {
            r.put("response", status(s == null ? 401 : 404, s == null ? "invalid X-Token" : "no such enterprise"));
            return r;
        }
        int departNum = 0, userNum = 0;
        JSONArray departs = new JSONArray(), staff = new JSONArray();
        for (Object o : ent.getJSONArray("departs")) {
            JSONObject d = (JSONObject) o;
            time = d.getString("time").compareTo(time) > 0 ? d.getString("time") : time;
            departNum += d.getIntValue("status") != 0 ? 1 : 0;
            String up = d.getString("superiorDepartmentId");
            if (full ? d.getIntValue("status") != 0 && (up == null || up.isEmpty() || up.equals("0"))
                    : d.getString("time").compareTo(since) > 0) departs.add(depart(ent, d, full));
        }
        for (Object o : ent.getJSONArray("users")) {
            JSONObject e = (JSONObject) o;
            time = e.getString("time").compareTo(time) > 0 ? e.getString("time") : time;
            userNum += e.getIntValue("status") != 0 ? 1 : 0;
            if (full ? e.getIntValue("status") != 0 : e.getString("time").compareTo(since) > 0) {
                JSONObject x = record(e, full);
                x.put("belongCompanyId", id);
                staff.add(x);
            }
        }
        JSONObject company = new JSONObject();
        company.put("enterpriseId", id);
        company.put("name", ent.getString("name"));
        company.put("departmentNum", departNum);
        company.put("userNum", userNum);
        r.put("response", status(200, "success"));
        r.put("time", time);
        r.put("enterprise", company);
        r.put("departs", departs);
        r.put("users", staff);
        return r;
    }

    // Full sync nests the live sub-departments under SubDeparts; incremental sync lists changed ones flat.
    private JSONObject depart(JSONObject ent, JSONObject d, boolean full) {
        JSONObject x = record(d, full);
        x.put("userNum", userNum(ent, d.getString("departId")));
        if (full) {
            JSONArray subs = new JSONArray();
            for (Object o : ent.getJSONArray("departs")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("status") != 0 && d.getString("departId").equals(c.getString("superiorDepartmentId"))) {
                    subs.add(depart(ent, c, true));
                }
            }
            x.put("SubDeparts", subs);
        }
        return x;
    }

    private int userNum(JSONObject ent, String departId) {
        int n = 0;
        for (Object o : ent.getJSONArray("users")) {
            JSONObject e = (JSONObject) o;
            n += e.getIntValue("status") != 0 && departId.equals(e.getString("belongDepartmentId")) ? 1 : 0;
        }
        for (Object o : ent.getJSONArray("departs")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("status") != 0 && departId.equals(c.getString("superiorDepartmentId"))) {
                n += userNum(ent, c.getString("departId"));
            }
        }
        return n;
    }

    private static JSONObject record(JSONObject o, boolean full) {
        JSONObject x = new JSONObject(new LinkedHashMap<String, Object>(o));
        x.remove("time");
        if (full) x.put("status", 1);
        return x;
    }

    private static JSONObject status(int code, String msg) {
        JSONObject s = new JSONObject();
        s.put("code", code);
        s.put("msg", msg);
        return s;
    }

    private static JSONObject reply(int code, String message) {
        JSONObject r = new JSONObject();
        r.put("Code", code);
        r.put("Message", message);
        return r;
    }

    private static void form(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toString("UTF-8");
    }
}
