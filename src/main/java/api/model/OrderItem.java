/*
 * Holds one goods line of an order: name, cover, unit price as BigDecimal, credits and count.
 */
package api.model;

import java.math.BigDecimal;

/**
 * 订单中的一件商品。
 */
public class OrderItem {

    private String goodsName;    //商品名称
    private String goodsCover;    //商品封面
    /**
     * BigDecimal and null until set. No line total is stored, so any total has to be worked out
     * from this and goodsCount.
     */
    private BigDecimal goodsPrice;    //单价
    private int goodsCredit;    //积分
    private int goodsCount;    //数量

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCover() {
        return goodsCover;
    }

    public void setGoodsCover(String goodsCover) {
        this.goodsCover = goodsCover;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsCredit() {
        return goodsCredit;
    }

    public void setGoodsCredit(int goodsCredit) {
        this.goodsCredit = goodsCredit;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }
}
