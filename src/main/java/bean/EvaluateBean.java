/*
 * Holds one row of a shop review list, where type tells a rating summary row from a single review.
 * Text fields start as empty strings and both lists start as empty ArrayLists, so a freshly built
 * bean gives no null until a setter passes one. Setters store references as given, and getters
 * return the same objects.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/** 店铺评价：type "0" 为评分汇总，"1" 为一条评价 */
public class EvaluateBean {
    private String type = "";
    private String startNumber = "";
    private String time = "";
    private String evaluaterIcon = "";
    private String evaluaterName = "";
    /**
     * Defaults to the four-letter text "null", not to a null reference or an empty string, so an
     * emptiness check won't match an unset value.
     */
    private String caipin = "null";
    private String message = "";
    private String returnMessage = "";
    private String returnTime = "";
    /**
     * getGoodnames returns this very list, so adding to the returned list changes the bean.
     * setGoodnames swaps in the caller's list without copying it.
     */
    private List<String> goodnames = new ArrayList<String>();
    /**
     * Same sharing as goodnames: the getter hands out the stored list itself, and the setter keeps
     * the caller's list object.
     */
    private List<String> imglist = new ArrayList<String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEvaluaterIcon() {
        return evaluaterIcon;
    }

    public void setEvaluaterIcon(String evaluaterIcon) {
        this.evaluaterIcon = evaluaterIcon;
    }

    public String getEvaluaterName() {
        return evaluaterName;
    }

    public void setEvaluaterName(String evaluaterName) {
        this.evaluaterName = evaluaterName;
    }

    public String getCaipin() {
        return caipin;
    }

    public void setCaipin(String caipin) {
        this.caipin = caipin;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public List<String> getGoodnames() {
        return goodnames;
    }

    public void setGoodnames(List<String> goodnames) {
        this.goodnames = goodnames;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }
}
