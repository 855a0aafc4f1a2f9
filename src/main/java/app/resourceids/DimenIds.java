/*
 * Holds dimension-kind ids as public static ints. Every name ends in the hex form of its value,
 * and every value starts with 0x7f07, so none can equal an id in the sibling classes, whose
 * prefixes differ.
 */
package app.resourceids;

/**
 * Each name spells its value and Java forbids two fields with one name, so no two fields here
 * share a value.
 */
public abstract class DimenIds {
    /**
     * Worked example: the base 0x7f070000 is 2131165184, and adding 0x261, which is 609, gives
     * 2131165793.
     */
    public static int dimen7f070261 = 2131165793;

    public static int dimen7f070262 = 2131165794;

    public static int dimen7f070263 = 2131165795;

    public static int dimen7f070267 = 2131165799;

    public static int dimen7f070268 = 2131165800;

    public static int dimen7f070297 = 2131165847;

    public static int dimen7f070298 = 2131165848;

    public static int dimen7f07029a = 2131165850;

    public static int dimen7f07029e = 2131165854;

    public static int dimen7f07029f = 2131165855;

    public static int dimen7f0702a0 = 2131165856;

    public static int dimen7f0702ac = 2131165868;

    public static int dimen7f0702ad = 2131165869;

    public static int dimen7f0702ae = 2131165870;

    public static int dimen7f0702af = 2131165871;

    public static int dimen7f0702b0 = 2131165872;

    public static int dimen7f0702c6 = 2131165894;

    public static int dimen7f0702c8 = 2131165896;

    public static int dimen7f0702e5 = 2131165925;

    public static int dimen7f070307 = 2131165959;

    public static int dimen7f070314 = 2131165972;

    public static int dimen7f070321 = 2131165985;

    public static int dimen7f070322 = 2131165986;

    public static int dimen7f070323 = 2131165987;

    public static int dimen7f070324 = 2131165988;

    /**
     * The list restarts here at 0x07e after reaching 0x324 above, so source order doesn't follow
     * value order, and a new field can be placed anywhere without changing any value.
     */
    public static int dimen7f07007e = 2131165310;

    public static int dimen7f070088 = 2131165320;

    public static int dimen7f070097 = 2131165335;

    public static int dimen7f070098 = 2131165336;

    public static int dimen7f07009e = 2131165342;

    public static int dimen7f0700cf = 2131165391;

    public static int dimen7f0700d0 = 2131165392;

    public static int dimen7f0700d3 = 2131165395;

    public static int dimen7f0700d4 = 2131165396;

    public static int dimen7f0700d5 = 2131165397;

    public static int dimen7f070110 = 2131165456;

    public static int dimen7f070112 = 2131165458;

    public static int dimen7f070114 = 2131165460;

    public static int dimen7f070115 = 2131165461;

    public static int dimen7f070170 = 2131165552;

    public static int dimen7f07024a = 2131165770;

    public static int dimen7f07024b = 2131165771;

    public static int dimen7f07024c = 2131165772;

    public static int dimen7f070252 = 2131165778;

    public static int dimen7f07025a = 2131165786;

    public static int dimen7f07025b = 2131165787;

    public static int dimen7f07025c = 2131165788;

    public static int dimen7f07025d = 2131165789;

    public static int dimen7f07025e = 2131165790;

    public static int dimen7f07025f = 2131165791;

    /**
     * The last field, 0x260 = 2131165792, sits one below the first field, 0x261, so the two runs
     * together cover 0x25a through 0x263 without a gap.
     */
    public static int dimen7f070260 = 2131165792;
}
