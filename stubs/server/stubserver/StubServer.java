// Stand-in for the app's own backend server (the API the app reaches through MyGlobel.server), for tests and the start command.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the JSON endpoints, the WebView pages, the Qiniu-like upload and placeholder images on 127.0.0.1.
 * State lives in memory and starts from seed.json beside this class. Image paths in the seed start with "/" and
 * are answered as url() + path.
 */
public class StubServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    /** The keys of /apns/user_info.php, in order, with their defaults for users that lack them. */
    static final String[] PROFILE = {"uid", "name", "intro", "avatar", "coin", "skin", "gender", "city", "location",
        "birthday", "followcount", "fengsicount", "industry", "expertintro", "expert_request_status", "isvip", "price",
        "workyear", "exp", "level", "act_status", "service_count"};
    static final String[] DEFAULTS = {"", "", "", "", "0", "", "", "", "", "", "0", "0", "", "", "0", "0", "0", "0",
        "0", "1", "2", "0"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> cats = new ArrayList<JSONObject>(), courses = new ArrayList<JSONObject>();
    private final List<JSONObject> arts = new ArrayList<JSONObject>(); // newest (highest id) first
    private final Map<String, JSONObject> artById = new HashMap<String, JSONObject>();
    private final List<JSONObject> replies = new ArrayList<JSONObject>();
    /** Edges as "a>b": follower>followee, user>article. */
    private final Set<String> follows = new LinkedHashSet<String>(), loves = new LinkedHashSet<String>(),
        favs = new LinkedHashSet<String>();
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>(), pngs = new HashMap<String, byte[]>();
    private final Map<String, Integer> hits = new HashMap<String, Integer>();
    private final Map<String, String> answers = new HashMap<String, String>();
    private final Random random = new Random();
    private JSONObject lastPost;
    private boolean badTokens;
    private int nextArt, nextUser;
    /** While set, the answers for /img/ paths wait until it is counted down, as a slow image host would. */
    public volatile CountDownLatch imageGate;

    private StubServer(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start() throws IOException { return new StubServer(0); }

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        while (true) Thread.sleep(60000);
    }

    // ---- state inspection for tests ----

    public synchronized boolean isFollowing(String uid, String authorid) { return follows.contains(uid + ">" + authorid); }

    public synchronized boolean isLoved(String uid, String aid) { return loves.contains(uid + ">" + aid); }

    public synchronized boolean isFav(String uid, String aid) { return favs.contains(uid + ">" + aid); }

    /** Reply texts stored for an article, oldest first. */
    public synchronized List<String> replies(String aid) {
        List<String> r = new ArrayList<String>();
        for (JSONObject o : replies) if (o.optString("aid").equals(aid)) r.add(o.optString("message"));
        return r;
    }

    /** The last article stored by API_CONTENT_POST, as an ArticleList item plus "content"; null if none. */
    public synchronized JSONObject lastPost() { return lastPost == null ? null : article(lastPost.optString("id")); }

    /** An article as an ArticleList item (no viewer) plus "content"; null if unknown. */
    public synchronized JSONObject article(String aid) {
        JSONObject a = artById.get(aid);
        if (a == null) return null;
        JSONObject r = item(a, null);
        set(r, "content", content(a));
        return r;
    }

    public synchronized String coins(String uid) { JSONObject u = users.get(uid); return u == null ? null : u.optString("coin"); }

    public synchronized int signs(String uid) { JSONObject u = users.get(uid); return u == null ? 0 : u.optInt("signs"); }

    public synchronized byte[] upload(String key) { return files.get(key); }

    /** Test hook: from now on upload_token.php hands out tokens that /qiniu/upload refuses (401). */
    public synchronized void issueBadTokens() { badTokens = true; }

    /** Test hook: from now on path is answered with this JSON text. */
    public synchronized void answer(String path, String json) { answers.put(path, json); }

    /** The user's profile as user_info.php answers it, plus "signs"; null if unknown. */
    public synchronized JSONObject user(String uid) {
        JSONObject u = users.get(uid);
        if (u == null) return null;
        JSONObject r = profile(u);
        set(r, "signs", u.optInt("signs"));
        return r;
    }

    public synchronized int requests(String path) { Integer n = hits.get(path); return n == null ? 0 : n; }

    // ---- seed ----

    private void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/server/stubserver/seed.json");
        JSONObject s;
        try {
            s = new JSONObject(new String(readAll(in), UTF8));
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
        for (JSONObject c : objs(s.optJSONArray("categories"))) cats.add(c);
        for (JSONObject u : objs(s.optJSONArray("users"))) addUser(u);
        for (JSONObject a : objs(s.optJSONArray("articles"))) addArt(a);
        for (JSONObject c : objs(s.optJSONArray("courses"))) courses.add(c);
        for (JSONObject r : objs(s.optJSONArray("replies"))) replies.add(r);
        edges(s.optJSONArray("follows"), follows);
        edges(s.optJSONArray("favs"), favs);
        edges(s.optJSONArray("loves"), loves);
    }

    private void addUser(JSONObject u) {
        for (int i = 0; i < PROFILE.length; i++) if (!u.has(PROFILE[i])) set(u, PROFILE[i], DEFAULTS[i]);
        users.put(u.optString("uid"), u);
        nextUser = Math.max(nextUser, u.optInt("uid") + 1);
    }

    private void addArt(JSONObject a) {
        int id = a.optInt("id"), i = 0;
        while (i < arts.size() && arts.get(i).optInt("id") > id) i++;
        arts.add(i, a);
        artById.put(String.valueOf(id), a);
        nextArt = Math.max(nextArt, id + 1);
    }

    private static void edges(JSONArray pairs, Set<String> into) {
        if (pairs == null) return;
        for (int i = 0; i < pairs.length(); i++) {
            JSONArray p = pairs.optJSONArray(i);
            into.add(p.optString(0) + ">" + p.optString(1));
        }
    }

    // ---- HTTP ----

    static class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }

        Resp(int code, String type, String body) { this(code, type, body.getBytes(UTF8)); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<String, String>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF8), p);
            CountDownLatch gate = imageGate;
            if (gate != null && ex.getRequestURI().getPath().startsWith("/img/")) gate.await();
            r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, body, ct);
        } catch (Exception e) {
            r = new Resp(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private synchronized Resp route(String method, String path, Map<String, String> p, byte[] body, String ct) {
        Integer n = hits.get(path);
        hits.put(path, n == null ? 1 : n + 1);
        if (answers.containsKey(path)) return new Resp(200, JSON, answers.get(path));
        String viewer = has(p.get("myuserid")) ? p.get("myuserid") : p.get("uid");
        switch (path) {
            case "/iosapi/API_NEWS_TITLE.php": return list(newsTitle(p), p, viewer);
            case "/iosapi/API_FAV_TITLE.php": return list(favTitle(p.get("uid")), p, viewer);
            case "/iosapi/API_FOLLOW_TITLE.php": return list(followTitle(p.get("uid")), p, viewer);
            case "/iosapi/API_NEWS_HEADLINE.php": return headline(viewer);
            case "/iosapi/API_CATEGORY.php": return categories(num(p, "upid", 36));
            case "/iosapi/API_USER_LIST.php": return userList(p);
            case "/iosapi/API_GET_PHOTOS.php": return photos(p);
            case "/iosapi/API_COMMENT.php": return comment(p.get("aid"), p.get("uid"));
            case "/iosapi/API_GET_PKPHOTOS.php": return addReply(p);
            case "/iosapi/API_CONTENT_POST.php": return addPost(p);
            case "/iosapi/API_LOVE_POST.php": return toggle(loves, p.get("userid"), p.get("aid"), "ArticleLove");
            case "/iosapi/API_FAV_POST.php": return toggle(favs, p.get("userid"), p.get("aid"), "ArticleFav");
            case "/iosapi/API_FOCUS_POST.php": return toggle(follows, p.get("userid"), p.get("authorid"), "ArticleFocus");
            case "/iosapi/API_MAKEUP_MV.php": return makeupMv();
            case "/iosapi/API_NEWS_CONTENT_HTML.php": {
                JSONObject a = artById.get(p.get("aid"));
                return json(o("ArticleContent", a == null ? null : o("body", content(a))));
            }
            case "/apns/user_info.php": {
                JSONObject u = users.get(has(p.get("userid")) ? p.get("userid") : p.get("uid"));
                return json(u == null ? o("error", "no such user") : profile(u));
            }
            case "/apns/login.php": return login(p.get("username"));
            case "/apns/user_sign.php": return sign(has(p.get("userid")) ? p.get("userid") : p.get("uid"));
            case "/qiniu/code/upload_token.php": {
                String t = "stub-" + (tokens.size() + 1) + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                if (!badTokens) tokens.add(t);
                return json(o("token", t));
            }
            case "/qiniu/upload": return store(body, ct);
            default: return pages(method, path, p);
        }
    }

    // ---- article lists ----

    private List<JSONObject> newsTitle(Map<String, String> p) {
        int cat = num(p, "categoryId", 0);
        String author = p.get("userid"), type = p.get("type");
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject a : arts) {
            if (cat != 0 && a.optInt("cat") != cat) continue;
            if (has(author) && !author.equals(a.optString("uid"))) continue;
            if ("video".equals(type) && !"video".equals(a.optString("type"))) continue;
            r.add(a);
        }
        return r;
    }

    /** The user's favourites, latest first. */
    private List<JSONObject> favTitle(String uid) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (String e : favs) {
            JSONObject a = artById.get(e.substring(e.indexOf('>') + 1));
            if (e.startsWith(uid + ">") && a != null) r.add(0, a);
        }
        return r;
    }

    /** Articles of every category by the users that uid follows (the client's categoryId=37 is ignored). */
    private List<JSONObject> followTitle(String uid) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject a : arts) if (follows.contains(uid + ">" + a.optString("uid"))) r.add(a);
        return r;
    }

    private Resp list(List<JSONObject> all, Map<String, String> p, String viewer) {
        JSONArray r = new JSONArray();
        for (JSONObject a : page(all, p)) r.put(item(a, viewer));
        return json(o("ArticleList", r.length() == 0 ? null : r)); // an empty page is null, as the client expects
    }

    /** How many top articles the headline answers at most: the banner has three; a test may ask for more. */
    public volatile int headlineSlides = 3;

    private Resp headline(String viewer) {
        JSONArray list = new JSONArray(), slides = new JSONArray();
        for (int i = arts.size() - 1; i >= 0 && slides.length() < headlineSlides; i--) {
            JSONObject a = arts.get(i);
            if (a.optInt("top") != 1) continue;
            list.put(item(a, viewer));
            slides.put(o("imgsrc", abs(a.optString("img")), "title", a.optString("title"), "artid", a.optString("id")));
        }
        return json(o("ArticleList", list, "SlidShow", slides));
    }

    private JSONObject item(JSONObject a, String viewer) {
        String aid = a.optString("id"), uid = a.optString("uid");
        JSONObject u = users.get(uid);
        return o("artid", aid, "title", a.optString("title"), "subtitle", a.optString("sub"),
            "imgsrc", abs(a.optString("img")), "username", u == null ? a.optString("uname") : u.optString("name"),
            "authorid", uid, "avatar", u == null ? "" : abs(u.optString("avatar")),
            "videourl", abs(a.optString("video")), "videotime", a.optString("vtime"),
            "type", a.optString("type", "article"), "postfrom", a.optString("from", "web"),
            "catid", a.optString("cat"), "isvip", u == null ? "0" : u.optString("isvip"),
            "isfocus", follows.contains(viewer + ">" + uid) ? 1 : 0, "viewtimes", a.optInt("views"),
            "goodtimes", count(loves, ">" + aid, false), "replytimes", replyList(aid).size());
    }

    private String content(JSONObject a) {
        if (a.has("content")) return a.optString("content");
        return "<h3>" + esc(a.optString("title")) + "</h3><p>" + esc(a.optString("sub")) + "</p><p><img src=\""
            + abs(a.optString("img")) + "\" width=\"100%\"/></p>";
    }

    private List<JSONObject> replyList(String aid) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : replies) if (o.optString("aid").equals(aid)) r.add(o);
        return r;
    }

    private Resp comment(String aid, String uid) {
        JSONObject a = artById.get(aid);
        if (a == null) return json(o("Comment", new JSONArray()));
        set(a, "views", a.optInt("views") + 1);
        JSONObject mains = o("id", aid, "title", a.optString("title"), "summary", a.optString("sub"),
            "imgsrc", abs(a.optString("img")), "content", content(a),
            "isFocus", flag(follows, uid, a.optString("uid")), "isFav", flag(favs, uid, aid), "isLove", flag(loves, uid, aid));
        JSONArray rs = new JSONArray();
        for (JSONObject r : replyList(aid)) {
            JSONObject u = users.get(r.optString("uid"));
            rs.put(o("reply_content", r.optString("message"), "nickname", u == null ? "游客" : u.optString("name"),
                "userIcon", u == null ? "" : abs(u.optString("avatar")), "ptime", r.optString("ptime")));
        }
        return json(o("Comment", new JSONArray().put(o("mains", mains, "prods", new JSONArray(), "replys", rs))));
    }

    private Resp addReply(Map<String, String> p) {
        String aid = p.get("aid"), msg = p.get("message");
        if (!artById.containsKey(aid) || !has(msg)) return json(o("token", "fail", "status", "fail"));
        replies.add(o("aid", aid, "uid", str(p.get("uid")), "message", msg, "ptime", now()));
        return json(o("token", "succ", "status", "succ"));
    }

    private Resp addPost(Map<String, String> p) {
        String uid = has(p.get("uid")) ? p.get("uid") : "0", photo = p.get("photourl");
        String img = !has(photo) ? "" : photo.startsWith("http") ? photo : "/qiniu/" + photo;
        JSONObject a = o("id", nextArt, "cat", num(p, "catid", 0), "uid", uid, "uname", str(p.get("username")),
            "type", "note", "from", "app", "title", str(p.get("title")), "sub", "", "img", img,
            "content", str(p.get("message")), "views", 0);
        addArt(a);
        lastPost = a;
        return json(o("status", "succ", "artid", a.optString("id")));
    }

    private Resp toggle(Set<String> set, String a, String b, String key) {
        boolean ok = has(a) && has(b) && (set == follows ? users.containsKey(b) && !a.equals(b) : artById.containsKey(b));
        if (!ok) return json(o(key, "fail"));
        String e = a + ">" + b;
        boolean now = !set.remove(e);
        if (now) set.add(e);
        return json(o(key, now ? "succ" : "cancel"));
    }

    // ---- users ----

    private JSONObject profile(JSONObject u) {
        JSONObject r = new JSONObject();
        for (String k : PROFILE) set(r, k, u.optString(k));
        String uid = u.optString("uid");
        set(r, "avatar", abs(u.optString("avatar")));
        set(r, "followcount", String.valueOf(count(follows, uid + ">", true)));
        set(r, "fengsicount", String.valueOf(count(follows, ">" + uid, false)));
        set(r, "industry", catName(u.optString("ind")));
        return r;
    }

    private JSONObject userItem(JSONObject u) {
        JSONObject p = profile(u);
        return o("uid", p.optString("uid"), "username", p.optString("name"), "avatar", p.optString("avatar"),
            "industry", p.optString("industry"), "intro", p.optString("intro"), "price", p.optString("price"),
            "workyear", p.optString("workyear"), "act_status", p.optString("act_status"), "isvip", p.optString("isvip"),
            "followcount", p.optString("followcount"), "fengsicount", p.optString("fengsicount"));
    }

    private Resp userList(Map<String, String> p) {
        String type = str(p.get("type")), uid = p.get("uid"), ind = p.get("industry");
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject u : users.values()) {
            String id = u.optString("uid");
            if (type.equals("hotvip") ? "1".equals(u.optString("isvip"))
                : type.equals("expert") ? "3".equals(u.optString("expert_request_status")) && (!has(ind) || ind.equals(u.optString("ind")))
                : type.equals("focususer") ? follows.contains(uid + ">" + id)
                : type.equals("fengsiuser") && follows.contains(id + ">" + uid)) r.add(u);
        }
        JSONArray a = new JSONArray();
        for (JSONObject u : page(r, p)) a.put(userItem(u));
        return json(o("UserList", a));
    }

    /** Authors of a category's pictures, each with the newest picture. */
    private Resp photos(Map<String, String> p) {
        int cat = num(p, "categoryId", 151);
        Map<String, JSONObject> by = new LinkedHashMap<String, JSONObject>();
        for (JSONObject a : arts) {
            JSONObject u = users.get(a.optString("uid"));
            if (a.optInt("cat") != cat || u == null || by.containsKey(u.optString("uid"))) continue;
            JSONObject it = userItem(u);
            set(it, "imgsrc", abs(a.optString("img")));
            set(it, "artid", a.optString("id"));
            by.put(u.optString("uid"), it);
        }
        JSONArray r = new JSONArray();
        for (JSONObject it : page(new ArrayList<JSONObject>(by.values()), p)) r.put(it);
        return json(o(str(p.get("type")).contains("vip") ? "PicList" : "UserList", r));
    }

    private Resp categories(int upid) {
        JSONArray r = new JSONArray();
        for (JSONObject c : cats) if (c.optInt("upid") == upid) r.put(o("id", c.optString("id"), "name", c.optString("name"), "upid", String.valueOf(upid)));
        return json(o("ArtCategories", r));
    }

    private String catName(String id) {
        for (JSONObject c : cats) if (c.optString("id").equals(id)) return c.optString("name");
        return "";
    }

    private Resp login(String name) {
        if (!has(name)) return json(o("error", "no username"));
        for (JSONObject u : users.values()) if (u.optString("name").equals(name)) return json(profile(u));
        String uid = String.valueOf(nextUser);
        JSONObject u = o("uid", uid, "name", name, "avatar", "/img/u" + uid + ".png");
        addUser(u);
        return json(profile(u));
    }

    private Resp sign(String uid) {
        JSONObject u = users.get(uid);
        if (u == null) return json(o("error", "no such user"));
        set(u, "coin", String.valueOf(u.optInt("coin") + 2));
        set(u, "signs", u.optInt("signs") + 1);
        return json(o("coin", u.optString("coin"), "signs", String.valueOf(u.optInt("signs")), "status", "succ"));
    }

    private Resp makeupMv() {
        JSONArray r = new JSONArray();
        for (JSONObject c : courses)
            r.put(o("id", c.optInt("id"), "title", c.optString("title"), "imgsrc", abs(c.optString("img")),
                "url", url() + "/course/" + c.optInt("id") + ".html"));
        return json(o("APPList", r));
    }

    // ---- upload and files ----

    private Resp store(byte[] body, String ct) {
        Map<String, byte[]> f = multipart(body, str(ct));
        String token = f.containsKey("token") ? new String(f.get("token"), UTF8) : "";
        if (!tokens.contains(token)) return new Resp(401, JSON, o("error", "bad token").toString());
        if (!f.containsKey("file")) return new Resp(400, JSON, o("error", "no file").toString());
        String key = f.containsKey("key") ? new String(f.get("key"), UTF8) : "";
        // A file sent without a key is stored as up-N, where N is one more than the number of
        // stored files. Qiniu instead names such a file by its content hash.
        if (key.isEmpty()) key = "up-" + (files.size() + 1);
        files.put(key, f.get("file"));
        // This hash is the hex of Java's Arrays.hashCode over the bytes, not the content etag that
        // Qiniu returns. It can only be compared with other answers from this server.
        return json(o("key", key, "hash", Integer.toHexString(Arrays.hashCode(f.get("file")))));
    }

    private static Map<String, byte[]> multipart(byte[] body, String ct) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!b.find()) return parts;
        byte[] delim = ("--" + b.group(1)).getBytes(UTF8), gap = "\r\n\r\n".getBytes(UTF8);
        int i = indexOf(body, delim, 0);
        while (i >= 0) {
            int start = i + delim.length, head = indexOf(body, gap, start);
            if (head < 0) break;
            int next = indexOf(body, delim, head + 4);
            if (next < 0) break;
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(body, start, head - start, UTF8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)));
            i = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- pages and static files ----

    private Resp pages(String method, String path, Map<String, String> p) {
        JSONObject u = users.get(has(p.get("userid")) ? p.get("userid") : p.get("uid"));
        String name = u == null ? "游客" : u.optString("name"), coin = u == null ? "0" : u.optString("coin");
        int signs = u == null ? 0 : u.optInt("signs");
        switch (path) {
            case "/apns/my_score.php":
                return page("我的金币", name, "<p>金币：" + coin + "</p><p>签到次数：" + signs + "</p>");
            case "/apns/my_bill.php":
                return page("我的账单", name, "<p>余额：" + coin + " 金币</p><p>签到奖励：" + signs + " 次，共 " + signs * 2 + " 金币</p>");
            case "/apns/my_order.php":
                return page("我的订单", name, "<p>暂无订单</p>");
            case "/iosapi/talk_admin.php":
                return page("VIP服务", name, "<p>已服务：" + (u == null ? "0" : u.optString("service_count"))
                    + " 次</p><p>状态：" + (u != null && u.optInt("act_status") != 0 ? "在线" : "离线") + "</p>");
            case "/iosapi/API_ANTOOLS.php":
                return page("魔镜工具", name, "<ul><li>肤质测试</li><li>色号匹配</li><li>妆容打分</li></ul>");
            case "/api_duiba_edragon.php":
                return page("金币商城", name, "<p>金币：" + coin + "</p><p>credits=" + esc(str(p.get("credits"))) + "</p>");
            case "/iosapi/api_vip_requirement.html":
                if ("POST".equals(method) && u != null) {
                    if (!"3".equals(u.optString("expert_request_status"))) set(u, "expert_request_status", "1");
                    return page("申请VIP", name, "<p>申请已提交，请等待审核。</p>");
                }
                return page("申请VIP", name, "<p>申请条件：从业一年以上，作品不少于三件。</p><form method=\"post\">"
                    + "<input name=\"uid\" placeholder=\"用户ID\"/><button type=\"submit\">提交申请</button></form>");
        }
        if (path.startsWith("/img/")) {
            byte[] png = pngs.get(path);
            if (png == null) pngs.put(path, png = png(48, 48, 0x404040 | (path.hashCode() & 0xbfbfbf)));
            return new Resp(200, "image/png", png);
        }
        if (path.startsWith("/qiniu/") && files.containsKey(path.substring(7))) {
            String key = path.substring(7);
            return new Resp(200, key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", files.get(key));
        }
        if (path.startsWith("/video/")) return new Resp(200, "video/mp4", new byte[0]);
        if (path.startsWith("/course/")) {
            for (JSONObject c : courses)
                if (path.equals("/course/" + c.optInt("id") + ".html"))
                    return page(c.optString("title"), name, "<p>" + esc(c.optString("intro")) + "</p><img src=\"" + abs(c.optString("img")) + "\"/>");
        }
        return new Resp(404, "text/plain; charset=utf-8", "not found: " + path);
    }

    private static Resp page(String title, String name, String body) {
        return new Resp(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
            + title + "</h3><p>用户：" + esc(name) + "</p>" + body + "</body></html>");
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- helpers ----

    private String abs(String s) { return s.startsWith("/") ? url() + s : s; }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int num = Math.max(1, num(p, "num", 20)), from = (Math.max(1, num(p, "page", 1)) - 1) * num;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + num));
    }

    private static int count(Set<String> set, String part, boolean prefix) {
        int n = 0;
        for (String e : set) if (prefix ? e.startsWith(part) : e.endsWith(part)) n++;
        return n;
    }

    private static String flag(Set<String> set, String a, String b) { return set.contains(a + ">" + b) ? "1" : "0"; }

    private static boolean has(String s) { return s != null && !s.isEmpty() && !s.equals("null"); }

    private static String str(String s) { return s == null ? "" : s; }

    private static int num(Map<String, String> p, String k, int dflt) {
        try {
            return Integer.parseInt(p.get(k).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Resp json(JSONObject o) { return new Resp(200, JSON, o.toString()); }

    /** A JSONObject from key, value pairs; a null value becomes JSON null. */
    static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) set(r, (String) kv[i], kv[i + 1]);
        return r;
    }

    static void set(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
