/*
 * Gson mapping types for the parts of the newshopinfo response. The outer MsgBean has no fields,
 * and each nested static class is parsed on its own. There is a shop profile, share settings,
 * promotion tags, promotions with icons and shop coupons. All fields are read-only through getters
 * and are filled by field name.
 */
package bean;

/** 店铺信息（Gson 解析 newshopinfo 的各部分） */
public class ShopInfoBean {

    public static class MsgBean {

        /**
         * The numeric fields are primitives, so a missing key leaves 0, or 0.0 for point, rather
         * than null. String fields stay null when absent.
         */
        public static class ShopinfoBean {
            private String shopname;
            private String shopimg;
            private double point;
            private int monthsellcount;
            private String arrivetime;
            private String notice_info;
            private String limitcost;
            private String pscost;
            private String starttime;
            private int opentype;
            /**
             * Read through getCollect as an int. This class attaches no meaning to its values.
             */
            private int collect;

            public String getShopname() {
                return shopname;
            }

            public String getShopimg() {
                return shopimg;
            }

            public double getPoint() {
                return point;
            }

            public int getMonthsellcount() {
                return monthsellcount;
            }

            public String getArrivetime() {
                return arrivetime;
            }

            public String getNotice_info() {
                return notice_info;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPscost() {
                return pscost;
            }

            public String getStarttime() {
                return starttime;
            }

            public int getOpentype() {
                return opentype;
            }

            public int getCollect() {
                return collect;
            }
        }

        /**
         * Data for sharing the shop: logo, link, title, description and the app ids used for QQ
         * and WeChat sharing.
         */
        public static class ShareShopInfoBean {
            private String logo;
            private String link;
            private String title;
            private String descr;
            private String qqshareappid;
            private String wxshareappid;

            public String getLogo() {
                return logo;
            }

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public String getDescr() {
                return descr;
            }

            public String getQqshareappid() {
                return qqshareappid;
            }

            public String getWxshareappid() {
                return wxshareappid;
            }
        }

        /** 优惠活动标签 */
        public static class CxEntity {
            private String name;

            public String getName() {
                return name;
            }
        }

        /** 优惠活动（图标加说明） */
        public static class CxBean {
            private String name;
            private String imgurl;

            public String getName() {
                return name;
            }

            public String getImgurl() {
                return imgurl;
            }
        }

        /** 店铺优惠券，type "0" 未领取，"1" 已领取 */
        public static class QuanBean {
            private String id;
            private String name;
            /**
             * Cost and limit are Strings. If the JSON gives them as numbers, Gson still fills them
             * as text, for example 5 becomes "5".
             */
            private String cost;
            private String limitcost;
            /**
             * Compared as text, so "0" and 0 are not interchangeable for callers doing string
             * equality.
             */
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCost() {
                return cost;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getType() {
                return type;
            }
        }
    }
}
