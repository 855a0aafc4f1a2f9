/*
 * Robolectric tests of the coin, diamond and luxury stores and the reward, share and message
 * popups, checking what they credit and show. Choreographer frames are paused for every test, so
 * animations advance only as this class's idle() moves the clock in 50 ms steps. BillingClient's
 * static testProducts list decides which products billing knows, and testPurchaseResponse decides
 * how a purchase ends. Both are reset after each test. Static flags on HomeActivity,
 * GamePreferences, GameUtils and DailyRewardDialog are cleared before each test, because static
 * state lives on across tests in the same JVM. The local tap() waits out a click debounce and
 * fails if the view had no click listener.
 */
package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.f_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import Popup.CoinConvertDialog;
import Popup.DailyRewardDialog;
import Popup.FreeCoinPopup;
import Popup.FreeDiamondsDialog;
import Popup.ItemStoreDialog;
import Popup.MagicCoinsDialog;
import Popup.MessageDialog;
import Popup.MoreGamesPopup;
import Popup.PopupSequence;
import Popup.RemoveAdsPopup;
import Popup.RemoveAdsPopup2;
import Popup.RewardDialog;
import Popup.RewardDialog2;
import Popup.SocialFollowDialog;
import app.cards.GameUtils;
import app.cards.TimerCallback;
import app.ids.ResourceIds;
import app.ids.StringRes;
import billing.PurchaseCallbacks;
import utility.GamePreferences;

/**
 * Jobs of the stores and popups and the rules they rest on.
 */
public class StoreTest extends AppTest {

    /** Frames come from the clock: the popups' wobble loops restart themselves. */
    @Before
    public void freshProcess() {
        // While paused, frame callbacks run only when the clock moves. This makes the stepped
        // idle() below deliver one frame per step.
        ShadowChoreographer.setPaused(true);
        // These static flags keep their values from one test to the next in the same JVM. Clearing
        // them keeps one test's pending store, ad or popup state from steering another.
        HomeActivity.openedStore = HomeActivity.pendingInterstitial = HomeActivity.pendingReward = false;
        HomeActivity.pendingPopup = HomeActivity.bonusPending = false;
        GamePreferences.adManager = null;
        GameUtils.isPaused = false;
        DailyRewardDialog.dialog = null;
    }

    /**
     * Resumes frames and puts billing back to cancelled purchases with no known products, so
     * products registered here never reach another test.
     */
    @After
    public void forgetProducts() {
        ShadowChoreographer.setPaused(false);
        BillingClient.testPurchaseResponse = BillingClient.USER_CANCELED;
        BillingClient.testProducts.clear();
    }

    /** The clock in frame-sized steps: with paused frames, one long step runs a single frame. */
    protected static void idle(long millis) {
        // A step is 50 ms even at the end. For example, idle(100) runs two steps, and idle(75)
        // also runs two, moving the clock 100 ms.
        for (long step = 0; step < millis; step += 50) AppTest.idle(50);
    }

    /** Home as a returning player finds it, with the app's ad helper. */
    private static HomeActivity home() throws Exception {
        GamePreferences.setCoins(7);
        // The splash screen is set up first, and home is built from the intent the splash actually
        // started, so its extras match what the app sends.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = (HomeActivity) launch(started(HomeActivity.class));
        idle(1000);
        return home;
    }

    /** The screen a tap opened, started the way the app starts it. */
    private static Activity open(View button, Class<?> type) throws Exception {
        tap(button);
        // The screen is launched from the intent the tap started, not built from scratch.
        Activity screen = launch(started(type));
        idle(1500);
        return screen;
    }

    /** A player's tap once the screen's click debounce has passed. */
    private static void tap(View view) {
        // Waits 1,100 ms before each click to get past the debounce. performClick returns false
        // when no listener is attached, which fails the test.
        idle(1100);
        assertTrue(view.performClick());
    }

    /** Accepts the rewarded-video offer; the ad stand-in then reports the reward. */
    private static void watchAd() {
        idle(100);
        // The most recent alert is the ad offer, and its positive button accepts it.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Every text shown in a view tree, one string. */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Hidden and gone subtrees add nothing, so texts that the player cannot see never match.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each text ends with '|'. This lets tests check neighbouring labels as one string, such
        // as "120|$9.99".
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static View row(Object owner, int list, int position) {
        RecyclerView view = owner instanceof Dialog ? ((Dialog) owner).findViewById(list) : ((Activity) owner).findViewById(list);
        // findViewByPosition returns only rows that are laid out, and null otherwise. Callers ask
        // for early positions that fit on screen.
        return view.getLayoutManager().findViewByPosition(position);
    }

    /** Packs show the JSON prices; unknown to Play a tap says unavailable; a known one ends cancelled; nothing is credited. */
    @Test
    public void storesSellPacksButBillingAnswersNotPurchased() throws Exception {
        HomeActivity home = home();
        // The balances are recorded before shopping, to prove at the end that no purchase credited
        // anything.
        long coins = GamePreferences.getChips(), diamonds = GamePreferences.getDiamonds();
        SuperStore store = (SuperStore) open(home.findViewById(ResourceIds.tv_coin), SuperStore.class);
        assertEquals(store.getString(StringRes.coin_store_title), ((TextView) store.findViewById(ResourceIds.store_title)).getText().toString());
        // No products are registered yet, so the row's price comes from the bundled JSON.
        assertTrue(texts(row(store, ResourceIds.store_recycler, 0)).contains("$0.99"));
        // Billing does not know the product, so the store shows its unavailable text instead of
        // starting a purchase.
        tap(row(store, ResourceIds.store_recycler, 0));
        assertTrue(texts(store.getWindow().getDecorView()).contains(store.getString(StringRes.product_unavailable)));
        tap(store.findViewById(ResourceIds.close_button));
        assertTrue(store.isFinishing());

        // Every diamond SKU is registered at "US$ 1.00". The purchase response is not set here, so
        // the purchase ends cancelled.
        for (String id : PurchaseCallbacks.diamondSkus) BillingClient.testProducts.add(new f_2(id, "US$ 1.00"));
        SuperStore diamondStore = (SuperStore) open(home.findViewById(ResourceIds.tv_tickets), SuperStore.class);
        assertTrue(texts(row(diamondStore, ResourceIds.store_recycler, 1)).contains("US$ 1.00"));
        tap(row(diamondStore, ResourceIds.store_recycler, 1));
        idle(100);
        assertEquals(diamondStore.getString(StringRes.purchase_canceled_title), text(shown(MessageDialog.class), ResourceIds.titleText));
        assertEquals(coins, GamePreferences.getChips());
        assertEquals(diamonds, GamePreferences.getDiamonds());
    }

    /** The store's special offer and both remove-ads popups stay unpaid: unavailable, or cancelled with nothing given. */
    @Test
    public void specialOfferAndRemoveAdsEndUnpaid() throws Exception {
        HomeActivity home = home();
        long coins = GamePreferences.getChips(), diamonds = GamePreferences.getDiamonds();
        SuperStore store = (SuperStore) open(home.findViewById(ResourceIds.tv_coin), SuperStore.class);
        // The special offer is not yet registered, so this tap also shows the unavailable text.
        tap(store.findViewById(ResourceIds.special_offer_button));
        assertTrue(texts(store.getWindow().getDecorView()).contains(store.getString(StringRes.product_unavailable)));

        BillingClient.testProducts.add(new f_2("cribbagespecialoffer", "US$ 9.99"));
        BillingClient.testProducts.add(new f_2("cribbageremoveads", "US$ 2.99"));
        tap(home.findViewById(ResourceIds.btn_remove_ads));
        idle(100);
        // After the products are registered, the remove-ads button shows this offer popup, priced
        // from billing.
        RemoveAdsPopup2 offer = shown(RemoveAdsPopup2.class);
        assertEquals("US$ 9.99", text(offer, ResourceIds.BUY));
        tap(offer.findViewById(ResourceIds.BUY));
        idle(100);
        assertEquals(home.getString(StringRes.purchase_canceled_title), text(shown(MessageDialog.class), ResourceIds.titleText));

        // Constructing this popup shows it. Its buy button carries the registered remove-ads
        // price.
        RemoveAdsPopup removeAds = new RemoveAdsPopup(home);
        idle(100);
        assertEquals("US$ 2.99", text(removeAds, ResourceIds.buttonBuy));
        tap(removeAds.findViewById(ResourceIds.buttonBuy));
        idle(100);
        // This popup's cancelled message uses a different title string resource than the store and
        // the offer popup do.
        assertEquals(home.getString(StringRes.purchaseCanceledTitle), text(shown(MessageDialog.class), ResourceIds.titleText));
        assertEquals(coins, GamePreferences.getChips());
        assertEquals(diamonds, GamePreferences.getDiamonds());
        assertFalse(GamePreferences.isAdsRemoved());
    }

    /** The store's free-coins ladder pays the current step after a rewarded ad and the store shows the new balance. */
    @Test
    public void freeCoinsLadderPaysStepAfterAd() throws Exception {
        HomeActivity home = home();
        // The current step is set to 1, so the row at position 1 is the claimable one. After the
        // ad, the step moves to 2.
        GamePreferences.setFreeCoinsStep(1);
        long coins = GamePreferences.getChips();
        SuperStore store = (SuperStore) open(home.findViewById(ResourceIds.tv_coin), SuperStore.class);
        tap(store.findViewById(ResourceIds.free_offer_button));
        FreeCoinPopup ladder = shown(FreeCoinPopup.class);
        idle(100);
        tap(row(ladder, ResourceIds.rvRewards, 1).findViewById(ResourceIds.tvClaim));
        watchAd();
        assertEquals(2, GamePreferences.getFreeCoinsStep());
        RewardDialog reward = shown(RewardDialog.class);
        assertEquals("20,000", text(reward, ResourceIds.firstAmountText));
        // Waits before pressing collect, then lets 3 s pass so the coins are credited before they
        // are checked.
        idle(1500);
        tap(reward.findViewById(ResourceIds.collectButton));
        idle(3000);
        assertEquals(coins + 20000, GamePreferences.getChips());
        tap(ladder.findViewById(ResourceIds.btnClose));
        idle(100);
        // The store shows the new balance in shortened form after the ladder closes.
        assertEquals(GameUtils.formatShortened(coins + 20000, true), ((TextView) store.findViewById(ResourceIds.coin_balance_text)).getText().toString());
    }

    /** Three rewarded ads in the diamond store give three diamonds, then the offer waits out its cooldown. */
    @Test
    public void freeDiamondsAfterThreeAdsThenCooldown() throws Exception {
        HomeActivity home = home();
        long diamonds = GamePreferences.getDiamonds();
        SuperStore store = (SuperStore) open(home.findViewById(ResourceIds.tv_tickets), SuperStore.class);
        tap(store.findViewById(ResourceIds.free_offer_button));
        FreeDiamondsDialog chest = shown(FreeDiamondsDialog.class);
        // Each round taps watch, accepts the ad, then gives the chest 2 s to take the reward.
        for (int ad = 1; ad <= 3; ad++) {
            tap(chest.findViewById(ResourceIds.watch_button));
            watchAd();
            idle(2000);
        }
        assertEquals(diamonds + 3, GamePreferences.getDiamonds());
        // After the third ad pays, the streak goes back to 0 and a cooldown end time is stored.
        assertEquals(0, GamePreferences.getStreak());
        assertFalse(GamePreferences.getFreeDiamondsTime().isEmpty());
        // Five more seconds close the chest on its own, and the store's diamond balance is
        // refreshed.
        idle(5000);
        assertFalse(chest.isShowing());
        assertEquals(GameUtils.formatShortened(diamonds + 3, true), ((TextView) store.findViewById(ResourceIds.diamond_balance_text)).getText().toString());
    }

    /** Short of coins for a luxury item, the player converts diamonds to coins (1 diamond = 10,000 coins). */
    @Test
    public void convertDiamondsToCoins() throws Exception {
        HomeActivity home = home();
        // 260,000 coins and 5 diamonds, for the item selected by default.
        GamePreferences.setChips(260000);
        GamePreferences.setDiamonds(5);
        LuxuryShop shop = (LuxuryShop) open(home.findViewById(ResourceIds.btn_luxury_shop), LuxuryShop.class);
        tap(shop.findViewById(ResourceIds.I));
        CoinConvertDialog convert = shown(CoinConvertDialog.class);
        // A count of 4 covers the shortfall. Four diamonds add 40,000, bringing 260,000 to
        // 300,000, and 1 of the 5 diamonds remains.
        assertEquals("4", text(convert, ResourceIds.countText));
        tap(convert.findViewById(ResourceIds.convertButton));
        assertEquals(300000, GamePreferences.getChips());
        assertEquals(1, GamePreferences.getDiamonds());
        assertFalse(convert.isShowing());
    }

    /** The luxury shop buys and sells status items (90% back), and its info button opens the instructions. */
    @Test
    public void luxuryShopBuysAndSellsItems() throws Exception {
        HomeActivity home = home();
        GamePreferences.setChips(1000000);
        LuxuryShop shop = (LuxuryShop) open(home.findViewById(ResourceIds.btn_luxury_shop), LuxuryShop.class);
        // Selects the bike, priced 500,000. Its sell button stays hidden while none is owned.
        tap(shop.findViewById(ResourceIds.J2));
        assertEquals("BIKE", ((TextView) shop.findViewById(ResourceIds.d9)).getText().toString());
        assertEquals("500,000", ((TextView) shop.findViewById(ResourceIds.W9)).getText().toString());
        assertEquals(View.GONE, shop.findViewById(ResourceIds.I0).getVisibility());
        tap(shop.findViewById(ResourceIds.I));
        // Buying takes 500,000 from 1,000,000. The owned count is shown with two digits, as "01".
        assertEquals(500000, GamePreferences.getChips());
        assertEquals("01", ((TextView) shop.findViewById(ResourceIds.k9)).getText().toString());
        tap(shop.findViewById(ResourceIds.I0));
        // Selling refunds 90% of 500,000, which is 450,000, for 950,000. The sell button hides
        // again once the count is back to 0.
        assertEquals(950000, GamePreferences.getChips());
        assertEquals(0, GamePreferences.getIntValue(GameUtils.itemKeys[2]));
        assertEquals(View.GONE, shop.findViewById(ResourceIds.I0).getVisibility());

        InstructionShop help = (InstructionShop) open(shop.findViewById(ResourceIds.v0), InstructionShop.class);
        // The instructions screen lists four entries.
        assertEquals(4, ((ListView) help.findViewById(ResourceIds.list)).getAdapter().getCount());
        tap(help.findViewById(ResourceIds.dismissButton));
        assertTrue(help.isFinishing());
    }

    /** After a win the item store sells luxury items; after a loss it buys back owned ones at 90%. */
    @Test
    public void afterGameItemStoreBuysAndSells() throws Exception {
        HomeActivity home = home();
        GamePreferences.setChips(1000000);
        // Constructing the dialog shows it, which is why the dialog is read as the latest one. The
        // true flag is the after-win case.
        new ItemStoreDialog(home, 20000, true);
        idle(500);
        Dialog won = ShadowDialog.getLatestDialog();
        tap(row(won, ResourceIds.itemRecyclerView, 0).findViewById(ResourceIds.itemActionButton));
        tap(shown(MessageDialog.class).findViewById(ResourceIds.secondaryButton));
        // The purchase is confirmed through the message dialog's secondary button. The first item
        // costs 300,000, taking 1,000,000 down to 700,000.
        assertEquals(700000, GamePreferences.getChips());
        assertEquals(1, GamePreferences.getIntValue(GameUtils.itemKeys[0]));

        // After a loss, the first row sells the owned item back at 90% of 300,000, which is
        // 270,000, bringing 700,000 to 970,000.
        new ItemStoreDialog(home, -5000, false);
        idle(500);
        Dialog lost = ShadowDialog.getLatestDialog();
        tap(row(lost, ResourceIds.itemRecyclerView, 0).findViewById(ResourceIds.itemActionButton));
        tap(shown(MessageDialog.class).findViewById(ResourceIds.secondaryButton));
        assertEquals(970000, GamePreferences.getChips());
        assertEquals(0, GamePreferences.getIntValue(GameUtils.itemKeys[0]));
    }

    /** RewardDialog2 credits its bonus only after a watched ad; the game-over prize popup collects. */
    @Test
    public void rewardPopupsCreditWatchedBonus() throws Exception {
        HomeActivity home = home();
        long coins = GamePreferences.getChips();
        final boolean[] rewarded = {false};
        // RewardDialog2 asks through a MessageDialog. Its positive button watches the ad, calls
        // the listener's onStart and credits the 10,000 bonus.
        new RewardDialog2(home, 10000L).setRewardListener(new TimerCallback() {
            @Override
            public void onStart() {
                rewarded[0] = true;
            }
        });
        tap(shown(MessageDialog.class).findViewById(ResourceIds.positiveButton));
        idle(500);
        assertTrue(rewarded[0]);
        assertEquals(coins + 10000, GamePreferences.getChips());

        new RewardDialog2(home, 10000L);
        // Closing instead of watching credits nothing, so the balance keeps only the first bonus.
        tap(shown(MessageDialog.class).findViewById(ResourceIds.closeButton));
        assertEquals(coins + 10000, GamePreferences.getChips());

        final boolean[] collected = {false};
        // show() shows the prize popup. After 1.5 s its RewardDialog appears, and collect calls
        // the onClicked callback.
        new PopupSequence(home, 2000L).onClicked(new TimerCallback() {
            @Override
            public void onStart() {
                collected[0] = true;
            }
        }).show();
        idle(1500);
        tap(shown(RewardDialog.class).findViewById(ResourceIds.collectButton));
        idle(1000);
        assertTrue(collected[0]);
    }

    /** Follow-us remembers "don't show again" and opens the page; POST shares to WhatsApp; popup buttons run their callbacks. */
    @Test
    public void socialShareAndMessagePopups() throws Exception {
        HomeActivity home = home();
        SocialFollowDialog follow = new SocialFollowDialog(home);
        // A direct performClick with no debounce wait. Checking "don't show again" stores the
        // hidden flag at once.
        follow.findViewById(ResourceIds.checkbox).performClick();
        assertTrue(GamePreferences.isFollowUsHidden());
        tap(follow.findViewById(ResourceIds.facebookButton));
        // The follow button opens the page with an ACTION_VIEW intent and dismisses the dialog.
        assertTrue(startedAction(Intent.ACTION_VIEW).getDataString().contains("facebook"));
        assertFalse(follow.isShowing());

        tap(home.findViewById(ResourceIds.btn_share_popup));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(ResourceIds.postButton));
        Intent post = startedAction(Intent.ACTION_SEND);
        // POST sends an ACTION_SEND intent aimed at one messaging app's package. The share message
        // is in EXTRA_TEXT.
        assertEquals("com.whatsapp", post.getPackage());
        assertTrue(post.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(StringRes.shareMessage)));
        assertFalse(share.isShowing());

        final int[] clicks = {0};
        TimerCallback count = new TimerCallback() {
            @Override
            public void onStart() {
                clicks[0]++;
            }
        };
        // The builder-style setters return the dialog itself, so the title, message and positive
        // button are set in one chain.
        MessageDialog message = new MessageDialog(home).setTitleText(StringRes.purchase_success_title).setMessage("hello").setPositiveButton("OK", count);
        assertEquals("hello", text(message, ResourceIds.messageText));
        tap(message.findViewById(ResourceIds.positiveButton));
        new MoreGamesPopup(home, false).setPrimaryButton("QUIT", count);
        tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.buttonPrimary));
        // A count of 2 shows that each popup's button ran the shared callback exactly once.
        assertEquals(2, clicks[0]);
        assertFalse(message.isShowing());
    }

    private static Intent startedAction(String action) {
        // Consumes started intents in order and returns the first whose action matches. Intents
        // skipped on the way are lost. The result is null when none matches.
        for (Intent next = nextStarted(); next != null; next = nextStarted())
            if (action.equals(next.getAction())) return next;
        return null;
    }

    /** Only the current step can be claimed; the last step pays 50,000, then the ladder wraps; offline nothing is paid. */
    @Test
    public void freeCoinLadderLastStepWraps() throws Exception {
        HomeActivity home = home();
        // Step 4 makes the row at position 4 the current and last step. The earlier row at
        // position 3 is disabled.
        GamePreferences.setFreeCoinsStep(4);
        long coins = GamePreferences.getChips();
        tap(home.findViewById(ResourceIds.anim_free_coin));
        FreeCoinPopup last = shown(FreeCoinPopup.class);
        idle(500);
        assertFalse(row(last, ResourceIds.rvRewards, 3).findViewById(ResourceIds.tvClaim).isEnabled());
        tap(row(last, ResourceIds.rvRewards, 4).findViewById(ResourceIds.tvClaim));
        watchAd();
        idle(1500);
        tap(shown(RewardDialog.class).findViewById(ResourceIds.collectButton));
        idle(3000);
        assertEquals(coins + 50000, GamePreferences.getChips());
        tap(last.findViewById(ResourceIds.btnClose));
        // Closing after the last step wraps the ladder to step 0 and stores a cooldown end time.
        assertEquals(0, GamePreferences.getFreeCoinsStep());
        assertFalse(GamePreferences.getFreeCoinsTime().isEmpty());

        offline();
        tap(home.findViewById(ResourceIds.anim_free_coin));
        FreeCoinPopup ladder = shown(FreeCoinPopup.class);
        idle(500);
        tap(row(ladder, ResourceIds.rvRewards, 0).findViewById(ResourceIds.tvClaim));
        // Offline, the claim shows the no-internet text in the popup and leaves the step at 0.
        assertTrue(texts(ladder.getWindow().getDecorView()).contains(home.getString(StringRes.noInternet)));
        assertEquals(0, GamePreferences.getFreeCoinsStep());
    }

    /** The ad streak survives closing the popup; a cooldown blocks watching until it runs out. */
    @Test
    public void freeDiamondStreakAndCooldown() throws Exception {
        SuperStore store = (SuperStore) open(home().findViewById(ResourceIds.tv_tickets), SuperStore.class);
        long diamonds = GamePreferences.getDiamonds();
        FreeDiamondsDialog chest = diamondChest(store);
        tap(chest.findViewById(ResourceIds.watch_button));
        watchAd();
        idle(2000);
        // Closing after one ad keeps the streak, so the reopened chest shows "1/3".
        tap(chest.findViewById(ResourceIds.close_button));
        chest = diamondChest(store);
        assertEquals("1/3", text(chest, ResourceIds.slot_count_text));
        tap(chest.findViewById(ResourceIds.watch_button));
        watchAd();
        idle(2000);
        assertEquals(2, GamePreferences.getStreak());
        // After two ads the streak is 2 and no diamonds have been paid yet. Diamonds arrive only
        // with the third ad.
        assertEquals(diamonds, GamePreferences.getDiamonds());
        tap(chest.findViewById(ResourceIds.watch_button));
        watchAd();
        idle(8000);
        long cooldown = GameUtils.millisUntil(GamePreferences.getFreeDiamondsTime());
        // After the third ad and 8 s of clock, the cooldown has just under ten minutes left, so it
        // falls in (9, 10] minutes.
        assertTrue(cooldown > 9 * 60000 && cooldown <= 10 * 60000);
        assertEquals(diamonds + 3, GamePreferences.getDiamonds());

        // The current latest alert is kept to prove that watching during the cooldown opens no new
        // offer.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        chest = diamondChest(store);
        idle(1500);
        assertTrue(text(chest, ResourceIds.timer_text).startsWith(store.getString(StringRes.timer_prefix)));
        tap(chest.findViewById(ResourceIds.watch_button));
        idle(100);
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        tap(chest.findViewById(ResourceIds.close_button));

        // A cooldown ending one second from now, so 2.5 s of idle lets the timer finish.
        GamePreferences.setFreeDiamondsTime(GameUtils.futureTimeInSeconds(1));
        chest = diamondChest(store);
        idle(2500);
        assertEquals(store.getString(StringRes.timer_finished), text(chest, ResourceIds.timer_text));
        // A finished timer shows the finished text and clears the stored end time. A new streak
        // then starts at 1.
        assertTrue(GamePreferences.getFreeDiamondsTime().isEmpty());
        tap(chest.findViewById(ResourceIds.watch_button));
        watchAd();
        idle(2000);
        assertEquals(1, GamePreferences.getStreak());
    }

    /** A payout of three diamonds calls its caller back once, not once per diamond. */
    @Test
    public void freeDiamondPayoutCallsBackOnce() throws Exception {
        SuperStore store = (SuperStore) open(home().findViewById(ResourceIds.tv_tickets), SuperStore.class);
        // A streak of 2 means one more ad completes the three and triggers the payout.
        GamePreferences.setStreak(2);
        final int[] calls = {0};
        // The setters return the dialog, so the callback counts every payout call made by this
        // chest.
        FreeDiamondsDialog chest = new FreeDiamondsDialog(store).setCallback(() -> calls[0]++).showWithFlags();
        tap(chest.findViewById(ResourceIds.watch_button));
        watchAd();
        idle(8000);
        assertEquals(1, calls[0]);
    }

    private static FreeDiamondsDialog diamondChest(SuperStore store) {
        // Tapping the store's free offer opens the chest dialog that is returned.
        tap(store.findViewById(ResourceIds.free_offer_button));
        return shown(FreeDiamondsDialog.class);
    }

    /** The count stays between 1 and the diamond balance; with no diamonds nothing converts. */
    @Test
    public void convertLimits() throws Exception {
        HomeActivity home = home();
        GamePreferences.setChips(1000);
        GamePreferences.setDiamonds(2);
        // With 1,000 coins and 2 diamonds, a 16,000 price is 15,000 short, two diamonds' worth.
        // 30,000 would need three diamonds, more than are owned, and gives 0.
        assertEquals(2, GameUtils.stepsNeeded(16000));
        assertEquals(0, GameUtils.stepsNeeded(30000));
        CoinConvertDialog convert = new CoinConvertDialog(home);
        assertEquals("1", text(convert, ResourceIds.countText));
        tap(convert.findViewById(ResourceIds.minusButton));
        // Minus stops at 1 and three pluses stop at 2, the diamond balance. Two diamonds show
        // 20,000 coins.
        assertEquals("1", text(convert, ResourceIds.countText));
        for (int i = 0; i < 3; i++) tap(convert.findViewById(ResourceIds.plusButton));
        assertEquals("2", text(convert, ResourceIds.countText));
        assertTrue(text(convert, ResourceIds.coinAmountText).contains(GameUtils.formatShortened(20000, true)));

        GamePreferences.setDiamonds(0);
        convert = new CoinConvertDialog(home);
        assertEquals("0", text(convert, ResourceIds.countText));
        // With no diamonds the count starts at 0. Convert then shows the not-enough text, changes
        // no coins and keeps the dialog open.
        tap(convert.findViewById(ResourceIds.convertButton));
        assertTrue(texts(convert.getWindow().getDecorView()).contains("You do not have enough Diamonds to Convert"));
        assertEquals(1000, GamePreferences.getChips());
        assertTrue(convert.isShowing());
    }

    /** A price equal to the balance buys; short of coins with too few diamonds opens the coin store. */
    @Test
    public void luxuryBuyAtBalanceElseCoinStore() throws Exception {
        HomeActivity home = home();
        GamePreferences.setChips(50000000);
        GamePreferences.setDiamonds(0);
        LuxuryShop shop = (LuxuryShop) open(home.findViewById(ResourceIds.btn_luxury_shop), LuxuryShop.class);
        // Selects the item whose price equals the 50,000,000 balance. Buying it is allowed and
        // leaves exactly 0.
        tap(shop.findViewById(ResourceIds.O2));
        tap(shop.findViewById(ResourceIds.I));
        assertEquals(0, GamePreferences.getChips());
        assertEquals(1, GamePreferences.getIntValue(GameUtils.itemKeys[7]));
        // A second buy with 0 coins and 0 diamonds cannot convert, so it opens the coin store and
        // the owned count stays 1.
        tap(shop.findViewById(ResourceIds.I));
        assertTrue(started(SuperStore.class).getBooleanExtra("IsCoinsStore", false));
        assertEquals(1, GamePreferences.getIntValue(GameUtils.itemKeys[7]));
    }

    /** The seven-day table (5,000, 10,000, 1 diamond, 20,000, 2, 40,000, 3), only today's card pays, day 8 on repeats day 7. */
    @Test
    public void dailyRewardTable() throws Exception {
        HomeActivity home = home();
        // Each row holds the two values the claim listener should report for that day index. Index
        // 7 stands for day 8 and repeats day 7's values.
        long[][] table = {{5000, 0}, {10000, 0}, {0, 1}, {20000, 0}, {0, 2}, {40000, 0}, {0, 3}, {0, 3}};
        int[] cards = {ResourceIds.day1Card, ResourceIds.day2Card, ResourceIds.day3Card, ResourceIds.day4Card,
                ResourceIds.day5Card, ResourceIds.day6Card, ResourceIds.day7Card};
        for (int day = 0; day < table.length; day++) {
            final long[] paid = new long[2];
            new DailyRewardDialog(home, day).setClaimListener((amount, type) -> {
                paid[0] = amount;
                paid[1] = type;
            });
            // The dialog is read from the static field the constructor fills, which freshProcess
            // clears before each test.
            Dialog dialog = DailyRewardDialog.dialog;
            // Days past the seventh use the seventh card.
            int today = Math.min(day, 6);
            // The next card, wrapping from the seventh card to the first, has no click listener,
            // so it cannot be claimed early.
            assertFalse(dialog.findViewById(cards[(today + 1) % 7]).hasOnClickListeners());
            tap(dialog.findViewById(cards[today]));
            assertEquals(table[day][0], paid[0]);
            assertEquals(table[day][1], paid[1]);
            assertFalse(dialog.isShowing());
        }
    }

    /** Magic chest: a finished countdown pays its tier and starts the next slot's; a running one pays through an ad; after four it wraps. */
    @Test
    public void magicChestSlotsAndTimers() throws Exception {
        HomeActivity home = home();
        final List<String> paid = new ArrayList<>();
        MagicCoinsDialog.ClaimListener listener = (amount, ad) -> paid.add(amount + (ad ? " ad" : ""));
        GamePreferences.setMagicCoinsTime(GameUtils.futureTimeInSeconds(2));
        // The first countdown ends 2 s from now. The second slot shows its full time label and its
        // claim button is disabled.
        MagicCoinsDialog chest = new MagicCoinsDialog(home).setClaimListener(listener).showSafely();
        idle(500);
        assertEquals(GameUtils.timeSlots[1], text(chest, ResourceIds.timer_label_2));
        assertFalse(chest.findViewById(ResourceIds.claim_button_2).isEnabled());
        idle(2500);
        assertEquals("00 : 00", text(chest, ResourceIds.timer_label_1));
        tap(chest.findViewById(ResourceIds.claim_button_1));
        // The finished first slot pays 5000 without an ad. The slot moves to 1 and the next
        // countdown starts.
        assertEquals("5000", paid.get(0));
        assertEquals(1, GamePreferences.getMagicCoinsSlot());
        long next = GameUtils.millisUntil(GamePreferences.getMagicCoinsTime());
        // The next countdown is about 240 seconds. It is checked in (235, 240] seconds because the
        // clock has moved since it started.
        assertTrue(next > 235000 && next <= 240000);
        assertFalse(chest.isShowing());

        chest = new MagicCoinsDialog(home).setClaimListener(listener).showSafely();
        // The second slot's timer is still running, so claiming it goes through a rewarded ad. The
        // listener marks this with " ad".
        tap(chest.findViewById(ResourceIds.claim_button_2));
        watchAd();
        assertEquals("10000 ad", paid.get(1));
        assertEquals(2, GamePreferences.getMagicCoinsSlot());

        // Slot 4 is past the last slot. Constructing the dialog wraps it to 0 and resets the timer
        // to the first slot's minutes.
        GamePreferences.setMagicCoinsSlot(4);
        new MagicCoinsDialog(home);
        assertEquals(0, GamePreferences.getMagicCoinsSlot());
        assertEquals(GameUtils.timeSlotMinutes[0], GamePreferences.getMagicTimer());
    }

    /** Prices come from Play when it knows the packs, else from the bundled JSON; a paid pack credits amount x quantity. */
    @Test
    public void storePricesFromPlayElseJsonAndPaidPackCredits() throws Exception {
        HomeActivity home = home();
        SuperStore store = (SuperStore) open(home.findViewById(ResourceIds.tv_tickets), SuperStore.class);
        // No products are registered, so the diamond row shows its JSON quantity and price side by
        // side.
        assertTrue(texts(row(store, ResourceIds.store_recycler, 2)).contains("120|$9.99"));
        tap(store.findViewById(ResourceIds.close_button));

        // Each coin SKU is priced "EUR" plus the length of its id, so a shown price tells which
        // SKU it came from. "cribbagespecialoffer" has 20 characters, which gives "EUR 20".
        for (String id : PurchaseCallbacks.coinSkus) BillingClient.testProducts.add(new f_2(id, "EUR " + id.length()));
        // Purchases now answer OK. Buying row 1 credits its 500,000 coins and shows the success
        // title.
        BillingClient.testPurchaseResponse = BillingClient.OK;
        long coins = GamePreferences.getChips();
        store = (SuperStore) open(home.findViewById(ResourceIds.tv_coin), SuperStore.class);
        assertEquals("EUR 20", ((TextView) store.findViewById(ResourceIds.special_offer_button)).getText().toString());
        assertTrue(texts(row(store, ResourceIds.store_recycler, 1)).contains("500,000|EUR 14"));
        tap(row(store, ResourceIds.store_recycler, 1));
        idle(100);
        assertEquals(coins + 500000, GamePreferences.getChips());
        assertEquals(store.getString(StringRes.purchase_success_title), text(shown(MessageDialog.class), ResourceIds.titleText));
    }
}
