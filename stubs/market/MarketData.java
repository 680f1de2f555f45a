// Stand-in of the market API server, which cannot be had here; written from this app's calls (NetManager).
package market;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the market API server for this app: the records it keeps, as read from
 * market-data.json. The field names are the JSON names of the data file.
 */
class MarketData {
    String payurl;
    List<Status> statuses;
    List<User> users;
    List<Shop> shops;
    List<Order> orders;
    List<Address> addresses;

    static class Status {
        String order_status_id;
        String name;
    }

    static class User {
        String uid;
        String username;
        String mobile;
        String password;    // md5, as the app sends it
        String nickname;
        String sex;
        String info;
        String userpic;
        String usersign;
        String expiredate;
        List<String> follows = new ArrayList<>();   // 关注的店铺 shop_id
        String userdeviceid;
        String devicetype;
    }

    static class Shop {
        String shop_id;
        String name;
        String shoppic;
        String shopurl;
        List<Goods> goods;
    }

    static class Goods {
        String goods_id;
        String name;
        String price;
        String oldprice;
        List<String> image;
        String shareurl;
    }

    static class Order {
        String order_num_alias;
        String uid;
        String shop_id;
        String order_status_id;
        String date_added;  // unix seconds
        String shipping_name;
        String shipping_tel;
        String shipping_method;   // the delivery address as text
        String payment_code;
        String comment;
        String savingmoney;
        List<OrderGoods> goods;
    }

    static class OrderGoods {
        String goods_id;
        String quantity;
        String pay_subject;
    }

    static class Address {
        String address_id;
        String uid;
        String name;
        String telephone;
        String address;
        String province_id;
        String city_id;
        String country_id;
        String zipcode;
    }

    static class Feedback {
        String uid;
        String text;
        String imgs;
        long time;
    }

    static MarketData load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, MarketData.class);
        }
    }

    User userByUid(String uid) {
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    Shop shop(String shopId) {
        for (Shop s : shops) {
            if (s.shop_id.equals(shopId)) {
                return s;
            }
        }
        return null;
    }

    Goods goods(Shop shop, String goodsId) {
        for (Goods g : shop.goods) {
            if (g.goods_id.equals(goodsId)) {
                return g;
            }
        }
        return null;
    }
}
