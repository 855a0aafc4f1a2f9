/*
 * Turn dispatcher for the game screen: each message's what code picks an action for the seat named
 * in its JSON body. Code 1 animates a random hand card to a cutting seat, and code 2 makes the
 * computer discard to the crib. Code 3 plays a pegging turn where a GO point may be scored, and
 * code 5 starts a pegging turn, either enabling the human hand, playing for the computer, or
 * showing GO and rescheduling. Follow-ups go through the activity's delayScheduler and return to
 * sendSeatMessage or sendSelectMessage, so turns run as a loop of messages and timed runnables.
 * Each case catches and logs any exception, so a bad message is dropped.
 */
package com.brasanex.cribbage;

import BrivoZa.ScoringEvent;

import app.ids.ResourceIds;

import timing.Scheduler;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.cards.CardView;
import app.cards.UserData;

import gamestate.GamePhase;

import utility.GamePreferences;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

class TurnMessageHandler extends Scheduler {
    final PlayingActivity1 playingActivity;

    TurnMessageHandler(PlayingActivity1 playingActivity, Activity activity, String str) {
        super(activity, str);
        this.playingActivity = playingActivity;
    }

    /**
     * The base handler runs before the dispatch below.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int playerIndex;
        ArrayList<CardView> cutCards;
        JSONObject msgData;
        // every message carries the seat index under "si"
        switch(msg.what) {
            case 1:
                try {
                    // msg.obj is reparsed from its string form, so any object whose toString is a
                    // JSON object works. A null obj throws and is logged.
                    msgData = new JSONObject(msg.obj.toString());
                    int cutCardIndex = msgData.getInt("si");
                    Log.d(PlayingActivity1.logTag, "handleMessage: PICK_CARD " + cutCardIndex);
                    // Picks uniformly among handCards. An empty list makes nextInt(0) throw, and
                    // the catch logs it.
                    this.playingActivity.animateCardToSeat(cutCardIndex, (CardView) this.playingActivity.handCards.get(new Random().nextInt(this.playingActivity.handCards.size())));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(PlayingActivity1.logTag, "handleMessage: 1");
                }
                break;
            case 2:
                try {
                    msgData = new JSONObject(msg.obj.toString());
                    playerIndex = msgData.getInt("si");
                    Log.d(PlayingActivity1.logTag, "handleMessage: ROBOT THROW CRIB" + playerIndex);
                    // The crib choice is always for the computer seat, whatever "si" says; "si"
                    // only drives the rearrange and hand animation.
                    cutCards = this.playingActivity.selectCribCards(PlayingActivity1.computerPlayer);
                    ((UserData) this.playingActivity.players.get(PlayingActivity1.computerPlayer)).setCribList(cutCards);
                    this.playingActivity.rearrangeAtCrib(playerIndex);
                    this.playingActivity.animatePlayerHand(600, playerIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(PlayingActivity1.logTag, "handleMessage: 2");
                }
                break;
            case 3:
                try {
                    msgData = new JSONObject(msg.obj.toString());
                    playerIndex = msgData.getInt("si");
                    Log.d(PlayingActivity1.logTag, "USER_TURN_START GO: " + playerIndex);
                    // deckReady is cleared before the ad call, so the interstitial is tried once
                    // each time the flag is set.
                    if (this.playingActivity.deckReady) {
                        this.playingActivity.deckReady = false;
                        if (GamePreferences.adManager != null) {
                            GamePreferences.adManager.showInterstitialWithFallback(null);
                        }
                    }
                    this.playingActivity.playSoundForPlayer(playerIndex);
                    // A seat that cannot play scores the Go point, and GoPointAnimEnd continues
                    // once the banner ends.
                    if (this.playingActivity.cannotPlayAnyCard(playerIndex)) {
                        this.playingActivity.showScoreBanner(playerIndex, ScoringEvent.Go.getPoint(), "Point For GO", "+1 pts!", new GoPointAnimEnd(this, playerIndex));
                    } else if (playerIndex == PlayingActivity1.computerPlayer) {
                        int i;
                        boolean cardThrown = false;
                        // The first pass throws the first card that brings the count to exactly
                        // 31. For example, a count of 25 with a card of point rank 6 throws that
                        // card.
                        for (i = 0; i < ((UserData) this.playingActivity.players.get(playerIndex)).getCards().size(); i++) {
                            if (this.playingActivity.score + ((CardView) ((UserData) this.playingActivity.players.get(Integer.valueOf(playerIndex))).getCards().get(i)).getPointRank() == 31) {
                                this.playingActivity.throwCardToUser((CardView) ((UserData) this.playingActivity.players.get(playerIndex)).getCards().get(i), playerIndex, false, this.playingActivity.hasNoCards(playerIndex));
                                cardThrown = true;
                                break;
                            }
                        }
                        // Only when no card reaches 31 does the second pass throw the first card
                        // that keeps the count under 31, passing true instead of false.
                        if (!cardThrown) {
                            // For example, at a count of 20 with point ranks 10 then 5, the 10
                            // gives 30, which is under 31, so it is thrown. If no card fits,
                            // nothing is thrown here.
                            for (i = 0; i < ((UserData) this.playingActivity.players.get(playerIndex)).getCards().size(); i++) {
                                if (this.playingActivity.score + ((CardView) ((UserData) this.playingActivity.players.get(playerIndex)).getCards().get(i)).getPointRank() < 31) {
                                    this.playingActivity.throwCardToUser((CardView) ((UserData) this.playingActivity.players.get(playerIndex)).getCards().get(i), playerIndex, true, this.playingActivity.hasNoCards(playerIndex));
                                    break;
                                }
                            }
                        }
                    } else {
                        // A human seat that can play sets the counting phase and turns on hand
                        // input with setHandInteractive(1), so the next step comes from the
                        // player.
                        this.playingActivity.isCountingPhase = true;
                        this.playingActivity.setHandInteractive(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(PlayingActivity1.logTag, "handleMessage: 4");
                }
                break;
            case 5:
                try {
                    msgData = new JSONObject(msg.obj.toString());
                    playerIndex = msgData.getInt("si");
                    Log.d(PlayingActivity1.logTag, "USER_TURN_START: " + playerIndex);
                    if (this.playingActivity.deckReady) {
                        this.playingActivity.deckReady = false;
                        if (GamePreferences.adManager != null) {
                            GamePreferences.adManager.showInterstitialWithFallback(null);
                        }
                    }
                    this.playingActivity.playSoundForPlayer(playerIndex);
                    // currentTurn and the saved PEGGING phase are set before any branch runs.
                    this.playingActivity.currentTurn = playerIndex;
                    this.playingActivity.saveGamePhase(GamePhase.PEGGING);
                    if (playerIndex == PlayingActivity1.humanIndex) {
                        // The human still holds cards, so the hand is enabled. If none fits under
                        // the count, GO shows and the computer gets the turn after 1000 ms.
                        if (((UserData) this.playingActivity.players.get(PlayingActivity1.humanIndex)).getCards().size() > 0) {
                            this.playingActivity.setHandInteractive(1);
                            if (this.playingActivity.cannotPlayAnyCard(playerIndex)) {
                                Log.d(PlayingActivity1.logTag, "handleMessage: GO1");
                                this.playingActivity.animateTextVisibility((TextView) this.playingActivity.findViewById(ResourceIds.humanGoText), View.VISIBLE, 0);
                                if (this.playingActivity.delayScheduler != null) {
                                    this.playingActivity.delayScheduler.runDelayed(new RobotTurnRunnable(this), 1000);
                                }
                            }
                        } else if (((UserData) this.playingActivity.players.get(PlayingActivity1.computerPlayer)).getCards().size() > 0) {
                            Log.d(PlayingActivity1.logTag, "handleMessage: GO2");
                            if (this.playingActivity.delayScheduler != null) {
                                this.playingActivity.delayScheduler.runDelayed(new GoHintRunnable(this), 500);
                            }
                        } else {
                            // Both hands are empty, so playNextTurn is called with the seat after
                            // the dealer and true.
                            this.playingActivity.playNextTurn(this.playingActivity.getNextPlayerIndex(this.playingActivity.dealerIndex), true);
                        }
                    } else if (((UserData) this.playingActivity.players.get(playerIndex)).getCards().size() > 0) {
                        // A null best card is treated as GO: the computer's GO label shows and the
                        // human gets the turn after 700 ms.
                        CardView bestCard = this.playingActivity.getBestCardToThrow(((UserData) this.playingActivity.players.get(playerIndex)).getCards(), playerIndex);
                        Log.d(PlayingActivity1.logTag, "handleMessage: " + bestCard);
                        if (bestCard == null) {
                            Log.d(PlayingActivity1.logTag, "handleMessage: GO3");
                            this.playingActivity.animateTextVisibility((TextView) this.playingActivity.findViewById(ResourceIds.computerGoText), View.VISIBLE, 0);
                            if (this.playingActivity.delayScheduler != null) {
                                this.playingActivity.delayScheduler.runDelayed(new UserGoRunnable(this), 700);
                            }
                        } else {
                            // A computer throw here passes false for both flags, unlike the
                            // 31-count path in case 3.
                            this.playingActivity.throwCardToUser(bestCard, playerIndex, false, false);
                        }
                    } else if (((UserData) this.playingActivity.players.get(PlayingActivity1.humanIndex)).getCards().size() > 0) {
                        Log.d(PlayingActivity1.logTag, "handleMessage: GO4");
                        this.playingActivity.animateTextVisibility((TextView) this.playingActivity.findViewById(ResourceIds.computerGoText), View.VISIBLE, 0);
                        if (this.playingActivity.delayScheduler != null) {
                            this.playingActivity.delayScheduler.runDelayed(new UserGoRetryRunnable(this), 700);
                        }
                    } else {
                        // Neither seat holds cards, so playNextTurn is called with the seat after
                        // the dealer, as in the human branch.
                        this.playingActivity.playNextTurn(this.playingActivity.getNextPlayerIndex(this.playingActivity.dealerIndex), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(PlayingActivity1.logTag, "handleMessage: 3");
                }
                break;
            // Any other code, including 4, is ignored.
            default:
                break;
        }
    }
}
