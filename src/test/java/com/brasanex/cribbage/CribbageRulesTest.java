package com.brasanex.cribbage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import BrivoZa.PegImageView;
import app.cards.Achievement;
import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.UserData;
import app.ids.ResourceIds;
import utility.GamePreferences;

/**
 * The cribbage rules the game rests on, run through the game's own code on a started table
 * (cards are named suit + rank: "h5" five of hearts, "s11" jack of spades, "c1" ace of clubs).
 */
public class CribbageRulesTest extends AppTest {

    PlayingActivity1 game;
    HomeActivity home;

    /** Home, 5000 chips, then a game with a bet of 100, waiting for the cut. */
    void start() {
        if (home == null) {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            idle(1000);
            GamePreferences.setChips(5000);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity1.class);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("betValue", 100L);
        intent.putExtra("IsResume", false);
        game = Robolectric.buildActivity(PlayingActivity1.class, intent).setup().get();
        idle(3000);
    }

    UserData seat(int i) {
        return (UserData) game.players.get(i);
    }

    CardView card(String code) {
        CardView card = new CardView(game);
        card.setCard(code);
        card.showFront();
        ((FrameLayout) game.findViewById(ResourceIds.gameLayout)).addView(card, new FrameLayout.LayoutParams(100, 140));
        return card;
    }

    ArrayList<CardView> cards(String... codes) {
        ArrayList<CardView> list = new ArrayList<>();
        for (String code : codes) {
            list.add(card(code));
        }
        return list;
    }

    /** Runs the table until done holds (a callback the game calls, a message it shows). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue("the game stalled", done.getAsBoolean());
    }

    String message() {
        return ((TextView) game.findViewById(ResourceIds.messageText)).getText().toString();
    }

    static TimerCallback flag(final boolean[] done) {
        return new TimerCallback() {
            @Override
            public void onStart() {
                done[0] = true;
            }
        };
    }

    /** The show for the human seat: hand (or crib) and starter counted, points added when it ends. */
    int show(String starter, boolean crib, String... hand) {
        game.starterCard = card(starter);
        seat(0).addHandPoint(0);
        seat(0).addCribPoint(0);
        boolean[] done = {false};
        game.scoreHand(cards(hand), 0, flag(done), crib);
        await(() -> done[0]);
        return crib ? seat(0).getCribPoint() : seat(0).getHandPoint();
    }

    /** Hand and crib scoring: fifteens, pairs, runs with double runs, flushes (hand 4/5, crib 5 only), nobs. */
    @Test
    public void handAndCribScoring() {
        start();
        assertEquals(29, show("d5", false, "h5", "c5", "s5", "d11"));
        assertEquals(10, show("s13", false, "h3", "h4", "c4", "d5"));
        assertEquals(20, show("d5", false, "h3", "c3", "h4", "c4"));
        assertEquals(4, show("c13", false, "h2", "h4", "h8", "h12"));
        assertEquals(5, show("h13", false, "h2", "h4", "h8", "h12"));
        assertEquals("5 POINTS FOR FLUSH 5 IN HAND", game.pendingCards.get(0).getSetPointStr());
        assertEquals(0, show("c13", true, "h2", "h4", "h8", "h12"));
        assertEquals(5, show("h13", true, "h2", "h4", "h8", "h12"));
        assertEquals(1, show("h6", false, "h11", "c2", "s4", "d8"));
        PegImageView front = seat(0).getPegs().get(0);
        int hole = Math.max(front.getPegIndex(), seat(0).getPegs().get(1).getPegIndex());
        assertEquals(29 + 10 + 20 + 4 + 5 + 5 + 1, hole + 1);
    }

    /** The computer plays the last card of the pile on the count of the cards before it; its points. */
    int peg(String... pile) {
        game.discardedCards = cards(pile);
        game.score = 0;
        for (int i = 0; i < pile.length - 1; i++) {
            game.score += game.discardedCards.get(i).getPointRank();
        }
        int before = seat(1).getUserPoint();
        boolean[] done = {false};
        game.scoreDiscardedCard(flag(done), game.discardedCards.get(pile.length - 1), 1);
        await(() -> done[0]);
        return seat(1).getUserPoint() - before;
    }

    /** Pegging: 15 and 31 score 2, pairs 2/6/12, runs by their length, 15 with a set or run adds both; 31 clears the pile. */
    @Test
    public void peggingScoring() {
        start();
        assertEquals(2, peg("h7", "c8"));
        assertEquals("FIFTEEN", ((TextView) game.findViewById(ResourceIds.opponentBannerTitle)).getText().toString());
        assertEquals(2, peg("s9", "h9"));
        assertEquals(6, peg("s9", "h9", "c9"));
        assertEquals(12, peg("s2", "h2", "c2", "d2"));
        assertEquals(3, peg("h3", "s5", "c4"));
        assertEquals(4, peg("h3", "s5", "c4", "d6"));
        assertEquals(5, peg("h4", "s5", "c6"));
        assertEquals(8, peg("h5", "s5", "c5"));
        assertEquals(0, peg("h13", "s2", "c9"));
        assertEquals(2, peg("s13", "h12", "c6", "d5"));
        assertEquals(0, game.score);
        assertTrue(game.discardedCards.isEmpty());
    }

    /** Go: a seat that cannot stay within 31 scores 1 for the Go; the last card of the hand scores 1. */
    @Test
    public void goAndLastCard() {
        start();
        game.dealerIndex = 1;
        game.isBottomTurn = false;
        game.canDrag = true;
        game.awaitingStarterCard = false;
        seat(1).setCards(cards("c13"));
        seat(0).setCards(cards("h5"));
        game.discardedCards = cards("s13", "h9", "d9");
        game.score = 28;
        game.sendSeatMessage(1);
        await(() -> game.isBottomTurn);
        assertEquals(1, seat(1).getUserPoint());
        assertEquals(0, game.score);

        seat(1).setCards(new ArrayList<CardView>());
        game.discardedCards.add(card("s12"));
        game.score = 10;
        CardView last = (CardView) seat(0).getCards().get(0);
        GameTest.tap(last);
        await(() -> game.discardedCards.isEmpty());
        assertEquals(2 + 1, seat(0).getUserPoint());
    }

    /** The computer keeps runs, sets and fifteens and gives the two cards left to the crib. */
    @Test
    public void computerCribDiscard() {
        start();
        seat(1).setCards(cards("h3", "c4", "d5", "s13", "h9", "c1"));
        assertEquals("[" + card("h9") + ", " + card("c1") + "]", game.selectCribCards(1).toString());
        assertEquals(4, seat(1).getCards().size());
        seat(1).setCards(cards("h7", "c7", "d2", "s11", "h12", "c1"));
        assertEquals("[" + card("s11") + ", " + card("h12") + "]", game.selectCribCards(1).toString());
    }

    CardView pick(int score, String pile, String... hand) {
        game.discardedCards = pile.isEmpty() ? new ArrayList<CardView>() : cards(pile.split(" "));
        game.score = score;
        return game.getBestCardToThrow(cards(hand), 1);
    }

    /** The computer's pegging card: set, run, 31, 15, pair, safe lead, and none (Go) when all pass 31. */
    @Test
    public void computerPeggingChoice() {
        start();
        assertEquals("c9", pick(18, "s9 h9", "c13", "c9").getCardsParam());
        assertEquals("d6", pick(9, "h4 s5", "c13", "d6").getCardsParam());
        assertEquals("h12", pick(21, "s13 h8 c3", "d2", "h12").getCardsParam());
        assertEquals("d7", pick(8, "h8", "c3", "d7").getCardsParam());
        assertEquals("h13", pick(10, "s13", "c3", "h13").getCardsParam());
        assertEquals("d4", pick(0, "", "h5", "c13", "d4").getCardsParam());
        assertNull(pick(28, "s13 h9 d9", "c13", "h5"));
    }

    /** Cut for deal: equal cuts cut again; then the lower card deals. */
    @Test
    public void cutForDealTieThenLowestDeals() {
        start();
        for (CardView c : game.handCards) {
            c.setCard("s7");
        }
        GameTest.tap(game.handCards.get(0));
        await(() -> message().equals("TIE"));
        idle(3000);
        assertEquals(52, game.handCards.size());
        assertTrue(game.cutCards.isEmpty() && game.isBottomTurn);

        for (CardView c : game.handCards) {
            c.setCard("s13");
        }
        game.handCards.get(5).setCard("h1");
        GameTest.tap(game.handCards.get(5));
        await(() -> game.gamePhase == gamestate.GamePhase.DEALER_CHOSEN);
        assertEquals(0, game.dealerIndex);
        assertTrue(message().startsWith("YOU WIN"));
    }

    /** A peg reaching 121 ends the game at once; the winner gets twice the bet. A computer win raises the multiplier and resets the win streaks; its next game takes the bet from it. */
    @Test
    public void gameEndsAt121AndPays() {
        start();
        assertEquals(4900, GamePreferences.getChips());
        win(0);
        assertEquals(5100, GamePreferences.getChips());
        assertTrue(game.rewardPopup.isShowing());
        game.rewardPopup.findViewById(ResourceIds.close_button).performClick();
        idle(3000);
        for (android.app.Dialog prize : ShadowDialog.getShownDialogs()) {
            if (prize.isShowing() && prize.findViewById(ResourceIds.collectButton) != null) {
                prize.findViewById(ResourceIds.collectButton).performClick();
            }
        }
        idle(5000);
        assertEquals(5000, GamePreferences.getChips());

        start();
        float multiplier = GamePreferences.getPlayerLevel();
        GamePreferences.updateProgress(Achievement.a_WinThreeGameRow.key, 2);
        long coins = seat(1).getCoinsView();
        win(1);
        assertEquals(coins + 200, seat(1).getCoinsView());
        assertEquals(4900, GamePreferences.getChips());
        assertEquals(multiplier + 0.1f, GamePreferences.getPlayerLevel(), 0.001f);
        assertEquals(0, GamePreferences.getProgress(Achievement.a_WinThreeGameRow.key));
        assertEquals("New Game", ((TextView) game.newGameDialog.findViewById(ResourceIds.actionButton)).getText().toString());
        game.newGameDialog.findViewById(ResourceIds.actionButton).performClick();
        idle(5000);
        assertEquals(coins + 200 - 100, seat(1).getCoinsView());
    }

    /** The seat stands at 119 and pegs 2 more. */
    void win(int seat) {
        seat(seat).addUserPoint(119);
        seat(seat).getPegs().get(0).setPegIndex(116);
        seat(seat).getPegs().get(1).setPegIndex(118);
        game.showScoreBanner(seat, 2, "FIFTEEN", "+2 pts!", null);
        idle(8000);
        assertEquals(121, seat(seat).getLastScoreCard().getTotalPoint());
    }
}
