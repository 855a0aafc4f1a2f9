/*
 * Holds integer ids as public static fields of an abstract class, read as AttrIds.attr7f04035a
 * without any instance. Every field's name ends in the hexadecimal form of its own value, and
 * every value starts with 0x7f04.
 */
package app.resourceids;

/**
 * The fields are not final, so they are not compile-time constants: a switch case label can't use
 * them, and any assignment elsewhere changes what every later reader sees.
 */
public abstract class AttrIds {
    /**
     * Worked example: the 0x7f040000 base is 2130968576, and 0x35a is 858, so 0x7f04035a is
     * 2130969434.
     */
    public static int attr7f04035a = 2130969434;

    public static int attr7f04035b = 2130969435;

    public static int attr7f040360 = 2130969440;

    public static int attr7f040361 = 2130969441;

    public static int attr7f040363 = 2130969443;

    public static int attr7f040366 = 2130969446;

    public static int attr7f040382 = 2130969474;

    public static int attr7f0403be = 2130969534;

    public static int attr7f040414 = 2130969620;

    public static int attr7f04042f = 2130969647;

    public static int attr7f040430 = 2130969648;

    public static int attr7f040485 = 2130969733;

    public static int attr7f0404a3 = 2130969763;

    public static int attr7f0404ae = 2130969774;

    public static int attr7f0404dd = 2130969821;

    /**
     * Source order is not numeric order here. Each field takes its value from its own literal, so
     * moving lines changes no value.
     */
    public static int attr7f04004a = 2130968650;

    public static int attr7f040089 = 2130968713;

    public static int attr7f0400bf = 2130968767;

    public static int attr7f0400dd = 2130968797;

    public static int attr7f040105 = 2130968837;

    public static int attr7f040106 = 2130968838;

    public static int attr7f040108 = 2130968840;

    public static int attr7f040118 = 2130968856;

    public static int attr7f040121 = 2130968865;

    public static int attr7f040128 = 2130968872;

    public static int attr7f04012f = 2130968879;

    public static int attr7f0401ab = 2130969003;

    public static int attr7f0401ad = 2130969005;

    public static int attr7f0401ae = 2130969006;

    public static int attr7f0401af = 2130969007;

    public static int attr7f04025f = 2130969183;

    public static int attr7f040260 = 2130969184;

    public static int attr7f040309 = 2130969353;

    public static int attr7f04030a = 2130969354;

    public static int attr7f040317 = 2130969367;

    public static int attr7f04031f = 2130969375;

    public static int attr7f04032d = 2130969389;

    public static int attr7f040351 = 2130969425;

    public static int attr7f040355 = 2130969429;

    public static int attr7f040357 = 2130969431;

    public static int attr7f040359 = 2130969433;
}
