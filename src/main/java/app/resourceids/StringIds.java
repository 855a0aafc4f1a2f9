/*
 * Holds string-kind ids as mutable public static ints. Each value starts with 0x7f12, and its
 * field name ends in that value in hex.
 */
package app.resourceids;

public abstract class StringIds {
    /**
     * Worked example: 0x7f120000 is 2131886080, and 0xb2 is 178, so the field holds 2131886258.
     */
    public static int string7f1200b2 = 2131886258;

    public static int string7f1200bc = 2131886268;

    public static int string7f1200bd = 2131886269;

    public static int string7f1200be = 2131886270;

    public static int string7f1200c2 = 2131886274;

    public static int string7f1200e5 = 2131886309;

    public static int string7f1200e6 = 2131886310;

    public static int string7f12015e = 2131886430;

    public static int string7f12015f = 2131886431;

    public static int string7f120160 = 2131886432;

    public static int string7f120161 = 2131886433;

    public static int string7f12016e = 2131886446;

    public static int string7f12016f = 2131886447;

    public static int string7f120174 = 2131886452;

    public static int string7f120175 = 2131886453;

    public static int string7f12017d = 2131886461;

    public static int string7f120184 = 2131886468;

    public static int string7f120185 = 2131886469;

    public static int string7f120186 = 2131886470;

    public static int string7f120187 = 2131886471;

    /**
     * Fields 0x184 through 0x188 are consecutive, so their values run from 2131886468 to
     * 2131886472 in steps of one.
     */
    public static int string7f120188 = 2131886472;

    public static int string7f1201b5 = 2131886517;

    public static int string7f1201cf = 2131886543;
}
