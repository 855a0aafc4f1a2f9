package com.brasanex.cribbage;
import BrivoZa.ScoreCardData;
import BrivoZa.ScoringEvent;
import Popup.NativeAdDialog;
import Popup.OptionsDialog;
import app.ids.DrawableRes;
import app.ids.ResourceIds;

import scheduling.Scheduler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.UserData;
import app.cards.RotatingSpinner;

import java.util.ArrayList;
import java.util.HashMap;

import utility.GamePreferences;

public class PlayingActivity1 extends BaseActivity implements View.OnClickListener {

    static String logTag = "PlayingActivity__";
    /**
     * These seat numbers are the keys into players.
     */
    public static int humanIndex = 0;
    public static int computerPlayer = 1;
    /**
     * Phase codes run 1 to 3: peg, show, then crib.
     */
    int GAME_PEG_PHASE = 1;
    int GAME_SHOW_PHASE = 2;
    int GAME_CRIB_PHASE = 3;
    NativeAdDialog popup;
    OptionsDialog dialog;
    RotatingSpinner humanSound;
    public boolean[] selectedCards;
    HashMap<Integer, UserData> players = new HashMap<>();
    ArrayList<CardView> handCards = new ArrayList<>();
    ArrayList<CardView> discardedCards = new ArrayList<>();
    public ImageView[] cardViews;
    public RectF discardRect;
    public RectF[] cardBounds;
    int score = 0;
    int cardWidth;
    int cardHeight;
    int[] windowLocation = new int[2];
    /**
     * The starting scale is 0.8; collectCards and fanOutPileCards leave it at 0.6.
     */
    float cardScale = 0.8f;
    float overlapRatio = 0.35f;
    ImageView bannerView;
    /**
     * This stays -1 until a dealer is chosen.
     */
    int dealerIndex = -1;
    Boolean pendingFlag = false;
    int playerToPlayIndex = -1;
    Scheduler delayScheduler;

    float[] cardXPositions;
    float cardYPosition;

    final void scoreDiscardedCard(final TimerCallback callback, final CardView card, int seatIndex) {
        Log.d(logTag, "setPointDisCard: ");
        int discardedRank = card.getPointRank();
        // The running count grows by the card's point rank before any check, so the 15 and 31
        // tests see the total including this card.
        score += discardedRank;
        TextView runningTotalText = findViewById(ResourceIds.runningTotal);
        runningTotalText.setText("" + score);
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

        } else if (getMatchingRankCount() == 2) {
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
        } else if (getMatchingRankCount() == 3) {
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
        } else if (getMatchingRankCount() == 4) {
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

        if (getMatchingRankCount() == 2) {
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
        } else if (getMatchingRankCount() == 3) {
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
        } else if (getMatchingRankCount() == 4) {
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
        animateScoreBar(1, humanScoreBar, true);
        final ProgressBar computerScoreBar = findViewById(ResourceIds.computerScoreBar);
        animateScoreBar(0, computerScoreBar, true);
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
                    GamePreferences.getScreenHeight(), 13);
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
                    GamePreferences.getScreenWidth() + cardHeight) : ((-cardHeight * 0.75f)));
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
            set.addListener(new DealCardListener(this, i, cards, index, listener));
        }

    }

    private void applyCardBackTheme() {
        int first = DrawableRes.secondThemePrimary;
        int second = DrawableRes.secondThemeSecondary;
        // A theme value that matches none of the modes keeps the second-theme images set above.
        if (GamePreferences.getTheme() == GameUtils.modeSecond) {
            first = DrawableRes.secondThemePrimary;
            second = DrawableRes.secondThemeSecondary;
        } else if (GamePreferences.getTheme() == GameUtils.modeFirst) {
            first = DrawableRes.firstThemePrimary;
            second = DrawableRes.firstThemeSecondary;
        } else if (GamePreferences.getTheme() == GameUtils.modeNone) {
            first = DrawableRes.noThemePrimary;
            second = DrawableRes.noThemeSecondary;
        } else if (GamePreferences.getTheme() == GameUtils.modeThird) {
            first = DrawableRes.thirdThemePrimary;
            second = DrawableRes.thirdThemeSecondary;
        }
        ((ImageView) findViewById(ResourceIds.themeImagePrimary)).setImageResource(first);
        ((ImageView) findViewById(ResourceIds.themeImageSecondary)).setImageResource(second);
        updateThemeViews();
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
                    GamePreferences.getScreenHeight(), 13);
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

                    if (playSound) playEffect(SoundManager.eleventhSoundId);
                }
                // The index is set when the raise starts, not when it ends.
                cardView.setCardIndex(index);
            }
        });
        set.start();
    }


}
