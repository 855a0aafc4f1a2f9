/*
 * Holds style-kind ids as public static ints on an abstract class. Each value starts with 0x7f13,
 * and each field name ends in its value in hex.
 */
package app.resourceids;

public abstract class StyleIds {
    /**
     * Worked example: 0x7f130000 is 2131951616, and adding 0x1ab, which is 427, gives 2131952043.
     */
    public static int style7f1301ab = 2131952043;

    public static int style7f13022f = 2131952175;

    public static int style7f13030b = 2131952395;

    public static int style7f13034e = 2131952462;

    public static int style7f130355 = 2131952469;

    public static int style7f130356 = 2131952470;

    public static int style7f1303e4 = 2131952612;

    public static int style7f13040f = 2131952655;

    public static int style7f130417 = 2131952663;

    public static int style7f130425 = 2131952677;

    public static int style7f13042f = 2131952687;

    public static int style7f130430 = 2131952688;

    public static int style7f130437 = 2131952695;

    public static int style7f130438 = 2131952696;

    public static int style7f130473 = 2131952755;

    public static int style7f13047b = 2131952763;
}
