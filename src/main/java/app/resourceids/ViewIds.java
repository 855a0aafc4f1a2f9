/*
 * Holds view-kind ids as public static ints on an abstract class. Every value starts with 0x7f0a,
 * and every field's name ends in its value in hex.
 */
package app.resourceids;

/**
 * None of the fields is final, so each is read at run time and can't serve as a switch case label.
 */
public abstract class ViewIds {
    /**
     * Worked example: 0x7f0a0000 is 2131361792, and 0x30e is 782, so view7f0a030e holds
     * 2131362574.
     */
    public static int view7f0a030e = 2131362574;

    public static int view7f0a0315 = 2131362581;

    public static int view7f0a0317 = 2131362583;

    public static int view7f0a031b = 2131362587;

    public static int view7f0a03b0 = 2131362736;

    public static int view7f0a03bb = 2131362747;

    public static int view7f0a03bc = 2131362748;

    public static int view7f0a03f0 = 2131362800;

    public static int view7f0a03f1 = 2131362801;

    public static int view7f0a03f4 = 2131362804;

    public static int view7f0a03f5 = 2131362805;

    public static int view7f0a03f6 = 2131362806;

    public static int view7f0a03f7 = 2131362807;

    public static int view7f0a03f8 = 2131362808;

    public static int view7f0a03f9 = 2131362809;

    /**
     * At 2131363051, 0x4eb is the largest value in the class.
     */
    public static int view7f0a04eb = 2131363051;

    /**
     * Values drop back here from 0x4eb to 0x0f1 and climb again to 0x30b, just below the first
     * field's 0x30e, so source order isn't value order.
     */
    public static int view7f0a00f1 = 2131362033;

    public static int view7f0a0102 = 2131362050;

    public static int view7f0a0104 = 2131362052;

    public static int view7f0a010e = 2131362062;

    public static int view7f0a012b = 2131362091;

    public static int view7f0a012c = 2131362092;

    public static int view7f0a01b3 = 2131362227;

    public static int view7f0a021b = 2131362331;

    public static int view7f0a02e8 = 2131362536;

    public static int view7f0a02e9 = 2131362537;

    public static int view7f0a02ea = 2131362538;

    public static int view7f0a02ed = 2131362541;

    public static int view7f0a02ef = 2131362543;

    public static int view7f0a02f0 = 2131362544;

    public static int view7f0a02f2 = 2131362546;

    public static int view7f0a02f9 = 2131362553;

    public static int view7f0a02ff = 2131362559;

    public static int view7f0a0301 = 2131362561;

    public static int view7f0a0302 = 2131362562;

    public static int view7f0a0303 = 2131362563;

    public static int view7f0a0304 = 2131362564;

    public static int view7f0a0307 = 2131362567;

    public static int view7f0a0308 = 2131362568;

    public static int view7f0a0309 = 2131362569;

    public static int view7f0a030a = 2131362570;

    public static int view7f0a030b = 2131362571;
}
