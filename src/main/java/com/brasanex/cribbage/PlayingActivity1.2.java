package com.brasanex.cribbage;

import GarraLix.AdResultCallback;

import BrivoZa.CardSequenceFinder;
import BrivoZa.KukariImageView;

import Popup.MessageDialog;
import Popup.NativeAdDialog;
import Popup.MagicCoinsDialog;
import Popup.OptionsDialog;
import Popup.RoundResultDialog;

import app.ids.DrawableRes;
import app.ids.ResourceIds;

import timing.Scheduler;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.airbnb.lottie.LottieAnimationView;

import app.cards.CardView;
import app.cards.GameUtils;
import app.cards.LottieAnimationHelper;
import app.cards.SoundManager;
import app.cards.TimerCallback;
import app.cards.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;

import state.GameState;
import utility.GamePreferences;

public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {
    static String logTag = "PlayingActivity__";
    LottieAnimationView lottieView;
    /**
     * Static, so these seat numbers are shared by every instance. humanIndex defaults to 0.
     */
    public static int humanIndex, computerPlayer = 1, thirdPlayerIndex = 2;
    private int roundIndex;
    public boolean[] selectedCards;
    public ImageView[] cardViews;
    public RectF[] cardBounds;
    private int dealIndex;
    int cardWidth, cardHeight;
    int boardWidth, boardHeight;
    int cardWidth2, cardHeight2;
    public RectF discardRect;

    Scheduler scheduler;
    Scheduler delayScheduler;
    boolean deckReady = true;
    RoundResultDialog newGameDialog;
    MessageDialog confirmDialog;
    NativeAdDialog popup;
    OptionsDialog dialog;
    MagicCoinsDialog rewardPopup;
    LottieAnimationHelper lottieHelper;
    CardSequenceFinder gameData;
    HashMap players = new HashMap();
    int playerCount = 0;
    boolean isAnimating = false;

    long betValue = 100;
    boolean isBottomTurn = false;
    boolean canDrag = false;
    boolean awaitingStarterCard = true;

    ArrayList handCards = new ArrayList();
    ArrayList cribCards = new ArrayList();
    ArrayList discardedCards = new ArrayList();

    int currentTurn = 0;
    int[] windowLocation = new int[2];
    boolean busy = false;
    boolean isCountingPhase = false;
    HashMap cutCards = new HashMap();
    ImageView bannerView;
    ArrayList cardDeck = new ArrayList(Arrays.asList(CardView.cardNames));//will make copy of the deck array
    float overlapRatio = 0.35f;
    long elapsedTime = 0;
    private final int singleStep;
    private final int tripleStep;

    public PlayingActivity1() {
        singleStep = 1;
        tripleStep = 3;
        pointIndex = 0;
        trackPath = new Path();
        gamePhase = -1;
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
        ((ProgressBar) findViewById(ResourceIds.playerProgress)).clearAnimation();
        ((ProgressBar) findViewById(ResourceIds.playerProgress)).setProgress(0);
        ((ProgressBar) findViewById(ResourceIds.opponentProgress)).clearAnimation();
        ((ProgressBar) findViewById(ResourceIds.opponentProgress)).setProgress(0);
    }

    //Kukari
    final void playKukariForSeat(final int player, final int point, final TimerCallback callback) {
        // The parity of point picks the animation's first argument: even uses humanIndex, odd uses
        // computerPlayer. The seat passed in always goes second.
        if (point % 2 == 0) {
            playKukariAnimation(humanIndex, player, callback);
        } else {
            playKukariAnimation(computerPlayer, player, callback);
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
        animateScoreBar(1, (ProgressBar) findViewById(ResourceIds.opponentProgress), false);
        animateScoreBar(0, (ProgressBar) findViewById(ResourceIds.playerProgress), false);
        // The human's coins are reloaded from the stored value before the bet check.
        if (players != null)
            ((UserData) players.get(humanIndex)).setCoins(GamePreferences.getSyncTime());
        // Too few coins: offers coins for four times the bet (400 at a bet of 100), and no round
        // starts.
        if (GamePreferences.getSyncTime() < betValue) {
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
        GamePreferences.setSyncTime(GamePreferences.getSyncTime() - Math.abs(betValue));
        saveGamePhase(GameState.BETTING);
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
    private void buildZShapePath(KukariImageView kukariView, int seat, int positionIndex, int pointValue) {
        float screenRight = (float) (GamePreferences.getScreenHeight() / 2.0f) - (float) cardWidth2 / 2.0f;
        float screenBottom = (float) (GamePreferences.getScreenWidth() / 2.0f) - (float) cardHeight2 / 2.0f;
        float startX, startY, offsetY;
        // Starting point
        if (kukariView.getKukariIndex() == -1) {
            startX = screenRight - boardWidth * (float) ((UserData) players.get(seat)).getKukariX()[pointValue];
            startY = screenBottom - boardHeight * (float) ((UserData) players.get(seat)).getKukariY()[pointValue];
            offsetY = cardHeight2 * 0.47f;
        } else {
            startX = screenRight - boardWidth * (float) ((UserData) players.get(seat)).getDotsX()[kukariView.getKukariIndex()];
            startY = screenBottom - boardHeight * (float) ((UserData) players.get(seat)).getDotsY()[kukariView.getKukariIndex()];
            offsetY = cardHeight2 * 0.4f;
        }
        startY -= offsetY;

        trackPath.reset();
        trackPath.moveTo(startX, startY);

        int peakY = BaseActivity.dpToPx(20);
        int temp = positionIndex - kukariView.getKukariIndex();
        int halfPoint = (positionIndex - kukariView.getKukariIndex()) / 2;
        int slankIndex = 0;
        int peakIndex;
        if (kukariView.getKukariIndex() == -1) {
            peakIndex = 0 + halfPoint;
        } else {
            peakIndex = kukariView.getKukariIndex() + halfPoint;
        }
        // Integer division. halfPoint is 0 when the peg moves fewer than two dots, or from -1 to
        // dot 0, and then this throws ArithmeticException. Example: if dpToPx(20) is 40 px, a move
        // from dot 3 to 11 gives halfPoint 4 and 10 px per step.
        final int StepDistanceY = peakY / halfPoint;
        int kukIndex;
        if (kukariView.getKukariIndex() == -1) {
            kukIndex = 0;
        } else {
            kukIndex = kukariView.getKukariIndex();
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
            if (position == kukariView.getKukariIndex()) {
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
        GamePreferences.adManager.showAd(false, new AdResultCallback() {
            @Override
            public void onResult(boolean isGiven) {
                super.onResult(isGiven);
                newGameDialog = new RoundResultDialog(PlayingActivity1.this, players)
                        .setPrimaryButton(ShowNewGame ? "New Game" : "Continue", new TimerCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (lottieHelper != null)
                                    lottieHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
                                resetRound();
                                updateGameState();
                            }
                        }).setExitButton(ShowNewGame, new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Set before releaseAndFinish so it is already true when this screen
                        // closes.
                        HomeActivity.pendingInterstitial = true;
                        releaseAndFinish();
                    }
                }).showDialog().setNewGameMode(ShowNewGame).setRewardVisible(ShowNewGame).setRewardAction(new TimerCallback() {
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
                                if (hasSum(combination, SumValue)) {
                                    comb.add(combination);
                                }
                            }
                            ArrayList combination = new ArrayList();
                            combination.add(cards.get((Integer) indx.get(i)));
                            combination.add(cards.get((Integer) indx.get(j + 1)));
                            combination.add(cards.get((Integer) indx.get(k + 2)));
                            combination.add(cards.get((Integer) indx.get(l + 3)));
                            combination.add(cards.get((Integer) indx.get(m + 4)));
                            if (hasSum(combination, SumValue)) {
                                comb.add(combination);
                            }
                        }
                        ArrayList combination = new ArrayList();
                        combination.add(cards.get((Integer) indx.get(i)));
                        combination.add(cards.get((Integer) indx.get(j + 1)));
                        combination.add(cards.get((Integer) indx.get(k + 2)));
                        combination.add(cards.get((Integer) indx.get(l + 3)));
                        if (hasSum(combination, SumValue)) {
                            comb.add(combination);
                        }
                    }
                    ArrayList combination = new ArrayList();
                    combination.add(cards.get((Integer) indx.get(i)));
                    combination.add(cards.get((Integer) indx.get(j + 1)));
                    combination.add(cards.get((Integer) indx.get(k + 2)));
                    if (hasSum(combination, SumValue)) {
                        comb.add(combination);
                    }
                }
                ArrayList combination = new ArrayList();
                combination.add(cards.get((Integer) indx.get(i)));
                combination.add(cards.get((Integer) indx.get(j + 1)));
                if (hasSum(combination, SumValue)) {
                    comb.add(combination);
                }
            }
        }
        Log.d(logTag, "getSumOf15: " + comb.size());
        Log.d(logTag, "getSumOf15: " + comb.toString());
        return comb;
    }

}
