package com.brasanex.cribbage;

import BrivoZa.KukariImageView;
import Popup.MagicCoinsDialog;

import app.ids.AnimRes;
import app.ids.CribbageTables;
import app.ids.ResourceIds;

import timing.Scheduler;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.cards.UserData;
import java.util.HashMap;

import utility.GamePreferences;

public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";

    /**
     * Only computerPlayer is given a value here, so humanIndex starts at 0. Both are static, so
     * every instance shares them. They are also the keys used for the players map.
     */
    public static int humanIndex, computerPlayer = 1;
    Scheduler scheduler, delayScheduler;
    MagicCoinsDialog rewardPopup;
    /**
     * Keys are player indexes (boxed ints). Values are cast to UserData wherever they are read.
     */
    HashMap players = new HashMap();
    float cardScale = 0.8f, overlapRatio = 0.35f;
    /**
     * Stays -1 until a dealer is chosen.
     */
    int dealerIndex = -1;
    private int cardSlotCount;
    public ImageView[] cardViews;
    public RectF[] cardBounds;
    ImageView bannerView;
    boolean deckReady = true;
    HashMap cutCards = new HashMap();

    // Reorders the players' pegs on the board so the right ones are drawn on top.
    private void bringCardsToFront(int playerIndex, int cardType, KukariImageView k, int cutIndex) {

        // Every lookup below assumes players holds entries for both humanIndex and computerPlayer,
        // each with at least two pieces. A missing key gives null from the map, and the next call
        // on it throws.
        Log.d(logTag, "getBringToFront: " + cardType + " " + playerIndex + " " + cutIndex+" "+k.toString());
        // Returns before anything is raised when cutIndex is below 1. This also keeps the table
        // lookups below, which read at cutIndex - 1, from ever reading index -1.
        if (cutIndex < 1) return;
        if (playerIndex == humanIndex) {
            // Values 65 through 70 get a full reorder of both players' pairs plus
            // refreshBoardLayer. 71 and above fall through to the table lookup, so 70 takes this
            // path and 71 reads humanPegOnTop at index 70.
            if (cutIndex >= 65 && cutIndex < 71) {
                // Every pair below calls bringToFront twice in a row, so the piece raised second
                // ends up drawn over the first. Later blocks also draw over earlier ones.
                // Reordering these blocks changes which pegs end on top. This block runs when
                // computer piece 1 is behind human piece 0. It leaves the higher-indexed human
                // piece on top, then lays the computer pair over both human pieces.
                if (((KukariImageView) ((UserData)
                        players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }
                    // Ordering for this pair is the reverse of the human pair above: the
                    // lower-indexed computer piece ends on top. On equal indices, piece 1 is
                    // raised last.
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() >
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                }

                // This can run after the block above, and it lays the pairs again in the same
                // human-then-computer order. Here both pairs end with their higher-indexed piece
                // on top.
                if ((((KukariImageView)
                        ((UserData) players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex()))) {
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }
                    // Here the higher-indexed computer piece ends on top. On equal indices, piece
                    // 1 is raised last.
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                }
                // Only acts when piece 1 is behind piece 0. In that case, piece 0 is laid over
                // everything raised so far.
                if (cardType == 1) {
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    }
                } else if (cardType == 0) {
                    // Only acts when piece 0 is behind piece 1. In that case, piece 1 is laid over
                    // everything raised so far.
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }
                }
                // When computer piece 1 is behind cutIndex, the computer pair is laid with its
                // lower-indexed piece on top. After that, any human piece also behind cutIndex is
                // raised over it.
                if (((KukariImageView) ((UserData)
                        players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                    (cutIndex)) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() >
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }

                    // A cardType of 1 skips human piece 1 here, and the block below skips piece 0
                    // when cardType is 0. Any other cardType lets both pieces through.
                    if (cardType != 1) {
                        if (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                            (cutIndex)) {
                            ((KukariImageView)
                                    ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <
                            (cutIndex)) {
                            ((KukariImageView)
                                    ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        }
                    }
                }
                // The same steps are keyed on computer piece 0. If both computer pieces are behind
                // cutIndex, the pair is laid twice.
                if ((((KukariImageView)
                        ((UserData) players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                    (cutIndex))) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() >
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                    if (cardType != 1) {
                        if (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                            (cutIndex)) {
                            ((KukariImageView)
                                    ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <
                            (cutIndex)) {
                            ((KukariImageView)
                                    ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        }
                    }
                }
                // Only the 65 to 70 path refreshes the board layer. The table-driven paths do not.
                refreshBoardLayer(cardType);
            } else if (CribbageTables.humanPegOnTop[cutIndex - 1]) {
                k.bringToFront();
            } else {
                // Raises only the lower-indexed human piece. When both pieces have the same index,
                // neither is raised.
                if (((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() >
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0))).bringToFront();
                } else if (((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() >
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex())) {
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1))).bringToFront();
                }
                // Whichever computer piece has the higher index is checked last, so if both
                // qualify it ends on top. On a tie, piece 0 is checked last.
                if (((KukariImageView) ((UserData)
                        players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex())) {
                    // The != -1 test is checked first, and && stops there, so computerPegOnTop is
                    // never indexed with -1. If the table entry is false, isKukariAt can still
                    // qualify the piece.
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex()]) || (isKukariAt(computerPlayer, 0)))) {
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0))).bringToFront();
                    }
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex()]) || (isKukariAt(computerPlayer, 1)))) {
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1))).bringToFront();
                    }
                } else {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex()]) || (isKukariAt(computerPlayer, 1)))) {
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1))).bringToFront();
                    }
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex()]) || (isKukariAt(computerPlayer, 0)))) {
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0))).bringToFront();
                    }
                }
            }
        } else {
            if (cutIndex >= 65 && cutIndex < 71) {
                // Mirror of the human-side reorder: the computer pair is laid first with its
                // higher-indexed piece on top. The human pair then goes over it with its
                // lower-indexed piece on top.
                if (((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() >
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }
                }

                // Both pairs end with their higher-indexed piece on top, the human pair laid last.
                if (((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex())) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }
                }
                // cardType picks which computer piece is laid over its partner, and only when the
                // other piece is ahead of it.
                if (cardType == 1) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    }
                } else if (cardType == 0) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                }
                // When human piece 1 is behind cutIndex, the human pair is laid with its
                // lower-indexed piece on top.
                if (((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <
                    (cutIndex)) {
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() >
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }

                    // Computer piece 1 is raised only when it is behind computer piece 0, not when
                    // it is behind cutIndex.
                    if (cardType != 1) {
                        if (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                            (((KukariImageView) ((UserData)
                                    players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                            ((KukariImageView)
                                    ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                            (((KukariImageView) ((UserData)
                                    players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex())) {
                            ((KukariImageView)
                                    ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        }
                    }
                }
                // When human piece 0 is behind cutIndex, the computer pieces are raised twice over
                // the human pair: first when behind their partner, then when behind cutIndex. The
                // cardType skip applies both times.
                if ((((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <
                    (cutIndex))) {
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() >
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(humanIndex)).getKukaris().get(1)).bringToFront();
                    }
                    if (cardType != 1) {
                        if (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                            (((KukariImageView) ((UserData)
                                    players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                            ((KukariImageView)
                                    ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                            (((KukariImageView) ((UserData)
                                    players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex())) {
                            ((KukariImageView)
                                    ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        }
                    }
                    if (cardType != 1) {
                        if (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                            (cutIndex)) {
                            ((KukariImageView)
                                    ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((KukariImageView) ((UserData)
                                players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() <
                            (cutIndex)) {
                            ((KukariImageView)
                                    ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        }
                    }
                }
                // Runs when either human piece is past cutIndex. The computer pair is ordered
                // against human piece 0, not against each other. If computer piece 1 is behind
                // human piece 0, piece 0 ends on top; otherwise piece 1 does.
                if ((((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() >
                    (cutIndex) ||
                    ((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() >
                        (cutIndex))) {
                    if (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() <
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex())) {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                    } else {
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(0)).bringToFront();
                        ((KukariImageView)
                                ((UserData) players.get(computerPlayer)).getKukaris().get(1)).bringToFront();
                    }
                }
                refreshBoardLayer(cardType);
            } else if (CribbageTables.computerPegOnTop[cutIndex - 1]) {
                k.bringToFront();
                // Walks every human piece rather than just two. Each index is tested against -1
                // before it is used to index the table.
                for (int i = 0; i < ((UserData) players.get(humanIndex)).getKukaris().size(); i++) {
                    if (((KukariImageView) ((UserData) players.get(humanIndex)).getKukaris().get(i)).getKukariIndex() != -1 &&
                        CribbageTables.humanPegOnTop[(((KukariImageView) ((UserData) players.get(humanIndex)).getKukaris().get(i))).getKukariIndex()]) {
                        (((KukariImageView) ((UserData) players.get(humanIndex)).getKukaris().get(i))).bringToFront();
                    }
                }
            } else {
                // Raises only the lower-indexed computer piece. On equal indices, neither is
                // raised.
                if (((KukariImageView) ((UserData)
                        players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex() >
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex())) {
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(0))).bringToFront();
                } else if (((KukariImageView) ((UserData)
                        players.get(computerPlayer)).getKukaris().get(0)).getKukariIndex() >
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1)).getKukariIndex())) {
                    (((KukariImageView) ((UserData)
                            players.get(computerPlayer)).getKukaris().get(1))).bringToFront();
                }
                // Whichever human piece has the higher index is checked last, so if both qualify
                // it ends on top.
                if (((KukariImageView) ((UserData)
                        players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <
                    (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex())) {
                    // An index of 67 also qualifies the piece raised first in this pair. The piece
                    // raised second only qualifies through humanPegOnTop.
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() != -1 &&
                        ((CribbageTables.humanPegOnTop[((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex()]) || ((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() == 67)) {
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0))).bringToFront();
                    }
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() != -1 &&
                        (CribbageTables.humanPegOnTop[((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1)).getKukariIndex()])) {
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1))).bringToFront();
                    }
                } else {
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() != -1 &&
                        ((CribbageTables.humanPegOnTop[((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1)).getKukariIndex()]) || ((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() == 67)) {
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(1))).bringToFront();
                    }
                    if (((KukariImageView) ((UserData)
                            players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() != -1 &&
                        (CribbageTables.humanPegOnTop[((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0)).getKukariIndex()])) {
                        (((KukariImageView) ((UserData)
                                players.get(humanIndex)).getKukaris().get(0))).bringToFront();
                    }
                }
            }
        }
    }

    /**
     * Clears the table, then either shows who deals next or shows the finished board. After the
     * delay, it starts the deal or a new game.
     */
    private void updateGameState() {
        resetTable();
        // Either player at 121 points or more ends the game. Both must be below 121 for play to go
        // on.
        if (((UserData) players.get(humanIndex)).getLastScoreCard().getPoints() < 121 && ((UserData) players.get(computerPlayer)).getLastScoreCard().getPoints() < 121) {
            findViewById(ResourceIds.dealerPanel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.dealerNameText)).setText(dealerIndex == humanIndex ? "YOUR" : ((UserData) players.get(dealerIndex)).getUserName());
        } else {
            setTableState(4);
            arrangeCards();
        }
        // releaseAndFinish sets delayScheduler to null, so nothing is scheduled once the activity
        // is finishing.
        if (delayScheduler != null) {
            delayScheduler.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Scores are read again when the delayed task runs, not taken from the
                            // check made before scheduling.
                            if (((UserData) players.get(humanIndex)).getLastScoreCard().getPoints() < 121 && ((UserData) players.get(computerPlayer)).getLastScoreCard().getPoints() < 121) {
                                prepareDealAnimation();
                            } else {
                                startNewGame();
                            }
                            // Game controls become visible in both outcomes, after the deal or new
                            // game starts.
                            setViewVisible(findViewById(ResourceIds.gameControls), true);
                        }
                    }, 100L
            );

        }
    }

    void releaseAndFinish() {
        // Pending work is dropped before the reference is cleared. Otherwise queued tasks could
        // still run after finish.
        if (delayScheduler != null) delayScheduler.removeCallbacksAndMessages(null);
        delayScheduler = null;
        if (scheduler != null) scheduler.removeCallbacksAndMessages(null);
        scheduler = null;
        // earnedXp is read from a static on the dialog class and saved before the activity closes.
        GamePreferences.setXp(MagicCoinsDialog.earnedXp);
        if (rewardPopup != null) rewardPopup.cancelTimer();
        finish();
        // overridePendingTransition must follow finish() directly. The 0 means no enter animation,
        // so only the exit animation plays.
        overridePendingTransition(0, AnimRes.exitAnim);
    }
}
