/*
 * Drives the game screen under Robolectric the way the human player would. start builds Home once
 * per test instance, then launches the game activity with a bet and a resume flag. playUntil
 * advances the main looper in 100 ms steps and calls move between steps; move reads the table's
 * flags (isBottomTurn, canDrag, awaitingStarterCard, the crib size) to choose between cutting,
 * discarding to the crib, confirming the crib and playing a card. Tests then check views, seats
 * and stored preferences, and saveAndExit followed by start(bet, true) checks the save-and-resume
 * path.
 */
package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.cards.CardView;
import app.cards.UserData;
import app.ids.ResourceIds;
import utility.GamePreferences;

/**
 * Jobs of the game screen, played as the human: cards are touched, buttons clicked.
 */
public class GameTest extends AppTest {

    /**
     * Replaced by every call to start; screen keeps the controller so a test can pause and resume
     * the activity's lifecycle directly.
     */
    PlayingActivity1 game;
    org.robolectric.android.controller.ActivityController<PlayingActivity1> screen;
    /**
     * Once set, later calls to start reuse it, so a test that restarts the game several times
     * builds Home only once.
     */
    HomeActivity home;

    /** The app's home screen, which sets up the ad helper the game uses. */
    void home() {
        // The second of idling runs the main-looper work Home posted while starting, before any
        // game is launched.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1000);
    }

    /** The game started with Home's intent. */
    void start(long bet, boolean resume) {
        if (home == null) {
            home();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity1.class);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("betValue", bet);
        intent.putExtra("IsResume", resume);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out before tests read their positions.
        screen = Robolectric.buildActivity(PlayingActivity1.class, intent).setup();
        game = screen.get();
    }

    UserData seat(int i) {
        return (UserData) game.players.get(i);
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** A finger tap on a card: down and up at its centre, at once. */
    static void tap(View v) {
        // The centre is taken in window coordinates: a card at (200, 300) that is 100 by 140 is
        // tapped at (250, 370). Down and up share one timestamp, so the event pair has no time
        // between them.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Taps at most one card, the first enabled one in list order; an empty list or one with no
     * enabled card is left untouched.
     */
    static void tapFirstEnabled(List<?> cards) {
        for (Object card : cards) {
            if (((View) card).isEnabled()) {
                tap((View) card);
                return;
            }
        }
    }

    /** The human's part at the table: cut, two cards to the crib and confirm, play a card. */
    void move() {
        // At a round's end only a visible button labelled "Continue" is clicked; any other label
        // is left alone, so the driver stops there instead of starting a new game.
        if (game.newGameDialog != null && game.newGameDialog.isShowing()) {
            TextView next = game.newGameDialog.findViewById(ResourceIds.actionButton);
            if (next.getVisibility() == View.VISIBLE && next.getText().toString().equals("Continue")) {
                next.performClick();
            }
        }
        // Nothing is done on the computer's turn; playUntil keeps idling until the turn comes
        // back.
        if (!game.isBottomTurn) {
            return;
        }
        // The branch order decides the stage: canDrag false is the cut for deal, using the spread
        // pack in handCards; canDrag without awaitingStarterCard is pegging; otherwise it is the
        // crib discard, tapping cards until two are in the crib and then confirming.
        if (!game.canDrag) {
            tapFirstEnabled(game.handCards);
        } else if (!game.awaitingStarterCard) {
            tapFirstEnabled(seat(0).getCards());
        } else if (seat(0).getCribList().size() < 2) {
            tapFirstEnabled(seat(0).getCards());
        } else if (game.findViewById(ResourceIds.confirmCribButton).getVisibility() == View.VISIBLE) {
            // Waits 700 ms after the last tap before clicking confirm, the same pause
            // dealAndCribDiscard uses before its confirm click.
            idle(700);
            game.findViewById(ResourceIds.confirmCribButton).performClick();
        }
    }

    /** Plays on until done holds; a table that stops moving fails the test. */
    void playUntil(BooleanSupplier done, int seconds) {
        // seconds × 10 steps of 100 ms, so 10 seconds allow 100 steps. done is checked before and
        // after each idle, so no move is made once it holds.
        for (int t = 0; t < seconds * 10 && !done.getAsBoolean(); t++) {
            idle(100);
            if (!done.getAsBoolean()) {
                move();
            }
        }
        assertTrue("the game stalled in phase " + game.gamePhase, done.getAsBoolean());
    }

    /** A new game seats the human (name, chips) and a computer opponent and takes the bet from both. */
    @Test
    public void newGameSeatsPlayersAndTakesBet() {
        home();
        GamePreferences.setChips(5000);
        start(100, false);
        idle(3000);
        // After three seconds the start overlay must be gone and the bet taken: 5000 − 100 leaves
        // 4900 chips, shown as "4.9K".
        assertEquals(View.GONE, game.findViewById(ResourceIds.startOverlay).getVisibility());
        assertEquals(4900, GamePreferences.getChips());
        assertEquals(GamePreferences.getPlayerNickname(), text(ResourceIds.playerName0));
        assertEquals("4.9K", text(ResourceIds.playerCoins0));
        assertEquals(seat(1).getUserName(), text(ResourceIds.playerName1));
        assertFalse(seat(1).getUserName().isEmpty());
        long opponent = seat(1).getCoinsView();
        // The computer's coins are only checked to fall between 2400 and 4800.
        assertTrue(opponent >= 2400 && opponent <= 4800);
        assertEquals("100", text(ResourceIds.betValueText));
    }

    /** The player cuts a card, the computer cuts one, the lower card deals. */
    @Test
    public void cutForDealLowestCardDeals() {
        start(100, false);
        playUntil(() -> game.cutCards.size() == 2 && game.dealerIndex != -1, 10);
        assertTrue(game.findViewById(ResourceIds.startOverlay).getVisibility() != View.VISIBLE);
        // Index 0 holds the player's cut and index 1 the computer's, as Integer values; equal cuts
        // are skipped because a tie means cutting again.
        int mine = (Integer) game.cutCards.get(0), theirs = (Integer) game.cutCards.get(1);
        if (mine != theirs) {
            // The lower card deals: a player's 3 against a computer's 9 gives dealer 0 and a "YOU
            // WIN" message.
            assertEquals(mine < theirs ? 0 : 1, game.dealerIndex);
            assertTrue(text(ResourceIds.messageText).startsWith(mine < theirs ? "YOU WIN" : seat(1).getUserName() + " WON"));
        }
    }

    /** Six cards each; the player taps two into the crib and confirms; the computer discards two. */
    @Test
    public void dealAndCribDiscard() {
        start(100, false);
        playUntil(() -> seat(0).getCards().size() == 6 && game.isBottomTurn && game.canDrag, 20);
        // The computer may already have discarded, so only its hand and crib together are checked
        // to come to six.
        assertEquals(6, seat(1).getCards().size() + seat(1).getCribList().size());
        List<?> hand = seat(0).getCards();
        Object first = hand.get(0);
        // hand is the seat's live card list, so the second tap re-reads index 0 after the first
        // tap; the assertion below checks that the first card is still in the crib after both
        // taps.
        tap((View) first);
        tap((View) hand.get(0));
        assertEquals(View.VISIBLE, game.findViewById(ResourceIds.confirmCribButton).getVisibility());
        assertTrue(seat(0).getCribList().contains(first));
        idle(700);
        game.findViewById(ResourceIds.confirmCribButton).performClick();
        // awaitingStarterCard clears after the crib is confirmed, and by then both seats hold four
        // cards and two crib cards each.
        playUntil(() -> !game.awaitingStarterCard, 10);
        assertEquals(4, seat(0).getHandCardList().size());
        assertEquals(4, seat(1).getHandCardList().size());
        assertEquals(2, seat(1).getCribList().size());
        assertEquals(2, seat(0).getCribList().size());
        assertTrue(seat(0).getCribList().contains(first));
    }

    /** With the crib made, the starter is turned face up from the pack. */
    @Test
    public void starterTurnedAfterCrib() {
        start(100, false);
        playUntil(() -> game.starterCard != null, 30);
        idle(900);
        // After 900 ms the flip must have ended at rotation 0, and the face drawn must be the
        // image at the same index in cardImages as the starter's code has in cardParams.
        assertTrue(game.starterCard.getRotationY() == 0f);
        assertEquals(CardView.cardImages[java.util.Arrays.asList(CardView.cardParams).indexOf(game.starterCard.getCardsParam())],
                org.robolectric.Shadows.shadowOf(game.starterCard.getDrawable()).getCreatedFromResId());
        assertFalse(seat(0).getHandCardList().contains(game.starterCard));
    }

    /** Pegging: the player and the computer play in turn from their hands, the count shows, the last card scores. */
    @Test
    public void peggingInTurnsToLastCard() {
        start(100, false);
        playUntil(() -> game.gamePhase == gamestate.GamePhase.PEGGING && game.isBottomTurn, 40);
        // The count of cards already played is the index where the tapped card must land.
        int played = game.discardedCards.size();
        CardView card = null;
        // The loop keeps the last enabled card, not the first one.
        for (Object o : seat(0).getCards()) {
            if (((View) o).isEnabled()) {
                card = (CardView) o;
            }
        }
        tap(card);
        assertFalse(seat(0).getCards().contains(card));
        assertEquals(card, game.discardedCards.get(played));
        // The count panel is checked only after 100 ms, when the main looper has run its queued
        // work.
        idle(100);
        assertEquals(View.VISIBLE, game.findViewById(ResourceIds.countLayout).getVisibility());
        assertEquals("" + game.score, text(ResourceIds.runningTotal));
        playUntil(() -> game.gamePhase == gamestate.GamePhase.COLLECTING_HANDS, 60);
        assertTrue(seat(0).getCards().isEmpty() && seat(1).getCards().isEmpty());
        // The last card of the play scores 1 for one seat, so the two seats together hold at least
        // one point.
        assertTrue(seat(0).getUserPoint() + seat(1).getUserPoint() >= 1);
        assertTrue(game.discardedCards.isEmpty());
    }

    /** The show counts the non-dealer's hand, the dealer's hand and crib; bars, labels and pegs follow. */
    @Test
    public void showCountsHandsAndCribToPegs() {
        start(100, false);
        playUntil(() -> game.gamePhase == gamestate.GamePhase.roundEnded, 90);
        idle(3000);
        assertTrue(game.newGameDialog.isShowing());
        int dealer = game.dealerIndex;
        // Only the dealer owns the crib, so the other seat's crib score must be 0.
        assertEquals(0, seat(1 - dealer).getLastScoreCard().getCribPoint());
        for (int i = 0; i < 2; i++) {
            int total = seat(i).getLastScoreCard().getTotalPoint();
            assertEquals(total, bar(i).getProgress());
            assertEquals(total, peg(i));
            // The star label shows the total in two digits: 7 becomes "07".
            assertEquals(String.format("%02d", total), text(i == 0 ? ResourceIds.playerStars0 : ResourceIds.playerStars1));
        }
        BrivoZa.ScoreCardData mine = seat(0).getLastScoreCard();
        View page = game.newGameDialog.findViewById(ResourceIds.roundPager);
        assertEquals("" + mine.getHandPoint(), ((TextView) page.findViewById(ResourceIds.playerHandValue)).getText().toString());
        assertEquals("" + mine.getCribPoint(), ((TextView) page.findViewById(ResourceIds.playerCribValue)).getText().toString());
    }

    android.widget.ProgressBar bar(int seat) {
        return game.findViewById(seat == 0 ? ResourceIds.humanScoreBar : ResourceIds.computerScoreBar);
    }

    /** The hole of the seat's front peg, counted from 1 (0 when both pegs are home). */
    int peg(int seat) {
        List<BrivoZa.PegImageView> pegs = seat(seat).getPegs();
        // Pegs at holes 59 and 61 give 62; the front peg is whichever index is larger.
        return Math.max(pegs.get(0).getPegIndex(), pegs.get(1).getPegIndex()) + 1;
    }

    /** Rounds go on until a peg reaches 121, and only one seat gets there. */
    @Test
    public void roundsGoOnTo121() {
        start(100, false);
        // 1500 seconds allow 15000 steps of play, enough for several whole rounds.
        playUntil(() -> game.gamePhase == gamestate.GamePhase.winnerFound, 1500);
        idle(4000);
        // Exclusive or: the test fails if both seats or neither seat reach 121.
        assertTrue(seat(0).getLastScoreCard().getTotalPoint() >= 121 ^ seat(1).getLastScoreCard().getTotalPoint() >= 121);
    }

    /** The computer's peg reaches holes 65-70 before the player has scored; play goes on. */
    @Test
    public void computerPegsIntoWindowBeforePlayerScores() {
        start(100, false);
        idle(3000);
        // Sets the computer's score to 62 with its pegs on indexes 59 and 61 (hole 62); a 6-point
        // banner then moves the front peg to hole 68 while the player still has 0.
        seat(1).addUserPoint(62);
        seat(1).getPegs().get(0).setPegIndex(59);
        seat(1).getPegs().get(1).setPegIndex(61);
        game.showScoreBanner(1, 6, "FIFTEEN", "+6 pts!", null);
        idle(8000);
        assertEquals(68, peg(1));
    }

    /** Options, Exit, Save & Exit: the way the player leaves a game to resume it later. */
    void saveAndExit() {
        // Waits out whatever is left of 600 ms since the game's lastClickTime: a click 250 ms ago
        // gives 350 ms of idling, and a gap past 600 ms gives 0.
        idle(Math.max(0, 600 - (SystemClock.elapsedRealtime() - game.lastClickTime)));
        game.findViewById(ResourceIds.btnHelp).performClick();
        // The latest dialog is the options dialog; its tertiary button opens the exit dialog,
        // whose positive button must read "Save & Exit" and finish the activity.
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        options.findViewById(ResourceIds.tertiaryButton).performClick();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Save & Exit", ((TextView) exit.findViewById(ResourceIds.positiveButton)).getText().toString());
        exit.findViewById(ResourceIds.positiveButton).performClick();
        assertTrue(game.isFinishing());
    }

    /** Save & Exit keeps the game; Resume picks it up at each saved phase and play goes on. */
    @Test
    public void saveAndExitThenResumeAtEachPhase() throws Exception {
        // Each phase gets a fresh game played up to that phase, saved, resumed and played on; Home
        // is built only once for the whole loop.
        int[] phases = {gamestate.GamePhase.BETTING, gamestate.GamePhase.DEALER_CHOSEN, gamestate.GamePhase.CARDS_DEALT,
                gamestate.GamePhase.starterOpened, gamestate.GamePhase.PEGGING, gamestate.GamePhase.COLLECTING_HANDS,
                gamestate.GamePhase.roundEnded};
        for (int phase : phases) {
            start(100, false);
            playUntil(() -> game.gamePhase == phase, 120);
            // A snapshot of the player's hand, compared after resuming only when the save was made
            // in the PEGGING phase.
            String hand = seat(0).getCards().toString();
            saveAndExit();
            assertTrue(GamePreferences.hasSavedGame());
            // The saved data must record the phase under the "CurrentGamephase" key.
            assertEquals(phase, storage.SavedGameStore.load(game).getInt("CurrentGamephase"));
            start(100, true);
            idle(1000);
            if (phase == gamestate.GamePhase.PEGGING) {
                assertEquals(hand, seat(0).getCards().toString());
            }
            // Resuming counts as working only if the phase moves on and goes past BETTING.
            playUntil(() -> game.gamePhase != phase && game.gamePhase > gamestate.GamePhase.BETTING, 60);
            assertEquals(View.GONE, game.findViewById(ResourceIds.startOverlay).getVisibility());
        }
    }

    /** A game saved with the computer's peg on holes 65-70 before the player has scored resumes. */
    @Test
    public void resumeWithComputerPegInWindow() {
        start(100, false);
        idle(3000);
        // Index 66 puts the computer's front peg on hole 67 while the player is still at 0;
        // saveGamePhase stores this before exiting, and the resumed game must show the same hole.
        seat(1).getPegs().get(0).setPegIndex(66);
        game.saveGamePhase(game.gamePhase);
        saveAndExit();
        start(100, true);
        idle(1000);
        assertEquals(67, peg(1));
    }

    /** A game resumed at the crib choice turns its starter on the deck, as a new game does. */
    @Test
    public void resumedAtCribChoiceTurnsStarterOnDeck() {
        start(100, false);
        playUntil(() -> game.gamePhase == gamestate.GamePhase.CARDS_DEALT, 120);
        saveAndExit();
        start(100, true);
        playUntil(() -> game.starterCard != null, 60);
        idle(900);
        // The starter's centre must lie inside the pack image's bounds in window coordinates.
        View deck = game.findViewById(ResourceIds.deckImage);
        int[] at = new int[2];
        deck.getLocationInWindow(at);
        android.graphics.Rect onDeck = new android.graphics.Rect(at[0], at[1], at[0] + deck.getWidth(), at[1] + deck.getHeight());
        game.starterCard.getLocationInWindow(at);
        assertTrue(onDeck.contains(at[0] + game.starterCard.getWidth() / 2, at[1] + game.starterCard.getHeight() / 2));
    }

    /** The options dialog resumes, opens help, switches theme, sound and vibration; leaving pauses the game. */
    @Test
    public void optionsDialogAndPauseOnLeaving() {
        start(100, false);
        playUntil(() -> game.isBottomTurn, 10);
        // Every card in the spread pack becomes the king of spades except the first, which becomes
        // the ace of hearts, so the player's cut is the lowest card.
        for (CardView c : game.handCards) {
            c.setCard("s13");
        }
        game.handCards.get(0).setCard("h1");
        tap(game.handCards.get(0));
        // While paused only the player's cut is recorded; the computer's cut comes only after
        // resume.
        screen.pause();
        idle(5000);
        assertEquals(1, game.cutCards.size());
        screen.resume();
        idle(3000);
        assertEquals(2, game.cutCards.size());

        game.findViewById(ResourceIds.btnHelp).performClick();
        android.app.Dialog options = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        boolean sound = GamePreferences.isAnimationOn(), vibration = GamePreferences.isAutoSave();
        // Each button flips its preference, and the assertions compare with the values read before
        // the clicks.
        options.findViewById(ResourceIds.animationButton).performClick();
        options.findViewById(ResourceIds.autoSaveButton).performClick();
        assertEquals(!sound, GamePreferences.isAnimationOn());
        assertEquals(!vibration, GamePreferences.isAutoSave());
        // Choosing no theme sets the table theme to modeNone and swaps the primary theme image.
        options.findViewById(ResourceIds.themeNoneButton).performClick();
        assertEquals(app.cards.GameUtils.modeNone, GamePreferences.getTableTheme());
        assertEquals(app.ids.DrawableRes.noThemePrimary, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) game.findViewById(ResourceIds.themeImagePrimary)).getDrawable()).getCreatedFromResId());
        options.findViewById(ResourceIds.primaryButton).performClick();
        assertFalse(options.isShowing());

        idle(1000);
        game.findViewById(ResourceIds.btnHelp).performClick();
        // The secondary button opens help with isplaying set to true.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ResourceIds.secondaryButton).performClick();
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("isplaying", false));
    }

    /** True when a text view under root shows exactly this text. */
    static boolean shows(View root, String text) {
        // Depth-first search of the view tree, stopping at the first text view that shows the
        // text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Magic coins chest pays its slot, hand hints, round summary, store and profile buttons. */
    @Test
    public void extrasChestHintsSummaryStoreProfile() {
        start(100, false);
        idle(3000);
        long chips = GamePreferences.getChips();
        // The current slot (0 to 3) picks which of the four claim buttons to press; confirming the
        // alert pays bonusTiers[slot] and moves the slot on by one.
        int slot = GamePreferences.getMagicCoinsSlot();
        game.findViewById(ResourceIds.btnMagicCoins).performClick();
        idle(2000);
        assertTrue(game.rewardPopup.isShowing());
        game.rewardPopup.findViewById(new int[]{ResourceIds.claim_button_1, ResourceIds.claim_button_2,
                ResourceIds.claim_button_3, ResourceIds.claim_button_4}[slot]).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(3000);
        assertEquals(chips + app.cards.GameUtils.bonusTiers[slot], GamePreferences.getChips());
        assertEquals(slot + 1, GamePreferences.getMagicCoinsSlot());

        // Each button click is spaced 700 ms after the one before.
        idle(700);
        game.findViewById(ResourceIds.btnHandHint).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        idle(700);
        game.findViewById(ResourceIds.btnRoundSummary).performClick();
        // With no round played yet, the summary must show the noRoundData text somewhere in the
        // window.
        assertTrue(shows(game.getWindow().getDecorView(), game.getString(app.ids.StringRes.noRoundData)));
        idle(700);
        game.findViewById(ResourceIds.btnStore).performClick();
        Intent store = nextStarted();
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));
        idle(700);
        game.findViewById(ResourceIds.btnProfile).performClick();
        assertEquals(UserProfile.class.getName(), nextStarted().getComponent().getClassName());
    }
}
