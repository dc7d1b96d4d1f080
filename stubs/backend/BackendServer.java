/*
 * Replacement of the app's own backend (API.BASE_URL), which can't be had here.
 * A small working server on the JDK's com.sun.net.httpserver: it keeps members, rooms, seats, balances,
 * gifts, pets, follows, uploads and orders in memory and answers each path of utils/API.java that the
 * app calls, in the JSON the screens parse: {code, message, data}, code "1" on success.
 * Start: BackendServer server = BackendServer.start(); API.BASE_URL = server.baseUrl(); ... server.stop().
 * Nothing here pays an order: recharge orders stay unpaid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import backend.Data.GiftRecord;
import backend.Data.Item;
import backend.Data.Member;
import backend.Data.Order;
import backend.Data.Pet;
import backend.Data.Room;

public class BackendServer {

    static final int FIRST_LOGIN_GOLD = 1000;
    static final int TASK_GOLD = 20;
    static final long SMS_VALID_MS = 10 * 60 * 1000;
    /** The picture of a member who chose none at sign-up. */
    static final String DEFAULT_AVATAR = "img/avatar.png";

    interface Handler {
        JsonObject handle(Req r) throws Fail;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Part {
        String name, fileName, type;
        byte[] bytes;
    }

    /** The params of one request: query string, urlencoded form and multipart fields; and the uploaded files. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Pet> pets = new LinkedHashMap<>();
    private final List<GiftRecord> gifts = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCode = new HashMap<>();
    private final Map<String, Long> smsTime = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    private final Map<String, List<String>> inbox = new HashMap<>();
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        for (Item item : Data.ITEMS.values()) {
            servePng(item.image, item.id * 0x2F6B1D + 0x40A0C0);
        }
        servePng(DEFAULT_AVATAR, 0x9E9E9E);
        routes();
        http.start();
    }

    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ---- read access for tests ----

    /** The SMS code last sent to the number, or null. */
    public synchronized String codeFor(String mobile) {
        return smsCode.get(mobile);
    }

    /** The member id registered under the number, or null. */
    public synchronized String memberId(String mobile) {
        Member m = byMobile(mobile);
        return m == null ? null : String.valueOf(m.id);
    }

    /** A member's whole state: profile, balances, rooms, follows, pets, orders. */
    public synchronized JsonObject memberState(String memberId) {
        Member m = members.get(toInt(memberId));
        if (m == null) {
            return null;
        }
        List<JsonObject> os = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.member == m.id) {
                os.add(obj("order_sn", order.sn, "id", order.pkg, "paid", order.paid));
            }
        }
        return put(profile(m, m), "em_gold", m.gold, "em_diamond", m.diamond, "beans", m.beans, "mobile", m.mobile,
                "pwd", m.pwd, "online", m.online, "own_room", m.ownRoom, "in_room", m.inRoom, "is_allow_add", m.allowAdd,
                "is_allow_concern", m.allowConcern, "member_authentication", m.aliAuth, "member_real_auth", m.realAuth,
                "follows", new ArrayList<>(m.follows), "orders", os);
    }

    /** A room's state: the room object of getRoomDatas plus seats (8 member ids, "" empty) and who is in it. */
    public synchronized JsonObject roomState(String roomId) {
        Room rm = rooms.get(toInt(roomId));
        if (rm == null) {
            return null;
        }
        List<String> seats = new ArrayList<>();
        for (int n = 1; n <= 8; n++) {
            seats.add(rm.seat[n] == 0 ? "" : String.valueOf(rm.seat[n]));
        }
        return put(roomData(rm), "seats", seats, "online", new ArrayList<>(rm.online));
    }

    /** What was handed in: "feedback", "report", "apply" or "cash". */
    public synchronized List<String> inbox(String kind) {
        return new ArrayList<>(inbox.getOrDefault(kind, Collections.<String>emptyList()));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Part file;
            synchronized (this) {
                file = files.get(path);
            }
            if (file != null) {
                send(ex, 200, file.type == null ? "application/octet-stream" : file.type, file.bytes);
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", env("-404", "接口不存在", null).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            JsonObject out;
            synchronized (this) {
                try {
                    out = h.handle(r);
                } catch (Fail f) {
                    out = env(f.code, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String text, Req r) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] bytes = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = header(head, "[; ]name=\"([^\"]*)\"");
            String fileName = header(head, "filename=\"([^\"]*)\"");
            if (fileName == null) {
                r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.name = name;
                part.fileName = fileName;
                part.type = header(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                part.bytes = bytes;
                r.files.add(part);
            }
            pos = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Keeps an uploaded file and answers the URL that this server serves it under. */
    private String store(Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        String path = "files/" + (nextId++) + (dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg");
        if (part.type == null) {
            part.type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        files.put(path, part);
        return baseUrl() + path;
    }

    private void servePng(String path, int rgb) {
        Part png = new Part();
        png.type = "image/png";
        png.bytes = png(rgb);
        files.put(path, png);
    }

    /** A 48×48 PNG of one colour: the pictures of the shop's own catalogue and the default avatar. */
    private static byte[] png(int rgb) {
        try {
            int size = 48;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.nio.ByteBuffer len = java.nio.ByteBuffer.allocate(4).putInt(data.length);
        out.write(len.array());
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- JSON helpers ----

    static JsonElement json(Object v) {
        if (v == null) {
            return new JsonPrimitive("");
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object e : (List<?>) v) {
                a.add(json(e));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject env(String code, String message, Object data) {
        return obj("code", code, "message", message, "data", data);
    }

    static JsonObject ok(String message, Object data) {
        return env("1", message, data);
    }

    static <T> List<T> slice(List<T> all, Req r) {
        int num = Math.max(1, r.i("num", 10));
        int from = Math.min((Math.max(1, r.i("page", 1)) - 1) * num, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + num, all.size())));
    }

    /** pageInfo.is_last: "1" more pages follow, "2" this is the last page. */
    static JsonObject pageInfo(List<?> all, Req r) {
        int num = Math.max(1, r.i("num", 10));
        return obj("is_last", Math.max(1, r.i("page", 1)) * num < all.size() ? "1" : "2");
    }

    /** A paged list answered as {data: [...], pageInfo} at the top level. */
    static JsonObject pagedTop(List<JsonObject> all, Req r) {
        JsonObject o = ok("获取成功", slice(all, r));
        o.add("pageInfo", pageInfo(all, r));
        return o;
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String clean(String s) {
        return "null".equals(s) ? "" : s;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    /** Gift income is kept in beans; 10 beans make 1 yuan. */
    static String yuan(int beans) {
        return new BigDecimal(beans).movePointLeft(1).stripTrailingZeros().toPlainString();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    // ---- lookups ----

    static void refuse(boolean when, String code, String message) throws Fail {
        if (when) {
            throw new Fail(code, message);
        }
    }

    private Member byMobile(String mobile) {
        return members.values().stream().filter(m -> m.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Member member(Req r, String key) throws Fail {
        refuse(r.s(key).isEmpty(), "-1", "用户id不能为空");
        Member m = members.get(r.i(key, 0));
        refuse(m == null, "-3", "用户不存在");
        return m;
    }

    private Member me(Req r) throws Fail {
        return member(r, "member_id");
    }

    private Room room(Req r) throws Fail {
        Room rm = rooms.get(r.i("room_id", 0));
        refuse(rm == null, "-2", "房间不存在");
        return rm;
    }

    /** The room of room_id, when member_id is its owner. */
    private Room ownRoom(Req r) throws Fail {
        Room rm = room(r);
        refuse(rm.owner != me(r).id, "-3", "只有房主可以操作");
        return rm;
    }

    private Room roomByIm(Req r) throws Fail {
        Room rm = rooms.values().stream().filter(x -> x.im.equals(r.s("im_room_num"))).findFirst().orElse(null);
        refuse(rm == null, "-2", "房间不存在");
        return rm;
    }

    private Item item(Req r) throws Fail {
        Item item = Data.ITEMS.get(r.i("giftpet_id", 0));
        refuse(item == null, "-3", "商品不存在");
        return item;
    }

    private void mobileOk(String mobile) throws Fail {
        refuse(mobile.isEmpty(), "-1", "手机号不能为空");
        refuse(!mobile.matches("1\\d{10}"), "-5", "请检查手机号是否有效");
    }

    private void smsOk(String mobile, String code) throws Fail {
        refuse(code.isEmpty(), "-4", "验证码不能为空");
        refuse(!code.equals(smsCode.get(mobile)), "-10", "未查询到该手机号的匹配验证码");
        refuse(System.currentTimeMillis() - smsTime.get(mobile) > SMS_VALID_MS, "-9", "验证码已失效");
    }

    private void note(String kind, Object... kv) {
        inbox.computeIfAbsent(kind, k -> new ArrayList<>()).add(obj(kv).toString());
    }

    // ---- rooms ----

    private void enter(Member m, Room rm) {
        if (m.inRoom != rm.id) {
            leave(m);
        }
        rm.online.add(m.id);
        m.inRoom = rm.id;
    }

    private void leave(Member m) {
        Room old = rooms.get(m.inRoom);
        if (old != null) {
            old.online.remove(m.id);
            unseat(old, m.id);
        }
        m.inRoom = 0;
    }

    private static void unseat(Room rm, int memberId) {
        for (int n = 1; n <= 8; n++) {
            if (rm.seat[n] == memberId) {
                rm.seat[n] = 0;
            }
        }
    }

    private int seatNum(Req r) throws Fail {
        int n = r.i("seat_num", 0);
        refuse(n < 1 || n > 8, "-3", "麦位不存在");
        return n;
    }

    private JsonObject roomRow(Room rm) {
        Member owner = members.get(rm.owner);
        return obj("room_id", rm.id, "room_name", rm.name, "room_label", rm.label,
                "member_id", rm.owner, "member_name", owner.name, "member_avatar", owner.avatar,
                "is_online", rm.online.contains(rm.owner) ? "1" : "2", "roomin_time", String.valueOf(rm.created),
                "online_num", String.valueOf(rm.online.size()), "is_pwd", rm.pwd.isEmpty() ? "2" : "1",
                "room_pwd", rm.pwd, "im_room_num", rm.im);
    }

    private JsonObject roomData(Room rm) {
        return put(roomRow(rm), "room_theme", rm.theme, "room_background", rm.background, "room_lock_screen", rm.lockScreen);
    }

    /** Rooms, the fullest first (then the newest). */
    private List<Room> hotRooms() {
        List<Room> list = new ArrayList<>(rooms.values());
        list.sort(Comparator.comparingInt((Room rm) -> -rm.online.size()).thenComparingLong(rm -> -rm.created));
        return list;
    }

    private List<JsonObject> roomRows(List<Room> list) {
        return list.stream().map(this::roomRow).collect(Collectors.toList());
    }

    // ---- members ----

    private Member newMember(String mobile, String pwd) {
        Member m = new Member();
        m.id = nextId++;
        m.mobile = mobile;
        m.pwd = pwd;
        m.name = "用户" + mobile.substring(mobile.length() - 4);
        m.im = String.valueOf(800000 + m.id);
        members.put(m.id, m);
        return m;
    }

    static String onlyId(Member m) {
        return String.valueOf(100000 + m.id);
    }

    static String age(Member m) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(m.birthday), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private JsonObject memberRow(Member m) {
        return obj("member_id", m.id, "member_only_id", onlyId(m), "member_name", m.name,
                "member_avatar", m.avatar, "member_sex", m.sex, "member_age", age(m),
                "member_signature", m.signature, "member_location", m.location,
                "is_online", m.online ? "1" : "2");
    }

    /** A member row with the room the member is in (room_id and room_owner_id only when in one). */
    private JsonObject whereRow(Member m) {
        Room rm = rooms.get(m.inRoom);
        JsonObject o = rm == null ? memberRow(m) : put(memberRow(m), "room_id", rm.id, "room_name", rm.name, "room_owner_id", rm.owner);
        return put(o, "im_room_num", rm == null ? "" : rm.im, "room_pwd", rm == null ? "" : rm.pwd,
                "is_pwd", rm == null || rm.pwd.isEmpty() ? "2" : "1");
    }

    private List<JsonObject> whereRows(List<Member> list) {
        return list.stream().map(this::whereRow).collect(Collectors.toList());
    }

    private JsonObject petJson(Pet p) {
        Item item = Data.ITEMS.get(p.item);
        return obj("pets_id", p.id, "pet_id", p.item, "pets_name", item.name, "pets_price", String.valueOf(item.price),
                "pets_image", baseUrl() + item.image, "pets_growth", p.growth, "is_show", p.shown ? "1" : "2",
                "pets_shape", item.shape, "type", item.type);
    }

    private List<JsonObject> petsOf(Member m) {
        return pets.values().stream().filter(p -> p.owner == m.id).map(this::petJson).collect(Collectors.toList());
    }

    /** Gifts (not pets) a member received or sent, summed per gift. */
    private Map<Integer, Integer> giftCounts(Member m, boolean received) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (GiftRecord g : gifts) {
            if ((received ? g.to : g.from) == m.id && !Data.ITEMS.get(g.item).pet) {
                counts.merge(g.item, g.num, Integer::sum);
            }
        }
        return counts;
    }

    private String relation(Member me, Member other) {
        boolean mine = me.follows.contains(other.id), theirs = other.follows.contains(me.id);
        return mine && theirs ? "3" : mine ? "1" : theirs ? "2" : "4";
    }

    private List<Member> fansOf(Member m) {
        return members.values().stream().filter(o -> o.follows.contains(m.id)).collect(Collectors.toList());
    }

    /** The lookMemberDatas answer: other's profile as seen by me. */
    private JsonObject profile(Member me, Member o) {
        JsonObject d = obj("member_id", o.id, "member_avatar", o.avatar, "member_top_pic", o.topPic,
                "member_name", o.name, "member_only_id", onlyId(o), "member_birthday", o.birthday,
                "member_age", age(o), "member_sex", o.sex, "member_signature", o.signature,
                "member_fans_num", String.valueOf(fansOf(o).size()));
        Room rm = rooms.get(o.inRoom);
        if (rm != null) {
            put(d, "room_id", rm.id);
        }
        int growth = 0, giftNum = 0;
        for (Pet p : pets.values()) {
            growth += p.owner == o.id ? p.growth : 0;
        }
        List<JsonObject> myGifts = new ArrayList<>(), pics = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : giftCounts(o, true).entrySet()) {
            Item item = Data.ITEMS.get(e.getKey());
            giftNum += e.getValue();
            myGifts.add(obj("gift_image", baseUrl() + item.image, "gift_name", item.name, "gift_num", String.valueOf(e.getValue())));
        }
        for (Map.Entry<Integer, String> e : o.album.entrySet()) {
            pics.add(obj("member_image_id", e.getKey(), "member_image", e.getValue()));
        }
        String relation = relation(me, o);
        return put(d, "where_room", rm == null
                        ? obj("room_name", "", "im_room_num", "", "member_id", "", "room_pwd", "", "is_pwd", "2")
                        : obj("room_name", rm.name, "im_room_num", rm.im, "member_id", String.valueOf(rm.owner),
                        "room_pwd", rm.pwd, "is_pwd", rm.pwd.isEmpty() ? "2" : "1"),
                "member_location", o.location, "member_hometown", o.hometown,
                "is_friend", "3".equals(relation) ? "1" : "2", "member_relation", relation,
                "pet_growth_total", String.valueOf(growth), "gift_num_total", String.valueOf(giftNum),
                "my_pics", pics, "my_pets", petsOf(o), "my_gifts", myGifts);
    }

    private JsonObject loginData(Member m) {
        m.online = true;
        JsonObject info = obj("member_name", m.name, "member_avatar", m.avatar, "member_signature", m.signature,
                "member_authentication", m.aliAuth, "member_real_auth", m.realAuth, "member_birthday", m.birthday,
                "my_pets", petsOf(m));
        // user_sig is 32 random hex digits. Tencent IM only accepts a UserSig signed with the
        // app's own secret key, so an IM login that uses this value is refused by Tencent's
        // servers.
        return obj("member_id", String.valueOf(m.id), "login_token", randomHex(), "user_sig", randomHex(),
                "isHasRoom", m.ownRoom == 0 ? "2" : "1", "im_room_num", m.im,
                "room_id", m.ownRoom == 0 ? "" : String.valueOf(m.ownRoom),
                "owner_id", m.ownRoom == 0 ? "" : String.valueOf(m.id), "userInfo", info);
    }

    // ---- balances ----

    private void pay(Member m, Item item, int num, String lowCode) throws Fail {
        int cost = item.price * num;
        refuse((item.type == 1 ? m.gold : m.diamond) < cost, lowCode, item.type == 1 ? "金币余额不足" : "钻石余额不足");
        if (item.type == 1) {
            m.gold -= cost;
        } else {
            m.diamond -= cost;
        }
    }

    private Pet newPet(Member owner, Item item) {
        Pet p = new Pet();
        p.id = nextId++;
        p.item = item.id;
        p.owner = owner.id;
        pets.put(p.id, p);
        return p;
    }

    private int beansSince(Member m, long from, long to) {
        int sum = 0;
        for (GiftRecord g : gifts) {
            sum += g.to == m.id && g.time >= from && g.time < to ? g.value : 0;
        }
        return sum;
    }

    private JsonObject giftIncome(Member m) {
        LocalDate today = LocalDate.now();
        int yesterday = beansSince(m, dayStart(today.minusDays(1)), dayStart(today));
        return obj("total_exchange", yuan(m.beans), "total_gold", String.valueOf(m.beans),
                "yesterday_gold", String.valueOf(yesterday), "yesterday_exchange", yuan(yesterday));
    }

    /** Members ranked by the value of the gifts they received (charm) or sent (rich) since a time. */
    private List<JsonObject> ranking(boolean charm, long since) {
        Map<Integer, Integer> score = new LinkedHashMap<>();
        for (GiftRecord g : gifts) {
            if (g.time >= since) {
                score.merge(charm ? g.to : g.from, g.value, Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(score.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : list) {
            JsonObject row = memberRow(members.get(e.getKey()));
            row.add("number", json(rows.size() + 1));
            row.add("score", json(e.getValue()));
            rows.add(row);
        }
        return rows;
    }

    private String rewardDay(Member m, int type) {
        return m.rewards.getOrDefault(Data.REWARD_KEYS[type], "");
    }

    // ---- the paths ----

    private void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void routes() {
        // 注册、登录
        route("index/sendsms", r -> {
            String mobile = r.s("mobile");
            mobileOk(mobile);
            Member m = byMobile(mobile);
            refuse("1".equals(r.s("sms_type")) && m != null, "-8", "该手机号已注册");
            refuse("3".equals(r.s("sms_type")) && m == null, "-5", "该手机号未注册");
            // The six-digit code is only kept in memory, where codeFor and smsOk read it. No text
            // message goes to the phone, so a test has to fetch the code through codeFor.
            smsCode.put(mobile, String.format("%06d", random.nextInt(1000000)));
            smsTime.put(mobile, System.currentTimeMillis());
            return ok("验证码已发送", null);
        });
        route("index/registerNext", r -> {
            String mobile = r.s("mobile"), inviter = r.s("inviter_code");
            mobileOk(mobile);
            refuse(r.s("pwd").isEmpty(), "-2", "密码不能为空");
            refuse(byMobile(mobile) != null, "-8", "该手机号已注册");
            smsOk(mobile, r.s("verification_code"));
            refuse(!inviter.isEmpty() && members.values().stream().noneMatch(o -> onlyId(o).equals(inviter)), "-11", "邀请码不存在");
            Member m = newMember(mobile, r.s("pwd"));
            m.inviter = inviter;
            return ok("验证成功", obj("member_id", String.valueOf(m.id)));
        });
        route("index/registers", r -> {
            Member m = byMobile(r.s("mobile"));
            refuse(m == null || !m.pwd.equals(r.s("pwd")), "-14", "注册并登录失败");
            refuse(r.s("member_name").isEmpty(), "-12", "昵称不能为空");
            refuse(r.i("member_sex", 0) != 1 && r.i("member_sex", 0) != 2, "-13", "性别不能为空");
            m.name = r.s("member_name");
            m.sex = r.i("member_sex", 0);
            m.avatar = r.s("member_avatar").isEmpty() ? baseUrl() + DEFAULT_AVATAR : r.s("member_avatar");
            smsCode.remove(m.mobile);
            return ok("注册成功", loginData(m));
        });
        route("index/login", r -> {
            refuse(r.s("mobile").isEmpty(), "-1", "手机号不能为空");
            refuse(r.s("pwd").isEmpty(), "-2", "密码不能为空");
            Member m = byMobile(r.s("mobile"));
            refuse(m == null, "-3", "该手机号不存在");
            refuse(!m.pwd.equals(r.s("pwd")), "-5", "密码错误");
            try {
                m.lng = Double.valueOf(r.s("member_longitude"));
                m.lat = Double.valueOf(r.s("member_latitude"));
            } catch (NumberFormatException e) {
                // 没有上传位置时保留原来的坐标
            }
            return ok("登录成功", loginData(m));
        });
        route("index/forgetPwd", r -> {
            String mobile = r.s("mobile");
            refuse(mobile.isEmpty(), "-1", "手机号不能为空");
            refuse(r.s("pwd").isEmpty(), "-2", "密码不能为空");
            refuse(r.s("confirm_pwd").isEmpty(), "-3", "确认密码不能为空");
            Member m = byMobile(mobile);
            refuse(m == null, "-5", "该手机号未注册");
            refuse(!r.s("pwd").equals(r.s("confirm_pwd")), "-7", "两次输入密码不一致");
            smsOk(mobile, r.s("verification_code"));
            m.pwd = r.s("pwd");
            smsCode.remove(mobile);
            return ok("密码修改成功", null);
        });
        route("index/uploadFiles", r -> {
            refuse(r.files.isEmpty(), "-3", "请选择图片");
            return ok("上传成功", obj("url", store(r.files.get(0))));
        });
        route("Houses/loginGiveGold", r -> {
            Member m = me(r);
            if (m.goldGiven) {
                return ok("", obj("gold", "0", "give_gold", "0", "is_first_login", "2"));
            }
            m.goldGiven = true;
            m.gold += FIRST_LOGIN_GOLD;
            return ok("领取成功", obj("gold", String.valueOf(FIRST_LOGIN_GOLD),
                    "give_gold", "首次登录赠送" + FIRST_LOGIN_GOLD + "金币", "is_first_login", "1"));
        });

        // 房间列表与搜索
        route("Houses/homePage", r -> {
            List<Room> hot = hotRooms();
            List<JsonObject> all = roomRows(new ArrayList<>(rooms.values()));
            Collections.reverse(all);
            JsonObject d = obj("pageInfo", pageInfo(all, r), "roomlist", slice(all, r),
                    "room_notice", Arrays.stream(Data.NOTICES).map(n -> n[0]).collect(Collectors.joining(",")));
            if (!hot.isEmpty()) {
                d.add("is_top", roomRow(hot.get(0)));
            }
            return ok("获取成功", d);
        });
        route("Houses/hotRoomLists", r -> ok("获取成功", roomRows(hotRooms().subList(0, Math.min(6, rooms.size())))));
        route("Houses/searchRoomsHots", r -> ok("获取成功", roomRows(hotRooms().subList(0, Math.min(10, rooms.size())))));
        route("Houses/searchRooms", r -> {
            List<JsonObject> all = roomRows(hotRooms().stream().filter(rm -> rm.name.contains(r.s("sear_room_name")))
                    .collect(Collectors.toList()));
            return ok("获取成功", obj("roomlist", slice(all, r), "pageInfo", pageInfo(all, r)));
        });
        route("Houses/searchFriends", r -> {
            Member me = me(r);
            String name = r.s("sear_name"), online = r.s("is_online"), sex = r.s("sex"), location = r.s("location");
            JsonObject age = null;
            try {
                JsonElement a = JsonParser.parseString(r.s("age"));
                age = a.isJsonObject() && a.getAsJsonObject().has("state") ? a.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                // 没有年龄条件
            }
            List<Member> found = new ArrayList<>();
            for (Member m : members.values()) {
                boolean match = m != me && (name.isEmpty() || m.name.contains(name) || onlyId(m).equals(name))
                        && (online.isEmpty() || m.online == "1".equals(online))
                        && (sex.isEmpty() || String.valueOf(m.sex).equals(sex))
                        && (location.isEmpty() || m.location.contains(location));
                if (match && age != null) {
                    int years = toInt(age(m)), state = toInt(age.get("state").getAsString());
                    int min = age.has("minAge") ? toInt(age.get("minAge").getAsString()) : 0;
                    int max = age.has("maxAge") ? toInt(age.get("maxAge").getAsString()) : 0;
                    match = !age(m).isEmpty() && (state == 1 ? years <= max : state == 2 ? years >= min
                            : state == 4 ? years == min : years >= min && years <= max);
                }
                if (match) {
                    found.add(m);
                }
            }
            List<JsonObject> all = whereRows(found);
            return ok("获取成功", obj("roomlist", slice(all, r), "pageInfo", pageInfo(all, r)));
        });
        route("Houses/memberNearMem", r -> {
            Member me = me(r);
            List<JsonObject> all = new ArrayList<>();
            members.values().stream().filter(m -> m != me && me.lat != null && m.lat != null)
                    .sorted(Comparator.comparingDouble(m -> distance(me, m))).forEach(m -> {
                        double d = distance(me, m);
                        all.add(put(whereRow(m), "distance", d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000)));
                    });
            return pagedTop(all, r);
        });
        route("Houses/rankingList", r -> {
            if ("3".equals(r.s("list_one"))) {
                List<JsonObject> all = new ArrayList<>();
                pets.values().stream().sorted((a, b) -> b.growth - a.growth)
                        .forEach(p -> all.add(put(petJson(p), "member_id", p.owner, "number", all.size() + 1)));
                return pagedTop(all, r);
            }
            LocalDate today = LocalDate.now();
            long since = "1".equals(r.s("list_two")) ? dayStart(today)
                    : "2".equals(r.s("list_two")) ? dayStart(today.with(DayOfWeek.MONDAY)) : 0;
            return pagedTop(ranking(!"2".equals(r.s("list_one")), since), r);
        });

        // 创建、进出房间
        route("House/createHouse", r -> {
            Member m = me(r);
            refuse(m.ownRoom != 0, "-3", "您已经创建过房间");
            refuse(r.s("house_name").isEmpty(), "-3", "请输入房间名称");
            Room rm = new Room();
            rm.id = nextId++;
            rm.owner = m.id;
            rm.name = r.s("house_name");
            rm.pwd = r.s("house_pwd");
            rm.label = r.s("house_tag");
            rm.im = m.im;
            rm.created = now();
            rooms.put(rm.id, rm);
            m.ownRoom = rm.id;
            enter(m, rm);
            return ok("创建成功", obj("room_id", String.valueOf(rm.id), "owner_id", String.valueOf(m.id),
                    "group_id", rm.im, "is_pwd", rm.pwd.isEmpty() ? "2" : "1"));
        });
        route("Houses/getIntoMyRoom", r -> {
            Member m = me(r);
            enter(m, room(r));
            return ok("进入房间成功", null);
        });
        route("Houses/getOutMyRoom", r -> {
            Member m = me(r);
            if (m.inRoom == r.i("room_id", 0)) {
                leave(m);
            }
            return ok("退出房间成功", null);
        });
        route("Houses/getRoomDatas", r -> {
            Room rm = room(r);
            JsonArray data = new JsonArray();
            data.add(roomData(rm));
            for (int n = 1; n <= 8; n++) {
                Member m = members.get(rm.seat[n]);
                data.add(obj("seat_num", n, "member_id", m == null ? "" : String.valueOf(m.id),
                        "member_name", m == null ? "" : m.name, "member_avatar", m == null ? "" : m.avatar,
                        "room_close_sound", rm.muted[n], "room_close_seat", rm.closed[n]));
            }
            return ok("获取成功", data);
        });
        route("Houses/onlineMemberLists", r -> ok("获取成功", slice(onlineRows(roomByIm(r)), r)));
        route("Houses/memberOnWheatTotal", r -> ok("获取成功", onlineRows(roomByIm(r))));

        // 麦位
        route("Houses/hugMemberOnWheat", r -> {
            Room rm = ownRoom(r);
            Member on = member(r, "member_id_on");
            int n = seatNum(r);
            if ("2".equals(r.s("type"))) {
                refuse(rm.seat[n] != on.id, "-3", "该用户不在此麦位");
                rm.seat[n] = 0;
                return ok("已下麦", null);
            }
            refuse(rm.seat[n] != 0 && rm.seat[n] != on.id, "-3", "该麦位已有人");
            rm.closed[n] = "2"; // 抱上被封的麦位即解封（房主界面同样把它打开）
            enter(on, rm);
            unseat(rm, on.id);
            rm.seat[n] = on.id;
            return ok("上麦成功", null);
        });
        route("Houses/closeThisSeat", r -> {
            Room rm = ownRoom(r);
            int n = seatNum(r);
            if ("1".equals(r.s("type"))) {
                rm.seat[n] = 0;
                rm.muted[n] = "2";
            }
            rm.closed[n] = "1".equals(r.s("type")) ? "1" : "2";
            return ok("1".equals(r.s("type")) ? "封麦成功" : "解封成功", null);
        });
        route("Houses/closeDownWheat", r -> {
            Room rm = ownRoom(r);
            rm.muted[seatNum(r)] = "1".equals(r.s("type")) ? "1" : "2";
            return ok("1".equals(r.s("type")) ? "禁麦成功" : "解麦成功", null);
        });

        // 房间设置
        route("Houses/editRoomName", r -> {
            Room rm = ownRoom(r);
            if ("2".equals(r.s("type"))) {
                refuse(r.s("room_pwd").isEmpty(), "-3", "请输入房间密码");
                rm.pwd = r.s("room_pwd");
                return ok("加锁成功", null);
            }
            refuse(r.s("room_name").isEmpty(), "-3", "请输入房间名");
            rm.name = r.s("room_name");
            rm.label = r.s("room_label");
            return ok("修改成功", null);
        });
        route("Houses/noRoomPwd", r -> {
            ownRoom(r).pwd = "";
            return ok("解锁成功", null);
        });
        route("Houses/roomLockScreen", r -> {
            room(r).lockScreen = "1".equals(r.s("is_lock")) ? "1" : "2";
            return ok("设置成功", null);
        });
        route("Houses/editRoomTheme", r -> {
            ownRoom(r).theme = r.s("room_theme_num");
            return ok("修改成功", null);
        });
        route("Houses/editRoomContext", r -> {
            Room rm = ownRoom(r);
            int id = r.i("room_backpic_id", 0);
            refuse(id < 1 || id >= Data.BACKGROUNDS.length, "-3", "背景不存在");
            rm.background = Data.BACKGROUNDS[id];
            return ok("更换成功", rm.background);
        });

        // 商城、礼物、宠物
        route("Houses/storeList", r -> {
            Object gift = "2".equals(r.s("type")) ? obj("animal_pets", shopRows(Data.items(true, true), "spets"),
                    "nannv_pets", shopRows(Data.items(true, false), "spets")) : shopRows(Data.items(false, false), "sgift");
            return ok("获取成功", obj("member", balance(me(r)), "gift", gift));
        });
        route("Houses/buyGiftsPets", r -> {
            Member m = me(r);
            Item item = item(r);
            refuse(!item.pet, "-3", "礼物只能赠送");
            pay(m, item, 1, "2");
            newPet(m, item);
            return ok("购买成功", balance(m));
        });
        route("Houses/giveGiftsPets", r -> {
            Member m = me(r), to = member(r, "receive_member_id");
            Item item = item(r);
            boolean pet = "2".equals(r.s("type"));
            int num = pet ? 1 : r.i("giftpet_num", 0);
            refuse(to == m, "-3", "不能送给自己");
            refuse(item.pet != pet || num < 1, "-3", "请选择要赠送的" + (pet ? "宠物" : "礼物"));
            pay(m, item, num, pet ? "3" : "2");
            GiftRecord g = new GiftRecord();
            g.from = m.id;
            g.to = to.id;
            g.room = r.i("room_id", 0);
            g.item = item.id;
            g.num = num;
            g.value = item.type == 1 ? item.price * num / 10 : item.price * num;
            g.time = now();
            gifts.add(g);
            to.beans += g.value;
            for (Pet p : pets.values()) {
                p.growth += p.owner == to.id && p.shown ? g.value : 0;
            }
            if (pet) {
                newPet(to, item);
            }
            return ok("赠送成功", balance(m));
        });
        route("Houses/petOrMyPetLists", r -> ok("获取成功", petsOf(me(r))));
        route("Houses/memberClickPet", r -> {
            Member m = me(r);
            Pet pet = pets.get(r.i("pet_id", 0));
            refuse(pet == null || pet.owner != m.id, "-3", "宠物不存在");
            boolean carry = "1".equals(r.s("type"));
            for (Pet p : pets.values()) {
                p.shown = p.owner == m.id && (carry ? p == pet : p.shown && p != pet);
            }
            return ok(carry ? "携带成功" : "已取消携带", null);
        });
        route("Houses/sendGiftReciveGiftLists", r -> {
            Member m = me(r);
            boolean received = "2".equals(r.s("type"));
            JsonArray data = new JsonArray();
            for (Map.Entry<Integer, Integer> e : giftCounts(m, received).entrySet()) {
                Item item = Data.ITEMS.get(e.getKey());
                String image = baseUrl() + item.image, num = String.valueOf(e.getValue()), price = String.valueOf(item.price);
                data.add(received
                        ? obj("gifts_id", item.id, "gift_image", image, "gift_name", item.name, "gift_num", num,
                        "gift_price", price, "price_type", String.valueOf(item.type))
                        : obj("gifts_id", item.id, "sgift_image", image, "sgift_name", item.name, "gift_num", num,
                        "sgift_price", price, "type", String.valueOf(item.type)));
            }
            return ok("获取成功", data);
        });
        route("Houses/sendGiftLists", r -> {
            Room rm = room(r);
            List<JsonObject> data = new ArrayList<>();
            for (GiftRecord g : gifts) {
                if (g.room == rm.id) {
                    Item item = Data.ITEMS.get(g.item);
                    data.add(0, obj("gift_image", baseUrl() + item.image, "gift_name", item.name,
                            "send_name", members.get(g.from).name, "receive_name", members.get(g.to).name,
                            "gift_num", String.valueOf(g.num), "send_time", time(g.time)));
                }
            }
            return ok("获取成功", data);
        });

        // 收益与兑换
        route("Houses/giftDisplay", r -> ok("获取成功", giftIncome(me(r))));
        route("Houses/giftExchange", r -> {
            Member m = me(r);
            int beans;
            try {
                beans = new BigDecimal(r.s("price")).movePointRight(1).intValueExact();
            } catch (RuntimeException e) {
                throw new Fail("-3", "请输入正确的兑换金额");
            }
            refuse(beans <= 0 || beans > m.beans, "-3", "可兑换余额不足");
            refuse(!"1".equals(m.aliAuth), "-3", "请先绑定支付宝");
            m.beans -= beans;
            note("cash", "member_id", m.id, "price", yuan(beans), "time", now(), "account", m.aliAccount);
            return ok("兑换申请已提交", obj("show_diamond", giftIncome(m)));
        });
        route("Houses/diamondDisplay", r -> {
            Member m = me(r);
            JsonArray list = new JsonArray();
            for (int[] e : Data.EXCHANGE) {
                list.add(obj("diamond_id", String.valueOf(e[0]), "diamond_num", String.valueOf(e[1]), "price", String.valueOf(e[2])));
            }
            return ok("获取成功", obj("list", list, "show_diamond", obj("gift_price", yuan(m.beans), "egold_num", m.exchangedDiamonds)));
        });
        route("Houses/diamondExchange", r -> {
            Member m = me(r);
            for (int[] e : Data.EXCHANGE) {
                if (e[0] == r.i("diamond_id", 0)) {
                    refuse(m.beans < e[2] * 10, "-3", "可兑换余额不足");
                    m.beans -= e[2] * 10;
                    m.diamond += e[1];
                    m.exchangedDiamonds += e[1];
                    return ok("兑换成功", balance(m));
                }
            }
            throw new Fail("-3", "请选择兑换套餐");
        });
        route("Houses/gainsRecord", r -> {
            Member m = me(r);
            Map<String, Integer> months = new LinkedHashMap<>();
            for (int i = gifts.size() - 1; i >= 0; i--) {
                GiftRecord g = gifts.get(i);
                if (g.to == m.id) {
                    months.merge(new SimpleDateFormat("yyyy-MM").format(new Date(g.time * 1000)), g.value, Integer::sum);
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> e : months.entrySet()) {
                data.add(obj("year_month", e.getKey(), "price", yuan(e.getValue())));
            }
            return ok("获取成功", data);
        });

        // 充值
        route("Houses/rechargeList", r -> {
            Member m = me(r);
            JsonArray list = new JsonArray();
            for (int[] p : Data.RECHARGE) {
                list.add(obj("id", String.valueOf(p[0]), "diamond", String.valueOf(p[1]),
                        "money", String.valueOf(p[2]), "give_gold", String.valueOf(p[3])));
            }
            return ok("获取成功", obj("list", list, "diamond", String.valueOf(m.diamond)));
        });
        route("Houses/rechargeNow", r -> {
            Member m = me(r);
            int[] pkg = null;
            for (int[] p : Data.RECHARGE) {
                pkg = p[0] == r.i("id", 0) ? p : pkg;
            }
            refuse(pkg == null, "-3", "请选择充值套餐");
            Order order = new Order();
            order.sn = "MS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
            order.member = m.id;
            order.pkg = pkg[0];
            orders.put(order.sn, order);
            long ts = now();
            if ("2".equals(r.s("type"))) {
                String nonce = randomHex(), prepay = "wx" + order.sn;
                // The prepayid is made up from the order number and was never issued by WeChat
                // Pay's unified order. The sign is the MD5 of these parameters without the
                // merchant API key, which WeChat Pay's MD5 signature appends as &key= before
                // hashing. WeChat therefore rejects a payment started with this answer.
                String sign = md5("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=YOUR_WX_MCH_ID&prepayid="
                        + prepay + "&timestamp=" + ts).toUpperCase();
                return ok("下单成功", obj("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_WX_MCH_ID", "prepayid", prepay,
                        "noncestr", nonce, "timestamp", String.valueOf(ts), "package", "Sign=WXPay", "sign", sign));
            }
            String biz = obj("out_trade_no", order.sn, "total_amount", String.valueOf(pkg[2]),
                    "subject", pkg[1] + "钻石", "product_code", "QUICK_MSECURITY_PAY").toString();
            try {
                // The order string has no sign or sign_type parameter, both of which Alipay's
                // alipay.trade.app.pay requires, so the Alipay SDK cannot complete a payment with
                // it.
                return ok("下单成功", "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(time(ts), "UTF-8") + "&version=1.0");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        });
        route("Houses/aliOrderStatus", r -> {
            Member m = me(r);
            Order order = orders.get(r.s("order_sn"));
            refuse(order == null || order.member != m.id, "-3", "订单不存在");
            refuse(!order.paid, "-3", "订单未支付");
            return ok("支付成功", obj("diamond", String.valueOf(m.diamond)));
        });

        // 关注、好友
        route("Houses/addFriendFans", r -> {
            Member m = me(r), o = member(r, "add_member_id");
            refuse(o == m, "-3", "不能关注自己");
            refuse(!"1".equals(r.s("type")) && "0".equals(o.allowConcern), "-3", "对方不允许关注");
            m.follows.add(o.id);
            if ("1".equals(r.s("type"))) {
                o.follows.add(m.id);
            }
            return ok("1".equals(r.s("type")) ? "添加好友成功" : "关注成功", obj("member_relation", relation(m, o)));
        });
        route("Contacts/cancelConcern", r -> {
            Member m = me(r), o = member(r, "friendly_id");
            refuse(!m.follows.remove(o.id), "-3", "您未关注该用户");
            return ok("取消关注成功", obj("member_relation", relation(m, o)));
        });
        route("Contacts/delFri", r -> {
            Member m = me(r), o = member(r, "friendly_id");
            o.follows.remove(m.id);
            if (!"2".equals(r.s("type"))) {
                m.follows.remove(o.id);
            }
            return ok("移除成功", null);
        });
        route("Contacts/getMyFriends", r -> {
            Member m = me(r);
            return contacts(fansOf(m).stream().filter(o -> m.follows.contains(o.id)).collect(Collectors.toList()), r);
        });
        route("Contacts/getMyFansAndConcern", r -> {
            Member m = me(r);
            return contacts("1".equals(r.s("type")) ? m.follows.stream().map(members::get).collect(Collectors.toList()) : fansOf(m), r);
        });
        // IM 服务器的回调（ImServer.setCallbackUrl）：加好友前问是否允许；好友关系建立或解除，好友即互相关注；
        // 成员退出房间的群组即离开房间
        route("im/callback", r -> {
            Member a = member(r, "from");
            if ("group_quit".equals(r.s("command"))) {
                Room rm = rooms.values().stream().filter(x -> x.im.equals(r.s("to"))).findFirst().orElse(null);
                if (rm != null && a.inRoom == rm.id) {
                    leave(a);
                }
                return ok("ok", null);
            }
            Member b = member(r, "to");
            if ("friend_add_check".equals(r.s("command"))) {
                refuse("0".equals(b.allowAdd), "-3", "对方不允许加好友");
            } else if ("friend_add".equals(r.s("command"))) {
                a.follows.add(b.id);
                b.follows.add(a.id);
            } else {
                a.follows.remove(b.id);
                b.follows.remove(a.id);
            }
            return ok("ok", null);
        });

        // 个人资料与相册
        route("Houses/lookMemberDatas", r -> {
            Member m = me(r);
            return ok("获取成功", profile(m, r.s("other_member_id").isEmpty() ? m : member(r, "other_member_id")));
        });
        route("Houses/editMemberDatas", r -> {
            Member m = me(r);
            refuse(clean(r.s("member_name")).isEmpty(), "-3", "昵称不可为空");
            m.name = r.s("member_name");
            if (r.s("member_birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                m.birthday = r.s("member_birthday");
            }
            if (r.i("member_sex", 0) == 1 || r.i("member_sex", 0) == 2) {
                m.sex = r.i("member_sex", 0);
            }
            m.signature = clean(r.s("member_signature"));
            m.location = clean(r.s("member_location"));
            m.hometown = clean(r.s("member_hometown"));
            for (Part f : r.files) {
                m.avatar = "member_avatar".equals(f.name) ? store(f) : m.avatar;
            }
            return ok("修改成功", obj("member_name", m.name, "member_avatar", m.avatar));
        });
        route("Houses/editMemberDatasTopPic", r -> {
            Member m = me(r);
            refuse(r.files.isEmpty(), "-3", "请选择图片");
            m.topPic = store(r.files.get(0));
            return ok("封面上传成功", obj("member_top_pic", m.topPic));
        });
        route("Houses/editMemberAlbum", r -> {
            Member m = me(r);
            refuse(r.files.isEmpty(), "-3", "请选择图片");
            for (Part f : r.files) {
                m.album.put(nextId++, store(f));
            }
            return ok("相册上传成功", null);
        });
        route("Houses/delMemberAlbum", r -> {
            Member m = me(r);
            String id = r.p.containsKey("member_image_id[]") ? r.s("member_image_id[]") : r.s("member_image_id");
            refuse(m.album.remove(toInt(id)) == null, "-3", "图片不存在");
            return ok("删除成功", null);
        });

        // 我的
        route("Mine/index", r -> {
            Member m = me(r);
            return ok("获取成功", obj("member_name", m.name, "member_top_pic", m.topPic, "member_only_id", onlyId(m),
                    "em_gold", String.valueOf(m.gold), "em_diamond", String.valueOf(m.diamond), "member_avatar", m.avatar));
        });
        route("Mine/setUp", r -> {
            Member m = me(r);
            return ok("获取成功", obj("is_allow_add", m.allowAdd, "is_allow_concern", m.allowConcern));
        });
        route("Mine/checkType", r -> {
            Member m = me(r);
            String value = "1".equals(r.s("type_res")) ? "1" : "0";
            if ("1".equals(r.s("type"))) {
                m.allowAdd = value;
            } else if ("2".equals(r.s("type"))) {
                m.allowConcern = value;
            } else {
                throw new Fail("-3", "设置类型错误");
            }
            return ok("设置成功", null);
        });
        route("Mine/feedBack", r -> {
            Member m = me(r);
            refuse(r.s("content").isEmpty(), "-3", "请输入反馈内容");
            note("feedback", "member_id", m.id, "content", r.s("content"), "contacts", r.s("contacts"), "time", now());
            return ok("提交成功，感谢您的反馈", null);
        });
        route("Mine/taskRewardState", r -> {
            Member m = me(r);
            JsonObject d = obj("em_gold", String.valueOf(m.gold));
            for (int t = 1; t <= 4; t++) {
                d.add(Data.REWARD_KEYS[t], json(rewardDay(m, t).equals(LocalDate.now().toString()) ? "1" : "2"));
            }
            return ok("获取成功", d);
        });
        route("Mine/taskRewardGold", r -> {
            Member m = me(r);
            int t = r.i("type", 0);
            refuse(t < 1 || t > 4, "-3", "任务不存在");
            refuse(rewardDay(m, t).equals(LocalDate.now().toString()), "-3", "今日已领取");
            m.rewards.put(Data.REWARD_KEYS[t], LocalDate.now().toString());
            m.gold += TASK_GOLD;
            return ok("领取成功，获得" + TASK_GOLD + "金币", obj("em_gold", String.valueOf(m.gold)));
        });
        route("Mine/loginOut", r -> {
            Member m = me(r);
            leave(m);
            m.online = false;
            return ok("退出成功", null);
        });
        route("Houses/tipOffMember", r -> {
            Member m = me(r);
            refuse(r.s("content").isEmpty(), "-3", "请选择要举报的内容");
            refuse("2".equals(r.s("type")) ? !rooms.containsKey(r.i("room_member_id", 0)) : !members.containsKey(r.i("room_member_id", 0)), "-3", "举报对象不存在");
            note("report", "member_id", m.id, "type", r.s("type"), "room_member_id", r.s("room_member_id"),
                    "content", r.s("content"), "time", now());
            return ok("举报成功，我们会尽快处理", null);
        });
        route("activity/apply", r -> {
            Member m = me(r);
            refuse(r.s("activity_title").isEmpty() || r.s("activity_content").isEmpty() || r.s("activity_qqphone").isEmpty(), "-3", "请填写完整的活动信息");
            note("apply", "member_id", m.id, "activity_title", r.s("activity_title"),
                    "activity_content", r.s("activity_content"), "activity_qqphone", r.s("activity_qqphone"), "time", now());
            return ok("申请已提交，请等待审核", null);
        });

        // 支付宝绑定与实名认证
        route("Alipaybind/index", r -> {
            Member m = me(r);
            return ok("获取成功", obj("member_authentication", m.aliAuth, "member_real_auth", m.realAuth,
                    "ali_account", m.aliAccount, "ali_name", m.aliName, "mobile", m.mobile));
        });
        route("Alipaybind/bindingAli", r -> {
            Member m = me(r);
            refuse(!"1".equals(m.realAuth), "-3", "请先完成实名认证");
            refuse(r.s("ali_account").isEmpty() || r.s("ali_name").isEmpty(), "-3", "请输入支付宝账号和姓名");
            smsOk(m.mobile, r.s("verification_code"));
            smsCode.remove(m.mobile);
            m.aliAccount = r.s("ali_account");
            m.aliName = r.s("ali_name");
            m.aliAuth = "1";
            return ok("绑定成功", obj("member_authentication", m.aliAuth));
        });
        route("Alipaybind/uploadFilesFront", r -> idCard(r, true));
        route("Alipaybind/uploadFilesBack", r -> idCard(r, false));

        // 系统消息
        route("Infos/sysNoticeList", r -> {
            List<JsonObject> all = IntStream.rangeClosed(1, Data.NOTICES.length).mapToObj(i -> notice(Data.NOTICES.length + 1 - i))
                    .collect(Collectors.toList());
            return ok("获取成功", obj("list", slice(all, r), "pageInfo", pageInfo(all, r)));
        });
        route("Infos/sysNoticeDetails", r -> {
            int id = r.i("id", 0);
            for (int i = 1; i <= Data.NOTICES.length; i++) {
                // 客户端的列表只带着详情文字，按它找到那条消息
                id = Data.NOTICES[i - 1][2].equals(r.s("details")) ? i : id;
            }
            refuse(id < 1 || id > Data.NOTICES.length, "-3", "消息不存在");
            return ok("获取成功", notice(id));
        });
    }

    private JsonObject notice(int id) {
        String[] n = Data.NOTICES[id - 1];
        return obj("id", id, "title", n[0], "content", n[1], "details", n[2], "pic", "",
                "send_time", LocalDate.of(2024, 1, id).toString());
    }

    private JsonObject idCard(Req r, boolean front) throws Fail {
        Member m = me(r);
        refuse(r.files.isEmpty(), "-3", "请上传身份证照片");
        String url = store(r.files.get(0));
        if (front) {
            m.idFront = url;
        } else {
            m.idBack = url;
        }
        m.realAuth = !m.idFront.isEmpty() && !m.idBack.isEmpty() ? "1" : "2";
        return ok("上传成功", obj("url", url, "member_real_auth", m.realAuth));
    }

    private JsonObject contacts(List<Member> list, Req r) {
        List<JsonObject> all = whereRows(list);
        return ok("获取成功", obj("pageInfo", pageInfo(all, r), "friend_list", slice(all, r)));
    }

    private JsonObject balance(Member m) {
        return obj("em_gold", String.valueOf(m.gold), "em_diamond", String.valueOf(m.diamond));
    }

    private List<JsonObject> shopRows(List<Item> items, String prefix) {
        return items.stream().map(i -> obj(prefix + "_id", i.id, prefix + "_name", i.name, prefix + "_image", baseUrl() + i.image,
                prefix + "_price", String.valueOf(i.price), "type", i.type)).collect(Collectors.toList());
    }

    private List<JsonObject> onlineRows(Room rm) {
        return rm.online.stream().map(id -> put(whereRow(members.get(id)), "role", id == rm.owner ? "房主" : ""))
                .collect(Collectors.toList());
    }

    private static double distance(Member a, Member b) {
        double r = 6371000, dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
