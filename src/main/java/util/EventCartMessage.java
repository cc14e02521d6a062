/*
 * Holds a type and a value string; only type has a getter.
 */
package util;

/** EventBus 店铺页消息 */
public class EventCartMessage {
    private String type;
    private String value;

    public EventCartMessage(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }
}
