/*
 * Holds ten drawable-kind ids, each starting with 0x7f08 and named by its own value in hex.
 */
package app.resourceids;

public abstract class DrawableIds {
    /**
     * For example, the base 0x7f080000 is 2131230720, and adding 0x1cc, which is 460, gives
     * 2131231180.
     */
    public static int drawable7f0801cc = 2131231180;

    public static int drawable7f0802b9 = 2131231417;

    public static int drawable7f0802bb = 2131231419;

    public static int drawable7f0802c3 = 2131231427;

    public static int drawable7f0802c4 = 2131231428;

    public static int drawable7f0802c5 = 2131231429;

    public static int drawable7f0802ce = 2131231438;

    public static int drawable7f0802cf = 2131231439;

    public static int drawable7f0802d1 = 2131231441;

    public static int drawable7f0802e7 = 2131231463;
}
