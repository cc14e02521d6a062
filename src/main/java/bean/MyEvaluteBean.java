/*
 * Gson mapping for the mycomment response: msg holds list, and each list entry has shop name,
 * content, add time and a list of image objects that each carry one img path. There are no
 * setters, so Gson fills the fields by name, and the field names must match the JSON keys.
 */
package bean;

import java.util.List;

/** 我的评价（Gson 解析 mycomment） */
public class MyEvaluteBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String shopname;
            private String content;
            private String addtime;
            /**
             * Nothing initialises these fields, so any getter returns null when the JSON leaves
             * out its key.
             */
            private List<imgList> imgList;

            public String getShopname() {
                return shopname;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }

            public List<imgList> getImgList() {
                return imgList;
            }

            public static class imgList {
                private String img;

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
