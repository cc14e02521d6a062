/*
 * Notice holder with name, image, time and content. Name uses the capitalised GetName and SetName,
 * so callers must use those exact spellings, and the image can only be set.
 */
package bean;

/** 公告 */
public class NoticBean {
    private String name;
    private String img;
    private String time;
    private String content;

    public String GetName() {
        return name;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public void SetImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
