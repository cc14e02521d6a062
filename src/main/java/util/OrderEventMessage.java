/*
 * Holds a type and a value string; only value has a getter.
 */
package util;

/** EventBus 订单消息，value 为位置等参数 */
public class OrderEventMessage {
    private String type;
    private String value;

    public OrderEventMessage(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
