/*
 * Wraps one payment type code. An unset type reads as 0, which matches neither 1 nor 4.
 */
package api.model;

/**
 * 商品可用的支付方式。
 */
public class PayType {

    private int type;    //支付类型 1:微信 4:积分兑换

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
