/*
 * Maps an order status code to a constant and its display name. The codes 1, 3, 5 and 8 are not
 * contiguous.
 */
package enums;

/**
 * 订单状态（order.status），与订单列表各页签的 status 筛选值一致。
 */
public enum OrderStatusEnum implements CodedEnum {

    WAIT_PAY(1, "待付款"),
    WAIT_DELIVER(3, "待发货"),
    WAIT_RECEIVE(5, "待收货"),
    FINISHED(8, "已完成");

    private final int status;
    private final String statusName;

    OrderStatusEnum(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    @Override
    public int getCode() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * 按状态码取枚举；没有定义的状态码返回 null（列表直接显示数字）。
     */
    public static OrderStatusEnum statusOf(int status) {
        // Codes between the defined ones, such as 2 or 4, return null, so callers must check for
        // null before calling getStatusName.
        return CodedEnum.byCode(values(), status, null);
    }
}
