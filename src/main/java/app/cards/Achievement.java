/*
 * Fixed table of achievements, each carrying a chip amount, a diamond amount, a target count, a
 * description prefix and a drawable id. getTitle finds a display title by looking up the
 * constant's index in a string array resource.
 */
package app.cards;

import android.app.Activity;

import app.ids.ArrayRes;
import app.ids.DrawableRes;

/**
 * Constants are declared with explicit indexes 0 to 15 in declaration order, so each index equals
 * the constant's ordinal. The key strings do not follow the index.
 */
public enum Achievement {
    a_WelcomeToGame(0,"a1", 10000, 1, 1, "Completed ", DrawableRes.achWelcome),
    a_NativeDummy(1,"a0", 0, 5, 100, "", 0),
    a_GameWon(2,"a2", 1000000, 5, 100, "Won ", DrawableRes.achGameWon),
    a_WinThreeGameRow(3,"a3", 25000, 5, 3, "Won ", DrawableRes.achWinThreeRow),
    a_WinFiveGameRow(4,"a4", 50000, 5, 5, "Won ", DrawableRes.achWinFiveRow),
    a_WinTenGameRow(5,"a5", 100000, 5, 10, "Won ", DrawableRes.achWinTenRow),
    a_PlayMiniGAme(6,"a7", 500000, 5, 100, "played ", DrawableRes.achPlayMiniGame),
    a_Reach7Level(7,"a8", 50000, 1, 7, "reached ", DrawableRes.achReachLevel7),
    a_Reach25Level(8,"a9", 100000, 3, 25, "reached ", DrawableRes.achReachLevel25),
    a_Reach50Level(9,"a10", 500000, 5, 50, "reached ", DrawableRes.achReachLevel50),
    a_PurchaseLaxury(10,"a11", 500000, 5, 5, "purchased ", DrawableRes.achPurchaseLuxury),
    a_CollectMagicChest(11,"a12", 500000, 5, 100, "collected ", DrawableRes.achMagicChest),
    a_InviteFriends(12,"a13", 500000, 5, 100, "invited ", DrawableRes.achInviteFriends),
    a_WatchAds(13,"a14", 500000, 5, 100, "watched ", DrawableRes.achWatchAds),
    a_SpinTheWheel(14,"a15", 500000, 5, 100, "completed ", DrawableRes.achSpinWheel),
    a_RemoveAds(15,"a16", 50000, 1, 1, "removed ", DrawableRes.achRemoveAds);

    public String key;
    public int index;
    public int chips, diams, target;
    public String Desc;
    public int Images;

    /**
     * The index comes before the key in the argument list. getTitle uses index as an array
     * position, so it must stay within the achievementTitles array.
     */
    Achievement(int index,String key, int chips, int diams, int target, String desc, int images) {
        this.key = key;
        this.index=index;
        this.chips = chips;
        this.diams = diams;
        this.target = target;
        Desc = desc;
        Images = images;
    }
    /**
     * Returns "a-" followed by the title at this constant's index; for example, a_GameWon yields
     * "a-" plus the third entry. An array shorter than the index throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTitle(Activity activity){
        return "a"+"-"+activity.getResources().
                getStringArray(ArrayRes.achievementTitles)[index];
    }

    @Override
    public String toString() {
        // Dumps every field for logging, with the image shown as its raw int id.
        return "GAchievements{" +
                "index=" + index +
                ", key='" + key + '\'' +
                ", chips=" + chips +
                ", diams=" + diams +
                ", target=" + target +
                ", Desc='" + Desc + '\'' +
                ", Images=" + Images +
                '}';
    }
}
