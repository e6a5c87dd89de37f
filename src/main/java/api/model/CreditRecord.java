/*
 * Describes one score or wallet movement as a mutable bean with a getter and setter per field and
 * no arithmetic.
 */
package api.model;

import java.math.BigDecimal;

/**
 * One score/wallet record. type 1 is income, 2 is spending.
 */
public class CreditRecord {

    private String title; // 标题
    private String des; // 说明
    /**
     * An int code. The field comment names 1 as income and 2 as spending, and an unset value reads
     * 0, which matches neither.
     */
    private int type; // 类型 1:收入 2:支出
    /**
     * BigDecimal keeps exact decimals. Compare values with compareTo, because equals also checks
     * scale: 1.0 equals 1.00 is false.
     */
    private BigDecimal amount; // 数额
    private BigDecimal balance; // 余额
    private String cateName; // 积分名称
    private String createTime; // 时间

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
