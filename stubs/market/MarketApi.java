// Stand-in of the market API server, which cannot be had here; written from this app's calls (NetManager).
package market;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the market API server for this app: the endpoints and the state they share.
 * call() answers one signed request with the payload of a success envelope or throws ApiError.
 * Every state access goes through the synchronized methods of this class.
 */
class MarketApi {
    private static final int PAGE_SIZE = 10;
    private static final String UNPAID = "1", UNSENT = "2", SENT = "3", DONE = "4", CANCELLED = "5";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final MarketData data;
    private final Map<String, String> tokens = new HashMap<>();   // token -> uid
    private final Map<String, String> codes = new HashMap<>();    // mobile -> 未用的验证码
    private final Map<String, String> lastCodes = new HashMap<>(); // mobile -> 最近发出的验证码
    private final List<MarketData.Feedback> feedbacks = new ArrayList<>();
    private int nextUid, nextAddressId;

    /** An error envelope: errorcode and its Chinese message. */
    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    MarketApi(MarketData data) {
        this.data = data;
        for (MarketData.User u : data.users) {
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }
        for (MarketData.Address a : data.addresses) {
            nextAddressId = Math.max(nextAddressId, Integer.parseInt(a.address_id) + 1);
        }
    }

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Forgets a token, as the server does when a session ends elsewhere; its calls then get 100. */
    synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /** What this server keeps of the user with this mobile number (see MarketServer.user). */
    synchronized Map<String, String> userRecord(String mobile) {
        for (MarketData.User u : data.users) {
            if (mobile.equals(u.mobile)) {
                Map<String, String> r = new HashMap<>();
                r.put("nickname", u.nickname);
                r.put("sex", u.sex);
                r.put("info", u.info);
                r.put("userpic", u.userpic);
                r.put("userdeviceid", u.userdeviceid);
                r.put("devicetype", u.devicetype);
                List<String> texts = new ArrayList<>();
                for (MarketData.Feedback f : feedbacks) {
                    if (f.uid.equals(u.uid)) {
                        texts.add(f.text);
                    }
                }
                r.put("feedbacks", String.join("\n", texts));
                return r;
            }
        }
        return null;
    }

    /** user(p) is the token check: an unknown token ends the call with errorcode 100. */
    synchronized JsonElement call(String path, Map<String, String> p) throws ApiError {
        switch (path) {
            case "/login/user": return loginUser(p);
            case "/login/code": return loginCode(p);
            case "/login/regpwd": return setPassword(user(p), p);
            case "/checktoken": return checkToken(user(p));
            case "/order/config": return gson.toJsonTree(data.statuses);
            case "/order/getlist": return orderList(user(p), p);
            case "/order/listinfo": return orderDetail(order(user(p), p));
            case "/order/cancel": return orderCancel(order(user(p), p));
            case "/order/ok": return orderOk(order(user(p), p));
            case "/order/buyshop": return followedShops(user(p), p);
            case "/shop/goods": user(p); return shopGoods(p);
            case "/user/addresslist": return addressList(user(p));
            case "/user/addressInfo": return addressJson(address(user(p), p));
            case "/user/addressadd": return addressAdd(user(p), p);
            case "/user/addressupdate": return addressUpdate(address(user(p), p), p);
            case "/user/addressdelete": return addressDelete(address(user(p), p));
            case "/user/infoupdate": return infoUpdate(user(p), p);
            case "/user/binddeviceid": return bindDevice(user(p), p);
            case "/feedback/add": return feedbackAdd(user(p), p);
            default: throw new ApiError("404", "接口不存在");
        }
    }

    // ---- 登录 ----

    private JsonElement loginUser(Map<String, String> p) throws ApiError {
        String name = param(p, "username");
        String password = param(p, "password");
        for (MarketData.User u : data.users) {
            if ((name.equals(u.username) || name.equals(u.mobile))
                    && !password.isEmpty() && password.equals(u.password)) {
                return loginJson(u, newToken(u));
            }
        }
        throw new ApiError("101", "用户名或密码错误");
    }

    /** Without a checknum it sends a fresh code; with one it checks it and signs the number in. */
    private JsonElement loginCode(Map<String, String> p) throws ApiError {
        String mobile = param(p, "mobile");
        String checknum = param(p, "checknum");
        if (mobile.isEmpty()) {
            throw new ApiError("2", "手机号不能为空");
        }
        if (!mobile.matches("\\d+")) {
            throw new ApiError("103", "手机号格式不正确");
        }
        if (checknum.isEmpty()) {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            lastCodes.put(mobile, code);
            System.out.println("[market] code for " + mobile + ": " + code);
            JsonObject o = new JsonObject();
            o.addProperty("mobile", mobile);
            return o;
        }
        if (!checknum.equals(codes.get(mobile))) {
            throw new ApiError("102", "验证码错误");
        }
        codes.remove(mobile);
        MarketData.User user = null;
        for (MarketData.User u : data.users) {
            if (mobile.equals(u.mobile)) {
                user = u;
            }
        }
        if (user == null) {
            user = new MarketData.User();
            user.uid = String.valueOf(nextUid++);
            user.username = mobile;
            user.mobile = mobile;
            user.password = "";
            user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            user.sex = "";
            user.info = "";
            user.userpic = "";
            user.usersign = newHex(8);
            user.expiredate = "";
            data.users.add(user);
        }
        return loginJson(user, newToken(user));
    }

    private JsonElement setPassword(MarketData.User user, Map<String, String> p) throws ApiError {
        String password = param(p, "password");
        if (password.isEmpty()) {
            throw new ApiError("2", "密码不能为空");
        }
        user.password = password;
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("username", user.username);
        o.addProperty("telephone", user.mobile);
        o.addProperty("token", p.get("token"));
        return o;
    }

    /** Refreshes the session: a new token for the same user; the old one stays valid for calls under way. */
    private JsonElement checkToken(MarketData.User user) {
        JsonObject o = new JsonObject();
        o.addProperty("token", newToken(user));
        return o;
    }

    private JsonObject loginJson(MarketData.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("mobile", u.mobile);
        o.addProperty("usersign", u.usersign);
        o.addProperty("userpic", u.userpic);
        o.addProperty("token", token);
        o.addProperty("expiredate", u.expiredate);
        return o;
    }

    private String newToken(MarketData.User u) {
        String token = newHex(16);
        tokens.put(token, u.uid);
        return token;
    }

    private String newHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    // ---- 订单 ----

    private JsonElement orderList(MarketData.User user, Map<String, String> p) {
        String statusId = param(p, "order_status_id");
        JsonArray all = new JsonArray();
        for (MarketData.Order o : data.orders) {
            // 空或 "0" 为全部订单
            if (o.uid.equals(user.uid) && (statusId.isEmpty() || statusId.equals("0") || statusId.equals(o.order_status_id))) {
                all.add(orderJson(o, false));
            }
        }
        int page = pageParam(p);
        JsonObject result = page(all, page);
        result.addProperty("page", String.valueOf(page));
        result.addProperty("payurl", data.payurl);
        return result;
    }

    private JsonElement orderDetail(MarketData.Order o) {
        MarketData.Shop shop = data.shop(o.shop_id);
        JsonArray goods = new JsonArray();
        for (MarketData.OrderGoods line : o.goods) {
            MarketData.Goods g = data.goods(shop, line.goods_id);
            JsonObject item = new JsonObject();
            item.addProperty("quantity", line.quantity);
            item.addProperty("name", g.name);
            item.addProperty("price", g.price);
            item.addProperty("oldprice", g.oldprice);
            item.addProperty("image", gson.toJson(g.image));   // JSON array as text
            item.addProperty("shop_name", shop.name);
            item.addProperty("pay_subject", line.pay_subject);
            item.addProperty("shareurl", g.shareurl);
            goods.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("order", orderJson(o, true));
        result.add("goods", goods);
        return result;
    }

    /** A row of the order list, or with detail the order part of its detail. */
    private JsonObject orderJson(MarketData.Order o, boolean detail) {
        MarketData.Shop shop = data.shop(o.shop_id);
        MarketData.OrderGoods first = o.goods.get(0);
        BigDecimal total = BigDecimal.ZERO;
        for (MarketData.OrderGoods line : o.goods) {
            BigDecimal price = new BigDecimal(data.goods(shop, line.goods_id).price);
            total = total.add(price.multiply(new BigDecimal(line.quantity)));
        }
        total = total.subtract(new BigDecimal(o.savingmoney));

        JsonObject j = new JsonObject();
        j.addProperty("order_num_alias", o.order_num_alias);
        j.addProperty("uid", o.uid);
        j.addProperty("order_status_id", o.order_status_id);
        j.addProperty("date_added", o.date_added);
        j.addProperty("goods_id", first.goods_id);
        j.addProperty("price", data.goods(shop, first.goods_id).price);
        j.addProperty("total", total.setScale(2).toPlainString());
        j.addProperty("nickname", shop.name);
        j.addProperty("shipping_name", o.shipping_name);
        j.addProperty("shipping_tel", o.shipping_tel);
        j.addProperty("shipping_method", o.shipping_method);
        j.addProperty("payment_code", o.payment_code);
        j.addProperty("comment", o.comment);
        if (detail) {
            j.addProperty("savingmoney", o.savingmoney);
            j.addProperty("pay_subject", first.pay_subject);
        }
        return j;
    }

    /** 待付款或待发货时可取消 */
    private JsonElement orderCancel(MarketData.Order o) throws ApiError {
        if (!o.order_status_id.equals(UNPAID) && !o.order_status_id.equals(UNSENT)) {
            throw new ApiError("201", "订单已发货或已结束，不能取消");
        }
        o.order_status_id = CANCELLED;
        return orderStatusJson(o);
    }

    /** 已发货后才能确认收货 */
    private JsonElement orderOk(MarketData.Order o) throws ApiError {
        if (!o.order_status_id.equals(SENT)) {
            throw new ApiError("202", "订单未发货或已结束，不能确认收货");
        }
        o.order_status_id = DONE;
        return orderStatusJson(o);
    }

    private JsonObject orderStatusJson(MarketData.Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("order_num_alias", o.order_num_alias);
        j.addProperty("order_status_id", o.order_status_id);
        return j;
    }

    private MarketData.Order order(MarketData.User user, Map<String, String> p) throws ApiError {
        String alias = param(p, "order_num_alias");
        for (MarketData.Order o : data.orders) {
            if (o.order_num_alias.equals(alias) && o.uid.equals(user.uid)) {
                return o;
            }
        }
        throw new ApiError("200", "订单不存在");
    }

    // ---- 店铺 ----

    private JsonElement followedShops(MarketData.User user, Map<String, String> p) {
        JsonArray all = new JsonArray();
        for (String shopId : user.follows) {
            MarketData.Shop shop = data.shop(shopId);
            int buynum = 0;
            for (MarketData.Order o : data.orders) {
                if (o.uid.equals(user.uid) && o.shop_id.equals(shopId) && !o.order_status_id.equals(CANCELLED)) {
                    buynum++;
                }
            }
            JsonObject j = new JsonObject();
            j.addProperty("shop_id", shop.shop_id);
            j.addProperty("name", shop.name);
            j.addProperty("shoppic", shop.shoppic);
            j.addProperty("shopurl", shop.shopurl);
            j.addProperty("buynum", String.valueOf(buynum));
            all.add(j);
        }
        return page(all, pageParam(p));
    }

    private JsonElement shopGoods(Map<String, String> p) throws ApiError {
        MarketData.Shop shop = data.shop(param(p, "shop_id"));
        if (shop == null) {
            throw new ApiError("400", "店铺不存在");
        }
        JsonArray all = new JsonArray();
        for (MarketData.Goods g : shop.goods) {
            JsonObject j = new JsonObject();
            j.addProperty("name", g.name);
            j.addProperty("image", gson.toJson(g.image));   // JSON array as text
            j.addProperty("shareurl", g.shareurl);
            all.add(j);
        }
        JsonObject result = new JsonObject();
        result.add("items", page(all, pageParam(p)).get("items"));
        return result;
    }

    // ---- 收货地址 ----

    private JsonElement addressList(MarketData.User user) {
        JsonArray list = new JsonArray();
        for (MarketData.Address a : data.addresses) {
            if (a.uid.equals(user.uid)) {
                list.add(addressJson(a));
            }
        }
        return list;
    }

    private JsonObject addressJson(MarketData.Address a) {
        JsonObject j = new JsonObject();
        j.addProperty("address_id", a.address_id);
        j.addProperty("name", a.name);
        j.addProperty("telephone", a.telephone);
        j.addProperty("address", a.address);
        j.addProperty("province_id", a.province_id);
        j.addProperty("city_id", a.city_id);
        j.addProperty("country_id", a.country_id);
        j.addProperty("zipcode", a.zipcode);
        return j;
    }

    private JsonElement addressAdd(MarketData.User user, Map<String, String> p) throws ApiError {
        checkAddress(p);
        MarketData.Address a = new MarketData.Address();
        a.address_id = String.valueOf(nextAddressId++);
        a.uid = user.uid;
        fillAddress(a, p);
        data.addresses.add(a);
        return addressIdJson(a);
    }

    private JsonElement addressUpdate(MarketData.Address a, Map<String, String> p) throws ApiError {
        checkAddress(p);
        fillAddress(a, p);
        return addressIdJson(a);
    }

    private JsonElement addressDelete(MarketData.Address a) {
        data.addresses.remove(a);
        return addressIdJson(a);
    }

    /** An address without its consignee, phone or address text is refused and nothing is stored. */
    private static void checkAddress(Map<String, String> p) throws ApiError {
        if (param(p, "name").trim().isEmpty()) {
            throw new ApiError("2", "收货人不能为空");
        }
        if (param(p, "telephone").trim().isEmpty()) {
            throw new ApiError("2", "联系电话不能为空");
        }
        if (param(p, "address").trim().isEmpty()) {
            throw new ApiError("2", "收货地址不能为空");
        }
    }

    private void fillAddress(MarketData.Address a, Map<String, String> p) {
        a.name = param(p, "name");
        a.telephone = param(p, "telephone");
        a.address = param(p, "address");
        a.province_id = param(p, "province_id");
        a.city_id = param(p, "city_id");
        a.country_id = param(p, "country_id");
        a.zipcode = param(p, "zipcode");
    }

    private JsonObject addressIdJson(MarketData.Address a) {
        JsonObject j = new JsonObject();
        j.addProperty("address_id", a.address_id);
        return j;
    }

    /** Only the caller's own addresses are found. */
    private MarketData.Address address(MarketData.User user, Map<String, String> p) throws ApiError {
        String id = param(p, "address_id");
        for (MarketData.Address a : data.addresses) {
            if (a.address_id.equals(id) && a.uid.equals(user.uid)) {
                return a;
            }
        }
        throw new ApiError("300", "收货地址不存在");
    }

    // ---- 用户资料、设备、反馈 ----

    private JsonElement infoUpdate(MarketData.User user, Map<String, String> p) {
        user.nickname = param(p, "nickname");
        user.userpic = param(p, "userpic");
        user.sex = param(p, "sex");
        user.info = param(p, "info");
        return uidJson(user);
    }

    private JsonElement bindDevice(MarketData.User user, Map<String, String> p) {
        user.userdeviceid = param(p, "userdeviceid");
        user.devicetype = param(p, "user");
        return uidJson(user);
    }

    private JsonElement feedbackAdd(MarketData.User user, Map<String, String> p) throws ApiError {
        String text = param(p, "text").trim();
        if (text.isEmpty()) {
            throw new ApiError("500", "反馈内容不能为空");
        }
        MarketData.Feedback f = new MarketData.Feedback();
        f.uid = user.uid;
        f.text = text;
        f.imgs = param(p, "imgs");
        f.time = System.currentTimeMillis() / 1000;
        feedbacks.add(f);
        JsonObject j = new JsonObject();
        j.addProperty("feedback_id", String.valueOf(feedbacks.size()));
        return j;
    }

    private JsonObject uidJson(MarketData.User user) {
        JsonObject j = new JsonObject();
        j.addProperty("uid", user.uid);
        return j;
    }

    // ---- 公共 ----

    /** The signed-in user of the request's token; an unknown token is the logout code 100. */
    private MarketData.User user(Map<String, String> p) throws ApiError {
        String uid = tokens.get(param(p, "token"));
        if (uid == null) {
            throw new ApiError("100", "登录已失效，请重新登录");
        }
        return data.userByUid(uid);
    }

    /** One page of the list as items and nextpage (1 while more pages follow, else 0). */
    private JsonObject page(JsonArray all, int page) {
        JsonArray items = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            items.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("nextpage", all.size() > from + PAGE_SIZE ? 1 : 0);
        return result;
    }

    private static int pageParam(Map<String, String> p) {
        String page = param(p, "page");
        return page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }
}
