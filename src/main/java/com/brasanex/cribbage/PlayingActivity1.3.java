package com.brasanex.cribbage;

import BrivoZa.KukariImageView;
import Popup.MagicCoinsDialog;
import Popup.NativeAdDialog;
import Popup.OptionsDialog;
import app.ids.ColorRes;
import app.ids.CribbageTables;
import app.ids.ResourceIds;
import app.ids.StringRes;

import scheduling.Scheduler;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.cards.CardView;
import app.cards.TimerCallback;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.LottieAnimationHelper;
import app.cards.UserData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import storage.GamePhase;
import storage.JsonCodec;
import storage.SavedGameStore;
import utility.GamePreferences;
import utility.MyImageView;
import utility.MyTitleTextView1;
import utility.TypeWriter;

public class PlayingActivity1 extends BaseActivity implements
        View.OnClickListener {

    static String logTag = "PlayingActivity__";
    public static int humanIndex;
    public static int computerPlayer = 1;
    public static int thirdPlayerIndex = 2;
    public boolean[] selectedCards;
    public ImageView[] cardViews;
    public RectF discardRect;
    int cardWidth;
    int cardHeight;
    int cardViewHeight;
    Scheduler messageHandler;
    Scheduler delayScheduler;
    HashMap players = new HashMap();
    int playerCount = 0;
    boolean isAnimating = false;
    long betValue = 100;
    boolean awaitingStarterCard = true;
    ArrayList handCards = new ArrayList();
    ArrayList cribCards = new ArrayList();
    ArrayList discardedCards = new ArrayList();
    CardView starterCard;
    int[] windowLocation = new int[2];
    boolean busy = false;
    float animationScale = 1.4f;
    int animationDelay = 100;
    int dealerIndex = -1;
    float[] cardXPositions;
    float cardYPosition;
    int horizontalOffset = 0;
    Boolean flagDark = false;
    MagicCoinsDialog rewardPopup;
    NativeAdDialog popup;
    OptionsDialog dialog;
    LottieAnimationHelper lottieHelper;
    int animPhase = -1;
    int cardsPerHand = 3;
    ArrayList allCards = new ArrayList();
    ArrayList pendingCards = new ArrayList();
    long elapsedTime = 0;
    private int cardSlotCount;
    int gamePhase;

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
        ImageView[] kukaris = {(ImageView) findViewById(ResourceIds.playerKukari0),
                (ImageView) findViewById(ResourceIds.playerKukari1),
                (ImageView) findViewById(ResourceIds.playerKukari2)};

        // Each player owns two consecutive entries of the peg tables
        for (int i = 0, d = 0; i < playerCount; i++, d += 2) {
            players.put(i, new UserData(this, i, avatars[i], coins[i], names[i],
                    stars[i], kukaris[i], (float[]) CribbageTables.pegHomePositions.get(d),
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
                return "Sixs";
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
                // are added, the bar animates and the peg moves, and moveKukari calls onEnd when
                // it finishes.
                if (cardIndex != -1) {
                    Log.d(logTag, "USER_TURN_START: MOVE1");
                    ((UserData) players.get(playerIndex)).addPoints(cardIndex);
                    // Only computerPlayer uses the opponent bar; every other index, including a
                    // third player, animates the user bar.
                    animateScoreBar(playerIndex, (ProgressBar) findViewById(playerIndex == computerPlayer ? ResourceIds.opponentProgress : ResourceIds.userProgress), false);
                    moveKukari(cardIndex, playerIndex, onEnd);
                } else {
                    onEnd.onStart();
                }
                Log.d(logTag, "run: ON END12");
            }
        });
    }

    /**
     * With two players, turns alternate between the computer and the human. With three, the third
     * player passes to the human, and every other player gets dealerIndex + 1 whatever playerIndex
     * is.
     */
    final int getNextPlayerIndex(int playerIndex) {
        if (playerCount == 2) {
            return playerIndex == computerPlayer ? humanIndex : computerPlayer;
        } else {
            return playerIndex == thirdPlayerIndex ? humanIndex : dealerIndex + 1;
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
        lottieHelper.loadAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        // A timer end time is stored only when a nonzero duration is configured.
        if (GamePreferences.getTimerSeconds() != 0) {
            GamePreferences.setTimerEndTime(GameUtils.futureTimeInSeconds(GamePreferences.getTimerSeconds()));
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
                findViewById(ResourceIds.resumeOverlay).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ResourceIds.resumeMessage)).setText(getResources().getString(StringRes.resumingGame));
                TypeWriter writer = (TypeWriter) findViewById(ResourceIds.resumeTypeWriter);
                writer.setText("");
                writer.setCharacterDelay(100L);
                writer.animateText("\u25a0 \u25a0 \u25a0 \u25a0 \u25a0");
                // The resume overlay is shown first, and the saved state is applied 500 ms later.
                delayScheduler.runDelayed(new Runnable() {
                    public void run() {
                        PlayingActivity1.this.resumeSavedGame(savedGame);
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
    final void throwCardToUser(final CardView card, final int dest, final boolean throwKukari, final boolean putCardToThrowAway) {
        Log.d(logTag, "ThrowCardToUser: " + card);
        // The card joins the discard pile and leaves dest's hand right away. The rest of the move
        // runs 500 ms later. Without a delayScheduler that later step never runs.
        discardedCards.add(card);
        ((UserData) players.get(dest)).getCards().remove(card);
        if (delayScheduler != null) {
            delayScheduler.runDelayed(new DelayedPhaseRunnable(this, dest, throwKukari, putCardToThrowAway, card), 500L);
        }
    }

    /**
     * Moves whichever peg is behind so it lands past the leading one. The target is the points
     * plus the leader's index plus one, capped at 121. For example, pegs at 10 and 14 with 5
     * points send peg 0 to 5 + 14 + 1 = 20. When both indices are equal, neither branch runs, so
     * peg 0 moves to the bare points value.
     */
    private void playKukariAnimation(final int dest, int currentkukari, final TimerCallback onEnd) {
        Log.d(logTag, "kukariAnimation: moveNumber" + currentkukari);
        // The rear kukari jumps ahead of the front one, capped at 121
        int animTarget = 0;
        if (((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(0)).getKukariIndex() < ((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(1)).getKukariIndex()) {
            currentkukari += ((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(1)).getKukariIndex() + 1;
            if (currentkukari >= 121) {
                currentkukari = 121;
            }
            Log.d(logTag, "kukariAnimation: " + currentkukari + " " + (((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(1)).getKukariIndex() + 1));
            animTarget = 0;

        } else if (((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(0)).getKukariIndex() > ((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(1)).getKukariIndex()) {
            currentkukari += ((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(0)).getKukariIndex() + 1;
            if (currentkukari >= 121) {
                currentkukari = 121;
            }
            Log.d(logTag, "kukariAnimation: " + currentkukari + " " + (((KukariImageView) ((UserData) players.get(dest)).getKukaris().get(0)).getKukariIndex() + 1));
            animTarget = 1;
        }
        animateKukari(dest, (KukariImageView) ((UserData) players.get(dest)).getKukaris().get(animTarget), currentkukari, animTarget, onEnd);
    }

    /**
     * The value travels under key "si" with what = 5. When messageHandler is null, the message is
     * dropped silently.
     */
    final void sendSelectMessage(int i) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("si", i);
            Message message1 = new Message();
            message1.obj = jo;
            message1.what = 5;
            if (messageHandler != null) {
                messageHandler.sendMessage(message1);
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
        updateScoreViews();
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

}
