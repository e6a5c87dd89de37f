// Stand-in for the lljjcoder city picker (not served here): picker settings; texts, defaults and GAT are used, styling is taken but not kept.
package com.lljjcoder.citywheel;

public class CityConfig {

    public enum WheelType {
        PRO_CITY_DIS
    }

    private String title = "选择城市";
    private String confirmText = "确定";
    private String cancelText = "取消";
    private String defaultProvince;
    private String defaultCity;
    private String defaultDistrict;
    private boolean showGAT;

    public String getTitle() {
        return title;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getDefaultProvince() {
        return defaultProvince;
    }

    public String getDefaultCity() {
        return defaultCity;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public boolean isShowGAT() {
        return showGAT;
    }

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        /**
         * Like the other style setters that only return this (colors, sizes, wheel type, cyclic
         * wheels, shadows, lines, background, visible item count), the value is ignored here,
         * while the library applies it to its wheel dialog.
         */
        public Builder titleTextSize(int size) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int size) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int size) {
            return this;
        }

        /**
         * The wheel type is ignored, so this stub always walks through province, city and
         * district.
         */
        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public Builder showBackground(boolean show) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder province(String province) {
            config.defaultProvince = province;
            return this;
        }

        public Builder city(String city) {
            config.defaultCity = city;
            return this;
        }

        public Builder district(String district) {
            config.defaultDistrict = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder drawShadows(boolean draw) {
            return this;
        }

        public Builder setLineColor(String color) {
            return this;
        }

        public Builder setLineHeigh(int height) {
            return this;
        }

        public Builder setShowGAT(boolean show) {
            config.showGAT = show;
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
