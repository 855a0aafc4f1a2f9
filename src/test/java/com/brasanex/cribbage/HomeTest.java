package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import Popup.DailyRewardDialog;
import Popup.MessageDialog;
import Popup.RemoveAdsPopup;
import Popup.RemoveAdsPopup2;
import Popup.RewardDialog;
import Popup.RewardPopup;
import Popup.RoomPickDialog;
import Popup.SocialFollowDialog;
import app.cards.GameUtils;
import app.cards.Quest;
import app.ids.ResourceIds;
import app.ids.StringRes;
import utility.GameNotification;
import utility.GamePreferences;

/**
 * Jobs of the start and the home screen.
 */
public class HomeTest extends AppTest {

    /**
     * The daily reward card wobbles in a loop that restarts itself; frames then have to come from
     * the clock (see idle) or the looper never runs dry.
     */
    @Before
    public void freshProcess() {
        ShadowChoreographer.setPaused(true);
        HomeActivity.openedStore = HomeActivity.openedProfile = HomeActivity.pendingInterstitial = false;
        HomeActivity.pendingReward = HomeActivity.pendingPopup = HomeActivity.bonusPending = false;
        GameUtils.lastSavedTime = 0;
        GamePreferences.adManager = null;
    }

    @After
    public void freeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    /** The launcher records the screen size and opens home; a first launch saves the avatar and opens the profile. */
    @Test
    public void launcherOpensHomeAndFirstLaunchOpensProfile() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(720, GamePreferences.getScreenHeight());
        assertEquals(1280, GamePreferences.getScreenWidth());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = (HomeActivity) launch(home);
        idle(1000);
        assertEquals(GamePreferences.getPlayerNickname(), ((TextView) activity.findViewById(ResourceIds.tv_name)).getText().toString());
        assertFalse(GamePreferences.getAvatar().isEmpty());
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(UserProfile.class.getName())));
        assertEquals(UserProfile.class.getName(), next.getComponent().getClassName());
    }

    /** The HUD shows nickname, level, XP, chips, diamonds and the ready-to-claim and free-spin badges. */
    @Test
    public void hudShowsProfileBalancesAndBadges() throws Exception {
        GamePreferences.setPlayerNickname("Ann");
        GamePreferences.updatePlayerLevel(3.5f);
        GamePreferences.setChips(123456);
        GamePreferences.setDiamonds(9);
        GamePreferences.setFreeSpins(2);
        GamePreferences.updateProgress(app.cards.Achievement.a_WelcomeToGame.key, 1);
        GamePreferences.updateProgress(Quest.q_WinGame.key, 5);
        GamePreferences.updateProgress(Quest.q_PlayMiniGame.key, 5);
        HomeActivity home = home();
        assertEquals("Ann", text(home, ResourceIds.tv_name));
        assertEquals("LEVEL: 3", text(home, ResourceIds.tv_level));
        assertEquals(50, ((ProgressBar) home.findViewById(ResourceIds.pb_xp)).getProgress());
        assertEquals("123,456", text(home, ResourceIds.tv_coin));
        assertEquals("9", text(home, ResourceIds.tv_tickets));
        assertEquals("1", text(home, ResourceIds.tv_achievements_badge));
        assertEquals("2", text(home, ResourceIds.tv_quests_badge));
        assertEquals("2", text(home, ResourceIds.tv_spin_badge));
    }

    /** Play opens the room picker and starts the game with the bet; a saved game is offered for resume. */
    @Test
    public void playPicksRoomOrResumesSavedGame() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(ResourceIds.btn_play));
        RoomPickDialog picker = shown(RoomPickDialog.class);
        tap(picker.findViewById(ResourceIds.plusButton));
        tap(picker.findViewById(ResourceIds.positiveButton));
        Intent game = started(PlayingActivity1.class);
        assertEquals(2, game.getIntExtra("totalPlayer", 0));
        assertEquals(GameUtils.levelChipThresholds[1], game.getLongExtra("betValue", 0));
        assertFalse(game.getBooleanExtra("IsResume", true));

        GamePreferences.setHasSavedGame(true);
        tap(home.findViewById(ResourceIds.btn_play));
        MessageDialog prompt = shown(MessageDialog.class);
        assertEquals(home.getString(StringRes.resume_title), text(prompt, ResourceIds.titleText));
        tap(prompt.findViewById(ResourceIds.secondaryButton));
        assertTrue(started(PlayingActivity1.class).getBooleanExtra("IsResume", false));
    }

    /** On a new day the streak's daily reward is offered and credited; quests reset and a free spin is added. */
    @Test
    public void dailyLoginRewardIsCreditedOnNewDay() throws Exception {
        GamePreferences.setNotifyOn(false);
        GamePreferences.setDailyStreak(1);
        lastLogin(1);
        GamePreferences.updateProgress(Quest.q_WinGame.key, 3);
        Dialog before = DailyRewardDialog.dialog;
        HomeActivity home = home();
        assertTrue(DailyRewardDialog.dialog != before && DailyRewardDialog.dialog.isShowing());
        tap(DailyRewardDialog.dialog.findViewById(ResourceIds.day2Card));
        idle(2000);
        assertEquals(60000, GamePreferences.getChips());
        assertEquals("60,000", text(home, ResourceIds.tv_coin));
        assertEquals(2, GamePreferences.getDailyStreak());
        assertEquals(2, GamePreferences.getFreeSpins());
        assertEquals(0, GamePreferences.getProgress(Quest.q_WinGame.key));
        assertNotNull(shown(RemoveAdsPopup2.class));
    }

    /** A level-up bonus of level x 10000 follows the daily popups and is collected. */
    @Test
    public void levelUpBonusIsCollected() throws Exception {
        GamePreferences.updatePlayerLevel(2.2f);
        home();
        tap(shown(RemoveAdsPopup2.class).findViewById(ResourceIds.CLOSE_BUTTON));
        tap(shown(MessageDialog.class).findViewById(ResourceIds.closeButton));
        RewardPopup popup = shown(RewardPopup.class);
        tap(popup.findViewById(ResourceIds.collectButton));
        idle(2000);
        assertEquals(70000, GamePreferences.getChips());
        assertFalse(GamePreferences.isLevelBonusPending());
        assertFalse(popup.isShowing());
    }

    /** Back from a won game: interstitial, the item store, the social follow dialog, then the level-up offer. */
    @Test
    public void afterGamePopupsFollowInTurn() throws Exception {
        HomeActivity home = home();
        tap(shown(RemoveAdsPopup2.class).findViewById(ResourceIds.CLOSE_BUTTON));
        tap(shown(MessageDialog.class).findViewById(ResourceIds.closeButton));
        HomeActivity.pendingInterstitial = true;
        GameUtils.lastSavedTime = 1000;
        GamePreferences.updatePlayerLevel(2.0f);
        resume(home);
        if (shown(RemoveAdsPopup.class) != null) {
            tap(shown(RemoveAdsPopup.class).findViewById(ResourceIds.buttonClose));
        }
        Dialog store = shownWith(ResourceIds.resultTitleText);
        assertEquals("YOU WON ", text(store, ResourceIds.resultTitleText));
        tap(store.findViewById(ResourceIds.closeButton));
        SocialFollowDialog follow = shown(SocialFollowDialog.class);
        tap(follow.findViewById(ResourceIds.closeButton));
        assertNotNull(shown(RewardPopup.class));
        assertFalse(HomeActivity.pendingInterstitial);
    }

    /** Share sends the text with the store link; the share popup pays the starter bonus on return. */
    @Test
    public void shareAndSharePopupPayStarterBonus() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(ResourceIds.btn_share));
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        tap(home.findViewById(ResourceIds.btn_share_popup));
        tap(shownWith(ResourceIds.postButton).findViewById(ResourceIds.postButton));
        Intent whatsApp = startedForResult(home, 200);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        shadowOf(home).receiveResult(whatsApp, Activity.RESULT_OK, null);
        idle(1000);
        tap(shown(RewardDialog.class).findViewById(ResourceIds.collectButton));
        idle(3000);
        assertEquals(60000, GamePreferences.getChips());
        assertEquals(1, GamePreferences.getProgress(Quest.q_InviteFriends.key));
    }

    /** Sign-in asked at start, leaderboard, rate opens the store, more games its popup, back the quit prompt; offline they say so. */
    @Test
    public void rateMoreGamesLeaderboardAndBack() throws Exception {
        HomeActivity home = home();
        shadowOf(home).receiveResult(startedForResult(home, 1000), Activity.RESULT_CANCELED, null);
        while (nextStarted() != null) {
        }
        tap(home.findViewById(ResourceIds.btn_leaderboard));
        assertNull(nextStarted());
        tap(home.findViewById(ResourceIds.btn_rate));
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted().getDataString());
        tap(home.findViewById(ResourceIds.btn_more_games));
        assertNotNull(shownWith(ResourceIds.buttonClose));

        offline();
        tap(home.findViewById(ResourceIds.btn_leaderboard));
        assertEquals(home.getString(StringRes.no_internet), ShadowToast.getTextOfLatestToast());
        tap(home.findViewById(ResourceIds.btn_rate));
        assertNull(nextStarted());
        home.onBackPressed();
        MessageDialog quit = shown(MessageDialog.class);
        assertEquals(home.getString(StringRes.exit_title), text(quit, ResourceIds.titleText));
        tap(quit.findViewById(ResourceIds.positiveButton));
        assertFalse(quit.isShowing());
        assertFalse(home.isFinishing());
    }

    /** Home sets three daily alarms to GameNotification, which posts a reminder once the app is gone. */
    @Test
    public void dailyRemindersPostNotification() throws Exception {
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(3, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertEquals(GameNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        GamePreferences.adManager = null;
        assertEquals(1, remind());
    }

    /** The in-app update check fails without a store and the push token fetch fails, both only logged. */
    @Test
    public void updateCheckAndPushTokenFailQuietly() throws Exception {
        HomeActivity home = home();
        idle(3000);
        assertFalse(home.isFinishing());
        assertTrue(logged("inappupdate", "onFailure"));
        assertTrue(logged("FirebaseMessaging", "failed"));
    }

    /** Every home button opens its screen with the extras that screen reads. */
    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(ResourceIds.tv_coin));
        assertTrue(started(SuperStore.class).getBooleanExtra("IsCoinsStore", false));
        tap(home.findViewById(ResourceIds.tv_tickets));
        assertFalse(started(SuperStore.class).getBooleanExtra("IsCoinsStore", true));
        tap(home.findViewById(ResourceIds.ll_profile));
        assertFalse(started(UserProfile.class).getBooleanExtra("isplaying", true));
        tap(home.findViewById(ResourceIds.btn_achievements));
        assertTrue(started(Achievement.class).getBooleanExtra("isAchievements", false));
        tap(home.findViewById(ResourceIds.btn_quests));
        assertFalse(started(Achievement.class).getBooleanExtra("isAchievements", true));
        tap(home.findViewById(ResourceIds.btn_setting));
        assertNotNull(started(Setting.class));
        tap(home.findViewById(ResourceIds.btn_spin));
        assertNotNull(started(SpinnerActivity.class));
        tap(home.findViewById(ResourceIds.btn_mini_game));
        assertEquals(-1, started(MiniGame.class).getIntExtra("imgt", 0));
        tap(home.findViewById(ResourceIds.btn_luxury_shop));
        assertNotNull(started(LuxuryShop.class));
        tap(home.findViewById(ResourceIds.anim_free_coin));
        assertNotNull(shown(Popup.FreeCoinPopup.class));
        tap(home.findViewById(ResourceIds.btn_remove_ads));
        assertNotNull(shown(RemoveAdsPopup2.class));
    }

    /** A claimed day is not offered again; the streak is broken by a missed day, or reset by an unclaimed one. */
    @Test
    public void dailyStreakClaimedAndResets() throws Exception {
        GamePreferences.setNotifyOn(false);
        GamePreferences.setDailyStreak(2);
        lastLogin(1);
        assertTrue(dailyOffered());
        tap(DailyRewardDialog.dialog.findViewById(ResourceIds.day3Card));
        idle(2000);
        assertFalse("claimed today: not offered again", dailyOffered());

        GamePreferences.setDailyStreak(4);
        lastLogin(2);
        assertTrue("a missed day restarts the streak", dailyOffered());
        assertEquals(0, GamePreferences.getDailyStreak());

        assertTrue("unclaimed today: offered again", dailyOffered());
        GamePreferences.setDailyStreak(4);
        lastLogin(1);
        assertTrue(dailyOffered());
        assertEquals("yesterday unclaimed restarts the streak", 0, GamePreferences.getDailyStreak());
    }

    /** The very first consecutive-day login starts the daily rewards; the install day offers none. */
    @Test
    public void dailyRewardStartsOnSecondDay() throws Exception {
        assertFalse(dailyOffered());
        lastLogin(1);
        assertTrue(dailyOffered());
    }

    /** Only crossing a whole level sets the bonus; watching the ad doubles it. */
    @Test
    public void levelUpBonusRulesAndDoubleByAd() throws Exception {
        assertFalse(GamePreferences.updatePlayerLevel(1.9f));
        assertFalse(GamePreferences.isLevelBonusPending());
        assertTrue(GamePreferences.updatePlayerLevel(3.0f));
        assertTrue(GamePreferences.isLevelBonusPending());
        home();
        tap(shown(RemoveAdsPopup2.class).findViewById(ResourceIds.CLOSE_BUTTON));
        tap(shown(MessageDialog.class).findViewById(ResourceIds.closeButton));
        tap(shown(RewardPopup.class).findViewById(ResourceIds.watchAdButton));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        idle(3000);
        assertEquals(110000, GamePreferences.getChips());
        assertFalse(GamePreferences.isLevelBonusPending());
    }

    /** The starter bonus is 10000 once, then 1000 a share. */
    @Test
    public void shareBonusAmounts() throws Exception {
        HomeActivity home = home();
        for (long expected : new long[]{60000, 61000}) {
            tap(home.findViewById(ResourceIds.btn_share_popup));
            tap(shownWith(ResourceIds.postButton).findViewById(ResourceIds.postButton));
            shadowOf(home).receiveResult(startedForResult(home, 200), Activity.RESULT_OK, null);
            idle(1000);
            tap(shown(RewardDialog.class).findViewById(ResourceIds.collectButton));
            idle(3000);
            assertEquals(expected, GamePreferences.getChips());
        }
    }

    /** No reminder while the app runs or with notifications switched off. */
    @Test
    public void reminderNotPostedWhileRunningOrSwitchedOff() throws Exception {
        home();
        assertEquals(0, remind());
        GamePreferences.adManager = null;
        GamePreferences.setSoundEnabled(false);
        assertEquals(0, remind());
    }

    /** Back from a store the rewarded bonus is offered and paid; not once ads are removed. */
    @Test
    public void storeReturnOffersRewardedBonus() throws Exception {
        HomeActivity home = home();
        HomeActivity.openedStore = true;
        resume(home);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        idle(5000);
        assertFalse(offer.isShowing());
        idle(3000);
        assertEquals(50000 + GameUtils.bonusLimit, GamePreferences.getChips());

        GamePreferences.setAdsRemoved(true);
        HomeActivity.openedStore = true;
        resume(home);
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- driving helpers ----

    private static ActivityController<HomeActivity> homeScreen;

    /** Home as the launcher opens it for a returning player. */
    static HomeActivity home() throws Exception {
        GamePreferences.setCoins(7);
        Robolectric.buildActivity(SplashActivity.class).setup();
        homeScreen = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup();
        idle(1000);
        return homeScreen.get();
    }

    /** Runs the main looper for the given time, a frame at a time. */
    protected static void idle(long millis) {
        for (long t = 0; t <= millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A player's tap after the click debounce of the screen has passed. */
    static void tap(View view) {
        idle(1100);
        view.performClick();
        idle(1000);
    }

    /** The newest showing dialog that holds this view. */
    static Dialog shownWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The intent the screen started for a result with this request code. */
    static Intent startedForResult(Activity screen, int requestCode) {
        for (ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult(); next != null;
                next = shadowOf(screen).getNextStartedActivityForResult()) {
            if (next.requestCode == requestCode) {
                return next.intent;
            }
        }
        return null;
    }

    /** Home shown again after another screen closed. */
    private static void resume(HomeActivity home) {
        homeScreen.pause().stop().restart().start().resume();
        idle(2000);
    }

    /** Stores a last login (and last daily reward) the given number of days ago. */
    private static void lastLogin(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        GamePreferences.setRewardDay(day.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setRewardMonth(day.get(Calendar.MONTH));
        GamePreferences.setRewardYear(day.get(Calendar.YEAR));
        GamePreferences.setLastDay(day.get(Calendar.DAY_OF_YEAR));
    }

    private static boolean dailyOffered() throws Exception {
        Dialog before = DailyRewardDialog.dialog;
        home();
        return DailyRewardDialog.dialog != before && DailyRewardDialog.dialog.isShowing();
    }

    /** Fires the first reminder alarm; returns the notifications then posted. */
    private static int remind() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle(100);
        return shadowOf(manager).getAllNotifications().size();
    }

    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
