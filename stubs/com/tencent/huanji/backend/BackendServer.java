// Stand-in for the app-store backend (hosts api.example / sync.example): HTTP on loopback that decodes the app's framed JCE requests, answers each command from a data file of apps, records stat reports, and serves the APK and patch files its answers point to.
package com.tencent.huanji.backend;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.huanji.module.nac.NacKeyProvider;
import com.tencent.huanji.net.APN;
import com.tencent.huanji.protocol.jce.*;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BackendServer.start(port, dataFile, fileDir) (port 0 = any free one); the app reaches it once the system
 * property "huanji.server" (NacResult.SERVER_PROPERTY) is "127.0.0.1:" + getPort(). Data file: see stubs/backend/apps.properties.
 */
public class BackendServer {
    private static final byte[] HEADER = {'Y', 'Y', 'B', 0, 0, 0, 2};
    private static final int PAGE_SIZE = 3;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File fileDir;
    private final Properties data = new Properties();
    private final List<App> apps = new ArrayList<>();
    private final long startTime = System.currentTimeMillis() / 1000;
    /** Every stat item the app reported, in arrival order. */
    public final List<StatReportItem> statItems = new CopyOnWriteArrayList<>();
    /** Every file request as "name" or "name Range-header", in arrival order. */
    public final List<String> fileRequests = new CopyOnWriteArrayList<>();
    /** A pause before each 16 KB a file request sends (0: none), so a test can act while a download runs. */
    public volatile int fileChunkDelayMillis;

    static class App {
        String packageName, name, versionName, category, description, file, icon;
        long appId, apkId;
        int versionCode;
        final Map<Integer, String> patches = new HashMap<>();
    }

    public static BackendServer start(int port, File dataFile, File fileDir) throws IOException {
        BackendServer server = new BackendServer(port, dataFile, fileDir);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BackendServer dataFile fileDir [port]");
            return;
        }
        BackendServer server = start(args.length > 2 ? Integer.parseInt(args[2]) : 0, new File(args[0]), new File(args[1]));
        System.out.println("backend stand-in on 127.0.0.1:" + server.getPort());
    }

    private BackendServer(int port, File dataFile, File fileDir) throws IOException {
        this.fileDir = fileDir;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        for (String id : data.getProperty("apps", "").split(",")) {
            if (id.trim().isEmpty())
                continue;
            String p = id.trim() + ".";
            App app = new App();
            app.packageName = data.getProperty(p + "package");
            app.name = data.getProperty(p + "name", app.packageName);
            app.appId = Long.parseLong(data.getProperty(p + "appId", "0"));
            app.apkId = Long.parseLong(data.getProperty(p + "apkId", "0"));
            app.versionCode = Integer.parseInt(data.getProperty(p + "versionCode", "1"));
            app.versionName = data.getProperty(p + "versionName", String.valueOf(app.versionCode));
            app.category = data.getProperty(p + "category", "");
            app.description = data.getProperty(p + "description", "");
            app.file = data.getProperty(p + "file");
            app.icon = data.getProperty(p + "icon");
            for (String key : data.stringPropertyNames())
                if (key.startsWith(p + "patch."))
                    app.patches.put(Integer.parseInt(key.substring((p + "patch.").length())), data.getProperty(key));
            apps.add(app);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handleProtocol);
        http.createContext("/files/", this::handleFile);
        http.setExecutor(executor);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- protocol: "YYB" 0 0 0 2, then PkgReq{pkgReqHead, encrypted Request}; the answer is PkgRsp{ret, encrypted Response}

    private void handleProtocol(HttpExchange exchange) throws IOException {
        byte[] in = readAll(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod()) || in.length < HEADER.length || !Arrays.equals(Arrays.copyOf(in, HEADER.length), HEADER)) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        PkgReq pkgReq = read(new PkgReq(), Arrays.copyOfRange(in, HEADER.length, in.length));
        Request request = new Request();
        PkgRsp pkgRsp = new PkgRsp();
        pkgRsp.ret = CsCommManager.getInstance().decryptRequest(pkgReq, request);
        if (pkgRsp.ret == 0) {
            Response response = new Response();
            response.head = head(request.head, pkgReq.pkgReqHead);
            JceStruct answer = answer(request);
            if (answer == null)
                response.head.ret = -1;
            else
                response.body = answer.toByteArray();
            pkgRsp.ret = CsCommManager.getInstance().encryptResponse(response, pkgRsp);
        }
        reply(exchange, 200, pkgRsp.toByteArray());
    }

    /** Server time, this server as the IP list of the client's network, the phone guid (assigned from the device id when the client has none) and a token. */
    private RspHead head(ReqHead req, PkgReqHead pkgHead) {
        RspHead head = new RspHead();
        head.requestId = req.requestId;
        head.cmdId = req.cmdId;
        head.serverInfo = "huanji-backend-standin";
        head.serverTime = System.currentTimeMillis() / 1000;
        head.nacTimestamp = startTime;
        head.phoneGuid = pkgHead != null && !pkgHead.guid.isEmpty() ? pkgHead.guid : "G" + md5(req.deviceId.getBytes(StandardCharsets.UTF_8)).substring(0, 15);
        head.token = md5((head.phoneGuid + ":" + startTime).getBytes(StandardCharsets.UTF_8));
        if (req.net != null) {
            IPDataAddress address = new IPDataAddress();
            address.ip = http.getAddress().getAddress().getHostAddress();
            address.port = getPort();
            IPData ipData = new IPData();
            ipData.addressList = new ArrayList<>(Collections.singletonList(address));
            head.ipDataMap = new HashMap<>();
            head.ipDataMap.put(NacKeyProvider.keyOf(req.net.apn, req.net.apn == APN.WIFI.getIntValue() ? req.net.wifiBssid : req.net.operator),
                    new ArrayList<>(Collections.singletonList(ipData)));
        }
        return head;
    }

    private JceStruct answer(Request request) {
        String command = null;
        for (JceCmd cmd : JceCmd.values())
            if (cmd.value() == request.head.cmdId)
                command = cmd.name();
        for (SyncJceCmd cmd : SyncJceCmd.values())
            if (cmd.value() == request.head.cmdId)
                command = cmd.name();
        if (command == null)
            return null;
        byte[] body = request.body;
        switch (command) {
            case "GetAppUpdate":
                return appUpdate(read(new GetAppUpdateRequest(), body));
            case "GetAppDetail":
                return appDetail(read(new GetAppDetailRequest(), body));
            case "SyncGetAppDetail":
                return syncAppDetail(read(new SyncGetAppDetailRequest(), body));
            case "AppRecomCard":
                return recomCards(read(new AppRecomCardRequest(), body));
            case "RecomClassifyCard":
                return classifyCards(read(new RecomClassifyCardRequest(), body));
            case "GetNeedUpDateAppList":
                return needUpdateList(read(new GetNeedUpDateAppListRequest(), body));
            case "StatReport":
                return statReport(read(new StatReportRequest(), body));
            case "SyncGetRecyclingPoInfo":
                return recyclingInfo(request.head);
            default:
                return null;
        }
    }

    /** Category 1: each listed app whose version here is newer, with a patch when there is one from the installed version. */
    private GetAppUpdateResponse appUpdate(GetAppUpdateRequest req) {
        GetAppUpdateResponse rsp = new GetAppUpdateResponse();
        rsp.serverTime = System.currentTimeMillis() / 1000;
        rsp.fullResponseValidTime = 7200;
        ArrayList<AppUpdateInfo> updates = new ArrayList<>();
        for (AppInfoForUpdate local : list(req.appInfoList)) {
            App app = find(local.appId > 0 ? null : local.packageName, local.appId);
            if (app == null || app.versionCode <= local.versionCode)
                continue;
            AppUpdateInfo info = new AppUpdateInfo();
            info.packageName = app.packageName;
            info.appName = app.name;
            info.versionCode = app.versionCode;
            info.versionName = app.versionName;
            info.appId = app.appId;
            info.apkId = app.apkId;
            info.description = app.description;
            info.apkUrl = url(app.file);
            info.fileSize = size(app.file);
            info.fileMd5 = md5(app.file);
            info.apkDownUrls = downUrls(app, local.versionCode);
            String patch = app.patches.get(local.versionCode);
            if (patch != null) {
                info.sllApkUrl = info.patchUrl = url(patch);
                info.sllFileSize = size(patch);
                info.sllFileMd5 = md5(patch);
            }
            updates.add(info);
        }
        rsp.updateInfoMap = new HashMap<>();
        rsp.updateInfoMap.put(1, updates);
        return rsp;
    }

    private GetAppDetailResponse appDetail(GetAppDetailRequest req) {
        GetAppDetailResponse rsp = new GetAppDetailResponse();
        rsp.details = new ArrayList<>();
        for (AppDetailParam param : list(req.appDetailParams)) {
            App app = find(param.packageName, 0);
            if (app != null)
                rsp.details.add(detail(app));
        }
        return rsp;
    }

    private SyncGetAppDetailResponse syncAppDetail(SyncGetAppDetailRequest req) {
        SyncGetAppDetailResponse rsp = new SyncGetAppDetailResponse();
        rsp.cardList = new ArrayList<>();
        for (AppDetailParam param : list(req.appDetailParams)) {
            App app = find(param.packageName, 0);
            if (app != null)
                rsp.cardList.add(card(app, rsp.cardList.size()));
        }
        return rsp;
    }

    /** Apps the phone lacks, PAGE_SIZE a page; pageContext holds the next offset. */
    private AppRecomCardResponse recomCards(AppRecomCardRequest req) {
        List<App> candidates = notInstalled(req.installedApps);
        int offset = req.pageContext == null || req.pageContext.length == 0 ? 0 : Integer.parseInt(new String(req.pageContext, StandardCharsets.UTF_8));
        AppRecomCardResponse rsp = new AppRecomCardResponse();
        rsp.cards = new ArrayList<>();
        for (int i = offset; i < Math.min(offset + PAGE_SIZE, candidates.size()); i++)
            rsp.cards.add(card(candidates.get(i), i));
        rsp.hasNext = offset + PAGE_SIZE < candidates.size() ? 1 : 0;
        rsp.pageContext = String.valueOf(offset + PAGE_SIZE).getBytes(StandardCharsets.UTF_8);
        return rsp;
    }

    /** Apps the phone lacks, one card per category. */
    private RecomClassifyCardResponse classifyCards(RecomClassifyCardRequest req) {
        Map<String, RecomClassifyCard> cards = new LinkedHashMap<>();
        for (App app : notInstalled(req.installedApps)) {
            RecomClassifyCard card = cards.get(app.category);
            if (card == null) {
                card = new RecomClassifyCard();
                card.title = app.category;
                card.description = data.getProperty("category." + app.category, "");
                card.apps = new ArrayList<>();
                cards.put(app.category, card);
            }
            card.apps.add(detail(app));
        }
        RecomClassifyCardResponse rsp = new RecomClassifyCardResponse();
        rsp.cards = new ArrayList<>(cards.values());
        return rsp;
    }

    /** For each transferred APK that is older than the version here and has a patch from its version: the patch first. */
    private GetNeedUpDateAppListResponse needUpdateList(GetNeedUpDateAppListRequest req) {
        GetNeedUpDateAppListResponse rsp = new GetNeedUpDateAppListResponse();
        rsp.appResultMap = new HashMap<>();
        rsp.packageList = new ArrayList<>();
        if (req.apkFileInfoMap != null) {
            for (Map.Entry<String, ApkFileInfoV2> entry : req.apkFileInfoMap.entrySet()) {
                App app = find(entry.getKey(), 0);
                if (app == null || app.versionCode <= entry.getValue().versionCode || !app.patches.containsKey(entry.getValue().versionCode))
                    continue;
                TransedAppResultInfo info = new TransedAppResultInfo();
                info.appId = app.appId;
                info.apkId = app.apkId;
                info.apkDownUrls = downUrls(app, entry.getValue().versionCode);
                Collections.reverse(info.apkDownUrls);
                info.downloadTicket = String.valueOf(app.appId);
                rsp.appResultMap.put(entry.getKey(), info);
                rsp.packageList.add(entry.getKey());
            }
        }
        return rsp;
    }

    private StatReportResponse statReport(StatReportRequest req) {
        statItems.addAll(list(req.items));
        return new StatReportResponse();
    }

    /** The recycling page for the asking phone's model. */
    private SyncGetRecyclingPoInfoResponse recyclingInfo(ReqHead head) {
        SyncGetRecyclingPoInfoResponse rsp = new SyncGetRecyclingPoInfoResponse();
        rsp.phoneInfo = (head.manufacturer + " " + head.model).trim();
        try {
            rsp.jumpUrl = String.format(data.getProperty("recycling.url", ""), URLEncoder.encode(rsp.phoneInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return rsp;
    }

    private AppSimpleDetail detail(App app) {
        AppSimpleDetail detail = new AppSimpleDetail();
        detail.appId = app.appId;
        detail.apkId = app.apkId;
        detail.appName = app.name;
        detail.packageName = app.packageName;
        detail.versionName = app.versionName;
        detail.versionCode = app.versionCode;
        detail.fileMd5 = md5(app.file);
        detail.fileSize = size(app.file);
        detail.downUrls = downUrls(app, -1);
        return detail;
    }

    private CardItem card(App app, int index) {
        CardItem card = new CardItem();
        card.cardType = 1;
        card.title = app.name;
        card.description = app.description;
        card.iconUrl = app.icon == null ? "" : url(app.icon);
        card.category = app.category;
        card.cardIndex = index;
        SimpleAppInfo info = new SimpleAppInfo();
        info.appId = app.appId;
        info.apkId = app.apkId;
        info.appName = app.name;
        info.packageName = app.packageName;
        info.versionCode = app.versionCode;
        info.versionName = app.versionName;
        info.iconUrl = card.iconUrl;
        info.size = info.fileSize = size(app.file);
        info.fileMd5 = md5(app.file);
        info.downUrls = downUrls(app, -1);
        card.appInfo = info;
        return card;
    }

    /** Type 1: the full APK; type 2: the patch from fromVersion, when there is one. */
    private ArrayList<ApkDownUrl> downUrls(App app, int fromVersion) {
        ArrayList<ApkDownUrl> urls = new ArrayList<>();
        urls.add(downUrl((byte) 1, app.file));
        if (app.patches.containsKey(fromVersion))
            urls.add(downUrl((byte) 2, app.patches.get(fromVersion)));
        return urls;
    }

    private ApkDownUrl downUrl(byte type, String file) {
        ApkDownUrl url = new ApkDownUrl();
        url.type = type;
        url.urlList = new ArrayList<>(Collections.singletonList(url(file)));
        url.fileSize = size(file);
        return url;
    }

    private List<App> notInstalled(List<InstalledAppItem> installed) {
        Set<String> packages = new HashSet<>();
        for (InstalledAppItem item : list(installed))
            packages.add(item.packageName);
        List<App> result = new ArrayList<>();
        for (App app : apps)
            if (!packages.contains(app.packageName))
                result.add(app);
        return result;
    }

    private App find(String packageName, long appId) {
        for (App app : apps)
            if (packageName != null ? app.packageName.equals(packageName) : app.appId == appId)
                return app;
        return null;
    }

    private String url(String file) {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/files/" + file;
    }

    private long size(String file) {
        return new File(fileDir, file).length();
    }

    /** Hex MD5 of a file in the folder, "" when it is missing. */
    private String md5(String file) {
        try (InputStream in = new FileInputStream(new File(fileDir, file))) {
            return md5(readAll(in));
        } catch (IOException e) {
            return "";
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> list(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    private static <T extends JceStruct> T read(T struct, byte[] bytes) {
        JceInputStream is = new JceInputStream(bytes == null ? new byte[0] : bytes);
        is.setServerEncoding("utf-8");
        struct.readFrom(is);
        return struct;
    }

    // ---- files: GET/HEAD /files/<name>, with "Range: bytes=start-[end]" for resumed downloads

    private void handleFile(HttpExchange exchange) throws IOException {
        File file = new File(fileDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator)) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        long length = file.length(), start = 0, end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        fileRequests.add(range == null ? file.getName() : file.getName() + " " + range);
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
        boolean partial = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
        if (partial) {
            if (m.group(1).isEmpty()) {
                start = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty())
                    end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                reply(exchange, 416, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        long count = end - start + 1;
        if ("HEAD".equals(exchange.getRequestMethod()) || count == 0) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(partial ? 206 : 200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(partial ? 206 : 200, count);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            raf.seek(start);
            byte[] buf = new byte[16384];
            for (int n; count > 0 && (n = raf.read(buf, 0, (int) Math.min(buf.length, count))) > 0; count -= n) {
                if (fileChunkDelayMillis > 0)
                    try {
                        Thread.sleep(fileChunkDelayMillis);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                out.write(buf, 0, n);
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
