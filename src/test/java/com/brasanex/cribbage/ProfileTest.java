/*
 * Robolectric tests that drive the profile, settings, help, achievement and quest screens with
 * taps. They check the results both in GamePreferences and in the views. Each test builds its
 * screen with open(), which passes the extras and lets posted work run. List rows and avatar tiles
 * are reached through item(), which scrolls a RecyclerView to a position before asking for its
 * view holder. The home screen, taps, result-intent lookup and clock idling come from HomeTest.
 * Queues of started activities and shown dialogs are read through started, nextStarted and shown.
 */
package com.brasanex.cribbage;

import static com.brasanex.cribbage.HomeTest.home;
import static com.brasanex.cribbage.HomeTest.startedForResult;
import static com.brasanex.cribbage.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import Popup.RewardDialog;
import app.cards.GameUtils;
import app.cards.Quest;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import utility.GamePreferences;

/**
 * Jobs of the profile, settings, help and achievements screens.
 */
public class ProfileTest extends AppTest {

    /** The player renames, picks a free avatar and buys the next tier with chips; home is told. */
    @Test
    public void profileNameAndAvatar() throws Exception {
        HomeActivity home = home();
        // The "isplaying" extra is false, so the profile opens as it does outside a game.
        UserProfile profile = open(UserProfile.class, new Intent().putExtra("isplaying", false));
        // The first tap on this button switches the name field into editing. The second tap, after
        // the text is set, commits it.
        tap(profile.findViewById(ResourceIds.chkOkEdit));
        ((EditText) profile.findViewById(ResourceIds.edtName)).setText("Red Fox");
        tap(profile.findViewById(ResourceIds.chkOkEdit));
        assertEquals("Red Fox", text(profile, ResourceIds.txtName));

        // Tile 1 is free, so picking it changes only the avatar name and keeps the avatar
        // built-in.
        tap(avatar(profile, 1));
        assertEquals("a_man_1", GamePreferences.getAvatarName());
        assertTrue(GamePreferences.isAvatarBuiltIn());
        tap(avatar(profile, 5));
        assertEquals("a_man_5", GamePreferences.getAvatarName());
        // With the 50,000 starting chips that the quest test also assumes, buying the fifth tile
        // costs 1,000, leaving 49,000.
        assertEquals(49000, GamePreferences.getChips());
        assertEquals("49,000", text(profile, ResourceIds.txtChips));

        tap(profile.findViewById(ResourceIds.btnclose));
        assertTrue(profile.isFinishing());
        // The nickname is saved on close from "Red Fox" as the first word plus the second word's
        // initial and a period. Home's name label is refreshed with the same value.
        assertEquals("Red F.", GamePreferences.getPlayerNickname());
        assertEquals("Red F.", text(home, ResourceIds.tv_name));
    }

    /** The four toggles flip their setting and indicator; feedback, privacy, help and rate leave for their targets. */
    @Test
    public void settingsTogglesAndLinks() throws Exception {
        Setting setting = open(Setting.class, new Intent());
        // The four toggle views are tapped once each, turning animation, music, sound and
        // auto-save off.
        tap(setting.findViewById(ResourceIds.I6));
        tap(setting.findViewById(ResourceIds.A6));
        tap(setting.findViewById(ResourceIds.E6));
        tap(setting.findViewById(ResourceIds.S6));
        assertFalse(GamePreferences.isAnimationOn());
        assertFalse(GamePreferences.isMusicEnabled());
        assertFalse(GamePreferences.isSoundEnabled());
        assertFalse(GamePreferences.isAutoSave());
        // Indicators are checked by the drawable resource their background was created from, read
        // through the Robolectric shadow.
        assertEquals(DrawableRes.J, shadowOf(setting.findViewById(ResourceIds.L0).getBackground()).getCreatedFromResId());
        assertEquals(DrawableRes.M, shadowOf(setting.findViewById(ResourceIds.R0).getBackground()).getCreatedFromResId());
        // Tapping the sound toggle a second time turns it back on and swaps its indicator again.
        tap(setting.findViewById(ResourceIds.E6));
        assertTrue(GamePreferences.isSoundEnabled());
        assertEquals(DrawableRes.H, shadowOf(setting.findViewById(ResourceIds.w0).getBackground()).getCreatedFromResId());

        tap(setting.findViewById(ResourceIds.a0));
        // Feedback starts a chooser, so the mail intent is read from its EXTRA_INTENT. It is a
        // SENDTO with a bare "mailto:" address.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        tap(setting.findViewById(ResourceIds.e0));
        assertNotNull(started(HelpActivity.class));
        tap(setting.findViewById(ResourceIds.D0));
        // The rate link opens the store details URI for the app's own package name.
        assertEquals("market://details?id=" + setting.getPackageName(), nextStarted().getDataString());
        tap(setting.findViewById(ResourceIds.C0));
        assertEquals("https://www.cardapps.example/privacypolicy.html", nextStarted().getDataString());
        // Leaving for the privacy page also finishes the settings screen.
        assertTrue(setting.isFinishing());
    }

    /** Each help category fills the list with its topics; close leaves. */
    @Test
    public void helpCategoriesAndClose() throws Exception {
        HelpActivity help = open(HelpActivity.class, new Intent());
        ListView list = help.findViewById(ResourceIds.list);
        // Before any category is tapped, the list holds two topics, the same count as the first
        // category.
        assertEquals(2, list.getAdapter().getCount());
        // The first category is tapped last, so the loop also proves that going back to it
        // restores its two topics.
        int[] categories = {ResourceIds.secondCategory, ResourceIds.thirdCategory, ResourceIds.fourthCategory, ResourceIds.firstCategory};
        int[] counts = {8, 19, 3, 2};
        for (int i = 0; i < categories.length; i++) {
            tap(help.findViewById(categories[i]));
            assertEquals(counts[i], list.getAdapter().getCount());
        }
        tap(help.findViewById(ResourceIds.closeButton));
        assertTrue(help.isFinishing());
    }

    /** A reached achievement is claimed into the balances; Go on an unfinished one routes home to its screen. */
    @Test
    public void achievementClaimAndGo() throws Exception {
        home();
        // A progress of 1 marks the welcome achievement as reached, so its row offers Claim.
        GamePreferences.updateProgress(app.cards.Achievement.a_WelcomeToGame.key, 1);
        Achievement screen = open(Achievement.class, new Intent().putExtra("isAchievements", true));
        View welcome = row(screen, 0);
        assertEquals(View.VISIBLE, welcome.findViewById(ResourceIds.claimButton).getVisibility());
        tap(welcome.findViewById(ResourceIds.claimButton));
        // Starting from 50,000 chips and 5 diamonds, the welcome reward adds 10,000 chips and 1
        // diamond.
        assertEquals(60000, GamePreferences.getChips());
        assertEquals(6, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isCompleted(app.cards.Achievement.a_WelcomeToGame.key));
        assertNotNull(shown(RewardDialog.class));

        // Drains every activity started so far, so the started() check below sees only what the Go
        // tap opens.
        while (nextStarted() != null) {
        }
        tap(row(screen, app.cards.Achievement.a_PlayMiniGAme.index).findViewById(ResourceIds.goButton));
        assertTrue(screen.isFinishing());
        // The mini-game is started with an "imgt" extra of -1.
        assertEquals(-1, started(MiniGame.class).getIntExtra("imgt", 0));
    }

    /** A blank name is refused and the profile stays; long names are cut to 15 characters and "First L.", also with two spaces between. */
    @Test
    public void nicknameValidation() throws Exception {
        UserProfile profile = open(UserProfile.class, new Intent().putExtra("isplaying", false));
        // Enters edit mode, then fills the name with spaces only.
        tap(profile.findViewById(ResourceIds.chkOkEdit));
        ((EditText) profile.findViewById(ResourceIds.edtName)).setText("   ");
        tap(profile.findViewById(ResourceIds.btnclose));
        // Close is refused while the name is blank, so the screen stays open and the stored
        // nickname keeps its "Guest" default.
        assertFalse(profile.isFinishing());
        assertEquals("Guest", GamePreferences.getPlayerNickname());

        GamePreferences.setPlayerNickname("Alexandrinaxxxxxxx");
        // The 18 characters of "Alexandrinaxxxxxxx" are cut to the first 15.
        assertEquals("Alexandrinaxxxx", GamePreferences.getPlayerNickname());
        GamePreferences.setPlayerNickname("Mary Ann Lee");
        // Only the first two words count: "Mary" plus "A.", and "Lee" is dropped.
        assertEquals("Mary A.", GamePreferences.getPlayerNickname());
        GamePreferences.setPlayerNickname("Red  Fox");
        // The doubled space yields no empty second word, so the result is still "Red F.".
        assertEquals("Red F.", GamePreferences.getPlayerNickname());
    }

    /** An avatar beyond the chips goes to the coin store; the female list swaps in; a cropped photo becomes the avatar. */
    @Test
    public void avatarShortOfChipsFemaleListAndPhoto() throws Exception {
        // With no chips and no diamonds, the paid fifth tile cannot be afforded.
        GamePreferences.setChips(0);
        GamePreferences.setDiamonds(0);
        UserProfile profile = open(UserProfile.class, new Intent().putExtra("isplaying", false));
        tap(avatar(profile, 5));
        // The store opens in its coin mode through the "IsCoinsStore" extra.
        assertTrue(started(SuperStore.class).getBooleanExtra("IsCoinsStore", false));
        // The female radio button swaps in the female avatar list, whose tiles are named
        // a_female_N.
        tap(profile.findViewById(ResourceIds.radioFemale));
        tap(avatar(profile, 2));
        assertEquals("a_female_2", GamePreferences.getAvatarName());

        // Tile 0 starts an image pick for a result rather than choosing a built-in avatar.
        tap(avatar(profile, 0));
        Uri picked = Uri.fromFile(photo(new File(profile.getCacheDir(), "picked")));
        // Answers the pick with a real PNG file, which makes the profile start the cropper.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop request carries its output URI in MediaStore.EXTRA_OUTPUT. The file is written
        // there before the crop result is delivered, so that the image can be loaded.
        Intent crop = startedForResult(profile, Crop.REQUEST_CROP);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(cropped.getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // Gives the profile time to load the cropped image before its avatar is checked.
        HomeTest.idle(500);
        assertFalse(GamePreferences.isAvatarBuiltIn());
        assertEquals(cropped.getPath(), GamePreferences.getAvatarName());
        // The cropped photo is remembered once in the "cameraGalleryAvatar" list.
        assertEquals(1, GamePreferences.loadStringList("cameraGalleryAvatar").size());
    }

    /** The stats panel shows the counters and the win percentage; the collection tab lists the owned luxury items. */
    @Test
    public void statsAndLuxuryCollection() throws Exception {
        GamePreferences.setGamesPlayed(9);
        GamePreferences.setGamesWon(7);
        GamePreferences.setBiggestWin(4000);
        // One owned unit of the third luxury item, so the collection list below holds exactly one
        // entry.
        GamePreferences.setCounter(GameUtils.itemKeys[2], 1);
        UserProfile profile = open(UserProfile.class, new Intent().putExtra("isplaying", false));
        assertEquals("9", text(profile, ResourceIds.txtPlayedGames));
        assertEquals("7", text(profile, ResourceIds.txtWonGames));
        // Seven wins of nine games is 77.8 percent, shown as "77 %". The value is cut to a whole
        // number, not rounded to 78.
        assertEquals("77 %", text(profile, ResourceIds.Percentage));
        // While the stats panel is shown, the toggle button is labelled COLLECTION. Tapping it
        // shows the collection panel.
        assertEquals("COLLECTION", text(profile, ResourceIds.btnStats));
        tap(profile.findViewById(ResourceIds.btnStats));
        assertEquals(View.VISIBLE, profile.findViewById(ResourceIds.prfAchievments).getVisibility());
        assertEquals(1, ((RecyclerView) profile.findViewById(ResourceIds.chipsholder)).getAdapter().getItemCount());
        tap(profile.findViewById(ResourceIds.btnBuyMore));
        assertNotNull(started(LuxuryShop.class));
    }

    /** Claim x2 pays double after the rewarded ad, offline it pays nothing; a quest's Go routes to its screen. */
    @Test
    public void questClaimDoubleOfflineAndGo() throws Exception {
        home();
        // Progress is set to each quest's target, so both quests become claimable.
        GamePreferences.updateProgress(Quest.q_WinGame.key, Quest.q_WinGame.target);
        GamePreferences.updateProgress(Quest.q_PlayMiniGame.key, Quest.q_PlayMiniGame.target);
        Achievement quests = open(Achievement.class, new Intent().putExtra("isAchievements", false));
        tap(row(quests, 0).findViewById(ResourceIds.claimAdButton));
        // Claim x2 first asks through an alert. Its positive button accepts the rewarded ad that
        // pays double.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The chips and diamonds are each the 50,000 and 5 starting balances plus twice the
        // quest's reward.
        assertEquals(50000 + 2 * Quest.q_WinGame.chips, GamePreferences.getChips());
        assertEquals(5 + 2 * Quest.q_WinGame.diams, GamePreferences.getDiamonds());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so the x2 claim pays
        // nothing and the quest stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(row(quests, Quest.q_PlayMiniGame.index).findViewById(ResourceIds.claimAdButton));
        assertFalse(GamePreferences.isCompleted(Quest.q_PlayMiniGame.key));

        // Drains earlier starts, so started() sees only the activity opened by the Go tap.
        while (nextStarted() != null) {
        }
        tap(row(quests, Quest.q_SpinTheWheel.index).findViewById(ResourceIds.goButton));
        assertNotNull(started(SpinnerActivity.class));
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // The explicit intent names the activity class and carries the test's extras. setup() runs
        // the lifecycle through to resume.
        T screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
        // Lets work posted during start-up run before the test reads views.
        HomeTest.idle(500);
        return screen;
    }

    /** The laid-out list row at this adapter position. */
    private static View row(Activity screen, int position) {
        // The achievement and quest screens share this list id.
        RecyclerView list = screen.findViewById(ResourceIds.achievementList);
        return item(list, position);
    }

    /**
     * The avatar grid is a RecyclerView, so tiles are found by adapter position like list rows.
     */
    private static View avatar(UserProfile profile, int position) {
        return item(profile.findViewById(ResourceIds.gridphotolist), position);
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView creates holders only for laid-out rows. Without scrolling and a layout
        // pass, an off-screen position gives a null holder and this line throws.
        list.scrollToPosition(position);
        HomeTest.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A small photo file, as the gallery or the crop screen leaves it. */
    private static File photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 bitmap compressed to PNG gives a small, decodable image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
