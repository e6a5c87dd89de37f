/*
 * Maps an order's close type to a constant and its display name.
 */
package enums;

/**
 * 订单关闭类型（order.closeType），大于0表示订单已关闭。
 */
public enum OrderCloseTypeEnum implements CodedEnum {

    TIMEOUT(1, "超时关闭"),
    CANCEL(2, "已取消"),
    ADMIN(3, "后台关闭"),
    REFUND(4, "已退款");

    private final int type;
    private final String typeName;

    OrderCloseTypeEnum(int type, String typeName) {
        this.type = type;
        this.typeName = typeName;
    }

    @Override
    public int getCode() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * 按类型码取枚举；没有定义的类型码返回 null。
     */
    public static OrderCloseTypeEnum typeOf(int type) {
        // Since no constant has code 0, typeOf(0) for an order that is not closed returns null, as
        // does any code above 4.
        return CodedEnum.byCode(values(), type, null);
    }
}
