package enums;

/**
 * 带状态码（类型码）的枚举，按码取枚举用 byCode。
 */
public interface CodedEnum {

    int getCode();

    /**
     * 在 values 中按码取枚举；code 为 null 或没有定义的码返回 fallback。
     */
    static <E extends CodedEnum> E byCode(E[] values, Integer code, E fallback) {
        if (code != null) {
            for (E e : values) {
                // code is unboxed only after the null check; the first constant with a matching
                // code wins.
                if (e.getCode() == code) {
                    return e;
                }
            }
        }
        return fallback;
    }
}
