/*
 * Gson mapping for the orderlist msg entries. The outer class has no fields. MsgBean is one order:
 * shop fields, total cost, a status string, the goods list, the goods names and action buttons.
 * The nested classes are static, so Gson can build them without an outer instance, for example as
 * list element types.
 */
package bean;

import java.util.List;

/** 订单列表（Gson 解析 orderlist 的 msg） */
public class OrderListBean {

    public static class MsgBean {
        private String id;
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String goodlistmodule;
        /**
         * Kept as a String exactly as sent. Any arithmetic on it needs parsing first.
         */
        private String allcost;
        private String seestatus;
        /**
         * The underscore stays because Gson matches JSON keys to field names, and this class
         * declares no rename annotation.
         */
        private List<ShopBean> goods_list;
        private List<String> goodsnamelist;
        private List<ButtonsBean> buttons;

        public String getId() {
            return id;
        }

        public String getShopid() {
            return shopid;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShoplogo() {
            return shoplogo;
        }

        public String getShoptype() {
            return shoptype;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getAllcost() {
            return allcost;
        }

        public String getSeestatus() {
            return seestatus;
        }

        public List<ShopBean> getGoods_list() {
            return goods_list;
        }

        public List<String> getGoodsnamelist() {
            return goodsnamelist;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        /**
         * One good in an order: its name and image path.
         */
        public static class ShopBean {
            private String goodsname;
            private String img;

            public String getGoodsname() {
                return goodsname;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * One action button: label text, a style string and a dotype string. This class gives
         * these values no meaning.
         */
        public static class ButtonsBean {
            private String text;
            private String style;
            private String dotype;

            public String getText() {
                return text;
            }

            public String getStyle() {
                return style;
            }

            public String getDotype() {
                return dotype;
            }
        }
    }
}
