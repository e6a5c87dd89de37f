/*
 * Holds one species' catch line as a mutable bean: name, count, and minimum, maximum and average
 * weight and length. It has plain accessors and does no arithmetic.
 */
package api.model;

import java.math.BigDecimal;

/**
 * One catch line of a fishing survey record.
 */
public class FishingItem {

    private String fishName; // 鱼名
    /**
     * Primitive count, so an unset line reads 0 fish.
     */
    private int fishCount; // 数量（尾）
    /**
     * Weights are in grams and, as BigDecimal, may be null. Nothing here keeps the minimum at or
     * below the average and maximum, so callers must not assume that order.
     */
    private BigDecimal fishWeightMin; // 最小重量（克）
    private BigDecimal fishWeightMax; // 最大重量（克）
    private BigDecimal fishWeightAvg; // 平均重量（克）
    /**
     * Lengths are in millimetres, so 350 means 35 cm. Compare them with compareTo, because equals
     * also weighs scale.
     */
    private BigDecimal fishLengthMin; // 最小长度（毫米）
    private BigDecimal fishLengthMax; // 最大长度（毫米）
    private BigDecimal fishLengthAvg; // 平均长度（毫米）

    public String getFishName() {
        return fishName;
    }

    public void setFishName(String fishName) {
        this.fishName = fishName;
    }

    public int getFishCount() {
        return fishCount;
    }

    public void setFishCount(int fishCount) {
        this.fishCount = fishCount;
    }

    public BigDecimal getFishWeightMin() {
        return fishWeightMin;
    }

    public void setFishWeightMin(BigDecimal fishWeightMin) {
        this.fishWeightMin = fishWeightMin;
    }

    public BigDecimal getFishWeightMax() {
        return fishWeightMax;
    }

    public void setFishWeightMax(BigDecimal fishWeightMax) {
        this.fishWeightMax = fishWeightMax;
    }

    public BigDecimal getFishWeightAvg() {
        return fishWeightAvg;
    }

    public void setFishWeightAvg(BigDecimal fishWeightAvg) {
        this.fishWeightAvg = fishWeightAvg;
    }

    public BigDecimal getFishLengthMin() {
        return fishLengthMin;
    }

    public void setFishLengthMin(BigDecimal fishLengthMin) {
        this.fishLengthMin = fishLengthMin;
    }

    public BigDecimal getFishLengthMax() {
        return fishLengthMax;
    }

    public void setFishLengthMax(BigDecimal fishLengthMax) {
        this.fishLengthMax = fishLengthMax;
    }

    public BigDecimal getFishLengthAvg() {
        return fishLengthAvg;
    }

    public void setFishLengthAvg(BigDecimal fishLengthAvg) {
        this.fishLengthAvg = fishLengthAvg;
    }
}
