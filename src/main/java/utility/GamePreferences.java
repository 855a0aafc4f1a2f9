/*
 * Keeps the game's saved state in the app's default SharedPreferences behind static getters and
 * setters, so any screen can read or write coins, chips, diamonds, settings, timers and progress
 * without holding a reference. onCreate fills the static prefs and editor fields, so it must run
 * before any static accessor; before that, each accessor throws NullPointerException. Most setters
 * put one value through the single shared editor and commit it at once. Achievement and quest
 * progress is an int counter per key plus two boolean flags named from that key, and
 * updateProgress, unlockTrophy and purchaseLuxury set the success flag the first time a target is
 * reached.
 */
package utility;

import GarraLix.AdShowHelper;

import GarraLix.AppOpenManager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;

import app.cards.Achievement;
import app.cards.CardView;
import app.cards.GameUtils;
import app.cards.Quest;

import com.brasanex.cribbage.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static app.cards.PrefKeys.*;

public class GamePreferences extends Application {


    public static AdShowHelper adManager;
    /**
     * Set in onCreate and returned by getInstance, so it is null until the Application has been
     * created.
     */
    private static GamePreferences instance;
    /**
     * One editor is shared by every setter, so values put by one call are written together by that
     * call's commit.
     */
    static SharedPreferences.Editor editor;
    static SharedPreferences prefs;

    /**
     * Default for both getChips and getHighestChips, so a fresh install starts with the record
     * equal to the balance.
     */
    public static long startingChips = 50000;
    public static long defaultDiamonds = 5;

    /**
     * Loaded once from the assets in onCreate and read through getInstance.
     */
    public Typeface typeface;


    /**
     * With nothing stored, the three reach-level achievements read 1 and every other key reads 0,
     * matching the player level's stored default of 1f.
     */
    public static int getProgress(String key)
    {
        int reachLevel = 0;

        if(key.equals(Achievement.a_Reach7Level.key)||
                key.equals(Achievement.a_Reach25Level.key)||
                key.equals(Achievement.a_Reach50Level.key)
        )
        {
            reachLevel = 1;
        }

            return prefs.getInt(key, reachLevel);
    }

    public static void setAvatarName(String v) {
        editor.putString(keyScav, v);
        editor.commit();
    }

    public static boolean isAdsRemoved() {
        return prefs.getBoolean(keyPurchases, false);
    }

    public static void setDailyRewardUnclaimed(boolean v) {
        editor.putBoolean("gdr", v);
        editor.commit();
    }


    public static boolean isFollowUsHidden() {
        return prefs.getBoolean(keyFollowUs, false);
    }

    /**
     * Negative amounts are clamped, so a spend larger than the balance stores 0 rather than a
     * debt.
     */
    public static void setDiamonds(long v) {
        if (v < 0) v = 0;
        editor.putLong(keyDiamonds, v);
        editor.commit();
    }

    public static float getPlayerLevel() {
        return prefs.getFloat(keySetLevel, 1f);
    }

    public static void setCoins(int v) {
        editor.putInt(keyBcvc, v);
        editor.commit();
    }

    public static int getMagicTimer() {
        return prefs.getInt(keyMagicTimer, 0);
    }

    public static void setScreenHeight(int v) {
        editor.putInt(keyGameHeight, v);
        editor.commit();
    }

    public static int getMagicIndex() {
        return prefs.getInt(keyMagicIndex, 0);
    }

    public static void setGamesPlayed(int v) {
        editor.putInt("gp", v);
        editor.commit();
    }

    public static boolean isMusicEnabled() {
        return prefs.getBoolean(keyMusic, true);
    }

    /**
     * Writes keyGameSaved, the flag read by hasSavedGame; it is separate from the "save_Gamesaved"
     * flag used by setGameSaved and isGameSaved.
     */
    public static void setHasSavedGame(boolean v) {
        editor.putBoolean(keyGameSaved, v);
        editor.commit();
    }

    /**
     * Reads keyNotifications, the same key setSoundEnabled writes.
     */
    public static boolean isSoundEnabled() {
        return prefs.getBoolean(keyNotifications, true);
    }

    public static void setScreenWidth(int v) {
        editor.putInt(keyGameWidth, v);
        editor.commit();
    }

    public static int getFreeCoinsStep() {
        return prefs.getInt(keyFcNoc, 0);
    }

    public static void setGamesWon(int v) {
        editor.putInt("gw", v);
        editor.commit();
    }


    public static int getStreak() {
        return prefs.getInt(keyFdNod, 0);
    }


    /**
     * Writes any int under any key with no target cap, unlike updateProgress, which stores only
     * values up to the key's target.
     */
    public static void setCounter(String key, int v) {
        editor.putInt(key, v);
        editor.commit();
        editor.apply();
    }

    public static int getMagicCoinsSlot() {
        return prefs.getInt(keyPlNom, 0);
    }

    /**
     * Besides storing the record, posts a message with what 0 to HomeActivity's handler when one
     * exists; with no handler, only the value is stored.
     */
    public static void setHighestChips(long v) {
        editor.putLong(keyHcl, v);
        editor.commit();
        if (HomeActivity.messageHandler != null) {
            Message message = new Message();
            message.what = 0;
            HomeActivity.messageHandler.sendMessage(message);
        }
    }

    public static int getStars() {
        return prefs.getInt(keyPid, 0);
    }

    public static void setAdsRemoved(boolean v) {
        editor.putBoolean(keyPurchases, v);
        editor.commit();
    }

    public static boolean isLevelBonusPending() {
        return prefs.getBoolean(keySlp, false);
    }

    public static void setFollowUsHidden(boolean v) {
        editor.putBoolean(keyFollowUs, v);
        editor.commit();
    }

    /**
     * Returns true and sets the pending level bonus only when the whole-number part rises: stored
     * 6.8 becomes 6, new 7.1 becomes 7, 7 > 6, so the bonus is flagged. Going from 7.1 to 7.9
     * stores the float but returns false.
     */
    public static boolean updatePlayerLevel(float v) {
        int oldMultiplier = (int) getPlayerLevel();
        int newMultiplier = (int) v;

        if (newMultiplier > oldMultiplier) {
            HomeActivity.bonusPending = true;
            GamePreferences.setLevelBonusPending(true);
        }

        editor.putFloat(keySetLevel, v);
        editor.commit();

        return newMultiplier > oldMultiplier;
    }

    /**
     * Reads keySound, the key setAnimationOn writes.
     */
    public static boolean isAnimationOn() {
        return prefs.getBoolean(keySound, true);
    }

    public static void setMagicTimer(int v) {
        editor.putInt(keyMagicTimer, v);
        editor.commit();
    }

    public static int getFreeSpins() {
        return prefs.getInt(keySpinner, 1);
    }


    public static void setMagicIndex(int v) {
        editor.putInt(keyMagicIndex, v);
        editor.commit();
    }

    public static int getTableTheme() {
        return prefs.getInt(keyTableColor, GameUtils.modeSecond);
    }

    public static void setMinigamesSaved(boolean v) {
        editor.putBoolean("getISminigamesSaved", v);
        editor.commit();
    }

    /**
     * A key starting with "q" is looked up among Quest values and any other key among Achievement
     * values; a key matched by neither gives a target of 0.
     */
    private static int targetOf(String key) {
        int total = 0;

        if (key.startsWith("q")) {
            for (int i = 0; i < Quest.values().length; i++) {
                if (Quest.values()[i].key.equals(key)) {
                    total = Quest.values()[i].target;
                    break;
                }
            }
        } else {
            for (int i = 0; i < Achievement.values().length; i++) {
                if (Achievement.values()[i].key.equals(key)) {
                    total = Achievement.values()[i].target;
                    break;
                }
            }
        }
        return total;
    }

    public static void setMusicEnabled(boolean v) {
        editor.putBoolean(keyMusic, v);
        editor.commit();
    }

    public static int getMagicCoinsSecondsLeft() {
        return prefs.getInt(keyPlTomTime, 0);
    }

    public static void setSoundEnabled(boolean v) {
        editor.putBoolean(keyNotifications, v);
        editor.commit();
    }

    public static String getFreeCoinsTime() {
        return prefs.getString(keyFdToc, "");
    }


    public static void setFreeCoinsStep(int v) {
        editor.putInt(keyFcNoc, v);
        editor.commit();
    }


    public static void setStreak(int v) {
        editor.putInt(keyFdNod, v);
        editor.commit();
    }

    public static String getFreeDiamondsTime() {
        return prefs.getString(keyFdTod, "");
    }

    public static void setMagicCoinsSlot(int v) {
        editor.putInt(keyPlNom, v);
        editor.commit();
    }

    public static String getMagicCoinsTime() {
        // With nothing stored, the default is built from timeSlotMinutes indexed by the losses
        // count. So getMagicIndex() must stay within that array's bounds.
        return prefs.getString(keyPlTom, GameUtils.futureTimeInSeconds(GameUtils.timeSlotMinutes[getMagicIndex()]));
    }

    public static void setStars(int v) {
        editor.putInt(keyPid, v);
        editor.commit();
    }

    public static String getAvatar() {
        // With no avatar stored, keyPrefixed itself is returned as the avatar string.
        return prefs.getString(keyAvatar, keyPrefixed);
    }

    public static String getPlayerNickname() {
        return prefs.getString(keyUsername, defaultGuestName);
    }

    public static void setLevelBonusPending(boolean v) {
        editor.putBoolean(keySlp, v);
        editor.commit();
    }

    /**
     * Reads keyVibration, the key setAutoSave writes.
     */
    public static boolean isAutoSave() {
        return prefs.getBoolean(keyVibration, true);
    }

    public static void setAnimationOn(boolean v) {
        editor.putBoolean(keySound, v);
        editor.commit();
    }

    public static String getSharedImageUri() {
        return prefs.getString(keyWpUri, "");
    }

    public static void setFreeSpins(int v) {
        // A negative level is ignored and the stored value is kept. setDiamonds handles the same
        // case differently and clamps to 0.
        if(v < 0) return;

        editor.putInt(keySpinner, v);
        editor.commit();
    }

    public static int getRewardDay() {
        return prefs.getInt(keyDr2, 0);
    }

    public static void setTableTheme(int v) {
        editor.putInt(keyTableColor, v);
        editor.commit();
    }

    public static void setSharedImageUri(String v) {
        editor.putString(keyWpUri, v);
        editor.commit();
    }

    public static void setRated(boolean v) {
        editor.putBoolean(keyIsRated, v);
        editor.commit();
    }

    /**
     * Stores the list as keyPrefix_size plus one entry per index, keyPrefix_0 to
     * keyPrefix_(size-1). Entries left from a longer earlier list stay in storage but are never
     * read, because loading stops at the stored size.
     */
    public static void saveCardList(ArrayList<CardView> list, String keyPrefix) {
        editor.putInt(keyPrefix + "_size", list.size());
        for (int g = 0; g < list.size(); g++) {
            editor.putString(keyPrefix + "_" + g, list.get(g).getCardsParam());
        }
        editor.commit();
    }

    /**
     * Reads the keyPrefix_size and keyPrefix_n layout written by saveStringList or saveCardList; a
     * missing entry becomes null, and a missing size gives an empty list.
     */
    public static ArrayList loadStringList(String keyPrefix) {

        int size = prefs.getInt(keyPrefix + "_size", 0);
        ArrayList<String> list = new ArrayList<>();

        for (int g = 0; g < size; g++) {
            list.add(prefs.getString(keyPrefix + "_" + g, null));
        }
        return list;
    }

    /**
     * Stores the new counter and reports whether this call is the one that first reaches the key's
     * target; the success flag makes any later call report false.
     */
    public static boolean updateProgress(String key, int v) {
        boolean done = false;

        // The three win-streak achievements are frozen once their success flag is set, so a later
        // broken streak cannot lower the stored count.
        boolean winsStreak = key.equals(Achievement.a_WinThreeGameRow.key) || key.equals(Achievement.a_WinFiveGameRow.key) || key.equals(Achievement.a_WinTenGameRow.key);
        if (winsStreak && isSuccessKeyCompleted(key)) return done;

        int target = targetOf(key);

        // Values above the target are not stored. With target 10, v of 11 leaves the counter at
        // its old value.
        if (v <= target)
            editor.putInt(key, v).commit();

        // True only when v equals the target exactly and neither the completion nor the success
        // flag is set yet.
        done = !(v != target || isCompleted(key) || isSuccessKeyCompleted(key));

        if (done) {
            setSuccessKeyFlag(key, true);
        }

        return done;
    }

    /**
     * Sets the trophy counter to the number of finished quests and returns true only on the call
     * where that number first equals the trophy's target.
     */
    public static boolean unlockTrophy(String key) {
        boolean done = false;

        int target = targetOf(key);

        Quest[] quests = Quest.values();
        int completedTotal = 0;

        // counts the quests that are fully done, leaving out the last one
        for (int i = 0; i < (quests.length - 1); i++) {
            // Integer percentage: progress 3 of target 3 gives 300/3 = 100 and counts, while 2 of
            // 3 gives 66 and does not.
            if ((((GamePreferences.getProgress(quests[i].key) * 100) / quests[i].target)) == 100) {
                completedTotal++;
            }
        }

        // Like updateProgress, a count above the target is not stored.
        if (completedTotal <= target)
            editor.putInt(key, completedTotal).commit();

        if (completedTotal == target && !isCompleted(key) && !isSuccessKeyCompleted(key)) {
            done = true;
        } else {
            done = false;
        }

        if (done) setSuccessKeyFlag(key, true);

        return done;
    }

    /**
     * Adds n to the stored counter and applies updateProgress's rules. With target 5 and counter
     * 4, adding 1 stores 5, sets the success flag and returns true; adding 1 again gives 6, which
     * is not stored, and returns false.
     */
    public static boolean addProgress(String key, int n) {
        return updateProgress(key, GamePreferences.getProgress(key) + n);
    }

    /**
     * Reads the completion flag, which is set only through setCompletionFlag and cleared by
     * resetKeyProgress.
     */
    public static boolean isCompleted(String achievementKey) {
        return getBooleanFlag(toCompletionKey(achievementKey));
    }

    /**
     * Builds one new CardView per stored entry and restores it with setCardsParam; a missing entry
     * is passed in as "".
     */
    public static ArrayList loadCardList(String keyPrefix, Context mContext) {

        int size = prefs.getInt(keyPrefix + "_size", 0);
        ArrayList<String> list = new ArrayList<>();
        ArrayList<CardView> cardsList = new ArrayList<>();

        for (int g = 0; g < size; g++) {
            list.add(prefs.getString(keyPrefix + "_" + g, ""));
            CardView cv = new CardView(mContext);
            cv.setCardsParam(list.get(g));

            cardsList.add(cv);
        }

        return cardsList;
    }

    public static void setRewardDay(int life) {
        editor.putInt(keyDr2, life);
        editor.commit();

    }

    /**
     * "a12" becomes "as12" and "q3" becomes "qs3"; keys with neither prefix are returned
     * unchanged. After every letter a (or q) is removed, the rest must parse as an integer or
     * parseInt throws NumberFormatException.
     */
    public static String getSuccessKey(String achievementKey) {
        if (achievementKey.startsWith("a"))
            return "as" + Integer.parseInt(achievementKey.replaceAll("a", ""));
        else if (achievementKey.startsWith("q"))
            return "qs" + Integer.parseInt(achievementKey.replaceAll("q", ""));
        else
            return achievementKey;
    }

    /**
     * Same scheme as getSuccessKey with "ac" and "qc" prefixes: "a12" becomes "ac12".
     */
    public static String toCompletionKey(String achievementKey) {
        if (achievementKey.startsWith("a"))
            return "ac" + Integer.parseInt(achievementKey.replaceAll("a", ""));
        else if (achievementKey.startsWith("q"))
            return "qc" + Integer.parseInt(achievementKey.replaceAll("q", ""));
        else
            return achievementKey;
    }

    public static boolean isGameSaved() {
        return prefs.getBoolean("save_Gamesaved", false);
    }

    public static void setLastDay(int am) {
        editor.putInt(keyDr5, am);
        editor.commit();
    }

    public static long getChips() {
        return prefs.getLong(keyChips, startingChips);
    }

    /**
     * Negative values are clamped to 0 before the record check, so a clamped value can never raise
     * the record.
     */
    public static void setChips(long v) {
        if (v < 0) v = 0;

        // The record is updated before the balance, and it starts at startingChips, so only
        // balances above 50000 on a fresh install change it.
        if (v > getHighestChips()) {
            setHighestChips(v);
        }

        editor.putLong(keyChips, v);
        editor.commit();
    }

    public static int getSavedStreak() {
        return prefs.getInt("savepos", 10);
    }

    public static void setNotifyOn(boolean z) {
        editor.putBoolean(keyDr7, z);
        editor.commit();
    }

    public static String getAvatarName() {
        return prefs.getString(keyScav, "");
    }

    public static Boolean isSavedRoundFree() {
        return prefs.getBoolean(keyIsFromAd, false);
    }

    public static void setSavedRoundFree(boolean m) {
        editor.putBoolean(keyIsFromAd, m);
        editor.commit();
    }

    public static void setSfxOn(boolean w) {
        editor.putBoolean(keyDr9, w);
        editor.commit();
    }

    public static boolean isDailyRewardUnclaimed() {
        return prefs.getBoolean("gdr", false);
    }

    /**
     * Same layout as saveCardList with plain strings; returns commit's result, so false means the
     * write failed.
     */
    public static boolean saveStringList(ArrayList<String> list, String keyPrefix) {
        editor.putInt(keyPrefix + "_size", list.size());
        for (int g = 0; g < list.size(); g++) {
            editor.putString(keyPrefix + "_" + g, list.get(g));
        }
        return editor.commit();
    }

    public static void setStarterBonusDue(boolean k) {
        editor.putBoolean(keyDr8, k);
        editor.commit();
    }
    public static long getDiamonds() {
        return prefs.getLong(keyDiamonds, defaultDiamonds);
    }

    public static void setCompletionFlag(String achievementKey, boolean v) {
        setFlagStore(toCompletionKey(achievementKey), v);
    }

    public static void setRewardMonth(int b) {
        editor.putInt(keyDr3, b);
        editor.commit();
    }

    public static int getCoins() {
        return prefs.getInt(keyBcvc, 0);
    }

    public static void setGameSaved(boolean y) {
        editor.putBoolean("save_Gamesaved", y);
        editor.commit();
    }

    public static void setDailyStreak(int b) {
        editor.putInt(keyDr1, b);
        editor.commit();
    }

    public static int getScreenHeight() {
        return prefs.getInt(keyGameHeight, 720);
    }

    public static void setSavedStreak(int v) {
        editor.putInt("savepos", v);
        editor.commit();
    }

    public static void setRewardYear(int b) {
        editor.putInt(keyDr4, b);
        editor.commit();
    }

    public static void setSuccessKeyFlag(String achievementKey, boolean v) {
        setFlagStore(getSuccessKey(achievementKey), v);
    }

    public static int getGamesPlayed() {
        return prefs.getInt("gp", 0);
    }

    public static int getScreenWidth() {
        return prefs.getInt(keyGameWidth, 1280);
    }

    public static int getGamesWon() {
        return prefs.getInt("gw", 0);
    }

    public static int getIntValue(String varName) {
        return prefs.getInt(varName, 0);
    }

    public static long getHighestChips() {
        return prefs.getLong(keyHcl, startingChips);
    }

    public static boolean getBooleanFlag(String flag) {
        return prefs.getBoolean(flag, false);
    }

    public static void setBooleanValue(String varName, boolean b) {
        editor.putBoolean(varName, b);
        editor.commit();
    }

    public static boolean isSuccessKeyCompleted(String achievementKey) {
        return getBooleanFlag(getSuccessKey(achievementKey));
    }

    public static int getRewardMonth() {
        return prefs.getInt(keyDr3, 0);
    }

    /**
     * The avatar string and its built-in flag are committed together so the pair stays consistent.
     */
    public static void setAvatar(String themeName, boolean not) {
        editor.putBoolean(keyAvatarType, not);
        editor.putString(keyAvatar, themeName);
        editor.commit();
    }

    public static boolean isAvatarBuiltIn() {
        return prefs.getBoolean(keyAvatarType, true);
    }

    public static boolean isFlagSet(String flagKey) {
        return prefs.getBoolean(flagKey, false);
    }


    /**
     * Writes a boolean under the exact key given; setCompletionFlag and setSuccessKeyFlag pass
     * keys already converted to their flag names.
     */
    public static void setFlagStore(String achievementKey, boolean v) {
        editor.putBoolean(achievementKey, v).commit();
    }

    public static int getDailyStreak() {
        return prefs.getInt(keyDr1, 0);
    }

    public static boolean isMinigamesSaved() {
        return prefs.getBoolean("getISminigamesSaved", false);
    }

    /**
     * Truncates to 15 characters first, then keeps the first word and the initial of the second,
     * split on runs of spaces. "abcdefghij klmnopq" becomes "abcdefghij klmn" and then "abcdefghij
     * k."; any third word is dropped.
     */
    public static void setPlayerNickname(String v) {
        if (v.length() > 15) {
            v = v.substring(0, 15);
        }

        String[] names = v.split(" +");
        if (names.length > 1) {
            v = names[0] + " " + (names[1].substring(0, 1) + ".");
        } else v = names[0];


        editor.putString(keyUsername, v);
        editor.commit();
    }


    public static int getRewardYear() {
        return prefs.getInt(keyDr4, 0);
    }

    public static void setAutoSave(boolean b) {
        editor.putBoolean(keyVibration, b);
        editor.commit();
    }


    /**
     * Reports false when there is no active network, and otherwise whether that network is
     * connected or connecting.
     */
    public static boolean isNetworkAvailable(Context baseContext) {
        ConnectivityManager cm =
                (ConnectivityManager) baseContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public static GamePreferences getInstance() {
        return instance;
    }

    public static long getBiggestWin() {
        return prefs.getLong(keyBhwm, 0);
    }

    public static void setBiggestWin(long v) {
        editor.putLong(keyBhwm, v);
        editor.commit();
    }

    /**
     * Clears the counter and both flags for the key, so updateProgress can report the target as
     * newly reached again.
     */
    public static void resetKeyProgress(String achievementKey) {
        editor.putInt(achievementKey, 0).commit();
        editor.putBoolean(getSuccessKey(achievementKey), false).commit();
        editor.putBoolean(toCompletionKey(achievementKey), false).commit();
    }


    /**
     * Fills the static prefs and editor before anything else, since every static accessor depends
     * on them, then loads the shared typeface and starts the AppOpenManager with this Application.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        editor.apply();

        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/font_normal.otf");

        new AppOpenManager(this);
    }


    public static boolean hasSavedGame() {
        return prefs.getBoolean(keyGameSaved, false);
    }

    public static boolean isNotifyOn() {
        return prefs.getBoolean(keyDr7, true);
    }

    public static void setFreeCoinsTime(String userName1) {
        editor.putString(keyFdToc, userName1);
        editor.commit();
    }

    /**
     * Each level not yet in the comma-separated collection adds one to a_PurchaseLaxury's progress
     * and is appended while the collection holds five or fewer. Returns true on the purchase that
     * brings the count to exactly five, if the completion flag is not set, and marks the success
     * flag then.
     */
    public static boolean purchaseLuxury(String level)
    {
        boolean newUnlocked = false;

        boolean bought = Arrays.asList(prefs.getString("Luxury5Collection", "").split(",")).contains(level);
        if (!bought) {
            int count = getLuxuryCount();
            Achievement e = Achievement.a_PurchaseLaxury;
            addProgress(e.key,1);


            // Stored with a trailing comma, e.g. "x,y,". Because split drops trailing empty
            // strings, getLuxuryCount still counts 2.
            String luxuryCollection = prefs.getString("Luxury5Collection","");
            luxuryCollection += (level + ",");
            int maxLuxuryItems = 5;

            count++;


            if(count <= maxLuxuryItems) {
                editor.putString("Luxury5Collection", luxuryCollection);
                editor.commit();
            }

            newUnlocked = count == maxLuxuryItems && !isCompleted(e.key);
            if (newUnlocked) setSuccessKeyFlag(e.key, true);
        }

        return newUnlocked;
    }

    /**
     * The empty case is handled first because "".split(",") yields one empty element, which would
     * count as 1.
     */
    public static int getLuxuryCount()
    {
        if (prefs.getString("Luxury5Collection", "").isEmpty()) return 0;

        return  prefs.getString("Luxury5Collection", "").split(",").length;
    }

    public static boolean isSfxOn() {
        return prefs.getBoolean(keyDr9, true);
    }


    public static void setMagicCoinsSecondsLeft(int xp) {
        editor.putInt(keyPlTomTime, xp);
        editor.commit();
    }

    public static void setFreeDiamondsTime(String v) {
        editor.putString(keyFdTod, v);
        editor.commit();
    }

    public static boolean isStarterBonusDue() {
        return prefs.getBoolean(keyDr8, true);
    }

    public static void setMagicCoinsTime(String deckName) {
        editor.putString(keyPlTom, deckName);
        editor.commit();
    }

    /**
     * With nothing stored, today's day of the year is returned, so an unset value reads as the
     * current day.
     */
    public static int getLastDay() {
        return prefs.getInt(keyDr5, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }
}
