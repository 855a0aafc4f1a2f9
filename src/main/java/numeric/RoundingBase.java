/*
 * Int rounding helpers for subclasses.
 */
package numeric;

/**
 * 数値変換の丸め処理: 最も近い整数に丸めます。
 */
public abstract class RoundingBase {
    protected static int convertDouble(double d) {
        // Math.round returns a long here, and clamping keeps 3e9 at Integer.MAX_VALUE.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(d)));
    }

    protected static int convertFloat(float f) {
        return Math.round(f);
    }
}
