/*
 * Holds layout-kind ids whose values all start with 0x7f0d, each field named by its own value in
 * hex.
 */
package app.resourceids;

public abstract class LayoutIds {
    /**
     * Worked example: 0x7f0d0000 is 2131558400, and 0x3f is 63, so layout7f0d003f holds
     * 2131558463.
     */
    public static int layout7f0d003f = 2131558463;

    public static int layout7f0d0040 = 2131558464;

    public static int layout7f0d0041 = 2131558465;

    public static int layout7f0d005e = 2131558494;

    public static int layout7f0d005f = 2131558495;

    public static int layout7f0d0060 = 2131558496;

    public static int layout7f0d0062 = 2131558498;

    public static int layout7f0d0063 = 2131558499;

    public static int layout7f0d0064 = 2131558500;

    public static int layout7f0d006d = 2131558509;

    public static int layout7f0d006e = 2131558510;

    public static int layout7f0d006f = 2131558511;

    public static int layout7f0d0071 = 2131558513;

    public static int layout7f0d0073 = 2131558515;

    public static int layout7f0d0076 = 2131558518;

    public static int layout7f0d0077 = 2131558519;
    /**
     * Ids need not be consecutive: 0x077 and 0x07c leave 0x078 to 0x07b unnamed in this class.
     */
    public static int layout7f0d007c = 2131558524;

    public static int layout7f0d007d = 2131558525;
}
