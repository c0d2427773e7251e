// Stand-in replacement for the app's API server (state in memory).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final String[] QUESTIONS = {"您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？", "您小学的名字是？", "您最喜欢的颜色是？"};
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    static class Acc {
        int id;
        String token, tel, pwd, nick, avatar, pay, q, ans;
        long bal;
        List<JSONObject> bills = new ArrayList<>();
        Map<String, String> likes = new LinkedHashMap<>();
    }

    static class Red {
        int id, count, rand;
        Acc from;
        String words;
        long total, tmMs, lasttm, refundtm;
        long[] shares;
        List<Object[]> takers = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    final Random rnd = new Random();
    final Map<String, Acc> byId = new HashMap<>(), byTel = new HashMap<>(), third = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Long> credit = new HashMap<>();
    final Set<String> restrict = new HashSet<>();
    final List<byte[]> files = new ArrayList<>();
    final Map<String, Red> reds = new HashMap<>();
    long expiry = 86400;
    String version = "1.0.0", prefix;
    int nextId = 10001;
    HttpServer http;

    public static void main(String[] args) {
        start(args);
    }

    public static ApiServer start(String... args) {
        ApiServer s = new ApiServer();
        int port = 39080;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--port": port = Integer.parseInt(v); break;
                case "--credit": s.credit.merge(v.substring(0, v.indexOf('=')), Long.parseLong(v.substring(v.indexOf('=') + 1)), Long::sum); break;
                case "--restrict": s.restrict.add(v); break;
                case "--red-expiry": s.expiry = Long.parseLong(v); break;
                case "--app-version": s.version = v; break;
                default: throw new IllegalArgumentException(args[i]);
            }
        }
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        s.prefix = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/index.php";
        System.out.println("API server at " + s.prefix);
        return s;
    }

    public String prefix() { return prefix; }

    public synchronized String lastSmsCode(String phone) { return sms.get(phone); }

    public void stop() { http.stop(0); }

    void handle(HttpExchange ex) throws IOException {
        byte[] out = {};
        int status = 200;
        String type = "application/json;charset=utf-8", path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (path.startsWith("/index.php/files/")) {
                    int n = Integer.parseInt(path.substring(17));
                    out = files.get(n);
                    type = (out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8) ? "image/jpeg" : out.length > 2 && out[0] == 'G' && out[1] == 'I' ? "image/gif" : "image/png";
                } else if (path.startsWith("/index.php/")) {
                    JSONObject r;
                    try {
                        r = api(path.substring(11), params(ex, body));
                    } catch (Fail f) {
                        r = r(f.code, f.getMessage(), null);
                    } catch (RuntimeException e) {
                        r = r(1, "参数错误", null);
                    }
                    out = r.toJSONString().getBytes(UTF_8);
                } else status = 404;
            }
        } catch (RuntimeException e) {
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, Object> params(HttpExchange ex, byte[] body) {
        Map<String, Object> p = new HashMap<>();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
                p.put(m.group(1), part.substring(0, h).contains("filename=") ? v : new String(v, UTF_8));
            }
        } else form(new String(body, UTF_8), p);
        form(ex.getRequestURI().getRawQuery(), p);
        return p;
    }

    static void form(String s, Map<String, Object> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject r(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
        return data == null ? o : o.fluentPut("data", data);
    }

    static JSONObject ok(String msg, Object data) { return r(0, msg, data); }

    static void chk(boolean cond, String msg) {
        if (!cond) throw new Fail(1, msg);
    }

    static long now() { return Instant.now().getEpochSecond(); }

    static long cents(Object s) { return Long.parseLong((String) s); }

    static int page(Map<String, Object> p) { return Math.max(1, Integer.parseInt((String) p.getOrDefault("page", "1"))); }

    static JSONArray slice(List<?> l, int pg) {
        return new JSONArray(new ArrayList<Object>(l.subList(Math.min((pg - 1) * 10, l.size()), Math.min(pg * 10, l.size()))));
    }

    static int num(String s) {
        s = s.replaceAll("\\D", "");
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    static void bill(Acc a, int type, long amount, String touid) {
        a.bills.add(0, new JSONObject(true).fluentPut("type", "" + type).fluentPut("wdstate", "0").fluentPut("touid", touid)
                .fluentPut("amount", "" + amount).fluentPut("tm", "" + now()));
    }

    JSONObject login(Acc a) {
        return new JSONObject(true).fluentPut("id", a.id).fluentPut("token", a.token).fluentPut("telephone", a.tel).fluentPut("star", "0")
                .fluentPut("account", "hm" + a.id).fluentPut("islogin", restrict.contains(a.tel) ? "0" : "1");
    }

    Acc acc(Map<String, Object> p) {
        Acc a = byId.get(p.get("uid"));
        chk(a != null, "用户不存在");
        return a;
    }

    void code(String tel, Object c) { chk(c != null && c.equals(sms.get(tel)), "验证码错误"); }

    static String nonEmpty(Map<String, Object> p, String k, String msg) {
        Object v = p.get(k);
        chk(v instanceof String && !((String) v).isEmpty(), msg);
        return (String) v;
    }

    JSONObject api(String path, Map<String, Object> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(p).entrySet())
            if (e.getValue() instanceof String && !e.getKey().equals("sign")) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (!md5(sb + "key=haimi-sign-key").equals(p.get("sign"))) return r(-1, "签名错误", null);
        long ms = Instant.now().toEpochMilli();
        for (Red d : reds.values())
            if (d.refundtm == 0 && d.takers.size() < d.count && ms - d.tmMs > expiry * 1000) {
                long left = d.total;
                for (Object[] t : d.takers) left -= (Long) t[1];
                d.from.bal += left;
                bill(d.from, 5, left, "");
                d.refundtm = now();
            }
        String tel = (String) p.get("telephone"), mobile = (String) p.get("mobile");
        switch (path) {
            case "other/api/sendCode": {
                chk(mobile != null && mobile.matches("1\\d{10}"), "手机号格式错误");
                String c = String.format("%06d", rnd.nextInt(1000000));
                sms.put(mobile, c);
                System.out.println("SMS to " + mobile + ": " + c);
                return ok("发送成功", null);
            }
            case "im/api/regapis":
            case "im/api/thirdreg": {
                boolean thirdReg = path.endsWith("thirdreg");
                code(tel, p.get("code"));
                chk(!byTel.containsKey(tel), "该手机号已注册");
                String pwd = nonEmpty(p, "password", "密码不能为空");
                chk(thirdReg || pwd.equals(p.get("repassword")), "两次密码不一致");
                Acc a = new Acc();
                a.id = nextId++;
                a.token = String.format("%032x", new BigInteger(128, rnd));
                a.tel = tel;
                a.pwd = pwd;
                a.nick = (String) p.getOrDefault("nickname", "");
                a.avatar = (String) p.getOrDefault("avatar", "");
                byId.put("" + a.id, a);
                byTel.put(tel, a);
                sms.remove(tel);
                Long c = credit.get(tel);
                if (c != null) {
                    a.bal += c;
                    bill(a, 0, c, "");
                }
                if (thirdReg) third.put(p.get("src") + "\n" + p.get("thirdid"), a);
                return ok("注册成功", null);
            }
            case "im/api/loginapis": {
                Acc a = byTel.get(tel);
                chk(a != null && a.pwd.equals(p.get("password")), "账号或密码错误");
                return ok("登录成功", login(a));
            }
            case "im/api/thirdlogin": {
                Acc a = third.get(p.get("src") + "\n" + p.get("thirdid"));
                if (a == null) throw new Fail(6, "请先注册");
                return ok("登录成功", login(a));
            }
            case "user/api/resetPass": {
                code(mobile, p.get("code"));
                Acc a = byTel.get(mobile);
                chk(a != null, "该手机号未注册");
                a.pwd = nonEmpty(p, "password", "密码不能为空");
                sms.remove(mobile);
                return ok("修改成功", null);
            }
            case "user/api/modifyPass": {
                Acc a = acc(p);
                chk(a.pwd.equals(p.get("oldpass")), "原密码错误");
                String n = nonEmpty(p, "newpass", "密码不能为空");
                chk(n.equals(p.get("renewpass")), "两次密码不一致");
                a.pwd = n;
                return ok("修改成功", null);
            }
            case "user/api/questionList": {
                JSONArray l = new JSONArray();
                for (String q : QUESTIONS) l.add(new JSONObject().fluentPut("question", q));
                return ok("", l);
            }
            case "user/api/question": {
                Acc a = acc(p);
                return ok("", new JSONObject().fluentPut("question", a.q == null ? "" : a.q));
            }
            case "user/api/setAnswer":
            case "user/api/modifyAnswer": {
                Acc a = acc(p);
                if (path.endsWith("modifyAnswer")) chk(a.ans != null && a.ans.equals(p.get("oldanswer")), "原密保答案错误");
                String q = nonEmpty(p, "question", "请选择密保问题"), an = nonEmpty(p, "answer", "请输入密保答案");
                a.q = q;
                a.ans = an;
                return ok("设置成功", null);
            }
            case "user/api/resetPassBySecurity": {
                String n = (String) p.get("account");
                Acc a = byTel.get(n);
                if (a == null && n != null && n.startsWith("hm")) a = byId.get(n.substring(2));
                chk(a != null, "账号不存在");
                chk(a.ans != null && a.ans.equals(p.get("answer")), "密保答案错误");
                a.pwd = nonEmpty(p, "newpassword", "密码不能为空");
                return ok("修改成功", null);
            }
            case "other/api/update": {
                boolean nw = newer(version, (String) p.getOrDefault("version", "0"));
                return ok("", new JSONObject(true).fluentPut("hasNewVersion", nw ? "1" : "0").fluentPut("currVersion", version)
                        .fluentPut("url", prefix + "/download/haimi-" + version + ".apk").fluentPut("description", "新版本 " + version).fluentPut("updateType", "0"));
            }
            case "wallet/api/detail": {
                Acc a = acc(p);
                if (a.pay == null) throw new Fail(2, "请先设置支付密码");
                return ok("", new JSONObject().fluentPut("balance", a.bal));
            }
            case "wallet/api/resetPass": {
                Acc a = acc(p);
                chk(a.tel.equals(mobile), "手机号不正确");
                Object c = p.get("code");
                if (c != null && !"".equals(c)) {
                    code(mobile, c);
                    sms.remove(mobile);
                } else chk(a.pay == null, "请输入验证码");
                a.pay = nonEmpty(p, "password", "密码不能为空");
                return ok("设置成功", null);
            }
            case "wallet/api/billList": {
                Acc a = acc(p);
                int pg = page(p);
                return ok("", slice(a.bills, pg)).fluentPut("page", new JSONObject(true).fluentPut("page", pg).fluentPut("total", Math.max(1, (a.bills.size() + 9) / 10)));
            }
            case "wallet/api/withdraw": {
                Acc a = acc(p);
                long amt = cents(p.get("amount"));
                chk(amt > 0, "金额必须大于0");
                chk(amt <= a.bal, "余额不足");
                a.bal -= amt;
                bill(a, 1, amt, "");
                return ok("提交成功", null);
            }
            case "other/api/uploadimage":
            case "other/api/addlike": {
                Acc a = acc(p);
                Object img = p.get("image");
                chk(img instanceof byte[], "请选择图片");
                files.add((byte[]) img);
                String id = "" + (files.size() - 1), url = prefix + "/files/" + id;
                if (path.endsWith("uploadimage")) return ok("上传成功", new JSONObject().fluentPut("image", url));
                a.likes.put(id, url);
                return ok("收藏成功", null).fluentPut("imgID", id);
            }
            case "other/api/dellike": {
                chk(acc(p).likes.remove(p.get("imgid")) != null, "图片不存在");
                return ok("删除成功", null);
            }
            case "other/api/likelist": {
                JSONArray l = new JSONArray();
                for (Map.Entry<String, String> e : acc(p).likes.entrySet())
                    l.add(new JSONObject(true).fluentPut("imgID", e.getKey()).fluentPut("url", e.getValue()));
                return ok("", l);
            }
            case "wallet/api/givered": {
                Acc a = acc(p);
                int n = Integer.parseInt((String) p.get("count"));
                long amt = cents(p.get("amount"));
                chk(n >= 1, "红包个数至少为1");
                chk(amt > 0, "金额必须大于0");
                chk(amt <= 20000L * n, "单个红包金额不可超过200");
                chk(amt >= n, "单个红包金额不可少于0.01");
                chk(amt <= a.bal, "余额不足");
                Red d = new Red();
                d.shares = new long[n];
                d.rand = "1".equals(p.get("rand")) ? 1 : 0;
                if (d.rand == 1) {
                    TreeSet<Long> cut = new TreeSet<>();
                    while (cut.size() < n - 1) cut.add(1 + (long) (rnd.nextDouble() * (amt - 1)));
                    long prev = 0;
                    int i = 0;
                    for (long c : cut) {
                        d.shares[i++] = c - prev;
                        prev = c;
                    }
                    d.shares[i] = amt - prev;
                } else for (int i = 0; i < n; i++) d.shares[i] = amt / n + (i < amt % n ? 1 : 0); // remainder cents go to the first shares
                a.bal -= amt;
                bill(a, 3, amt, "");
                d.id = reds.size() + 1;
                d.from = a;
                d.count = n;
                d.total = amt;
                d.words = (String) p.getOrDefault("words", "");
                d.tmMs = ms;
                reds.put("" + d.id, d);
                return ok("发送成功", new JSONObject(true).fluentPut("redid", d.id).fluentPut("words", d.words));
            }
            case "wallet/api/openred": {
                Acc a = acc(p);
                Red d = reds.get(p.get("redid"));
                chk(d != null, "红包不存在");
                for (Object[] t : d.takers) chk(t[0] != a, "已经领过了");
                chk(d.refundtm == 0, "红包已过期");
                int k = d.takers.size();
                chk(k < d.count, "红包已被抢光");
                long s = d.shares[k];
                a.bal += s;
                bill(a, 4, s, "" + d.from.id);
                d.takers.add(new Object[]{a, s, now()});
                if (k + 1 == d.count) d.lasttm = now();
                return ok("领取成功", new JSONObject().fluentPut("amount", s));
            }
            case "wallet/api/reddetail": {
                Red d = reds.get(p.get("redid"));
                chk(d != null, "红包不存在");
                Acc u = byId.get(p.get("uid"));
                int pg = page(p);
                long my = 0, max = 0, got = 0;
                JSONArray all = new JSONArray();
                for (Object[] t : d.takers) {
                    Acc a = (Acc) t[0];
                    long s = (Long) t[1];
                    if (a == u) my = s;
                    max = Math.max(max, s);
                    got += s;
                    all.add(new JSONObject(true).fluentPut("uid", "" + a.id).fluentPut("user_nickname", a.nick).fluentPut("user_avatar", a.avatar)
                            .fluentPut("amount", s).fluentPut("tm", t[2]));
                }
                JSONObject red = new JSONObject(true).fluentPut("user_avatar", d.from.avatar).fluentPut("user_nickname", d.from.nick)
                        .fluentPut("words", d.words).fluentPut("myamount", my).fluentPut("amount", d.total).fluentPut("leftamount", d.total - got)
                        .fluentPut("left", d.count - d.takers.size()).fluentPut("count", d.count).fluentPut("rand", d.rand).fluentPut("maxamount", max)
                        .fluentPut("tm", d.tmMs / 1000).fluentPut("lasttm", d.lasttm).fluentPut("refundtm", d.refundtm);
                JSONObject data = new JSONObject(true).fluentPut("red", red);
                if (!all.isEmpty()) data.put("list", slice(all, pg));
                return ok("", data).fluentPut("page", new JSONObject().fluentPut("hasMore", pg * 10 < all.size() ? "1" : "0"));
            }
            default:
                throw new Fail(1, "接口不存在");
        }
    }
}
