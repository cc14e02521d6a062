// 后端替身 / Stand-in for the real backend, which can't be had here: the in-memory state of
// BackendServer. Gson fills it from seed.json on every start; field names follow seed.json.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    Site site;
    List<User> users = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    /** Coupons the users hold; uid says whose. */
    List<Coupon> usercoupons = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Collect> collections = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    /** Newest first. */
    List<Comment> comments = new ArrayList<>();
    List<HelpBuy> helpbuy = new ArrayList<>();
    /** Shop applications: uid -> is_pass ("0" pending, "1" approved). */
    Map<String, String> applications = new LinkedHashMap<>();

    static final class Site {
        String sitephone, wxappid, qqappid, sharelink;
    }

    static final class User {
        String uid, username, phone, password, score, cost, logo, shopid, shoppass,
                is_show_fx, advimg, temp_password, is_bdqq, is_bdwx;
    }

    static final class Notice {
        String title, img, addtime, content;
    }

    /** A coupon a shop offers, or (with uid set) a user's copy of one. */
    static final class Coupon {
        String id, uid, shopid, sourceid, name, cost, limitcost, endtime;
        boolean used;
    }

    static final class Promotion {
        String name, imgurl;
    }

    static final class Shop {
        String id, shopname, shopimg;
        double point;
        int monthsellcount;
        String arrivetime, notice_info, limitcost, pscost, starttime;
        int opentype;
        String shoptype, sharelogo, sharetitle, sharedescr;
        List<Promotion> promotions = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
    }

    static final class Collect {
        String uid, shopid;

        Collect(String uid, String shopid) {
            this.uid = uid;
            this.shopid = shopid;
        }
    }

    static final class Good {
        String goodsname, img;
    }

    static final class Order {
        String id, uid, shopid, shopname, shoplogo, shoptype, goodlistmodule, allcost;
        int status, is_ping, is_refund;
        List<Good> goods = new ArrayList<>();
    }

    static final class Comment {
        String id, shopid, uid, username, userlogo;
        int point, pspoint;
        String content, addtime, replycontent, replytime;
        List<String> goodsnames = new ArrayList<>();
        List<String> imgs = new ArrayList<>();
    }

    static final class HelpBuy {
        String id, name, description, imgurl, isnotsee, orderid;
    }
}
