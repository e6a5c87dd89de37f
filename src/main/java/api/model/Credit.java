package api.model;

import java.math.BigDecimal;

/**
 * One balance of the member: code "JL", "ZY" or "JY" and its amount.
 */
public class Credit {

    /**
     * Expected codes are "JL", "ZY" and "JY"; any other code is stored unchecked.
     */
    private String code; // 编码
    /**
     * BigDecimal keeps the exact decimal; compare with compareTo, because equals also checks
     * scale.
     */
    private BigDecimal amount; // 金额或积分

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
