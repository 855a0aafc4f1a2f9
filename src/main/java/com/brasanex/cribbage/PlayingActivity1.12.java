package com.brasanex.cribbage;

import BrivoZa.CardSequenceFinder;

import Popup.MessageDialog;
import Popup.NativeAdDialog;
import Popup.MagicCoinsDialog;
import Popup.OptionsDialog;
import Popup.HandHintDialog;
import Popup.ActionCallback;

import app.ids.AnimRes;
import app.ids.CribbageTables;
import app.ids.ResourceIds;
import app.ids.LayoutRes;

import tasks.Scheduler;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cards.CardView;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.LottieAnimationHelper;
import app.cards.DualTextBannerAnimator;
import app.cards.UserData;
import app.cards.RotatingSpinner;
import app.cards.Achievement;
import app.cards.Quest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import utility.GamePreferences;
import utility.MyImageView;

/**
 * PlayingActivity1
 *
 * Main cribbage game screen.
 */
public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";

    /** Index of the human player in the players map. */
    public static int humanIndex;
    /** Index of the computer opponent in the players map. */
    public static int computerPlayer = 1;

    public boolean[] selectedCards;
    int cardWidth;
    int cardHeight;
    Scheduler delayScheduler;
    MessageDialog confirmDialog;
    NativeAdDialog popup;
    OptionsDialog dialog;
    RotatingSpinner humanSound;
    RotatingSpinner computerSound;
    MagicCoinsDialog rewardPopup;
    LottieAnimationHelper lottieHelper;
    float[] cardXPositions;
    CardView starterCard;
    CardSequenceFinder gameData;
    boolean deckReady = true;
    /** Map of all players, keyed by player index. */
    HashMap players = new HashMap();
    private Animation fadeAnimation;
    /** Number of players in this game. */
    int playerCount = 0;
    private Animation cardAnimation;
    /** True when a saved game is being resumed. */
    boolean isAnimating = false;
    /** Bet value for this game session. */
    long betValue = 100;
    boolean canDrag = false;
    boolean awaitingStarterCard = true;
    ArrayList handCards = new ArrayList();
    ArrayList cribCards = new ArrayList();
    ArrayList discardedCards = new ArrayList();
    float cardScale = 0.8f;
    boolean isCountingPhase = false;
    /**
     * This is a new list, so removing cards from the deck leaves CardView.allCards unchanged.
     */
    ArrayList cardDeck = new ArrayList(Arrays.asList(CardView.allCards));
    float animationScale = 1.4f;
    int animationDelay = 100;
    int dealerIndex = -1;
    Boolean pendingFlag = false;
    /** Current game phase; compared against the phase values below. */
    int animPhase = -1;
    /**
     * These three fields hold the phase values that onResume compares animPhase against: 1
     * CARD_SELECT_DISTRIBUTION, 2 CRIB_SELECTION, 3 NORMAL.
     */
    int currentAnimIndex = 1;
    int defaultState = 2;
    int cardsPerHand = 3;
    long elapsedTime = 0;
    final Path cardPath;

    /**
     * Scales {@code card} by its distance to the two target slots, clamped to [1.0, 1.38].
     */
    void scaleCardByDistance(CardView card) {
        float baseWidth = dpToPx(70);
        // The scale falls linearly from 1.38 at one baseWidth from a slot to 1.0 at two
        // baseWidths. With baseWidth 210 px and a distance of 315 px: 1.38 - 105 * 0.38 / 210 =
        // 1.19.
        float scaleRange = 0.38f / baseWidth;
        ImageView starterPos = (ImageView) findViewById(ResourceIds.starterPosition);
        double distanceToStarter = Math.sqrt(Math.pow(card.getX() - starterPos.getX(), 2.0d) + Math.pow(card.getY() - starterPos.getY(), 2.0d));
        float scaleToStarter = (float) (1.38f - (distanceToStarter - baseWidth) * scaleRange);
        Log.d(logTag, "scaleCard: " + scaleToStarter + " " + baseWidth + " " + distanceToStarter + " " + scaleRange);
        ImageView emptyPos = (ImageView) findViewById(ResourceIds.emptyPosition);
        double distanceToEmpty = Math.sqrt(Math.pow(card.getX() - emptyPos.getX(), 2.0d) + Math.pow(card.getY() - emptyPos.getY(), 2.0d));
        float scaleToEmpty = (float) (1.38f - (distanceToEmpty - baseWidth) * scaleRange);
        Log.d(logTag, "scaleCard: " + scaleToEmpty + " " + baseWidth + " " + distanceToEmpty + " " + scaleRange);
        // The nearer slot gives the larger scale and wins; on a tie the empty slot is used. The
        // result is clamped to [1.0, 1.38].
        if (scaleToStarter > scaleToEmpty) {
            if (scaleToStarter <= 1.38f && scaleToStarter >= 1.0f) {
                card.setScaleX(scaleToStarter);
                card.setScaleY(scaleToStarter);
            } else if (scaleToStarter > 1.38f) {
                card.setScaleX(1.38f);
                card.setScaleY(1.38f);
            } else if (scaleToStarter < 1.0f) {
                card.setScaleX(1.0f);
                card.setScaleY(1.0f);
            }
        } else if (scaleToEmpty <= 1.38f && scaleToEmpty >= 1.0f) {
            card.setScaleX(scaleToEmpty);
            card.setScaleY(scaleToEmpty);
        } else if (scaleToEmpty > 1.38f) {
            card.setScaleX(1.38f);
            card.setScaleY(1.38f);
        } else if (scaleToEmpty < 1.0f) {
            card.setScaleX(1.0f);
            card.setScaleY(1.0f);
        }
    }

    /**
     * Shows the text view with a sound and an animation, hiding it again after 1.3 s;
     * any other value hides it.
     */
    public void animateTextVisibility(final TextView textView, int newVisibility, final int newVisibility2) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. The hide after 1.3 s is scheduled only when
        // delayScheduler exists; otherwise the text stays shown.
        if (newVisibility == 0) {
            SoundManager.getInstance(this).playSound(SoundManager.fourteenthSoundId);
            textView.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.textShow));
            textView.setVisibility(0);
            if (delayScheduler != null) {
                delayScheduler.runDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        animateTextVisibility(textView, 4, newVisibility2);
                    }
                }, 1300L);
                return;
            }
            return;
        }
        // The hide animation plays only if the view is currently visible, so hiding an already
        // hidden view stays silent.
        if (textView.getVisibility() == 0) {
            textView.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.textHide));
        }
        textView.setVisibility(4);
    }

    public float[] computeCardXPositions(int cardCount, boolean animate, int cardGap, ImageView imageView) {
        float[] positions = new float[cardCount];
        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        // The offsets list must hold at least cardCount Float entries.
        ArrayList offsets = computeCardOffsets(cardCount, cardGap, GamePreferences.screenWidth(), 13);
        if (animate) {
            float baseX = location[0];
            for (int i = 0; i < cardCount; i++) {
                positions[i] = (Float) offsets.get(i) + baseX;
            }
        } else {
            // When not animating, every entry gets the same value: the screen height minus the
            // card height.
            for (int i2 = 0; i2 < cardCount; i2++) {
                positions[i2] = GamePreferences.screenHeight() - (getCardAreaSize()[1]);
            }
        }
        return positions;
    }

    public float[] computeAlignedCardXPositions(int cardCount, boolean isHuman, int cardGap, ImageView profileImageView, float scale, int maxCardsWidth, int layoutWidth) {
        float[] positions = new float[cardCount];
        int[] location = new int[2];
        profileImageView.getLocationInWindow(location);
        ArrayList offsets = computeCardOffsets(cardCount, cardGap, maxCardsWidth, layoutWidth);
        // Shifts the start left by half the width lost to scaling, so a card scaled about its
        // default centre pivot lines up with the view's left edge. With cardWidth 200 and scale
        // 0.8 the shift is 20 px.
        location[0] = (int) (location[0] - ((cardWidth - (cardWidth * scale)) / 2.0f));
        if (isHuman) {
            float baseX = location[0];
            for (int i = 0; i < cardCount; i++) {
                positions[i] = (Float) offsets.get(i) + baseX;
            }
        } else {
            for (int i2 = 0; i2 < cardCount; i2++) {
                positions[i2] = GamePreferences.screenHeight() - (getCardAreaSize()[1]);
            }
        }
        return positions;
    }

    public void bindProfile(MyImageView imageView, TextView textView) {
        imageView.loadImage(this, GamePreferences.getProfileImage());
        textView.setText(GamePreferences.getUserName());
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Any click within 600 ms of the previous one is ignored, even on a different button.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view != findViewById(ResourceIds.btnDiscard)) {
            playSound(SoundManager.secondSoundId);
        }
        if (view == findViewById(ResourceIds.btnDiscard)) {
            // The discard is confirmed only once the human's crib list holds at least two cards.
            if (((UserData) players.get(humanIndex)).getCribList().size() < 2) {
                return;
            }
            // With pendingFlag false, onResume rearranges the human's cards rather than the
            // computer's.
            pendingFlag = false;
            // The button, panel and both control groups are disabled before the phase changes, so
            // no second tap can run the discard again while the cards move.
            findViewById(ResourceIds.btnDiscard).setClickable(false);
            findViewById(ResourceIds.discardPanel).setVisibility(8);
            findViewById(ResourceIds.discardPanel).startAnimation(fadeAnimation);
            BaseActivity.setViewLocked(findViewById(ResourceIds.cribControls), true);
            BaseActivity.setViewLocked(findViewById(ResourceIds.handControls), true);
            // The phase is set to 3 before the cards move, so a resume during the move rebuilds
            // the NORMAL layout.
            setCurrentPhase(3);
            rearrangeAtCrib(humanIndex);
        } else if (view == findViewById(ResourceIds.btnHelp)) {
            showHelpPopup();
        } else if (view == findViewById(ResourceIds.btnMagicCoins)) {
            if (rewardPopup == null) {
                rewardPopup = new MagicCoinsDialog(this);
            }
            // The dialog is reused, so both listeners are attached again on every open and replace
            // the earlier ones.
            rewardPopup.setCloseAction(new ActionCallback() {
                @Override // Popup.ActionCallback
                public void onAction() {
                    GamePreferences.setMagicChestRemaining(MagicCoinsDialog.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinsDialog.ClaimListener() {
                @Override // Popup.MagicCoinsDialog.ClaimListener
                public void onClaim(int reward, boolean doubled) {
                    // The interstitial is shown only for a reward that was not doubled.
                    if (!doubled) {
                        GamePreferences.adManager.showInterstitial(null);
                    }
                    ArrayList arrayList = new ArrayList();
                    if (GamePreferences.incrementProgress(Achievement.a_CollectMagicChest.key, 1)) {
                        arrayList.add(Achievement.a_CollectMagicChest.getTitle(PlayingActivity1.this));
                    }
                    if (GamePreferences.incrementProgress(Quest.q_CollectMagicChest.key, 1)) {
                        arrayList.add(Quest.q_CollectMagicChest.getTitle(PlayingActivity1.this));
                    }
                    if (GamePreferences.checkCompleted(Quest.q_CompleteAll.key)) {
                        arrayList.add(Quest.q_CompleteAll.getTitle(PlayingActivity1.this));
                    }
                    new DualTextBannerAnimator(PlayingActivity1.this, arrayList, null);
                    PlayingActivity1.this.playSound(SoundManager.firstSoundId);
                    PlayingActivity1.this.showPointsPopup(PlayingActivity1.humanIndex, reward, false, true, true, null);
                    // The chest index cycles 0, 1, 2, 3 and then back to 0.
                    if (GamePreferences.getChestIndex() == 3) {
                        GamePreferences.setChestIndex(0);
                    } else {
                        GamePreferences.setChestIndex(GamePreferences.getChestIndex() + 1);
                    }
                }
            }).showSafely().animateProgress();
        } else if (view != findViewById(ResourceIds.btnNoAction)) {
            if (view == findViewById(ResourceIds.btnStore)) {
                Intent intent = new Intent(this, SuperStore.class);
                intent.putExtra("IsCoinsStore", true);
                intent.putExtra("isplaying", true);
                startActivity(intent);
                overridePendingTransition(AnimRes.slideIn, 0);
            } else if (view == findViewById(ResourceIds.btnProfile)) {
                Intent intent2 = new Intent(this, UserProfile.class);
                intent2.putExtra("isplaying", true);
                startActivity(intent2);
                overridePendingTransition(AnimRes.slideIn, 0);
            } else if (view == findViewById(ResourceIds.btnHandHint)) {
                new HandHintDialog(this);
            } else if (view == findViewById(ResourceIds.btnRoundSummary)) {
                showRoundSummary();
            }
        }
    }

    @Override // BaseActivity, android.app.Activity
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityGame);
        resetProgressBars();
        GameUtils.lastSavedTime = 0L;
        CribbageTables.handSlots.add(CribbageTables.handSlotFirst);
        CribbageTables.handSlots.add(CribbageTables.handSlotSecond);
        CribbageTables.handSlots.add(CribbageTables.handSlotThird);
        CribbageTables.handSlots.add(CribbageTables.handSlotFourth);
        CribbageTables.opponentSlots.add(CribbageTables.opponentSlotFirst);
        CribbageTables.opponentSlots.add(CribbageTables.opponentSlotSecond);
        CribbageTables.opponentSlots.add(CribbageTables.opponentSlotThird);
        CribbageTables.opponentSlots.add(CribbageTables.opponentSlotFourth);
        CribbageTables.centerSlots.add(CribbageTables.centerSlot);
        // If the starting intent omits them, the defaults are 2 players and a bet of 1000, which
        // overrides the field's 100.
        playerCount = getIntent().getIntExtra("totalPlayer", 2);
        betValue = getIntent().getLongExtra("betValue", 1000L);
        isAnimating = getIntent().getBooleanExtra("IsResume", false);
        gameData = new CardSequenceFinder();
        // animationDelay (100) is used as the card height in dp, and the width follows the 1.4
        // aspect ratio: at density 3 that is 300 px high and (int)(300 / 1.4) = 214 px wide. These
        // sizes are set before initiateGame so getCardAreaSize already holds them.
        cardHeight = dpToPx(animationDelay);
        cardWidth = (int) (cardHeight / animationScale);
        Log.d(logTag, "run: " + cardHeight + " " + cardWidth);
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.cardMove);
        cardAnimation.setDuration(300L);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimRes.fade);
        fadeAnimation.setDuration(300L);
        initiateGame();
        humanSound = new RotatingSpinner(this, (ImageView) findViewById(ResourceIds.humanSoundIcon));
        computerSound = new RotatingSpinner(this, (ImageView) findViewById(ResourceIds.computerSoundIcon));
        ((ProgressBar) findViewById(ResourceIds.humanScoreBar)).setMax(121);
        ((ProgressBar) findViewById(ResourceIds.computerScoreBar)).setMax(121);
        // Spins the loading view once a second, restarting each turn (1 = RESTART) with no end (-1
        // = INFINITE).
        ObjectAnimator alphaOne = ObjectAnimator.ofFloat(findViewById(ResourceIds.loadingSpinner), View.ROTATION, 0.0f, 360.0f);
        alphaOne.setDuration(1000L);
        alphaOne.setRepeatMode(1);
        alphaOne.setRepeatCount(-1);
        alphaOne.start();
    }

    @Override // BaseActivity, android.app.Activity
    protected void onPause() {
        super.onPause();
        setPaused(true);
    }

    @Override // BaseActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        // Nothing is restored while the activity is closing.
        if (isClosing()) {
            return;
        }
        isActive = true;
        SoundManager.getInstance(this).pauseMusic();
        setPaused(false);
        refreshTopBar();
        if (players != null && players.size() > 0) {
            bindProfile(((UserData) players.get(humanIndex)).getUserImage(), ((UserData) players.get(humanIndex)).getNameView());
            ((UserData) players.get(humanIndex)).setCoins(GamePreferences.getSyncTime());
        }
        // Layout is rebuilt 500 ms after resume, according to the phase that was active when the
        // activity paused.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Log.d(logTag, "CurrentPhase run: CARD_SELECT_DISTRIBUTION" + animPhase);
                if (animPhase == currentAnimIndex) {
                    Log.d(logTag, "CurrentPhase run: CARD_SELECT_DISTRIBUTION");
                    placeCardsInstantly();
                    return;
                }
                if (animPhase == defaultState) {
                    Log.d(logTag, "CurrentPhase run: CRIB_SELECTION");
                    arrangeCards();
                    return;
                }
                if (animPhase == cardsPerHand) {
                    Log.d(logTag, "CurrentPhase run: NORMAL");
                    // The NORMAL layout places both hands, so it needs at least two players.
                    if (players == null || players.size() < 2) {
                        return;
                    }
                    placePlayerHandInstantly(computerPlayer);
                    placePlayerHandInstantly(humanIndex);
                    // The discard panel is raised first and the crib cards after it, which leaves
                    // the cards drawn above the panel.
                    findViewById(ResourceIds.discardPanel).bringToFront();
                    // This loop assumes the player keys run from 0 to size - 1.
                    for (int i2 = 0; i2 < players.size(); i2++) {
                        for (int i3 = 0; i3 < ((UserData) players.get(i2)).getCribList().size(); i3++) {
                            ((CardView) ((UserData) players.get(i2)).getCribList().get(i3)).bringToFront();
                        }
                    }
                    if (pendingFlag) {
                        rearrangeOnResume(computerPlayer);
                    } else {
                        rearrangeOnResume(humanIndex);
                    }
                    fanOutPileCards();
                    arrangeCards();
                    moveCursorToPlayer();
                }
            }
        }, 500L);
    }

    /**
     * Returns {width, height}; callers read index 1 for the height.
     */
    public float[] getCardAreaSize() {
        return new float[]{cardWidth, cardHeight};
    }

    public void DoNothing(View view) {
    }
}
