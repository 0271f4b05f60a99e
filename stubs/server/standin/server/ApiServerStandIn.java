/*
 * Stand-in for the app's own HTTP API server (the *.php endpoints the app calls under its several
 * host names) and for WeChat's OAuth web endpoints (/sns/oauth2/access_token, /sns/userinfo), a
 * sign-in service. Neither can be had here, so this small JDK-only program answers the same paths
 * on loopback. The app sends every request to its server setting (string resource server_url,
 * res/values/server.xml) keeping the path, so routing here is by path alone.
 *
 * Data lives in memory; uploaded files go to the data folder, which also holds what others place
 * there: update/<version>.apk (with an optional update/<version>.txt, the update text) for the
 * update check, and watch/<huid>/<mid>.json, watch files waiting for a user. Every answer is
 * computed from what was sent and stored. The app signs its requests with a placeholder key; this
 * server needs no key and only checks that secretkey is present.
 *
 * It also listens with TLS on a free loopback port (getHttpsPort), answering the same paths, as
 * WeChat's image host serves avatars over https: headimgurl is an https address there. Its
 * certificate, self-signed for 127.0.0.1, is made by the JDK's keytool once per process
 * (getCertificate); a client trusts it as a device with the certificate installed would.
 *
 * Run:   java stubs/server/standin/server/ApiServerStandIn.java [port (8765)] [data folder]
 * Tests: ApiServerStandIn server = ApiServerStandIn.start(port, dataDir); ... server.stop();
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServerStandIn {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = args.length > 1 ? Paths.get(args[1])
                : Paths.get(System.getProperty("java.io.tmpdir"), "api-server-standin");
        ApiServerStandIn server = start(port, data);
        System.out.println("API server stand-in on http://127.0.0.1:" + server.getPort() + "/ and https://127.0.0.1:"
                + server.getHttpsPort() + "/ , data folder " + server.dataDir);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with its files in dataDir. */
    public static ApiServerStandIn start(int port, Path dataDir) throws Exception {
        Files.createDirectories(dataDir);
        final ApiServerStandIn server = new ApiServerStandIn(dataDir.toAbsolutePath().normalize());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::handle);
        // a thread per exchange, so a client that stalls (e.g. one speaking TLS) blocks no other;
        // the answers themselves are computed one at a time (handle)
        server.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "api-server-standin");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.http.setExecutor(server.pool);
        server.http.start();
        server.https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        server.https.createContext("/", server::handle);
        server.https.setExecutor(server.pool);
        server.https.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** The self-signed certificate of the TLS listener, for 127.0.0.1. */
    public static Certificate getCertificate() throws Exception {
        return tlsKeys().getCertificate("standin");
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    static final char[] TLS_PASSWORD = "standin".toCharArray();
    static KeyStore tlsKeys;

    /** The TLS key and certificate, made by keytool on first use and kept for the process. */
    static synchronized KeyStore tlsKeys() throws Exception {
        if (tlsKeys == null) {
            Path file = Files.createTempFile("api-server-standin", ".p12");
            Files.delete(file);
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", new String(TLS_PASSWORD), "-keypass", new String(TLS_PASSWORD))
                    .redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, TLS_PASSWORD);
            }
            Files.delete(file);
            tlsKeys = keys;
        }
        return tlsKeys;
    }

    static SSLContext tlsContext() throws Exception {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(tlsKeys(), TLS_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- state

    static final int OK = 1000;
    static final int NO_USER = 1001;
    static final int BAD_PARAMS = 1002;
    static final int LOGIN_REFUSED = 1003;
    static final int NAME_TAKEN = 1004;

    static final Pattern AUTH_CODE = Pattern.compile("wxcode_([0-9a-f]{32})_([1-9][0-9]*)");

    /** Places a WeChat account is said to be in, chosen by the account's hash. */
    static final String[][] PLACES = {{"北京", "朝阳"}, {"上海", "浦东新区"}, {"广东", "深圳"}, {"浙江", "杭州"},
            {"四川", "成都"}, {"湖北", "武汉"}, {"江苏", "南京"}, {"陕西", "西安"}};

    static final String[][] HELP = {
            {"如何登录？", "在登录页勾选同意《服务条款》及《隐私协议》，点击微信登录并在微信中确认即可。首次登录后请填写个人资料。"},
            {"如何创建球场？", "在球场页点击创建球场，在地图上依次标出球场的四个角，输入球场名称后保存。"},
            {"如何用手表数据生成热力图？", "在开始页点击开始，选择比赛的时间段，授权华为运动健康读取数据，再选择球场和主场方向，即可生成热力图。"},
            {"为什么没有生成热力图？", "请确认所选时间段内手表记录了位置数据，且比赛是在所选球场内进行的。"},
            {"如何修改个人资料？", "在个人中心点击我的数据，可修改性别、身高、体重、惯用脚、场上位置和生日。"},
            {"如何注销账号？", "在个人中心底部点击注销账号并确认，账号及其比赛数据将被删除。"}};

    static final String[][] SUGGESTION_TYPES = {{"1", "功能建议"}, {"2", "数据问题"}, {"3", "登录问题"}, {"4", "其他问题"}};

    final Path dataDir;
    HttpServer http;
    HttpsServer https;
    ExecutorService pool;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> wxAccounts = new HashMap<>();   // openid -> account id of the auth code
    final Map<String, String> wxTokens = new HashMap<>();     // access_token -> openid
    final Set<String> usedCodes = new HashSet<>();
    final Map<String, Park> parks = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, String>> events = new ArrayList<>();
    int nextHuid = 10001;
    int nextPid = 1;
    int nextFeedback = 1;

    ApiServerStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    static final class User {
        final String huid;
        final String openId;
        String unionId = "", nickName = "", avatarUrl = "", deviceId = "", channel = "", gameId = "";
        String loginType = "", systemType = "", appVersion = "";
        int isNew = 1;
        /** gender, foot, height, weight, position, birthday: as the app sent them. */
        final Map<String, String> profile = new LinkedHashMap<>();
        final Map<String, Match> matches = new LinkedHashMap<>();
        /** The user's fields (pid -> last use), shown by getHistoryParkList. */
        final Map<String, Long> parkHistory = new LinkedHashMap<>();
        /** Every mid ever uploaded: a watch file with such a mid no longer waits. */
        final Set<String> handledMids = new HashSet<>();
        final Map<String, Long> readyMatches = new HashMap<>();

        User(String huid, String openId) {
            this.huid = huid;
            this.openId = openId;
            profile.put("gender", "0");
            profile.put("foot", "0");
            profile.put("height", "0");
            profile.put("weight", "0");
            profile.put("position", "");
            profile.put("birthday", "-");
        }
    }

    static final class Park {
        String pid, name, creator, province = "", city = "";
        double[] corners; // lat1..lat4, lon1..lon4

        double lat() {
            return (corners[0] + corners[1] + corners[2] + corners[3]) / 4;
        }

        double lon() {
            return (corners[4] + corners[5] + corners[6] + corners[7]) / 4;
        }
    }

    static final class Match {
        String mid, pid = "", parkName = "", dataSource = "", matchData, heatMap;
        double km;
        long seconds, gameTime;
        double[] corners;
    }

    // ---------------------------------------------------------------- HTTP

    static final class Req {
        String method, path, base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        byte[] file(String key) {
            List<byte[]> list = files.get(key);
            return list == null || list.isEmpty() ? null : list.get(0);
        }
    }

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

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = read(ex);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, "server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean empty = reply.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    Reply route(Req r) throws IOException {
        switch (r.path) {
            case "/sns/oauth2/access_token": return accessToken(r);
            case "/sns/userinfo": return wxUserInfo(r);
            case "/bindUserLogin.php": return bindUserLogin(r);
            case "/getUserInfoByUid.php": return getUserInfo(r);
            case "/updateUserInfoByUid.php": return updateUserInfo(r);
            case "/updateUserPopInfo.php": return updateUserPopInfo(r);
            case "/cancelUser.php": return cancelUser(r);
            case "/appVersionInit.php": return appVersionInit(r);
            case "/getHistoryParkList.php": return getHistoryParkList(r);
            case "/delHistoryParkList.php": return delHistoryParkList(r);
            case "/getParkList.php": return getParkList(r);
            case "/checkParkName.php": return checkParkName(r);
            case "/createPark.php": return createPark(r);
            case "/updateMatchReadyStatus.php": return updateMatchReadyStatus(r);
            case "/confirmMatchPark_hw.php":
            case "/updateMatchInfo.php": return uploadMatch(r);
            case "/getHistoryMatchList.php": return getHistoryMatchList(r);
            case "/delHeatMapInfo.php": return delHeatMapInfo(r);
            case "/HelpApi/helpData.php": return helpData(r);
            case "/HelpApi/suggestion.php": return suggestionTypes(r);
            case "/HelpApi/suggestionData.php": return suggestionData(r);
            case "/statisticsData.php": return statisticsData(r);
            case "/serviceTerms.html": return page("服务条款", termsText());
            case "/privacyPolicy.html": return page("隐私政策", privacyText());
            case "/download.html": return downloadPage(r);
            default: break;
        }
        Matcher m;
        if ((m = Pattern.compile("/wx/avatar/([^/]+)\\.png").matcher(r.path)).matches()) return avatar(m.group(1));
        if ((m = Pattern.compile("/park/([^/]+)\\.png").matcher(r.path)).matches()) return parkPicture(m.group(1));
        if ((m = Pattern.compile("/help/([0-9]+)\\.html").matcher(r.path)).matches()) return helpPage(Integer.parseInt(m.group(1)));
        if (r.path.startsWith("/files/")) return dataFile(r.path.substring("/files/".length()));
        return text(404, "not found: " + r.path);
    }

    // ---------------------------------------------------------------- WeChat OAuth

    Reply accessToken(Req r) {
        String appid = r.p("appid");
        if (appid.isEmpty()) return wxError(41002, "appid missing");
        // Any non-empty secret passes in this stub; WeChat's endpoint checks the secret against
        // the appid and answers errcode 40125 for a wrong one.
        if (r.p("secret").isEmpty()) return wxError(41004, "appsecret missing");
        String code = r.p("code");
        if (code.isEmpty()) return wxError(41008, "missing code");
        if (!"authorization_code".equals(r.p("grant_type"))) return wxError(40002, "invalid grant_type");
        // Only codes of the shape WXApiStandIn.newAuthCode makes are accepted, and the account is
        // read straight out of the code. A code is also never too old here. WeChat's codes are
        // opaque, are looked up on its side, and expire unused after a short time.
        Matcher m = AUTH_CODE.matcher(code);
        if (!m.matches()) return wxError(40029, "invalid code");
        if (!usedCodes.add(code)) return wxError(40163, "code been used");
        String account = m.group(1);
        String openid = "o" + sha256Hex(appid + ":" + account).substring(0, 27);
        String token = "wxat_" + UUID.randomUUID().toString().replace("-", "");
        wxAccounts.put(openid, account);
        wxTokens.put(token, openid);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("access_token", token);
        // WeChat's access token stops working after the 7200 seconds given here. This stub instead
        // keeps every token in wxTokens for the life of the process and never checks its age.
        a.put("expires_in", 7200);
        // The refresh token is made up and not stored, and no /sns/oauth2/refresh_token path is
        // routed, so a refresh gets a 404 here where WeChat would hand out a new access token.
        a.put("refresh_token", "wxrt_" + UUID.randomUUID().toString().replace("-", ""));
        a.put("openid", openid);
        // Fixed to snsapi_userinfo whatever scope the app asked for; WeChat answers with the scope
        // the user granted.
        a.put("scope", "snsapi_userinfo");
        // Given on every answer here; WeChat includes unionid only when the app is bound to an
        // Open Platform account.
        a.put("unionid", unionId(account));
        return json(a);
    }

    Reply wxUserInfo(Req r) {
        String openid = wxTokens.get(r.p("access_token"));
        if (openid == null) return wxError(40001, "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(r.p("openid"))) return wxError(40003, "invalid openid");
        String account = wxAccounts.get(openid);
        String[] place = wxPlace(openid);
        // Nickname, sex, province, city and country are made from the account id and its hash, so
        // they stay the same for one device account across sign-ins; WeChat returns what the user
        // set. The lang parameter is ignored and the names always come in Chinese, while WeChat
        // gives province and city in the language lang asks for, English by default.
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("openid", openid);
        a.put("nickname", "球友" + account.substring(0, 4).toUpperCase(Locale.ROOT));
        a.put("sex", wxSex(openid));
        a.put("language", "zh_CN");
        a.put("city", place[1]);
        a.put("province", place[0]);
        a.put("country", "中国");
        // WeChat's headimgurl ends in a size number (0, 46, 64, 96 or 132) that a client may swap
        // for another size; this address serves a single 120-pixel PNG, and a changed ending gets
        // a 404.
        a.put("headimgurl", "https://127.0.0.1:" + getHttpsPort() + "/wx/avatar/" + openid + ".png");
        a.put("privilege", Collections.emptyList());
        a.put("unionid", unionId(account));
        return json(a);
    }

    static String unionId(String account) {
        return "u" + sha256Hex("union:" + account).substring(0, 27);
    }

    /** 1 male, 2 female, from the account's hash; 0 for an openid this server did not give out. */
    int wxSex(String openid) {
        String account = wxAccounts.get(openid);
        return account == null ? 0 : (sha256(account)[0] & 1) + 1;
    }

    String[] wxPlace(String openid) {
        String account = wxAccounts.get(openid);
        return account == null ? new String[]{"", ""} : PLACES[(sha256(account)[1] & 0xff) % PLACES.length];
    }

    static Reply wxError(int code, String msg) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("errcode", code);
        a.put("errmsg", msg);
        return json(a);
    }

    // ---------------------------------------------------------------- users

    Reply bindUserLogin(Req r) {
        String openId = r.p("openId");
        if (openId.isEmpty()) return json(answer(LOGIN_REFUSED, "登录失败：缺少微信账号信息"));
        if (r.p("secretkey").isEmpty()) return json(answer(LOGIN_REFUSED, "登录失败：请求缺少签名"));
        User u = null;
        for (User each : users.values()) {
            if (each.openId.equals(openId)) u = each;
        }
        if (u == null) {
            u = new User(String.valueOf(nextHuid++), openId);
            if (wxSex(openId) == 2) u.profile.put("gender", "1");
            users.put(u.huid, u);
        }
        u.unionId = r.p("unionId");
        u.nickName = r.p("nickName");
        u.avatarUrl = r.p("avatarUrl");
        u.deviceId = r.p("deviceid");
        u.channel = r.p("channel");
        u.gameId = r.p("gameid");
        u.loginType = r.p("loginType");
        u.systemType = r.p("systemType");
        u.appVersion = r.p("version");
        Map<String, Object> a = answer(OK, "");
        a.put("data", profile(u));
        return json(a);
    }

    Reply getUserInfo(Req r) throws IOException {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        User u = users.get(r.p("huid"));
        Map<String, Object> data = profile(u);
        long xp = 0;
        for (Match m : u.matches.values()) xp += Math.round(m.seconds / 60.0 + 10 * m.km);
        int level = 1;
        long max = 100;
        while (xp >= max) {
            xp -= max;
            level++;
            max = 100L * level;
        }
        data.put("level", String.valueOf(level));
        data.put("level_score", xp);
        data.put("level_max", max);
        double dash = dashThreshold(u);
        data.put("dash_speed", dash > 0 ? f2(dash) : "");
        int age = age(u.profile.get("birthday"));
        data.put("heart_rate", age > 0 ? String.valueOf(Math.round(0.85 * (220 - age))) : "");
        data.put("download_url", r.base + "/download.html");
        List<Map<String, Object>> waiting = new ArrayList<>();
        for (String name : list(dataDir.resolve("watch").resolve(u.huid), ".json")) {
            String mid = name.substring(0, name.length() - ".json".length());
            if (u.handledMids.contains(mid)) continue;
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("file_url", r.base + "/files/watch/" + u.huid + "/" + urlEncode(name));
            file.put("mid", mid);
            waiting.add(file);
        }
        data.put("watch_file_info", waiting);
        Map<String, Object> a = answer(OK, "");
        a.put("data", data);
        return json(a);
    }

    /** The profile and the career totals of the user's stored matches. */
    Map<String, Object> profile(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("huid", u.huid);
        d.put("nickName", u.nickName);
        d.put("avatarUrl", u.avatarUrl);
        d.putAll(u.profile);
        d.put("phone", "");
        d.put("loginType", u.loginType);
        d.put("systemType", u.systemType);
        d.put("app_version", u.appVersion);
        d.put("is_new", u.isNew);
        double km = 0;
        long seconds = 0;
        for (Match m : u.matches.values()) {
            km += m.km;
            seconds += m.seconds;
        }
        d.put("games_count", String.valueOf(u.matches.size()));
        d.put("distance_sum", f2(km));
        d.put("football_career", String.valueOf(seconds));
        return d;
    }

    /** Sprint threshold in m/s: twice the user's average speed over all matches; 0 without any. */
    static double dashThreshold(User u) {
        double km = 0;
        long seconds = 0;
        for (Match m : u.matches.values()) {
            km += m.km;
            seconds += m.seconds;
        }
        if (km <= 0 || seconds <= 0) return 0;
        return Math.max(2.0, Math.min(7.0, 2 * km * 1000 / seconds));
    }

    Reply updateUserInfo(Req r) {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        User u = users.get(r.p("huid"));
        for (String key : new String[]{"gender", "foot", "height", "weight", "position", "birthday"}) {
            if (r.params.containsKey(key)) u.profile.put(key, r.p(key));
        }
        Map<String, Object> a = answer(OK, "");
        a.put("data", profile(u));
        return json(a);
    }

    Reply updateUserPopInfo(Req r) {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        if (!"1".equals(r.p("pop"))) return json(answer(BAD_PARAMS, "参数错误"));
        users.get(r.p("huid")).isNew = 0;
        return json(answer(OK, ""));
    }

    Reply cancelUser(Req r) throws IOException {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        User u = users.remove(r.p("huid"));
        for (Match m : u.matches.values()) {
            if (m.heatMap != null) Files.deleteIfExists(dataDir.resolve("heatmaps").resolve(m.heatMap));
        }
        Path watch = dataDir.resolve("watch").resolve(u.huid);
        for (String name : list(watch, "")) Files.deleteIfExists(watch.resolve(name));
        Files.deleteIfExists(watch);
        for (Iterator<Map<String, Object>> it = feedback.iterator(); it.hasNext(); ) {
            Map<String, Object> item = it.next();
            if (!u.huid.equals(item.get("huid"))) continue;
            for (Object photo : (List<?>) item.get("photos")) Files.deleteIfExists(dataDir.resolve("feedback").resolve((String) photo));
            it.remove();
        }
        for (Iterator<Map<String, String>> it = events.iterator(); it.hasNext(); ) {
            if (u.huid.equals(it.next().get("huid"))) it.remove();
        }
        return json(answer(OK, ""));
    }

    /** Compares the app's version with the newest update/<version>.apk in the data folder. */
    Reply appVersionInit(Req r) throws IOException {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        String newest = newestVersion();
        String version = r.p("version");
        Map<String, Object> d = new LinkedHashMap<>();
        boolean newer = newest != null && compareVersions(newest, version) > 0;
        d.put("update_status", newer ? 1 : 0);
        d.put("must_update", newer && versionPart(newest, 0) > versionPart(version, 0) ? 1 : 0);
        String text = "";
        if (newer) {
            Path notes = dataDir.resolve("update").resolve(newest + ".txt");
            text = Files.isRegularFile(notes) ? new String(Files.readAllBytes(notes), StandardCharsets.UTF_8).trim()
                    : "发现新版本 " + newest;
        }
        d.put("update_text", text);
        d.put("download_url", newer ? r.base + "/files/update/" + urlEncode(newest + ".apk") : "");
        Map<String, Object> a = answer(OK, "");
        a.put("data", d);
        return json(a);
    }

    String newestVersion() throws IOException {
        String newest = null;
        for (String name : list(dataDir.resolve("update"), ".apk")) {
            String v = name.substring(0, name.length() - ".apk".length());
            if (newest == null || compareVersions(v, newest) > 0) newest = v;
        }
        return newest;
    }

    static int versionPart(String version, int index) {
        String[] parts = version.split("[^0-9]+");
        List<String> numbers = new ArrayList<>();
        for (String p : parts) if (!p.isEmpty()) numbers.add(p);
        if (index >= numbers.size()) return 0;
        try {
            return Integer.parseInt(numbers.get(index));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    static int compareVersions(String a, String b) {
        for (int i = 0; i < 6; i++) {
            int c = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (c != 0) return c;
        }
        return 0;
    }

    // ---------------------------------------------------------------- fields

    Reply getHistoryParkList(Req r) {
        Map<String, Object> refused = refuse(r);
        if (refused != null) {
            refused.put("data", Collections.emptyList());
            return json(refused);
        }
        final User u = users.get(r.p("huid"));
        List<Park> list = new ArrayList<>();
        for (String pid : u.parkHistory.keySet()) {
            if (parks.containsKey(pid)) list.add(parks.get(pid));
        }
        final double lat = parseDouble(r.p("lat"), Double.NaN), lon = parseDouble(r.p("lon"), Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            Collections.sort(list, new Comparator<Park>() {
                @Override
                public int compare(Park a, Park b) {
                    return Double.compare(meters(lat, lon, a.lat(), a.lon()), meters(lat, lon, b.lat(), b.lon()));
                }
            });
        } else {
            Collections.sort(list, new Comparator<Park>() {
                @Override
                public int compare(Park a, Park b) {
                    return Long.compare(u.parkHistory.get(b.pid), u.parkHistory.get(a.pid));
                }
            });
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Park p : list) {
            Match latest = null;
            for (Match m : u.matches.values()) {
                if (p.pid.equals(m.pid) && (latest == null || m.gameTime > latest.gameTime)) latest = m;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("mid", latest == null ? "" : latest.mid);
            row.put("pid", p.pid);
            row.put("img", r.base + "/park/" + p.pid + ".png");
            row.put("park_name", p.name);
            row.put("province", p.province);
            row.put("city", p.city);
            for (int i = 0; i < 4; i++) {
                row.put("lat" + (i + 1), String.valueOf(p.corners[i]));
                row.put("lon" + (i + 1), String.valueOf(p.corners[4 + i]));
            }
            data.add(row);
        }
        Map<String, Object> a = answer(OK, "");
        a.put("data", data);
        return json(a);
    }

    Reply delHistoryParkList(Req r) {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        if (users.get(r.p("huid")).parkHistory.remove(r.p("pid")) == null) {
            return json(answer(BAD_PARAMS, "该球场不在你的球场记录中"));
        }
        return json(answer(OK, ""));
    }

    /** The fields within 2 km of lat/lon, nearest first. */
    Reply getParkList(Req r) {
        Map<String, Object> refused = refuse(r);
        final double lat = parseDouble(r.p("lat"), Double.NaN), lon = parseDouble(r.p("lon"), Double.NaN);
        if (refused == null && (Double.isNaN(lat) || Double.isNaN(lon))) refused = answer(BAD_PARAMS, "缺少位置信息");
        if (refused != null) {
            refused.put("data", Collections.emptyList());
            return json(refused);
        }
        List<Park> near = new ArrayList<>();
        for (Park p : parks.values()) {
            if (meters(lat, lon, p.lat(), p.lon()) <= 2000) near.add(p);
        }
        Collections.sort(near, new Comparator<Park>() {
            @Override
            public int compare(Park a, Park b) {
                return Double.compare(meters(lat, lon, a.lat(), a.lon()), meters(lat, lon, b.lat(), b.lon()));
            }
        });
        List<Map<String, Object>> data = new ArrayList<>();
        for (Park p : near) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", p.pid);
            row.put("park_name", p.name);
            data.add(row);
        }
        Map<String, Object> a = answer(OK, "");
        a.put("data", data);
        return json(a);
    }

    Reply checkParkName(Req r) {
        Map<String, Object> refused = refuse(r);
        if (refused == null) refused = nameRefused(r.p("park_name").trim());
        return json(refused != null ? refused : answer(OK, ""));
    }

    Map<String, Object> nameRefused(String name) {
        if (name.isEmpty()) return answer(BAD_PARAMS, "请输入球场名字");
        for (Park p : parks.values()) {
            if (p.name.equals(name)) return answer(NAME_TAKEN, "球场名称已存在，请换一个名字");
        }
        return null;
    }

    Reply createPark(Req r) {
        Map<String, Object> refused = refuse(r);
        String name = r.p("park_name").trim();
        if (refused == null) refused = nameRefused(name);
        double[] corners = corners(r);
        if (refused == null && corners == null) refused = answer(BAD_PARAMS, "球场的四个角不完整");
        if (refused != null) return json(refused);
        User u = users.get(r.p("huid"));
        Park p = newPark(name, corners, u);
        Map<String, Object> a = answer(OK, "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pid", p.pid);
        a.put("data", d);
        return json(a);
    }

    /** A new field, placed in its creator's field list; its province and city are the creator's (from WeChat). */
    Park newPark(String name, double[] corners, User creator) {
        Park p = new Park();
        p.pid = String.valueOf(nextPid++);
        p.name = name;
        p.corners = corners;
        p.creator = creator.huid;
        String[] place = wxPlace(creator.openId);
        p.province = place[0];
        p.city = place[1];
        parks.put(p.pid, p);
        creator.parkHistory.put(p.pid, System.currentTimeMillis());
        return p;
    }

    static double[] corners(Req r) {
        String[] keys = {"lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4"};
        double[] c = new double[8];
        for (int i = 0; i < 8; i++) {
            c[i] = parseDouble(r.p(keys[i]), Double.NaN);
            if (Double.isNaN(c[i])) return null;
        }
        return c;
    }

    Reply updateMatchReadyStatus(Req r) {
        Map<String, Object> refused = refuse(r);
        if (refused == null && r.p("mid").isEmpty()) refused = answer(BAD_PARAMS, "缺少比赛编号");
        if (refused != null) return json(refused);
        users.get(r.p("huid")).readyMatches.put(r.p("mid"), System.currentTimeMillis());
        return json(answer(OK, ""));
    }

    // ---------------------------------------------------------------- matches

    /** confirmMatchPark_hw and updateMatchInfo: stores (or replaces) the match and its heat map. */
    Reply uploadMatch(Req r) throws IOException {
        Map<String, Object> refused = refuse(r);
        String mid = r.p("mid");
        if (refused == null && mid.isEmpty()) refused = answer(BAD_PARAMS, "缺少比赛编号");
        if (refused != null) return json(refused);
        User u = users.get(r.p("huid"));
        Match m = u.matches.get(mid);
        if (m == null) {
            m = new Match();
            m.mid = mid;
            u.matches.put(mid, m);
        }
        m.dataSource = r.p("data_source");
        m.km = parseDouble(r.p("distance_sum"), 0);
        m.seconds = Math.round(parseDouble(r.p("football_career"), 0));
        m.gameTime = parseTime(r.p("game_time"));
        m.parkName = r.p("park_name").trim();
        double[] corners = corners(r);
        Map<?, ?> watch = watchFile(u, mid);
        if (corners == null && watch != null) corners = watchCorners(watch);
        Park park = parks.get(r.p("pid"));
        if (park == null && corners != null && !m.parkName.isEmpty()) {
            for (Park p : parks.values()) {
                if (p.name.equals(m.parkName) && meters(p.lat(), p.lon(), avg(corners, 0), avg(corners, 4)) < 200) park = p;
            }
            if (park == null) park = newPark(m.parkName, corners, u);
        }
        if (park != null) {
            m.pid = park.pid;
            if (corners == null) corners = park.corners;
            if (m.parkName.isEmpty()) m.parkName = park.name;
            u.parkHistory.put(park.pid, System.currentTimeMillis());
        }
        m.corners = corners;
        if (!r.p("match_data").isEmpty()) m.matchData = r.p("match_data");
        byte[] image = r.file("heat_map");
        if (image != null && image.length > 0) {
            m.heatMap = safeName(u.huid + "_" + mid) + ".jpg";
            Files.createDirectories(dataDir.resolve("heatmaps"));
            Files.write(dataDir.resolve("heatmaps").resolve(m.heatMap), image);
        }
        u.handledMids.add(mid);
        Map<String, Object> a = answer(OK, "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mid", mid);
        d.put("pid", m.pid);
        d.put("heatmap_url", heatMapUrl(r, m));
        a.put("data", d);
        return json(a);
    }

    static String heatMapUrl(Req r, Match m) {
        return m.heatMap == null ? "" : r.base + "/files/heatmaps/" + urlEncode(m.heatMap);
    }

    /** Newest first, with a title row before each month. */
    Reply getHistoryMatchList(Req r) throws IOException {
        Map<String, Object> refused = refuse(r);
        if (refused != null) {
            refused.put("data", Collections.emptyList());
            return json(refused);
        }
        User u = users.get(r.p("huid"));
        List<Match> list = new ArrayList<>(u.matches.values());
        Collections.sort(list, new Comparator<Match>() {
            @Override
            public int compare(Match a, Match b) {
                return Long.compare(a.gameTime, b.gameTime);
            }
        });
        Map<String, Integer> numbers = new HashMap<>();
        for (int i = 0; i < list.size(); i++) numbers.put(list.get(i).mid, i + 1);
        Collections.reverse(list);
        List<Map<String, Object>> data = new ArrayList<>();
        String lastHeader = null;
        for (Match m : list) {
            String header = format("yyyy年MM月", m.gameTime);
            if (!header.equals(lastHeader)) {
                Map<String, Object> title = new LinkedHashMap<>();
                title.put("is_title", true);
                title.put("header", header);
                // the app reads mid and heatmap_url of every row, title rows too (MapFragment, HeatMapLoadTask)
                title.put("mid", "");
                title.put("heatmap_url", "");
                data.add(title);
                lastHeader = header;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("is_title", false);
            row.put("header", "");
            row.put("mid", m.mid);
            row.put("heatmap_url", heatMapUrl(r, m));
            row.put("distance_sum", f2(m.km));
            row.put("game_time", format("yyyy-MM-dd HH:mm", m.gameTime));
            row.put("football_career", String.format(Locale.ROOT, "%02d:%02d:%02d", m.seconds / 3600, m.seconds / 60 % 60, m.seconds % 60));
            row.put("park_name", m.parkName);
            row.put("game_number", String.valueOf(numbers.get(m.mid)));
            row.putAll(scores(u, m));
            data.add(row);
        }
        Map<String, Object> a = answer(OK, "");
        a.put("data", data);
        return json(a);
    }

    Reply delHeatMapInfo(Req r) throws IOException {
        Map<String, Object> refused = refuse(r);
        if (refused != null) return json(refused);
        Match m = users.get(r.p("huid")).matches.remove(r.p("mid"));
        if (m == null) return json(answer(BAD_PARAMS, "比赛不存在"));
        if (m.heatMap != null) Files.deleteIfExists(dataDir.resolve("heatmaps").resolve(m.heatMap));
        return json(answer(OK, ""));
    }

    /**
     * The scores of a match, from its distance and time, the user's profile, the point lists of
     * its match_data (inside/outside the field, first half and, after the change of ends,
     * "Exchanged") placed on the field's four corners, and the speeds of its watch file if the
     * data folder holds one. The home goal is the end of the field with the first corner (lat1,
     * lon1) in the first half and the other end after the change. Heart rates are not sent to
     * the server: they stay "0".
     */
    Map<String, String> scores(User u, Match m) throws IOException {
        double v = m.seconds > 0 ? m.km * 1000 / m.seconds : 0;
        List<double[]> firstOn = new ArrayList<>(), secondOn = new ArrayList<>();
        double off = 0;
        Object md = m.matchData == null ? null : parseJson(m.matchData);
        if (md instanceof Map) {
            Map<?, ?> d = (Map<?, ?>) md;
            collectPoints(d.get("userLocationInside"), firstOn);
            collectPoints(d.get("userLocationLegalOutSide"), firstOn);
            collectPoints(d.get("userLocationExchangedInSide"), secondOn);
            collectPoints(d.get("userLocationExchangedLegalOutSide"), secondOn);
            List<double[]> outside = new ArrayList<>();
            collectPoints(d.get("userLocationOutSide"), outside);
            collectPoints(d.get("userLocationExchangedOutSide"), outside);
            for (double[] p : outside) off += p[2];
        }
        double on = 0, defending = 0;
        Map<String, Double> zones = new LinkedHashMap<>();
        Pitch pitch = m.corners == null ? null : Pitch.of(m.corners);
        for (int half = 0; half < 2; half++) {
            for (double[] p : half == 0 ? firstOn : secondOn) {
                on += p[2];
                if (pitch == null) continue;
                double[] place = pitch.place(p[0], p[1], half == 1);
                if (place[0] < 0.5) defending += p[2];
                String zone = zone(place[0], place[1]);
                zones.put(zone, (zones.containsKey(zone) ? zones.get(zone) : 0) + p[2]);
            }
        }
        List<Map.Entry<String, Double>> ranked = new ArrayList<>(zones.entrySet());
        Collections.sort(ranked, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
                return Double.compare(b.getValue(), a.getValue());
            }
        });
        List<String> positions = new ArrayList<>();
        for (Map.Entry<String, Double> e : ranked) {
            if (positions.size() < 3 && (positions.isEmpty() || e.getValue() >= 0.2 * on)) positions.add(e.getKey());
        }
        double height = parseDouble(leadingNumber(u.profile.get("height")), 0);
        double weight = parseDouble(leadingNumber(u.profile.get("weight")), 0);
        double bmi = height > 0 && weight > 0 ? weight / Math.pow(height / 100, 2) : 0;

        double vmax = 0;
        int dashes = 0;
        Map<?, ?> watch = watchFile(u, m.mid);
        if (watch != null) {
            double threshold = dashThreshold(u);
            boolean running = false;
            for (String key : new String[]{"locations", "exchangedLocations"}) {
                Object points = watch.get(key);
                if (!(points instanceof List)) continue;
                for (Object point : (List<?>) points) {
                    if (!(point instanceof Map)) continue;
                    double s = number(((Map<?, ?>) point).get("speed"), 0);
                    vmax = Math.max(vmax, s);
                    if (s > threshold && !running) dashes++;
                    running = s > threshold;
                }
            }
        }
        boolean pitched = pitch != null && on > 0;
        Map<String, String> s = new LinkedHashMap<>();
        s.put("defense", pitched ? score(defending / on * 100) : "0");
        s.put("attack", pitched ? score(100 - defending / on * 100) : "0");
        s.put("speed", score(v / 2.5 * 100));
        s.put("bmi", bmi > 0 ? score(100 - Math.abs(bmi - 22) * 8) : "0");
        s.put("ability", score(m.seconds / 60.0 / 90 * 100));
        s.put("enthusiasm", on + off > 0 ? score(on / (on + off) * 100) : "0");
        s.put("hot_value", String.valueOf(Math.round(on)));
        s.put("position", join(positions));
        s.put("dash_speed", vmax > 0 ? f2(100 / vmax) : "0");
        s.put("avg_speed", v > 0 ? f2(100 / v) : "0");
        s.put("cal", weight > 0 ? String.valueOf(Math.round(weight * m.km * 1.036)) : "0");
        s.put("max_heart_rate", "0");
        s.put("avg_heart_rate", "0");
        s.put("high_time", "0");
        s.put("dash_num", String.valueOf(dashes));
        return s;
    }

    /** Position names of the profile form, by thirds of the field (along: 0 own goal, across: 1 left). */
    static String zone(double along, double across) {
        int col = across > 2 / 3.0 ? 0 : across < 1 / 3.0 ? 2 : 1;
        if (along < 1 / 3.0) {
            if (col == 1 && along < 0.1) return "守门员";
            return new String[]{"左后卫", "中后卫", "右后卫"}[col];
        }
        if (along < 2 / 3.0) {
            if (col == 1) return along < 0.5 ? "后腰" : "前腰";
            return col == 0 ? "左边前卫" : "右边前卫";
        }
        return new String[]{"左边锋", "中锋", "右边锋"}[col];
    }

    /** Adds every {latitude, longitude, intensity} object found in the node (arrays nest). */
    static void collectPoints(Object node, List<double[]> out) {
        if (node instanceof List) {
            for (Object each : (List<?>) node) collectPoints(each, out);
        } else if (node instanceof Map) {
            Map<?, ?> p = (Map<?, ?>) node;
            double lat = number(p.get("latitude"), Double.NaN), lon = number(p.get("longitude"), Double.NaN);
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) out.add(new double[]{lat, lon, number(p.get("intensity"), 1)});
        }
    }

    /** The four corners in local metres, ordered around the field, with the axis from the home end. */
    static final class Pitch {
        double lat0, lon0, kx, ky, hx, hy, ux, uy, length, width, cx, cy;

        static Pitch of(double[] c) {
            Pitch p = new Pitch();
            p.lat0 = avg(c, 0);
            p.lon0 = avg(c, 4);
            p.ky = 110540;
            p.kx = 111320 * Math.cos(Math.toRadians(p.lat0));
            double[][] q = new double[4][];
            for (int i = 0; i < 4; i++) q[i] = new double[]{(c[4 + i] - p.lon0) * p.kx, (c[i] - p.lat0) * p.ky, i};
            Arrays.sort(q, new Comparator<double[]>() {
                @Override
                public int compare(double[] a, double[] b) {
                    return Double.compare(Math.atan2(a[1], a[0]), Math.atan2(b[1], b[0]));
                }
            });
            double[] side = new double[4];
            for (int i = 0; i < 4; i++) side[i] = Math.hypot(q[(i + 1) % 4][0] - q[i][0], q[(i + 1) % 4][1] - q[i][1]);
            int end1 = side[0] + side[2] >= side[1] + side[3] ? 1 : 0, end2 = end1 + 2;
            boolean firstCornerOnEnd1 = q[end1][2] == 0 || q[(end1 + 1) % 4][2] == 0;
            int home = firstCornerOnEnd1 ? end1 : end2, away = firstCornerOnEnd1 ? end2 : end1;
            p.hx = (q[home][0] + q[(home + 1) % 4][0]) / 2;
            p.hy = (q[home][1] + q[(home + 1) % 4][1]) / 2;
            double fx = (q[away][0] + q[(away + 1) % 4][0]) / 2, fy = (q[away][1] + q[(away + 1) % 4][1]) / 2;
            p.length = Math.hypot(fx - p.hx, fy - p.hy);
            p.width = (side[end1] + side[end2]) / 2;
            if (p.length < 1 || p.width < 1) return null;
            p.ux = (fx - p.hx) / p.length;
            p.uy = (fy - p.hy) / p.length;
            p.cx = (p.hx + fx) / 2;
            p.cy = (p.hy + fy) / 2;
            return p;
        }

        /** {along, across} in 0..1; the teams change ends in the second half. */
        double[] place(double lat, double lon, boolean secondHalf) {
            double x = (lon - lon0) * kx, y = (lat - lat0) * ky;
            double along = ((x - hx) * ux + (y - hy) * uy) / length;
            double across = ((x - cx) * -uy + (y - cy) * ux) / width + 0.5;
            if (secondHalf) {
                along = 1 - along;
                across = 1 - across;
            }
            return new double[]{clamp01(along), clamp01(across)};
        }
    }

    /** The watch file data/watch/<huid>/<mid>.json, parsed, or null. */
    Map<?, ?> watchFile(User u, String mid) throws IOException {
        Path file = dataDir.resolve("watch").resolve(u.huid).resolve(mid + ".json").normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) return null;
        Object o = parseJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        return o instanceof Map ? (Map<?, ?>) o : null;
    }

    static double[] watchCorners(Map<?, ?> watch) {
        String[] keys = {"lat1", "lat2", "lat3", "lat4", "lon1", "lon2", "lon3", "lon4"};
        double[] c = new double[8];
        for (int i = 0; i < 8; i++) {
            c[i] = number(watch.get(keys[i]), Double.NaN);
            if (Double.isNaN(c[i])) return null;
        }
        return c;
    }

    // ---------------------------------------------------------------- help, feedback, statistics

    Reply helpData(Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < HELP.length; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", HELP[i][0]);
            row.put("url", r.base + "/help/" + (i + 1) + ".html");
            data.add(row);
        }
        Map<String, Object> a = answer(OK, "");
        a.put("data", data);
        return json(a);
    }

    Reply helpPage(int n) {
        if (n < 1 || n > HELP.length) return text(404, "not found");
        return page(HELP[n - 1][0], HELP[n - 1][1]);
    }

    Reply suggestionTypes(Req r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String[] type : SUGGESTION_TYPES) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", type[0]);
            row.put("title", type[1]);
            data.add(row);
        }
        Map<String, Object> a = answer(OK, "");
        a.put("data", data);
        return json(a);
    }

    /** Stores the feedback: content, problem type (suggestion_id) and the imgs[] photos. */
    Reply suggestionData(Req r) throws IOException {
        if (r.p("secretkey").isEmpty()) return json(answer(BAD_PARAMS, "请求缺少签名"));
        if (r.p("content").trim().isEmpty()) return json(answer(BAD_PARAMS, "请填写反馈内容"));
        boolean known = false;
        for (String[] type : SUGGESTION_TYPES) known |= type[0].equals(r.p("suggestion_id"));
        if (!known) return json(answer(BAD_PARAMS, "请选择问题类型"));
        int id = nextFeedback++;
        List<String> photos = new ArrayList<>();
        List<byte[]> images = r.files.get("imgs[]");
        if (images != null) {
            Files.createDirectories(dataDir.resolve("feedback"));
            for (byte[] image : images) {
                String name = id + "_" + (photos.size() + 1) + ".jpg";
                Files.write(dataDir.resolve("feedback").resolve(name), image);
                photos.add(name);
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("huid", r.p("huid"));
        item.put("suggestion_id", r.p("suggestion_id"));
        item.put("content", r.p("content"));
        item.put("channel", r.p("channel"));
        item.put("version", r.p("version"));
        item.put("photos", photos);
        feedback.add(item);
        Map<String, Object> a = answer(OK, "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(id));
        a.put("data", d);
        return json(a);
    }

    Reply statisticsData(Req r) {
        if (r.p("secretkey").isEmpty()) return json(answer(BAD_PARAMS, "请求缺少签名"));
        if (r.p("event").isEmpty()) return json(answer(BAD_PARAMS, "缺少事件名"));
        Map<String, String> event = new LinkedHashMap<>();
        for (String key : new String[]{"event", "huid", "mid", "phone_model", "channel", "systemType", "version", "time"}) {
            event.put(key, r.p(key));
        }
        events.add(event);
        return json(answer(OK, ""));
    }

    // ---------------------------------------------------------------- pages and files

    static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escapeHtml(title)
                + "</title></head><body><h2>" + escapeHtml(title) + "</h2><p>" + body + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String termsText() {
        return "欢迎使用热力足球。使用本应用即表示你同意：以微信账号登录；上传的比赛数据、球场信息和反馈内容用于为你生成热力图与比赛统计；"
                + "请勿创建与实际不符的球场或上传他人的数据；你可以随时在个人中心注销账号。";
    }

    static String privacyText() {
        return "我们收集：微信昵称与头像（登录）、个人资料（性别、身高、体重、惯用脚、位置、生日）、比赛时的位置与运动数据、"
                + "设备型号与应用版本（统计）。这些信息只用于生成热力图、比赛统计和改进应用；注销账号时，你的资料与比赛数据将被删除。";
    }

    Reply downloadPage(Req r) throws IOException {
        String newest = newestVersion();
        String body = newest == null ? "暂无可下载的安装包。"
                : "最新版本 " + escapeHtml(newest) + "：<a href=\"" + r.base + "/files/update/" + urlEncode(newest + ".apk")
                + "\">下载安装包</a>";
        return page("热力足球下载", body);
    }

    Reply dataFile(String rawPath) throws IOException {
        Path file = dataDir.resolve(URLDecoder.decode(rawPath, "UTF-8")).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) return text(404, "not found");
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(file));
    }

    /** WeChat's avatar of an openid it gave out: a symmetric 5x5 pattern in a colour, both from the openid's hash. */
    Reply avatar(String openid) {
        if (!wxAccounts.containsKey(openid)) return text(404, "not found");
        byte[] h = sha256(openid);
        int color = ((80 + (h[0] & 0x7f)) << 16) | ((80 + (h[1] & 0x7f)) << 8) | (80 + (h[2] & 0x7f));
        int size = 120;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int col = (x - 10) / 20, row = (y - 10) / 20;
                boolean inGrid = x >= 10 && y >= 10 && col < 5 && row < 5;
                int bit = row * 3 + Math.min(col, 4 - col);
                boolean on = inGrid && ((h[3 + bit / 8] >> (bit % 8)) & 1) == 1;
                pixels[y * size + x] = on ? color : 0xF0F0F0;
            }
        }
        return new Reply(200, "image/png", png(size, size, pixels));
    }

    /** The field's outline on a map-like background, drawn from its four corners. */
    Reply parkPicture(String pid) {
        Park park = parks.get(pid);
        if (park == null) return text(404, "not found");
        int w = 240, h = 160, margin = 16;
        double lat0 = park.lat(), kx = Math.cos(Math.toRadians(lat0));
        double[][] pts = new double[4][];
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            pts[i] = new double[]{(park.corners[4 + i] - park.lon()) * kx, park.corners[i] - lat0};
            minX = Math.min(minX, pts[i][0]);
            maxX = Math.max(maxX, pts[i][0]);
            minY = Math.min(minY, pts[i][1]);
            maxY = Math.max(maxY, pts[i][1]);
        }
        double scale = Math.min((w - 2 * margin) / Math.max(maxX - minX, 1e-9), (h - 2 * margin) / Math.max(maxY - minY, 1e-9));
        double ox = (w - (maxX - minX) * scale) / 2, oy = (h - (maxY - minY) * scale) / 2;
        final double[][] poly = new double[4][];
        for (int i = 0; i < 4; i++) poly[i] = new double[]{ox + (pts[i][0] - minX) * scale, oy + (maxY - pts[i][1]) * scale};
        final double cx = w / 2.0, cy = h / 2.0;
        Arrays.sort(poly, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(Math.atan2(a[1] - cy, a[0] - cx), Math.atan2(b[1] - cy, b[0] - cx));
            }
        });
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double px = x + 0.5, py = y + 0.5, edge = Double.MAX_VALUE;
                boolean inside = false;
                for (int i = 0, j = 3; i < 4; j = i++) {
                    double[] a = poly[i], b = poly[j];
                    if ((a[1] > py) != (b[1] > py) && px < (b[0] - a[0]) * (py - a[1]) / (b[1] - a[1]) + a[0]) inside = !inside;
                    edge = Math.min(edge, segmentDistance(px, py, a, b));
                }
                pixels[y * w + x] = edge < 1.5 ? 0xFFFFFF : inside ? ((x / 12) % 2 == 0 ? 0x2E8B3E : 0x37A04A) : 0x24302A;
            }
        }
        return new Reply(200, "image/png", png(w, h, pixels));
    }

    static double segmentDistance(double px, double py, double[] a, double[] b) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double t = dx == 0 && dy == 0 ? 0 : clamp01(((px - a[0]) * dx + (py - a[1]) * dy) / (dx * dx + dy * dy));
        return Math.hypot(px - (a[0] + t * dx), py - (a[1] + t * dy));
    }

    // ---------------------------------------------------------------- helpers

    /** The refusal shared by the app's signed endpoints (no secretkey, unknown huid), or null. */
    Map<String, Object> refuse(Req r) {
        if (r.p("secretkey").isEmpty()) return answer(BAD_PARAMS, "请求缺少签名");
        if (!users.containsKey(r.p("huid"))) return answer(NO_USER, "用户不存在，请重新登录");
        return null;
    }

    static Map<String, Object> answer(int code, String error) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("code", code);
        a.put("error", error);
        return a;
    }

    static Reply json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return new Reply(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    List<String> list(Path dir, String suffix) throws IOException {
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(dir)) return names;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path p : stream) {
                String name = p.getFileName().toString();
                if (Files.isRegularFile(p) && name.endsWith(suffix)) names.add(name);
            }
        }
        Collections.sort(names);
        return names;
    }

    static String safeName(String s) {
        return s.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String f2(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String score(double d) {
        return String.valueOf(Math.round(Math.max(0, Math.min(100, d))));
    }

    static double clamp01(double d) {
        return Math.max(0, Math.min(1, d));
    }

    static double avg(double[] c, int from) {
        return (c[from] + c[from + 1] + c[from + 2] + c[from + 3]) / 4;
    }

    static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) sb.append(sb.length() == 0 ? "" : ",").append(p);
        return sb.toString();
    }

    static String leadingNumber(String s) {
        Matcher m = Pattern.compile("^\\s*([0-9]+(\\.[0-9]+)?)").matcher(s == null ? "" : s);
        return m.find() ? m.group(1) : "";
    }

    static double parseDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static double number(Object o, double fallback) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        return o instanceof String ? parseDouble((String) o, fallback) : fallback;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A match time as sent: epoch milliseconds (or seconds), or a yyyy-MM-dd[ HH:mm[:ss]] text; else now. */
    static long parseTime(String s) {
        try {
            long t = Long.parseLong(s.trim());
            return t < 100000000000L ? t * 1000 : t;
        } catch (NumberFormatException e) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.ROOT).parse(s.trim()).getTime();
                } catch (Exception ignored) {
                    // try the next form
                }
            }
            return System.currentTimeMillis();
        }
    }

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
    }

    /** Age in whole years from a yyyy-MM-dd birthday, or 0. */
    static int age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--;
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sha256(s)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to params (UTF-8); parts with a file name also go to files, under their field name. */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + bm.group(1);
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) break;
            start = all.indexOf("\r\n", start) + 2;
            int next = all.indexOf("\r\n" + delimiter, start);
            int headerEnd = all.indexOf("\r\n\r\n", start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = all.substring(start, headerEnd);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                String field = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.params.put(field, new String(content, StandardCharsets.UTF_8));
                if (Pattern.compile("(?i)filename=\"").matcher(headers).find()) {
                    if (!r.files.containsKey(field)) r.files.put(field, new ArrayList<byte[]>());
                    r.files.get(field).add(content);
                }
            }
            pos = next + 2;
        }
    }

    /** A PNG (8-bit RGB, no filter) of 0xRRGGBB pixels. */
    static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    z.write(c >> 16 & 0xff);
                    z.write(c >> 8 & 0xff);
                    z.write(c & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                    (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---------------------------------------------------------------- JSON

    static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object each : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, each);
            }
            sb.append(']');
        } else {
            writeJson(sb, o.toString());
        }
    }

    /** Maps, lists, strings, doubles, booleans and nulls; null for text that is not JSON. */
    static Object parseJson(String text) {
        try {
            JsonReader reader = new JsonReader(text);
            Object value = reader.value();
            reader.skipSpace();
            return reader.at == text.length() ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static final class JsonReader {
        final String s;
        int at;

        JsonReader(String s) {
            this.s = s;
        }

        void skipSpace() {
            while (at < s.length() && Character.isWhitespace(s.charAt(at))) at++;
        }

        void expect(char c) {
            skipSpace();
            if (s.charAt(at++) != c) throw new IllegalArgumentException("expected " + c + " at " + (at - 1));
        }

        Object value() {
            skipSpace();
            char c = s.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                skipSpace();
                if (s.charAt(at) == '}') {
                    at++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (s.charAt(at++) == ',');
                if (s.charAt(at - 1) != '}') throw new IllegalArgumentException("expected } at " + (at - 1));
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                skipSpace();
                if (s.charAt(at) == ']') {
                    at++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (s.charAt(at++) == ',');
                if (s.charAt(at - 1) != ']') throw new IllegalArgumentException("expected ] at " + (at - 1));
                return list;
            }
            if (c == '"') return string();
            if (s.startsWith("true", at)) {
                at += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", at)) {
                at += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", at)) {
                at += 4;
                return null;
            }
            int start = at;
            while (at < s.length() && "+-0123456789.eE".indexOf(s.charAt(at)) >= 0) at++;
            return Double.parseDouble(s.substring(start, at));
        }

        String string() {
            if (s.charAt(at++) != '"') throw new IllegalArgumentException("expected string at " + (at - 1));
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(at++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(at++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(s.substring(at, at + 4), 16));
                        at += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }
    }
}
