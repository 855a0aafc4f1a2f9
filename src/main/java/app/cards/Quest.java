/*
 * Fixed table of quests with the same shape as the achievements: chip amount, diamond amount,
 * target count, description prefix and drawable id. getTitle finds a title in the quest title
 * array by index.
 */
package app.cards;

import android.app.Activity;

import app.ids.ArrayRes;
import app.ids.DrawableRes;

/**
 * Indexes run 0 to 7 in declaration order, matching each ordinal, while the keys do not follow
 * that order. The trailing comma before the semicolon is legal Java.
 */
public enum Quest {
    q_WinGame(0,"q1", 20000, 1, 5, "won ", DrawableRes.achGameWon),
    q_NativeDummy(1,"q0", 20000, 10, 10, "", 0),
    q_PlayMiniGame(2,"q3", 20000, 1, 5, "played ", DrawableRes.questPlayMiniGame),
    q_SpinTheWheel(3,"q4", 20000, 1, 5, "completed ", DrawableRes.achSpinWheel),
    q_CollectMagicChest(4,"q5", 20000, 1, 5, "collected ", DrawableRes.achMagicChest),
    q_InviteFriends(5,"q8", 20000, 1, 5, "invited ", DrawableRes.achInviteFriends),
    q_WatchAds(6,"q6", 20000, 1, 5, "watched ", DrawableRes.achWatchAds),
    q_CompleteAll(7,"q7", 30000, 1, 6, "completed ", DrawableRes.questCompleteAll),;

    public int index;
    public String key;
    public int chips, diams, target;
    public String Desc;
    public int Images;

    Quest(int index,String key, int chips, int diams, int target, String desc, int images) {
        this.index = index;
        this.key = key;
        this.chips = chips;
        this.diams = diams;
        this.target = target;
        this.Desc = desc;
        this.Images = images;
    }
    /**
     * Returns "q-" plus the questTitles entry at this quest's index, which must be within that
     * array.
     */
    public String getTitle(Activity activity){
        return "q"+"-"+activity.getResources().
                getStringArray(ArrayRes.questTitles)[index];
    }

    @Override
    public String toString() {
        return "GQuests{" +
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
