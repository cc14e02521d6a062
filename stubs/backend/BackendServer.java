// 后端替身 / Stand-in for the real backend, which can't be had here. A small in-memory HTTP server
// that answers the app's /index.php?ctrl=app&action=... calls; every answer is computed from the
// state loaded from seed.json, so changes show on later calls.
package backend;

import backend.Data.Comment;
import backend.Data.Coupon;
import backend.Data.Good;
import backend.Data.Order;
import backend.Data.Shop;
import backend.Data.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] SEESTATUS = {"待支付", "配送中", "已完成", "已取消"};

    /** Order ids recorded by postmsg, in call order. */
    public final List<String> postedMessages = Collections.synchronizedList(new ArrayList<String>());
    /** The address of every request, as a server's access log keeps it. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());

    private final Data data;
    private final Map<String, String> smsCodes = new HashMap<>(); // phone + "_" + type -> code
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;

    /** Thrown by an action to answer {"error":true,"msg":message}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private BackendServer(Data data) {
        this.data = data;
    }

    /** Binds 127.0.0.1:port with fresh state from seed.json and starts serving. */
    public static BackendServer start(int port) {
        BackendServer b = new BackendServer(loadSeed());
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        b.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("BackendServer listening on http://127.0.0.1:" + port + "/index.php");
        Thread.currentThread().join();
    }

    private static Data loadSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json not found next to backend.BackendServer");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        accessLog.add(ex.getRequestURI().toString());
        try {
            Map<String, String> p = params(ex);
            if (!"/index.php".equals(ex.getRequestURI().getPath())) {
                send(ex, 404, JSON, reply(true, "unknown action"));
                return;
            }
            String action = "app".equals(p.get("ctrl")) ? p.getOrDefault("action", "") : "";
            if (action.equals("subshow")) {
                String html;
                synchronized (this) {
                    html = subshow(p);
                }
                send(ex, 200, HTML, html);
                return;
            }
            String body;
            synchronized (this) {
                try {
                    body = reply(false, dispatch(action, p));
                } catch (Fail f) {
                    body = reply(true, f.getMessage());
                }
            }
            send(ex, 200, JSON, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, reply(true, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static String reply(boolean error, Object msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("msg", msg);
        return GSON.toJson(m);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query-string parameters, then (for POST) form-body parameters, which win on clashes. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // a stray '%' is kept as typed
        }
    }

    // ------------------------------------------------------------------ dispatch

    private Object dispatch(String action, Map<String, String> p) {
        switch (action) {
            case "loginapi": return obj("wxappid", data.site.wxappid, "qqappid", data.site.qqappid);
            case "appMemlogin": return appMemlogin(p);
            case "sendregphone": return sendregphone(p);
            case "fastlogin": return fastlogin(p);
            case "findpwd": return findpwd(p);
            case "appuserinfo": return appuserinfo(p);
            case "checkopen": return checkopen(p);
            case "getNoticeList": return getNoticeList(p);
            case "myjuan": return myjuan(p);
            case "getpaotuiinfo": return getpaotuiinfo();
            case "newshopinfo": return newshopinfo(p);
            case "addcollect": return collect(p, true);
            case "delcollect": return collect(p, false);
            case "getjuan": return getjuan(p);
            case "postmsg": return postmsg(p);
            case "orderlist": return orderlist(p);
            case "closeorder": return changeOrder(p, 0, 3, "订单状态不可取消");
            case "sureorder": return changeOrder(p, 1, 2, "订单状态不可确认");
            case "delorder": return changeOrder(p, -1, -1, "订单状态不可删除");
            case "shopcomment": return shopcomment(p);
            case "mycomment": return mycomment(p);
            default: throw new Fail("unknown action");
        }
    }

    // ------------------------------------------------------------------ users and login

    private Object appMemlogin(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        for (User u : data.users) {
            if ((uname.equals(u.username) || uname.equals(u.phone)) && u.password.equals(p.get("pwd"))) {
                return loginInfo(u);
            }
        }
        throw new Fail("用户名或密码错误");
    }

    private Map<String, Object> loginInfo(User u) {
        return obj("uid", u.uid, "username", u.username, "score", u.score, "cost", u.cost,
                "phone", u.phone, "logo", u.logo, "juancount", juancount(u.uid),
                "temp_password", u.temp_password, "is_bdqq", u.is_bdqq, "is_bdwx", u.is_bdwx);
    }

    private Object sendregphone(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("type", "");
        if (!phone.matches("\\d{11}")) throw new Fail("手机号格式错误");
        String token = p.get("token");
        if (token != null && !token.equals(md5(p.getOrDefault("deviceId", "") + phone))) {
            throw new Fail("token错误");
        }
        boolean registered = userByPhone(phone) != null;
        if (type.equals("2") && !registered) throw new Fail("该手机号未注册");
        if (type.equals("4") && registered) throw new Fail("该手机号已注册");
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone + "_" + type, code);
        System.out.println("sendregphone " + phone + " type=" + type + " code=" + code);
        return "发送成功";
    }

    /** Checks the code sent for phone and type; the caller removes it once the action succeeds. */
    private void checkCode(String phone, String type, String code) {
        String sent = smsCodes.get(phone + "_" + type);
        if (sent == null || !sent.equals(code)) throw new Fail("验证码错误");
    }

    private Object fastlogin(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        checkCode(phone, "4", p.get("code"));
        if (username.isEmpty() || password.isEmpty()) throw new Fail("用户名和密码不能为空");
        for (User u : data.users) {
            if (username.equals(u.username)) throw new Fail("用户名已存在");
        }
        if (userByPhone(phone) != null) throw new Fail("该手机号已注册");
        User u = new User();
        int max = 0;
        for (User o : data.users) max = Math.max(max, Integer.parseInt(o.uid));
        u.uid = String.valueOf(max + 1);
        u.username = username;
        u.phone = phone;
        u.password = password;
        u.score = u.shopid = u.shoppass = u.is_show_fx = u.is_bdqq = u.is_bdwx = "0";
        u.cost = "0.00";
        u.logo = u.advimg = u.temp_password = "";
        data.users.add(u);
        smsCodes.remove(phone + "_4");
        return loginInfo(u);
    }

    private Object findpwd(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String newpwd = p.getOrDefault("newpwd", "");
        checkCode(phone, "2", p.get("code"));
        if (!newpwd.equals(p.get("surepwd"))) throw new Fail("两次密码不一致");
        if (newpwd.isEmpty()) throw new Fail("密码不能为空");
        User u = userByPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        u.password = newpwd;
        smsCodes.remove(phone + "_2");
        return "success";
    }

    private Object appuserinfo(Map<String, String> p) {
        User u = auth(p);
        return obj("username", u.username, "score", u.score, "cost", u.cost, "juancount", juancount(u.uid),
                "logo", u.logo, "shopid", u.shopid, "shoppass", u.shoppass, "is_show_fx", u.is_show_fx,
                "sitephone", data.site.sitephone, "advimg", u.advimg, "is_bdqq", u.is_bdqq, "is_bdwx", u.is_bdwx);
    }

    private Object checkopen(Map<String, String> p) {
        User u = auth(p);
        String isPass = data.applications.get(u.uid);
        return isPass == null ? "waitopen" : obj("is_pass", isPass);
    }

    /** The user named by uid whose password is pwd; otherwise fails with "nologin". */
    private User auth(Map<String, String> p) {
        User u = optionalUser(p);
        if (u == null) throw new Fail("nologin");
        return u;
    }

    private User userById(String uid) {
        for (User u : data.users) if (u.uid.equals(uid)) return u;
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : data.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    // ------------------------------------------------------------------ notices, coupons, errands

    private Object getNoticeList(Map<String, String> p) {
        auth(p);
        List<Object> list = new ArrayList<>();
        for (Data.Notice n : page(data.notices, p.get("page"))) {
            list.add(obj("title", n.title, "img", n.img, "addtime", n.addtime, "content", n.content));
        }
        return obj("noticeList", list);
    }

    private static boolean expired(String endtime) {
        try {
            return LocalDate.parse(endtime).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Count of the user's coupons that are neither used nor expired, as a string. */
    private String juancount(String uid) {
        int n = 0;
        for (Coupon c : data.usercoupons) {
            if (c.uid.equals(uid) && !c.used && !expired(c.endtime)) n++;
        }
        return String.valueOf(n);
    }

    private Object myjuan(Map<String, String> p) {
        User u = auth(p);
        List<Object> list = new ArrayList<>();
        for (Coupon c : data.usercoupons) {
            if (!c.uid.equals(u.uid)) continue;
            String status = c.used ? "2" : expired(c.endtime) ? "3" : "0";
            list.add(obj("id", c.id, "name", c.name, "cost", c.cost, "limitcost", c.limitcost,
                    "endtime", c.endtime, "status", status));
        }
        return obj("disabled", list);
    }

    private Object getpaotuiinfo() {
        List<Object> list = new ArrayList<>();
        for (Data.HelpBuy h : data.helpbuy) {
            list.add(obj("imgurl", h.imgurl, "name", h.name, "description", h.description, "id", h.id,
                    "isnotsee", h.isnotsee, "orderid", h.orderid));
        }
        return obj("helpbuyinfo", list);
    }

    // ------------------------------------------------------------------ shops

    private Shop shop(String id) {
        for (Shop s : data.shops) if (s.id.equals(id)) return s;
        return null;
    }

    /** The user for uid/pwd if they match, else null (anonymous). */
    private User optionalUser(Map<String, String> p) {
        User u = userById(p.get("uid"));
        return u != null && u.password.equals(p.get("pwd")) ? u : null;
    }

    private boolean collected(String uid, String shopid) {
        for (Data.Collect c : data.collections) {
            if (c.uid.equals(uid) && c.shopid.equals(shopid)) return true;
        }
        return false;
    }

    private boolean received(String uid, Coupon offered) {
        for (Coupon c : data.usercoupons) {
            if (c.uid.equals(uid) && offered.id.equals(c.sourceid)) return true;
        }
        return false;
    }

    private Object newshopinfo(Map<String, String> p) {
        Shop s = shop(p.get("shopid"));
        if (s == null) throw new Fail("店铺不存在");
        User u = optionalUser(p);
        Map<String, Object> info = obj("shopid", s.id, "shopname", s.shopname, "shopimg", s.shopimg,
                "point", s.point, "monthsellcount", s.monthsellcount, "arrivetime", s.arrivetime,
                "notice_info", s.notice_info, "limitcost", s.limitcost, "pscost", s.pscost,
                "starttime", s.starttime, "opentype", s.opentype,
                "collect", u != null && collected(u.uid, s.id) ? 1 : 0);
        Map<String, Object> share = obj("logo", s.sharelogo, "link", data.site.sharelink + s.id,
                "title", s.sharetitle, "descr", s.sharedescr,
                "qqshareappid", data.site.qqappid, "wxshareappid", data.site.wxappid);
        List<Object> cx = new ArrayList<>();
        List<Object> cxlist = new ArrayList<>();
        for (Data.Promotion pr : s.promotions) {
            cx.add(obj("name", pr.name));
            cxlist.add(obj("name", pr.name, "imgurl", pr.imgurl));
        }
        List<Object> juan = null;
        if (!s.coupons.isEmpty()) {
            juan = new ArrayList<>();
            for (Coupon c : s.coupons) {
                juan.add(obj("id", c.id, "name", c.name, "cost", c.cost, "limitcost", c.limitcost,
                        "type", u != null && received(u.uid, c) ? "1" : "0"));
            }
        }
        return obj("shopinfo", info, "shareShopInfo", share, "cx", cx, "cxlist", cxlist, "juaninfo", juan);
    }

    private Object collect(Map<String, String> p, boolean add) {
        User u = auth(p);
        String shopid = p.getOrDefault("collectid", "");
        boolean has = collected(u.uid, shopid);
        if (add) {
            if (has) throw new Fail("已收藏过");
            if (shop(shopid) == null) throw new Fail("店铺不存在");
            data.collections.add(new Data.Collect(u.uid, shopid));
        } else {
            if (!has) throw new Fail("未收藏");
            for (Iterator<Data.Collect> it = data.collections.iterator(); it.hasNext(); ) {
                Data.Collect c = it.next();
                if (c.uid.equals(u.uid) && c.shopid.equals(shopid)) it.remove();
            }
        }
        return "success";
    }

    private Object getjuan(Map<String, String> p) {
        User u = auth(p);
        String shopid = p.getOrDefault("shopid", "");
        Coupon offered = null;
        Shop from = null;
        for (Shop s : data.shops) {
            if (!shopid.isEmpty() && !s.id.equals(shopid)) continue;
            for (Coupon c : s.coupons) {
                if (c.id.equals(p.get("id"))) {
                    offered = c;
                    from = s;
                }
            }
        }
        if (offered == null) throw new Fail("优惠券不存在");
        if (received(u.uid, offered)) throw new Fail("已经领取过了");
        int max = 0;
        for (Coupon c : data.usercoupons) max = Math.max(max, Integer.parseInt(c.id));
        Coupon mine = GSON.fromJson(GSON.toJson(offered), Coupon.class); // copy: name, cost, limitcost, endtime
        mine.id = String.valueOf(max + 1);
        mine.uid = u.uid;
        mine.shopid = from.id;
        mine.sourceid = offered.id;
        mine.used = false;
        data.usercoupons.add(mine);
        return "领取成功";
    }

    // ------------------------------------------------------------------ orders

    private Order order(String id) {
        for (Order o : data.orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** The user's orders, newest (highest id) first. */
    private List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : data.orders) if (o.uid.equals(uid)) list.add(o);
        list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    private static String seestatus(Order o) {
        return o.status >= 0 && o.status < SEESTATUS.length ? SEESTATUS[o.status] : "未知";
    }

    private String subshow(Map<String, String> p) {
        User u = optionalUser(p);
        Order o = order(p.get("orderid"));
        if (u == null) return html("请先登录", "<p>未登录或密码错误</p>");
        if (o == null || !o.uid.equals(u.uid)) return html("订单不存在", "<p>订单不存在</p>");
        return html("订单支付", "<h3>" + esc(o.shopname) + "</h3>\n"
                + "<p>订单号：" + esc(o.id) + "</p>\n"
                + "<p>合计：<b>" + esc(o.allcost) + "</b></p>\n"
                + "<p>状态：" + seestatus(o) + "</p>\n"
                + "<p><a href=\"javascript:waimai.goCtrl('postmsg','')\">支付完成</a></p>\n"
                + "<p><a href=\"javascript:waimai.goCtrl('orderdet','')\">查看订单详情</a></p>\n"
                + "<p><a href=\"javascript:waimai.goCtrl('runorder','')\">查看跑腿订单详情</a></p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                + "<body>\n" + body + "\n</body></html>\n";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private Object postmsg(Map<String, String> p) {
        String id = p.get("orderid");
        if (order(id) == null) throw new Fail("订单不存在");
        postedMessages.add(id);
        return "success";
    }

    private Object orderlist(Map<String, String> p) {
        User u = auth(p);
        List<Object> list = new ArrayList<>();
        for (Order o : page(ordersOf(u.uid), p.get("page"))) {
            List<Object> goods = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Good g : o.goods) {
                goods.add(obj("goodsname", g.goodsname, "img", g.img));
                names.add(g.goodsname);
            }
            List<Object> buttons = new ArrayList<>();
            switch (o.status) {
                case 0:
                    buttons.add(button("取消订单", "1", "2"));
                    buttons.add(button("去支付", "2", "4"));
                    break;
                case 1:
                    buttons.add(o.is_refund == 1 ? button("退款信息", "1", "5") : button("申请退款", "1", "3"));
                    buttons.add(button("确认收货", "2", "6"));
                    break;
                case 2:
                    buttons.add(button("再来一单", "1", "1"));
                    if (o.is_ping == 0) buttons.add(button("去评价", "3", "7"));
                    buttons.add(button("删除订单", "1", "8"));
                    break;
                case 3:
                    buttons.add(button("再来一单", "1", "1"));
                    buttons.add(button("删除订单", "1", "8"));
                    break;
                default:
                    break;
            }
            list.add(obj("id", o.id, "shopid", o.shopid, "shopname", o.shopname, "shoplogo", o.shoplogo,
                    "shoptype", o.shoptype, "goodlistmodule", o.goodlistmodule, "allcost", o.allcost,
                    "status", String.valueOf(o.status), "seestatus", seestatus(o),
                    "goods_list", goods, "goodsnamelist", names, "buttons", buttons));
        }
        return list;
    }

    private static Map<String, Object> button(String text, String style, String dotype) {
        return obj("text", text, "style", style, "dotype", dotype);
    }

    /** closeorder (0 -> 3), sureorder (1 -> 2) or, with from = -1, delorder (2 or 3 -> removed). */
    private Object changeOrder(Map<String, String> p, int from, int to, String wrongStatus) {
        User u = auth(p);
        Order o = order(p.get("orderid"));
        if (o == null || !o.uid.equals(u.uid)) throw new Fail("订单不存在");
        if (from < 0) {
            if (o.status != 2 && o.status != 3) throw new Fail(wrongStatus);
            data.orders.remove(o);
        } else {
            if (o.status != from) throw new Fail(wrongStatus);
            o.status = to;
        }
        return "success";
    }

    // ------------------------------------------------------------------ comments

    private Object shopcomment(Map<String, String> p) {
        Shop s = shop(p.get("shopid"));
        if (s == null) throw new Fail("店铺不存在");
        List<Comment> all = new ArrayList<>();
        int point = 0, pspoint = 0;
        for (Comment c : data.comments) {
            if (!c.shopid.equals(s.id)) continue;
            all.add(c);
            point += c.point;
            pspoint += c.pspoint;
        }
        List<Object> list = new ArrayList<>();
        for (Comment c : page(all, p.get("page"))) {
            list.add(obj("id", c.id, "username", c.username, "userlogo", c.userlogo,
                    "point", String.valueOf(c.point), "content", c.content, "addtime", c.addtime,
                    "replycontent", c.replycontent, "replytime", c.replytime,
                    "goodsnames", c.goodsnames, "imgs", c.imgs));
        }
        return obj("point", average(point, all.size()), "pspoint", average(pspoint, all.size()),
                "commentlist", list);
    }

    private static String average(int sum, int count) {
        return String.format(Locale.US, "%.1f", count == 0 ? 0.0 : (double) sum / count);
    }

    private Object mycomment(Map<String, String> p) {
        User u = auth(p);
        List<Object> list = new ArrayList<>();
        for (Comment c : data.comments) {
            if (!c.uid.equals(u.uid)) continue;
            Shop s = shop(c.shopid);
            List<Object> imgs = new ArrayList<>();
            for (String img : c.imgs) imgs.add(obj("img", img));
            list.add(obj("id", c.id, "shopname", s == null ? "" : s.shopname, "content", c.content,
                    "point", String.valueOf(c.point), "addtime", c.addtime, "imgList", imgs));
        }
        return obj("list", list);
    }

    // ------------------------------------------------------------------ helpers

    /** One 1-based page of ten; a missing or bad page number means page 1. */
    private static <T> List<T> page(List<T> all, String page) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page == null ? "1" : page.trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = (int) Math.min(all.size(), (n - 1) * 10L);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
