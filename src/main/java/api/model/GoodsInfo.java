/*
 * Plain data holder for one goods item, with seventeen private fields, a getter and setter for
 * each, and no logic. Values pass through unchanged from whoever sets them to whoever reads them.
 * creditPrice and isPostage decide how the item is charged and shipped. count carries a purchase
 * quantity instead of catalogue data.
 */
package api.model;

import java.util.List;

/**
 * One goods item. It is also sent back in the order's goodsList (with count set), so every field has a getter.
 */
public class GoodsInfo {

    private int id; // 商品ID
    private int cateId; // 分类ID
    private String title; // 名称
    private String des; // 简介
    private String content; // 详情（HTML）
    private String cover; // 封面
    private int price; // 价格
    /**
     * Zero or below means the item is charged by price. A value such as 500 means it is charged in
     * credits instead.
     */
    private int creditPrice; // 积分价格，大于0时按积分
    /**
     * Compare against 1 only: the default 0 of an unset int reads as not mailed.
     */
    private int isPostage; // 是否邮寄 1:是
    private int postage; // 邮费
    private int stockCount; // 库存
    private int saleCount; // 销量
    /**
     * Kept apart from saleCount, and this class never adds the two together, so the real and
     * virtual figures stay distinct.
     */
    private int saleCountVirtual; // 虚拟销量
    private int merchantId; // 商家ID
    private String merchantName; // 商家名称
    /**
     * Null until set. Each PayType in the list gives one accepted type code.
     */
    private List<PayType> payTypeList; // 可用支付方式
    /**
     * Zero by default. It holds the number the buyer takes when this object goes back in an
     * order's goods list.
     */
    private int count; // 购买数量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCreditPrice() {
        return creditPrice;
    }

    public void setCreditPrice(int creditPrice) {
        this.creditPrice = creditPrice;
    }

    public int getIsPostage() {
        return isPostage;
    }

    public void setIsPostage(int isPostage) {
        this.isPostage = isPostage;
    }

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getSaleCountVirtual() {
        return saleCountVirtual;
    }

    public void setSaleCountVirtual(int saleCountVirtual) {
        this.saleCountVirtual = saleCountVirtual;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public List<PayType> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<PayType> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
