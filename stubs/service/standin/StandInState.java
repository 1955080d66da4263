// Stand-in for the recharge company's servers (with RechargeServiceStandIn): the state and the operations.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The stand-in service's in-memory state (users, oil / prepaid / member cards, records, orders, products,
 * outlets) and one handler per operation. Each handler reads the request's elements by name (as
 * XMLUtils.generate...XML writes them) and answers the flat XML that XMLUtils.receiver...Result reads:
 * FlowNo, RetCode, RetMsg and the operation's elements, list elements holding JSON text.
 */
final class StandInState {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);

    final String offeredVersion;
    final String updateDescription;
    private final List<JSONObject> users, oilCards, prepaidCards, recharges, consumes, memberCards, orders, products, outlets;
    private final Map<String, Function<Req, Ans>> ops = new LinkedHashMap<>();
    private int serial;

    private StandInState(JSONObject root) {
        offeredVersion = root.optString("offeredVersion", "1.0");
        updateDescription = root.optString("updateDescription");
        users = list(root, "users");
        oilCards = list(root, "oilCards");
        prepaidCards = list(root, "prepaidCards");
        recharges = list(root, "recharges");
        consumes = list(root, "consumes");
        memberCards = list(root, "memberCards");
        orders = list(root, "orders");
        products = list(root, "products");
        outlets = list(root, "outlets");
        for (List<JSONObject> timed : List.of(recharges, consumes, orders)) {
            for (JSONObject o : timed) set(o, "time", when(o.optString("time")).format(TIME));
        }
        for (JSONObject u : users) {
            JSONArray sold = u.optJSONArray("erpSold");
            for (int i = 0; sold != null && i < sold.length(); i++) {
                JSONObject item = sold.optJSONObject(i);
                set(item, "Audat", when(item.optString("audat")).format(DateTimeFormatter.BASIC_ISO_DATE));
                item.remove("audat");
            }
        }
        ops.put("UserLogin", this::userLogin);
        ops.put("UserRegister", this::userRegister);
        ops.put("GetCustomerExInfo", this::getCustomerExInfo);
        ops.put("GetFuleCardByUserId", this::getFuleCardByUserId);
        ops.put("CarryOilCardList", this::carryOilCardList);
        ops.put("DeleteOilCard", this::deleteOilCard);
        ops.put("GetCarryMenberCardList", this::getCarryMenberCardList);
        ops.put("CarryMenberCard", this::carryMenberCard);
        ops.put("CancelMenberCard", this::cancelMenberCard);
        ops.put("GetErpCardList", this::getErpCardList);
        ops.put("GetErpSoldOrNotList", this::getErpSoldOrNotList);
        ops.put("GetProductList", this::getProductList);
        ops.put("GetUserInfoByUId", this::getUserInfoByUId);
        ops.put("ModifyUser", this::modifyUser);
        ops.put("GetCustomer", this::getCustomer);
        ops.put("GetRechargeList", this::getRechargeList);
        ops.put("RechargeByChargerCard", this::rechargeByChargerCard);
        ops.put("GetOilConsumeList", this::getOilConsumeList);
        ops.put("BuyOilOrderList", this::buyOilOrderList);
        ops.put("MemberReceiptList", this::memberReceiptList);
        ops.put("ReceiptAndAppraise", this::receiptAndAppraise);
    }

    static StandInState load(Path file) {
        try {
            return new StandInState(new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file.toAbsolutePath(), e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    /** Answers MobileRechargeService operation op; null for an unknown operation. */
    String call(String op, String requestXml) {
        Function<Req, Ans> handler = ops.get(op);
        if (handler == null) return null;
        Req r = new Req(requestXml);
        synchronized (this) {
            return handler.apply(r).toString();
        }
    }

    // ---------------------------------------------------------------- users

    private Ans userLogin(Req r) {
        if (r.get("UserName").isEmpty() || r.get("Password").isEmpty()) return missing(r, "UserName/Password");
        JSONObject u = find(users, "login", r.get("UserName"));
        if (u == null) return new Ans(r, "09", "用户名不存在");
        if (!u.optString("password").equalsIgnoreCase(r.get("Password"))) return new Ans(r, "08", "密码错误");
        boolean member = find(memberCards, "user", u.optString("id")) != null;
        return new Ans(r, "07", "登录成功").put("UserID", u.optString("id")).put("UserName", u.optString("login"))
                .put("CustomerName", u.optString("customerName")).put("MemberSign", member ? "Y" : "N");
    }

    private Ans userRegister(Req r) {
        String login = r.get("LoginName");
        if (login.isEmpty() || r.get("Passwords").isEmpty()) return missing(r, "LoginName/Passwords");
        for (JSONObject u : users) if (u.optString("login").equalsIgnoreCase(login)) return new Ans(r, "10", "该登录名已被注册");
        int id = 10000;
        for (JSONObject u : users) id = Math.max(id, Integer.parseInt(u.optString("id")));
        String name = r.get("UserName").isEmpty() ? login : r.get("UserName");
        JSONObject u = obj("id", String.valueOf(id + 1), "login", login, "password", r.get("Passwords").toUpperCase(Locale.ROOT),
                "userName", name, "customerName", name, "level", "普通卡", "email", r.get("Email"), "idCode", "", "phone", "",
                "companyName", "", "businessNo", "", "taxNo", "", "certCode", "", "erpCards", new JSONArray(), "erpSold", new JSONArray());
        users.add(u);
        return new Ans(r, "06", "注册成功").put("UserID", u.optString("id")).put("UserName", login);
    }

    private Ans getCustomerExInfo(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONObject card = find(memberCards, "user", u.optString("id"));
        return new Ans(r, "01", "查询成功").put("CardNo", card == null ? "" : card.optString("number"))
                .put("CustomerLevel", u.optString("level"));
    }

    private Ans getUserInfoByUId(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        return new Ans(r, "01", "查询成功").put("Users", obj("UserName", u.optString("userName"), "IDcode", u.optString("idCode"),
                "Email", u.optString("email"), "Phone", u.optString("phone"), "CompanyName", u.optString("companyName"),
                "BusinessNo", u.optString("businessNo"), "TaxNo", u.optString("taxNo"), "CertCode", u.optString("certCode")));
    }

    private Ans modifyUser(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        if (r.get("UserName").isEmpty()) return missing(r, "UserName");
        String email = r.get("Email");
        if (!email.isEmpty() && !email.matches("[\\w.-]+@[\\w-]+(\\.[\\w-]+)+")) return new Ans(r, "93", "邮箱格式不正确");
        String[][] fields = {{"UserName", "userName"}, {"IDcode", "idCode"}, {"Email", "email"}, {"Phone", "phone"},
                {"CompanyName", "companyName"}, {"BusinessNo", "businessNo"}, {"TaxNo", "taxNo"}, {"CertCode", "certCode"}};
        for (String[] f : fields) set(u, f[1], r.get(f[0]));
        return new Ans(r, "06", "个人资料修改成功");
    }

    private Ans getCustomer(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONObject p = u.optJSONObject("profile");
        if (p == null) return new Ans(r, "40", "该用户尚未办理会员卡，没有会员资料");
        JSONObject c = obj("Name", u.optString("userName"), "Sex", p.optString("Sex"), "Native", p.optString("Native"),
                "IDNumber", u.optString("idCode"), "Education", p.optString("Education"), "MobileNum", u.optString("phone"),
                "Email", u.optString("email"), "PhoneNum", p.optString("PhoneNum"), "CompnayName", u.optString("companyName"),
                "CompanyTrade", p.optString("CompanyTrade"), "Post", p.optString("Post"), "CompanyAddress", p.optString("CompanyAddress"),
                "CarType", p.optString("CarType"), "CarNum", p.optString("CarNum"), "MainOilBrand", p.optString("MainOilBrand"),
                "CarUse", p.optString("CarUse"));
        return new Ans(r, "01", "查询成功").put("Customer", new JSONArray().put(c));
    }

    // ---------------------------------------------------------------- oil cards

    private Ans getFuleCardByUserId(Req r) {
        JSONObject u = user(r);
        return u == null ? noUser(r) : new Ans(r, "01", "查询成功").put("CardNumbers", oilCardsOf(u));
    }

    private Ans carryOilCardList(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        if (r.get("CardNo").isEmpty()) return missing(r, "CardNo");
        JSONObject card = find(oilCards, "number", r.get("CardNo"));
        if (card == null) return new Ans(r, "20", "该加油卡不存在");
        if (card.optString("user").equals(u.optString("id"))) return new Ans(r, "21", "该加油卡已下挂在您的账户下");
        if (!card.optString("user").isEmpty()) return new Ans(r, "22", "该加油卡已被其他用户下挂");
        set(card, "user", u.optString("id"));
        return new Ans(r, "02", "加油卡下挂成功").put("CardNumbers", oilCardsOf(u));
    }

    private Ans deleteOilCard(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONObject card = find(oilCards, "id", r.get("FId"));
        if (card == null) return new Ans(r, "20", "该加油卡不存在");
        if (!card.optString("user").equals(u.optString("id"))) return new Ans(r, "24", "该加油卡未下挂在您的账户下");
        set(card, "user", "");
        return new Ans(r, "06", "加油卡" + card.optString("number") + "已取消下挂");
    }

    private JSONArray oilCardsOf(JSONObject u) {
        JSONArray a = new JSONArray();
        for (JSONObject c : oilCards) {
            if (c.optString("user").equals(u.optString("id"))) {
                a.put(obj("Id", c.optInt("id"), "Cardnumber", c.optString("number")));
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- member cards, ERP

    private Ans getCarryMenberCardList(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject c : memberCards) {
            if (c.optString("user").equals(u.optString("id"))) {
                a.put(obj("UserID", u.optString("id"), "OilCardNo", c.optString("number")));
            }
        }
        return new Ans(r, "01", "查询成功").put("CardList", a);
    }

    private Ans carryMenberCard(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        if (r.get("CardNo").isEmpty() || r.get("Password").isEmpty()) return missing(r, "CardNo/Password");
        JSONObject card = find(memberCards, "number", r.get("CardNo"));
        if (card == null) return new Ans(r, "30", "该会员卡不存在");
        if (!card.optString("password").equals(r.get("Password"))) return new Ans(r, "31", "会员卡密码错误");
        if (card.optString("user").equals(u.optString("id"))) return new Ans(r, "32", "该会员卡已下挂在您的账户下");
        if (!card.optString("user").isEmpty()) return new Ans(r, "33", "该会员卡已被其他用户下挂");
        set(card, "user", u.optString("id"));
        return new Ans(r, "02", "会员卡下挂成功").put("CustomerName", card.optString("customerName"));
    }

    private Ans cancelMenberCard(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONObject card = find(memberCards, "number", r.get("OilCardNo"));
        if (card == null) return new Ans(r, "30", "该会员卡不存在");
        if (!card.optString("user").equals(u.optString("id"))) return new Ans(r, "34", "该会员卡未下挂在您的账户下");
        set(card, "user", "");
        String text = "会员卡" + card.optString("number") + "已取消下挂";
        return new Ans(r, "06", text).put("Success", text);
    }

    private Ans getErpCardList(Req r) {
        JSONObject u = user(r);
        return u == null ? noUser(r) : new Ans(r, "01", "查询成功").put("ErpCardNumbers", u.optJSONArray("erpCards"));
    }

    private Ans getErpSoldOrNotList(Req r) {
        JSONObject u = user(r);
        return u == null ? noUser(r) : new Ans(r, "01", "查询成功").put("ErpSoldOrNotList", u.optJSONArray("erpSold"));
    }

    private Ans getProductList(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        String category = r.get("CategoryID");
        JSONArray a = new JSONArray();
        for (JSONObject p : products) {
            if (category.isEmpty() || category.equals("0") || category.equals(p.optString("CategoryID"))) {
                a.put(p);
            }
        }
        return new Ans(r, "01", "查询成功").put("ProductList", a);
    }

    // ---------------------------------------------------------------- recharge and consumption

    private Ans getRechargeList(Req r) {
        if (r.get("CardNo").isEmpty()) return missing(r, "CardNo");
        JSONObject card = find(oilCards, "number", r.get("CardNo"));
        if (card == null) return new Ans(r, "50", "该加油卡不存在");
        String type = r.get("RechargeType");
        if (!type.matches("0[12]|")) return new Ans(r, "51", "充值类型错误，应为01（自助充值）或02（网点充值）");
        Ans badDates = checkRange(r);
        if (badDates != null) return badDates;
        JSONArray a = new JSONArray();
        for (JSONObject x : newestFirst(recharges)) {
            if (x.optString("card").equals(card.optString("number")) && (type.isEmpty() || type.equals(x.optString("type"))) && within(r, x)) {
                a.put(obj("SerialNumber", x.optString("serial"), "CardNo", x.optString("card"), "IDNo", card.optString("idNo"),
                        "TradeTime", x.optString("time"), "Amount", money(x.optDouble("amount")), "CustomerName", card.optString("holder"),
                        "PayTypeName", "02".equals(x.optString("type")) ? "网点充值" : "自助充值"));
            }
        }
        return new Ans(r, "00", "查询成功").put("RechargeRecord", a);
    }

    private Ans rechargeByChargerCard(Req r) {
        for (String f : new String[] {"CardNo", "PrepaidCard", "Mobile"}) if (r.get(f).isEmpty()) return missing(r, f);
        if (!r.get("Mobile").matches("1\\d{10}")) return new Ans(r, "63", "手机号码格式不正确");
        JSONObject card = find(oilCards, "number", r.get("CardNo"));
        if (card == null) return new Ans(r, "50", "该加油卡不存在");
        JSONObject prepaid = find(prepaidCards, "number", r.get("PrepaidCard"));
        if (prepaid == null) return new Ans(r, "61", "充值卡不存在或密码错误");
        if (prepaid.optBoolean("used")) return new Ans(r, "62", "该充值卡已使用");
        double amount = prepaid.optDouble("amount");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        set(prepaid, "used", true);
        set(card, "balance", card.optDouble("balance") + amount);
        recharges.add(obj("serial", "CZ" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format(Locale.ROOT, "%04d", ++serial),
                "card", card.optString("number"), "type", "01", "time", now.format(TIME), "amount", amount, "mobile", r.get("Mobile")));
        return new Ans(r, "00", "充值成功，充值金额" + money(amount) + "元，卡内余额" + money(card.optDouble("balance")) + "元");
    }

    private Ans getOilConsumeList(Req r) {
        if (r.get("CardNo").isEmpty()) return missing(r, "CardNo");
        JSONObject card = find(oilCards, "number", r.get("CardNo"));
        if (card == null) return new Ans(r, "50", "该加油卡不存在");
        Ans badDates = checkRange(r);
        if (badDates != null) return badDates;
        JSONArray a = new JSONArray();
        for (JSONObject x : newestFirst(consumes)) {
            if (x.optString("card").equals(card.optString("number")) && within(r, x)) {
                a.put(obj("ConsumeType", x.optString("type"), "CardNo", x.optString("card"), "CardHolder", card.optString("holder"),
                        "Oilno", x.optString("oil"), "Litter", money(x.optDouble("litres")), "Price", money(x.optDouble("price")),
                        "Amount", money(x.optDouble("litres") * x.optDouble("price")), "OpeTime", x.optString("time"),
                        "Nodetag", x.optString("node"), "OfficeName", x.optString("office")));
            }
        }
        return new Ans(r, "01", "查询成功").put("ConsumeList", a);
    }

    // ---------------------------------------------------------------- member orders

    private Ans buyOilOrderList(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        Ans badDates = checkRange(r);
        if (badDates != null) return badDates;
        JSONArray a = new JSONArray();
        for (JSONObject o : newestFirst(orders)) {
            if (o.optString("user").equals(u.optString("id")) && within(r, o)) {
                a.put(obj("OfficeCode", o.optString("office"), "InvoiceOrder", o.optString("orderNo"), "OilName", o.optString("oil"),
                        "Quanlity", quantity(o), "Price", money(o.optDouble("price")), "Amount", money(amount(o)),
                        "OrderDate", o.optString("time").substring(0, 10)));
            }
        }
        return new Ans(r, "01", "查询成功").put("OrderRecord", a);
    }

    private Ans memberReceiptList(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : newestFirst(orders)) {
            if (o.optString("user").equals(u.optString("id")) && o.optBoolean("pending")) {
                a.put(obj("OrderNo", o.optString("orderNo"), "OilName", o.optString("oil"), "PriceType", o.optString("priceType"),
                        "Quantity", quantity(o), "Amount", money(amount(o)), "OrderTime", o.optString("time")));
            }
        }
        return new Ans(r, "01", "查询成功").put("OrderRecord", a);
    }

    private Ans receiptAndAppraise(Req r) {
        JSONObject u = user(r);
        if (u == null) return noUser(r);
        JSONObject o = find(orders, "orderNo", r.get("OrderNo"));
        if (o == null) return new Ans(r, "80", "该订单不存在");
        if (!o.optString("user").equals(u.optString("id"))) return new Ans(r, "82", "该订单不属于当前用户");
        if (!o.optBoolean("pending")) return new Ans(r, "81", "该订单已确认收货");
        double score;
        try {
            score = Double.parseDouble(r.get("Score"));
        } catch (NumberFormatException e) {
            score = -1;
        }
        if (!(score >= 0 && score <= 5)) return new Ans(r, "83", "评分应在0到5分之间");
        set(o, "pending", false);
        set(o, "score", score);
        set(o, "mark", r.get("Mark"));
        return new Ans(r, "06", "订单" + o.optString("orderNo") + "已确认收货，感谢您的评价");
    }

    // ---------------------------------------------------------------- outlets (GisWebService)

    /** Answers GetGisPoints: the outlets nearest the point first. */
    synchronized String getGisPoints(String xmlPoint) {
        Req r = new Req(xmlPoint);
        double lon, lat;
        try {
            lon = Double.parseDouble(r.get("Longitude"));
            lat = Double.parseDouble(r.get("Latitude"));
        } catch (NumberFormatException e) {
            return new Ans(null, "95", "坐标格式错误").toString();
        }
        if (Math.abs(lon) > 180 || Math.abs(lat) > 90) return new Ans(null, "95", "坐标格式错误").toString();
        List<JSONObject> sorted = new ArrayList<>(outlets);
        sorted.sort(Comparator.comparingDouble(o -> distance(lat, lon, o.optDouble("Latitude"), o.optDouble("Longitude"))));
        JSONArray a = new JSONArray();
        for (JSONObject o : sorted) {
            a.put(obj("Name", o.optString("Name"), "Address", o.optString("Address"), "Phone", o.optString("Phone"),
                    "Service", o.optString("Service"), "Latitude", o.optString("Latitude"), "Longitude", o.optString("Longitude")));
        }
        return new Ans(null, "00", "查询成功").put("SiteRecord", a).toString();
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- helpers

    /** The request's elements by local name; a missing element and the text "null" (a Java null in XMLUtils) read as "". */
    static final class Req {
        private final Map<String, String> fields = new HashMap<>();

        Req(String xml) {
            Document d;
            try {
                d = RechargeServiceStandIn.parse(xml == null ? "" : xml.trim());
            } catch (Exception e) {
                throw new IllegalArgumentException("The request XML is not well-formed: " + e.getMessage());
            }
            NodeList all = d.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                fields.put(RechargeServiceStandIn.local(e), e.getTextContent());
            }
        }

        String get(String name) {
            String v = fields.get(name);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }
    }

    /** The answer XML: FlowNo (echoed), RetCode, RetMsg, then the operation's elements. */
    static final class Ans {
        private final StringBuilder sb = new StringBuilder();

        Ans(Req r, String code, String msg) {
            if (r != null) put("FlowNo", r.get("FlowNo"));
            put("RetCode", code).put("RetMsg", msg);
        }

        Ans put(String name, Object value) {
            sb.append('<').append(name).append('>').append(RechargeServiceStandIn.esc(String.valueOf(value))).append("</").append(name).append('>');
            return this;
        }

        @Override
        public String toString() {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><res>" + sb + "</res>";
        }
    }

    private JSONObject user(Req r) {
        return r.get("UserID").isEmpty() ? null : find(users, "id", r.get("UserID"));
    }

    private static Ans noUser(Req r) {
        return new Ans(r, "90", "用户不存在，请重新登录");
    }

    private static Ans missing(Req r, String field) {
        return new Ans(r, "92", "缺少必填项：" + field);
    }

    /** null when BeginDate and EndDate are valid yyyy-MM-dd dates in order. */
    private static Ans checkRange(Req r) {
        if (r.get("BeginDate").isEmpty() || r.get("EndDate").isEmpty()) return missing(r, "BeginDate/EndDate");
        LocalDate from = day(r.get("BeginDate")), to = day(r.get("EndDate"));
        if (from == null || to == null) return new Ans(r, "91", "日期格式错误，应为yyyy-MM-dd");
        return from.isAfter(to) ? new Ans(r, "94", "开始日期不能晚于结束日期") : null;
    }

    private static boolean within(Req r, JSONObject record) {
        LocalDate d = LocalDate.parse(record.optString("time").substring(0, 10));
        return !d.isBefore(day(r.get("BeginDate"))) && !d.isAfter(day(r.get("EndDate")));
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd[ HH:mm[:ss]]" or "T-N[ HH:mm[:ss]]" (N days before today). */
    private static LocalDateTime when(String s) {
        String[] p = s.trim().split("\\s+");
        LocalDate d = p[0].startsWith("T") ? LocalDate.now().plusDays(p[0].length() > 1 ? Long.parseLong(p[0].substring(1)) : 0)
                : LocalDate.parse(p[0]);
        return LocalDateTime.of(d, p.length > 1 ? LocalTime.parse(p[1]) : LocalTime.MIDNIGHT);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparing((JSONObject o) -> o.optString("time")).reversed());
        return sorted;
    }

    private static double amount(JSONObject order) {
        return order.optDouble("quantity") * order.optDouble("price");
    }

    private static String quantity(JSONObject order) {
        return String.format(Locale.ROOT, "%.3f", order.optDouble("quantity"));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static List<JSONObject> list(JSONObject root, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = root.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) set(o, (String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static void set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
