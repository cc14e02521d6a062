/*
 * Plain holder for one errand purchase category entry: image URL, title, description, id, a
 * visibility flag and an order id, each stored as text exactly as given through its setter, with
 * getters only for image, title and id.
 */
package bean;

/** 跑腿帮我买分类 */
public class BuyOrSendBean {
    private String imgurl;
    private String title;
    private String des;
    private String id;
    private String isnotsee;
    private String orderid;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsnotsee(String isnotsee) {
        this.isnotsee = isnotsee;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
