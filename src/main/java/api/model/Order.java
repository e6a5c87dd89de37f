/*
 * Plain data holder for one order. Money totals are BigDecimal, credit totals are int, and items
 * holds the goods lines. Three int fields describe its state separately: status, closeType and
 * payStatus. closeType above 0 marks the order closed whatever status holds, so read closeType
 * first to decide whether the order is closed.
 */
package api.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单。金额用 BigDecimal，按服务端给的精度显示。
 */
public class Order {

    private int id;    //订单ID
    private int status;    //订单状态，见 OrderStatusEnum
    /**
     * Any value above 0 means closed. The default 0 means the order is not closed.
     */
    private int closeType;    //关闭类型，大于0时订单已关闭，见 OrderCloseTypeEnum
    /**
     * 0 means unpaid, and it is also the default for an unset int, so an order lacking this field
     * reads as unpaid.
     */
    private int payStatus;    //支付状态 0:未支付
    private String storeName;    //商家名称
    private String goodsName;    //商品名称
    private int totalNum;    //商品总数
    /**
     * BigDecimal and null until set. Compare amounts with compareTo rather than equals, because
     * equals also compares scale: 1.0 and 1.00 are not equal.
     */
    private BigDecimal totalAmount;    //总价
    private BigDecimal payAmount;    //实付款
    /**
     * Credits are whole numbers kept in int fields beside the BigDecimal money totals.
     */
    private int totalCredit;    //总积分
    private int payCredit;    //实付积分
    /**
     * Null until set. Each OrderItem is one goods line of this order.
     */
    private List<OrderItem> items;    //订单商品

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public int getTotalCredit() {
        return totalCredit;
    }

    public void setTotalCredit(int totalCredit) {
        this.totalCredit = totalCredit;
    }

    public int getPayCredit() {
        return payCredit;
    }

    public void setPayCredit(int payCredit) {
        this.payCredit = payCredit;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }
}
