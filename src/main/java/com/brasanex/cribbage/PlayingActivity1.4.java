package com.brasanex.cribbage;

import GarraLix.AdResultCallback;

import BrivoZa.KukariImageView;

import Popup.MessageDialog;
import Popup.NativeAdDialog;
import Popup.PopupSequence;
import Popup.RoundResultDialog;
import app.ids.CribbageTables;
import app.ids.ResourceIds;
import app.ids.StringRes;

import timing.PausableTask;
import timing.Scheduler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Message;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.Achievement;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.DualTextBannerAnimator;
import app.cards.UserData;
import app.cards.RotatingSpinner;

import gamestate.GamePhase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

/**
 * Handles clicks for the buttons registered in setClickListeners.
 */
public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {
    static String logTag = "PlayingActivity__";
    public static int humanIndex = 0;
    public static int computerPlayer = 1;
    public static int thirdPlayerIndex = 2;
    private int lastHandIndex;
    private final int maxHandSize;
    final Path trackPath;
    int cardWidth;
    int cardHeight;
    int boardWidth;
    int boardHeight;
    RoundResultDialog newGameDialog;
    MessageDialog confirmDialog;
    NativeAdDialog popup;
    RotatingSpinner computerSound;
    BrivoZa.CardSequenceFinder gameData;
    public RectF[] cardBounds;
    public RectF discardRect;
    public ImageView[] cardViews;
    ImageView bannerView;
    boolean deckReady = true;
    /**
     * Keyed by seat index: loops read entries 0 to size()-1 with int keys, so seats must be
     * numbered without gaps.
     */
    HashMap players = new HashMap<>();
    int playerCount = 0;
    boolean isAnimating = false;
    long betValue = 100;
    boolean isBottomTurn = false;
    boolean canDrag = false;
    boolean awaitingStarterCard = true;
    ArrayList handCards = new ArrayList<>();
    ArrayList cribCards = new ArrayList<>();
    int gamePhase;
    int score = 0;
    int currentTurn = 0;
    Boolean pendingFlag = false;
    int defaultState = 2;
    long elapsedTime = 0;
    /**
     * This is a copy of CardView.deckCards, so changing this list leaves the array alone.
     */
    ArrayList cardDeck = new ArrayList<>(Arrays.asList(CardView.deckCards));
    float overlapRatio = 0.35f;
    /**
     * Holds -1 until a dealer seat is set or restored.
     */
    int dealerIndex = -1;
    public boolean[] selectedCards;
    int horizontalOffset=0;
    int currentAnimIndex = 1;
    int cardViewWidth;
    int cardViewHeight;
    int boardViewWidth;
    int boardViewHeight;
    Scheduler delayScheduler;
    Scheduler turnHandler;
    CardView starterCard;
    private Animation cardAnimation;

    /**
     * Posts message 3, carrying the seat index as "si", to turnHandler. A JSON failure is logged
     * and nothing is sent.
     */
    final void sendSeatMessage(final int seatIndex) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("si", seatIndex);
            Message msg = new Message();
            msg.obj = jsonObject;
            msg.what = 3;
            turnHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(logTag, "handleMessage: 8");
        }
    }

    final void handleGameEnd() {
        this.playSoundForPlayer(-1);
        this.dismissAllDialogs();
        BaseActivity.setViewEnabled(this.findViewById(ResourceIds.actionButton), false);
        this.starterCard = null;
        int winningIndex=-1;

        // A player with 121 points or more has won the game
        for (int v = 0; v<this.players.size(); ++v) {
            // A total of exactly 121 counts as a win. If several players have reached 121, the one
            // checked last becomes winningIndex, and winnerFound is saved once for each of them.
            if (((UserData)this.players.get(v)).getLastScoreCard().getTotalPoints() < 121) continue;
            this.saveGamePhase(GamePhase.winnerFound);
            winningIndex = v;
        }
        // roundEnded is saved only when no player reached 121; the round result is then shown,
        // followed by the new-game dialog.
        if (winningIndex == -1) {
            this.saveGamePhase(GamePhase.roundEnded);
        }
        if (winningIndex != -1) {
            if (winningIndex != humanIndex) {
                Log.d((String)logTag, (String)"OnEnd: Anim");
                ((UserData)this.players.get(computerPlayer)).addCoins(this.betValue*2L);
                ArrayList unlocked = new ArrayList<>();
                // Each computer win raises the multiplier by 0.1, for example from 1.0 to 1.1. The
                // three level achievements advance only if updateMultiplier reports success.
                float newMult = GamePreferences.getMultiplier() + 0.1f;
                if (GamePreferences.updateMultiplier(newMult)) {
                    Achievement achievement = Achievement.a_Reach50Level;
                    if (GamePreferences.addProgress(achievement.key, 1)) {
                        unlocked.add(achievement.getTitle(this));
                    }
                    achievement = Achievement.a_Reach25Level;
                    if (GamePreferences.addProgress(achievement.key, 1)) {
                        unlocked.add(achievement.getTitle(this));
                    }
                    achievement = Achievement.a_Reach7Level;
                    if (GamePreferences.addProgress(achievement.key, 1)) {
                        unlocked.add(achievement.getTitle(this));
                    }
                }
                Log.d((String)logTag, (String)"OnEnd: Anim1");
                new DualTextBannerAnimator(this, unlocked, null);
                // A loss resets all three win-streak counters to zero.
                GamePreferences.updateProgress(Achievement.a_WinThreeGameRow.key, 0);
                GamePreferences.updateProgress(Achievement.a_WinFiveGameRow.key, 0);
                GamePreferences.updateProgress(Achievement.a_WinTenGameRow.key, 0);
                Log.d((String)logTag, (String)"OnEnd: Anim2");
                GamePreferences.setPurchased(false);
                Log.d((String)logTag, (String)"OnEnd: Anim3");
                this.showRoundResult(false, false,new TimerCallback(){

                    @Override
                    public void onStart() {
                        super.onStart();
                        PlayingActivity1.this.showNewGameDialog(true);
                        Log.d((String)logTag, (String)"OnEnd: Anim4");
                    }
                });
            } else {
                Log.d((String)logTag, (String)"OnEnd: Anim5");
                // The stored coin total grows by twice the bet, for example 200 for a bet of 100.
                // The human's UserData is then set from that stored value so the two agree.
                GamePreferences.setSyncTime(GamePreferences.getSyncTime() + this.betValue*2L);
                ((UserData)this.players.get(humanIndex)).setCoins(GamePreferences.getSyncTime());
                Log.d((String)logTag, (String)"OnEnd: Anim6");
                // GameUtils.lastSavedTime is raised by the same amount; restoreSavedState loads
                // this field from "CoinsWhenStarted".
                GameUtils.lastSavedTime += this.betValue*2L;
                Log.d((String)logTag, (String)"OnEnd: Anim7");
                this.updateCoinDisplays();
                Log.d((String)logTag, (String)"OnEnd: Anim8");
                this.grantAchievements();
                Log.d((String)logTag, (String)"OnEnd: Anim9");
                GamePreferences.setPurchased(false);
                Log.d((String)logTag, (String)"OnEnd: Anim10");
                this.showRoundResult(false, true,new TimerCallback(){

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This re-arms the one-shot interstitial that onSeatTurnStart shows when
                        // the human's turn begins.
                        PlayingActivity1.this.deckReady = true;
                        GamePreferences.adManager.showInterstitialOrFallback(false, new AdResultCallback(){

                            @Override
                            public void onResult(boolean state) {
                                super.onResult(state);
                                // Dismissing the reward popup leaves the game with
                                // HomeActivity.pendingInterstitial set. Clicking it instead
                                // refreshes the coin displays and game state and stays in the
                                // game.
                                new PopupSequence(PlayingActivity1.this, PlayingActivity1.this.betValue*2L).onDismissed(new TimerCallback(){

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        HomeActivity.pendingInterstitial = true;
                                        PlayingActivity1.this.releaseAndFinish();
                                    }
                                }).onClicked(new TimerCallback(){

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        PlayingActivity1.this.updateCoinDisplays();
                                        PlayingActivity1.this.updateGameState();
                                    }
                                }).setCancelable(true).setAnimated(true).show().onShown(new TimerCallback(){

                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        PlayingActivity1.this.showRewardPopup();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } else {
            this.showRoundResult(true, false,new TimerCallback(){

                @Override
                public void onStart() {
                    super.onStart();
                    PlayingActivity1.this.showNewGameDialog(false);
                    Log.d((String)logTag, (String)"OnEnd: Anim4");
                }
            });
        }
    }

    final void onSeatTurnStart(final int seatIndex) {
        if (seatIndex == humanIndex) {
            // 8 is View.GONE and 0 is View.VISIBLE. The prompt, sound and hand setup run only
            // while the prompt is hidden, so a repeated call during the same turn does not restart
            // them.
            if (this.findViewById(ResourceIds.yourTurnLayout).getVisibility() == 8) {
                // deckReady lets the interstitial show once. It stays false until handleGameEnd
                // sets it back to true after a human win.
                if (this.deckReady) {
                    this.deckReady = false;
                    if (GamePreferences.adManager != null) {
                        GamePreferences.adManager.showInterstitialWithFallback(null);
                    }
                }
                this.playSound(SoundManager.ninthSoundId);
                this.pendingFlag = true;
                this.findViewById(ResourceIds.yourTurnLayout).setVisibility(0);
                this.findViewById(ResourceIds.yourTurnLayout).startAnimation(this.cardAnimation);
                this.findViewById(ResourceIds.yourTurnLayout).bringToFront();
                this.findViewById(ResourceIds.turnButton).setClickable(true);
                this.setHandInteractive(1);
                BaseActivity.setViewEnabled(this.findViewById(ResourceIds.settingsButton), false);
                BaseActivity.setViewEnabled(this.findViewById(ResourceIds.backButton), false);
            }
            if (this.delayScheduler != null) {
                // Card bounds are taken 200 ms later, in window coordinates. The loop runs over
                // cardBounds.length, so cardViews must have at least as many entries.
                this.delayScheduler.schedule(new Runnable(){

                    @Override
                    public void run() {
                        for (int v = 0; v < PlayingActivity1.this.cardBounds.length; ++v) {
                            int[] coords = new int[2];
                            PlayingActivity1.this.cardViews[v].getLocationInWindow(coords);
                            PlayingActivity1.this.cardBounds[v] = new RectF(coords[0], coords[1], coords[0] + PlayingActivity1.this.cardViews[v].getWidth(), coords[1] + PlayingActivity1.this.cardViews[v].getHeight());
                        }
                    }
                }, 200L);
            }
        } else {
            // Other seats are passed to turnHandler as message 2 with the seat index under "si";
            // sendSeatMessage uses message 3 with the same payload.
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("si", seatIndex);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = jsonObject;
                this.turnHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d((String)logTag, (String)"handleMessage: 6");
            }
        }
    }

    /**
     * Returns the position of cardView in the human's hand, matched by equals, or -1 when it is
     * not there.
     */
    private int indexOfCard(final CardView cardView) {
        for (int i = 0; i < ((UserData)this.players.get(PlayingActivity1.humanIndex)).getCards().size(); ++i) {
            if (((CardView) ((UserData)this.players.get(PlayingActivity1.humanIndex)).getCards().get(i)).equals(cardView)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing when players is null.
     */
    private void refreshAllDotImages() {
        if (this.players != null) {
            for (int v = 0; v < this.players.size(); ++v) {
                for (int i = 0; i < ((UserData)this.players.get(v)).getDots().size(); ++i) {
                    ((BrivoZa.DotImageView)((UserData)this.players.get(v)).getDots().get(i)).refreshImage();
                }
            }
        }
    }

    /**
     * A missing or mistyped key throws JSONException and falls back to finishNewGame and
     * refreshBoardState(false). Fields read before the failing key keep their new values.
     */
    private void restoreSavedState(final JSONObject jsonObject) {
        try {
            GameUtils.lastSavedTime = jsonObject.getLong("CoinsWhenStarted");
            this.gamePhase = jsonObject.getInt("CurrentGamephase");
            this.currentTurn = jsonObject.getInt("CurrentTurn");
            this.playerCount = jsonObject.getInt("TotalPlayer");
            this.betValue = jsonObject.getLong("BetValue");
            this.score = jsonObject.getInt("DiscardPoints");
            this.dealerIndex = jsonObject.getInt("DealerSeat");
            this.isBottomTurn = jsonObject.getBoolean("IsBottomTurn");
            this.canDrag = jsonObject.getBoolean("ISCardChoosingOver");
            this.awaitingStarterCard = jsonObject.getBoolean("ISCribSelectioRunning");
            this.bannerView = new ImageView(this);
            // Width is 53/63 of the height, multiplied before dividing so integer division loses
            // less: a height of 126 gives a width of 106.
            this.bannerView.setLayoutParams(new FrameLayout.LayoutParams(BaseActivity.scaleSize(63) * 53 / 63, BaseActivity.scaleSize(63)));
            ((ViewGroup)this.findViewById(ResourceIds.rootLayout)).addView(bannerView);
            int[] discardLocation = new int[2];
            this.findViewById(ResourceIds.discardArea).getLocationInWindow(discardLocation);
            this.discardRect = new RectF(discardLocation[0], discardLocation[1], discardLocation[0] + this.findViewById(ResourceIds.discardArea).getWidth(), discardLocation[1] + this.findViewById(ResourceIds.discardArea).getHeight());
            ((TextView)this.findViewById(ResourceIds.betText)).setText(GameUtils.formatShortened(this.betValue,false));
            // The saved game is loaded 500 ms later, and resumeGameState runs a further 100 ms
            // after the score displays are updated. This fixes the order as load, then scores,
            // then resume.
            this.delayScheduler.schedule(new Runnable(){

                @Override
                public void run() {
                    try {
                        PlayingActivity1.this.loadResumeGame(jsonObject);
                        PlayingActivity1.this.updateScoreDisplays();
                        PlayingActivity1.this.delayScheduler.schedule(new Runnable(){

                            @Override
                            public void run() {
                                PlayingActivity1.this.resumeGameState();
                            }
                        }, 100L);
                    }
                    catch (JSONException e) {
                        // A failure during the delayed load takes the same new-game fallback as a
                        // failure while reading the fields.
                        e.printStackTrace();
                        PlayingActivity1.this.finishNewGame();
                        PlayingActivity1.this.refreshBoardState(false);
                    }
                }
            }, 500L);
        }
        catch (JSONException e) {
            e.printStackTrace();
            this.finishNewGame();
            this.refreshBoardState(false);
            return;
        }

    }

    private void setBoardVisibility(final int visible) {
        this.findViewById(ResourceIds.boardTopLayout).setVisibility(visible);
        this.findViewById(ResourceIds.boardBottomLayout).setVisibility(visible);
    }

    /**
     * Returns true when every card in the seat's hand would take the running count in score past
     * 31. An empty hand also returns true. With score 25, a card of rank 7 gives 32 and cannot be
     * played, while rank 6 gives 31 and can.
     */
    final boolean cannotPlayAnyCard(final int seatIndex) {
        for (int i = 0; i < ((UserData)this.players.get(seatIndex)).getCards().size(); ++i) {
            if (this.score + ((CardView)((UserData)this.players.get(seatIndex)).getCards().get(i)).getPointRank() <= 31) {
                return false;
            }
        }
        return true;
    }

    // Adjusts the stacking order of both players' pegs around holes 66 to 70.
    private void bringKukarisToFront(final int seatIndex) {
        Log.d(PlayingActivity1.logTag, "setBringToFrontOutOf65: INNNNN");
        // Holes 66 to 70 form the window tested as "> 65 && < 71". Human peg 1 is raised only when
        // three things hold: it sits outside the window on a hole flagged in humanFrontHoles, peg
        // 0 is inside the window, and peg 1 is behind peg 0.
        if ((((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() <= 65 || ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() >= 71) && CribbageTables.humanFrontHoles[((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex()] && ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() > 65 && ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() < 71 && ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() < ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex()) {
            ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).bringToFront();
        }
        if ((((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() <= 65 || ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() >= 71) && CribbageTables.humanFrontHoles[((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex()] && ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() > 65 && ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex() < 71 && ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).getKukariIndex() < ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(1)).getKukariIndex()) {
            ((KukariImageView)((UserData)this.players.get(humanIndex)).getKukaris().get(0)).bringToFront();
        }
        else if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() > 65 && ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() < 71 || ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() > 65 && ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() < 71) {
            // When computer peg 1 is in the window, only peg 0 can be raised. That happens only
            // when peg 0 is outside the window, is placed (not -1) and sits on a flagged hole.
            if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() > 65 && ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() < 71) {
                if ((((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() <= 65 || ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() >= 71) && ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() != -1 && CribbageTables.opponentFrontHoles[((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex()]) {
                    ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).bringToFront();
                }
            }
            else if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() != -1 && CribbageTables.opponentFrontHoles[((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex()]) {
                ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).bringToFront();
            }
        }
        else if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() < ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex()) {
            // An index of -1 is filtered out before the table lookup, because it cannot index the
            // array.
            if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() != -1 && CribbageTables.opponentFrontHoles[((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex()]) {
                ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).bringToFront();
            }
            if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() != -1 && CribbageTables.opponentFrontHoles[((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex()]) {
                ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).bringToFront();
            }
        }
        else {
            if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex() != -1 && CribbageTables.opponentFrontHoles[((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).getKukariIndex()]) {
                ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(1)).bringToFront();
            }
            if (((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex() != -1 && CribbageTables.opponentFrontHoles[((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).getKukariIndex()]) {
                ((KukariImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getKukaris().get(0)).bringToFront();
            }
        }
    }

    /**
     * This checks the seat after seatIndex, not seatIndex itself. It returns true when that next
     * player's hand is empty.
     */
    final boolean hasNoCards(final int seatIndex) {
        final int nextSeatIndex = this.getNextPlayerIndex(seatIndex);
        return ((UserData)this.players.get(nextSeatIndex)).getCards().size() <= 0;
    }

    /**
     * Compares the summed point ranks with target; an empty list sums to 0.
     */
    private boolean sumEqualsTarget(ArrayList cards, int target) {
        int sum = 0;

        for (int i = 0; i < cards.size(); i++) {
            sum = sum + ((CardView)cards.get(i)).getPointRank();
        }

        if (sum == target) {
            return true;
        } else {
            return false;
        }
    }

    private void setClickListeners() {
        this.findViewById(ResourceIds.turnButton).setOnClickListener(this);
        this.findViewById(ResourceIds.soundButton).setOnClickListener(this);
        this.findViewById(ResourceIds.helpButton).setOnClickListener(this);
        this.findViewById(ResourceIds.shopButton).setOnClickListener(this);
        this.findViewById(ResourceIds.closeButton).setOnClickListener(this);
        this.findViewById(ResourceIds.coinsButtonText).setOnClickListener(this);
        this.findViewById(ResourceIds.infoButton).setOnClickListener(this);
        this.findViewById(ResourceIds.chatButton).setOnClickListener(this);
    }

    /**
     * State 1 arms the hand for the human's turn and state 3 ends it; any other value does
     * nothing. In both states the cards are disabled here and keep cardTouchListener.
     */
    final void setHandInteractive(final int state) {
        final int cardCount = ((UserData)this.players.get(humanIndex)).getCards().size();
        if (state == 1) {
            this.animatePlayerHand(0, PlayingActivity1.humanIndex);
            for (int i = 0; i < cardCount; ++i) {
                ((CardView)((UserData)this.players.get(humanIndex)).getCards().get(i)).setOnTouchListener(this.cardTouchListener);
                ((CardView)((UserData)this.players.get(PlayingActivity1.humanIndex)).getCards().get(i)).setEnabled(false);
            }
            this.isBottomTurn = true;
            this.updateHandState();
        }
        else if (state == 3) {
            // State 3 also clears any colour filter left on the cards.
            for (int i = 0; i < cardCount; ++i) {
                ((CardView)((UserData)this.players.get(PlayingActivity1.humanIndex)).getCards().get(i)).setEnabled(false);
                ((CardView)((UserData)this.players.get(PlayingActivity1.humanIndex)).getCards().get(i)).clearColorFilter();
                ((CardView)((UserData)this.players.get(PlayingActivity1.humanIndex)).getCards().get(i)).setOnTouchListener(this.cardTouchListener);
            }
            this.isBottomTurn = false;
        }
    }

    final void updateCoinDisplays() {
        ((TextView)this.findViewById(ResourceIds.coinsText)).setText(GameUtils.formatShortened(GamePreferences.getSyncTime(),false));
        ((TextView)this.findViewById(ResourceIds.coinsButtonText)).setText(GameUtils.formatShortened(GamePreferences.getSyncTime(),false));
    }

    private void moveKukariAlongPath(int seatIndex, final KukariImageView kukari, final int targetIndex, int cardSlot, TimerCallback listener) {
        Log.d(logTag, "MoveKukariAtPath: " + kukari.toString() + " " + targetIndex + " " + seatIndex);
        // A move takes 50 ms per hole. A move of one hole or less, including a backwards one,
        // takes 50 ms. From hole 5 to 17 the diff is 12, giving 600 ms for the move and 300 ms for
        // the scale back up.
        int diff = targetIndex - kukari.getKukariIndex();
        if (diff <= 1) {
            diff = 1;
        }
        // The shared trackPath must be rebuilt before the animator reads it.
        this.buildZShapePath(kukari, seatIndex, targetIndex, cardSlot);
        final ValueAnimator moveAnim = ObjectAnimator.ofFloat((Object)kukari, (Property)View.X, (Property)View.Y, (Path)this.trackPath);
        moveAnim.setDuration(diff * 50);
        final ObjectAnimator scaleDown = ObjectAnimator.ofFloat((Object)kukari, (Property)View.SCALE_Y, (float[])new float[] { 1.0f, 0.8f });
        this.playSound(SoundManager.kukariMoveSoundId);
        // scaleDown runs first; its end starts the path move. The end of the move is then handled
        // by MoveAnimationListener with scaleUp and listener.
        scaleDown.start();
        final ObjectAnimator scaleUp = ObjectAnimator.ofFloat((Object)kukari, (Property)View.SCALE_Y, (float[])new float[] { 1.0f, 0.8f, 1.0f });
        // The pivot is 50 px in from the view's left and top edges.
        kukari.setPivotX(50.0f);
        kukari.setPivotY(50.0f);
        final int moveNumber1 = diff;

        scaleDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                moveAnim.start();
                ObjectAnimator animationUpScale = ObjectAnimator.ofFloat((Object) kukari, (Property) View.SCALE_Y, (float[]) new float[] {0.8f, 1.0f});
                animationUpScale.setDuration(25 * moveNumber1);
                animationUpScale.start();
                PlayingActivity1.this.bringCardsToFront(seatIndex, cardSlot, kukari, targetIndex);
                Log.d(PlayingActivity1.logTag, "run: moveNumber1 T1 TRUE1");
                PlayingActivity1.this.advanceCardStep(seatIndex, kukari, targetIndex);
            }
        });

        moveAnim.addListener(new MoveAnimationListener(this, scaleUp, targetIndex, kukari, listener));
    }

    private void initTurnHandler() {
        this.turnHandler = new TurnMessageHandler(this, this, "playingHandler");
    }

    final void openFirstCardAtDeck() {
        // The starter is the last card in handCards, so the list must not be empty. The phase is
        // saved before the flip starts.
        this.starterCard = (CardView)this.handCards.get(this.handCards.size() - 1);
        Log.d(PlayingActivity1.logTag, "OpenFirstCardAtDeck: " + this.starterCard);
        this.saveGamePhase(GamePhase.starterOpened);
        // The flip turns the card edge-on at -90 degrees and shows its face there, then turns it
        // from 90 back to 0, taking 400 ms for each half.
        final Animator p = ObjectAnimator.ofFloat((Object)this.starterCard, (Property)View.ROTATION_Y, new float[] { 0.0f, -90.0f }).setDuration(400L);
        final ObjectAnimator p2 = ObjectAnimator.ofFloat((Object)this.starterCard, (Property)View.ROTATION_Y, new float[] { 90.0f, 0.0f }).setDuration(400L);
        this.starterCard.setRotation(0.0f);
        this.starterCard.bringToFront();
        p.addListener((Animator.AnimatorListener)new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                PlayingActivity1.this.starterCard.showFront();
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }

            @Override
            public void onAnimationStart(final Animator animator) {
            }
        });
        final AnimatorSet set = new AnimatorSet();
        set.play((Animator)p).before((Animator)p2);
        this.playSound(SoundManager.thirdSoundId);
        set.start();
    }

    /**
     * Pauses or resumes both schedulers together; each one is null-checked on its own.
     */
    private void setAnimationsRunning(boolean running) {
        if (running) {
            PausableTask task = this.delayScheduler;
            if (task != null) {
                task.resume();
            }

            task = this.turnHandler;
            if (task != null) {
                task.resume();
            }
        } else {
            PausableTask task = this.delayScheduler;
            if (task != null) {
                task.pause();
            }

            task = this.turnHandler;
            if (task != null) {
                task.pause();
            }
        }
    }

    private void showHandPrompt(Boolean ownCrib) {
        this.isBottomTurn = true;

        if (ownCrib) {
            ((TextView)this.findViewById(ResourceIds.promptTitleText)).setText(this.getLocalizedString(StringRes.yourCribPrompt));
        } else {
            ((TextView)this.findViewById(ResourceIds.promptTitleText)).setText(this.getLocalizedString(StringRes.opponentCribPrompt));
        }

        ((TextView)this.findViewById(ResourceIds.promptMessageText)).setText(this.getLocalizedString(StringRes.chooseCardsHint));

        // Every card in handCards is enabled so the player can choose cards.
        for (int i = 0; i < this.handCards.size(); ++i) {
            ((CardView)this.handCards.get(i)).setEnabled(true);
        }
    }

    /**
     * horizontalOffset is the content view's screen x minus its window x. It is 0 when the window
     * starts at the screen's left edge, and 88 when the screen x is 88 and the window x is 0.
     */
    private void setNotchSize() {
        final int[] ar1 = new int[2];
        final int[] ar2 = new int[2];
        this.getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(ar1);
        this.getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(ar2);
        this.horizontalOffset = ar2[0] - ar1[0];
        Log.d("NotchSize__", "setNotch: " + this.horizontalOffset);
    }

    private void positionHandCards() {
        int[] deckLocation = new int[2];
        this.findViewById(ResourceIds.deckPlaceholder).getLocationInWindow(deckLocation);
        // Cards stack on the deck 8% of a card width in and 10% of a card height down, and each
        // later card is raised by 0.15% of the height. With cardHeight 200, card 51 sits 15.3 px
        // above card 0.
        for (int i = 0; i < this.handCards.size(); i++) {
            ((CardView) this.handCards.get(i)).setX(((float) deckLocation[0]) + (((float) this.cardWidth) * 0.08f));
            ((CardView) this.handCards.get(i)).setY((((float) deckLocation[1]) + (((float) this.cardHeight) * 0.1f)) - (((float) (this.cardHeight * i)) * 0.0015f));
        }
        int[] initialPosition = new int[2];
        this.findViewById(ResourceIds.cribPlaceholder).getLocationInWindow(initialPosition);
        this.cribCards.size();
    }
}
