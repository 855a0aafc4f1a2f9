package com.brasanex.cribbage;

import scheduling.Scheduler;

import BrivoZa.CardSequenceFinder;
import BrivoZa.DotImageView;
import BrivoZa.Meld;

import Popup.ActionCallback;
import Popup.MagicCoinsDialog;
import Popup.MessageDialog;
import Popup.NativeAdDialog;
import Popup.OptionsDialog;
import Popup.RoundResultDialog;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import app.cards.Achievement;
import app.cards.CardView;
import app.cards.DualTextBannerAnimator;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;
import app.cards.UserData;

import phase.GamePhase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    public static int humanIndex;
    public static int opponentIndex = 1;

    int cardWidth;
    int cardHeight;
    // Layout metrics used when positioning views
    int boardWidth;
    int boardHeight;
    int cardViewWidth;
    int cardViewHeight;

    Scheduler delayScheduler;
    RoundResultDialog newGameDialog;
    MessageDialog confirmDialog;
    NativeAdDialog popup;
    OptionsDialog dialog;
    MagicCoinsDialog rewardPopup;
    float[] cardXPositions;
    float cardYPosition;
    CardView starterCard;
    CardSequenceFinder gameData;
    public RectF[] cardBounds;
    public RectF discardRect;
    private Animation fadeAnimation;
    private int cardSlotCount;
    ImageView bannerView;

    boolean isFirstRound = true;
    /**
     * Maps seat index to UserData.
     */
    HashMap players = new HashMap<>();
    int playerCount = 0;
    boolean isAnimating = false;
    long betValue = 100L;
    boolean isBottomTurn = false;
    boolean canDrag = false;
    boolean touchEnabled = true;

    // Card collections
    ArrayList handCards = new ArrayList<>();
    ArrayList cribCards = new ArrayList<>();
    ArrayList allCards = new ArrayList<>();

    int currentTurn = 0;
    int turnCounter = 0;
    int[] viewLocation = new int[2];
    boolean isPaused = false;
    boolean isGameOver = false;
    /**
     * Maps seat index to cut card value. The lowest value picks the dealer.
     */
    HashMap cutCards = new HashMap<>();
    /**
     * A modifiable copy of CardView.ALL_CARDS.
     */
    ArrayList cardDeck = new ArrayList<>(Arrays.asList(CardView.ALL_CARDS));
    /**
     * Scale for opponent cards while dealing. Human cards stay at 1.0.
     */
    float overlapRatio = 0.35F;
    // Track current dealer
    int dealerIndex = -1;
    Boolean isResumedGame = Boolean.FALSE;
    // Current animation phase
    int animPhase = -1;
    int defaultState = 2;
    int cardsPerHand = 3;
    ArrayList discardPile = new ArrayList<>();
    ArrayList allScoringCards = new ArrayList<>();
    long elapsedTime = 0L;
    private final int maxHandSize;
    private final int animationStep;
    int gamePhase;

    private void showRewardPopup() {
        // The dialog is created once and reused across calls.
        if (rewardPopup == null) {
            rewardPopup = new MagicCoinsDialog(PlayingActivity1.this);
        }
        rewardPopup.setCloseAction(new ActionCallback() {
            @Override
            public void onAction() {
                GamePreferences.setXp(MagicCoinsDialog.remainingSeconds);
            }
        }).setClaimListener(new MagicCoinsDialog.ClaimListener() {
            @Override
            public void onClaim(int xpAmount, boolean isAdVisible) {
                // An interstitial is shown only when isAdVisible is false.
                if (!isAdVisible) {
                    GamePreferences.adManager.showInterstitial(null);
                }
                ArrayList<String> callbackList = new ArrayList<String>();
                Achievement a_CollectMagicChest = Achievement.a_CollectMagicChest;
                // A title is queued only when its progress call returns true. The banner gets
                // whatever was collected, possibly nothing.
                if (GamePreferences.addProgress(a_CollectMagicChest.key, 1)) {
                    callbackList.add(a_CollectMagicChest.getTitle(PlayingActivity1.this));
                }
                Quest q_CollectMagicChest = Quest.q_CollectMagicChest;
                if (GamePreferences.addProgress(q_CollectMagicChest.key, 1)) {
                    callbackList.add(q_CollectMagicChest.getTitle(PlayingActivity1.this));
                }
                Quest q_CompleteAll = Quest.q_CompleteAll;
                if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
                    callbackList.add(q_CompleteAll.getTitle(PlayingActivity1.this));
                }
                new DualTextBannerAnimator(PlayingActivity1.this, callbackList, null);
                playSound(SoundManager.firstSoundId);
                showPointsPopup(humanIndex, xpAmount, false, true, true, null);

                // The loss counter cycles through 0, 1, 2 and 3, then back to 0.
                if (GamePreferences.getLosses() == 3) {
                    GamePreferences.setLosses(0);
                } else {
                    GamePreferences.setLosses(GamePreferences.getLosses() + 1);
                }
            }
        }).showSafely().animateProgress();
    }

    private void showExitDialog() {
        // The native ad dialog is used only with hints off, a network available and a native ad
        // loaded. Otherwise the MessageDialog below is built.
        if (!GamePreferences.isHintEnabled() && GamePreferences.isNetworkAvailable(PlayingActivity1.this)) {
            GamePreferences.getInstance();
            if (GamePreferences.adManager.isNativeAdLoaded()) {
                popup = new NativeAdDialog(this).showNativeAd().setDismissListener().setTitle(StringRes.exitTitle).setMessage(getResources().getString(StringRes.exitMessage)).setSecondaryButton("Exit", new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Exit resets the three win-streak counters and calls setPurchased(false).
                        // Save & Exit calls setPurchased(true) and leaves the streaks as they are.
                        HomeActivity.pendingInterstitial = true;
                        GamePreferences.setPurchased(false);
                        GamePreferences.updateProgress(Achievement.a_WinThreeGameRow.key, 0);
                        GamePreferences.updateProgress(Achievement.a_WinFiveGameRow.key, 0);
                        GamePreferences.updateProgress(Achievement.a_WinTenGameRow.key, 0);

                        releaseAndFinish();
                    }
                }, 15).setPositiveButton("Save & Exit", new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        HomeActivity.pendingInterstitial = false;
                        GamePreferences.setPurchased(true);
                        HomeActivity.openedProfile = true;
                        releaseAndFinish();
                    }
                }, 15).setCloseButton(new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
                // Returning here keeps the plain dialog from also being built.
                return;
            }
        }
        confirmDialog = new MessageDialog(this).setTitle(StringRes.exitTitle).setMessage(getResources().getString(StringRes.exitMessage)).setSecondaryButton("Exit", new TimerCallback() {
            @Override
            public void onStart() {
                super.onStart();
                HomeActivity.pendingInterstitial = true;
                GamePreferences.setPurchased(false);
                GamePreferences.updateProgress(Achievement.a_WinThreeGameRow.key, 0);
                GamePreferences.updateProgress(Achievement.a_WinFiveGameRow.key, 0);
                GamePreferences.updateProgress(Achievement.a_WinTenGameRow.key, 0);

                releaseAndFinish();
            }
        }, 15).setNegativeButton("Save & Exit", new TimerCallback() {
            @Override
            public void onStart() {
                super.onStart();
                HomeActivity.pendingInterstitial = false;
                GamePreferences.setPurchased(true);
                HomeActivity.openedProfile = true;
                releaseAndFinish();
            }
        }, 15).setCloseButton(new TimerCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Animate all hand cards into the stack area.
     */
    private void animateCardsToStack() {
        ((ImageView) findViewById(ResourceIds.deckImage)).setImageResource(DrawableRes.deckBack);
        final int[] stackPosition = new int[2];
        findViewById(ResourceIds.deckImage).getLocationInWindow(stackPosition);

        // Touch listeners are removed so gathered cards cannot be dragged. If handCards is empty,
        // nothing animates and dealing never starts.
        for (int i = 0; i < handCards.size(); i++) {
            final int index = i;
            ((CardView) handCards.get(i)).setOnTouchListener(null);
            ObjectAnimator animX = ObjectAnimator.ofFloat((View) handCards.get(i), View.X, stackPosition[0] + cardWidth * .08f); // Move to stack X
            // Each later card sits slightly higher, by 0.15 % of the card height per index. For
            // example, the eleventh card at a height of 200 sits 3 px higher.
            ObjectAnimator animY = ObjectAnimator.ofFloat((View) handCards.get(i), View.Y, stackPosition[1] + cardHeight * .1f - cardHeight * i * .0015f); // Move to stack Y with slight offset
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animX, animY);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(500);
            animSet.start();
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ((CardView) handCards.get(index)).setVisibility(View.VISIBLE);
                    ((CardView) handCards.get(index)).setX(stackPosition[0] + cardWidth * .08f); // Move to stack X
                    ((CardView) handCards.get(index)).setY(stackPosition[1] + cardHeight * .1f - index * cardHeight * .0015f); // Adjust Y for stacking effect
                    // All cards start together with the same 500 ms duration, so the last index
                    // finishing starts the deal once.
                    if (index == handCards.size() - 1) { // If it's the last card
                        animateCardDealing(); // Start dealing animation
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    int[] v = new int[2];
                    findViewById(ResourceIds.deckImage).getLocationInWindow(v);
                }
            });
        }
    }

    final void animateMeldCards(boolean showYourMeld, int startIndex, int seat, ArrayList meldOrder, TimerCallback callback) {
        Log.d(logTag, "ShowMeldAnim: " + seat + " " + meldOrder.toString());
        for (int i = 0; i < ((Meld) meldOrder.get(seat)).getCards().size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat((View) ((Meld) meldOrder.get(seat)).getCards().get(i), View.TRANSLATION_Y,
                    ((CardView) ((Meld) meldOrder.get(seat)).getCards().get(i)).getY() - BaseActivity.dpToPx(5));
            animator.setDuration(500);
            // A repeat count of 5 in REVERSE mode gives six 500 ms passes, 3 s in all, ending back
            // at the starting translation.
            animator.setRepeatCount(5);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            // Each card gets its own listener carrying its index i. meldOrder is indexed by seat.
            int[] seatIndex = {seat};
            animator.addListener(new MeldAnimListener(this, i, showYourMeld, startIndex, seat, seatIndex, meldOrder, callback));
            animator.start();
        }
    }

    private void showHelpPopup() {
        // A new options dialog is built only when none is showing, so repeated taps do not stack
        // dialogs.
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new OptionsDialog(this).setPrimaryButtonListener(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            }).setSecondaryButtonListener(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    Intent intentHelp = new Intent(PlayingActivity1.this, HelpActivity.class);
                    intentHelp.putExtra("isplaying", true);
                    startActivity(intentHelp);
                    overridePendingTransition(AnimRes.slideIn, 0);
                }
            }).setTertiaryButtonListener(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    showExitDialog();
                }
            }).setOptionChangeListener(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    applyCardBackTheme();
                }
            }).show2();
        }
    }

    /**
     * Deal the cards from the stack into every player's hand.
     */
    private void animateCardDealing() {
        // players is keyed by seat 0 to size-1. Cards come off the end of handCards, so it must
        // hold 6 per seat with two players and 5 per seat otherwise. For example, two players take
        // 12.
        for (int i = 0; i < players.size(); i++) {
            int index = i;
            ((UserData) players.get(index)).getCards().clear();
            // Two players get six cards each, otherwise five
            for (int j = (playerCount == 2 ? 6 : 5) - 1; j >= 0; j--) {
                ((UserData) players.get(index)).addCard((CardView) handCards.get(handCards.size() - 1));
                handCards.remove(handCards.size() - 1);
            }
            Log.d(logTag, "CardDealingAnim: " + index + " " + ((UserData) players.get(Integer.valueOf(index))).getCards().toString());
        }
        final int animationDuration = 700;
        saveGamePhase(GamePhase.CARDS_DEALT);
        highlightSeat(0);
        // The crib belongs to the dealer, so the label shows YOUR or the dealer's name.
        findViewById(ResourceIds.cribOwnerLayout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(ResourceIds.cribOwnerText))
                .setText(dealerIndex == humanIndex ? "YOUR" : ((UserData) players.get(Integer.valueOf(dealerIndex))).getUserName());
        findViewById(ResourceIds.overlayLayout).bringToFront();

        for (int i2 = 0; i2 < playerCount; i2++) {
            int index2 = i2;
            final int seatCopy = index2;
            int[] location = new int[2];
            ((UserData) players.get(i2)).getArrangeView().getLocationInWindow(location);
            float overlayOffset;
            if (i2 == humanIndex) {
                int cardCount = ((UserData) players.get(humanIndex)).getCards().size();
                // Human cards stay at full scale and are spaced 0.7 of a card width apart.
                int cardShift = (int) (cardWidth * 0.7f);
                cardXPositions = computeCardXPositions(cardCount, true, cardShift, (ImageView) findViewById(ResourceIds.playerCardsAnchor));
                cardYPosition = findViewById(ResourceIds.playerCardsAnchor).getY();
                overlayOffset = 1.0f;
            } else {
                overlayOffset = overlapRatio;
                cardXPositions = computeAlignedCardXPositions(((UserData) players.get(index2)).getCards().size(), true, (int) (cardWidth * 0.15f), ((UserData) players.get(index2)).getArrangeView(), overlayOffset, GamePreferences.getScreenHeight(), 13);
                // Opponent cards are scaled to overlapRatio, so y is raised by part of the height
                // they lose. For example, cardHeight 200 gives (200 - 70) / 2.3, about 56.5 px
                // above the arrange view.
                cardYPosition = ((UserData) players.get(index2)).getArrangeView().getY() - (((float) (cardHeight - cardHeight * overlayOffset)) / 2.3f);
            }
            playSound(SoundManager.twelfthSoundId);
            for (int j2 = 0; j2 < ((UserData) players.get(index2)).getCards().size(); j2++) {
                final int cardCopy = j2;
                CardView card = (CardView) ((UserData) players.get(index2)).getCards().get(j2);
                card.showBack();
                ObjectAnimator animRotation = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{-360.0f, 0.0f});
                ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[j2]);
                ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
                ObjectAnimator animAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1.0f);
                ObjectAnimator animRotX = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0.0f);
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, overlayOffset);
                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, overlayOffset);
                AnimatorSet cardAnim = new AnimatorSet();
                cardAnim.playTogether(animAlpha, animX, animY, animRotation, animRotX, animScaleX, animScaleY);
                cardAnim.setDuration(animationDuration);
                // A seat's cards leave 63 ms apart. With six cards the last one starts at 315 ms
                // and lands at 1015 ms.
                cardAnim.setStartDelay((long) (j2 * 63));
                cardAnim.setInterpolator(new LinearInterpolator());
                cardAnim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animPhase = cardsPerHand;

                        // The last card of the last seat finishes the deal
                        if (seatCopy == playerCount - 1 && cardCopy == (playerCount == 2 ? 5 : 4)) {
                            // Fires once per deal. The last card of the last seat has index 5 with
                            // two players and 4 otherwise, matching the counts dealt above. With
                            // any other count, flipPlayerCards is never reached.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flipPlayerCards();
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        int[] v = new int[2];
                        findViewById(ResourceIds.deckImage).getLocationInWindow(v);
                        // Each card starts from the deck's x, while y stays where the card already
                        // is.
                        card.setX(v[0] + cardWidth * .08f);
                        card.setY(card.getY());
                        // bringToFront runs 466 ms (700 - 234) into each flight, so later cards
                        // end up drawn over earlier ones.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                card.bringToFront();
                            }
                        }, (long) (animationDuration - 234));
                    }
                });
                cardAnim.start();
            }
        }
    }

    private void animateCardToPlayer(int seatIndex) {
        // Card width is 53/63 of its height. For example, a height of 189 px gives a width of 159
        // px.
        int cardWidthPx = BaseActivity.dpToPx(63) * 53 / 63;
        int cardHeightPx = BaseActivity.dpToPx(63);
        int[] targetPosition = new int[2];
        if (seatIndex == opponentIndex) {
            // x is centred with getScreenHeight and y is measured from getScreenWidth. The
            // opponent target is 5 dp from the top, and any other seat is 10 dp above the bottom
            // edge.
            targetPosition[0] = (GamePreferences.getScreenHeight() / 2) - (cardWidthPx / 2);
            targetPosition[1] = BaseActivity.dpToPx(5);
        } else {
            targetPosition[0] = (GamePreferences.getScreenHeight() / 2) - (cardWidthPx / 2);
            targetPosition[1] = (GamePreferences.getScreenWidth() - cardHeightPx) - BaseActivity.dpToPx(10);
        }
        this.bannerView.setImageResource(DrawableRes.cribIcon);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(this.bannerView, View.TRANSLATION_X, targetPosition[0]);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(this.bannerView, View.TRANSLATION_Y, targetPosition[1]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.bannerView, View.SCALE_X, 1.0f, 1.2f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.bannerView, View.SCALE_Y, 1.0f, 1.2f, 0.5f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.bannerView, View.ALPHA, 1.0f, 0.3f);
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(new Animator[]{translateX, translateY});
        moveSet.setDuration(500);
        moveSet.setInterpolator(new LinearInterpolator());
        moveSet.start();
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(new Animator[]{scaleX, scaleY, alpha});
        // Scaling and fading wait 700 ms, which is 200 ms after the 500 ms move ends.
        scaleSet.setStartDelay(700);
        scaleSet.setInterpolator(new LinearInterpolator());
        scaleSet.setDuration(500);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The banner is detached before moveCardsToSeat, so it must be added to a parent
                // again before reuse.
                if (PlayingActivity1.this.bannerView.getParent() != null) {
                    ((ViewGroup) PlayingActivity1.this.bannerView.getParent()).removeView(PlayingActivity1.this.bannerView);
                }
                PlayingActivity1.this.moveCardsToSeat(seatIndex);
            }
        });
        scaleSet.start();
    }

    /**
     * Display round summary if available.
     */
    private void showRoundSummary() {
        // A banner replaces the summary when the human has no score card data. The summary's
        // finish callback opens the reward popup.
        if (players == null || players == null || ((UserData) players.get(humanIndex)).getScoreCardData().size() <= 0) {
            new TextBannerAnimator(this, new ArrayList<String>() {
                {
                    add(getString(StringRes.noRoundData));
                }
            }, null);
        } else {
            newGameDialog = new RoundResultDialog(this, players).setCloseCallback(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            }).showFullscreen().setFinishCallback(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    showRewardPopup();
                }
            });
        }
    }

    private boolean isResumable(JSONObject saved) {
        // If the key is missing, phaseId stays -1, and the result depends on how -1 compares with
        // GamePhase.NONE.
        int phaseId = -1;
        try {
            phaseId = saved.getInt("CurrentGamephase");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phaseId != GamePhase.NONE;
    }

    /**
     * Collect each player's hand cards, the dealer's last.
     */
    final void playNextTurn(int seat, boolean yourTurn) {

        // Only the first call passes yourTurn as true, so the phase is saved once per collection.
        // The recursive calls pass false.
        if (yourTurn) {
            saveGamePhase(GamePhase.COLLECTING_HANDS);
        }
        findViewById(ResourceIds.playControls).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.playHint).setVisibility(View.INVISIBLE);
        animPhase = -1;

        // Seats alternate between humanIndex and opponentIndex until the dealer's seat comes up,
        // so the dealer is collected last. dealerIndex must be one of these two seats or the
        // alternation does not stop.
        if (seat == humanIndex) {
            // A fresh list on each call leaves the list handed to the previous seat's
            // moveCardsToPlayer unchanged.
            discardPile = new ArrayList<>();
            discardPile.addAll(((UserData) players.get(Integer.valueOf(seat))).getHandCardList());
            moveCardsToPlayer(300, seat, discardPile, new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    int oldSeat = dealerIndex;
                    // Once the dealer's cards are collected, the crib icon flies to the dealer's
                    // seat instead of recursing.
                    if (oldSeat == seat) {
                        animateCardToPlayer(oldSeat);
                    } else {
                        playNextTurn(opponentIndex, false);
                    }
                }
            });
        } else {
            discardPile = new ArrayList<>();
            discardPile.addAll(((UserData) players.get(Integer.valueOf(seat))).getHandCardList());
            moveCardsToPlayer(300, seat, discardPile, new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    int oldSeat = dealerIndex;
                    if (oldSeat == seat) {
                        animateCardToPlayer(oldSeat);
                    } else {
                        playNextTurn(humanIndex, false);
                    }
                }
            });

        }

    }

    private void layoutCards(boolean setImmediately) {
        int count2;
        if (!setImmediately) {
            int i = 0;
            while (true) {
                count2 = 0;
                // Dots are created only when setImmediately is false, 121 per player. Each call
                // with setImmediately true repositions and refreshes the existing ones.
                if (i >= players.size()) {
                    break;
                }
                // One dot for each of the board's 121 holes
                while (true) {
                    int count3 = count2;
                    if (count3 >= 121) {
                        break;
                    }
                    DotImageView dotImageView = new DotImageView(this);
                    dotImageView.update(i, count3);
                    ((UserData) players.get(i)).addDot(dotImageView);
                    count2 = count3 + 1;
                }
                i++;
            }
        }
        float startX = (((float) GamePreferences.getScreenHeight()) / 2.0f) - (((float) cardViewWidth) / 2.0f);
        float startY = (((float) GamePreferences.getScreenWidth()) / 2.0f) - (((float) cardViewHeight) / 2.0f);
        for (int player = 0; player < players.size(); player++) {
            for (int i2 = 0; i2 < ((UserData) players.get(player)).getDots().size(); i2++) {
                DotImageView dotImageView2 = (DotImageView) ((UserData) players.get(player)).getDots().get(i2);
                int childIndex = i2;

                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(cardViewWidth, cardViewHeight);
                // Each dot is offset from the centred start point by its dotsX and dotsY fractions
                // scaled by the board size.
                dotImageView2.setX(startX - (((float) boardWidth) * ((UserData) players.get(player)).getDotsX()[childIndex]));
                dotImageView2.setY(startY - (((float) boardHeight) * ((UserData) players.get(player)).getDotsY()[childIndex]));
                dotImageView2.setScaleX(1.0f);
                dotImageView2.setScaleY(1.0f);
                if (setImmediately) {
                    dotImageView2.refreshImage();
                }
                dotImageView2.setRotationX(((UserData) players.get(player)).getRotationX()[childIndex]);
                // addView throws if a view already has a parent, so each dot is detached first.
                if (dotImageView2.getParent() != null) {
                    ((ViewManager) dotImageView2.getParent()).removeView(dotImageView2);
                }

                ((FrameLayout) findViewById(ResourceIds.boardLayout)).addView(dotImageView2, lp2);
                dotImageView2.setVisibility(View.VISIBLE);
            }
        }
    }


    final void chooseDealer() {
        Log.d(logTag, "ChooseDealer: " + cutCards.toString());
        ArrayList<Map.Entry<Integer, Integer>> sortedEntries = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : (Set<Map.Entry<Integer, Integer>>) cutCards.entrySet()) {
            sortedEntries.add(entry);
        }
        // Set when two cut cards compare equal
        final boolean[] flag = {false};
        // Sorts ascending by cut value, so the seat with the lowest cut becomes dealer. flag is
        // set only when the sort itself compares two equal values. With two players that pair is
        // always compared.
        Collections.sort(sortedEntries, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> a, Map.Entry<Integer, Integer> b) {
                if (a.getValue() > b.getValue()) {
                    return 1;
                } else if (a.getValue() == b.getValue()) {
                    flag[0] = true;
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        Log.d(logTag, "ChooseDealer: " + cutCards.toString());
        Log.d(logTag, "ChooseDealer: " + sortedEntries.toString());
        Log.d(logTag, "ChooseDealer: " + sortedEntries.get(0) + " " + flag[0]);
        Log.d(logTag, "ChooseDealer: " + sortedEntries.get(0).getKey());
        // dealerIndex is stored even on a tie, so handleDealerTie runs with the first sorted seat
        // already assigned.
        dealerIndex = sortedEntries.get(0).getKey();
        if (flag[0]) {
            handleDealerTie(Boolean.FALSE);
        } else {
            canDrag = true;
            ((TextView) findViewById(ResourceIds.messageText))
                    .setText((dealerIndex == humanIndex ? "YOU WIN " : ((UserData) players.get(Integer.valueOf(dealerIndex))).getUserName() + " WON ") + getLocalizedString(StringRes.dealerWinSuffix));
            ((TextView) findViewById(ResourceIds.subMessageText)).setText("");
            saveGamePhase(GamePhase.DEALER_CHOSEN);
            // The gather-and-deal step runs only through delayScheduler, 1000 ms later. When it is
            // null, the dealer message stays and no cards move.
            if (delayScheduler != null) {
                delayScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(ResourceIds.messageText)).setText("");
                        // Crib cards go back into handCards before the gather, so the stack and
                        // the next deal use all cards.
                        handCards.addAll(cribCards);
                        resetCards(cribCards);
                        animPhase = defaultState;
                        animateCardsToStack();
                    }
                }, 1000);
            }


        }
    }
}
