/*
 * Reorders four peg views, entries 0 and 1 of each player's getPegs(), so that the right one is
 * drawn on top after a peg moves. bringCardsToFront is the entry point. It ignores indices below
 * 1, then branches on whose peg moved and on whether its index is in 65..70. Within each branch,
 * the order of the bringToFront calls decides the final stacking. Each branch that tests a peg for
 * 65..70 and finds it there ends by calling bringOutOf65ToFront. Nothing is kept between calls:
 * every decision rereads getPegIndex() from the map and the two static flag tables in
 * CribbageTables.
 */
package BrivoZa;

import app.ids.CribbageTables;

import android.util.Log;

import com.brasanex.cribbage.PlayingActivity1;

import app.cards.UserData;

import java.util.HashMap;

/**
 * Sets the drawing order of both players' cards after a card is played. Each card is looked up
 * again on every use, as entry 0 or 1 of getPegs() for the humanIndex or computerPlayer key of
 * the map. The map must therefore hold a UserData under both keys, each with entries at 0 and 1. A
 * missing key makes HashMap.get return null, and the next call throws. bringToFront lifts a card
 * above everything raised before it, so in any run of calls the last one ends on top. Swapping two
 * adjacent calls swaps which of the two cards is visible.
 */
public class CardFrontOrderer {
    /**
     * Log tag used by both debug lines in this class. Changing it only changes how those lines are
     * filtered in logcat.
     */
    private String tag = "_BringKukariFront_";

    // Re-orders the cards of both players after one of them was placed in the 65..70 range.
    private void bringOutOf65ToFront(int source, HashMap mUserMap) {
        // Logs on entry, before any map lookup, so the line appears even when a lookup below then
        // throws.
        Log.d(tag, "setBringToFrontOutOf65: INNNNN");
        // The first step raises human peg 1 only when three things hold: its index is outside
        // 65..70, it is not -1, and humanFront at that index is true. The table is indexed by the
        // raw index here, not by index minus one, so the index must be a valid table position.
        // Example: H1 = 12 with humanFront[12] true is raised, while H1 = 66 fails the range test
        // before the table is read. The raw HashMap values are cast to UserData and PegImageView,
        // so a value of another type throws ClassCastException.
        if ((((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() < 65
                || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() >= 71)
                && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() != -1
                && CribbageTables.humanFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()]) {
            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
        }
        // Java binds && tighter than ||, so this reads (card 0 in 65..70) || (card 0 is -1) ||
        // !humanFront[card 0 index]. The table is read only when card 0 lies outside the range
        // and is not -1. When the whole test
        // fails, card 0 is outside the range with its flag set, and the final else raises it last,
        // over card 1.
        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() >= 65
                && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() < 71
                || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() == -1
                || !CribbageTables.humanFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()]) {
            // Reached only when human peg 0 was not raised by the final else. If either computer
            // peg is in 65..70, at most the computer peg outside the range is raised, never both.
            // Otherwise both are raised in index order. Example: C0 = 67 and C1 = 30 skip the
            // nested C1 test and reach the else-if, which raises C1 if computerFront[30] is true.
            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() >= 65
                    && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() < 71
                    || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() >= 65
                    && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() < 71) {
                // C1 is in range, so only C0 is a candidate here. When both are in range, as with
                // C1 = 66 and C0 = 69, the inner test fails and no computer peg is raised by this
                // method.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() >= 65
                        && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() < 71) {
                    // The range test is evaluated before the -1 test and the table read. The table
                    // is therefore read only for an index outside 65..70 that is not -1. Any other
                    // negative index would throw ArrayIndexOutOfBoundsException.
                    if ((((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() < 65
                            || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() >= 71)
                            && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            != -1 && CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()]) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    }
                } else if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                        != -1 && CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                }
            } else if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                // Neither computer peg is in range and C0 is strictly below C1. C0 is raised first
                // and C1 second, which leaves the higher index on top. Example: C0 = 14 and C1 =
                // 40, both flagged, ends with peg 40 above peg 14.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() != -1
                        && CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                }
                // Raising C1 after C0 is what puts it above C0. If C1's flag is false, C0 stays as
                // the topmost computer peg from this call.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() != -1
                        && CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                }
            } else {
                // Covers C0 >= C1, including equal indices. C1 goes first and C0 last. With C0 =
                // 40 and C1 = 14, the higher C0 ends on top. With both at 22, C0 ends on top.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() != -1
                        && CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                }
                // A -1 index fails the first test, so the table is never read with it, and a -1
                // peg keeps its current place.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() != -1
                        && CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                }
            }
        } else {
            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
        }
    }

    // Brings the played card and both players' cards to the front in stacking order.
    public void bringCardsToFront(int userIndex, int source, PegImageView playedCard, boolean control, HashMap mUserMap) {
        // playedCard.toString() is called explicitly, so a null playedCard throws
        // NullPointerException here, before the guard below.
        Log.d(tag, "getBringToFront: " + source + " " + userIndex + " " + playedCard.toString());
        // Returns without reordering when the index is 0 or negative, -1 included. This guard also
        // keeps getPegIndex() - 1 at 0 or above for the flag-table reads further down. For
        // example, an index of 1 reads entry 0.
        if (playedCard.getPegIndex() < 1) {
            return;
        }
        // Any userIndex other than humanIndex falls through to the computer branches below.
        // Nothing here checks that it equals computerPlayer.
        if (userIndex == PlayingActivity1.humanIndex) {
            // The played human peg is in 65..70. Both pairs are reordered against each other, and
            // then bringOutOf65ToFront raises the flagged out-of-range pegs above everything done
            // here.
            if (playedCard.getPegIndex() >= 65 && playedCard.getPegIndex() < 71) {
                // Runs when computer peg 1 is below human peg 0. It raises the human pair and then
                // the computer pair, so at this point the computer pair ends above the human pair.
                // The next gate is independent and may also pass.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                    // Human pair ordering that puts the lower index on top. With H0 = 66 and H1 =
                    // 80, H1 rises first and H0 last. With H0 = 80 and H1 = 66, the else raises H0
                    // and then H1. Equal indices also take the else, ending with H1 on top.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // Computer pair ordering that puts the higher index on top. With C1 = 10 and
                    // C0 = 30, C1 rises and then C0. Otherwise C0 rises and then C1, so on equal
                    // indices C1 ends on top.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                }
                // A second, independent gate: C0 below H1. When both gates pass, the same four
                // raises run twice. No index changes within the call, so the final stacking is the
                // same as after one pass.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                }
                // These two tests run whatever the gates above found. They lift the human pair
                // above the computer pair again, with the lower index on top. Example: H0 = 68 and
                // H1 = 72 raises H1 and then H0. When H0 equals H1, neither test fires.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                        > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                }
                // Mirror of the test above. Exactly one of the two fires unless the indices are
                // equal.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                        > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                }
                // Called last, so the flagged pegs it raises end above every pair ordered in this
                // branch.
                bringOutOf65ToFront(source, mUserMap);
            } else {
                // Outside 65..70, the flag table is read at index minus one, so a played index of
                // 1 reads humanFront[0]. A true flag raises the played peg, then the human pair
                // with the higher index on top. A false flag takes the else-if chain, which raises
                // only the higher of H0 and H1 and raises nothing when they are equal.
                if (CribbageTables.humanFront[playedCard.getPegIndex() - 1]) {
                    playedCard.bringToFront();
                    // With H1 below H0, H1 rises first so H0 ends higher. At most one of this test
                    // and the next can pass.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                } else if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                } else if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                }
                // The computer pair is handled next, split by which index is lower. On C0 < C1, C0
                // is raised before C1, so C1 ends on top unless the range blocks that follow
                // reorder them.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                    // Index 20 is raised even when its flag is false. The table is read before the
                    // == 20 test, so any index other than -1 must be a valid position in
                    // computerFront. -1 fails the first test and is never used as an index.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() != -1
                            && (CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()]
                            || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            == 20)) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    }
                    // Same test for C1. Example: C0 = 20 and C1 = 25 with computerFront[25] true
                    // raises peg 20 and then peg 25, leaving 25 on top.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() != -1
                            && (CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()]
                            || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            == 20)) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                    // On this C0 < C1 path, C0 in 65..70 means C1 is above 65 too. This block and
                    // the C1 range block are not exclusive. C0 = 66 with C1 = 69 runs both, which
                    // calls bringOutOf65ToFront twice.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() >= 65
                            && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() < 71) {
                        // Gate: H0 below C0. Here the computer pair is raised first with the lower
                        // index on top, then the human pair with the higher index on top, so the
                        // human pair ends above. Example: C0 = 66, C1 = 70, H0 = 5, H1 = 9 raises
                        // C1, C0, H0, H1 in that order.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Same raises under an independent gate, H0 below C1. If both gates pass,
                        // the order left behind is unchanged because the indices stay fixed during
                        // the call.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Whatever the gates found, the computer pair is raised again with the
                        // lower index on top, which puts it above both human pegs. With C0 = 66
                        // and C1 = 70, C1 rises and then C0.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                        // Runs after the computer pair is reordered, so the flagged out-of-range
                        // pegs end on top. If C1 is also in range, it runs again from the next
                        // block.
                        bringOutOf65ToFront(source, mUserMap);
                    }
                    // C1 is tested on its own, so this block runs after the C0 block when both are
                    // in range. With C0 = 40 and C1 = 67, only this block runs.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() >= 65
                            && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() < 71) {
                        // Same layout as the C0 block, but the gates compare H1 with C0 and then
                        // H1 with C1. Example: H1 = 12, C0 = 40, C1 = 67. Both gates pass, so the
                        // computer pair (C1 then C0, lower on top) and the human pair (higher on
                        // top) are each raised twice.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Second gate: H1 below C1. It can pass when the first fails. For example,
                        // H1 = 50, C0 = 40, C1 = 67 runs only this gate.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Final computer reorder with the lower index on top, done before the
                        // range pass that follows.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                        bringOutOf65ToFront(source, mUserMap);
                    }
                } else {
                    // C0 >= C1 path. C1 rises first and C0 last, so C0 ends on top, including when
                    // both indices are equal. The -1 guard and the index-20 exemption work as on
                    // the C0 < C1 path.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() != -1
                            && (CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()]
                            || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            == 20)) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() != -1
                            && (CribbageTables.computerFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()]
                            || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            == 20)) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    }
                    // C0 in range here means C1 is at most C0, and C1 may lie below 65. When both
                    // are in range, as with C0 = 70 and C1 = 65, this block and the C1 block below
                    // both run.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() >= 65
                            && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex() < 71) {
                        // Gate: H1 below C0. It raises the computer pair with the lower index on
                        // top and then the human pair with the higher index on top. With C0 = 70
                        // and C1 = 65, the else raises C0 and then C1.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Gate: H0 below C1. Its computer ordering matches the gate above, but its
                        // human ordering does not: when H1 > H0 it raises H1 then H0, so the lower
                        // human index ends on top. Example: H0 = 3 and H1 = 8 ends with peg 3 over
                        // peg 8, while the gate above would leave peg 8 over peg 3.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Computer pair is raised again with the lower index on top. When C0
                        // equals C1, neither test fires and the pair keeps the order the gates
                        // left.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                        // The range pass runs after this block's reordering. It runs again from
                        // the C1 block when both computer pegs are in range.
                        bringOutOf65ToFront(source, mUserMap);
                    }
                    // On the C0 >= C1 path, C1 in 65..70 means C0 is at least 65, though C0 may
                    // lie above 70. With C0 = 75 and C1 = 68, only this block runs.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() >= 65
                            && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex() < 71) {
                        // Gates are H1 below C0, then H0 below C1. Each raises the computer pair
                        // with the lower index on top, then the human pair with the higher index
                        // on top. With C0 = 75, C1 = 68, H0 = 4, H1 = 6, both gates pass and each
                        // raises C0, C1, then H0, H1.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Second gate. Unlike the matching gate in the C0 block, its human
                        // ordering here also puts the higher index on top.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            }
                            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            } else {
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            }
                        }
                        // Final computer reorder. With C0 = 75 and C1 = 68, the second test raises
                        // C0 and then C1, leaving peg 68 on top.
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                        // The range pass ends this path, so the flagged out-of-range pegs end
                        // above all the pairs raised here.
                        bringOutOf65ToFront(source, mUserMap);
                    }
                }
            }
        } else if (playedCard.getPegIndex() >= 65 && playedCard.getPegIndex() < 71) {
            // The played computer peg is in 65..70. The gates compare H1 with C0 and H0 with C1.
            // Each raises the computer pair with the lower index on top, then the human pair with
            // the higher index on top. Example: C0 = 66, C1 = 90, H1 = 10, H0 = 12 raises C1, C0,
            // then H1, H0.
            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                        > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                } else {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                }
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                } else {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                }
            }
            // Independent second gate: H0 below C1. It performs the same four raises, and running
            // both gates leaves the same order.
            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                        > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                } else {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                }
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                } else {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                }
            }
            // After the gates, the computer pair is raised once more with the lower index on top,
            // which moves it above the human pair. With C0 = 66 and C1 = 90, C1 rises and then C0.
            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
            }
            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                    > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
            }
            // Called last, so the flagged out-of-range pegs end above the computer pair raised
            // just before.
            bringOutOf65ToFront(source, mUserMap);
        } else {
            // Played computer index is outside 65..70. computerFront is read at index minus one,
            // so played index 5 reads computerFront[4]. A true flag raises the played peg, then
            // the computer pair with the higher index on top. A false flag raises only the higher
            // of C0 and C1, and nothing when they are equal.
            if (CribbageTables.computerFront[playedCard.getPegIndex() - 1]) {
                playedCard.bringToFront();
                // With C1 below C0, C1 rises first so C0 ends higher. At most one of this test and
                // the next can pass.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                }
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                        < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                }
            } else if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
            } else if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()) {
                ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
            }
            // Human pegs are handled next, split by which index is lower. On H0 < H1, H0 is raised
            // before H1, so H1 ends on top when both pass.
            if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                    < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                // On this side the exempt index is 67, raised even when its humanFront flag is
                // false. The exemption applies to H0 only; the H1 test below has none. humanFront
                // is read before the == 67 test, so the index must be a valid table position.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() != -1
                        && (CribbageTables.humanFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()]
                        || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                        == 67)) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                }
                // Example: H0 = 67 and H1 = 80 with humanFront[80] true raises peg 67 on the
                // exemption and then peg 80 above it.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() != -1
                        && CribbageTables.humanFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                }
                // H0 in range with H0 < H1 means H1 is above 65 too. When both are in range, this
                // block and the H1 block both run, and bringOutOf65ToFront is called twice.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() >= 65
                        && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() < 71) {
                    // Gate: C1 below H0. The human pair is raised first with the lower index on
                    // top, then the computer pair with the lower index on top, so the computer
                    // pair ends above. Example: H0 = 66, H1 = 70, C0 = 3, C1 = 7 raises H1, H0,
                    // then C1, C0.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    // Gate: C0 below H1. Unlike the gate above, its computer ordering puts the
                    // higher index on top. With C0 = 3 and C1 = 7, the else raises C0 and then C1.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    // Human pair is raised last with the lower index on top, ending above the
                    // computer pair. With H0 = 66 and H1 = 70, H1 rises and then H0.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // The range pass follows the human reorder, so the flagged out-of-range pegs
                    // end above it.
                    bringOutOf65ToFront(source, mUserMap);
                }
                // H1 in range. On this H0 < H1 path, H0 may lie below 65. For example, H0 = 20
                // with H1 = 68 runs only this block.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() >= 65
                        && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() < 71) {
                    // The gates are C1 below H0 and C0 below H1. Each raises the human pair with
                    // the lower index on top. The computer pair is then raised lower on top under
                    // the first gate and higher on top under the second. With H0 = 20, H1 = 68, C0
                    // = 10, C1 = 30, only the second gate passes.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    // Under this gate, with H0 = 20 and H1 = 68, H1 rises and then H0. C1 = 30 is
                    // not below C0 = 10, so C0 rises and then C1, leaving peg 30 on top.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    // The human pair is raised again with the lower index on top, placing it over
                    // the computer pair; when H1 is higher, H1 rises and then H0.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // Called after the human pair is reordered, so the flagged out-of-range pegs
                    // end above it.
                    bringOutOf65ToFront(source, mUserMap);
                }
            } else {
                // H0 >= H1 path. H1 rises first and H0 last. Here the 67 exemption applies to H1
                // and not to H0. Example: H0 = 50 and H1 = 67 with humanFront[67] false still
                // raises H1, while H0 follows only if humanFront[50] is true.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() != -1
                        && (CribbageTables.humanFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()]
                        || ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                        == 67)) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                }
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() != -1
                        && CribbageTables.humanFront[((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()]) {
                    ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                }
                // H1 in range with H1 <= H0 means H0 is at least 65. When H0 is also at most 70,
                // both range blocks run.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() >= 65
                        && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex() < 71) {
                    // The gates are C1 below H0, and then C1 (not C0) below H1. Example: H0 = 80,
                    // H1 = 66, C0 = 4, C1 = 2. Both gates pass, and each raises H0 then H1,
                    // leaving the lower index on top. The first gate then raises C0 then C1 (lower
                    // on top), and the second raises C1 then C0 (higher on top).
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    // Human pair is raised last with the lower index on top. With H0 = 80 and H1 =
                    // 66, the second test raises H0 and then H1.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // The range pass runs after the human reorder. It runs again from the H0 block
                    // below when H0 is also in range.
                    bringOutOf65ToFront(source, mUserMap);
                }
                // H0 in range with H1 at most H0. The human pair is raised with the lower index on
                // top. The computer pair is raised lower on top under the first gate and higher on
                // top under the second.
                if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() >= 65
                        && ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex() < 71) {
                    // Gate: C0 below H0; the second gate is C0 below H1. Example: H0 = 70, H1 =
                    // 65, C0 = 30, C1 = 12. Both gates pass and the human pair rises H0 then H1
                    // each time. The computer pair rises C0 then C1 under the first gate and C1
                    // then C0 under the second.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()
                            < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                                > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        }
                        if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).getPegIndex()
                                < ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).getPegIndex()) {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                        } else {
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(0)).bringToFront();
                            ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    // Final human reorder. With H0 = 70 and H1 = 65, the second test raises H0 and
                    // then H1, leaving peg 65 above all four before the range pass.
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                    }
                    if (((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).getPegIndex()
                            > ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).getPegIndex()) {
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView) ((UserData) mUserMap.get(PlayingActivity1.humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // Ends this path, so the flagged out-of-range pegs end above the human pair.
                    // When both human pegs are in range, the H1 block above has already called it
                    // once.
                    bringOutOf65ToFront(source, mUserMap);
                }
            }
        }
    }
}
