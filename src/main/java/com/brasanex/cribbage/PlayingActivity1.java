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
    ArrayList humanCards = new ArrayList<>(), handCards = new ArrayList<>();
    ArrayList humanCribCards = new ArrayList<>(), cribCards = new ArrayList<>();
    private Animation cardAnimation;


    HashMap players = new HashMap();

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
    HashMap<Integer, ArrayList<CardView>> cutCards = new HashMap();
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
                                            swapIntoCribSlot(cvAddition, cardView);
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

                                                                        } else if (hasCardsLeft(humanIndex)) {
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
                                            enterPhase(3);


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

                                                                        } else if (hasCardsLeft(humanIndex)) {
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
                                            enterPhase(3);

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
                            scoreHandSelection(humanIndex, cardView);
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
    ArrayList discardedCards = new ArrayList<>();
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
}
