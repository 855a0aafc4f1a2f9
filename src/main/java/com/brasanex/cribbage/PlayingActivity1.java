package com.brasanex.cribbage;

import BrivoZa.CardSequenceFinder;
import BrivoZa.ScoringEvent;

import Popup.MessageDialog;
import Popup.NativeAdDialog;
import Popup.MagicCoinsDialog;
import Popup.OptionsDialog;
import Popup.RoundResultDialog;
import app.ids.ResourceIds;

import timing.Scheduler;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.SoundManager;
import app.cards.LottieAnimationHelper;
import app.cards.UserData;
import app.cards.RotatingSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import GarraLix.AdResultCallback;
import BrivoZa.PegImageView;
import app.ids.DrawableRes;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Handler;
import android.widget.ProgressBar;
import app.cards.GameUtils;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import gamestate.GamePhase;
import utility.GamePreferences;
import app.ids.ColorRes;
import app.ids.CribbageTables;
import app.ids.StringRes;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;
import app.cards.JsonCodec;
import storage.SavedGameStore;
import utility.MyImageView;
import utility.MyTitleTextView1;
import utility.TypeWriter;
import Popup.PopupSequence;
import timing.PausableTask;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Property;
import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import BrivoZa.ScoreCardData;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import BrivoZa.CardFrontOrderer;
import BrivoZa.DotImageView;
import app.cards.Quest;
import Popup.ActionCallback;
import Popup.CoinConvertDialog;
import app.ids.AnimRes;
import android.content.Intent;
import android.graphics.Bitmap;
import java.util.Random;
import BrivoZa.EndSetData;
import app.cards.TextBannerAnimator;
import android.view.ViewManager;
import java.util.Map;
import java.util.Set;
import Popup.HandHintDialog;
import app.ids.LayoutRes;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

/**
 * Game screen for cribbage. This listener lets the human drag or tap cards into the two crib
 * slots, reorder the hand, and play cards. The player indices below are the Integer keys of the
 * players map.
 */
public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {


    static String logTag = "PlayingActivity__";

    /**
     * These indices are keys into players and are passed to getNextPlayerIndex, so their values
     * must match the keys the map is filled with.
     */
    public static int humanIndex = 0;
    public static int computerPlayer = 1;
    public static int thirdPlayerIndex = 2;
    float cardScale = 0.8f;
    int cardWidth;
    int cardHeight;
    int boardWidth;
    int boardHeight;
    RoundResultDialog newGameDialog;
    MessageDialog confirmDialog;
    NativeAdDialog popup;
    OptionsDialog dialog;
    RotatingSpinner humanSound;
    RotatingSpinner computerSound;
    MagicCoinsDialog rewardPopup;
    LottieAnimationView lottieView;

    float cardXPositions[];
    float cardYPosition;

    /**
     * selectedCards[i] is true while crib slot i holds a card. Its indexes line up with cardBounds
     * and cardViews.
     */
    public boolean selectedCards[];

    CardView starterCard;
    public ImageView[] cardViews;
    private Animation fadeAnimation;
    ArrayList<CardView> humanCards = new ArrayList<>(), handCards = new ArrayList<>();
    ArrayList<CardView> humanCribCards = new ArrayList<>(), cribCards = new ArrayList<>();
    private Animation cardAnimation;

    boolean deckReady = true;

    int playerCount = 0;

    boolean isAnimating = false;

    long betValue = 100;

    boolean isBottomTurn = false;
    boolean canDrag = false;
    boolean awaitingStarterCard = true;
    int score = 0;
    int currentTurn = 0;

    int[] windowLocation = new int[2];
    LottieAnimationHelper lottieHelper;
    /**
     * The slot rectangles are tested against raw screen coordinates after horizontalOffset is
     * subtracted from x.
     */
    public RectF[] cardBounds;
    public RectF discardRect;
    private int lastHandIndex;

    boolean busy = false;
    boolean isCountingPhase = false;
    /**
     * Arrays.asList is fixed-size and backed by the array. Copying it into a new ArrayList gives a
     * list that can grow and shrink without touching deckResources.
     */
    ArrayList cardDeck = new ArrayList<>(Arrays.asList(CardView.deckResources));
    float animationScale = 1.4f;
    float overlapRatio = 0.35f;
    int animationDelay = 100;
    int dealerIndex = -1;
    /**
     * Subtracted from every raw x before hit tests and placement. For example, raw x 500 with
     * offset 40 gives 460 in container space.
     */
    int horizontalOffset = 0;
    Boolean waitingToStart = false;
    int animPhase = -1;
    int currentAnimIndex = 1;
    int defaultState = 2;
    int cardsPerHand = 3;
    ImageView bannerView;
    View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            CardView cardView = (CardView) view;
            int touchedCardIndex = indexOfCard(cardView);
            // Touches out of turn, or on a disabled card, skip all handling and fall through to
            // return false.
            if (isBottomTurn && cardView.isEnabled()) {
                clearTouchState();
                int action = motionEvent.getActionMasked();
                // The action values are those of MotionEvent: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL.
                if (action != 0) {
                    if (action == 1) {
                        if (canDrag) {
                            // While awaitingStarterCard is true, releases choose crib cards.
                            // Otherwise a release plays a card onto the table.
                            if (awaitingStarterCard) {
                                isAnimating2 = false;
                                // Only the first slot under the release point is handled, and each
                                // handled case returns at once.
                                for (int i1 = 0; i1 < cardBounds.length; i1++) {
                                    if (cardBounds[i1].contains(((int) motionEvent.getRawX()) - horizontalOffset, (int) motionEvent.getRawY()) && selectedCards[i1]) {
                                        Log.d(logTag, "onTouch: " + cardView);
                                        Log.d(logTag, "onTouch: " + cardSlotCount);
                                        Log.d(logTag, "onTouch: " + i1);
                                        CardView cvAddition = null;
                                        // cardSlotCount holds the slot the card was lifted from on
                                        // DOWN, or -1 if it came from the hand.
                                        if (cardSlotCount == -1) {
                                            // the slot is taken and the dragged card came from the hand
                                            for (int j = 0; j < ((UserData) players.get(humanIndex)).getCribList().size(); j++) {
                                                if (((CardView) ((UserData) players.get(humanIndex)).getCribList().get(j)).getCardIndex() == i1) {
                                                    cvAddition = (CardView) ((UserData) players.get(humanIndex)).getCribList().get(j);
                                                    break;
                                                }
                                            }
                                            exchangeCards(cvAddition, cardView);
                                            int[] posA = new int[2];
                                            cardViews[i1].getLocationInWindow(posA);
                                            // centre the scaled card on the slot
                                            posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                            posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                            raiseCardToPosition(cardView, posA[0], posA[1], i1, true);
                                            animatePlayerHand(300, humanIndex);
                                            // The confirm button shows only when exactly two crib
                                            // cards are chosen. This check is repeated after every
                                            // branch that can change the crib list.
                                            if (((UserData) players.get(humanIndex)).getCribList().size() == 2) {
                                                findViewById(ResourceIds.confirmCribButton).setVisibility(View.VISIBLE);
                                            } else {
                                                findViewById(ResourceIds.confirmCribButton).setVisibility(View.GONE);
                                            }
                                            return false;
                                        }

                                        // the dragged card came from another slot: swap the two slot cards
                                        for (int j = 0; j < ((UserData) players.get(humanIndex)).getCribList().size(); j++) {
                                            if (((CardView) ((UserData) players.get(humanIndex)).getCribList().get(j)).getCardIndex() == i1) {
                                                cvAddition = (CardView) ((UserData) players.get(humanIndex)).getCribList().get(j);
                                                break;
                                            }
                                        }
                                        playSound(SoundManager.eleventhSoundId);
                                        // The dragged card takes slot index2, and the card already
                                        // there moves to the dragged card's former slot index1.
                                        exchangeCardPair(cardView, cvAddition);
                                        int index1 = cardSlotCount;
                                        int index2 = cvAddition.getCardIndex();
                                        int[] posA = new int[2];
                                        cardViews[index2].getLocationInWindow(posA);
                                        // Subtracting size * -0.4 / 2 adds a fifth of the card
                                        // area. A 100 x 140 area shifts the point by 20 and 28.
                                        posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                        posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                        raiseCardToPosition(cardView, posA[0], posA[1], index2, false);
                                        cardViews[index1].getLocationInWindow(posA);
                                        posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                        posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                        raiseCardToPosition(cvAddition, posA[0], posA[1], index1, false);
                                        if (((UserData) players.get(humanIndex)).getCribList().size() == 2) {
                                            findViewById(ResourceIds.confirmCribButton).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(ResourceIds.confirmCribButton).setVisibility(View.GONE);
                                        }
                                        return false;
                                    }
                                    // DOWN already cleared the lifted card's own slot. An
                                    // undragged release over that slot therefore lands here and
                                    // sends the card back to the hand.
                                    if (cardBounds[i1].contains(((int) motionEvent.getRawX()) - horizontalOffset, (int) motionEvent.getRawY()) && cardSlotCount != -1 && !busy) {
                                        selectedCards[i1] = false;
                                        playSound(SoundManager.eleventhSoundId);
                                        // The contains check keeps the hand from holding the same
                                        // card twice.
                                        if (!((UserData) players.get(humanIndex)).getCards().contains(cardView)) {
                                            ((UserData) players.get(humanIndex)).addCard(cardView);
                                        }
                                        animatePlayerHand(300, humanIndex);
                                        int[] posA = new int[2];
                                        cardViews[i1].getLocationInWindow(posA);
                                        posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                        posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                        if (((UserData) players.get(humanIndex)).getCribList().size() == 2) {
                                            findViewById(ResourceIds.confirmCribButton).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(ResourceIds.confirmCribButton).setVisibility(View.GONE);
                                        }
                                        return false;
                                    }
                                    // A release over an empty slot fills it. checkCardSet runs
                                    // before raiseCardToPosition.
                                    if (cardBounds[i1].contains(((int) motionEvent.getRawX()) - horizontalOffset, (int) motionEvent.getRawY()) && !selectedCards[i1]) {
                                        selectedCards[i1] = true;
                                        ((UserData) players.get(humanIndex)).removeCard(cardView);
                                        animatePlayerHand(300, humanIndex);
                                        int[] posA = new int[2];
                                        cardViews[i1].getLocationInWindow(posA);
                                        posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                        posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                        checkCardSet(cardView, i1);
                                        raiseCardToPosition(cardView, posA[0], posA[1], i1, true);
                                        if (((UserData) players.get(humanIndex)).getCribList().size() == 2) {
                                            findViewById(ResourceIds.confirmCribButton).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(ResourceIds.confirmCribButton).setVisibility(View.GONE);
                                        }
                                        return false;
                                    }
                                }
                                // a quick tap moves the card into the first free crib slot
                                if (Math.abs(SystemClock.elapsedRealtime() - elapsedTime) <= 100L && ((UserData) players.get(humanIndex)).getCribList().size() < 2) {
                                    for (int i3 = 0; i3 < 2; i3++) {
                                        if (!selectedCards[i3]) {
                                            selectedCards[i3] = true;
                                            ((UserData) players.get(humanIndex)).removeCard(cardView);
                                            int[] posA = new int[2];
                                            cardViews[i3].getLocationInWindow(posA);
                                            posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                            posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                            checkCardSet(cardView, i3);
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            raiseCardToPosition(cardView, posA[0], posA[1], i3, true);
                                            // Recording the slot used lets the fallback below
                                            // compare it with the card's own index.
                                            cardSlotCount = i3;
                                            animatePlayerHand(300, humanIndex);
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            break;
                                        }
                                    }
                                }
                                // busy means a MOVE passed the 190 ms gate. A dragged card dropped
                                // off every slot goes back to the hand if it has no slot index.
                                if (busy) {
                                    if (!((UserData) players.get(humanIndex)).getCards().contains(cardView) && cardView.getCardIndex() == -1) {
                                        ((UserData) players.get(humanIndex)).addCard(cardView);
                                    }
                                    playSound(SoundManager.eleventhSoundId);
                                    animatePlayerHand(300, humanIndex);
                                } else if (cardSlotCount != -1 && cardSlotCount != cardView.getCardIndex()) {
                                    selectedCards[cardSlotCount] = true;
                                    ((UserData) players.get(humanIndex)).removeCard(cardView);
                                    animatePlayerHand(300, humanIndex);
                                    int[] posA = new int[2];
                                    cardViews[cardSlotCount].getLocationInWindow(posA);
                                    posA[0] = (int) (posA[0] - getCardAreaSize()[0] * -0.39999998F / 2.0F);
                                    posA[1] = (int) (posA[1] - getCardAreaSize()[1] * -0.39999998F / 2.0F);
                                    checkCardSet(cardView, cardSlotCount);
                                    raiseCardToPosition(cardView, posA[0], posA[1], cardSlotCount, true);
                                }
                                if (((UserData) players.get(humanIndex)).getCribList().size() == 2) {
                                    findViewById(ResourceIds.confirmCribButton).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(ResourceIds.confirmCribButton).setVisibility(View.GONE);
                                }

                            } else {
                                // Play phase. A drop on discardRect or an undragged release plays
                                // the card, and a drag released elsewhere returns it to the hand.
                                isAnimating2 = false;
                                Log.d(logTag, "onTouch: card throw");
                                // The card leaves the hand before collectCards is called, so the
                                // empty-hand checks in onStart already count it.
                                if (discardRect.contains(((int) motionEvent.getRawX()) - horizontalOffset, (int) motionEvent.getRawY())) {
                                    Log.d(logTag, "onTouch: THrow on touch1");
                                    ((UserData) players.get(humanIndex)).removeCard(cardView);

                                    discardedCards.add(cardView);
                                    collectCards(humanIndex, new TimerCallback() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();

                                            // Outside a Go, both hands empty scores Last Card.
                                            // Otherwise the computer is asked to select.
                                            if (!isCountingPhase) {
                                                if (((UserData) players.get(humanIndex)).getCards().size() == 0 && ((UserData) players.get(computerPlayer)).getCards().size() == 0) {
                                                    showScoreBanner(humanIndex, ScoringEvent.LastCard.getPoint(), "Last Card", "+1 pts!",
                                                            new TimerCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    super.onStart();
                                                                    Log.d(logTag, "OnEnd: Anim Last Card-1");
                                                                    removeCardsFromArray(new TimerCallback() {
                                                                        @Override
                                                                        public void onStart() {
                                                                            super.onStart();
                                                                            // After the last card, play resumes with the player
                                                                            // after the dealer.
                                                                            playNextTurn(getNextPlayerIndex(dealerIndex), true);
                                                                        }
                                                                    });

                                                                }
                                                            });

                                                } else {
                                                    sendSelectMessage(computerPlayer);
                                                }

                                            } else if (isCountingPhase) {
                                                // The flag is cleared before the banner so this Go
                                                // point is given only once.
                                                isCountingPhase = false;
                                                Log.d(logTag, "USER_TURN_START: POINT");
                                                showScoreBanner(humanIndex, ScoringEvent.Go.getPoint(), "Point For GO", "+1 pts!",
                                                        new TimerCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();
                                                                Log.d(logTag, "OnEnd: Anim GO-3");

                                                                removeCardsFromArray(new TimerCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        super.onStart();
                                                                        if (((UserData) players.get(humanIndex)).getCards().size() == 0 && ((UserData) players.get(computerPlayer)).getCards().size() == 0) {
                                                                            if (((UserData) players.get(humanIndex)).getCards().size() == 0 && ((UserData) players.get(computerPlayer)).getCards().size() == 0) {
                                                                                showScoreBanner(humanIndex, ScoringEvent.LastCard.getPoint(), "Last Card", "+1 pts!",
                                                                                        new TimerCallback() {
                                                                                            @Override
                                                                                            public void onStart() {
                                                                                                super.onStart();
                                                                                                Log.d(logTag, "OnEnd: Anim Last Card-1");
                                                                                                removeCardsFromArray(new TimerCallback() {
                                                                                                    @Override
                                                                                                    public void onStart() {
                                                                                                        super.onStart();
                                                                                                        playNextTurn(getNextPlayerIndex(dealerIndex), true);
                                                                                                    }
                                                                                                });

                                                                                            }
                                                                                        });
                                                                            }

                                                                        } else if (hasNoCards(humanIndex)) {
                                                                            // After a Go, the human plays on while still holding
                                                                            // cards. Otherwise the turn passes to the next
                                                                            // player.
                                                                            sendSelectMessage(humanIndex);
                                                                        } else {
                                                                            sendSelectMessage(getNextPlayerIndex(humanIndex));
                                                                        }

                                                                    }
                                                                });

                                                            }
                                                        });

                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            playSound(SoundManager.eleventhSoundId);
                                            setHandInteractive(3);


                                        }
                                    }, cardView);
                                    animatePlayerHand(300, humanIndex);
                                    return false;
                                } else if (!busy) {
                                    Log.d(logTag, "onTouch: THrow on touch2");
                                    ((UserData) players.get(humanIndex)).removeCard(cardView);

                                    discardedCards.add(cardView);
                                    collectCards(humanIndex, new TimerCallback() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();

                                            if (!isCountingPhase) {
                                                if (((UserData) players.get(humanIndex)).getCards().size() == 0 && ((UserData) players.get(computerPlayer)).getCards().size() == 0) {
                                                    showScoreBanner(humanIndex, ScoringEvent.LastCard.getPoint(), "Last Card", "+1 pts!",
                                                            new TimerCallback() {
                                                                @Override
                                                                public void onStart() {
                                                                    super.onStart();
                                                                    Log.d(logTag, "OnEnd: Anim Last Card-1");
                                                                    removeCardsFromArray(new TimerCallback() {
                                                                        @Override
                                                                        public void onStart() {
                                                                            super.onStart();
                                                                            playNextTurn(getNextPlayerIndex(dealerIndex), true);
                                                                        }
                                                                    });

                                                                }
                                                            });

                                                } else {
                                                    sendSelectMessage(computerPlayer);
                                                }

                                            } else if (isCountingPhase) {
                                                isCountingPhase = false;

                                                showScoreBanner(humanIndex, ScoringEvent.Go.getPoint(), "Point For GO", "+1 pts!",
                                                        new TimerCallback() {
                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();
                                                                Log.d(logTag, "OnEnd: Anim GO-4");

                                                                removeCardsFromArray(new TimerCallback() {
                                                                    @Override
                                                                    public void onStart() {
                                                                        super.onStart();
                                                                        if (((UserData) players.get(humanIndex)).getCards().size() == 0 && ((UserData) players.get(computerPlayer)).getCards().size() == 0) {
                                                                            if (((UserData) players.get(humanIndex)).getCards().size() == 0 && ((UserData) players.get(computerPlayer)).getCards().size() == 0) {
                                                                                showScoreBanner(humanIndex, ScoringEvent.LastCard.getPoint(), "Last Card", "+1 pts!",
                                                                                        new TimerCallback() {
                                                                                            @Override
                                                                                            public void onStart() {
                                                                                                super.onStart();
                                                                                                Log.d(logTag, "OnEnd: Anim Last Card-1");
                                                                                                removeCardsFromArray(new TimerCallback() {
                                                                                                    @Override
                                                                                                    public void onStart() {
                                                                                                        super.onStart();
                                                                                                        playNextTurn(getNextPlayerIndex(dealerIndex), true);
                                                                                                    }
                                                                                                });

                                                                                            }
                                                                                        });
                                                                            }

                                                                        } else if (hasNoCards(humanIndex)) {
                                                                            sendSelectMessage(humanIndex);
                                                                        } else {
                                                                            sendSelectMessage(getNextPlayerIndex(humanIndex));
                                                                        }

                                                                    }
                                                                });

                                                            }
                                                        });

                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            playSound(SoundManager.eleventhSoundId);
                                            setHandInteractive(3);

                                        }
                                    }, cardView);
                                    animatePlayerHand(300, humanIndex);
                                    return false;
                                } else {
                                    // A drag released off discardRect returns the card to the
                                    // hand, unless it already holds a slot index.
                                    if (!((UserData) players.get(humanIndex)).getCards().contains(cardView) && cardView.getCardIndex() == -1) {
                                        ((UserData) players.get(humanIndex)).addCard(cardView);
                                    }

                                    animatePlayerHand(300, humanIndex);
                                }

                            }

                        } else {
                            // With dragging off, a release scores the touched card through
                            // scoreHandSelection instead.
                            animateCardToSeat(humanIndex, cardView);
                        }

                        // isAnimating2 is cleared on every UP and CANCEL so the next DOWN is
                        // accepted.
                        isAnimating2 = false;
                        Log.d(logTag, "onTouch: UP");

                        return true;
                    } else if (action == 2) {

                        long elapsedTime3 = SystemClock.elapsedRealtime();
                        // ignore moves right after touch down
                        if (elapsedTime3 - elapsedTime >= 190L) {
                            // With dragging off, moves after the delay are ignored as well.
                            if (!canDrag) {
                                return false;
                            }

                            // Hand positions are recomputed on each move, spaced at 0.7 of
                            // cardWidth. A cardWidth of 100 gives a 70 px step.
                            cardXPositions = computeCardXPositions(((UserData) players.get(humanIndex)).getCards().size(), true, (int) (cardWidth * 0.7f), (ImageView) findViewById(ResourceIds.handAnchor));
                            cardYPosition = findViewById(ResourceIds.handAnchor).getY();
                            // The first accepted move marks the gesture as a drag, which the UP
                            // handling reads through busy.
                            busy = true;

                            cardView.getParent().bringChildToFront(cardView);
                            ((ViewGroup) cardView.getParent()).bringToFront();

                            // Reordering needs at least two cards. A lone card just follows the
                            // finger.
                            if (((UserData) players.get(humanIndex)).getCards().size() > 1) {
                                scaleCardByDistance(cardView);
                                int i5 = touchedCardIndex + 1;
                                int i6 = touchedCardIndex - 1;
                                // The card's centre sits under the finger, with its top 0.6 of its
                                // height above it. A 200 px card sits 120 px above the touch.
                                cardView.setX(motionEvent.getRawX() - cardView.getWidth() / 2.0f - horizontalOffset);
                                cardView.setY(motionEvent.getRawY() - cardView.getHeight() * 0.6f);
                                cardView.getParent().bringChildToFront(cardView);
                                ((ViewGroup) cardView.getParent()).bringToFront();
                                // reorder the hand when the dragged card passes a neighbour's centre
                                float rawX = cardView.getX() + cardView.getWidth() / 2.0f;
                                float f3 = 0.0f;
                                // The thresholds are the neighbours' centres. A neighbour at x 300
                                // with width 100 gives 350. The first card has only a right
                                // threshold, and the last only a left one.
                                float width = touchedCardIndex == 0 ? cardXPositions[1] + cardView.getWidth() / 2.0f : 0.0f;
                                if (touchedCardIndex == lastHandIndex) {
                                    f3 = cardXPositions[lastHandIndex - 1] + cardView.getWidth() / 2.0f;
                                }
                                if (i5 <= lastHandIndex && touchedCardIndex != 0) {
                                    width = cardXPositions[i5] + cardView.getWidth() / 2.0f;
                                }
                                if (i6 >= 0 && touchedCardIndex != lastHandIndex) {
                                    f3 = cardXPositions[i6] + cardView.getWidth() / 2.0f;
                                }
                                if (touchedCardIndex >= 0 && touchedCardIndex <= lastHandIndex) {
                                    if (rawX > f3 && rawX < width) {
                                        if (touchedCardIndex == 0) {
                                            if (rawX > width) {
                                                animateCardToSlot(0, 1);
                                                Collections.swap(((UserData) players.get(humanIndex)).getCards(), 0, 1);
                                            }
                                        } else if (touchedCardIndex == lastHandIndex && rawX < f3) {
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            animateCardToSlot(lastHandIndex, lastHandIndex - 1);
                                            Collections.swap(((UserData) players.get(humanIndex)).getCards(), lastHandIndex, lastHandIndex - 1);
                                        }
                                    } else if (touchedCardIndex != 0 && touchedCardIndex != lastHandIndex) {
                                        if (rawX < f3) {
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            animateCardToSlot(touchedCardIndex, i6);
                                            Collections.swap(((UserData) players.get(humanIndex)).getCards(), i6, touchedCardIndex);
                                            // The decrement keeps touchedCardIndex on the card's
                                            // new position for the right-hand check that follows.
                                            touchedCardIndex--;
                                        }
                                        if (rawX > width) {
                                            animateCardToSlot(touchedCardIndex, i5);
                                            Collections.swap(((UserData) players.get(humanIndex)).getCards(), touchedCardIndex, touchedCardIndex + 1);
                                        }
                                    } else if (touchedCardIndex == 0) {
                                        if (rawX > width) {
                                            animateCardToSlot(0, 1);
                                            Collections.swap(((UserData) players.get(humanIndex)).getCards(), 0, 1);
                                        }
                                    } else if (touchedCardIndex == lastHandIndex && rawX < f3) {
                                        cardView.getParent().bringChildToFront(cardView);
                                        ((ViewGroup) cardView.getParent()).bringToFront();
                                        animateCardToSlot(lastHandIndex, lastHandIndex - 1);
                                        Collections.swap(((UserData) players.get(humanIndex)).getCards(), lastHandIndex, lastHandIndex - 1);
                                    }
                                }
                            } else {
                                // A card without a parent is re-added to cardContainer before it
                                // is moved.
                                if (cardView.getParent() == null) {
                                    ((FrameLayout) findViewById(ResourceIds.cardContainer)).addView(cardView);
                                }
                                cardView.setX(motionEvent.getRawX() - cardView.getWidth() / 2.0f - horizontalOffset);
                                cardView.setY(motionEvent.getRawY() - cardView.getHeight() * 0.6f);
                                cardView.getParent().bringChildToFront(cardView);
                                ((ViewGroup) cardView.getParent()).bringToFront();
                            }
                            Log.d(logTag, "onTouch: MOVE" + motionEvent.getX() + " " + motionEvent.getY());
                        }
                    } else if (action == 3) {
                        isAnimating2 = false;
                        Log.d(logTag, "onTouch: CANCEL");
                    }
                    return false;
                } else {
                    // The DOWN time is what the 100 ms tap test and the 190 ms move gate measure
                    // against.
                    elapsedTime = SystemClock.elapsedRealtime();
                    // A second DOWN while a gesture is still open is refused.
                    if (isAnimating2) {
                        Log.d(logTag, "onTouch: return false1");
                        return false;
                    }

                    // The origin slot is saved before the card's slot index is reset to -1.
                    cardSlotCount = cardView.getCardIndex();
                    isAnimating2 = true;
                    // Lifting a card out of a slot frees the slot and removes it from the crib
                    // list at once, so the UP branches see that slot as empty.
                    if (cardView.getCardIndex() != -1) {
                        selectedCards[cardView.getCardIndex()] = false;
                        ((UserData) players.get(humanIndex)).getCribList().remove(cardView);
                        cardView.setCardIndex(-1);

                    }
                    busy = false;
                    // Fixed at DOWN as hand size minus one. Four cards give 3, and an empty hand
                    // gives -1.
                    lastHandIndex = ((UserData) players.get(humanIndex)).getCards().size() - 1;
                    if (cardView.getParent() == null) {
                        ((FrameLayout) findViewById(ResourceIds.cardContainer)).addView(cardView);
                    }
                    Log.d(logTag, "onTouch: DOWN " + cardView.toString() + " " + isAnimating2);
                    // Returning true keeps the MOVE and UP events of this gesture coming to the
                    // listener.
                    return true;
                }
            }
            return false;
        }
    };

    int cardViewWidth;
    int cardViewHeight;

    /**
     * True from an accepted DOWN until the matching UP or CANCEL.
     */
    private boolean isAnimating2 = false;
    int cardWidth2;
    int cardHeight2;
    ArrayList selectedHumanCards = new ArrayList<>();
    HashMap playerCardMap = new HashMap<>();

    CardSequenceFinder gameData;
    Scheduler animScheduler;
    Scheduler delayScheduler;

    ArrayList pendingPattern = new ArrayList();
    /**
     * Set from elapsedRealtime, which is monotonic and unaffected by wall-clock changes.
     */
    long elapsedTime = 0;
    /**
     * The slot index a touched card was lifted from, or -1 for a hand card. Set on DOWN and read
     * on UP.
     */
    private int cardSlotCount;
    private int roundIndex;
    private int dealIndex;
    HashMap cutCards = new HashMap();
    private final int singleStep;
    private final int tripleStep;

    public PlayingActivity1() {
        singleStep = 1;
        tripleStep = 3;
        pointIndex = 0;
        trackPath = new Path();
        gamePhase = GamePhase.NONE;
    }

    /**
     * Returns each card to hidden, face down and unscaled.
     */
    private void resetCards(ArrayList Cards) {
        for (int i = 0; i < Cards.size(); i++) {
            ((CardView) Cards.get(i)).showBack();
            ((CardView) Cards.get(i)).setScaleX(1f);
            ((CardView) Cards.get(i)).setScaleY(1f);
            ((CardView) Cards.get(i)).setVisibility(View.GONE);
        }
    }


    /**
     * Two delayed main-thread steps: views and discardRect at 200 ms, dealing at 1000 ms, so the
     * cards exist before dealCards runs.
     */
    final void scheduleStartup() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createCardViews();
                int[] locationDrop = new int[2];
                // Window positions and sizes read before layout are zero, and the 200 ms delay
                // lets layout run first. discardRect is in window coordinates.
                findViewById(ResourceIds.discardArea).getLocationInWindow(locationDrop);
                int discardLeft = locationDrop[0];
                int discardTop = locationDrop[1];
                discardRect = new RectF(discardLeft, discardTop, discardLeft + findViewById(ResourceIds.discardArea).getWidth(),
                        discardTop + findViewById(ResourceIds.discardArea).getHeight());
            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dealCards(true);
            }
        }, 1000);
    }

    // Keeps runs, sets and fifteens in hand and returns the two cards removed for the crib
    final ArrayList selectCribCards(int player) {
        // cards collects the cards to keep, in the order found. Only its first four entries
        // protect a card from the crib.
        ArrayList cards = new ArrayList();
        ArrayList tempCards1, tempCards2;
        tempCards1 = new ArrayList(((UserData) players.get(player)).getCards());
        tempCards2 = gameData.findFirstRun(tempCards1);
        while (tempCards2 != null) {
            tempCards1.removeAll(tempCards2);
            cards.addAll(tempCards2);
            tempCards2 = gameData.findFirstRun(tempCards1);
        }
        // Sets are searched from the full hand again, so a card in both a run and a set can be
        // listed twice in cards.
        if (cards.size() < 4) {
            tempCards1 = new ArrayList(((UserData) players.get(player)).getCards());
            tempCards2 = gameData.findSet(tempCards1);
            while (tempCards2 != null) {
                tempCards1.removeAll(tempCards2);
                cards.addAll(tempCards2);
                tempCards2 = gameData.findSet(tempCards1);
            }
            if (cards.size() < 4) {
                ArrayList combinations = findFifteenCombinations(new ArrayList(((UserData) players.get(player)).getCards()), 15);
                // Puts smaller combinations first, so two-card fifteens are tried before larger
                // ones. Ties are not ordered.
                Collections.sort(combinations, new Comparator<ArrayList>() {
                    @Override
                    public int compare(ArrayList o1, ArrayList o2) {
                        int ret = -1;
                        if (o1.size() > o2.size()) {
                            ret = 1;
                        }
                        return ret;
                    }
                });
                for (int ii = 0; ii < combinations.size(); ii++) {
                    for (int iii = 0; iii < cards.size(); iii++) {
                        // A fifteen is added whole if it shares any card already kept, which can
                        // take cards past four entries.
                        if (((ArrayList) combinations.get(ii)).contains(cards.get(iii))) {
                            cards.addAll((Collection) combinations.get(ii));
                            break;
                        }
                    }
                }
                // Nothing kept yet, so every pair of fifteens whose union fits in four cards is
                // taken. Example: {5,10} and {5,K} share one card, giving 2 + 2 - 1 = 3.
                if (cards.size() == 0) {
                    for (int i = 0; i < combinations.size(); i++) {
                        for (int j = i + 1; j < combinations.size(); j++) {
                            ArrayList tempArray = new ArrayList((Collection) combinations.get(i));
                            Log.d(logTag, "getCribList: CombList" + tempArray);
                            tempArray.retainAll((Collection) combinations.get(j));
                            Log.d(logTag, "getCribList: CombList" + tempArray);
                            if (((ArrayList) combinations.get(i)).size() + ((ArrayList) combinations.get(j)).size() - tempArray.size() <= 4) {
                                cards.addAll((Collection) combinations.get(i));
                                cards.addAll((Collection) combinations.get(j));
                                Log.d(logTag, "getCribList: CombList" + cards);
                            }
                        }
                    }
                } else {
                    Log.d(logTag, "getCribList: CombList " + combinations.toString());
                    // Some cards are kept but fewer than four, so every fifteen is appended.
                    if (cards.size() < 4) {
                        for (int i = 0; i < combinations.size(); i++) {
                            cards.addAll((Collection) combinations.get(i));
                        }
                    }
                }
                Log.d(logTag, "getCribList: CombList BEFORE" + cards.toString());
                // LinkedHashSet drops repeats and keeps first-found order, so the four protected
                // entries are distinct cards.
                cards = new ArrayList(new LinkedHashSet(cards));
                Log.d(logTag, "getCribList: CombList AFTER" + cards.toString());
            }
        }
        ArrayList idx = new ArrayList(((UserData) players.get(player)).getCards());
        // Takes up to four kept cards out of the copy; the rest are crib candidates. With a
        // six-card hand at least two remain.
        for (int jj = 0; jj < 4; jj++) {
            if (jj < cards.size())
                idx.remove(cards.get(jj));
        }
        // When fewer than four cards were kept, extras are dropped from the front, so the last two
        // candidates in hand order go to the crib.
        while (idx.size() > 2) {
            idx.remove(0);
        }
        ((UserData) players.get(player)).getCards().removeAll(idx);
        Log.d(logTag, "getCribList: " + idx.toString());
        return idx;
    }

    private void resetProgressBars() {
        ((ProgressBar) findViewById(ResourceIds.humanScoreBar)).clearAnimation();
        ((ProgressBar) findViewById(ResourceIds.humanScoreBar)).setProgress(0);
        ((ProgressBar) findViewById(ResourceIds.computerScoreBar)).clearAnimation();
        ((ProgressBar) findViewById(ResourceIds.computerScoreBar)).setProgress(0);
    }

    //Peg
    final void playPegForSeat(final int player, final int point, final TimerCallback callback) {
        // The parity of point picks the animation's first argument: even uses humanIndex, odd uses
        // computerPlayer. The seat passed in always goes second.
        if (point % 2 == 0) {
            playPegAnimation(humanIndex, player, callback);
        } else {
            playPegAnimation(computerPlayer, player, callback);
        }
    }

    private int getPairCount() {
        Log.d(logTag, "getIsPair: " + discardedCards.toString());
        return gameData.getSetSize(discardedCards);
    }

    /**
     * Each target is checked for null or not showing first, so this can run when nothing is open.
     */
    private void dismissAllDialogs() {
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();
        if (SuperStore.getInstance() != null)
            SuperStore.getInstance().finish();
        if (HelpActivity.getInstance() != null)
            HelpActivity.getInstance().finish();
        if (rewardPopup != null && rewardPopup.isShowing())
            rewardPopup.dismiss();
        if (confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
        if (popup != null && popup.isShowing())
            popup.dismiss();
        if (newGameDialog != null && newGameDialog.isShowing())
            newGameDialog.dismiss();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void startNewGame() {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                ((UserData) players.get(i)).clearScoreCards();
            }
        }
        animateScoreBar(1, (ProgressBar) findViewById(ResourceIds.computerScoreBar), false);
        animateScoreBar(0, (ProgressBar) findViewById(ResourceIds.humanScoreBar), false);
        // The human's coins are reloaded from the stored value before the bet check.
        if (players != null)
            ((UserData) players.get(humanIndex)).setCoins(GamePreferences.getChips());
        // Too few coins: offers coins for four times the bet (400 at a bet of 100), and no round
        // starts.
        if (GamePreferences.getChips() < betValue) {
            showCoinsDialog(betValue * 4);
        } else {
            for (int i = 0; i < players.size(); i++) {
                if (i != humanIndex) {
                    int playerScore = (int) ((UserData) players.get(i)).getCoinsView();
                    if (betValue > playerScore) {
                        // A computer seat holding fewer coins than the bet gets dealCardToSeat
                        // first.
                        dealCardToSeat(i);
                    }
                    Log.d(logTag, "StartNewGame: ------->" + playerScore);
                }
            }
            // finishNewGame runs only through delayScheduler, 2 s later. With it null, the new
            // game never finishes starting.
            if (delayScheduler != null) {
                delayScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        finishNewGame();
                    }
                }, 2000);
            }
        }
    }

    private int getScoreFor(CardView cardView) {
        return gameData.getSequenceLength(discardedCards);
    }

    private void finishNewGame() {
        findViewById(ResourceIds.startOverlay).setVisibility(View.GONE);
        incrementGameCount();
        playSound(SoundManager.firstSoundId);
        // The bet comes off both counters: lastSavedTime by betValue and the stored coins by its
        // absolute value.
        GameUtils.lastSavedTime -= betValue;
        GamePreferences.setChips(GamePreferences.getChips() - Math.abs(betValue));
        saveGamePhase(GamePhase.BETTING);
        // Shows a -betValue popup for seat 1, then seat 0. The human flag is set on whichever
        // equals humanIndex.
        for (int i = 1; i >= 0; i--) {
            showPointsPopup(i, -betValue, i == humanIndex, false, false, null);
        }
    }

    /**
     * Same two-step timing as scheduleStartup, but it also resets the deck image and ends in
     * animateCardDealing. Dragging is allowed straight away.
     */
    private void prepareDealAnimation() {
        canDrag = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createCardViews();
                ((ImageView) findViewById(ResourceIds.deckImage)).setImageResource(DrawableRes.deckBack);
                int[] locationDrop = new int[2];
                findViewById(ResourceIds.discardArea).getLocationInWindow(locationDrop);
                int discardLeft = locationDrop[0];
                int discardTop = locationDrop[1];
                discardRect = new RectF(discardLeft, discardTop, discardLeft + findViewById(ResourceIds.discardArea).getWidth(),
                        discardTop + findViewById(ResourceIds.discardArea).getHeight());
            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateCardDealing();
            }
        }, 1000);
    }

    /**
     * Returns x offsets from the centre, ordered left to right and symmetric around 0. Below
     * threeCardLimit, cards sit dX apart; from the limit up, they share 80% of deckWidth. 0 cards
     * gives an empty list.
     */
    private ArrayList computeCardOffsets(int nCards, int dX, int deckWidth, int threeCardLimit) {
        ArrayList Temp = new ArrayList();
        float Increment;
        if (nCards % 2 == 0) {
            if (nCards < threeCardLimit) {
                Increment = dX;
            } else {
                Increment = deckWidth * 0.8f / nCards;
            }
            // Even counts have no centre card: 4 cards with dX 10 give -15, -5, 5, 15.
            float Middle = Increment / 2.0f;
            for (int i = 0; i < nCards / 2; i++) {
                Temp.add(Middle + i * Increment);
                Temp.add(0, -(Middle + i * Increment));
            }
        } else {
            if (nCards < threeCardLimit) {
                Increment = dX;
            } else {
                // Odd counts keep a card at 0 and divide by nCards + 1. Five cards over deckWidth
                // 500 step about 66.7 and span about 267.
                Increment = deckWidth * 0.8f / (nCards + 1);
            }
            Temp.add(0.0f);
            for (int i = 0; i < nCards / 2; i++) {
                Temp.add((i + 1) * Increment);
                Temp.add(0, -((i + 1) * Increment));
            }
        }
        return Temp;
    }

    private void createCardViews() {
        int[] location = new int[2];
        // Shuffles in place, so each call uses a new order and cardDeck keeps it.
        Collections.shuffle(cardDeck);
        findViewById(ResourceIds.deckImage).getLocationInWindow(location);
        for (int i = 0; i < cardDeck.size(); i++) {
            CardView cardView = new CardView(this);
            cardView.setCard((String) cardDeck.get(i));
            ((FrameLayout) findViewById(ResourceIds.gameLayout)).addView(cardView);
            cardView.showBack();
            cardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            cardView.setX(location[0] + (cardWidth * 0.08f));
            // Each later card is lifted by 0.15% of cardHeight to stack the deck; card 51 sits
            // 0.0765 × cardHeight above card 0.
            cardView.setY(location[1] + (cardHeight * 0.1f) - (cardHeight * i * 0.0015f));
            // Later cards are drawn over earlier ones, so the last card in cardDeck is on top.
            cardView.bringToFront();
            cardView.setOnTouchListener(cardTouchListener);
            // A disabled view gets no OnTouchListener calls until it is enabled.
            cardView.setEnabled(false);
            handCards.add(cardView);
        }
    }

    /**
     * Moves the bar and the point label to the same target over 800 ms. isSaved picks
     * sumScoreCards plus getUserPoint instead of getTotalPoints.
     */
    final void animateScoreBar(final int player, final ProgressBar progressBar, Boolean isSaved) {
        ValueAnimator animator;
        if (!isSaved) {
            animator = ValueAnimator.ofInt(progressBar.getProgress(), ((UserData) players.get(player)).getTotalPoints());
        } else {
            animator = ValueAnimator.ofInt(progressBar.getProgress(),
                    ((UserData) players.get(player)).sumScoreCards() + ((UserData) players.get(player)).getUserPoint());
        }
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        ValueAnimator animator2;
        if (!isSaved) {
            // The start value is parsed from the label text, so the label must hold a plain
            // integer. The "%02d" below keeps it one: "05" parses back as 5.
            animator2 = ValueAnimator.ofInt(Integer.valueOf(((UserData) players.get(player)).getPointView().getText().toString()),
                    ((UserData) players.get(player)).getTotalPoints());
        } else {
            animator2 = ValueAnimator.ofInt(Integer.valueOf(((UserData) players.get(player)).getPointView().getText().toString()),
                    ((UserData) players.get(player)).sumScoreCards() + ((UserData) players.get(player)).getUserPoint());
        }
        animator2.setDuration(800);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((UserData) players.get(player)).getPointView().setText(String.format("%02d", (Integer) animation.getAnimatedValue()));
            }
        });
        animator2.start();
    }

    /**
     * Points for matching cards: 2 for a pair, 6 for three of a kind, 12 for four, i.e. n×(n−1).
     * Any other size, including 0 or 1, returns 2.
     */
    private int getCombinationCount(ArrayList cards) {
        if (cards.size() == 2) {
            return 2;
        } else {
            if (cards.size() == 3) {
                return 2 * 3;
            } else {
                if (cards.size() == 4) {
                    return 3 * 4;
                } else {
                    return 2;
                }
            }
        }
    }

    int pointIndex;
    final Path trackPath;
    int gamePhase;

    // Builds the arched path a peg follows along the board dots
    private void buildZShapePath(PegImageView pegView, int seat, int positionIndex, int pointValue) {
        float screenRight = (float) (GamePreferences.getScreenWidth() / 2.0f) - (float) cardWidth2 / 2.0f;
        float screenBottom = (float) (GamePreferences.getScreenHeight() / 2.0f) - (float) cardHeight2 / 2.0f;
        float startX, startY, offsetY;
        // Starting point
        if (pegView.getPegIndex() == -1) {
            startX = screenRight - boardWidth * (float) ((UserData) players.get(seat)).getPegX()[pointValue];
            startY = screenBottom - boardHeight * (float) ((UserData) players.get(seat)).getPegY()[pointValue];
            offsetY = cardHeight2 * 0.47f;
        } else {
            startX = screenRight - boardWidth * (float) ((UserData) players.get(seat)).getDotsX()[pegView.getPegIndex()];
            startY = screenBottom - boardHeight * (float) ((UserData) players.get(seat)).getDotsY()[pegView.getPegIndex()];
            offsetY = cardHeight2 * 0.4f;
        }
        startY -= offsetY;

        trackPath.reset();
        trackPath.moveTo(startX, startY);

        int peakY = BaseActivity.dpToPx(20);
        int temp = positionIndex - pegView.getPegIndex();
        int halfPoint = (positionIndex - pegView.getPegIndex()) / 2;
        int slankIndex = 0;
        int peakIndex;
        if (pegView.getPegIndex() == -1) {
            peakIndex = 0 + halfPoint;
        } else {
            peakIndex = pegView.getPegIndex() + halfPoint;
        }
        // Integer division. halfPoint is 0 when the peg moves fewer than two dots, or from -1 to
        // dot 0, and then this throws ArithmeticException. Example: if dpToPx(20) is 40 px, a move
        // from dot 3 to 11 gives halfPoint 4 and 10 px per step.
        final int StepDistanceY = peakY / halfPoint;
        int kukIndex;
        if (pegView.getPegIndex() == -1) {
            kukIndex = 0;
        } else {
            kukIndex = pegView.getPegIndex();
        }

        // The peg visits dots kukIndex to positionIndex - 1, so it ends on dot positionIndex - 1.
        // For 3 to 11 at 10 px per step, the lift is 0 on dot 3, then 10, 20 and 30 on dots 4-6,
        // the full peakY on dot 7, 30 and 20 on dots 8-9, and 0 on the last dot, 10.
        for (int position = kukIndex; position < positionIndex; position++) {
            Log.d(logTag, "DataForAnimationZShape: " + position + " - " + temp + " " + positionIndex + " " + halfPoint + " -- " + StepDistanceY + " --- " + peakIndex);
            float boardPointX, boardPointY;
            boardPointX = screenRight - boardWidth * (float) ((UserData) players.get(seat)).getDotsX()[position];
            boardPointY = screenBottom - boardHeight * (float) ((UserData) players.get(seat)).getDotsY()[position];
            boardPointY -= cardHeight2 * 0.4f;

            // The first-dot and last-dot checks come before the peak checks, so both ends lie flat
            // on the board. On a two-dot move the peak dot is also the last dot, so the path has
            // no arch. This branch is never taken when starting from -1, because position starts
            // at 0.
            if (position == pegView.getPegIndex()) {
                trackPath.lineTo(boardPointX, boardPointY);
            } else if (position == positionIndex - 1) {
                trackPath.lineTo(boardPointX, boardPointY);
            } else if (position == peakIndex) {//if middle point
                trackPath.lineTo(boardPointX, boardPointY - peakY);
                Log.d(logTag, "DataForAnimationZShape: " + (boardPointY - (boardPointY - peakY)) + " " + slankIndex);
            } else if (position < peakIndex) {
                slankIndex++;
                trackPath.lineTo(boardPointX, boardPointY - (StepDistanceY * slankIndex));
                Log.d(logTag, "DataForAnimationZShape: " + (boardPointY - (StepDistanceY * position)) + " " + slankIndex);
            } else if (position > peakIndex) {
                trackPath.lineTo(boardPointX, boardPointY - (StepDistanceY * slankIndex));
                Log.d(logTag, "DataForAnimationZShape: " + (boardPointY - (StepDistanceY * slankIndex)) + " " + slankIndex);
                slankIndex--;
            }
        }
    }

    private void showNewGameDialog(final boolean ShowNewGame) {
        if (lottieHelper != null)
            lottieHelper.stopAnimation();
        deckReady = true;
        // The result dialog is built inside the ad callback whatever isGiven is, so it only
        // appears after the ad step reports back.
        GamePreferences.adManager.showInterstitialOrFallback(false, new AdResultCallback() {
            @Override
            public void onResult(boolean isGiven) {
                super.onResult(isGiven);
                newGameDialog = new RoundResultDialog(PlayingActivity1.this, players)
                        .setActionButton(ShowNewGame ? "New Game" : "Continue", new TimerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (lottieHelper != null)
                                    lottieHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
                                resetRound();
                                updateGameState();
                            }
                        }).setOptionalButton(ShowNewGame, new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Set before releaseAndFinish so it is already true when this screen
                        // closes.
                        HomeActivity.pendingInterstitial = true;
                        releaseAndFinish();
                    }
                }).showFullscreen().showReviewIfDue(ShowNewGame).showRewardIfEligible(ShowNewGame).setCoinClickListener(new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showRewardPopup();
                    }
                });


            }
        });
    }

    // Collects every combination of 2 to 6 cards whose values add up to SumValue
    private ArrayList findFifteenCombinations(ArrayList cards, int SumValue) {
        Log.d(logTag, "getSumOf15: " + cards.toString());
        ArrayList indx = new ArrayList();
        ArrayList comb = new ArrayList();
        for (int i = 0; i < cards.size(); i++) {
            indx.add(i);
        }
        // Each deeper index starts past the one before (j+1 > i, k+2 > j+1, and so on), so every
        // subset of 2 to 6 distinct cards is built once, in hand order. Six cards give 15 pairs,
        // 20 triples, 15 fours, 6 fives and 1 six. Fewer than two cards give an empty list, and
        // subsets larger than six are never tried.
        for (int i = 0; i < indx.size(); i++) {
            for (int j = i; j < indx.size() - 1; j++) {
                for (int k = j; k < indx.size() - 2; k++) {
                    for (int l = k; l < indx.size() - 3; l++) {
                        for (int m = l; m < indx.size() - 4; m++) {
                            for (int n = m; n < indx.size() - 5; n++) {
                                ArrayList combination = new ArrayList();
                                combination.add(cards.get((Integer) indx.get(i)));
                                combination.add(cards.get((Integer) indx.get(j + 1)));
                                combination.add(cards.get((Integer) indx.get(k + 2)));
                                combination.add(cards.get((Integer) indx.get(l + 3)));
                                combination.add(cards.get((Integer) indx.get(m + 4)));
                                combination.add(cards.get((Integer) indx.get(n + 5)));
                                if (sumEqualsTarget(combination, SumValue)) {
                                    comb.add(combination);
                                }
                            }
                            ArrayList combination = new ArrayList();
                            combination.add(cards.get((Integer) indx.get(i)));
                            combination.add(cards.get((Integer) indx.get(j + 1)));
                            combination.add(cards.get((Integer) indx.get(k + 2)));
                            combination.add(cards.get((Integer) indx.get(l + 3)));
                            combination.add(cards.get((Integer) indx.get(m + 4)));
                            if (sumEqualsTarget(combination, SumValue)) {
                                comb.add(combination);
                            }
                        }
                        ArrayList combination = new ArrayList();
                        combination.add(cards.get((Integer) indx.get(i)));
                        combination.add(cards.get((Integer) indx.get(j + 1)));
                        combination.add(cards.get((Integer) indx.get(k + 2)));
                        combination.add(cards.get((Integer) indx.get(l + 3)));
                        if (sumEqualsTarget(combination, SumValue)) {
                            comb.add(combination);
                        }
                    }
                    ArrayList combination = new ArrayList();
                    combination.add(cards.get((Integer) indx.get(i)));
                    combination.add(cards.get((Integer) indx.get(j + 1)));
                    combination.add(cards.get((Integer) indx.get(k + 2)));
                    if (sumEqualsTarget(combination, SumValue)) {
                        comb.add(combination);
                    }
                }
                ArrayList combination = new ArrayList();
                combination.add(cards.get((Integer) indx.get(i)));
                combination.add(cards.get((Integer) indx.get(j + 1)));
                if (sumEqualsTarget(combination, SumValue)) {
                    comb.add(combination);
                }
            }
        }
        Log.d(logTag, "getSumOf15: " + comb.size());
        Log.d(logTag, "getSumOf15: " + comb.toString());
        return comb;
    }
    Boolean flagDark = false;
    ArrayList allCards = new ArrayList();

    private void initPlayerViews() {
        // Players are keyed by their Integer index from 0 to playerCount - 1, and later lookups
        // use get(i) with those keys.
        players = new HashMap(playerCount);
        MyImageView[] avatars = {(MyImageView) findViewById(ResourceIds.playerAvatar0),
                (MyImageView) findViewById(ResourceIds.playerAvatar1),
                (MyImageView) findViewById(ResourceIds.playerAvatar2)};
        TextView[] names = {(TextView) findViewById(ResourceIds.playerName0),
                (TextView) findViewById(ResourceIds.playerName1),
                (TextView) findViewById(ResourceIds.playerName2)};
        TextView[] coins = {(TextView) findViewById(ResourceIds.playerCoins0),
                (TextView) findViewById(ResourceIds.playerCoins1),
                (TextView) findViewById(ResourceIds.playerCoins2)};
        TextView[] stars = {(TextView) findViewById(ResourceIds.playerStars0),
                (TextView) findViewById(ResourceIds.playerStars1),
                (TextView) findViewById(ResourceIds.playerStars2)};
        ImageView[] pegs = {(ImageView) findViewById(ResourceIds.playerKukari0),
                (ImageView) findViewById(ResourceIds.playerKukari1),
                (ImageView) findViewById(ResourceIds.playerKukari2)};

        // Each player owns two consecutive entries of the peg tables
        for (int i = 0, d = 0; i < playerCount; i++, d += 2) {
            players.put(i, new UserData(this, i, avatars[i], names[i], coins[i],
                    stars[i], pegs[i], (float[]) CribbageTables.pegHomePositions.get(d),
                    (float[]) CribbageTables.pegHomePositions.get(d + 1), (float[]) CribbageTables.pegTrackPositions.get(d),
                    (float[]) CribbageTables.pegTrackPositions.get(d + 1), (float[]) CribbageTables.finishPositions.get(0)));
        }
    }

    /**
     * Slides the human's card at index to slot dest, using the shared row height, over 200 ms.
     */
    private void animateCardToSlot(final int dest, int index) {
        ImageView dealCard = (ImageView) ((UserData) players.get(humanIndex)).getCards().get(index);
        float toX = cardXPositions[dest];
        float toY = cardYPosition;
        ObjectAnimator moveX = ObjectAnimator.ofFloat(dealCard, View.X, toX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(dealCard, View.Y, toY);
        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(moveX, moveY);
        moveSet.setDuration(200);
        moveSet.setInterpolator(new LinearInterpolator());
        moveSet.start();
    }

    /**
     * Returns the plural name for the rank of the most recent discard, 1 to 13. Returns null on a
     * null or empty pile or any other rank.
     */
    private String getLastDiscardRankName() {
        if (discardedCards != null && discardedCards.size() > 0) {
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 1) {
                return "Aces";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 2) {
                return "Twos";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 3) {
                return "Threes";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 4) {
                return "Fours";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 5) {
                return "Fives";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 6) {
                return "Sixes";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 7) {
                return "Sevens";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 8) {
                return "Eights";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 9) {
                return "Nines";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 10) {
                return "Tens";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 11) {
                return "Jacks";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 12) {
                return "Queens";
            }
            if (((CardView) discardedCards.get(discardedCards.size() - 1)).getRank() == 13) {
                return "Kings";
            }
        }
        return null;
    }

    final void showScoreBanner(final int playerIndex, final int cardIndex, String text, String msg, final TimerCallback onEnd) {
        // The human gets the user banner; every other index gets the opponent banner.
        final FrameLayout banner = playerIndex == humanIndex ? (FrameLayout) findViewById(ResourceIds.userBanner) : (FrameLayout) findViewById(ResourceIds.opponentBanner);
        final TextView tv1 = playerIndex == humanIndex ? (TextView) findViewById(ResourceIds.userBannerTitle) : (TextView) findViewById(ResourceIds.opponentBannerTitle);
        final TextView tv2 = playerIndex == humanIndex ? (TextView) findViewById(ResourceIds.userBannerSubtitle) : (TextView) findViewById(ResourceIds.opponentBannerSubtitle);
        tv1.setText(text);
        tv1.setVisibility(View.VISIBLE);
        tv2.setText(msg);
        // An empty subtitle is hidden, so only the title shows. A null msg would throw here.
        if (msg.equals("")) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setVisibility(View.VISIBLE);
        }
        banner.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tv1, View.SCALE_X, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tv1, View.SCALE_Y, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tv1, View.ALPHA, 0.5f, 1f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(tv2, View.SCALE_X, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(tv2, View.SCALE_Y, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(tv2, View.ALPHA, 0.5f, 1f);
        ObjectAnimator spin = ObjectAnimator.ofFloat(findViewById(ResourceIds.bannerSpinner), View.ROTATION, 0f, 360f);
        spin.setDuration(1000); // 1 second rotation
        spin.setRepeatMode(ObjectAnimator.RESTART); // restart animation each loop
        spin.setRepeatCount(ObjectAnimator.INFINITE); // repeat forever
        spin.start();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha, scaleX2, scaleY2, alpha2);
        set.setDuration(800);
        set.start();
        set.setInterpolator(new LinearInterpolator());
        // The text animation's start callback shrinks and fades both lines over 300 ms before
        // scoring.
        playTextAnimation(playerIndex, new TimerCallback() {
            @Override
            public void onStart() {
                super.onStart();

                // Hide banner
                ObjectAnimator sx = ObjectAnimator.ofFloat(tv1, View.SCALE_X, 1f, 0f);
                sx.setDuration(300);
                sx.start();

                ObjectAnimator sy = ObjectAnimator.ofFloat(tv1, View.SCALE_Y, 1f, 0f);
                sy.setDuration(300);
                sy.start();

                ObjectAnimator a = ObjectAnimator.ofFloat(tv1, View.ALPHA, 1f, 0f);
                a.setDuration(300);
                a.start();

                // Apply same fade/scale to the subtitle
                ObjectAnimator sx2 = ObjectAnimator.ofFloat(tv2, View.SCALE_X, 1f, 0f);
                sx2.setDuration(300);
                sx2.start();

                ObjectAnimator sy2 = ObjectAnimator.ofFloat(tv2, View.SCALE_Y, 1f, 0f);
                sy2.setDuration(300);
                sy2.start();

                ObjectAnimator a2 = ObjectAnimator.ofFloat(tv2, View.ALPHA, 1f, 0f);
                a2.setDuration(300);
                a2.start();
                // A cardIndex of -1 means nothing is scored, so only onEnd runs. Otherwise points
                // are added, the bar animates and the peg moves, and movePeg calls onEnd when
                // it finishes.
                if (cardIndex != -1) {
                    Log.d(logTag, "USER_TURN_START: MOVE1");
                    ((UserData) players.get(playerIndex)).addUserPoint(cardIndex);
                    // Only computerPlayer uses the opponent bar; every other index, including a
                    // third player, animates the user bar.
                    animateScoreBar(playerIndex, (ProgressBar) findViewById(playerIndex == computerPlayer ? ResourceIds.computerScoreBar : ResourceIds.humanScoreBar), false);
                    playPegForSeat(cardIndex, playerIndex, onEnd);
                } else {
                    onEnd.onStart();
                }
                Log.d(logTag, "run: ON END12");
            }
        });
    }

    /**
     * With two players, turns alternate between the computer and the human. With three, the third
     * player passes to the human, and every other player passes to the next seat, playerIndex + 1.
     */
    final int getNextPlayerIndex(int playerIndex) {
        if (playerCount == 2) {
            return playerIndex == computerPlayer ? humanIndex : computerPlayer;
        } else {
            return playerIndex == thirdPlayerIndex ? humanIndex : playerIndex + 1;
        }
    }

    /**
     * Hands selectedCard's slot over to cardToDiscard before clearing it to -1; reversing these
     * two steps would lose the slot. The two cards then swap lists: selectedCard goes to the hand
     * and cardToDiscard to the crib.
     */
    private void exchangeCards(CardView selectedCard, CardView cardToDiscard) {
        int temp = selectedCard.getCardIndex();
        cardToDiscard.setCardIndex(temp);
        selectedCards[temp] = true;
        selectedCard.setCardIndex(-1);
        ((UserData) players.get(humanIndex)).getCribList().remove(selectedCard);
        ((UserData) players.get(humanIndex)).getCards().remove(cardToDiscard);
        ((UserData) players.get(humanIndex)).getCribList().add(cardToDiscard);
        ((UserData) players.get(humanIndex)).getCards().add(selectedCard);
    }

    final void showScoreLabel(int PlayerIndex, int pts, String s1, String s2, final TimerCallback onEnd) {
        final int[] loc = new int[2];
        boolean isHuman = PlayerIndex == humanIndex;
        if (isHuman) {
            findViewById(ResourceIds.userScoreAnchor).getLocationInWindow(loc);
            loc[0] -= findViewById(ResourceIds.userScoreAnchor).getWidth();
        } else {
            findViewById(ResourceIds.opponentScoreAnchor).getLocationInWindow(loc);
            loc[0] -= findViewById(ResourceIds.opponentScoreAnchor).getWidth();
        }
        // Create container FrameLayout
        final FrameLayout labelContainer = new FrameLayout(this);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, BaseActivity.scaledSize(40));
        labelContainer.setLayoutParams(fl);
        // The computer's label sits top-centre, 55 scaled units down; every other player's sits
        // bottom-centre.
        if (PlayerIndex == computerPlayer) {
            fl.gravity = Gravity.CENTER_HORIZONTAL;
            fl.topMargin = BaseActivity.scaledSize(55);
        } else {
            fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        ((ViewGroup) findViewById(ResourceIds.scoreLabelContainer)).addView(labelContainer);
        MyTitleTextView1 tv1 = new MyTitleTextView1(this);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tv1.setLayoutParams(textParams);
        if (s1.equals("2 POINTS FOR 31's") || s1.equals("2 POINTS FOR 15's")) {
            SpannableString span = new SpannableString(s1);
            // Shrinks only the character at index 16 to 80%. In "2 POINTS FOR 31's" that is the
            // trailing "s" after the apostrophe. The offset holds only for these two exact
            // strings, so reworded text must not reach this branch.
            span.setSpan(new RelativeSizeSpan(0.8f), 16, 17, 0); // smaller span
            tv1.setText(span);
        } else {
            tv1.setText(s1);
        }
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseActivity.scaledSize(16));
        tv1.setTypeface(GamePreferences.getInstance().typeface);

        tv1.setShadowLayer(1, 1, 3, getResources().getColor(ColorRes.labelShadow));

        // Gradient fill of the label text
        tv1.setGradientColors(getResources().getColor(ColorRes.labelGradientTop),
                getResources().getColor(ColorRes.labelGradientMiddle),
                getResources().getColor(ColorRes.labelGradientMiddle),
                getResources().getColor(ColorRes.labelGradientBottom),
                getResources().getColor(ColorRes.labelGradientBottom), 3);


        tv1.setPadding(BaseActivity.scaledSize(10), 0, BaseActivity.scaledSize(10), 0);
        labelContainer.addView(tv1);
        // Play animation
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(labelContainer, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(labelContainer, View.SCALE_Y, 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(labelContainer, View.ALPHA, 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new BounceInterpolator());
        set.playTogether(scaleX, scaleY, alpha);
        set.setDuration(500);
        playSound(SoundManager.scorePopSound);
        // The listener gets the container and the anchor location, and receives onEnd to call once
        // the pop-in finishes.
        set.addListener(new MeldAnimEnd(this, labelContainer, loc, onEnd, PlayerIndex));
        set.start();
    }

    private void initiateGame() {
        ((TextView) findViewById(ResourceIds.betValueText)).setText(GameUtils.formatShortened(betValue, false));
        lottieHelper = new LottieAnimationHelper(this, (LottieAnimationView) findViewById(ResourceIds.magicCoinAnimation));
        lottieHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        // The chest countdown left when the chest was last closed runs on from now.
        if (GamePreferences.getMagicCoinsSecondsLeft() != 0) {
            GamePreferences.setMagicCoinsTime(GameUtils.futureTimeInSeconds(GamePreferences.getMagicCoinsSecondsLeft()));
        }
        rewardPopup = new MagicCoinsDialog(this);
        // Sizes are computed before the card views, board and players are built, and cards are
        // dealt only after the players exist.
        applyCardBackTheme();
        computeLayoutSizes();
        initCardViews();
        setupBoard();
        layoutViews();
        setupControls();
        initPlayerViews();
        dealInitialCards();
        // A saved game is checked only when isAnimating is set. A missing or non-resumable save
        // falls back to a new game.
        if (isAnimating) {
            Log.d(GameUtils.gdTag, "initiateNormalPlaying: " + isAnimating);
            final JSONObject savedGame = SavedGameStore.load(this);
            Log.d(GameUtils.gdTag, "initiateNormalPlaying: " + savedGame);
            if (savedGame != null && isResumable(savedGame)) {
                findViewById(ResourceIds.startOverlay).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ResourceIds.resumeMessage)).setText(getResources().getString(StringRes.resumingGame));
                TypeWriter writer = (TypeWriter) findViewById(ResourceIds.resumeTypeWriter);
                writer.setText("");
                writer.setCharacterDelay(100L);
                writer.animateText("\u25a0 \u25a0 \u25a0 \u25a0 \u25a0");
                // The resume overlay is shown first, and the saved state is applied 500 ms later.
                delayScheduler.runDelayed(new Runnable() {
                    public void run() {
                        PlayingActivity1.this.restoreSavedState(savedGame);
                    }
                }, 500L);
            } else {
                if (delayScheduler != null) {
                    // The board refresh at 1000 ms runs before finishNewGame at 1500 ms.
                    delayScheduler.runDelayed(new Runnable() {
                        public void run() {
                            PlayingActivity1.this.refreshBoardState(false);
                        }
                    }, 1000L);
                }
                if (delayScheduler != null) {
                    delayScheduler.runDelayed(new Runnable() {
                        public void run() {
                            PlayingActivity1.this.finishNewGame();
                        }
                    }, 1500L);
                }
            }
        } else {
            if (delayScheduler != null) {
                delayScheduler.runDelayed(new Runnable() {
                    public void run() {
                        PlayingActivity1.this.refreshBoardState(false);
                    }
                }, 1000L);
            }
            if (delayScheduler != null) {
                delayScheduler.runDelayed(new Runnable() {
                    public void run() {
                        PlayingActivity1.this.finishNewGame();
                    }
                }, 1500L);
            }
        }
    }

    /**
     * The slot at cardSlotCount and the crib card's own slot are both marked selected. Both cards
     * are removed and re-added so cardToDiscard ends up last in the crib list, after
     * discardedCrib.
     */
    private void exchangeCardPair(CardView cardToDiscard, CardView discardedCrib) {
        int temp = cardSlotCount;
        int cardIndex = discardedCrib.getCardIndex();
        selectedCards[temp] = true;
        selectedCards[cardIndex] = true;
        ((UserData) players.get(humanIndex)).getCribList().remove(cardToDiscard);
        ((UserData) players.get(humanIndex)).getCribList().remove(discardedCrib);
        ((UserData) players.get(humanIndex)).getCribList().add(discardedCrib);
        ((UserData) players.get(humanIndex)).getCribList().add(cardToDiscard);
    }

    /**
     * dest is both the players map key and the hand the card is removed from.
     */
    final void throwCardToUser(final CardView card, final int dest, final boolean throwPeg, final boolean putCardToThrowAway) {
        Log.d(logTag, "ThrowCardToUser: " + card);
        // The card joins the discard pile and leaves dest's hand right away. The rest of the move
        // runs 500 ms later. Without a delayScheduler that later step never runs.
        discardedCards.add(card);
        ((UserData) players.get(dest)).getCards().remove(card);
        if (delayScheduler != null) {
            delayScheduler.runDelayed(new DelayedPhaseRunnable(this, dest, throwPeg, putCardToThrowAway, card), 500L);
        }
    }

    /**
     * Moves whichever peg is behind so it lands past the leading one. The target is the points
     * plus the leader's index plus one, capped at 121. For example, pegs at 10 and 14 with 5
     * points send peg 0 to 5 + 14 + 1 = 20. When both indices are equal, neither branch runs, so
     * peg 0 moves to the bare points value.
     */
    private void playPegAnimation(final int dest, int currentPeg, final TimerCallback onEnd) {
        Log.d(logTag, "kukariAnimation: moveNumber" + currentPeg);
        // The rear peg jumps ahead of the front one, capped at 121
        int animTarget = 0;
        if (((PegImageView) ((UserData) players.get(dest)).getPegs().get(0)).getPegIndex() < ((PegImageView) ((UserData) players.get(dest)).getPegs().get(1)).getPegIndex()) {
            currentPeg += ((PegImageView) ((UserData) players.get(dest)).getPegs().get(1)).getPegIndex() + 1;
            if (currentPeg >= 121) {
                currentPeg = 121;
            }
            Log.d(logTag, "kukariAnimation: " + currentPeg + " " + (((PegImageView) ((UserData) players.get(dest)).getPegs().get(1)).getPegIndex() + 1));
            animTarget = 0;

        } else if (((PegImageView) ((UserData) players.get(dest)).getPegs().get(0)).getPegIndex() > ((PegImageView) ((UserData) players.get(dest)).getPegs().get(1)).getPegIndex()) {
            currentPeg += ((PegImageView) ((UserData) players.get(dest)).getPegs().get(0)).getPegIndex() + 1;
            if (currentPeg >= 121) {
                currentPeg = 121;
            }
            Log.d(logTag, "kukariAnimation: " + currentPeg + " " + (((PegImageView) ((UserData) players.get(dest)).getPegs().get(0)).getPegIndex() + 1));
            animTarget = 1;
        }
        movePegAlongPath(dest, (PegImageView) ((UserData) players.get(dest)).getPegs().get(animTarget), currentPeg, animTarget, onEnd);
    }

    /**
     * The value travels under key "si" with what = 5. When turnHandler is null, the message is
     * dropped silently.
     */
    final void sendSelectMessage(int i) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("si", i);
            Message message1 = new Message();
            message1.obj = jo;
            message1.what = 5;
            if (turnHandler != null) {
                turnHandler.sendMessage(message1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(logTag, "handleMessage: 7");
        }
    }

    private void incrementGameCount() {
        int val = GamePreferences.getGamesPlayed();
        GamePreferences.setGamesPlayed(val + 1);
    }

    private void loadResumeGame(JSONObject savedData) throws JSONException {
        // Users must be loaded first, because the loops below read each player's lists from the
        // players map.
        JsonCodec.loadUsers(this,
                savedData.getJSONArray("mUsers"), players);
        handCards = JsonCodec.parseCards(this,
                savedData.getJSONArray("CardList"));
        cribCards = JsonCodec.parseCards(this,
                savedData.getJSONArray("PickCardList"));
        discardedCards = JsonCodec.parseCards(this,
                savedData.getJSONArray("DiscardedCards"));
        // In NO_CARDS_PHASE no card views are re-added; the steps after this block still run.
        if (GamePhase.NO_CARDS_PHASE != gamePhase) {
            for (int i = 0; i < players.size(); i++) {
                if (((UserData) players.get(i)).getCribList() != null) {
                    for (int j = 0; j < ((UserData) players.get(i)).getCribList().size(); j++) {
                        CardView card = (CardView) ((UserData) players.get(i)).getCribList().get(j);
                        Log.d("loadResume", "loadResumeGameFromjson: " + card);
                        ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(card);
                        card.showBack();
                        card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                        card.bringToFront();
                        // Crib cards stay face down and are also hidden from CRIB_HIDDEN_PHASE
                        // onward.
                        if (GamePhase.CRIB_HIDDEN_PHASE <= gamePhase) {
                            card.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (((UserData) players.get(i)).getHandCardList() != null) {
                    for (int j = 0; j < ((UserData) players.get(i)).getHandCardList().size(); j++) {
                        CardView card = (CardView) ((UserData) players.get(i)).getHandCardList().get(j);
                        Log.d("loadResume", "loadResumeGameFromjson: " + card);
                        ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(card);
                        card.showBack();
                        card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                        card.setVisibility(View.INVISIBLE);
                        card.bringToFront();
                    }
                }

                if (((UserData) players.get(i)).getCards() != null) {
                    for (int j = 0; j < ((UserData) players.get(i)).getCards().size(); j++) {
                        CardView card = (CardView) ((UserData) players.get(i)).getCards().get(j);
                        Log.d("loadResume", "loadResumeGameFromjson: " + card);
                        ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(card);
                        // Face-up display is keyed to index 0, not humanIndex.
                        if (i == 0) {
                            card.showFront();
                        } else {
                            card.showBack();
                        }
                        card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                        card.bringToFront();
                    }
                }

                placePlayerHandInstantly(i);
            }

            // Cards are added and brought to front in list order: player cards, then the pile,
            // then crib cards, then discards. Discards therefore end up on top, face up.
            for (int i = 0; i < handCards.size(); i++) {
                CardView card = (CardView) handCards.get(i);
                Log.d("loadResume", "loadResumeGameFromjson: " + card);
                ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(card);
                card.showBack();
                card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                card.bringToFront();
            }
            positionHandCards();

            for (int i = 0; i < cribCards.size(); i++) {
                CardView card = (CardView) cribCards.get(i);
                Log.d("loadResume", "loadResumeGameFromjson: " + card);
                ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(card);
                card.showBack();
                card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                card.bringToFront();
            }

            for (int i = 0; i < discardedCards.size(); i++) {
                CardView card = (CardView) discardedCards.get(i);
                Log.d("loadResume", "loadResumeGameFromjson: " + card);
                ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(card);
                card.showFront();
                card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                card.bringToFront();
            }


        }

        // Crib cards are reset only in phases after PICK_RESET_PHASE.
        if (gamePhase > GamePhase.PICK_RESET_PHASE) {
            resetCards(cribCards);
        }
        refreshBoardState(true);
        fanOutPileCards();
        updateScoreDisplays();
        moveCursorToPlayer();
        // flagDark picks whose side rearrangeOnResume lays out: the computer's or the human's.
        if (flagDark) {
            rearrangeOnResume(computerPlayer);
        } else {
            rearrangeOnResume(humanIndex);
        }
        layoutCards();
        // handCards must hold at least one card here, since the starter card takes the position of
        // its last entry.
        if (!savedData.isNull("StarterCard") || savedData.has("StarterCard")) {
            awaitingStarterCard = false;
            starterCard = new CardView(this);
            starterCard.setDatafromJson(savedData.getString("StarterCard"));
            Log.d("loadResume", "loadResumeGameFromjson: " + starterCard);
            ((FrameLayout) findViewById(ResourceIds.cardTable)).addView(starterCard);
            starterCard.showFront();
            starterCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            starterCard.setX(((CardView) handCards.get(handCards.size() - 1)).getX());
            starterCard.setY(((CardView) handCards.get(handCards.size() - 1)).getY());
            starterCard.bringToFront();
        }
    }
    Boolean pendingFlag = false;
    int boardViewWidth;
    int boardViewHeight;
    Scheduler turnHandler;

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
            if (((UserData)this.players.get(v)).getLastScoreCard().getTotalPoint() < 121) continue;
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
                // three level achievements advance only if updatePlayerLevel reports success.
                float newMult = GamePreferences.getPlayerLevel() + 0.1f;
                if (GamePreferences.updatePlayerLevel(newMult)) {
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
                GamePreferences.setHasSavedGame(false);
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
                GamePreferences.setChips(GamePreferences.getChips() + this.betValue*2L);
                ((UserData)this.players.get(humanIndex)).setCoins(GamePreferences.getChips());
                Log.d((String)logTag, (String)"OnEnd: Anim6");
                // GameUtils.lastSavedTime is raised by the same amount; restoreSavedState loads
                // this field from "CoinsWhenStarted".
                GameUtils.lastSavedTime += this.betValue*2L;
                Log.d((String)logTag, (String)"OnEnd: Anim7");
                this.updateCoinDisplays();
                Log.d((String)logTag, (String)"OnEnd: Anim8");
                this.grantAchievements();
                Log.d((String)logTag, (String)"OnEnd: Anim9");
                GamePreferences.setHasSavedGame(false);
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
                this.findViewById(ResourceIds.confirmCribButton).setClickable(true);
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
    private void bringPegsToFront(final int seatIndex) {
        Log.d(PlayingActivity1.logTag, "setBringToFrontOutOf65: INNNNN");
        // Holes 66 to 70 form the window tested as "> 65 && < 71". Human peg 1 is raised only when
        // three things hold: it sits outside the window on a hole flagged in humanFrontHoles, peg
        // 0 is inside the window, and peg 1 is behind peg 0.
        if ((((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex() <= 65 || ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex() >= 71) && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex() != -1 && CribbageTables.humanFrontHoles[((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex()] && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex() > 65 && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex() < 71 && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex() < ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex()) {
            ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).bringToFront();
        }
        if ((((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex() <= 65 || ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex() >= 71) && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex() != -1 && CribbageTables.humanFrontHoles[((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex()] && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex() > 65 && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex() < 71 && ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).getPegIndex() < ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(1)).getPegIndex()) {
            ((PegImageView)((UserData)this.players.get(humanIndex)).getPegs().get(0)).bringToFront();
        }
        else if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() > 65 && ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() < 71 || ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() > 65 && ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() < 71) {
            // When computer peg 1 is in the window, only peg 0 can be raised. That happens only
            // when peg 0 is outside the window, is placed (not -1) and sits on a flagged hole.
            if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() > 65 && ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() < 71) {
                if ((((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() <= 65 || ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() >= 71) && ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() != -1 && CribbageTables.opponentFrontHoles[((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex()]) {
                    ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).bringToFront();
                }
            }
            else if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() != -1 && CribbageTables.opponentFrontHoles[((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex()]) {
                ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).bringToFront();
            }
        }
        else if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() < ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex()) {
            // An index of -1 is filtered out before the table lookup, because it cannot index the
            // array.
            if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() != -1 && CribbageTables.opponentFrontHoles[((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex()]) {
                ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).bringToFront();
            }
            if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() != -1 && CribbageTables.opponentFrontHoles[((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex()]) {
                ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).bringToFront();
            }
        }
        else {
            if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex() != -1 && CribbageTables.opponentFrontHoles[((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).getPegIndex()]) {
                ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(1)).bringToFront();
            }
            if (((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex() != -1 && CribbageTables.opponentFrontHoles[((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).getPegIndex()]) {
                ((PegImageView)((UserData)this.players.get(Integer.valueOf(PlayingActivity1.computerPlayer))).getPegs().get(0)).bringToFront();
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
        this.findViewById(ResourceIds.confirmCribButton).setOnClickListener(this);
        this.findViewById(ResourceIds.btnMagicCoins).setOnClickListener(this);
        this.findViewById(ResourceIds.btnHelp).setOnClickListener(this);
        this.findViewById(ResourceIds.btnStore).setOnClickListener(this);
        this.findViewById(ResourceIds.btnNoAction).setOnClickListener(this);
        this.findViewById(ResourceIds.btnProfile).setOnClickListener(this);
        this.findViewById(ResourceIds.btnHandHint).setOnClickListener(this);
        this.findViewById(ResourceIds.btnRoundSummary).setOnClickListener(this);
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
        ((TextView)this.findViewById(ResourceIds.coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(),false));
        ((TextView)this.findViewById(ResourceIds.coinsButtonText)).setText(GameUtils.formatShortened(GamePreferences.getChips(),false));
    }

    private void movePegAlongPath(int seatIndex, final PegImageView peg, final int targetIndex, int cardSlot, TimerCallback listener) {
        Log.d(logTag, "MoveKukariAtPath: " + peg.toString() + " " + targetIndex + " " + seatIndex);
        // A move takes 50 ms per hole. A move of one hole or less, including a backwards one,
        // takes 50 ms. From hole 5 to 17 the diff is 12, giving 600 ms for the move and 300 ms for
        // the scale back up.
        int diff = targetIndex - peg.getPegIndex();
        if (diff <= 1) {
            diff = 1;
        }
        // The shared trackPath must be rebuilt before the animator reads it.
        this.buildZShapePath(peg, seatIndex, targetIndex, cardSlot);
        final ValueAnimator moveAnim = ObjectAnimator.ofFloat((Object)peg, (Property)View.X, (Property)View.Y, (Path)this.trackPath);
        moveAnim.setDuration(diff * 50);
        final ObjectAnimator scaleDown = ObjectAnimator.ofFloat((Object)peg, (Property)View.SCALE_Y, (float[])new float[] { 1.0f, 0.8f });
        this.playSound(SoundManager.pegMoveSoundId);
        // scaleDown runs first; its end starts the path move. The end of the move is then handled
        // by MoveAnimationListener with scaleUp and listener.
        scaleDown.start();
        final ObjectAnimator scaleUp = ObjectAnimator.ofFloat((Object)peg, (Property)View.SCALE_Y, (float[])new float[] { 1.0f, 0.8f, 1.0f });
        // The pivot is 50 px in from the view's left and top edges.
        peg.setPivotX(50.0f);
        peg.setPivotY(50.0f);
        final int moveNumber1 = diff;

        scaleDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                moveAnim.start();
                ObjectAnimator animationUpScale = ObjectAnimator.ofFloat((Object) peg, (Property) View.SCALE_Y, (float[]) new float[] {0.8f, 1.0f});
                animationUpScale.setDuration(25 * moveNumber1);
                animationUpScale.start();
                PlayingActivity1.this.bringCardsToFront(seatIndex, cardSlot, peg, targetIndex);
                Log.d(PlayingActivity1.logTag, "run: moveNumber1 T1 TRUE1");
                PlayingActivity1.this.advanceCardStep(seatIndex, peg, targetIndex);
            }
        });

        moveAnim.addListener(new MoveAnimationListener(this, scaleUp, targetIndex, peg, listener));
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
            ((TextView)this.findViewById(ResourceIds.promptTitleText)).setText(this.getString(StringRes.yourCribPrompt));
        } else {
            ((TextView)this.findViewById(ResourceIds.promptTitleText)).setText(this.getString(StringRes.opponentCribPrompt));
        }

        ((TextView)this.findViewById(ResourceIds.promptMessageText)).setText(this.getString(StringRes.chooseCardsHint));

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
    /**
     * Phase codes run 1 to 3: peg, show, then crib.
     */
    int GAME_PEG_PHASE = 1;
    int GAME_SHOW_PHASE = 2;
    int GAME_CRIB_PHASE = 3;
    HashMap<Integer, UserData> players = new HashMap<>();
    ArrayList<CardView> discardedCards = new ArrayList<>();
    int playerToPlayIndex = -1;

    final void scoreDiscardedCard(final TimerCallback callback, final CardView card, int seatIndex) {
        Log.d(logTag, "setPointDisCard: ");
        int discardedRank = card.getPointRank();
        // The running count grows by the card's point rank before any check, so the 15 and 31
        // tests see the total including this card.
        score += discardedRank;
        TextView runningTotalText = findViewById(ResourceIds.runningTotal);
        runningTotalText.setText("" + score);
        // resetTable hides the count between rounds; it shows again with the first card played.
        findViewById(ResourceIds.countLayout).setVisibility(View.VISIBLE);
        // Computed once and held final so the anonymous callbacks can read it.
        final int runScore = getScoreFor(card);

        // Only the first matching branch shows a banner. Fifteen chains into scoreCardSet so a
        // pair or run on the same card is still scored. The callback fires once, after the last
        // banner, and may be null.
        if (score == 31) {
            showScoreBanner(seatIndex, ScoringEvent.ThirtyOne.getPoint(),
                    "Thirty-oNE", "+2 pts!", new PointsAnimEnd(PlayingActivity1.this, callback, card, seatIndex));
        } else if (score == 15) {
            showScoreBanner(seatIndex, ScoringEvent.Fifteen.getPoint(), "FIFTEEN", "+2 pts!", new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    Log.d(logTag, "OnEnd: " + "Anim 15 points-2");
                    // a fifteen may also complete a pair or a run
                    scoreCardSet(new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END1");
                                callback.onStart();
                            }
                        }
                    }, card, seatIndex);
                }
            });

        } else if (getPairCount() == 2) {
            showScoreBanner(seatIndex, ScoringEvent.SetOfTwo.getPoint(),
                    "Pair Of " + getLastDiscardRankName(), "+2 pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Pair-2");
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END2");
                                callback.onStart();
                            }
                        }
                    });
        } else if (getPairCount() == 3) {
            showScoreBanner(seatIndex, ScoringEvent.SetOfThree.getPoint(),
                    "Triple " + getLastDiscardRankName(), "+6 pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Pair-6");
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END3");
                                callback.onStart();
                            }
                        }
                    });
        } else if (getPairCount() == 4) {
            showScoreBanner(seatIndex, ScoringEvent.SetOfFour.getPoint(),
                    "Quadruple " + getLastDiscardRankName(), "+12 pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Pair-12");
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END4");
                                callback.onStart();
                            }
                        }
                    });
        } else if (runScore > 2) {
            showScoreBanner(seatIndex, runScore, "Straights of " + runScore + " Cards",
                    "+" + runScore + " pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Seq - " + runScore);
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END5");
                                callback.onStart();
                            }
                        }
                    });
        } else {
            if (callback != null) {
                Log.d(logTag, "OnEnd: " + "ON END6");
                callback.onStart();
            }
        }
    }

    final void collectCards(final int seatIndex, final TimerCallback callback,
                            final CardView card) {
        View discardPile = findViewById(ResourceIds.discardPile);
        discardPile.getLocationInWindow(windowLocation);
        // This overwrites the shared 0.8 default, so any later user of cardScale sees 0.6 after
        // the pile is collected.
        cardScale = 0.6f;
        // There is one position per discarded card, indexed by the same i as the loop.
        float[] positions = computeAlignedCardXPositions(discardedCards.size(), true,
                (int) (cardWidth * cardScale * 0.5f), (ImageView) findViewById(ResourceIds.discardPile), cardScale,
                findViewById(ResourceIds.playArea).getWidth(), 5);
        // Scaling is about the view centre, so at 0.6 the visible top drops 20% of the card
        // height. Raising Y by that much lines it up with the pile (200 px card: 120 px shown, Y =
        // pileTop - 40).
        float y = windowLocation[1] - (cardHeight - cardHeight * cardScale) / 2.0f;

        for (int i = 0; i < discardedCards.size(); i++) {
            final CardView cardView = discardedCards.get(i);
            // Pile cards lose their index and touch handling, so they can no longer be selected.
            cardView.setCardIndex(-1);
            cardView.bringToFront();
            ((ViewGroup) cardView.getParent()).invalidate();
            cardView.setOnTouchListener(null);

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, View.X, positions[i]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, View.Y, y);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(300);
            set.addListener(new CollectCardListener(PlayingActivity1.this, seatIndex, cardView, card, callback, i));
            set.start();
        }
    }

    /**
     * This repeats the pair and run checks of scoreDiscardedCard without adding to score or
     * testing 15 or 31. It only runs after the card was already counted.
     */
    final void scoreCardSet(final TimerCallback callback, final CardView card, int seatIndex) {
        Log.d(logTag, "setPointDisCardSetSeq: ");
        TextView runningTotalText = findViewById(ResourceIds.runningTotal);
        runningTotalText.setText("" + score);
        final int runScore = getScoreFor(card);

        if (getPairCount() == 2) {
            showScoreBanner(seatIndex, ScoringEvent.SetOfTwo.getPoint(),
                    "Pair Of " + getLastDiscardRankName(), "+2 pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Pair-2");
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END2");
                                callback.onStart();
                            }
                        }
                    });
        } else if (getPairCount() == 3) {
            showScoreBanner(seatIndex, ScoringEvent.SetOfThree.getPoint(),
                    "Triple " + getLastDiscardRankName(), "+6 pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Pair-6");
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END3");
                                callback.onStart();
                            }
                        }
                    });
        } else if (getPairCount() == 4) {
            showScoreBanner(seatIndex, ScoringEvent.SetOfFour.getPoint(),
                    "Quadruple " + getLastDiscardRankName(), "+12 pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(logTag, "OnEnd: " + "Anim Pair-12");
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END4");
                                callback.onStart();
                            }
                        }
                    });
        } else if (runScore > 2) {
            showScoreBanner(seatIndex, runScore, "Straights of " + runScore + " Cards",
                    "+" + runScore + " pts!", new TimerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            Log.d(logTag, "OnEnd: " + "Anim Seq - " + runScore);
                            if (callback != null) {
                                Log.d(logTag, "OnEnd: " + "ON END5");
                                callback.onStart();
                            }
                        }
                    });
        } else {
            if (callback != null) {
                Log.d(logTag, "OnEnd: " + "ON END6");
                callback.onStart();
            }
        }
    }

    /**
     * This is the layout of collectCards applied with zero duration and no listener. A null card
     * stops the loop, so later cards keep their old place.
     */
    private void fanOutPileCards() {
        View discardPile = findViewById(ResourceIds.discardPile);
        discardPile.getLocationInWindow(windowLocation);
        cardScale = 0.6f;
        float[] positions = computeAlignedCardXPositions(discardedCards.size(), true,
                (int) (cardWidth * cardScale * 0.5f), (ImageView) findViewById(ResourceIds.discardPile), cardScale,
                findViewById(ResourceIds.playArea).getWidth(), 5);
        float y = windowLocation[1] - (cardHeight - cardHeight * cardScale) / 2.0f;
        for (int i = 0; i < discardedCards.size(); i++) {
            final CardView cardView = discardedCards.get(i);
            if (cardView == null) return;
            cardView.bringToFront();
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, View.X, positions[i]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, View.Y, y);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(0);
            set.start();
        }
    }

    private void updateScoreDisplays() {
        final ProgressBar humanScoreBar = findViewById(ResourceIds.humanScoreBar);
        animateScoreBar(0, humanScoreBar, true);
        final ProgressBar computerScoreBar = findViewById(ResourceIds.computerScoreBar);
        animateScoreBar(1, computerScoreBar, true);
        TextView runningTotalText = findViewById(ResourceIds.runningTotal);
        runningTotalText.setText("" + score);

    }

    /**
     * The human hand is laid out at full scale and becomes touchable again. Keep this layout in
     * step with placePlayerHandInstantly.
     */
    final void animatePlayerHand(int duration, int index) {
        ArrayList<CardView> cards = players.get(index).getCards();
        int[] playerLoc = new int[2];
        players.get(index).getArrangeView().getLocationInWindow(playerLoc);
        float y;
        float scale;
        if (index == humanIndex) {
            cardXPositions = computeCardXPositions(cards.size(), true,
                    (int) (cardWidth * 0.7f), (ImageView) findViewById(ResourceIds.humanHand));
            cardYPosition = findViewById(ResourceIds.humanHand).getY();
            scale = 1.0f;
        } else {

            // The other seat is laid out at overlapRatio (0.35) with tight 0.15-width spacing. It
            // is raised by (h - 0.35h)/2.3, which is about 56.5 px for a 200 px card instead of
            // the 65 px exact centring.
            cardXPositions = computeAlignedCardXPositions(cards.size(), true,
                    (int) (cardWidth * 0.15f), players.get(index).getArrangeView(), overlapRatio,
                    GamePreferences.getScreenWidth(), 13);
            y = players.get(index).getArrangeView().getY();
            scale = overlapRatio;
            cardYPosition = y - (cardHeight -
                    cardHeight * scale) / 2.3f;
        }

        for (int i = 0; i < cards.size(); i++) {
            final CardView cardView = cards.get(i);
            cardView.setCardIndex(-1);
            cardView.bringToFront();
            ((ViewGroup) cardView.getParent()).invalidate();
            if (humanIndex == index) {
                cardView.setOnTouchListener(cardTouchListener);
            }
            //animating cards

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, View.X, cardXPositions[i]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, View.Y, cardYPosition);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_X, scale);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, scale);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);

            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
        }

    }

    /**
     * Keys are read as 0..size-1, so seats must be numbered from 0 with no gaps. A round's
     * totalPoint of 121 or more marks that seat as winner on its latest card.
     */
    final void recordRoundHistory() {
        for (int i = 0; i < players.size(); i++) {

            ScoreCardData scoreCardData = new ScoreCardData();
            scoreCardData.setPlayPoint(players.get(i).getUserPoint());
            scoreCardData.setCribPoint(players.get(i).getCribPoint());
            scoreCardData.setHandPoint(players.get(i).getHandPoint());
            scoreCardData.setRoundTotal(players.get(i).getTotalPoints());

            // The round number comes from the count before this card is added (two earlier rounds
            // give round 3).
            scoreCardData.setRoundNo(players.get(i).getScoreCardData().size() + 1);
            players.get(i).addScoreCard(scoreCardData);
            // This runs after addScoreCard, so moving it earlier changes what sumScoreCards sees.
            scoreCardData.setTotalPoint(players.get(i).sumScoreCards());
            int index = players.get(i).getScoreCardData().size();
            // Always true here, since a card was just added.
            if (index > 0) {
                // mark the winner once the total reaches 121
                if (players.get(i).getScoreCardData().get(index - 1)
                        .getTotalPoint() >= 121) {
                    players.get(i).getScoreCardData().get(index - 1).setWinnerSeat(i);
                }
            }
        }
    }

    private void moveCardsToPlayer(int duration, final int index,
                                   ArrayList<CardView> cards, final TimerCallback listener) {
        // These label margins and text sizes are reapplied on every deal.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.upperLabel)
                .getLayoutParams();
        lp1.bottomMargin = getScaledSize(83);
        applyTextSize(18, findViewById(ResourceIds.upperLabel));
        lp1 = (FrameLayout.LayoutParams) findViewById(ResourceIds.lowerLabel)
                .getLayoutParams();
        lp1.topMargin = getScaledSize(85);
        applyTextSize(16, findViewById(ResourceIds.lowerLabel));

        int[] playerLoc = new int[2];
        players.get(index).getArrangeView().getLocationInWindow(playerLoc);
        ImageView temp = findViewById(ResourceIds.humanHand);
        // The human hand view is the default target, so an index that is neither seat is dealt
        // like the human's, from below.
        if (index == humanIndex) {
            temp = findViewById(ResourceIds.humanHand);
        } else if (index == computerPlayer) {
            temp = findViewById(ResourceIds.computerHand);
        }
        cardXPositions = computeCardXPositions(cards.size(), true, (int) (cardWidth * 0.9f),
                temp);
        if (index == computerPlayer) {
            cardYPosition = temp.getY();
        } else {
            // This offsets the human hand down by 10% of a card height to match the 0.8 end scale
            // (200 px card: +20). The computer hand gets no offset.
            cardYPosition = temp.getY() + (cardHeight -
                    cardHeight * 0.8f) / 2.0f;
        }

        for (int i = 0; i < cards.size(); i++) {
            final CardView cardView = cards.get(i);
            // A view that still has a parent makes addView throw, so the card is detached from its
            // old container before it is added to gameContainer.
            if (cardView.getParent() != null) {
                ((ViewGroup) cardView.getParent()).removeView(cardView);
            }
            ((FrameLayout) findViewById(ResourceIds.gameContainer)).addView(cardView);
            cardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            cardView.setX(temp.getX());
            // Dealt cards start off screen: the human's from below, the computer's 0.75 of a card
            // height above the top edge (200 px card: y = -150).
            cardView.setY((index == humanIndex) ? (
                    GamePreferences.getScreenHeight() + cardHeight) : ((-cardHeight * 0.75f)));
            cardView.setOnTouchListener(null);
            cardView.setCardIndex(-1);
            cardView.setAlpha(1.0f);
            cardView.setVisibility(View.VISIBLE);
            cardView.bringToFront();
            cardView.prepareForDeal();
            ((ViewGroup) cardView.getParent()).invalidate();

            //animating cards
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, View.X, cardXPositions[i]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, View.Y, cardYPosition);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 0.8f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 0.8f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
            // The listener is attached after start(), so it misses any start event fired inside
            // start() and only gets later events; each card carries its own index i.
            set.addListener(new UserTurnAnimListener(this, i, cards, index, listener));
        }

    }

    private void applyCardBackTheme() {
        int first = DrawableRes.secondThemePrimary;
        int second = DrawableRes.secondThemeSecondary;
        // A theme value that matches none of the modes keeps the second-theme images set above.
        if (GamePreferences.getTableTheme() == GameUtils.modeSecond) {
            first = DrawableRes.secondThemePrimary;
            second = DrawableRes.secondThemeSecondary;
        } else if (GamePreferences.getTableTheme() == GameUtils.modeFirst) {
            first = DrawableRes.firstThemePrimary;
            second = DrawableRes.firstThemeSecondary;
        } else if (GamePreferences.getTableTheme() == GameUtils.modeNone) {
            first = DrawableRes.noThemePrimary;
            second = DrawableRes.noThemeSecondary;
        } else if (GamePreferences.getTableTheme() == GameUtils.modeThird) {
            first = DrawableRes.thirdThemePrimary;
            second = DrawableRes.thirdThemeSecondary;
        }
        ((ImageView) findViewById(ResourceIds.themeImagePrimary)).setImageResource(first);
        ((ImageView) findViewById(ResourceIds.themeImageSecondary)).setImageResource(second);
        refreshAllDotImages();
    }

    /**
     * This is the same layout as animatePlayerHand, snapped with no animation. It does not reset
     * card indexes or touch listeners.
     */
    private void placePlayerHandInstantly(int index) {
        ArrayList<CardView> cards = players.get(index).getCards();
        int[] playerLoc = new int[2];
        players.get(index).getArrangeView().getLocationInWindow(playerLoc);

        float y;
        float scale;
        if (index == humanIndex) {
            cardXPositions = computeCardXPositions(cards.size(), true,
                    (int) (cardWidth * 0.7f), (ImageView) findViewById(ResourceIds.humanHand));
            cardYPosition = findViewById(ResourceIds.humanHand).getY();
            scale = 1.0f;
        } else {
            cardXPositions = computeAlignedCardXPositions(cards.size(), true,
                    (int) (cardWidth * 0.15f), players.get(index).getArrangeView(), overlapRatio,
                    GamePreferences.getScreenWidth(), 13);
            y = players.get(index).getArrangeView().getY();
            scale = overlapRatio;
            cardYPosition = y - (cardHeight -
                    cardHeight * scale) / 2.3f;
        }
        for (int i = 0; i < cards.size(); i++) {
            CardView cardView = cards.get(i);
            cardView.bringToFront();
            cardView.setX(cardXPositions[i]);
            cardView.setY(cardYPosition);
            cardView.setScaleX(scale);
            cardView.setScaleY(scale);

        }
    }

    private void refreshBoardState(boolean shortAnim) {
        layoutCards(shortAnim);
        layoutCards2(shortAnim);
    }

    private void moveCursorToPlayer() {
        if (bannerView != null) {
            int[] dealerLoc = new int[2];
            // Any dealer other than the computer seat, including the initial -1, uses the human
            // spot.
            if (dealerIndex == computerPlayer) {
                findViewById(ResourceIds.computerDealerSpot).getLocationInWindow(dealerLoc);
            } else {
                findViewById(ResourceIds.humanDealerSpot).getLocationInWindow(dealerLoc);
            }
            // These are window coordinates written as translations. They land on the dealer spot
            // only while bannerView's layout origin sits at the window origin.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_X,
                    dealerLoc[0]);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_Y,
                    dealerLoc[1]);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(translationX, translationY);
            set.setDuration(0);
            set.setInterpolator(new LinearInterpolator());
            set.start();
        }
    }


    private void initCardViews() {
        discardRect = new RectF(0, 0, 0, 0);
        // There are two slots, with bounds held as empty rects until they are filled in.
        // selectedCards runs parallel to cardViews by index.
        cardBounds = new RectF[2];
        cardBounds[0] = new RectF(0, 0, 0, 0);
        cardBounds[1] = new RectF(0, 0, 0, 0);

        cardViews = new ImageView[2];
        cardViews[0] = findViewById(ResourceIds.cardSlotFirst);
        cardViews[1] = findViewById(ResourceIds.cardSlotSecond);
        selectedCards = new boolean[]{false, false};

    }

    private void raiseCardToPosition(final CardView cardView, final int x, final int y,
                                     final int index, final boolean playSound) {
        cardView.bringToFront();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(cardView, View.ALPHA, cardView.getAlpha(),
                1.0f);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, View.X, x);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, View.Y, y);
        // Raised cards grow to 1.38 and are forced fully opaque whatever their current alpha.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1.38f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1.38f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleYAnim, scaleXAnim, yAnim, xAnim, alphaAnim);
        set.setDuration(250);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The sound plays only when the card moves on both axes; a move along just x or
                // just y is silent.
                if (cardView.getX() != x && cardView.getY() != y) {

                    if (playSound) playSound(SoundManager.eleventhSoundId);
                }
                // The index is set when the raise starts, not when it ends.
                cardView.setCardIndex(index);
            }
        });
        set.start();
    }

    // Sizes and positions the game views from scaled base sizes; margins are kept proportional to each view's size.
    private void layoutViews() {
        // Each layout pass starts with an empty player map, so any entries from an earlier call
        // are dropped.
        players = new HashMap();
        // This cast requires `cornerLabel`'s parent to be a `ConstraintLayout`. The `FrameLayout`
        // and `LinearLayout` casts below carry the same rule for their views' parents, or they
        // throw `ClassCastException`.
        ConstraintLayout.LayoutParams clparms = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.cornerLabel).getLayoutParams();
        clparms.leftMargin = scaled(5);
        clparms.topMargin = scaled(15);
        setScaledTextSize(8, (TextView) findViewById(ResourceIds.cornerLabel));

        setScaledTextSize(25, (TextView) findViewById(ResourceIds.largeTitleText));

        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.cardSlot).getLayoutParams();
        fl.height = cardHeight;
        fl.width = cardWidth;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.liftedCardSlot).getLayoutParams();
        fl.height = cardHeight;
        fl.width = cardWidth;
        // Multiplying before dividing keeps integer precision: `cardHeight` 150 gives 150 * 5 /
        // 100 = 7, where 5 / 100 first would give 0.
        fl.bottomMargin = fl.height * 5 / animationDelay;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.secondCardSlot).getLayoutParams();
        fl.height = cardHeight;
        fl.width = cardWidth;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.offsetCardSlot).getLayoutParams();
        fl.height = cardHeight;
        fl.width = cardWidth;
        // The offset slot is shifted right by 75% of the card height, so it mostly overlaps the
        // base slot.
        fl.leftMargin = fl.height * 75 / animationDelay;

        // Margins of the small cards follow the full card height, not their scaled one
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.firstMiniCard).getLayoutParams();
        // The cast truncates toward zero, so odd card sizes lose a pixel rather than round up.
        fl.height = (int) (cardHeight * overlapRatio);
        fl.width = (int) (cardWidth * overlapRatio);
        // The negative margin offsets the mini card past its edge. Java truncates toward zero, so
        // `cardHeight` 143 gives -2860 / 100 = -28, not -29.
        fl.bottomMargin = cardHeight * -20 / animationDelay;
        fl.leftMargin = cardHeight * 23 / animationDelay;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.secondMiniCard).getLayoutParams();
        fl.height = (int) (cardHeight * overlapRatio);
        fl.width = (int) (cardWidth * overlapRatio);
        fl.bottomMargin = cardHeight * -20 / animationDelay;
        fl.leftMargin = cardHeight * 23 / animationDelay;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.lowerMessageText).getLayoutParams();
        fl.bottomMargin = scaled(68);
        setScaledTextSize(23, (TextView) findViewById(ResourceIds.lowerMessageText));

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.upperMessageText).getLayoutParams();
        fl.topMargin = scaled(70);
        setScaledTextSize(18, (TextView) findViewById(ResourceIds.upperMessageText));

        // From here on, `width` holds a scaled base height. Each dimension is written as design
        // units over that base, e.g. 120 * `width` / 41, so the parts keep their design
        // proportions at any scale.
        int width = scaled(41);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.firstRoundButton).getLayoutParams();
        fl.width = width;
        fl.height = width;
        fl.setMargins(scaled(5), scaled(5), scaled(5), scaled(5));

        width = scaled(41);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.secondRoundButton).getLayoutParams();
        fl.width = width;
        fl.height = width;
        fl.setMargins(scaled(5), scaled(5), scaled(5), scaled(5));

        width = scaled(41);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.speechBubbleText).getLayoutParams();
        fl.height = width;
        // If `scaled(41)` returns 82, the bubble is 240 wide, its left margin is 90 and its top
        // margin is 10.
        fl.width = 120 * width / 41;
        fl.leftMargin = 45 * width / 41;
        fl.topMargin = 5 * width / 41;
        setScaledTextSize(13, (TextView) findViewById(ResourceIds.speechBubbleText));
        findViewById(ResourceIds.speechBubbleText).setPadding(scaled(30), scaled(2), scaled(15), 0);

        width = scaled(25);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.speechBubbleImage).getLayoutParams();
        fl.height = width;
        fl.width = 105 * width / 25;
        fl.leftMargin = 169 * width / 25;
        fl.topMargin = 15 * width / 25;

        width = scaled(12);
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) findViewById(ResourceIds.indicatorDot).getLayoutParams();
        lp.height = width;
        lp.width = width;
        // The margin is one twelfth of the dot size and rounds down. A base of 11 or less gives no
        // margin at all.
        lp.leftMargin = lp.rightMargin = width / 12;

        setScaledTextSize(12, (TextView) findViewById(ResourceIds.firstIndicatorText));
        setScaledTextSize(12, (TextView) findViewById(ResourceIds.secondIndicatorText));

        width = scaled(50);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.cornerButton).getLayoutParams();
        fl.height = width;
        fl.width = width;
        // Integer division truncates: a base of 75 gives 75 * 5 / 50 = 7, not 7.5.
        fl.rightMargin = width * 5 / 50;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.playerPanel).getLayoutParams();
        fl.leftMargin = scaled(10);
        fl.bottomMargin = scaled(55);

        width = scaled(38);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftNamePlate).getLayoutParams();
        fl.height = width;
        fl.width = 80 * width / 38;
        fl.leftMargin = 47 * width / 38;

        width = scaled(15);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftNameText).getLayoutParams();
        fl.height = width;
        fl.width = 70 * width / 15;
        fl.leftMargin = 3 * width / 15;
        fl.bottomMargin = 8 * width / 15;
        setScaledTextSize(9, (TextView) findViewById(ResourceIds.leftNameText));

        width = scaled(15);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftScoreRow).getLayoutParams();
        fl.height = width;
        fl.width = 65 * width / 15;
        fl.leftMargin = 4 * width / 15;
        fl.topMargin = 9 * width / 15;

        width = scaled(12);
        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftScoreIcon).getLayoutParams();
        lp.height = width;
        lp.width = width;
        lp.rightMargin = 2 * width / 12;

        findViewById(ResourceIds.leftScoreText).setPadding(0, scaled(2), 0, 0);
        setScaledTextSize(11, (TextView) findViewById(ResourceIds.leftScoreText));

        width = scaled(60);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftAvatarFrame).getLayoutParams();
        fl.width = width;
        fl.height = width;

        width = scaled(82);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftAvatarRing).getLayoutParams();
        fl.width = width;
        fl.height = width;

        findViewById(ResourceIds.leftAvatarImage).setPadding(scaled(7), scaled(7), scaled(7), scaled(7));

        width = scaled(37);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftPointsText).getLayoutParams();
        fl.height = width;
        fl.width = 60 * width / 37;
        fl.leftMargin = fl.bottomMargin = 35 * width / 37;

        findViewById(ResourceIds.leftPointsText).setPadding(0, scaled(8), 0, 0);
        setScaledTextSize(12, (TextView) findViewById(ResourceIds.leftPointsText));

        // Only exactly two players hide the third panel. Any other count, including 0, shows it.
        // Its children below are sized either way.
        if (playerCount == 2) {
            findViewById(ResourceIds.thirdPlayerPanel).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.thirdPlayerPanel).setVisibility(View.VISIBLE);
        }

        width = scaled(36);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.thirdNamePlate).getLayoutParams();
        fl.height = width;
        fl.width = 98 * width / 36;
        fl.leftMargin = 45 * width / 36;

        width = scaled(15);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.thirdNameText).getLayoutParams();
        fl.height = width;
        fl.width = 55 * width / 15;
        fl.bottomMargin = fl.rightMargin = 8 * width / 15;
        setScaledTextSize(11, (TextView) findViewById(ResourceIds.thirdNameText));

        width = scaled(10);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.thirdScoreIcon).getLayoutParams();
        fl.height = width;
        fl.width = width;
        fl.rightMargin = 28 * width / 10;
        fl.topMargin = 7 * width / 10;

        width = scaled(16);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.thirdScoreText).getLayoutParams();
        fl.height = width;
        fl.width = 37 * width / 16;
        fl.rightMargin = 5 * width / 16;
        fl.topMargin = 7 * width / 16;
        setScaledTextSize(10, (TextView) findViewById(ResourceIds.thirdScoreText));

        width = scaled(20);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.thirdBadgeText).getLayoutParams();
        fl.width = width;
        fl.height = width;
        fl.leftMargin = 34 * width / 20;
        setScaledTextSize(10, (TextView) findViewById(ResourceIds.thirdBadgeText));

        width = scaled(60);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.thirdAvatarFrame).getLayoutParams();
        fl.width = width;
        fl.height = width;

        findViewById(ResourceIds.thirdAvatarImage).setPadding(scaled(7), scaled(7), scaled(7), scaled(7));

        width = scaled(38);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightNamePlate).getLayoutParams();
        fl.height = width;
        fl.width = 80 * width / 38;
        fl.leftMargin = 47 * width / 38;

        width = scaled(15);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightNameText).getLayoutParams();
        fl.height = width;
        fl.width = 65 * width / 15;
        fl.leftMargin = 4 * width / 15;
        fl.bottomMargin = 8 * width / 15;
        setScaledTextSize(9, (TextView) findViewById(ResourceIds.rightNameText));

        width = scaled(15);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightScoreRow).getLayoutParams();
        fl.height = width;
        fl.width = 65 * width / 15;
        fl.leftMargin = 4 * width / 15;
        fl.topMargin = 9 * width / 15;

        width = scaled(12);
        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightScoreIcon).getLayoutParams();
        lp.height = width;
        lp.width = width;
        lp.rightMargin = 2 * width / 12;

        findViewById(ResourceIds.rightScoreText).setPadding(0, scaled(2), 0, 0);
        setScaledTextSize(11, (TextView) findViewById(ResourceIds.rightScoreText));

        width = scaled(60);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightAvatarFrame).getLayoutParams();
        fl.width = width;
        fl.height = width;

        width = scaled(82);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightAvatarRing).getLayoutParams();
        fl.width = width;
        fl.height = width;

        findViewById(ResourceIds.rightAvatarImage).setPadding(scaled(7), scaled(7), scaled(7), scaled(7));

        width = scaled(37);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightPointsText).getLayoutParams();
        fl.height = width;
        fl.width = 60 * width / 37;
        fl.rightMargin = 30 * width / 37;
        fl.topMargin = 50 * width / 37;

        findViewById(ResourceIds.rightPointsText).setPadding(0, scaled(8), 0, 0);
        setScaledTextSize(12, (TextView) findViewById(ResourceIds.rightPointsText));

        width = scaled(104);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.tallImage).getLayoutParams();
        fl.height = width;
        fl.width = 76 * width / 104;
        fl.leftMargin = 40 * width / 104;

        width = scaled(108);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.wideImage).getLayoutParams();
        fl.height = width;
        fl.width = 150 * width / 108;
        fl.rightMargin = 10 * width / 108;

        width = scaled(73);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.bottomBar).getLayoutParams();
        fl.height = width;

        // This base is used only for the small card slot's bottom margin, which is 17% of it.
        width = scaled(100);

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.smallCardSlot).getLayoutParams();
        // The small slot is 60% of the full card size, taken from the card size rather than from
        // `scaled()`.
        fl.height = (int) (cardHeight * 0.6f);
        fl.width = (int) (cardWidth * 0.6f);
        fl.bottomMargin = width * 17 / 100;

        width = scaled(25);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.cardCaptionText).getLayoutParams();
        fl.height = width;
        fl.width = 80 * width / 25;
        fl.bottomMargin = width / 25;
        setScaledTextSize(18, (TextView) findViewById(ResourceIds.cardCaptionText));

        // The board takes its precomputed size directly, without `scaled()`.
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.board).getLayoutParams();
        fl.height = boardHeight;
        fl.width = boardWidth;

        width = scaled(140);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.logoImage).getLayoutParams();
        fl.height = width;
        fl.width = width;
        fl.rightMargin = 10 * width / 140;
        findViewById(ResourceIds.logoImage).setPadding(scaled(10), 0, scaled(10), 0);

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.mediumCardSlot).getLayoutParams();
        fl.height = (int) (cardHeight * 0.8f);
        fl.width = (int) (cardWidth * 0.8f);

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.lowerCaptionText).getLayoutParams();
        fl.bottomMargin = scaled(13);
        setScaledTextSize(20, (TextView) findViewById(ResourceIds.lowerCaptionText));

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.upperCaptionText).getLayoutParams();
        fl.topMargin = scaled(13);
        setScaledTextSize(20, (TextView) findViewById(ResourceIds.upperCaptionText));

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.bottomContainer).getLayoutParams();
        fl.bottomMargin = scaled(45);

        // `width` holds the dialog height here, and the next lines reuse it.
        width = scaled(210);// height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialogPanel).getLayoutParams();
        fl.height = width;
        fl.width = 300 * width / 210;
        // `width` is overwritten only after `fl.width` has been computed from the height. Swapping
        // these lines would size the dialog from the margin. If `scaled(210)` returns 315, the
        // dialog is 450 wide with margins of 21.
        width = 14 * width / 210;
        fl.setMargins(width, width, width, width);

        // The three center panels share this 140-unit height, and all keep a bottom margin of 36
        // units.
        width = scaled(140);// height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.centerPanel).getLayoutParams();
        fl.height = width;
        fl.width = 230 * width / 140;
        fl.bottomMargin = 36 * width / 140;

        width = scaled(140);// height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.centerLeftPanel).getLayoutParams();
        fl.height = width;
        fl.width = 99 * width / 140;
        fl.bottomMargin = 36 * width / 140;
        // The left and right center panels use the same 65-unit offset on opposite sides, so they
        // sit symmetrically about the center.
        fl.rightMargin = 65 * width / 140;

        width = scaled(140);// height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.centerRightPanel).getLayoutParams();
        fl.height = width;
        fl.width = 99 * width / 140;
        fl.bottomMargin = 36 * width / 140;
        fl.leftMargin = 65 * width / 140;

        width = scaled(160);// height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.topCenterPanel).getLayoutParams();
        fl.height = width;
        fl.width = 280 * width / 160;
        fl.topMargin = 14 * width / 160;

        // Margins of the large cards follow the unscaled card height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftLargeCard).getLayoutParams();
        // Large cards are 1.4 times the full card size, truncated. Their margins below use the
        // full `cardHeight`, not this enlarged height.
        fl.height = (int) (cardHeight * 1.4f);
        fl.width = (int) (cardWidth * 1.4f);
        // With `animationDelay` at 100, this is 65% of the full card height, e.g. 97 for a card
        // 150 high.
        fl.rightMargin = cardHeight * 65 / animationDelay;
        fl.topMargin = cardHeight * 10 / animationDelay;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightLargeCard).getLayoutParams();
        fl.height = (int) (cardHeight * 1.4f);
        fl.width = (int) (cardWidth * 1.4f);
        fl.leftMargin = cardHeight * 65 / animationDelay;
        fl.topMargin = cardHeight * 10 / animationDelay;

        width = scaled(38);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.smallIcon).getLayoutParams();
        fl.width = 37 * width / 38;
        // The right and top margins are set to the same value in one chained assignment.
        fl.rightMargin = fl.topMargin = 5 * width / 38;
        fl.height = width;

        width = scaled(38);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.iconCaptionText).getLayoutParams();
        fl.width = 70 * width / 38;
        fl.height = width;
        setScaledTextSize(15, (TextView) findViewById(ResourceIds.iconCaptionText));

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.statusText).getLayoutParams();
        fl.topMargin = scaled(9);
        setScaledTextSize(21, (TextView) findViewById(ResourceIds.statusText));

        width = scaled(63);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.upperMarker).getLayoutParams();
        fl.width = 53 * width / 63;
        fl.rightMargin = 30 * width / 63;
        fl.topMargin = 60 * width / 63;
        fl.height = width;

        width = scaled(63);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.lowerMarker).getLayoutParams();
        fl.width = 53 * width / 63;
        fl.rightMargin = 30 * width / 63;
        fl.bottomMargin = 25 * width / 63;
        fl.height = width;

        width = scaled(150);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.firstWideBanner).getLayoutParams();
        fl.height = width;
        fl.width = 262 * width / 150;

        width = scaled(96);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.bannerBadge).getLayoutParams();
        fl.width = 100 * width / 96;
        fl.height = width;

        width = scaled(150);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.secondWideBanner).getLayoutParams();
        fl.height = width;
        fl.width = 262 * width / 150;

        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.buttonBar).getLayoutParams();
        // A negative bottom margin offsets the button bar the opposite way from a normal margin,
        // by the scaled 30 units.
        fl.bottomMargin = scaled(-30);

        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.firstButtonTopText).getLayoutParams();
        lp.bottomMargin = scaled(4);

        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.secondButtonTopText).getLayoutParams();
        lp.bottomMargin = scaled(4);

        width = scaled(50);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.lowerButtonRow).getLayoutParams();
        fl.height = width;
        // Only the lower row gets a top margin, 45 units of its 50 height. The upper row below
        // keeps only the shared right margin.
        fl.topMargin = 45 * width / 50;
        fl.rightMargin = 180 * width / 50;
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.lowerRowStartText));
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.lowerRowEndText));

        width = scaled(50);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.upperButtonRow).getLayoutParams();
        fl.height = width;
        fl.rightMargin = 180 * width / 50;
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.upperRowStartText));
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.upperRowEndText));
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.firstButtonTopText));
        findViewById(ResourceIds.firstButtonTopText).setPadding(scaled(10), scaled(7), scaled(10), 0);
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.firstButtonBottomText));
        findViewById(ResourceIds.firstButtonBottomText).setPadding(scaled(10), 0, scaled(10), scaled(7));
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.secondButtonTopText));
        findViewById(ResourceIds.secondButtonTopText).setPadding(scaled(10), scaled(7), scaled(10), 0);
        setScaledTextSize(16, (TextView) findViewById(ResourceIds.secondButtonBottomText));
        findViewById(ResourceIds.secondButtonBottomText).setPadding(scaled(10), 0, scaled(10), scaled(7));

        width = scaled(67);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.titleBanner).getLayoutParams();
        fl.height = width;
        fl.width = 354 * width / 67;

        width = scaled(65);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.wideTitleBanner).getLayoutParams();
        fl.height = width;
        fl.width = 467 * width / 65;

        width = scaled(55);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.sideContainer).getLayoutParams();
        fl.height = width;
        fl.rightMargin = 56 * width / 55;

        width = scaled(15);
        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftTrack).getLayoutParams();
        lp.height = width;
        lp.width = 135 * width / 15;

        width = scaled(8);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.leftTrackFill).getLayoutParams();
        fl.height = width;
        // Mixing in a double makes this floating point, and the cast then truncates: a base of 8
        // gives 3.9 → 3 and 3.2 → 3. The two margins differ only once the base is large enough.
        fl.bottomMargin = (int) (3.9 * width / 8);
        fl.topMargin = (int) (3.2 * width / 8);
        fl.rightMargin = fl.leftMargin = 3 * width / 8;

        width = scaled(25);
        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.leftTrackText).getLayoutParams();
        lp.width = width;
        lp.height = width;
        lp.leftMargin = 3 * width / 25;
        setScaledTextSize(10, (TextView) findViewById(ResourceIds.leftTrackText));

        width = scaled(15);
        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightTrack).getLayoutParams();
        lp.height = width;
        lp.width = 135 * width / 15;

        width = scaled(8);
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.rightTrackFill).getLayoutParams();
        fl.height = width;
        fl.bottomMargin = (int) (3.9 * width / 8);
        fl.topMargin = (int) (3.2 * width / 8);
        fl.rightMargin = fl.leftMargin = 3 * width / 8;

        width = scaled(25);
        lp = (LinearLayout.LayoutParams) findViewById(ResourceIds.rightTrackText).getLayoutParams();
        lp.width = width;
        lp.height = width;
        lp.leftMargin = 3 * width / 25;
        setScaledTextSize(10, (TextView) findViewById(ResourceIds.rightTrackText));

        // `width` is the stack's height, and its width and both margins are fractions of it.
        width = scaled(43);// height
        fl = (FrameLayout.LayoutParams) findViewById(ResourceIds.smallCardStack).getLayoutParams();
        fl.height = width;
        fl.width = 50 * width / 43;
        fl.topMargin = 5 * width / 43;
        fl.rightMargin = 219 * width / 43;

        // A new scheduler replaces any earlier one each time layout runs.
        delayScheduler = new Scheduler(this, "gameHandler");
    }

	ArrayList discardPile = new ArrayList();



	private void updateHandState() {
		// The first loop re-attaches the touch listener to every card. The second loop must run
		// after it so that it can detach the listener from cards that would pass 31.
		int cardCount = ((UserData) players.get(humanIndex)).getCards().size();
		for (int i = 0; i < cardCount; i++) {
			((CardView) ((UserData) players.get(humanIndex)).getCards().get(i)).clearColorFilter();
			((CardView) ((UserData) players.get(humanIndex)).getCards().get(i)).setOnTouchListener(cardTouchListener);
		}

		// Disable a card if playing it would take the count past 31
		for (CardView card : ((ArrayList<CardView>) ((UserData) players.get(humanIndex)).getCards())) {
			card.clearColorFilter();
			card.resetAppearance();

			// A card stays playable only while the running count stays at or under 31. With a
			// count of 24, a 7 gives 31 and is enabled, while an 8 gives 32 and is disabled.
			int totalScoreIfRemoved = score + card.getPointRank();
			if (totalScoreIfRemoved <= 31) {
				card.setEnabled(true);
			} else {
				card.setEnabled(false);
				card.setOnTouchListener(null); // disable the touch callback
				card.setColorFilter(getResources().getColor(ColorRes.disabled_card));
			}
		}
	}

	final void rearrangeAtCrib(final int playerIndex) {

		final ArrayList cribCards = new ArrayList();
		// Collect the crib cards of all players
		for (int i = 0; i < players.size(); i++) {
			cribCards.addAll(((UserData) players.get(i)).getCribList());
			Log.d(logTag, "RearrangeAtCrib: " + cribCards.toString());
		}

		int[] location = new int[2];
		// cardScale is reset to 0.8 here because it is a shared field that the positions and scale
		// animations read.
		cardScale = 0.8f;
		findViewById(ResourceIds.crib_deck).getLocationInWindow(location);

		float[] positions = computeAlignedCardXPositions(cribCards.size(), true, (int) (cardWidth * 0.35f),
				(ImageView) findViewById(ResourceIds.crib_deck), cardScale, GamePreferences.getScreenWidth(), 13);
		// Scaling pivots on the view centre, so the top edge drops by half the lost height. For
		// example, a height of 200 at 0.8 loses 40, so the card is lifted by 20 to line up with
		// the deck.
		final float startY = location[1] - (cardHeight - cardHeight * cardScale) / 2;
		playSound(SoundManager.eleventhSoundId);

		for (int i = 0; i < cribCards.size(); i++) {
			final CardView card = (CardView) cribCards.get(i);
			card.bringToFront();
			((ViewGroup) card.getParent()).invalidate();
			final int index = i;
			// Touch is removed before the move, so crib cards cannot be dragged while animating.
			card.setOnTouchListener(null);
			ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, positions[i]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, startY);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

			Animator flip = ObjectAnimator.ofFloat(card, View.ROTATION_Y, (playerIndex == humanIndex && (i == 0 || i == 1)) ? -180.0f : 0.0f);
			// Two-step flip used for the first two cards when playerIndex is the human player
			Animator flip1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f).setDuration(200);
			Animator flip2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f).setDuration(200);

			AnimatorSet flipSet = new AnimatorSet();
			flipSet.play(flip1).before(flip2);

			// Combine flip + move
			AnimatorSet finalAnim = new AnimatorSet();
			// Only the human's first two crib cards use the two-step flip; every other card uses
			// the single flip. setDuration(500) below is applied to every child, including both
			// flip steps, so each half of that flip takes 500 ms.
			finalAnim.playTogether(moveX, moveY, scaleX, scaleY, (playerIndex == humanIndex && (i == 0 || i == 1)) ? flipSet : flip);
			finalAnim.setInterpolator(new LinearInterpolator());
			finalAnim.setDuration(500);
			finalAnim.addListener(new CribPhaseHandler(this, index, cribCards, playerIndex));

			flip1.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animator)
				{

				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					// flipFace runs when the first half ends at -90 degrees, where the card is
					// edge-on, so the face swap is not seen. It is skipped while delayScheduler is
					// null.
					if (PlayingActivity1.this.delayScheduler != null)
						card.flipFace();
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{

				}
			});
			finalAnim.start();

		}

	}

	private void grantAchievements() {

		// Only the titles whose progress call returned true are collected for the banner.
		ArrayList unlockedList = new ArrayList();
		// For example, a multiplier of 1.0 becomes 1.2. The level achievements only progress when
		// updatePlayerLevel returns true.
		float prevPrize = GamePreferences.getPlayerLevel();
		float newPrize = prevPrize + 0.20f;
		if (GamePreferences.updatePlayerLevel(newPrize)) {

			Achievement a1 = Achievement.a_Reach50Level;
			if (GamePreferences.addProgress(a1.key, 1))
				unlockedList.add(a1.getTitle(this));

			Achievement a2 = Achievement.a_Reach25Level;
			if (GamePreferences.addProgress(a2.key, 1))
				unlockedList.add(a2.getTitle(this));

			Achievement a3 = Achievement.a_Reach7Level;
			if (GamePreferences.addProgress(a3.key, 1))
				unlockedList.add(a3.getTitle(this));



		}

		Achievement welcome = Achievement.a_WelcomeToGame;

		if (GamePreferences.addProgress(welcome.key, 1))
			unlockedList.add(welcome.getTitle(this));

		Achievement a4 = Achievement.a_GameWon;
		if (GamePreferences.addProgress(a4.key, 1))
			unlockedList.add(a4.getTitle(this));

		Quest q = Quest.q_WinGame;
		if (GamePreferences.addProgress(q.key, 1))
			unlockedList.add(q.getTitle(this));

		Achievement a5 = Achievement.a_WinThreeGameRow;
		if (GamePreferences.addProgress(a5.key, 1))
			unlockedList.add(a5.getTitle(this));

		Achievement a6 = Achievement.a_WinFiveGameRow;
		if (GamePreferences.addProgress(a6.key, 1))
			unlockedList.add(a6.getTitle(this));

		Achievement a7 = Achievement.a_WinTenGameRow;
		if (GamePreferences.addProgress(a7.key, 1))
			unlockedList.add(a7.getTitle(this));


		Quest q2 = Quest.q_CompleteAll;
		if (GamePreferences.unlockTrophy(q2.key))
			unlockedList.add(q2.getTitle(this));

		// The stored play time is raised to at least twice the bet, 200 for a bet of 100. A larger
		// value is left unchanged.
		if (GamePreferences.getBiggestWin() < (betValue * 2))
			GamePreferences.setBiggestWin(betValue * 2);

		GamePreferences.setGamesWon(GamePreferences.getGamesWon() + 1);
		DualTextBannerAnimator bannerAnimator = new DualTextBannerAnimator(this, unlockedList, null);
	}

	private void rearrangeOnResume(int playerIndex) {

		final ArrayList cribCards = new ArrayList();
		// Collect the crib cards to show in the crib area
		if (playerIndex == computerPlayer) {
			cribCards.addAll(((UserData) players.get(playerIndex)).getCribList());
			Log.d(logTag, "RearrangeAtCribRESUMR: " + cribCards.toString());
		} else
			for (int i = 0; i < players.size(); i++) {
				cribCards.addAll(((UserData) players.get(i)).getCribList());
				Log.d(logTag, "RearrangeAtCribRESUME: " + cribCards.toString());
			}

		int[] location = new int[2];
		cardScale = 0.8f;
		findViewById(ResourceIds.crib_deck).getLocationInWindow(location);

		float[] positions = computeAlignedCardXPositions(cribCards.size(), true, (int) (cardWidth * 0.35f),
				(ImageView) findViewById(ResourceIds.crib_deck), cardScale, GamePreferences.getScreenWidth(), 13);
		float startY = location[1] - (cardHeight - cardHeight * cardScale) / 2;

		for (int i = 0; i < cribCards.size(); i++) {
			final CardView card = (CardView) cribCards.get(i);
			// A null card stops the loop, and later cards keep their current position.
			if (card == null)
				return;
			card.bringToFront();

			ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, positions[i]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, startY);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

			// Move and scale without delay
			AnimatorSet finalAnim = new AnimatorSet();
			finalAnim.playTogether(moveX, moveY, scaleX, scaleY);
			finalAnim.setInterpolator(new LinearInterpolator());
			// A zero duration places the cards at once when the game is resumed.
			finalAnim.setDuration(0);
			finalAnim.start();

		}

	}

	private void playTextAnimation(int playerIndex, TimerCallback callback) {
		Log.d(logTag, "onAnimation startAnim: ");
		lottieView = ((LottieAnimationView) findViewById(
				playerIndex == humanIndex ? ResourceIds.human_text_anim : ResourceIds.computer_text_anim));
		lottieView.setVisibility(View.VISIBLE);
		lottieView.setImageAssetsFolder("images");
		lottieView.setAnimation("text_anim/text_anim.json");
		lottieView.setRepeatCount(0);
		lottieView.playAnimation();
		lottieView.resumeAnimation();

		lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Removed first: cancel() below reports the end again, and the view is reused.
				((LottieAnimationView) findViewById(playerIndex == humanIndex ? ResourceIds.human_text_anim : ResourceIds.computer_text_anim)).removeAnimatorListener(this);
				// The callback must be non-null; it runs before the view is hidden.
				callback.onStart();
				lottieView.clearAnimation();
				lottieView.setVisibility(View.INVISIBLE);
				animation.cancel();
				Log.d(logTag, "onAnimation End: ");

			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The sound plays 100 ms after the animation starts, and only while delayScheduler
				// exists.
				if (delayScheduler != null)
					delayScheduler.schedule(new Runnable() {
						@Override
						public void run() {
							playSound(SoundManager.fifthSoundId);
						}
					}, 100);

			}
		});

	}

	private void spreadCards(boolean isGoWithHearts) {
		// The vertical start reuses this value: (screen width - cardHeight) / 2, for example (1080
		// - 300) / 2 = 390.
		final float centerX = (GamePreferences.getScreenHeight() - cardHeight) / 2;
		float startY = centerX;

		// Align cards with the go deck
		float[] positions = computeCardXPositions(handCards.size(), true, 40,
				(ImageView) findViewById(ResourceIds.go_deck));

		// Animate each card to its position
		for (int i = 0; i < handCards.size(); i++) {
			ObjectAnimator moveX = ObjectAnimator.ofFloat((View) handCards.get(i), View.X, positions[i]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat((View) handCards.get(i), View.Y, startY);
			AnimatorSet animSet = new AnimatorSet();
			animSet.playTogether(moveX, moveY);
			animSet.setInterpolator(new LinearInterpolator());
			animSet.setDuration(200);
			animSet.start();

		}

	}

	private void resumeGameState() {
		// Apply UI + gameplay state based on gamePhase
		if (GamePhase.STATE_START == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			scheduleStartup();
		} else if (GamePhase.STATE_DEALT == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);

			// handCards takes the crib card references before resetCards runs on cribCards.
			handCards.addAll(cribCards);
			resetCards(cribCards);
			animPhase = defaultState;

			animateCardsToStack();
		} else if (GamePhase.STATE_DEALER == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			((ImageView) findViewById(ResourceIds.status_image)).setImageResource(DrawableRes.remove_ads);
			findViewById(ResourceIds.dealer_layout).setVisibility(View.VISIBLE);
			setBoardVisibility(0);
			((TextView) findViewById(ResourceIds.dealer_text)).setText(dealerIndex == humanIndex ? "YOUR" : ((UserData) players.get(dealerIndex)).getUserName());
			onSeatTurnStart(getNextPlayerIndex(dealerIndex));

		} else if (GamePhase.STATE_SELECT == gamePhase || GamePhase.starterOpened == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			((ImageView) findViewById(ResourceIds.status_image)).setImageResource(DrawableRes.remove_ads);

			if (bannerView != null)
				bannerView.setImageResource(DrawableRes.waiting);
			findViewById(ResourceIds.select_layout).setVisibility(View.VISIBLE);
			setBoardVisibility(0);
			// Saved with the starter just turned, pegging opens with the seat after the dealer.
			sendSelectMessage(GamePhase.starterOpened == gamePhase ? getNextPlayerIndex(dealerIndex) : currentTurn);

			moveCursorToPlayer();

		} else if (GamePhase.STATE_PLAY == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			if (bannerView != null)
				bannerView.setImageResource(DrawableRes.waiting);
			setBoardVisibility(0);
			playNextTurn(getNextPlayerIndex(dealerIndex), true);
			// Clearing deckReady before the interstitial means later resumes in the play state
			// skip it until deckReady is set again.
			if (deckReady) {
				deckReady = false;
				if (GamePreferences.adManager != null)
					GamePreferences.adManager.showInterstitialWithFallback(null);
			}
		} else if (GamePhase.STATE_UPDATE == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			updateGameState();
		}  else if (GamePhase.STATE_END == gamePhase) {
			Log.d(logTag, "startResumeGame: " + gamePhase);
			resumeEndPhase();
		}

		// Hide the loading overlay
		findViewById(ResourceIds.startOverlay).setVisibility(View.GONE);
	}

	private void layoutCards() {

		// The card dimensions are swapped, and X is centred on the screen height while Y is
		// centred on the screen width. For example, a height of 1920 with cardHeight2 of 100 gives
		// a centre X of 910.
		float cardWidth = cardHeight2;
		float cardHeight = cardWidth2;

		// Center point of the screen
		float screenCenterX = GamePreferences.getScreenWidth() / 2.0f - cardWidth / 2f;
		float screenCenterY = GamePreferences.getScreenHeight() / 2.0f - cardHeight / 2f;

		for (int scorePegs = 0; scorePegs < players.size(); scorePegs++) {
			for (int peg = 0; peg < ((UserData) players.get(scorePegs)).getPegs().size(); peg++) {
				// A peg with index -1 sits at its own start slot from getPegX/Y. Otherwise it
				// sits on the board dot it reached, with a slightly smaller upward offset.
				if (((PegImageView) ((UserData) players.get(scorePegs)).getPegs().get(peg)).getPegIndex() != -1) {
					((PegImageView) ((UserData) players.get(scorePegs)).getPegs().get(peg))
							.setX(screenCenterX -  boardWidth
									* ((UserData) players.get(scorePegs)).getDotsX()[((PegImageView) ((UserData) players.get(scorePegs)).getPegs()
									.get(peg)).getPegIndex()]);
					((PegImageView) ((UserData) players.get(scorePegs)).getPegs().get(peg))
							.setY(screenCenterY -  boardHeight
									* ((UserData) players.get(scorePegs)).getDotsY()[((PegImageView) ((UserData) players.get(scorePegs)).getPegs()
									.get(peg)).getPegIndex()] - (cardHeight * 0.4f));
				} else {
					((PegImageView) ((UserData) players.get(scorePegs)).getPegs().get(peg))
							.setX(screenCenterX -  boardWidth * ((UserData) players.get(scorePegs)).getPegX()[peg]);
					((PegImageView) ((UserData) players.get(scorePegs)).getPegs().get(peg))
							.setY(screenCenterY -  boardHeight * ((UserData) players.get(scorePegs)).getPegY()[peg] - (cardHeight * 0.47f));
				}

				new CardFrontOrderer().bringCardsToFront(scorePegs, peg, ((PegImageView) ((UserData) players.get(scorePegs)).getPegs().get(peg)),
						true, players);
			}
		}
	}

	private void advanceCardStep(int scoreBoardIndex, final PegImageView ivCard, final int moveNumber) {
		// Fill one step and continue until the target index is reached

		Log.d(logTag, "run: moveNumber1 T1 IN");
		Log.d(logTag, "run: moveNumber1 T1 " + moveNumber + " " + scoreBoardIndex + " "
						+ ivCard.getPegIndex());
		// Each call fills one dot and recurses until the peg index equals moveNumber - 1. For
		// example, index 4 with moveNumber 8 fills dots 5, 6 and 7. An index of -1 fills dot 0
		// first. getDots() must hold at least 121 entries, since dot 120 is filled before the
		// wrap.
		if (ivCard.getPegIndex() + 1 < 121) {
			ivCard.setPegIndex(ivCard.getPegIndex() == -1 ? 0 : ivCard.getPegIndex() + 1);
			((DotImageView) ((UserData) players.get(scoreBoardIndex)).getDots().get(ivCard.getPegIndex())).setFill(true);
			((DotImageView) ((UserData) players.get(scoreBoardIndex)).getDots().get(ivCard.getPegIndex())).refreshImage();
			Log.d(logTag,
							"run: moveNumber1 T1 " + (moveNumber - 1) + " " + ivCard.getPegIndex() + " "
									+ (ivCard.getPegIndex() != moveNumber - 1));

			if (ivCard.getPegIndex() != (moveNumber - 1)) {
				Log.d(logTag, "run: moveNumber1 T1 TRUE");
				advanceCardStep(scoreBoardIndex, ivCard, moveNumber);
			}
		} else {
			ivCard.setPegIndex(0);
		}

	}

	final void removeCardsFromArray(final TimerCallback callback) {


		// Remove cards from the discarded list after fade animation ends

		Log.d(logTag, "RemoveCardFromArray: IN");
		if (discardedCards != null && discardedCards.size() > 0) {
			for (int i = 0; i < discardedCards.size(); i++) {
				ObjectAnimator scaleX = ObjectAnimator.ofFloat((View) discardedCards.get(i), View.SCALE_X, 0.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat((View) discardedCards.get(i), View.SCALE_Y, 0.0f);
				ObjectAnimator alpha = ObjectAnimator.ofFloat((View) discardedCards.get(i), View.ALPHA, 0.8f);
				AnimatorSet animSet = new AnimatorSet();
				animSet.setInterpolator(new LinearInterpolator());
				animSet.playTogether(scaleX, scaleY, alpha);
				animSet.setDuration(300);
				animSet.start();
				final int index = i;

				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						((CardView) discardedCards.get(index)).setVisibility(View.GONE);
						if (((CardView) discardedCards.get(index)).getParent() != null)
							((ViewGroup) ((CardView) discardedCards.get(index)).getParent())
									.removeView(((CardView) discardedCards.get(index)));
						// The last index is treated as the last card to finish, which holds
						// because all animations share one 300 ms duration. The list must not
						// change until then, since each listener reads it by index.
						if (index == discardedCards.size() - 1) {
							discardedCards.clear();
							Log.d(logTag, "RemoveCardFromArray: CLEAR");

							// The count goes back to 0 only after every discarded card is gone,
							// and the callback runs after that.
							score = 0;
							((TextView) findViewById(ResourceIds.runningTotal)).setText("" + score);
							if (callback != null) {
								Log.d(logTag, "onAnimationEnd: On End8");
								callback.onStart();
							}

						}
					}
				});

			}
		} else if (discardedCards != null && discardedCards.size() <= 0) {
			Log.d(logTag, "RemoveCardFromArray: ON End9");
			callback.onStart();
		}

	}

	final void playSoundForPlayer(int playerIndex) {

		// Both spinners are stopped first, so only the current player's spinner runs. Any other
		// index leaves both stopped.
		humanSound.stop();
		computerSound.stop();
		// Play sound for the current player
		if (playerIndex == humanIndex) {

			humanSound.start();
			// The 200 ms vibration happens only for the human and only when isAutoSave() is true.
			if (GamePreferences.isAutoSave())
				vibrator.vibrate(200);

		} else if (playerIndex == computerPlayer)
			computerSound.start();

	}

	final void fadeOutCards(final ArrayList cardList) {
		if (cardList != null)
			for (int lastCard = 0; lastCard < cardList.size(); lastCard++) {
				ObjectAnimator scaleX = ObjectAnimator.ofFloat((View) cardList.get(lastCard), View.SCALE_X, 0.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat((View) cardList.get(lastCard), View.SCALE_Y, 0.0f);
				// Alpha ends at 0.8; the zero scale is what hides the card before it is removed.
				ObjectAnimator alpha = ObjectAnimator.ofFloat((View) cardList.get(lastCard), View.ALPHA, 0.8f);
				AnimatorSet animSet = new AnimatorSet();
				animSet.playTogether(scaleX, scaleY, alpha);
				animSet.setDuration(300);
				animSet.setInterpolator(new LinearInterpolator());
				animSet.start();
				final int index = lastCard;
				animSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						((CardView) cardList.get(index)).setVisibility(View.GONE);
						if (((CardView) cardList.get(index)).getParent() != null)
							((ViewGroup) ((CardView) cardList.get(index)).getParent())
									.removeView(((CardView) cardList.get(index)));
						// The list is cleared once the last-indexed animation ends. Unlike
						// removeCardsFromArray, this neither resets the count nor takes a
						// callback.
						if (index == cardList.size() - 1) {
							cardList.clear();
						}
					}
				});

			}
	}
    private Animation popupAnimation;


    private void flipPlayerCards(){
        int listSize = ((UserData) (players.get(humanIndex))).getCards().size();

        //creating two array lists, one for collecting animators and other for storing animatorSet
        ArrayList<Animator> animatorArrayList = new ArrayList<Animator>();
        ArrayList<AnimatorSet> animatorSetArrayList = new ArrayList<AnimatorSet>();
        int tempCounter=0;
        //running loop in reverse so we have the top most cards rotate first
        for(int i=listSize-1; i>=0; i--){
            final CardView card = (CardView) ((UserData) (players.get(humanIndex))).getCards().get(i);
            //creating an Animator for rotating cards on Y-axis, from 0 degree to -90 degree in 200 milliseconds.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y,  0, -90).
                    setDuration(200);

            //creating another Animator for rotating rest 90 degree of rotation in 200 milliseconds
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y,  90, 0).
                    setDuration(200);

            // creating an Animatorset and storing animator elements in it
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).before(animator2);
            animatorSet.setInterpolator(new LinearInterpolator());
            //When animator1 is finished the card's image is updated from back to front.
            animator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    card.showFront();


                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            //a third animator that is never started; it only keeps the card as its target
            ObjectAnimator zAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_Y,  180, 0);
            zAnimator.setInterpolator(new LinearInterpolator());
            //setting properties of AnimatorSet.
            animatorSet.setDuration(400);
            // Each card starts 36 ms after the previous one. With 6 cards the last flip starts at
            // 180 ms and ends at 180 + 800 = 980 ms.
            animatorSet.setStartDelay(tempCounter*36);
            tempCounter+=1;
            //storing the animator and the animatorSet in their lists.
            animatorArrayList.add(zAnimator);
            animatorSetArrayList.add(animatorSet);


        }

        // fetching the final size of animatorSetlist
        final int zAnimatorSize = animatorSetArrayList.size();

        for(int i=0; i<zAnimatorSize; i++){
            //extracting animation and cards from the list.
            AnimatorSet animatorSet = animatorSetArrayList.get(i);
            CardView card =(CardView) ((ObjectAnimator)animatorArrayList.get(i)).getTarget();
            final int position = i;
            //starting all the animation.
            if(card!=null){
                card.setOnTouchListener(cardTouchListener);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {


                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The last set has the longest start delay, so it finishes last; only its
                        // end starts the first turn, one second later. With an empty hand no set
                        // is built and no turn is started.
                        if(position==(zAnimatorSize-1)){
                            // Without a scheduler the flip still runs, but no turn begins.
                            if(delayScheduler!=null){
                                delayScheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        int start = getNextPlayerIndex(dealerIndex);
                                        onSeatTurnStart(start);
                                    }
                                },1000);
                            }
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);


                    }

                });
                animatorSet.start();
            }
        }



    }
    final void saveGamePhase(int phase) {
        Log.d(GameUtils.gdTag, "phase: "+phase);
        Log.d("SaveGame", "phase: "+phase);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                JSONObject jsonObject= new JSONObject();
                try
                {

                    gamePhase = phase;

                    // A phase of zero or below clears the saved game instead of writing it.
                    if(gamePhase <=0){
                        GamePreferences.setHasSavedGame(false);
                        SavedGameStore.clear(PlayingActivity1.this);
                    }else {
                        jsonObject.put("CoinsWhenStarted", GameUtils.lastSavedTime);
                        jsonObject.put("CurrentGamephase", gamePhase);
                        jsonObject.put("CurrentTurn", currentTurn);
                        jsonObject.put("TotalPlayer", playerCount);
                        jsonObject.put("BetValue", betValue);
                        jsonObject.put("DiscardPoints", score);

                        jsonObject.put("DealerSeat", dealerIndex);
                        jsonObject.put("IsBottomTurn", isBottomTurn);
                        jsonObject.put("ISCardChoosingOver", canDrag);
                        jsonObject.put("ISCribSelectioRunning", awaitingStarterCard);
                        jsonObject.put("IsCribPopupOpen", pendingFlag);

                        jsonObject.put("mUsers", JsonCodec.usersToJson(players));
                        jsonObject.put("CardList", JsonCodec.cardsToJson(handCards));
                        jsonObject.put("PickCardList", JsonCodec.cardsToJson(cribCards));
                        jsonObject.put("DiscardedCards", JsonCodec.cardsToJson(discardedCards));

                        // The "StarterCard" key is left out entirely when no starter card exists.
                        if(starterCard!=null){
                            jsonObject.put("StarterCard", starterCard.toString());
                        }

                        Log.d(GameUtils.gdTag, "initiateNormalPlaying: "+jsonObject);

                        SavedGameStore.save(PlayingActivity1.this, jsonObject);
                    }




                }
                catch (Exception e)
                {
                    // Any failure while building or writing the save also resets the purchased
                    // flag.
                    GamePreferences.setHasSavedGame(false);
                    e.printStackTrace();
                }
            }
        };
        // run() executes the body on the calling thread, not a new one, so the save or clear is
        // finished when this method returns. join() on a thread that was never started returns at
        // once.
        thread.run();
        try
        {
            thread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }



    private void dealCardToSeat(final int playerIndex) {


        final ArrayList randomPositions = new ArrayList();
        for(int i=0; i< GameUtils.messageIds.length; i++){
            randomPositions.add(i);
        }
        Collections.shuffle(randomPositions);

        // A random valid index, so it is also used for playerNames; that array must be at least as
        // long as messageIds. An empty messageIds makes get(0) throw.
        int profileIndex = (Integer) randomPositions.get(0);


        ((UserData)players.get(playerIndex)).setCoins(( 25 + new Random().nextInt(50 - 25))*betValue);
        (( UserData)players.get(playerIndex)).setUserName(GameUtils.playerNames[profileIndex]);
        (( UserData)players.get(playerIndex)).setUserImage(GameUtils.messageIds[profileIndex]);

    }




    final void moveCardsToCrib() {

        final ArrayList cardsToFade = new ArrayList();
        // Assumes the players map is keyed 0..size-1 with no gaps.
        for(int i = 0; i < players.size(); ++i) {
            cardsToFade.addAll(((UserData)this.players.get(i)).getCribList());
            Log.d(logTag, "RearrangeAtCrib: "+cardsToFade.toString());
        }


        bannerView = new ImageView(PlayingActivity1.this);

        // A 53:63 banner; a scaled height of 126 gives a width of 126 * 53 / 63 = 106.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BaseActivity.scaledSize(63) * 53 / 63, BaseActivity.scaledSize(63));
        bannerView.setLayoutParams(params);

        int[] sLocation = new int[2];

        int[] location = new int[2];


        // The banner's destination is the crib slot of whichever side is dealing.
        if(dealerIndex==computerPlayer){
            findViewById(ResourceIds.computerCribSlot).getLocationInWindow(sLocation);
        }else {
            findViewById(ResourceIds.humanCribSlot).getLocationInWindow(sLocation);
        }


        findViewById(ResourceIds.cribDeck).getLocationInWindow(location);


        // Window coordinates are used directly as X/Y, which match only while the root layout sits
        // at the window origin.
        bannerView.setX(location[0]);
        bannerView.setY(location[1]);
        ViewGroup rootLayout = findViewById(ResourceIds.rootLayout);
        rootLayout.addView(bannerView);



        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(ResourceIds.cribPanel), View.SCALE_X, 1, 1.2f, 0.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(ResourceIds.cribPanel), View.SCALE_Y, 1, 1.2f, 0.5f);
        // Alpha keyframes 1, 1, 0 keep the panel fully opaque for the first half, then fade it
        // out.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(ResourceIds.cribPanel), View.ALPHA, 1,1, 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY,alpha);
        set.setDuration(1000);
        set.setInterpolator(new LinearInterpolator());
        set.start();

        for(int i=0; i<cardsToFade.size(); i++){


            // Crib cards start from their on-table scale, cardScale, not from 1.
            ObjectAnimator scaleXC = ObjectAnimator.ofFloat((View) cardsToFade.get(i), View.SCALE_X, cardScale, 1.2f, 0.5f);
            ObjectAnimator scaleYC = ObjectAnimator.ofFloat((View) cardsToFade.get(i), View.SCALE_Y, cardScale, 1.2f, 0.5f);
            ObjectAnimator alphaC = ObjectAnimator.ofFloat((View) cardsToFade.get(i), View.ALPHA, 1,1, 0);

            AnimatorSet setC = new AnimatorSet();
            setC.playTogether(scaleXC, scaleYC,alphaC);
            setC.setDuration(1000);

            setC.setInterpolator(new LinearInterpolator());

            setC.start();
        }

        int[] finalSLocation = sLocation;


        // Runs at 500 ms, while the 1000 ms fades are halfway through.
        new Handler().postDelayed(new BannerRemovalRunnable(this, finalSLocation), 500);


    }



    private void showPointsPopup(int seatIndex, long points, boolean hasCut, boolean isFlush, boolean isDiscardPopup, TimerCallback callback) {

        // Does nothing for a seat that is not in the map.
        if (this.players != null && this.players.containsKey(seatIndex)) {
            int[] location = new int[2];
            int locationY;
            int centerX;
            // the popup starts at the horizontal centre of the anchor view
            if (isDiscardPopup) {
                this.findViewById(ResourceIds.discardPointsAnchor).getLocationInWindow(location);
                // Until locationY is reassigned below, it holds the anchor's x coordinate.
                locationY = location[0];
                int halfWidth = this.findViewById(ResourceIds.discardPointsAnchor).getWidth() / 2;
                centerX = locationY + halfWidth;
            } else if (seatIndex == humanIndex) {
                this.findViewById(ResourceIds.humanPointsAnchor).getLocationInWindow(location);
                locationY = location[0];
                centerX = this.findViewById(ResourceIds.humanPointsAnchor).getWidth() / 2;
                centerX = locationY + centerX;
            } else if(seatIndex == computerPlayer){
                this.findViewById(ResourceIds.computerPointsAnchor).getLocationInWindow(location);
                locationY = location[0];
                centerX = this.findViewById(ResourceIds.computerPointsAnchor).getWidth() / 2;
                centerX = locationY + centerX;
            }else {
                centerX = 0;
            }

            int locationX = location[0];
            locationY = location[1];
            if (centerX <= 0) {
                centerX = locationX;
            }

            ImageView pointsView = new ImageView(this);
            // The sign is written separately and the magnitude is formatted. For -5 this gives "-"
            // followed by the formatted 5.
            Bitmap bitmap = textToBitmap((points<0 ? "-":"+") + GameUtils.formatChips( points<0 ? -points :points));
            pointsView.setImageBitmap(bitmap);
            // -2 is WRAP_CONTENT for both dimensions.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            ((FrameLayout)this.findViewById(ResourceIds.popupLayer)).addView(pointsView, params);
            // The view is added hidden. The posted runnable runs on a later pass of the UI thread,
            // after the view has been attached.
            pointsView.setVisibility(View.INVISIBLE);
            pointsView.post(new CardAnimationRunnable(this, pointsView, centerX, isFlush, isDiscardPopup, locationY, seatIndex, points, hasCut, callback));
        }
    }



    final void hidePlayerLayout(final int mPlayerIndex, Boolean showInterAd){

        LinearLayout panel = null;
        // Every index other than the computer's hides the human panel.
        if(mPlayerIndex==computerPlayer){
            panel  = findViewById(ResourceIds.computerPanel);
        }else {
            panel  = findViewById(ResourceIds.humanPanel);
        }


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(panel, View.SCALE_X, 1, 1.2f, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(panel, View.SCALE_Y, 1, 1.2f, 0);

        final LinearLayout finalPanel = panel;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX,scaleY);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(500);
        set.start();

        // The listener is added after start(), but the animation ends asynchronously, so
        // onAnimationEnd still fires.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                finalPanel.setVisibility(View.GONE);
                // Scale is reset after hiding, so the panel reappears at full size when made
                // visible again.
                finalPanel.setScaleX(1);
                finalPanel.setScaleY(1);



            }

        });


    }



    private void checkCardSet(CardView card, int isHumanOrComputer1) {
        Log.d(logTag, "checkSetsTag: "+isHumanOrComputer1+" "+card);
        (( UserData)this.players.get(humanIndex)).addCribCard(card);
    }

    private void moveCardsToSeat(final int seatIndex){

        int[] location = new int[2];


        ((UserData)players.get(seatIndex)).getArrangeView().getLocationInWindow(location);



        // Any seat other than human or computer falls back to the human seat view.
        ImageView v2 = findViewById(ResourceIds.humanSeat);
        if(seatIndex == humanIndex){
            v2 = findViewById(ResourceIds.humanSeat);
        }else if(seatIndex == computerPlayer){
            v2 = findViewById(ResourceIds.computerSeat);
        }


        allCards = new ArrayList();
        for (int i=0; i<players.size(); i++){
            allCards.addAll(((UserData) (players.get(i))).getCribList());
        }

        cardXPositions = computeCardXPositions(allCards.size(),true, (int) (cardWidth * 0.9f),v2);


        if(seatIndex==computerPlayer){
            cardYPosition = v2.getY();
        }else {
            // The card is scaled to 0.8, so it is shifted down by half the height it loses. For a
            // height of 150 that is (150 - 120) / 2 = 15.
            cardYPosition = v2.getY() + (cardHeight - cardHeight*0.8f)/2;
        }



        for (int i = 0; i < allCards.size() ; i++) {

            final CardView cardView = (CardView) allCards.get(i);

            // A view can have only one parent, and addView throws if it already has one, so the
            // card is detached first.
            if (cardView.getParent() != null) {
                ((ViewGroup) cardView.getParent()).removeView(cardView);
            }
            FrameLayout rootLayout = findViewById(ResourceIds.rootLayout);
            rootLayout.addView(cardView);
            cardView.showFront();
            cardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            cardView.setX(v2.getX());

            // cards come in from below the screen for the human seat, from above otherwise
            if(seatIndex == humanIndex)
                cardView.setY(GamePreferences.getScreenWidth() + cardHeight);
            else
                cardView.setY(0 - cardHeight*.75f);


            // Cards shown here can no longer be dragged, and an index of -1 ties them to no hand
            // slot.
            cardView.setOnTouchListener(null);

            cardView.setCardIndex(-1);
            cardView.setAlpha(1f);
            cardView.setVisibility(View.VISIBLE);


            cardView.bringToFront();
            ((ViewGroup) cardView.getParent()).invalidate();


            final int position = i;

            ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X,cardXPositions[i]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cardView, View.Y,cardYPosition);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, View.SCALE_X,0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y,0.8f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY,scaleX,scaleY);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(300);
            set.start();

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // These listeners read the allCards field when each animation ends, so nothing
                    // may replace that list until the last card has landed.
                    if(position==allCards.size()-1){


                        // The last card to finish scores every crib card for this seat. The
                        // callback then fades the cards, records the round, and continues, in that
                        // order.
                        scoreHand(allCards, seatIndex, new TimerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                fadeOutCards(allCards);
                                recordRoundHistory();

                                handleGameEnd();



                            }
                        }, true);

                    }

                }

            });

        }

    }

    private void dealInitialCards() {
        ArrayList randomPositions = new ArrayList();
        for (int i=0; i< GameUtils.messageIds.length; i++){
            randomPositions.add(i);
        }


        Collections.shuffle(randomPositions);

        ((UserData)players.get(humanIndex)).setCoins(GamePreferences.getChips());

        (( UserData)players.get(humanIndex)).setUserName(GamePreferences.getPlayerNickname());
        ((UserData)players.get(humanIndex)).refreshUserProfile();
        ((UserData)players.get(humanIndex)).addUserPoint(0);
        bindProfile(((UserData)players.get(humanIndex)).getUserImage(),((UserData)players.get(humanIndex)).getNameView());

        ((UserData)players.get(computerPlayer)).setCoins(( 25 + new Random().nextInt(50 - 25))*betValue);
        (( UserData)players.get(computerPlayer)).setUserName(GameUtils.playerNames[(int) randomPositions.get(computerPlayer)]);
        (( UserData)players.get(computerPlayer)).setUserImage(GameUtils.messageIds[(int) randomPositions.get(computerPlayer)]);
        ((UserData)players.get(computerPlayer)).addUserPoint(0);


        if(playerCount==3){
            ((UserData)players.get(thirdPlayerIndex)).setCoins(( 25 + new Random().nextInt(50 - 25))*betValue);
            (( UserData)players.get(thirdPlayerIndex)).setUserName(GameUtils.playerNames[(int) randomPositions.get(thirdPlayerIndex)]);
            (( UserData)players.get(thirdPlayerIndex)).setUserImage(GameUtils.messageIds[(int) randomPositions.get(thirdPlayerIndex)]);
            ((UserData)players.get(thirdPlayerIndex)).addUserPoint(0);

        }




    }



    private boolean isPegAt(int playerIndex, int position) {
        // position must be a valid index into this player's peg list, or get() throws.
        return ((PegImageView)((UserData)this.players.get(playerIndex)).getPegs().get(position)).getPegIndex() == 67
                || ((PegImageView)((UserData)this.players.get(playerIndex)).getPegs().get(position)).getPegIndex() == 31
                || ((PegImageView)((UserData)this.players.get(playerIndex)).getPegs().get(position)).getPegIndex() == 32
                || ((PegImageView)((UserData)this.players.get(playerIndex)).getPegs().get(position)).getPegIndex() == 33;
    }



    private void showRoundResult(boolean isSet, boolean isHuman, TimerCallback callback) {

        findViewById(ResourceIds.resultOverlay).setVisibility(View.VISIBLE);
        // Fade in over 50 ms, pulse over 700 ms, hold until 1,900 ms, then fade out over 50 ms
        // before the callback runs.
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(findViewById(ResourceIds.resultOverlay), View.ALPHA, 0,1).setDuration(50);
        alphaIn.start();

        if(isSet){
            findViewById(ResourceIds.resultSetView).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.resultImage).setVisibility(View.GONE);

            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultSetView), View.SCALE_X , 1, 1.3f, 1).setDuration(700).start();
            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultSetView), View.SCALE_Y , 1, 1.3f, 1).setDuration(700).start();

        }else {
            if(isHuman){
                ((ImageView)findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.humanResult);
            }else {
                ((ImageView)findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.computerResult);
            }
            findViewById(ResourceIds.resultSetView).setVisibility(View.GONE);
            findViewById(ResourceIds.resultImage).setVisibility(View.VISIBLE);

            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultImage), View.SCALE_X , 1, 1.3f, 1).setDuration(700).start();
            ObjectAnimator.ofFloat(findViewById(ResourceIds.resultImage), View.SCALE_Y , 1, 1.3f, 1).setDuration(700).start();


        }
        playSound(SoundManager.fourthSoundId);


        // Without a scheduler the overlay stays visible and the callback is never called.
        if (delayScheduler!=null){
            delayScheduler.schedule(new Runnable() {
                @Override
                public void run() {

                    ObjectAnimator alphaOut = ObjectAnimator.ofFloat(findViewById(ResourceIds.resultOverlay), View.ALPHA, 1,0).setDuration(50);
                    alphaOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            findViewById(ResourceIds.resultOverlay).setVisibility(View.GONE);
                            if(callback!=null){
                                callback.onStart();
                            }

                        }
                    });
                    alphaOut.start();

                }
            }, 1900L);

        }



    }



    private void computeLayoutSizes() {

        cardHeight2 = BaseActivity.scaledSize(22);
        // Keeps a 10:22 width-to-height ratio with integer truncation; a height of 44 gives a
        // width of 20.
        cardWidth2 = cardHeight2*10/22;



        // A 340:126 board; a scaled height of 126 gives a width of 340.
        boardWidth = BaseActivity.scaledSize(126) * 340 / 126;
        boardHeight = BaseActivity.scaledSize(126);



        cardViewHeight = BaseActivity.scaledSize(8);
        // The multiplier and divisor are equal, so the width always equals the height.
        cardViewWidth = cardViewHeight*8/8;



    }



    private void showCoinsDialog(final long coins) {

        final int requiredPlaces = GameUtils.stepsNeeded(coins);


        // With steps needed, the convert dialog runs first. Otherwise the pending flags are set
        // and the activity is released.
        if(requiredPlaces>0){
            new CoinConvertDialog(this).setConvertCount(requiredPlaces).setOnDismissAction(new ActionCallback() {
                @Override
                public void onAction() {


                    if(players!=null){
                        (( UserData) players.get(humanIndex)).setCoins(GamePreferences.getChips());
                    }



                    // If coins are still below the requested amount after conversion, the coin
                    // store opens.
                    if(GamePreferences.getChips()< coins){

                        Intent intent = new Intent(PlayingActivity1.this, SuperStore.class);
                        intent.putExtra("IsCoinsStore", true);
                        intent.putExtra("isplaying", true);
                        startActivity(intent);
                        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
                    }

                }
            });
        }else {
            HomeActivity.pendingInterstitial = true;
            HomeActivity.pendingReward = true;
            GamePreferences.setMagicCoinsSecondsLeft(MagicCoinsDialog.remainingSeconds);


            releaseAndFinish();
        }



    }



    final void animateCardToSeat(final int seatIndex, final CardView cardView) {


        Log.d(logTag,"onAnimationStart: "+cardView);

        final int[] seatIndex2 = {seatIndex};


        int[] location = new int[2];

        // Any seat other than 0, 1 or 2 leaves location at {0, 0}, so the card moves to the
        // window's top-left corner.
        if(seatIndex == humanIndex){
            findViewById(ResourceIds.humanSeat).getLocationInWindow(location);
        }else if(seatIndex == computerPlayer){
            findViewById(ResourceIds.computerSeat).getLocationInWindow(location);
        }else if(seatIndex == thirdPlayerIndex){
            findViewById(ResourceIds.thirdSeat).getLocationInWindow(location);
        }

        // Window coordinates are used as X/Y, which assumes the card's parent starts at the window
        // origin.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X,location[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(cardView, View.Y,location[1]);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, View.SCALE_X,1,0.85f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y,1,0.85f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY,scaleX,scaleY);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(500); // 500ms duration

        set.addListener(new CardFlipEnd(this, cardView, seatIndex, seatIndex2));

        set.start();
        set.setInterpolator(new LinearInterpolator());


        // At 250 ms, halfway through the 500 ms move, the card is raised above the rest and the
        // hand is respread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cardView.bringToFront();
                spreadCards(false);

            }
        }, 250);



    }
    public static int opponentIndex = 1;

    boolean isFirstRound = true;
    boolean touchEnabled = true;
    int turnCounter = 0;
    int[] viewLocation = new int[2];
    boolean isPaused = false;
    boolean isGameOver = false;
    Boolean isResumedGame = Boolean.FALSE;

    private void showRewardPopup() {
        // The dialog is created once and reused across calls.
        if (rewardPopup == null) {
            rewardPopup = new MagicCoinsDialog(PlayingActivity1.this);
        }
        rewardPopup.setCloseAction(new ActionCallback() {
            @Override
            public void onAction() {
                GamePreferences.setMagicCoinsSecondsLeft(MagicCoinsDialog.remainingSeconds);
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

                // The magic timer index cycles through 0, 1, 2 and 3, then back to 0.
                if (GamePreferences.getMagicIndex() == 3) {
                    GamePreferences.setMagicIndex(0);
                } else {
                    GamePreferences.setMagicIndex(GamePreferences.getMagicIndex() + 1);
                }
            }
        }).showSafely().animateProgress();
    }

    private void showExitDialog() {
        // The native ad dialog is used only with hints off, a network available and a native ad
        // loaded. Otherwise the MessageDialog below is built.
        if (!GamePreferences.isAdsRemoved() && GamePreferences.isNetworkAvailable(PlayingActivity1.this)) {
            GamePreferences.getInstance();
            if (GamePreferences.adManager.isBannerReady()) {
                popup = new NativeAdDialog(this).showNativeAd().setDismissListener().setTitleText(StringRes.exitTitle).setMessage(getResources().getString(StringRes.exitMessage)).setSecondaryButton("Exit", new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Exit resets the three win-streak counters and calls setHasSavedGame(false).
                        // Save & Exit calls setHasSavedGame(true) and leaves the streaks as they are.
                        HomeActivity.pendingInterstitial = true;
                        GamePreferences.setHasSavedGame(false);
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
                        GamePreferences.setHasSavedGame(true);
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
        confirmDialog = new MessageDialog(this).setTitleText(StringRes.exitTitle).setMessage(getResources().getString(StringRes.exitMessage)).setSecondaryButton("Exit", new TimerCallback() {
            @Override
            public void onStart() {
                super.onStart();
                HomeActivity.pendingInterstitial = true;
                GamePreferences.setHasSavedGame(false);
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
                GamePreferences.setHasSavedGame(true);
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
        for (int i = 0; i < ((EndSetData) meldOrder.get(seat)).getCards().size(); i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat((View) ((EndSetData) meldOrder.get(seat)).getCards().get(i), View.TRANSLATION_Y,
                    ((CardView) ((EndSetData) meldOrder.get(seat)).getCards().get(i)).getY() - BaseActivity.dpToPx(5));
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
        setBoardVisibility(0);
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
                cardXPositions = computeAlignedCardXPositions(((UserData) players.get(index2)).getCards().size(), true, (int) (cardWidth * 0.15f), ((UserData) players.get(index2)).getArrangeView(), overlayOffset, GamePreferences.getScreenWidth(), 13);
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
            // x is centred with getScreenWidth and y is measured from getScreenHeight. The
            // opponent target is 5 dp from the top, and any other seat is 10 dp above the bottom
            // edge.
            targetPosition[0] = (GamePreferences.getScreenWidth() / 2) - (cardWidthPx / 2);
            targetPosition[1] = BaseActivity.dpToPx(5);
        } else {
            targetPosition[0] = (GamePreferences.getScreenWidth() / 2) - (cardWidthPx / 2);
            targetPosition[1] = (GamePreferences.getScreenHeight() - cardHeightPx) - BaseActivity.dpToPx(10);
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
            newGameDialog = new RoundResultDialog(this, players).setCloseListener(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            }).showFullscreen().setCoinClickListener(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    showRewardPopup();
                }
            });
        }
    }

    private boolean isResumable(JSONObject saved) {
        // If the key is missing, phaseId stays GamePhase.NONE and the game is not resumable.
        int phaseId = GamePhase.NONE;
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
        float startX = (((float) GamePreferences.getScreenWidth()) / 2.0f) - (((float) cardViewWidth) / 2.0f);
        float startY = (((float) GamePreferences.getScreenHeight()) / 2.0f) - (((float) cardViewHeight) / 2.0f);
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
                    .setText((dealerIndex == humanIndex ? "YOU WIN " : ((UserData) players.get(Integer.valueOf(dealerIndex))).getUserName() + " WON ") + getString(StringRes.dealerWinSuffix));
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
	 public ImageView[] cardImages;
	 HashMap<Integer, ArrayList<ArrayList<CardView>>> pointGroupsByType=new HashMap<>();
	 ArrayList<EndSetData> pendingCards=new ArrayList<>();
	 ArrayList<ArrayList<CardView>> allScoringCards=new ArrayList<>();
	 
	 /*** @param playerIndex is on which scoring is to be maintained ***/
	 final void scoreHand(
			 ArrayList<CardView> hand,
			 int playerIndex,
			 TimerCallback timer,
			 Boolean isCrib){

		 // Fresh collections on every call, so groups and messages from an earlier hand are not
		 // scored again.
		 pointGroupsByType = new HashMap<Integer, ArrayList<ArrayList<CardView>>>();
		 pendingCards = new ArrayList<>();
		 // A separate list of hand plus starter, because the set loop below removes every set it
		 // finds from it. Running that loop on hand would strip cards before the fifteens search.
		 final ArrayList<CardView> allCards = new ArrayList<CardView>();
		 allCards.addAll(hand);

		 allCards.add(starterCard);

		 ArrayList<ArrayList<CardView>> pointList = new ArrayList<ArrayList<CardView>>();

		 // Five cards of one suit are tested first and the four-card test sits in the else branch,
		 // so a hand never scores both flushes.
		 if (gameData.allSameSuit(5, allCards)) {
			 if(!isCrib) {
				 pointList.add(hand);
				 pointGroupsByType.put(ScoringEvent.FiveFlush.getPos(), pointList);
				 EndSetData newItem2 = new EndSetData(
					 ScoringEvent.FiveFlush.getPos(),
					 ScoringEvent.FiveFlush.getPoint(),
					 "5 POINTS FOR FLUSH 5 IN HAND", hand);


				 pendingCards.add(newItem2);
			 }else {
				 pointList.add(hand);
				 pointGroupsByType.put(ScoringEvent.FourFlush.getPos(), pointList);
				 EndSetData newItem2 = new EndSetData(
						 ScoringEvent.FourFlush.getPos(),
						 ScoringEvent.FiveFlush.getPoint(),
						 "5 POINTS FOR FLUSH 5 IN CRIB", hand);
				 pendingCards.add(newItem2);
			 }
		 } else

		 if(gameData.allSameSuit(4,hand)){

			 if(!isCrib) {
				 pointList.add(hand);
				 pointGroupsByType.put(ScoringEvent.FourFlush.getPos(), pointList);
				 EndSetData newItem2 = new EndSetData(
						 ScoringEvent.FourFlush.getPos(),
						 ScoringEvent.FourFlush.getPoint(),
						 "4 POINTS FOR FLUSH 4 IN HAND", hand);
				 pendingCards.add(newItem2);
			 }else{
				 pointList.add(hand);
				 // A four-card flush in the crib scores nothing, since the crib needs all five
				 // cards. It is still queued so the zero result is shown, but it is no scoring
				 // group: alone it takes the zero-points path, where no peg moves.
				 EndSetData newItem2 = new EndSetData(
						 ScoringEvent.FourFlush.getPos(),
						 0,
						 "0 POINTS FOR FLUSH 4 IN CRIB", hand);
				 pendingCards.add(newItem2);
			 }
		 } 
		
		// Null when the hand holds no jack of the starter's suit.
		ArrayList<CardView> listJack = gameData.findJackOfSuit(hand, starterCard);
		ArrayList<ArrayList<CardView>> pointListNob = new ArrayList<ArrayList<CardView>>();

		if(listJack!=null) {

			pointListNob.add(listJack);

			pointGroupsByType.put(ScoringEvent.Stater_Same_Jack.getPos(), pointListNob);

			EndSetData newItem1a=new EndSetData(
					ScoringEvent.Stater_Same_Jack.getPos(),
					ScoringEvent.Stater_Same_Jack.getPoint(),
					"1 POINT FOR NOB", listJack);
			pendingCards.add(newItem1a);
		}
		
		
		 // The caller's hand list gains the starter card here and still holds it after return.
		 // This has to stay after the four-card flush test and the nob search, which both expect
		 // the hand without the starter.
		 hand.add(starterCard);
		 ArrayList<ArrayList<CardView>> listSequences = gameData.findSequences(hand, playerIndex);
		 if (listSequences != null) {
			 pointGroupsByType.put(ScoringEvent.Straights.getPos(), listSequences);
			 for (int i = 0; i < listSequences.size(); i++) {
				 // A run scores one point per card, so a run of four adds 4.
				 EndSetData newItem1 = new EndSetData(
						 ScoringEvent.Straights.getPos(),
						 listSequences.get(i).size(),
						 "" + listSequences.get(i).size() + " POINTS FOR STRAIGHTS",
						 listSequences.get(i));
				 pendingCards.add(newItem1);
			 }
		 }
		 Log.d(logTag, "StartAnimationForPoints: 1"+allCards.toString());
		 Log.d(logTag, "StartAnimationForPoints: 2"+ hand.toString());
		 ArrayList<ArrayList<CardView>> listSets = new ArrayList<>();

		 /***  Finding Sets   ***/
		 for (ArrayList<CardView> listSet = gameData.findSet(allCards); listSet != null; listSet = gameData.findSet(allCards)) {
			 listSets.add(listSet);

			 if (listSet.size() == 2) {
				 EndSetData newItem1s = new EndSetData(
						 ScoringEvent.SetOfTwo.getPos(),
						 getCombinationCount(listSet),
						 "" + getCombinationCount(listSet) + " POINTS FOR PAIR",
						 listSet);
				 pendingCards.add(newItem1s);
			 } else if (listSet.size() == 3) {
				 EndSetData newItem1s = new EndSetData(
						 ScoringEvent.SetOfTwo.getPos(),
						 getCombinationCount(listSet),
						 "" + getCombinationCount(listSet) + " POINTS FOR 3 of a kind",
						 listSet);
				 pendingCards.add(newItem1s);
			 } else if (listSet.size() == 4) {
				 EndSetData newItem1s = new EndSetData(
						 ScoringEvent.SetOfTwo.getPos(),
						 getCombinationCount(listSet),
						 "" + getCombinationCount(listSet) + " POINTS FOR 4 of a kind",
						 listSet);
				 pendingCards.add(newItem1s);
			 }

			 allCards.removeAll(listSet);

		 }
		 Log.d(logTag, "StartAnimationForPoints: 3"+allCards.toString());
		 Log.d(logTag, "StartAnimationForPoints: 4"+ hand.toString());
		 if (listSets.size() > 0) pointGroupsByType.put(ScoringEvent.SetOfTwo.getPos(), listSets);

		 //FIFTEEN
		 ArrayList<ArrayList<CardView>> list15Found=findFifteenCombinations(hand,15);

		 if(list15Found.size()>0) {
			 pointGroupsByType.put(ScoringEvent.Fifteen.getPos(), list15Found);
			 // Every distinct combination summing to 15 gets its own entry, each worth the Fifteen
			 // points.
			 for (int i = 0; i < list15Found.size(); i++) {
				 EndSetData newItem15 =
						 new EndSetData(
								 ScoringEvent.Fifteen.getPos(),
					 ScoringEvent.Fifteen.getPoint(),
								 "2 POINTS FOR 15's",
								 list15Found.get(i));
				 pendingCards.add(newItem15);
			 }
		 }

		 Log.d(logTag, "StartAnimationForPoints: 8" + pendingCards.toString());
		 Log.d(logTag, "StartAnimationForPoints: 5"+pointGroupsByType.toString());
		 // HashMap values come back in no guaranteed order, so allScoringCards need not follow the
		 // order of pendingCards, which is what the animation receives.
		 ArrayList<ArrayList<ArrayList<CardView>>> all = new ArrayList<ArrayList<ArrayList<CardView>>>(pointGroupsByType.values());
		 
		 allScoringCards=new ArrayList<ArrayList<CardView>>();

		 for(int i=0;i<all.size();i++)
		 {
			 for(int j=0;j<all.get(i).size();j++)
			 {
				 allScoringCards.add(all.get(i).get(j));
				 
				 Log.d(logTag,"StartAnimationForPoints: 6"+i+" "+j+" - "+all.get(i).get(j));
			 }
		 }		 
		 
		 Log.d(logTag,"StartAnimationForPoints: list1 7"+allScoringCards.toString());

		 pointIndex=0;
		 
		 // With nothing to score, a zero banner appears after one second and timer.onStart runs
		 // from the banner's callback. When delayScheduler is null, neither happens.
		 if(allScoringCards.size()>0) {
			 animateMeldCards(isCrib, playerIndex, pointIndex, pendingCards, new ScoreProgressCallback(this, playerIndex, isCrib, timer));

		 }
		 else{
			 if(delayScheduler!=null) delayScheduler.runDelayed(new Runnable() {
				@Override
				public void run() {
					showScoreBanner(
							playerIndex,
							-1,
							"0 POINTS FOR THE "+(isCrib?"CRIB":"HAND"),
							"",
							new TimerCallback(){
								@Override
								public void onStart(){
									super.onStart();
									timer.onStart();
									Log.d(logTag,"OnEnd"+":o POINTS ON END");
								}
							});
				}
			 },1000);
		 }
	}

	/**
	 * With switching false, two pegs per player are created first. With true, the existing pegs
	 * are placed again and their images refreshed.
	 */
	private void layoutCards2(boolean switching) {
	    // first layout: create two pegs per player
	    if (!switching) {
            // The players keys must run from 0 to size-1, since players.get(i) is called with the
            // loop index.
            for (int i = 0; i < players.size(); i++) {
                for (int j = 0; j < 2; j++) {
                    PegImageView peg = new PegImageView(this);
                    peg.update(i, -1);
                    ((UserData) players.get(i)).addPeg(peg);
                }
            }
        }
		// Top-left corner of a peg-sized box centred on the screen, from which board-relative peg
		// offsets are taken. For example, a height of 1080 and a cardWidth2 of 100 give 490. With a
		// boardWidth of 800 and a pegX of 0.25, the peg lands at x 290.
		float screenWidth = GamePreferences.getScreenWidth() / 2.0F - cardWidth2/2.0F;
		float screenHeight = GamePreferences.getScreenHeight() / 2.0F - cardHeight2/2.0F;

		for(int i=0;i<players.size();i++){
			for (int j = 0; j < ((UserData)players.get(i)).getPegs().size(); j++) {
				PegImageView peg=((UserData)players.get(i)).getPegs().get(j);

				FrameLayout.LayoutParams flatLayoutParam = new FrameLayout.LayoutParams(cardWidth2,cardHeight2);
				peg.setX(screenWidth - boardWidth * ((UserData)players.get(i)).getPegX()[j]);
                peg.setY(screenHeight - (boardHeight)*((UserData)players.get(i)).getPegY()[j]-cardHeight2*0.47F);
                peg.setScaleX(1);
                peg.setScaleY(1);
                // A view that still has a parent cannot be added to another one, and addView would
                // throw.
                if(peg.getParent()!=null) ((ViewManager)peg.getParent()).removeView(peg);
                if(switching){
                    peg.refreshImage();
                }
                ((FrameLayout) findViewById(ResourceIds.boardLayout)).addView(peg,flatLayoutParam);
                peg.setVisibility(View.VISIBLE);
			}
		}
	}

	private void arrangeCards() {
        float screenWidth = GamePreferences.getScreenWidth() / 2.0F - cardWidth2/2.0F;
        float screenHeight = GamePreferences.getScreenHeight() / 2.0F - cardHeight2/2.0F;

        for(int i=0;i<players.size();i++) {
            for (int j = 0; j < ((UserData)players.get(i)).getPegs().size(); j++) {
                ((UserData)players.get(i)).getPegs().get(j).clear();
                ((UserData)players.get(i)).getPegs().get(j).setX(screenWidth - boardWidth * ((UserData)players.get(i)).getPegX()[j]);
                ((UserData)players.get(i)).getPegs().get(j).setY(screenHeight - (boardHeight)*((UserData)players.get(i)).getPegY()[j]-cardHeight2*0.47F);
            }
            for (int j = 0; j < ((UserData)players.get(i)).getDots().size(); j++) {
                ((UserData)players.get(i)).getDots().get(j).reset();
            }
        }

        // A second pass after all pegs are placed, so that every player's pegs end up on top of
        // the z-order in their parent.
        for(int i=0;i<players.size();i++) {
            for (int j = 0; j < ((UserData)players.get(i)).getPegs().size(); j++) {
                ((UserData)players.get(i)).getPegs().get(j).bringToFront();
            }
        }
    }
	
	private void dealCards(boolean addCribCard) {

		playSound(SoundManager.thirteenthSoundId);
		
		final float fromY = (GamePreferences.getScreenWidth() - cardHeight) / 2;

		// calculate layout margins, from center, for where cards will be placed
		float[] xOffsets= computeCardXPositions(handCards.size(), true,40,(ImageView) findViewById(ResourceIds.handAnchorImage));
		
		int i=handCards.size()-1;
		// set the translations of each card to produce the layout
		int counter=1;
		// Cards are visited from last to first while counter rises, so the last card starts first.
		// With five cards, index 4 starts after 6 ms and index 0 after 30 ms.
		for (;i >= 0;i--) {
			 final  int index=i;
		 ObjectAnimator translateX = ObjectAnimator.ofFloat(
				 	handCards.get(i),
				 	View.X,
				 	xOffsets[i]);
		
		ObjectAnimator translateY = 
				ObjectAnimator.ofFloat(
                    handCards.get(i),
                    View.Y,
                    fromY);
		
		AnimatorSet dealCardAnimatorSet = new AnimatorSet();
		dealCardAnimatorSet.playTogether(translateX, translateY);
		dealCardAnimatorSet.setInterpolator(new LinearInterpolator());
		dealCardAnimatorSet.setDuration(40);
		dealCardAnimatorSet.setStartDelay(6*counter);
		
		dealCardAnimatorSet.addListener(new AnimatorListenerAdapter() {
						
						@Override
			             public void onAnimationEnd(Animator animation) {
							
							
							// Index 0 starts last and every card runs for the same 40 ms, so its
							// end marks the whole deal as finished.
							if(index==0 && addCribCard){
								onDealDone(true);

							}
			             }
						
						@Override
						public void onAnimationStart(Animator animation){
							super.onAnimationStart(animation);
							// The last index is the first card to move, so animPhase is set once,
							// when the deal begins.
							if(index==handCards.size()-1)
							{
								animPhase=currentAnimIndex;
							}
						}
					});
		dealCardAnimatorSet.start();
		counter++;
		}
}
	
	/**
	 * Picks a card for pegging by trying rules in priority order: set, run, exactly 31, exactly
	 * 15, pair with the last card, then fallbacks. Every card returned keeps the count at 31 or
	 * less. Null means no such card exists, and an empty hand also gives null.
	 */
	final CardView getBestCardToThrow(ArrayList<CardView> hand,int playerIndex){
		
		ArrayList<CardView> duplicate=new ArrayList<CardView>();
		
		duplicate.addAll(discardedCards);
		
		/*** Card that makes a set **/
		for(int i=0;i<hand.size();i++)
		{
			// The trial card is removed again on every path, so duplicate is back to the discard
			// pile before the next card is tried.
			duplicate.add(hand.get(i));
			if (gameData.getSetSize(duplicate) > 2)
			if(score+hand.get(i).getPointRank()<=31)
			{
				duplicate.remove(hand.get(i));
				
				Log.d(logTag,"getBestCardToThrow: 1Set"+hand.get(i));
				
				return hand.get(i);
			}
			duplicate.remove(hand.get(i));
		}
		
		/*** Best possible Sequence**/
		for(int i=0;i<hand.size();i++)
		{
			duplicate.add(hand.get(i));
			if (gameData.getSequenceLength(duplicate) > 2)
			if(score+hand.get(i).getPointRank()<=31)
			{
				duplicate.remove(hand.get(i));
				
				Log.d(logTag,"getBestCardToThrow: 1"+hand.get(i));
				
				return hand.get(i);
			}
			duplicate.remove(hand.get(i));
		}
		
		/*** Card that makes exactly 31 **/
		if(score>=21)
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()==31)
			{
				Log.d(logTag,"getBestCardToThrow: 2"+hand.get(i));
				
				return hand.get(i);
			}
		}
		
		
		/*** 15 is there in possible sum of cards**/
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()==15)
			{
				Log.d(logTag,"getBestCardToThrow: 3"+hand.get(i));
				
				return hand.get(i);
			}
		}
		
		
		/*** Same card which was thrown **/
		if(discardedCards==null || discardedCards.size()<1){
			
		}
		else
			
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			{
				
							
				if(discardedCards.get(discardedCards.size()-1).getRank()==hand.get(i).getRank())
				{
				Log.d(logTag,"getBestCardToThrow: 4"+hand.get(i));
				
				return hand.get(i);
				}
			}
		}
		

		
		//Card which is not 5 or 10
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			{
				// When leading, 5 and 10-value cards are held back because either one lets the
				// next card reach 15 (5+10).
				if(score==0){
					
					if(hand.get(i).getPointRank()==10 || hand.get(i).getPointRank()==5){}
					else{
						
						Log.d(logTag,"getBestCardToThrow: 5 "+hand.get(i));
						
						return hand.get(i);
					}
				}
				else
					
					if(hand.get(i).getPointRank()+score>=15 && hand.get(i).getPointRank()!= 10
					&& hand.get(i).getPointRank()!=5 && hand.get(i).getRank()
							!=discardedCards.get(discardedCards.size()-1).getRank()-1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()-2
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+2){
				
				Log.d(logTag,"getBestCardToThrow: 6 "+hand.get(i));
				
				return hand.get(i);
				}
			}
		}
		
		
		//Card which is not within two ranks of the last thrown card
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			{
			// Skips ranks one or two away from the last card, since those could be joined into a
			// run.
			if(discardedCards.size()>0)
				
				if(hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()-1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+1
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()-2
					&& hand.get(i).getRank()!=discardedCards.get(discardedCards.size()-1).getRank()+2){
				
				Log.d(logTag,"getBestCardToThrow: 7"+hand.get(i));
				
				return hand.get(i);
				}
			}
		}
		
		//Card which brings the count between 15 and 31
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31)
			if(hand.get(i).getPointRank()+score>=15)
			{				
				Log.d(logTag,"getBestCardToThrow: 8"+hand.get(i));
				
				return hand.get(i);
			}
		}
		
		
		//Last Possible Card To Throw
		for(int i=0;i<hand.size();i++)
		{
			if(score+hand.get(i).getPointRank()<=31){
				
				Log.d(logTag,"getBestCardToThrow: 9"+hand.get(i));
				
				return hand.get(i);
			}			
		}
		
		return null;
	}

	
	/**
	 * Returns the table to its pre-deal state. Messages and badges are hidden, the count and each
	 * player's points are zeroed, and every card view is detached from its parent and dropped from
	 * its list.
	 */
	private void resetTable() {
		
		((FrameLayout.LayoutParams)findViewById(ResourceIds.bottomMessageText).getLayoutParams()).bottomMargin=getScaledSize(68);
		setScaledTextSize(23,(TextView) findViewById(ResourceIds.bottomMessageText));
		
		((TextView) findViewById(ResourceIds.bottomMessageText)).setText("");
		
		((FrameLayout.LayoutParams)findViewById(ResourceIds.topMessageText).getLayoutParams()).topMargin=getScaledSize(70);
		setScaledTextSize(18,(TextView) findViewById(ResourceIds.topMessageText));
		
		((TextView) findViewById(ResourceIds.topMessageText)).setText("");
		
		findViewById(ResourceIds.deckLayout).setVisibility(View.VISIBLE);			
		findViewById(ResourceIds.deckImage).setVisibility(View.VISIBLE);			
		findViewById(ResourceIds.leftInfoLayout).setVisibility(View.INVISIBLE);
		findViewById(ResourceIds.rightInfoLayout).setVisibility(View.INVISIBLE);
		
		score=0;

		playSoundForPlayer(-1);
		
		if(bannerView!=null && bannerView.getParent()!=null)
		((ViewGroup)bannerView.getParent()).removeView(bannerView);
		
		
		((ImageView)findViewById(ResourceIds.playedCardImage)).setImageResource(0);

		findViewById(ResourceIds.playedCardLayout).setVisibility(View.INVISIBLE);
		
		((TextView) findViewById(ResourceIds.runningTotal)).setText(score+"");
		
		
		findViewById(ResourceIds.countLayout).setVisibility(View.INVISIBLE);
		
		
		findViewById(ResourceIds.pointsBadge).setAlpha(1);
		findViewById(ResourceIds.pointsBadge).setScaleX(1);
		findViewById(ResourceIds.pointsBadge).setScaleY(1);
		findViewById(ResourceIds.pointsBadge).setVisibility(View.INVISIBLE);

		
		
		((TextView) findViewById(ResourceIds.statusText)).setText(" ");
		
		
		if(players!=null)
		for(int i=0;i<players.size();i++){
			((UserData)players.get(i)).addUserPoint(0);
			((UserData)players.get(i)).addHandPoint(0);
			((UserData)players.get(i)).addCribPoint(0);
			
			if(((UserData)players.get(i)).getCards()!=null)
			for(int j=0;j<((UserData)players.get(i)).getCards().size();j++){
				((UserData)players.get(i)).getCards().get(j).setVisibility(View.GONE);
				if(((UserData)players.get(i)).getCards().get(j).getParent()!=null)
				((ViewGroup)((UserData)players.get(i)).getCards().get(j).getParent()).removeView(((UserData)players.get(i)).getCards().get(j));
			}
			((UserData)players.get(i)).getCards().clear();
			((UserData)players.get(i)).setCards(new ArrayList<CardView>());
			
			if(((UserData)players.get(i)).getCribList()!=null)
			for (int j=0;j<((UserData)players.get(i)).getCribList().size();j++){	
				((UserData)players.get(i)).getCribList().get(j).setVisibility(View.GONE);
				
				if(((UserData)players.get(i)).getCribList().get(j).getParent()!=null)
					((ViewGroup)((UserData)players.get(i)).getCribList().get(j).getParent()).removeView(((UserData)players.get(i)).getCribList().get(j));
				
			}
			((UserData)players.get(i)).getCribList().clear();
			
			if(((UserData)players.get(i)).getHandCardList()!=null)
			for(int j=0;j<((UserData)players.get(i)).getHandCardList().size();j++){
				((UserData)players.get(i)).getHandCardList().get(j).setVisibility(View.GONE);
				if(((UserData)players.get(i)).getHandCardList().get(j).getParent()!=null)
				((ViewGroup)((UserData)players.get(i)).getHandCardList().get(j).getParent()).removeView(((UserData)players.get(i)).getHandCardList().get(j));
			}
			((UserData)players.get(i)).getHandCardList().clear();			
		}
		
		isBottomTurn=false;
		canDrag=false;
		awaitingStarterCard=true;
		
		if(handCards!=null)
		for(int i=0;i<handCards.size();i++){
			handCards.get(i).setVisibility(View.GONE);
			if(handCards.get(i).getParent()!=null)
			((ViewGroup)handCards.get(i).getParent()).removeView(handCards.get(i));
		}

		handCards.clear();
		

		if(cribCards!=null)
		for(int i=0;i<cribCards.size();i++){
			cribCards.get(i).setVisibility(View.GONE);
			if(cribCards.get(i).getParent()!=null)
			((ViewGroup)cribCards.get(i).getParent()).removeView(cribCards.get(i));
		}
		
		cribCards.clear();
		
		if(discardedCards!=null)
			for(int i=0;i<discardedCards.size();i++){
				discardedCards.get(i).setVisibility(View.GONE);
				if(discardedCards.get(i).getParent()!=null)
				((ViewGroup)discardedCards.get(i).getParent()).removeView(discardedCards.get(i));
			}
			discardedCards.clear();
		
		// Cleared before initCardViews, so the next deal starts without a starter card.
		starterCard=null;
		
		initCardViews();
		
		/**game States**/
		busy=false;
		isCountingPhase=false;
		cutCards=new HashMap<>();
		// The dealer moves to the next player on every reset.
		dealerIndex=getNextPlayerIndex(dealerIndex);
	}
	
	/**
	 * Same layout as dealCards but with zero duration and no listener, so onDealDone is not called
	 * and animPhase is left unchanged.
	 */
	private void placeCardsInstantly() {
		final float fromY = (GamePreferences.getScreenWidth() - cardHeight) / 2;

		// calculate layout margins, from center, for where cards will be placed
		float[] xOffsets= computeCardXPositions(handCards.size(), true,40,(ImageView) findViewById(ResourceIds.handAnchorImage));
		
		int i=handCards.size()-1;
		// set the translations of each card to produce the layout
		for (;i >= 0;i--) {
			
		 ObjectAnimator translateX = ObjectAnimator.ofFloat(
				 	handCards.get(i),
				 	View.X,
				 	xOffsets[i]);
		
		ObjectAnimator translateY = 
				ObjectAnimator.ofFloat(
                    handCards.get(i),
                    View.Y,
                    fromY);
		
		AnimatorSet dealCardAnimatorSet = new AnimatorSet();
		// play X and Y animations of each card at once, without delay
		dealCardAnimatorSet.playTogether(translateX, translateY);
		dealCardAnimatorSet.setDuration(0);
		dealCardAnimatorSet.setInterpolator(new LinearInterpolator());
		dealCardAnimatorSet.start();
		}
	}

    // Reorders the players' pegs on the board so the right ones are drawn on top.
    private void bringCardsToFront(int playerIndex, int cardType, PegImageView k, int cutIndex) {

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
                if (((PegImageView) ((UserData)
                        players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // Ordering for this pair is the reverse of the human pair above: the
                    // lower-indexed computer piece ends on top. On equal indices, piece 1 is
                    // raised last.
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() >
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                }

                // This can run after the block above, and it lays the pairs again in the same
                // human-then-computer order. Here both pairs end with their higher-indexed piece
                // on top.
                if ((((PegImageView)
                        ((UserData) players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex()))) {
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    // Here the higher-indexed computer piece ends on top. On equal indices, piece
                    // 1 is raised last.
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                }
                // Only acts when piece 1 is behind piece 0. In that case, piece 0 is laid over
                // everything raised so far.
                if (cardType == 1) {
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    }
                } else if (cardType == 0) {
                    // Only acts when piece 0 is behind piece 1. In that case, piece 1 is laid over
                    // everything raised so far.
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }
                }
                // When computer piece 1 is behind cutIndex, the computer pair is laid with its
                // lower-indexed piece on top. After that, any human piece also behind cutIndex is
                // raised over it.
                if (((PegImageView) ((UserData)
                        players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                    (cutIndex)) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() >
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }

                    // A cardType of 1 skips human piece 1 here, and the block below skips piece 0
                    // when cardType is 0. Any other cardType lets both pieces through.
                    if (cardType != 1) {
                        if (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                            (cutIndex)) {
                            ((PegImageView)
                                    ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex() <
                            (cutIndex)) {
                            ((PegImageView)
                                    ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        }
                    }
                }
                // The same steps are keyed on computer piece 0. If both computer pieces are behind
                // cutIndex, the pair is laid twice.
                if ((((PegImageView)
                        ((UserData) players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                    (cutIndex))) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() >
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                    if (cardType != 1) {
                        if (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                            (cutIndex)) {
                            ((PegImageView)
                                    ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex() <
                            (cutIndex)) {
                            ((PegImageView)
                                    ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        }
                    }
                }
                // Only the 65 to 70 path refreshes the board layer. The table-driven paths do not.
                bringPegsToFront(cardType);
            } else if (CribbageTables.humanPegOnTop[cutIndex - 1]) {
                k.bringToFront();
            } else {
                // Raises only the lower-indexed human piece. When both pieces have the same index,
                // neither is raised.
                if (((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(1)).getPegIndex() >
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0))).bringToFront();
                } else if (((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(0)).getPegIndex() >
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex())) {
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1))).bringToFront();
                }
                // Whichever computer piece has the higher index is checked last, so if both
                // qualify it ends on top. On a tie, piece 0 is checked last.
                if (((PegImageView) ((UserData)
                        players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex())) {
                    // The != -1 test is checked first, and && stops there, so computerPegOnTop is
                    // never indexed with -1. If the table entry is false, isPegAt can still
                    // qualify the piece.
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(0)).getPegIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex()]) || (isPegAt(computerPlayer, 0)))) {
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0))).bringToFront();
                    }
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1)).getPegIndex()]) || (isPegAt(computerPlayer, 1)))) {
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1))).bringToFront();
                    }
                } else {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1)).getPegIndex()]) || (isPegAt(computerPlayer, 1)))) {
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1))).bringToFront();
                    }
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(0)).getPegIndex() != -1 &&
                        ((CribbageTables.computerPegOnTop[((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex()]) || (isPegAt(computerPlayer, 0)))) {
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0))).bringToFront();
                    }
                }
            }
        } else {
            if (cutIndex >= 65 && cutIndex < 71) {
                // Mirror of the human-side reorder: the computer pair is laid first with its
                // higher-indexed piece on top. The human pair then goes over it with its
                // lower-indexed piece on top.
                if (((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() >
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }
                }

                // Both pairs end with their higher-indexed piece on top, the human pair laid last.
                if (((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(0)).getPegIndex() <
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex())) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }
                }
                // cardType picks which computer piece is laid over its partner, and only when the
                // other piece is ahead of it.
                if (cardType == 1) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    }
                } else if (cardType == 0) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                }
                // When human piece 1 is behind cutIndex, the human pair is laid with its
                // lower-indexed piece on top.
                if (((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(1)).getPegIndex() <
                    (cutIndex)) {
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() >
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }

                    // Computer piece 1 is raised only when it is behind computer piece 0, not when
                    // it is behind cutIndex.
                    if (cardType != 1) {
                        if (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                            (((PegImageView) ((UserData)
                                    players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                            ((PegImageView)
                                    ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                            (((PegImageView) ((UserData)
                                    players.get(computerPlayer)).getPegs().get(1)).getPegIndex())) {
                            ((PegImageView)
                                    ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                    }
                }
                // When human piece 0 is behind cutIndex, the computer pieces are raised twice over
                // the human pair: first when behind their partner, then when behind cutIndex. The
                // cardType skip applies both times.
                if ((((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(0)).getPegIndex() <
                    (cutIndex))) {
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() >
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(humanIndex)).getPegs().get(1)).bringToFront();
                    }
                    if (cardType != 1) {
                        if (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                            (((PegImageView) ((UserData)
                                    players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                            ((PegImageView)
                                    ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                            (((PegImageView) ((UserData)
                                    players.get(computerPlayer)).getPegs().get(1)).getPegIndex())) {
                            ((PegImageView)
                                    ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                    }
                    if (cardType != 1) {
                        if (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                            (cutIndex)) {
                            ((PegImageView)
                                    ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        }
                    }
                    if (cardType != 0) {
                        if (((PegImageView) ((UserData)
                                players.get(computerPlayer)).getPegs().get(0)).getPegIndex() <
                            (cutIndex)) {
                            ((PegImageView)
                                    ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        }
                    }
                }
                // Runs when either human piece is past cutIndex. The computer pair is ordered
                // against human piece 0, not against each other. If computer piece 1 is behind
                // human piece 0, piece 0 ends on top; otherwise piece 1 does.
                if ((((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(1)).getPegIndex() >
                    (cutIndex) ||
                    ((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0)).getPegIndex() >
                        (cutIndex))) {
                    if (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex() <
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex())) {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                    } else {
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(0)).bringToFront();
                        ((PegImageView)
                                ((UserData) players.get(computerPlayer)).getPegs().get(1)).bringToFront();
                    }
                }
                bringPegsToFront(cardType);
            } else if (CribbageTables.computerPegOnTop[cutIndex - 1]) {
                k.bringToFront();
                // Walks every human piece rather than just two. Each index is tested against -1
                // before it is used to index the table.
                for (int i = 0; i < ((UserData) players.get(humanIndex)).getPegs().size(); i++) {
                    if (((PegImageView) ((UserData) players.get(humanIndex)).getPegs().get(i)).getPegIndex() != -1 &&
                        CribbageTables.humanPegOnTop[(((PegImageView) ((UserData) players.get(humanIndex)).getPegs().get(i))).getPegIndex()]) {
                        (((PegImageView) ((UserData) players.get(humanIndex)).getPegs().get(i))).bringToFront();
                    }
                }
            } else {
                // Raises only the lower-indexed computer piece. On equal indices, neither is
                // raised.
                if (((PegImageView) ((UserData)
                        players.get(computerPlayer)).getPegs().get(1)).getPegIndex() >
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(0)).getPegIndex())) {
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(0))).bringToFront();
                } else if (((PegImageView) ((UserData)
                        players.get(computerPlayer)).getPegs().get(0)).getPegIndex() >
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1)).getPegIndex())) {
                    (((PegImageView) ((UserData)
                            players.get(computerPlayer)).getPegs().get(1))).bringToFront();
                }
                // Whichever human piece has the higher index is checked last, so if both qualify
                // it ends on top.
                if (((PegImageView) ((UserData)
                        players.get(humanIndex)).getPegs().get(0)).getPegIndex() <
                    (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex())) {
                    // An index of 67 also qualifies the piece raised first in this pair. The piece
                    // raised second only qualifies through humanPegOnTop.
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0)).getPegIndex() != -1 &&
                        ((CribbageTables.humanPegOnTop[((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex()]) || ((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex() == 67)) {
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0))).bringToFront();
                    }
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() != -1 &&
                        (CribbageTables.humanPegOnTop[((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1)).getPegIndex()])) {
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1))).bringToFront();
                    }
                } else {
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(1)).getPegIndex() != -1 &&
                        ((CribbageTables.humanPegOnTop[((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1)).getPegIndex()]) || ((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1)).getPegIndex() == 67)) {
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(1))).bringToFront();
                    }
                    if (((PegImageView) ((UserData)
                            players.get(humanIndex)).getPegs().get(0)).getPegIndex() != -1 &&
                        (CribbageTables.humanPegOnTop[((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0)).getPegIndex()])) {
                        (((PegImageView) ((UserData)
                                players.get(humanIndex)).getPegs().get(0))).bringToFront();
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
        if (((UserData) players.get(humanIndex)).getLastScoreCard().getTotalPoint() < 121 && ((UserData) players.get(computerPlayer)).getLastScoreCard().getTotalPoint() < 121) {
            findViewById(ResourceIds.dealerPanel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceIds.dealerNameText)).setText(dealerIndex == humanIndex ? "YOUR" : ((UserData) players.get(dealerIndex)).getUserName());
        } else {
            setBoardVisibility(4);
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
                            if (((UserData) players.get(humanIndex)).getLastScoreCard().getTotalPoint() < 121 && ((UserData) players.get(computerPlayer)).getLastScoreCard().getTotalPoint() < 121) {
                                prepareDealAnimation();
                            } else {
                                startNewGame();
                            }
                            // Game controls become visible in both outcomes, after the deal or new
                            // game starts.
                            setOverlayVisible(findViewById(ResourceIds.gameControls), true);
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
        if (turnHandler != null) turnHandler.removeCallbacksAndMessages(null);
        turnHandler = null;
        // The chest's remaining seconds are read from a static on the dialog class and saved before the activity closes.
        GamePreferences.setMagicCoinsSecondsLeft(MagicCoinsDialog.remainingSeconds);
        if (rewardPopup != null) rewardPopup.cancelTimer();
        finish();
        // overridePendingTransition must follow finish() directly. The 0 means no enter animation,
        // so only the exit animation plays.
        overridePendingTransition(0, AnimRes.exitAnim);
    }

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
        ArrayList offsets = computeCardOffsets(cardCount, cardGap, GamePreferences.getScreenHeight(), 13);
        if (animate) {
            float baseX = location[0];
            for (int i = 0; i < cardCount; i++) {
                positions[i] = (Float) offsets.get(i) + baseX;
            }
        } else {
            // When not animating, every entry gets the same value: the screen height minus the
            // card height.
            for (int i2 = 0; i2 < cardCount; i2++) {
                positions[i2] = GamePreferences.getScreenWidth() - (getCardAreaSize()[1]);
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
                positions[i2] = GamePreferences.getScreenWidth() - (getCardAreaSize()[1]);
            }
        }
        return positions;
    }

    public void bindProfile(MyImageView imageView, TextView textView) {
        imageView.setUserProfile(this);
        textView.setText(GamePreferences.getPlayerNickname());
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
        if (view != findViewById(ResourceIds.confirmCribButton)) {
            playSound(SoundManager.secondSoundId);
        }
        if (view == findViewById(ResourceIds.confirmCribButton)) {
            // The discard is confirmed only once the human's crib list holds at least two cards.
            if (((UserData) players.get(humanIndex)).getCribList().size() < 2) {
                return;
            }
            // With pendingFlag false, onResume rearranges the human's cards rather than the
            // computer's.
            pendingFlag = false;
            // The button, panel and both control groups are disabled before the phase changes, so
            // no second tap can run the discard again while the cards move.
            findViewById(ResourceIds.confirmCribButton).setClickable(false);
            findViewById(ResourceIds.yourTurnLayout).setVisibility(8);
            findViewById(ResourceIds.yourTurnLayout).startAnimation(fadeAnimation);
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
                    GamePreferences.setMagicCoinsSecondsLeft(MagicCoinsDialog.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinsDialog.ClaimListener() {
                @Override // Popup.MagicCoinsDialog.ClaimListener
                public void onClaim(int reward, boolean doubled) {
                    // The interstitial is shown only for a reward that was not doubled.
                    if (!doubled) {
                        GamePreferences.adManager.showInterstitial(null);
                    }
                    ArrayList arrayList = new ArrayList();
                    if (GamePreferences.addProgress(Achievement.a_CollectMagicChest.key, 1)) {
                        arrayList.add(Achievement.a_CollectMagicChest.getTitle(PlayingActivity1.this));
                    }
                    if (GamePreferences.addProgress(Quest.q_CollectMagicChest.key, 1)) {
                        arrayList.add(Quest.q_CollectMagicChest.getTitle(PlayingActivity1.this));
                    }
                    if (GamePreferences.unlockTrophy(Quest.q_CompleteAll.key)) {
                        arrayList.add(Quest.q_CompleteAll.getTitle(PlayingActivity1.this));
                    }
                    new DualTextBannerAnimator(PlayingActivity1.this, arrayList, null);
                    PlayingActivity1.this.playSound(SoundManager.firstSoundId);
                    PlayingActivity1.this.showPointsPopup(PlayingActivity1.humanIndex, reward, false, true, true, null);
                    // The chest index cycles 0, 1, 2, 3 and then back to 0.
                    if (GamePreferences.getMagicIndex() == 3) {
                        GamePreferences.setMagicIndex(0);
                    } else {
                        GamePreferences.setMagicIndex(GamePreferences.getMagicIndex() + 1);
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
        setAnimationsRunning(false);
    }

    @Override // BaseActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        // Nothing is restored while the activity is closing.
        if (isFinishing()) {
            return;
        }
        isPlaying = true;
        SoundManager.getInstance(this).pauseMusic();
        setAnimationsRunning(true);
        updateCoinDisplays();
        if (players != null && players.size() > 0) {
            bindProfile(((UserData) players.get(humanIndex)).getUserImage(), ((UserData) players.get(humanIndex)).getNameView());
            ((UserData) players.get(humanIndex)).setCoins(GamePreferences.getChips());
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
                    findViewById(ResourceIds.yourTurnLayout).bringToFront();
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

    int scaled(int size) {
        return scaledSize(size);
    }

    private void setupBoard() {
        // The content view has its screen position only after the first layout pass.
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                setNotchSize();
            }
        });
    }

    private void setupControls() {
        setClickListeners();
        initTurnHandler();
    }

    private void setCurrentPhase(int phase) {
        animPhase = phase;
    }

    /**
     * A touch on a card clears any GO label still showing from the last turn.
     */
    private void clearTouchState() {
        animateTextVisibility((TextView) findViewById(ResourceIds.humanGoText), View.INVISIBLE, 0);
        animateTextVisibility((TextView) findViewById(ResourceIds.computerGoText), View.INVISIBLE, 0);
    }

    /**
     * The deck is spread for the cut; its cards take touches only when the human cuts.
     */
    private void onDealDone(boolean humanCuts) {
        isBottomTurn = humanCuts;
        for (int i = 0; i < handCards.size(); i++) {
            handCards.get(i).setEnabled(humanCuts);
        }
        ((TextView) findViewById(ResourceIds.firstCutText)).setText("CUT FOR DEAL");
        ((TextView) findViewById(ResourceIds.secondCutText)).setText("LOWEST CARD DEALS");
    }

    /**
     * Equal cuts: after the message, the cut cards go back into the spread and both seats cut again.
     */
    private void handleDealerTie(Boolean dealerFound) {
        canDrag = dealerFound;
        ((TextView) findViewById(ResourceIds.messageText)).setText("TIE");
        ((TextView) findViewById(ResourceIds.subMessageText)).setText("CUT AGAIN");
        if (delayScheduler != null) {
            delayScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(ResourceIds.messageText)).setText("");
                    ((TextView) findViewById(ResourceIds.subMessageText)).setText("");
                    for (int i = 0; i < cribCards.size(); i++) {
                        cribCards.get(i).showBack();
                        cribCards.get(i).setScaleX(1f);
                        cribCards.get(i).setScaleY(1f);
                        cribCards.get(i).setOnTouchListener(cardTouchListener);
                    }
                    handCards.addAll(cribCards);
                    cribCards.clear();
                    cutCards.clear();
                    dealCards(true);
                }
            }, 1000);
        }
    }

    /**
     * Clears what the last round left on the table: the meld results and the folded crib panel.
     */
    private void resetRound() {
        findViewById(ResourceIds.humanMeldPanel).setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.computerMeldPanel).setVisibility(View.INVISIBLE);
        View cribPanel = findViewById(ResourceIds.cribPanel);
        cribPanel.setAlpha(1f);
        cribPanel.setScaleX(1f);
        cribPanel.setScaleY(1f);
    }

    /**
     * A game saved after someone reached 121 resumes at the end dialog.
     */
    private void resumeEndPhase() {
        showNewGameDialog(true);
    }
}
