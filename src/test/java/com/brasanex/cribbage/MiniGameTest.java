/*
 * Robolectric tests that drive the mini games hub and the lucky wheel through clicks, finger
 * strokes and looper time, then check the balances in GamePreferences against what the screens
 * show. Each test opens a screen with hub or wheel, often after saveRound has stored a
 * Higher/Lower round so that the deck order is known in advance. Outcomes that rest on random
 * cards or stop angles are read back from the screen or from saved state through revealedRank,
 * saved, prizes or spin's slot lookup, and then compared with the change in balance. Taps wait out
 * the screens' click debounce, and most checks come after an idle long enough for animations and
 * payouts to finish.
 */
package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.cards.CardView;
import app.cards.GameUtils;
import app.ids.ResourceIds;
import app.ids.ScratchGame;
import utility.GamePreferences;
import utility.ScratchImageView;

/**
 * Jobs of the mini games hub and the lucky wheel, and the rules they rest on.
 */
public class MiniGameTest extends AppTest {

    /** The hub shows coins and diamonds, opens both stores, and the item store's "imgt" opens the chosen game. */
    @Test
    public void hubShowsBalancesOpensStoresAndChosenGame() throws Exception {
        // With "imgt" at -1 no game is chosen, so the menu panel is what shows.
        MiniGame hub = hub(-1);
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.menuPanel).getVisibility());
        // Balances are formatted with the same formatShortened call the screen uses, so the check
        // holds whatever the starting balance is.
        assertEquals(GameUtils.formatShortened(GamePreferences.getChips(), false), text(hub, ResourceIds.coinsHolder));
        assertEquals(GameUtils.formatShortened(GamePreferences.getDiamonds(), false), text(hub, ResourceIds.gemsHolder));
        // assertStore consumes the next started intent, so each store check must come straight
        // after the tap that opened that store.
        tap(hub, ResourceIds.coinsHolder);
        assertStore(true);
        tap(hub, ResourceIds.gemsHolder);
        assertStore(false);
        // On the menu, leftButton finishes the hub rather than going back to a panel.
        tap(hub, ResourceIds.leftButton);
        assertTrue(hub.isFinishing());

        // Array index equals "imgt": 0 opens the Higher/Lower panel, 1 the scratch board, 2 the
        // card bet, as the later tests confirm.
        int[] panels = {ResourceIds.onePlayerPanel, ResourceIds.twoPlayerPanel, ResourceIds.doublePlayerPanel};
        for (int imgt = 0; imgt < 3; imgt++) {
            MiniGame game = hub(imgt);
            assertEquals(View.VISIBLE, game.findViewById(panels[imgt]).getVisibility());
            assertEquals(View.GONE, game.findViewById(ResourceIds.menuPanel).getVisibility());
            // Inside a game, leftButton goes back to the menu instead of finishing the screen.
            tap(game, ResourceIds.leftButton);
            assertEquals(View.VISIBLE, game.findViewById(ResourceIds.menuPanel).getVisibility());
            // assertNotEquals is used because the panel may be hidden as either GONE or INVISIBLE.
            assertNotEquals(View.VISIBLE, game.findViewById(panels[imgt]).getVisibility());
        }
    }

    /** A paid round costs a diamond, a right guess pays the first step, the round resumes from the hub, a wrong guess ends it. */
    @Test
    public void higherLowerPaysRightGuessResumesAndEndsOnWrongGuess() throws Exception {
        MiniGame hub = hub(-1);
        long coins = GamePreferences.getChips(), gems = GamePreferences.getDiamonds();
        // Starting a paid round takes one diamond up front.
        tap(hub, ResourceIds.onePlayerButton);
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.onePlayerPanel).getVisibility());
        assertEquals(gems - 1, GamePreferences.getDiamonds());
        // guess looks ahead in the saved deck, so the guess is right whatever the shuffle dealt.
        guess(hub, true);
        idle(3000);
        // The first step pays 1000, and the bet text then shows the next step, 5000.
        assertEquals(coins + 1000, GamePreferences.getChips());
        assertEquals(GameUtils.formatShortened(5000, true), text(hub, ResourceIds.betText));
        // The saved current card after the guess must be the card drawn on screen; face turns it
        // into its drawable id.
        CardView current = saved("Usercards").get(0);
        assertEquals(face(current), imageOf(hub, ResourceIds.currentCard));

        // Leaving mid-round keeps the round, the button reads RESUME, and resuming takes no second
        // diamond.
        tap(hub, ResourceIds.leftButton);
        assertEquals("RESUME", text(hub, ResourceIds.onePlayerText));
        tap(hub, ResourceIds.onePlayerButton);
        assertEquals(gems - 1, GamePreferences.getDiamonds());
        assertEquals(face(current), imageOf(hub, ResourceIds.currentCard));
        // A wrong guess pays nothing, shows game over and clears the saved-round flag.
        guess(hub, false);
        idle(3000);
        assertEquals(coins + 1000, GamePreferences.getChips());
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.gameOverView).getVisibility());
        assertFalse(GamePreferences.isMinigamesSaved());

        // A fresh round after game over takes another diamond and makes both guess buttons
        // clickable again.
        tap(hub, ResourceIds.leftButton);
        tap(hub, ResourceIds.onePlayerButton);
        assertEquals(gems - 2, GamePreferences.getDiamonds());
        assertEquals(View.INVISIBLE, hub.findViewById(ResourceIds.gameOverView).getVisibility());
        assertTrue(hub.findViewById(ResourceIds.higherButton).isClickable());
        assertTrue(hub.findViewById(ResourceIds.lowerButton).isClickable());
    }

    /** A scratch board from the item store costs a diamond on the first stroke; three equal values pay that value; Done goes back. */
    @Test
    public void scratchCardsPayTheTripleScratchedByFinger() throws Exception {
        // Opened from the item store with "imgt" 1, the scratch board shows without passing the
        // menu.
        MiniGame hub = hub(1);
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.twoPlayerPanel).getVisibility());
        long coins = GamePreferences.getChips(), gems = GamePreferences.getDiamonds();
        // prizes is sorted, so this is the highest tier; cardsWorth finds the three cards that
        // show it.
        int prize = prizes().get(prizes().size() - 1);
        // The diamond is taken on the first stroke only, so after three cards the count has
        // dropped by one.
        for (ScratchImageView card : cardsWorth(hub, prize)) {
            scratch(card);
            idle(100);
        }
        assertEquals(gems - 1, GamePreferences.getDiamonds());
        assertEquals(coins + prize, GamePreferences.getChips());
        idle(3000);
        // The coin text is checked only after the payout animation has had time to run.
        assertEquals(GameUtils.formatShortened(coins + prize, false), text(hub, ResourceIds.coinCountText));
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.scratchDoneButton).getVisibility());
        // Done is clicked directly, without the debounce wait that tap adds.
        hub.findViewById(ResourceIds.scratchDoneButton).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.menuPanel).getVisibility());
    }

    /** The card bet takes the stake on the deck tap and the next card decides the payout. */
    @Test
    public void cardBetTakesStakeAndPaysOnNextCard() throws Exception {
        long coins = GamePreferences.getChips(), gems = GamePreferences.getDiamonds();
        MiniGame hub = hub(2);
        // Opening the card bet takes no diamond.
        assertEquals(gems, GamePreferences.getDiamonds());
        // One raise sets the stake to 5000, and option 1 shows twice that, 10000, as its payout.
        hub.findViewById(ResourceIds.betIncreaseButton).performClick();
        assertEquals(GameUtils.formatShortened(5000, true), text(hub, ResourceIds.betAmountText));
        assertEquals(GameUtils.formatShortened(10000, true), text(hub, ResourceIds.option1Payout));
        hub.findViewById(ResourceIds.option1Layout).performClick();
        // The stake leaves the balance on the deck tap, before any card is shown.
        hub.findViewById(ResourceIds.deckCard).performClick();
        assertEquals(coins - 5000, GamePreferences.getChips());
        idle(5000);
        // The rank is read from the revealed image because the drawn card is random; option 1 wins
        // on ranks up to 6.
        int rank = revealedRank(hub);
        assertEquals(coins - 5000 + (rank <= 6 ? 10000 : 0), GamePreferences.getChips());
        // The deck is enabled again so the next bet can be placed.
        assertTrue(hub.findViewById(ResourceIds.deckCard).isEnabled());
    }

    /** A stored spin turns the wheel and pays the prize it stops on; with none left, a watched ad pays a spin. */
    @Test
    public void wheelSpinsStoredSpinThenAdSpin() throws Exception {
        // Running the launcher first sets up the ad helper that the ad spin needs.
        home();
        SpinnerActivity wheel = wheel();
        assertEquals(1, GamePreferences.getFreeSpins());
        spin(wheel);
        assertEquals(0, GamePreferences.getFreeSpins());
        assertEquals("0", text(wheel, ResourceIds.spin_count_text));
        assertEquals(GameUtils.formatShortened(GamePreferences.getChips(), true), text(wheel, ResourceIds.coin_count_text));
        assertEquals(GameUtils.formatShortened(GamePreferences.getDiamonds(), true), text(wheel, ResourceIds.bonus_count_text));
        // With no spin left, this tap raises the ad offer, and spin then takes its watchAd branch;
        // the spin count stays at 0.
        tap(wheel, ResourceIds.spin_button);
        spin(wheel);
        assertEquals(0, GamePreferences.getFreeSpins());
    }

    /** The paid ladder pays 1000, 5000, 10000; ties are thrown away; a wrong guess or an empty deck ends the round; an ad round pays 100 first. */
    @Test
    public void higherLowerLadderSkipsTiesAndEndsOnWrongGuessOrEmptyDeck() throws Exception {
        // Trace: the current card is c5 and d5 ties, so it is thrown away; higher on c9 pays 1000,
        // lower on h2 pays 5000, higher on s13 pays 10000; then higher against c1 is expected to
        // lose.
        saveRound(false, "c5", "d5", "c9", "h2", "s13", "c1");
        MiniGame hub = hub(-1);
        long coins = GamePreferences.getChips(), gems = GamePreferences.getDiamonds();
        tap(hub, ResourceIds.onePlayerButton);
        // Resuming a saved paid round takes no diamond.
        assertEquals(gems, GamePreferences.getDiamonds());
        int[] buttons = {ResourceIds.higherButton, ResourceIds.lowerButton, ResourceIds.higherButton};
        long[] paid = {1000, 5000, 10000};
        for (int i = 0; i < 3; i++) {
            coins += paid[i];
            hub.findViewById(buttons[i]).performClick();
            idle(3000);
            assertEquals(coins, GamePreferences.getChips());
        }
        assertEquals(face(card("s13")), imageOf(hub, ResourceIds.currentCard));
        hub.findViewById(ResourceIds.higherButton).performClick();
        idle(3000);
        assertEquals(coins, GamePreferences.getChips());
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.gameOverView).getVisibility());
        assertFalse(GamePreferences.isMinigamesSaved());

        tap(hub, ResourceIds.leftButton);
        // The deck holds only a tie, h5, so once it is dropped the deck is empty and the round
        // ends at once, unpaid.
        saveRound(false, "c5", "h5");
        tap(hub, ResourceIds.onePlayerButton);
        hub.findViewById(ResourceIds.lowerButton).performClick();
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.gameOverView).getVisibility());
        assertEquals(coins, GamePreferences.getChips());

        tap(hub, ResourceIds.leftButton);
        // A round saved as free plays the small ladder, whose first right guess pays 100.
        saveRound(true, "c5", "c9");
        tap(hub, ResourceIds.onePlayerButton);
        hub.findViewById(ResourceIds.higherButton).performClick();
        assertEquals(coins + 100, GamePreferences.getChips());
    }

    /** PLAY starts a paid round from the first step, even from a free round high on its ladder or mid-win. */
    @Test
    public void paidRoundAfterHighFreeStreakStartsAtFirstStep() throws Exception {
        // A free round with a saved streak of 15: the higher guess on c9 is expected to pay 7500.
        // PLAY, clicked straight after, must not carry that step on, so the bet shows 1000 and the
        // next right guess adds 1000, 8500 in all.
        saveRound(true, "c5", "c9", "h2");
        GamePreferences.setSavedStreak(15);
        MiniGame hub = hub(-1);
        tap(hub, ResourceIds.onePlayerButton);
        long coins = GamePreferences.getChips();
        hub.findViewById(ResourceIds.higherButton).performClick();
        hub.findViewById(ResourceIds.playButton).performClick();
        idle(3000);
        assertEquals(coins + 7500, GamePreferences.getChips());
        assertEquals(GameUtils.formatShortened(1000, true), text(hub, ResourceIds.betText));
        guess(hub, true);
        idle(3000);
        assertEquals(coins + 8500, GamePreferences.getChips());
    }

    /** The board is three zeros and three each of three distinct prizes; only the first triple pays; the zero triple pays nothing. */
    @Test
    public void scratchBoardPaysOnlyTheFirstTripleAndZeroTierNothing() throws Exception {
        MiniGame hub = hub(1);
        // These are the values the three paid tiers may take.
        List<Integer> big = new ArrayList<>(Arrays.asList(10000, 15000, 20000, 25000, 30000, 35000, 40000, 45000, 50000, 75000));
        List<Integer> prizes = prizes();
        // There are four distinct values on twelve cards, and the lowest is 0.
        assertEquals(4, prizes.size());
        assertEquals(0, (int) prizes.get(0));
        assertTrue(big.containsAll(prizes.subList(1, 4)));
        long coins = GamePreferences.getChips();
        // Two cards of the first tier are shown, then all three of the second, so the second
        // triple completes first and only prizes.get(2) is paid.
        List<ScratchImageView> first = cardsWorth(hub, prizes.get(1)), second = cardsWorth(hub, prizes.get(2));
        for (ScratchImageView card : Arrays.asList(first.get(0), first.get(1), second.get(0), second.get(1), second.get(2))) {
            card.reveal();
            idle(50);
        }
        idle(3000);
        assertEquals(coins + prizes.get(2), GamePreferences.getChips());

        // PLAY deals a new board; revealing its zero triple leaves the coins unchanged but still
        // ends the board with Done.
        idle(1000);
        hub.findViewById(ResourceIds.playButton).performClick();
        for (ScratchImageView card : cardsWorth(hub, 0)) {
            card.reveal();
            idle(50);
        }
        idle(3000);
        assertEquals(coins + prizes.get(2), GamePreferences.getChips());
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.scratchDoneButton).getVisibility());
    }

    /** A-6 pays 2x, exactly 7 pays 4x, 8-K pays 2x, a miss loses the stake; no option takes nothing; too few coins offers the store. */
    @Test
    public void cardBetPaysTwiceFourTimesTwiceOrLosesTheStake() throws Exception {
        MiniGame hub = hub(2);
        long coins = GamePreferences.getChips();
        // A deck tap with no option chosen takes no stake.
        hub.findViewById(ResourceIds.deckCard).performClick();
        assertEquals(coins, GamePreferences.getChips());
        boolean low = false, seven = false, high = false, lost = false;
        // Each round peeks at the top card of the launcher's deck by reflection and picks an
        // option that wins or loses for sure. It stops once all four outcomes have appeared, and
        // 51 rounds cap the loop.
        for (int round = 0; round < 51 && !(low && seven && high && lost); round++) {
            int rank = ((CardView) ((List<?>) field(field(hub, "gameLauncher"), "deck")).get(0)).getRank();
            int option, payout = 0;
            if (rank == 7 && !seven) {
                option = ResourceIds.option2Layout; payout = 4000; seven = true;
            } else if (rank <= 6 && !low) {
                option = ResourceIds.option1Layout; payout = 2000; low = true;
            } else if (rank >= 8 && !high) {
                option = ResourceIds.option3Layout; payout = 2000; high = true;
            } else {
                // A losing pick: for a 7 it takes option 1, and for any other rank option 2, which
                // wins only on a 7.
                option = rank == 7 ? ResourceIds.option1Layout : ResourceIds.option2Layout; lost = true;
            }
            hub.findViewById(option).performClick();
            hub.findViewById(ResourceIds.deckCard).performClick();
            idle(5000);
            assertEquals(rank, revealedRank(hub));
            // With the default stake of 1000, a low or high win adds 1000 net, a 7 adds 3000 and a
            // loss takes 1000.
            coins += payout - 1000;
            assertEquals(coins, GamePreferences.getChips());
        }
        assertTrue(low && seven && high && lost);

        // 500 coins are below the 1000 stake. While diamonds remain a dialog appears; with none,
        // the coin store opens and the coins stay untouched.
        GamePreferences.setChips(500);
        hub.findViewById(ResourceIds.option1Layout).performClick();
        hub.findViewById(ResourceIds.deckCard).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        GamePreferences.setDiamonds(0);
        hub.findViewById(ResourceIds.deckCard).performClick();
        assertStore(true);
        assertEquals(500, GamePreferences.getChips());
    }

    /** Each spin pays the table prize of the slot the wheel stops on, 1-3 as diamonds and the rest as coins; offline with no spin left nothing turns. */
    @Test
    public void wheelPaysTheSlotPrizeInItsCurrencyAndNeedsNetworkForAdSpin() throws Exception {
        GamePreferences.setFreeSpins(40);
        SpinnerActivity wheel = wheel();
        boolean diamonds = false, coins = false;
        // The loop stops as soon as both currencies have been paid; prizes of 3 or less come as
        // diamonds.
        for (int i = 0; i < 40 && !(diamonds && coins); i++) {
            if (spin(wheel) <= 3) diamonds = true;
            else coins = true;
            idle(1000);
        }
        assertTrue(diamonds && coins);

        GamePreferences.setFreeSpins(0);
        // Offline with no spin left, a tap must neither turn the wheel nor raise an ad offer, so
        // the rotation is unchanged.
        shadowOf((ConnectivityManager) wheel.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        float angle = ((ImageView) wheel.findViewById(ResourceIds.outer_wheel)).getRotation();
        tap(wheel, ResourceIds.spin_button);
        idle(7000);
        assertEquals(angle, ((ImageView) wheel.findViewById(ResourceIds.outer_wheel)).getRotation(), 0f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Ad rounds are free and play the small ladder and board; a paid board spends the diamond; with none left the games open the diamond store. */
    @Test
    public void adRoundsAreFreeAndNoDiamondOpensTheStore() throws Exception {
        home();
        // One diamond: enough for one paid board, after which every paid entry must go to the
        // diamond store.
        GamePreferences.setDiamonds(1);
        MiniGame hub = hub(-1);
        long coins = GamePreferences.getChips();
        // The continue buttons offer an ad; watchAd accepts it and opens the game free of charge.
        tap(hub, ResourceIds.btn_continue_1);
        watchAd();
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.onePlayerPanel).getVisibility());
        guess(hub, true);
        idle(3000);
        assertEquals(coins + 100, GamePreferences.getChips());
        tap(hub, ResourceIds.leftButton);

        tap(hub, ResourceIds.btn_continue_2);
        watchAd();
        assertEquals(View.VISIBLE, hub.findViewById(ResourceIds.twoPlayerPanel).getVisibility());
        // The boards paid for by ad use small prizes, multiples of 500 below 10000.
        for (int prize : prizes()) {
            assertTrue(prize % 500 == 0 && prize < 10000);
        }
        // Scratching the ad board leaves the diamond untouched; the paid board after it spends the
        // diamond, leaving 0.
        scratch(cardsWorth(hub, 0).get(0));
        assertEquals(1, GamePreferences.getDiamonds());
        tap(hub, ResourceIds.leftButton);

        tap(hub, ResourceIds.twoPlayerButton);
        scratch(cardsWorth(hub, 0).get(0));
        assertEquals(0, GamePreferences.getDiamonds());
        tap(hub, ResourceIds.leftButton);
        tap(hub, ResourceIds.twoPlayerButton);
        assertStore(false);
        // This resumes the ad round left earlier, which takes no diamond; PLAY inside it asks for
        // one and opens the diamond store instead.
        tap(hub, ResourceIds.onePlayerButton);
        hub.findViewById(ResourceIds.playButton).performClick();
        assertStore(false);
        guess(hub, false);
        idle(3000);
        tap(hub, ResourceIds.leftButton);
        tap(hub, ResourceIds.onePlayerButton);
        assertStore(false);
    }

    private static MiniGame hub(int imgt) throws Exception {
        // The idle before launch lets earlier screens finish their transitions; "imgt" selects the
        // game, and -1 gives the menu.
        idle(1000);
        MiniGame hub = (MiniGame) launch(new Intent(RuntimeEnvironment.getApplication(), MiniGame.class).putExtra("imgt", imgt));
        idle(1000);
        return hub;
    }

    private static SpinnerActivity wheel() throws Exception {
        idle(1000);
        SpinnerActivity wheel = (SpinnerActivity) launch(new Intent(RuntimeEnvironment.getApplication(), SpinnerActivity.class));
        // The longer idle after launch gives the wheel time to finish its setup before a spin.
        idle(2000);
        return wheel;
    }

    /** The app's own start, which sets up the ad helper the rewarded offers use. */
    private static void home() throws Exception {
        idle(1000);
        // The splash is launched, then the screen it started, which is home.
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        launch(nextStarted());
        idle(2000);
        // Drains the other started intents so that later nextStarted calls see only what the test
        // itself opens.
        while (nextStarted() != null) {
        }
    }

    /** A click past the screens' debounce, then the transitions. */
    private static void tap(Activity screen, int id) {
        // The idle before the click gets past the screen's click debounce; the one after lets the
        // transitions finish.
        idle(1000);
        screen.findViewById(id).performClick();
        idle(1000);
    }

    private static void assertStore(boolean coins) {
        Intent store = nextStarted();
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(coins, store.getBooleanExtra("IsCoinsStore", !coins));
    }

    private static void watchAd() {
        // The latest alert is taken to be the rewarded offer; pressing its positive button plays
        // the ad path.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    private static ArrayList<CardView> saved(String key) {
        // Reads back the card list that the screen saved under this key.
        return GamePreferences.loadCardList(key, RuntimeEnvironment.getApplication());
    }

    private static CardView card(String code) {
        CardView card = new CardView(RuntimeEnvironment.getApplication());
        card.setCard(code);
        return card;
    }

    /** A Higher/Lower round as saveState leaves it: the current card, then the deck in order. */
    private static void saveRound(boolean fromAd, String current, String... deck) {
        // "distributeCards" holds the deck in order, "Usercards" the current card and "lastcard"
        // an empty list. The flags mark a saved round with streak 0 so the hub resumes it.
        ArrayList<CardView> cards = new ArrayList<>();
        for (String code : deck) {
            cards.add(card(code));
        }
        GamePreferences.saveCardList(cards, "distributeCards");
        GamePreferences.saveCardList(new ArrayList<>(Arrays.asList(card(current))), "Usercards");
        GamePreferences.saveCardList(new ArrayList<>(), "lastcard");
        GamePreferences.setSavedRoundFree(fromAd);
        GamePreferences.setSavedStreak(0);
        GamePreferences.setMinigamesSaved(true);
        GamePreferences.setGameSaved(true);
    }

    private static int face(CardView card) {
        // cardParams and cardImages are parallel arrays; the index of the card's param picks its
        // drawable.
        return CardView.cardImages[Arrays.asList(CardView.cardParams).indexOf(card.getCardsParam())];
    }

    private static int imageOf(Activity screen, int id) {
        // Gives the resource id the shown drawable was built from, for comparison with face.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Guesses on the first card of the saved deck that does not tie the current card. */
    private static void guess(MiniGame hub, boolean right) {
        // Ties are skipped, matching the ladder that throws them away. If every card ties, no
        // button is clicked.
        int current = saved("Usercards").get(0).getRank();
        for (CardView next : saved("distributeCards")) {
            if (next.getRank() != current) {
                // Example: current 5 and next 9: with right true the comparison gives higher, with
                // right false it gives lower.
                hub.findViewById(next.getRank() > current == right ? ResourceIds.higherButton : ResourceIds.lowerButton).performClick();
                return;
            }
        }
    }

    private static int revealedRank(MiniGame hub) {
        // Reverse lookup of the revealed image; 0 is returned on no match, which fails any rank
        // comparison.
        int face = imageOf(hub, ResourceIds.revealedCard);
        for (int i = 0; i < CardView.cardImages.length; i++) {
            if (CardView.cardImages[i] == face) {
                return card(CardView.cardParams[i]).getRank();
            }
        }
        return 0;
    }

    /** The four prize tiers on the board, lowest first. */
    private static List<Integer> prizes() {
        List<Integer> prizes = new ArrayList<>();
        // Collects the distinct values of the board entries, then sorts them in natural order.
        for (Object entry : ScratchGame.cardEntries) {
            Integer value = (Integer) ((Map.Entry<?, ?>) entry).getValue();
            if (!prizes.contains(value)) {
                prizes.add(value);
            }
        }
        prizes.sort(null);
        return prizes;
    }

    /** The cards sc1..sc12 whose face carries the given value. */
    private static List<ScratchImageView> cardsWorth(MiniGame hub, int value) {
        List<ScratchImageView> cards = new ArrayList<>();
        for (int k = 0; k < 12; k++) {
            // Entry k of cardEntries belongs to the view named "sc" plus k+1, found by its
            // resource name.
            if (((Integer) ((Map.Entry<?, ?>) ScratchGame.cardEntries.get(k)).getValue()) == value) {
                cards.add((ScratchImageView) hub.findViewById(hub.getResources().getIdentifier("sc" + (k + 1), "id", hub.getPackageName())));
            }
        }
        return cards;
    }

    /** A finger stroke across the whole card, row by row. */
    private static void scratch(ScratchImageView card) {
        // All events share one timestamp. Rows advance a tenth of the smaller side, at least 1: a
        // 200x100 card steps by 10 and gives 11 rows from 0 to 100, each swept left to right.
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth(), h = card.getHeight();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= h; y += Math.max(1, Math.min(w, h) / 10)) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
    }

    /** Runs one spin to the end of its coin shower and checks the prize against the slot the wheel stopped on. */
    private static long spin(SpinnerActivity wheel) {
        long coins = GamePreferences.getChips(), diamonds = GamePreferences.getDiamonds();
        // A stored spin is used with a tap; otherwise the caller has already raised the ad offer,
        // and it is accepted.
        if (GamePreferences.getFreeSpins() > 0) {
            tap(wheel, ResourceIds.spin_button);
        } else {
            watchAd();
        }
        // Nine seconds cover the turn of the wheel and the coin shower that follows.
        idle(9000);
        // The stop angles are sorted so binarySearch works, and the rotation, cut to an int, must
        // match one exactly or the index is negative. Example: 136 gives index 3, paying 5000
        // coins; 181 gives 1 diamond.
        int[] slots = {0, 45, 90, 136, 181, 226, 271, 316};
        long[] table = {3, 15000, 50000, 5000, 1, 35000, 1000, 25000};
        int slot = Arrays.binarySearch(slots, (int) ((ImageView) wheel.findViewById(ResourceIds.outer_wheel)).getRotation());
        assertTrue(slot >= 0);
        long prize = table[slot];
        assertEquals(diamonds + (prize <= 3 ? prize : 0), GamePreferences.getDiamonds());
        assertEquals(coins + (prize > 3 ? prize : 0), GamePreferences.getChips());
        // The spin button must be enabled again once the spin ends.
        assertTrue(wheel.findViewById(ResourceIds.spin_button).isEnabled());
        return prize;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so inherited fields are
        // not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
