package numeric;

/**
 * 数値変換基本オペレータークラス
 */
public abstract class NumberConverter extends RoundingBase {
    /**
     * <p>double型を数値(int型)に変換します。</p>
     *
     * @param d 数値化したいdouble型
     * @return 引数をint型にして返します。
     */
    public static int toInt(double d) {
        // Delegates to the inherited convertDouble, so any rounding or range handling is decided
        // there.
        return convertDouble(d);
    }

    /**
     * <p>float型を数値(int型)に変換します。</p>
     *
     * @param f 数値化したいfloat型
     * @return 引数をint型にして返します。
     */
    public static int floatToInt(float f) {
        return convertFloat(f);
    }
}
