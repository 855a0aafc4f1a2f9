/*
 * Holds six ids that all start with 0x7f06, each named by its value in hex, as 0x7f06007c is
 * 2131099772.
 */
package app.resourceids;

public abstract class BoolIds {
    public static int bool7f06007c = 2131099772;

    public static int bool7f0602e9 = 2131100393;

    public static int bool7f060302 = 2131100418;

    public static int bool7f06031d = 2131100445;
    public static int bool7f06031e = 2131100446;
    public static int bool7f060321 = 2131100449;
}
