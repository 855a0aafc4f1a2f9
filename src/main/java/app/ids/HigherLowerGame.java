/*
 * Runs a higher-or-lower card minigame on top of an Activity's views. The player sees one face-up
 * card and bets whether the next card from a shuffled deck ranks higher or lower; each correct
 * guess pays the bet step at the current streak index and advances the streak. startGame must be
 * called first: it picks the step table, sizes the views through resizeViews, creates the
 * Scheduler, registers this object as click listener, and either restores a saved hand or deals a
 * new one through dealCard. After that, onClick drives everything, and the play button, or the ad
 * button after a rewarded ad, calls startRound to reset the deck and streak. The deck, face-up
 * card, streak and round mode live in fields, and saveState writes them to GamePreferences after
 * each new deal and each win so that restoreGame can resume the same hand.
 */
package app.ids;

import timing.Scheduler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ironsource.mediationsdk.IronSource;
import com.brasanex.cribbage.BaseActivity;
import com.brasanex.cribbage.SuperStore;

import app.cards.Achievement;
import app.cards.CardView;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utility.GamePreferences;

/**
 * State flows one way through a round: dealCard fills deck and userCards, onClick takes cards from
 * the front of deck and replaces userCards, and streak indexes betSteps for every payout, so
 * betSteps must be chosen before any of these run. The higher, lower and back buttons are disabled
 * at the start of each guess. They are enabled again only by startRound or by the win floater's
 * delayed step, and delayed steps run only when handler is non-null.
 */
public class HigherLowerGame implements View.OnClickListener {

    /**
     * Host screen. Every view this class reads or adds is looked up through it, so it must already
     * hold the game layout when startGame runs.
     */
    Activity activity;

    /**
     * Undealt cards as CardView objects. Index 0 is the next card a guess compares against, and
     * cards are taken from the front by removal.
     */
    private ArrayList deck = new ArrayList();
    /**
     * Card parameter strings copied from CardView.cardParams, which dealCard turns into a fresh
     * deck. startGame fills it, so dealCard must not run before startGame.
     */
    private ArrayList cardNames;

    /**
     * Holds the current face-up card at index 0. Every guess compares the deck front against
     * userCards.get(0), and a win replaces it with the drawn card.
     */
    private ArrayList userCards = new ArrayList();
    /**
     * Filled only by restoreGame from preferences. When it is non-empty, dealCard starts from its
     * first card instead of a random one and then empties it.
     */
    private ArrayList lastCards = new ArrayList();
    /**
     * Hidden CardView objects that createCardView added to the root frame, kept so the next
     * dealCard can detach them from the layout before building a new deck.
     */
    private ArrayList cardViews = new ArrayList();

    /**
     * Step table for free rounds: 20 entries from 100 to 10000, so the streak can climb to index
     * 19 before the payout stops rising.
     */
    private int[] highBetSteps = new int[]{
            100, 500,
            1000, 1500,
            2000, 2500,
            3000, 3500,
            4000, 4500,
            5000, 5500,
            6000, 6500,
            7000, 7500,
            8000, 8500,
            9000, 10000
    };

    /**
     * Steps for rounds paid with a diamond. There are 12 entries, so the streak tops out at
     * index 11.
     */
    private int[] lowBetSteps = new int[]{
            1000, 5000,
            10000, 20000,
            30000, 40000,
            50000, 60000,
            70000, 80000,
            90000, 100000
    };
    /**
     * Points at whichever step table the current round uses; startGame and startRound reassign it.
     * Each read indexes it with streak, which the win paths keep at or below its last index.
     */
    private int[] betSteps = lowBetSteps;

    /**
     * Index into betSteps for the next payout. It is reset by startGame, restored from
     * preferences, and zeroed by a wrong guess or a new round.
     */
    int streak = 0;
    /**
     * Holds only the card flipped on a loss, so startRound and startGame can remove it.
     */
    ImageView flipView = null;
    /**
     * Card image size in pixels, set by resizeViews and used for the flip views that onClick adds,
     * so resizeViews must run before the first guess.
     */
    int cardWidth;
    int cardHeight;
    /**
     * Whether the current round is free. startRound and startGame set it, saveState persists it,
     * and startGame reads the saved value back so that a resumed free round stays on highBetSteps.
     */
    boolean free;

    /**
     * Only stores the activity; nothing is set up until startGame is called.
     */
    public HigherLowerGame(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the amount just won as an image from buildScoreBitmap, placed near the bet label, and
     * counts the bet and coin labels to their new values while it animates. The end of this
     * animation is what gives the higher, lower and back buttons back after a win.
     */
    private void showWinFloater(long coinsWon) {
        int[] location = new int[2];

        activity.findViewById(ResourceIds.betText).getLocationInWindow(location);

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        int floatX = location[0] + scaleHorizontal(10);
        int floatY = location[1];
        ImageView floater = new ImageView(activity);

        // The sign is chosen from coinsWon and the magnitude is shortened separately, so a
        // negative amount gets a leading minus, which buildScoreBitmap uses to pick its other
        // digit images.
        String score = (coinsWon < 0 ? "-" : "+") + GameUtils.formatShortened((coinsWon < 0 ? -coinsWon : coinsWon), false);

        Bitmap bitmap = buildScoreBitmap(score);
        floater.setImageBitmap(bitmap);

        ViewGroup.MarginLayoutParams linLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout rootLayout = activity.findViewById(ResourceIds.rootFrame);

        // Added to the root frame rather than the game layout, and brought to front below, so it
        // draws over the cards and labels.
        rootLayout.addView(floater, linLayoutParam);

        floater.setX(floatX);
        floater.setY(floatY);

        floater.bringToFront();

        // Animates the Y translation over 500 ms. The offset goes through scaleDimen, so the
        // distance scales with screen height.
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(floater, View.TRANSLATION_Y, floatY - scaleDimen(50));
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(floater, View.ALPHA, 1f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorTranslateY, animatorAlpha);    //List of animations
        animatorSet.setDuration(500);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                SoundManager.getInstance(activity).playSound(SoundManager.firstSoundId);

                // Counts the bet label from the amount just paid up to the step that streak now
                // points at. For example, a paid round won at streak 0 pays 1000, and the label
                // runs from 1000 to 5000 over one second.
                if (streak-1 != 19) {
                    ValueAnimator va1 = ValueAnimator.ofObject((TypeEvaluator<Long>)
                            (fraction, startValue, endValue)
                                    -> lerpLong(fraction, startValue, endValue), coinsWon, (long) betSteps[streak]);
                    va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Long value = (Long) animation.getAnimatedValue();
                            ((TextView) activity.findViewById(ResourceIds.betText)).setText(GameUtils.formatShortened(value, true) + "");
                        }
                    });
                    va1.setDuration(1000);
                    va1.start();

                    // Chips were already credited in onClick, so counting from the balance minus
                    // coinsWon up to the balance ends on the stored value.
                    animateCoinCount(GamePreferences.getChips() - coinsWon, GamePreferences.getChips());
                } else {
                    ((TextView) activity.findViewById(ResourceIds.betText)).setText(GameUtils.formatShortened(betSteps[streak - 1], true) + "");

                }

            }

            // Hides the floater, then after 500 ms removes it from its parent and makes the
            // higher, lower and back buttons clickable again. If handler is null this delayed step
            // never runs and the buttons stay disabled.
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                floater.setVisibility(View.GONE);
                final ViewGroup removableFromParent = (ViewGroup) floater.getParent();

                if(handler != null)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            floater.setVisibility(View.GONE);
                            // The removal is wrapped so that a floater already detached, whose
                            // getParent returns null, only prints a stack trace; the buttons below
                            // are still re-enabled.
                            try {
                                ((ViewGroup) floater.getParent()).removeView(floater);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        activity.findViewById(ResourceIds.higherButton).setClickable(true);
                        activity.findViewById(ResourceIds.lowerButton).setClickable(true);
                        activity.findViewById(ResourceIds.backButton).setClickable(true);
                    }
                }, 500);
            }



            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });

        animatorSet.start();

    }

    /**
     * Linear interpolation for the long counters, truncating toward zero. For example, t 0.5
     * between 100 and 500 gives 100 + 200 = 300, and t of 0 or 1 gives the end values exactly.
     */
    private static Long lerpLong(float t, Long v0, Long v1) {
        return v0 + (long) (t * (v1 - v0));
    }

    /**
     * Builds a full shuffled deck and picks the face-up card. Callers must empty deck and
     * userCards first, since this method only appends to them. The face-up card comes from
     * lastCards when a saved one exists, otherwise from the shuffled front, and its copy is then
     * taken out of the deck.
     */
    private void dealCard() {

        FrameLayout cardRoot = (FrameLayout) activity.findViewById(ResourceIds.rootFrame);
        // Views from the previous deal are detached before new ones are made, because each
        // createCardView call adds another hidden view to the root frame.
        for (int i = 0; i < cardViews.size(); i++) {
            cardRoot.removeView((View) cardViews.get(i));
        }
        cardViews.clear();

        // Build and shuffle the deck.
        for (int i = 0; i < cardNames.size(); i++) {
            deck.add(createCardView((String) cardNames.get(i)));
        }
        // Shuffled only after every card is added, so the list order is the draw order for all
        // later guesses.
        Collections.shuffle(deck);

        // Takes the shuffled front as the face-up card for now; the branch below replaces it when
        // lastCards holds a saved card.
        userCards.add((CardView) deck.get(0));

        // The card image is found from the card's parameter string through cardIndex, so that
        // string must be one of CardView.cardParams.
        if (lastCards.size() > 0) {
            ((ImageView) activity.findViewById(ResourceIds.currentCard)).setImageResource(CardView.cardImageIds[cardIndex(((CardView) lastCards.get(0)).getCardsParam())]);

            userCards.clear();

            userCards.add((CardView) lastCards.get(0));
            // ArrayList.remove drops the saved card only if an element equals it. The
            // rank-and-suit loop below removes the copy built from cardNames.
            deck.remove((CardView) lastCards.get(0));
            lastCards.clear();


        } else {
            // With no saved card, the face-up card is the shuffled front, so it is taken off the
            // deck here.
            deck.remove(deck.get(0));

            ((ImageView) activity.findViewById(ResourceIds.currentCard)).setImageResource(CardView.cardImageIds[cardIndex(((CardView) userCards.get(0)).getCardsParam())]);
        }

        // Remove the user card from the remaining cards.
        for (int i = 0; i < deck.size(); i++) {
            // Matches on rank and suit rather than identity, so a face-up card restored from
            // lastCards, which is not one of the views built above, still has its copy removed.
            // The break stops after the first match, so at most one card leaves the deck.
            if (((CardView) userCards.get(0)).getRank() == ((CardView) deck.get(i)).getRank()
                    &&
                    (((CardView) userCards.get(0)).getSuit().equals(((CardView) deck.get(i)).getSuit()))
            ) {
                deck.remove(deck.get(i));
                break;
            }
        }

    }

    /**
     * Refills the three card lists and the streak from preferences instead of dealing. It appends
     * to the lists, which is why startGame replaces deck and userCards with empty lists first. It
     * also reads betSteps[streak], so betSteps must already match the saved round's mode, because
     * a streak above 11 lies outside lowBetSteps.
     */
    private void restoreGame() {

        deck.addAll(GamePreferences.loadCardList("distributeCards", activity));
        userCards.addAll(GamePreferences.loadCardList("Usercards", activity));
        lastCards.addAll(GamePreferences.loadCardList("lastcard", activity));

        //restore streak
        streak = GamePreferences.getSavedStreak();
        // Copies the persisted saved-game flag back into the minigame flag; saveState copies it in
        // the opposite direction.
        GamePreferences.setMinigamesSaved(GamePreferences.isGameSaved());

        //if user has cards
        if (userCards.size() > 0) {
            // At each index where containsCard still finds a card with the face-up card's text
            // anywhere in the deck, the card at that index is removed.
            for (int i = 0; i < deck.size(); i++) {
                if (containsCard(deck, (CardView) userCards.get(0))) {
                    deck.remove(deck.get(i));
                }
            }

            ((ImageView) activity.findViewById(ResourceIds.currentCard)).setImageResource(CardView.cardImageIds[cardIndex(((CardView) userCards.get(0)).getCardsParam())]);

        }

        //show the bet for the current streak
        ((TextView) activity.findViewById(ResourceIds.betText)).setText(GameUtils.formatShortened(betSteps[streak], true) + "");

    }

    /**
     * Starts a new round. A paid round costs one diamond and opens the store when none are left.
     * A free round, started after a rewarded ad, costs nothing and uses the larger steps.
     */
    private void startRound(boolean isFree) {
        // free changes before the diamond check, so it is updated even when the store opens and no
        // round starts.
        this.free = isFree;

        //set the bet values according to premium status
        if (isFree)
            betSteps = highBetSteps;
        else
            betSteps = lowBetSteps;

        SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
        // Detaches the card view left over from a lost guess; otherwise it would stay over the
        // deck position into the new round.
        if (flipView != null)
            ((ViewGroup) activity.findViewById(ResourceIds.gameLayout)).removeView(flipView);

        // Only paid rounds need a diamond. Free rounds skip both this check and the deduction
        // below.
        if (GamePreferences.getDiamonds() < 1 && !isFree) {

            //if user has not enough time
            Intent i = new Intent(activity, SuperStore.class);
            // Nothing about the round is reset on this path, so the previous hand, streak and
            // button states stay as they were.
            i.putExtra("IsCoinsStore", false);
            activity.startActivity(i);
            activity.overridePendingTransition(AnimRes.storeEnter, 0);

        } else {
            // A new round starts the streak at 0.
            streak = 0;
            if(!free) {
                //subtract a time fract
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
            }
            //add progress for normal achievement
            ArrayList<String> testList = new ArrayList<>();

            // A title is added only when its progress call returns true, and the banner below
            // receives that list, which may be empty.
            Achievement a_Achievement = Achievement.a_PlayMiniGAme;

            if (GamePreferences.addProgress(a_Achievement.key, 1)) {
                testList.add(a_Achievement.getTitle(activity));
            }

            Quest q_PlayMiniGame = Quest.q_PlayMiniGame;

            if (GamePreferences.addProgress(q_PlayMiniGame.key, 1)) {
                testList.add(q_PlayMiniGame.getTitle(activity));
            }


            //add progress for trophy achievement
            Quest q_CompleteAll = Quest.q_CompleteAll;

            if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
                testList.add(q_CompleteAll.getTitle(activity));
            }

            DualTextBannerAnimator animator = new DualTextBannerAnimator(activity, testList, null);

            //Update the number of remaining time frags
            ((TextView) activity.findViewById(ResourceIds.timeFragsText)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));

            //Update the number of available coins
            ((TextView) activity.findViewById(ResourceIds.coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));


            //Update the value of the coins at the streak
            ((TextView) activity.findViewById(ResourceIds.betText)).setText(GameUtils.formatShortened(betSteps[streak], true) + "");

            //enable the guess buttons
            activity.findViewById(ResourceIds.lowerButton).setClickable(true);
            // The buttons are enabled here because a loss leaves all three disabled.
            activity.findViewById(ResourceIds.higherButton).setClickable(true);
            activity.findViewById(ResourceIds.backButton).setClickable(true);


            // Both lists are emptied because dealCard only appends. lastCards is left alone, so a
            // restored card not yet used would become the face-up card.
            deck.clear();
            userCards.clear();
            // Set before saveState, so the persisted saved-game flag is true and the next
            // startGame restores this hand.
            GamePreferences.setMinigamesSaved(true);

            //Distribute the first card
            dealCard();


            ((ImageView) (activity.findViewById(RId.deckCard))).setImageResource(DrawableRes.cardBack);

            activity.findViewById(ResourceIds.gameOverView).setVisibility(View.INVISIBLE);

            // Persists the fresh deck, face-up card and zero streak, so a restart resumes this
            // round.
            saveState();
        }
    }


    /**
     * Compares by toString text rather than by reference, so separate CardView objects with equal
     * text count as the same card. An empty list gives false.
     */
    boolean containsCard(ArrayList cards, CardView card) {
        for (int i = 0; i < cards.size(); i++) {
            if (((CardView) cards.get(i)).toString().equals(card.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of param in CardView.cardParams, or -1 when it is absent. Callers index
     * cardImageIds with the result, which relies on the two arrays sharing order; a -1 would throw
     * when used as an index.
     */
    public int cardIndex(String param) {
        String cardsArray[] = CardView.cardParams;
        int index = Arrays.asList(cardsArray).indexOf(param);

        return index;
    }

    /**
     * Makes one invisible card view for the deck and attaches it to the root frame. It is recorded
     * in cardViews so the next deal can detach it.
     */
    private CardView createCardView(String cardsParam) {
        //Create a hidden card view
        CardView shot = new CardView(activity);
        shot.setCard(cardsParam);
        shot.setVisibility(View.INVISIBLE);
        // Width keeps a 60:78 ratio to the scaled height. For example, a height of 156 pixels
        // gives 156 * 60 / 78 = 120.
        int height = scaleDimen(78);
        FrameLayout.LayoutParams linLayoutParam = new FrameLayout.LayoutParams(height * 60 / 78, scaleDimen(78));
        FrameLayout rootLayout = (FrameLayout) activity.findViewById(ResourceIds.rootFrame);
        rootLayout.addView(shot, linLayoutParam);
        cardViews.add(shot);

        return shot;
    }

    /**
     * Fits a digit image into a 38 by 32 reference box by its longer side, keeping the aspect
     * ratio, then halves that size and scales it to the screen with scaleDimen. For example, a 100
     * by 50 image gives 38 by 19, halved to 19 by 9 before scaling, while a square image is
     * stretched to 38 by 32.
     */
    private Bitmap scaleBitmap(Bitmap original) {
        int oWidth = original.getWidth();
        int oHeight = original.getHeight();

        int nWidth, nHeight;

        if (oWidth > oHeight) {
            nWidth = 38;
            nHeight = (int) (oHeight / (oWidth / (float) nWidth));
        } else if (oHeight > oWidth) {
            nHeight = 32;
            nWidth = (int) (oWidth / (oHeight / (float) nHeight));
        } else {
            nHeight = 32;
            nWidth = 38;
        }

        Bitmap scaledBmp = Bitmap.createScaledBitmap(original, scaleDimen((int) (0.5f * nWidth)), scaleDimen((int) (0.5f * nHeight)), true);

        return scaledBmp;
    }

    /**
     * Scales a size given against the adjusted reference height to this screen, multiplying before
     * dividing so integer division loses less. For example, with a screen height of 1440 and an
     * adjusted height of 720, 50 becomes 100.
     */
    public static int scaleDimen(int value) {
        return (GamePreferences.getScreenHeight() * value) / GameUtils.getInstance().getAdjustedHeight();
    }

    /**
     * The same proportion across the width, against a 719-pixel reference. For example, on a
     * 1438-pixel wide screen, 10 becomes 20.
     */
    public static int scaleHorizontal(int value) {
        return (GamePreferences.getScreenWidth() * value) / 719;
    }

    /**
     * Draws score as a row of digit images, one per character, 9 pixels apart. Every character
     * must appear in GameUtils.numberSuffixChars, since its position there indexes the image
     * array. An empty string returns null, and an exception while creating or drawing the bitmap
     * also leaves null.
     */
    public Bitmap buildScoreBitmap(String score) {

        ArrayList<Bitmap> digits = new ArrayList<>();
        int tempNumberResourceIds[] = GameUtils.levelNameIds;

        if (score.equals("")) {
            return null;
        } else {
            // gather list of bitmaps
            char[] c = score.toCharArray();
            // A leading minus switches every character, including the sign, to the levelDescIds
            // image set; otherwise levelNameIds is used.
            if (c[0] == '-') {
                tempNumberResourceIds = GameUtils.levelDescIds;
            }

            for (int i = 0; i < c.length; ++i) {
                int tcIndex = -1;
                for (int j = 0; j < GameUtils.numberSuffixChars.length; j++) {
                    if (c[i] == GameUtils.numberSuffixChars[j]) {
                        tcIndex = j;
                        break;
                    }
                }
                // Each image is decoded and scaled straight away by scaleBitmap, so all parts
                // share the same reference box.
                digits.add(scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), tempNumberResourceIds[tcIndex])));
            }

            // determine the width of final bitmap
            int width = 0;
            int height = 0;
            int i;

            int paddingX;
            final int paddingY = 5 * 2;

            // Width sums each part plus a 9-pixel gap, and height is the last part's height plus
            // 10. For example, three parts 20 pixels wide and 30 high give 3 * 29 = 87 by 40.
            for (i = 0; i < digits.size(); i++) {
                paddingX = 9;
                width += digits.get(i).getWidth() + paddingX;
                height = digits.get(i).getHeight() + paddingY;
            }

            Bitmap finalBitmap = null;
            try {

                // create a bitmap for the result
                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                finalBitmap = Bitmap.createBitmap(width, height, conf);

                // draw the bitmap

                Canvas canvas = new Canvas(finalBitmap);
                int current = 0;

                // Parts are drawn along the top edge, starting at x 0 and advancing by each width
                // plus 9. This matches the width sum above, so the last gap is 9 spare pixels at
                // the right.
                for (i = 0; i < digits.size(); i++) {

                    canvas.drawBitmap(digits.get(i), current, 0, null);

                    current += digits.get(i).getWidth() + 9;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return finalBitmap;
        }
    }

    /**
     * Dispatches on which view was clicked. Higher and lower share one flow with the comparison
     * flipped: lock the buttons, discard deck cards of equal rank, then either pay and animate a
     * win, or flip the losing card and show game over. Play starts a paid round, and the ad button
     * starts a free one after a rewarded ad.
     */
    @Override
    public void onClick(View v) {
        if (v == activity.findViewById(ResourceIds.higherButton)) {
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

            // Locked for the whole guess. A win re-enables them from showWinFloater after its
            // animations, while a loss or an empty deck leaves them locked until startRound.
            activity.findViewById(ResourceIds.higherButton).setClickable(false);
            activity.findViewById(ResourceIds.lowerButton).setClickable(false);
            activity.findViewById(ResourceIds.backButton).setClickable(false);

            //stop at end of the deck
            if (deck.size() == 0) {
                // With no card left the round ends here, and the buttons locked above stay locked.
                activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                return;
            } else {
                //skip cards of equal rank in deck
                if (deck.size() != 0) {
                    Log.d("TAG", "onClick: +cards" + deck);
                    // Ties never count. Equal-rank cards at the front are discarded until a
                    // different rank shows or the deck runs out, so a decided guess is always
                    // against a card of a different rank.
                    while (((CardView) deck.get(0)).getRank() == ((CardView) userCards.get(0)).getRank()) {

                        deck.remove(deck.get(0));

                        if (deck.size() == 0) {
                            break;
                        }

                    }

                    if (deck.size() == 0) {
                        activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                        return;
                    }


                    // A win when the drawn card outranks the face-up card. Any lower rank loses,
                    // since equal ranks were removed above.
                    if (((CardView) deck.get(0)).getRank() > ((CardView) userCards.get(0)).getRank()) {

                        //add bet to coins tally
                        GamePreferences.setChips(GamePreferences.getChips() + betSteps[streak]);
                        final long coinsWon = betSteps[streak];

                        // The streak stops at the last index and keeps paying the top step; in a
                        // paid round, every win from streak 11 on pays 100000.
                        if (streak != betSteps.length - 1) {
                            streak++;
                        }

                        // The drawn card becomes the new face-up card and leaves the deck before
                        // saveState, so a restart during the animation resumes with the hand
                        // already advanced.
                        userCards.clear();

                        userCards.add((CardView) deck.get(0));

                        final CardView lastcard = (CardView) deck.get(0);

                        deck.remove(lastcard);

                        saveState();

                        // This local flipView hides the field of the same name. A winning card is
                        // therefore never hidden by startRound; it is removed from the layout when
                        // its move ends.
                        final ImageView flipView = new ImageView(activity);

                        int[] location2 = new int[2];

                        activity.findViewById(RId.deckCard).getLocationInWindow(location2);

                        FrameLayout.LayoutParams linLayoutParam2 = new FrameLayout.LayoutParams(cardWidth, cardHeight);

                        ConstraintLayout rootLayout2 = (ConstraintLayout) activity.findViewById(ResourceIds.gameLayout);

                        rootLayout2.addView(flipView, linLayoutParam2);

                        flipView.setVisibility(View.VISIBLE);

                        flipView.setX(activity.findViewById(RId.deckCard).getX());
                        flipView.setY(activity.findViewById(RId.deckCard).getY());

                        flipView.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipView.setImageResource(DrawableRes.cardBack);

                        // Flips in two halves: turn edge-on to -90 degrees, swap to the face image
                        // when the first half ends, then turn from 90 back to 0. The set's 500 ms
                        // duration replaces the 200 ms given to each half, since
                        // AnimatorSet.setDuration applies to its children.
                        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 0f, -90f).setDuration(200);
                        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 90f, 0f).setDuration(200);
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(500);
                        set.play(oa1).before(oa2);

                        oa1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {
                                // The face image is set while the card is edge-on, midway through
                                // the flip.
                                flipView.setImageResource(CardView.cardImageIds[cardIndex(lastcard.getCardsParam())]);
                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {
                            }
                        });

                        set.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {


                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {
                                // Sets the face image again, then moves the flip view from the
                                // deck position onto the current card's position in 500 ms.
                                flipView.setImageResource(CardView.cardImageIds[cardIndex(lastcard.getCardsParam())]);

                                ObjectAnimator translationXanim = ObjectAnimator.ofFloat(flipView, View.X, activity.findViewById(ResourceIds.currentCard).getX());
                                ObjectAnimator translationYanim = ObjectAnimator.ofFloat(flipView, View.Y, activity.findViewById(ResourceIds.currentCard).getY());

                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.setDuration(500);
                                animatorSet.playTogether(translationXanim, translationYanim);
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animation) {
                                        // The deck position shows the card back again as the drawn
                                        // card moves away from it.
                                        activity.findViewById(RId.deckCard).setVisibility(View.VISIBLE);
                                        ((ImageView) activity.findViewById(RId.deckCard))
                                                .setImageResource(DrawableRes.cardBack);

                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animation) {
                                        // The moving view is cleared and detached, and the real
                                        // current-card view is updated from userCards, so no extra
                                        // view stays on the layout. The floater then shows the
                                        // payout.
                                        flipView.setImageResource(0);
                                        ((ViewGroup) flipView.getParent()).removeView(flipView);

                                        ((ImageView) activity.findViewById(ResourceIds.currentCard)).setImageResource(CardView.cardImageIds[cardIndex(((CardView) userCards.get(0)).getCardsParam())]);

                                        // The amount paid was recorded before the streak
                                        // advanced, so it matches the step actually paid.
                                        showWinFloater(coinsWon);

                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                    }
                                });
                                animatorSet.start();
                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {

                            }
                        });

                        set.start();
                    } else {
                        // Clearing the minigame flag makes startGame deal a new hand instead of
                        // calling restoreGame.
                        GamePreferences.setMinigamesSaved(false);

                        // The streak drops to 0 at once, so the next payout starts from the first
                        // step.
                        streak = 0;

                        activity.findViewById(ResourceIds.higherButton).setClickable(false);
                        activity.findViewById(ResourceIds.lowerButton).setClickable(false);
                        activity.findViewById(ResourceIds.backButton).setClickable(false);

                        // The losing card goes into the flipView field rather than a local, so
                        // startRound can remove it when the next round begins.
                        flipView = new ImageView(activity);

                        int[] location2 = new int[2];

                        activity.findViewById(RId.deckCard).getLocationInWindow(location2);

                        FrameLayout.LayoutParams linLayoutParam2 = new FrameLayout.LayoutParams(cardWidth, cardHeight);

                        ConstraintLayout rootLayout2 = (ConstraintLayout) activity.findViewById(ResourceIds.gameLayout);

                        rootLayout2.addView(flipView, linLayoutParam2);

                        flipView.setVisibility(View.VISIBLE);

                        flipView.setX(activity.findViewById(RId.deckCard).getX());
                        flipView.setY(activity.findViewById(RId.deckCard).getY());

                        flipView.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipView.setImageResource(DrawableRes.cardBack);

                        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 0f, -90f).setDuration(200);
                        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 90f, 0f).setDuration(200);

                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(500);
                        set.play(oa1).before(oa2);

                        oa1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {

                                // The losing card is still at deck index 0, because a loss never
                                // removes it, so its face is shown.
                                flipView.setImageResource(CardView.cardImageIds[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {
                            }
                        });

                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {

                                // Game over appears 350 ms after the flip ends, and only when
                                // handler exists.
                                if(handler != null)
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                                    }
                                }, 350);
                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {

                            }
                        });

                        set.start();
                    }

                } else {
                    activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                    return;
                }

            }
        }
        /*
         * Lower
         */
        else if (v == activity.findViewById(ResourceIds.lowerButton)) {
            // The same flow as the higher branch, with the win test reversed.
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

            activity.findViewById(ResourceIds.higherButton).setClickable(false);
            activity.findViewById(ResourceIds.lowerButton).setClickable(false);
            activity.findViewById(ResourceIds.backButton).setClickable(false);

            //stop at end of deck
            if (deck.size() == 0) {
                activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                return;
            } else {
                if (deck.size() != 0) {
                    Log.d("TAG", "onClick: +cards" + deck);
                    while (((CardView) deck.get(0)).getRank() == ((CardView) userCards.get(0)).getRank()) {

                        deck.remove(deck.get(0));

                        if (deck.size() == 0) {
                            break;
                        }

                    }

                    if (deck.size() == 0) {
                        activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                        return;
                    }


                    // A win only when the drawn card ranks strictly lower; equal ranks were
                    // discarded above.
                    if (((CardView) deck.get(0)).getRank() < ((CardView) userCards.get(0)).getRank()) {
                        //add bet to coins
                        GamePreferences.setChips(GamePreferences.getChips() + betSteps[streak]);
                        final long coinsWon = betSteps[streak];

                        if (streak != betSteps.length - 1) {
                            streak++;
                        }

                        userCards.clear();

                        userCards.add((CardView) deck.get(0));

                        final CardView lastcard = (CardView) deck.get(0);

                        deck.remove(lastcard);

                        // Saved before the flip starts, so the persisted hand already has the
                        // drawn card face-up.
                        saveState();

                        // A local view rather than the field, so startRound never removes it; it
                        // detaches itself when its move to the current card ends.
                        final ImageView flipView = new ImageView(activity);

                        int[] location2 = new int[2];

                        activity.findViewById(RId.deckCard).getLocationInWindow(location2);

                        FrameLayout.LayoutParams linLayoutParam2 = new FrameLayout.LayoutParams(cardWidth, cardHeight);

                        ConstraintLayout rootLayout2 = (ConstraintLayout) activity.findViewById(ResourceIds.gameLayout);

                        rootLayout2.addView(flipView, linLayoutParam2);

                        flipView.setVisibility(View.VISIBLE);

                        flipView.setX(activity.findViewById(RId.deckCard).getX());
                        flipView.setY(activity.findViewById(RId.deckCard).getY());

                        flipView.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipView.setImageResource(DrawableRes.cardBack);

                        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 0f, -90f).setDuration(200);
                        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 90f, 0f).setDuration(200);
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(500);
                        set.play(oa1).before(oa2);

                        oa1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {
                                flipView.setImageResource(CardView.cardImageIds[cardIndex(lastcard.getCardsParam())]);
                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {
                            }
                        });

                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {
                                flipView.setImageResource(CardView.cardImageIds[cardIndex(lastcard.getCardsParam())]);

                                ObjectAnimator translationXanim = ObjectAnimator.ofFloat(flipView, View.X, activity.findViewById(ResourceIds.currentCard).getX());
                                ObjectAnimator translationYanim = ObjectAnimator.ofFloat(flipView, View.Y, activity.findViewById(ResourceIds.currentCard).getY());

                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.setDuration(500);
                                animatorSet.playTogether(translationXanim, translationYanim);
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animation) {
                                        activity.findViewById(RId.deckCard).setVisibility(View.VISIBLE);
                                        ((ImageView) activity.findViewById(RId.deckCard))
                                                .setImageResource(DrawableRes.cardBack);


                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animation) {
                                        flipView.setImageResource(0);
                                        ((ViewGroup) flipView.getParent()).removeView(flipView);

                                        ((ImageView) activity.findViewById(ResourceIds.currentCard)).setImageResource(CardView.cardImageIds[cardIndex(((CardView) userCards.get(0)).getCardsParam())]);
                                        showWinFloater(coinsWon);

                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                    }
                                });
                                animatorSet.start();
                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {

                            }
                        });

                        set.start();
                    } else {
                        // As in the higher branch, the minigame flag and streak reset at once, and
                        // the card view goes into the field so startRound can detach it.
                        GamePreferences.setMinigamesSaved(false);
                        streak = 0;

                        flipView = new ImageView(activity);

                        int[] location2 = new int[2];

                        activity.findViewById(RId.deckCard).getLocationInWindow(location2);

                        FrameLayout.LayoutParams linLayoutParam2 = new FrameLayout.LayoutParams(cardWidth, cardHeight);

                        ConstraintLayout rootLayout2 = (ConstraintLayout) activity.findViewById(ResourceIds.gameLayout);

                        rootLayout2.addView(flipView, linLayoutParam2);

                        flipView.setVisibility(View.VISIBLE);

                        flipView.setX(activity.findViewById(RId.deckCard).getX());
                        flipView.setY(activity.findViewById(RId.deckCard).getY());

                        flipView.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipView.setImageResource(DrawableRes.cardBack);

                        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 0f, -90f).setDuration(200);
                        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(flipView, View.ROTATION_Y, 90f, 0f).setDuration(200);

                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(500);
                        set.play(oa1).before(oa2);

                        oa1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {

                                // Shows the losing card, which is still at the front of the deck.
                                flipView.setImageResource(CardView.cardImageIds[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {
                            }
                        });

                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animation) {

                                if(handler != null)
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                                    }
                                }, 350);

                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animation) {

                            }
                        });

                        set.start();
                    }


                } else {
                    activity.findViewById(ResourceIds.gameOverView).setVisibility(View.VISIBLE);
                    return;
                }

            }
        }

        /*
         * New round
         */
        else if (v == activity.findViewById(ResourceIds.playButton)) {
            startRound(false);
        }
        /*
         * New round after a rewarded ad
         */
        else if (v == activity.findViewById(ResourceIds.adPlayButton)) {
            // The free round starts only from the ad dialog's click callback. Nothing happens
            // while the game is paused, while offline, or when no ad is ready.
            requireRewardedAd(new TimerCallback() {
                @Override
                public void onStart() {
                    super.onStart();

                    startRound(true);
                }
            });
        }
    }

    /**
     * Writes the three card lists, the round mode and the streak to preferences, then mirrors the
     * minigame flag into the saved-game flag. An exception is printed and swallowed, so a failure
     * part way through skips the remaining writes.
     */
    public void saveState() {
        try {
            GamePreferences.saveCardList(deck, "distributeCards");
            GamePreferences.saveCardList(userCards, "Usercards");
            GamePreferences.saveCardList(lastCards, "lastcard");

            GamePreferences.setSavedRoundFree(free);

            GamePreferences.setSavedStreak(streak);

            GamePreferences.setGameSaved(GamePreferences.isMinigamesSaved());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text size is given in raw pixels after scaleDimen, so labels follow the same height scaling
     * as the views.
     */
    public void styleText(TextView textView, int textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimen(textSize));
        textView.setTypeface(GamePreferences.getInstance().typeface);
        textView.setAllCaps(true);
    }

    /**
     * Created in startGame. The delayed steps after a win or loss are posted through it and are
     * skipped while it is null.
     */
    public Scheduler handler;

    /**
     * Sizes the views from reference-height numbers through scaleDimen, deriving each width from
     * its height by the reference ratio so proportions hold on any screen. It also fills cardWidth
     * and cardHeight and shows betSteps[0], so betSteps must be chosen first.
     */
    private void resizeViews() {
        activity.findViewById(ResourceIds.gameOverView).setOnClickListener(this);

        //resize the playing card
        cardHeight = scaleDimen(126);
        // Card ratio is 90:126; for example, a 252-pixel height gives a width of 180.
        cardWidth = cardHeight * 90 / 126;

        int labelFracHeight = scaleDimen(26);
        ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) activity.findViewById(RId.betLabel).getLayoutParams();
        textLayoutParams.height = labelFracHeight;
        textLayoutParams.width = labelFracHeight * 113 / 26;

        int fracLogoHeight = scaleDimen(20);
        LinearLayout.LayoutParams fracLogoParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.betIcon).getLayoutParams();
        fracLogoParams.height = fracLogoHeight;
        fracLogoParams.width = fracLogoHeight;

        int fracHeight = scaleDimen(25);
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.betText).getLayoutParams();
        textParams.height = fracHeight;
        textParams.width = fracHeight * 65 / 25;
        textParams.topMargin = fracHeight * 2 / 25;
        // Shows the first step; restoreGame later overwrites it with the saved streak's step.
        styleText((TextView) activity.findViewById(ResourceIds.betText), 15);

        ((TextView) activity.findViewById(ResourceIds.betText)).setText(GameUtils.formatShortened(betSteps[0], true) + "");

        int smallButtHeight = scaleDimen(93);

        //higher button
        ConstraintLayout.LayoutParams larLayoutParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.higherButton).getLayoutParams();
        larLayoutParams.height = smallButtHeight;
        larLayoutParams.width = smallButtHeight;

        //lower button
        larLayoutParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.lowerButton).getLayoutParams();
        larLayoutParams.height = smallButtHeight;
        larLayoutParams.width = smallButtHeight;


        int actionHeight = scaleDimen(97);
        larLayoutParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.guessPanel).getLayoutParams();
        larLayoutParams.height = actionHeight;
        // Panel width uses the 270:97 reference ratio; for example, 194 pixels high gives 540
        // wide.
        larLayoutParams.width = actionHeight * 270 / 97;

        //current card
        larLayoutParams = (ConstraintLayout.LayoutParams) activity.findViewById(ResourceIds.currentCard).getLayoutParams();
        larLayoutParams.height = cardHeight;
        larLayoutParams.width = cardWidth;

        //deck card
        larLayoutParams = (ConstraintLayout.LayoutParams) activity.findViewById(RId.deckCard).getLayoutParams();
        larLayoutParams.height = cardHeight;
        larLayoutParams.width = cardWidth;


        int headerHeight = scaleDimen(42);

        //Top left button
        LinearLayout.LayoutParams sParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.adPlayButton).getLayoutParams();
        sParams.height = headerHeight;
        // Ratio 140:42; for example, 84 pixels high gives 280 wide, with a margin of 84 * 10 / 42
        // = 20.
        sParams.width = headerHeight * 140 / 42;

        sParams.leftMargin = headerHeight * 10 / 42;

        styleText((TextView) activity.findViewById(ResourceIds.adPlayButton), 13);

        //top right button
        sParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.rightHeaderButton).getLayoutParams();
        sParams.height = headerHeight;
        sParams.width = headerHeight * 140 / 42;

        sParams.rightMargin = headerHeight * 10 / 42;

        int tRowHeight = scaleDimen(21);
        FrameLayout.LayoutParams tParams = (FrameLayout.LayoutParams) activity.findViewById(RId.headerIcon).getLayoutParams();
        tParams.height = tRowHeight;
        tParams.width = tRowHeight * 26 / 21;

        tParams.rightMargin = tRowHeight * 12 / 21;

        styleText((TextView) activity.findViewById(ResourceIds.headerText), 12);

        int coffeeOfHeight = scaleDimen(42);
        sParams = (LinearLayout.LayoutParams) activity.findViewById(ResourceIds.freeText).getLayoutParams();
        sParams.topMargin = coffeeOfHeight * 12 / 42;

        //play button
        styleText((TextView) activity.findViewById(ResourceIds.playButton), 13);
        ((TextView) activity.findViewById(ResourceIds.playButton)).setPadding(0, 0, scaleDimen(27), 0);

        //free text
        styleText((TextView) activity.findViewById(ResourceIds.freeText), 12);

        ((TextView) activity.findViewById(ResourceIds.freeText)).setPaintFlags(((TextView) activity.findViewById(ResourceIds.freeText)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        ((TextView) activity.findViewById(ResourceIds.freeText)).setText(activity.getString(StringRes.freeText));

    }

    /**
     * Does nothing while GameUtils.isPaused is set, so a click during a pause starts no ad and no
     * round.
     */
    private void requireRewardedAd(TimerCallback timerCallback) {

        if (GameUtils.isPaused) {
            return;
        }

        showWhyRewardedAd(timerCallback);

    }

    /**
     * Checks in order: network first, then an ad ready from either IronSource or the adManager.
     * The first failed check shows a banner and returns; only when both pass is the rewarded-ad
     * dialog shown.
     */
    private void showWhyRewardedAd(TimerCallback timerCallback) {
        if (!GamePreferences.isNetworkAvailable(activity)) {
            new TextBannerAnimator(activity, new ArrayList() {{
                add(activity.getString(StringRes.noInternet));
            }}, null);

            return;
        }

        if (!IronSource.isRewardedVideoAvailable() && !GamePreferences.adManager.isRewardedReady())
        {
            new TextBannerAnimator(activity, new ArrayList() {{
                add(activity.getString(StringRes.noAdAvailable));
            }}, null);

            return;
        }

        String title = activity.getResources().getString(StringRes.adDialogTitle);
        String info = activity.getResources().getString(StringRes.adDialogMessage);

        BaseActivity.showRewardedAdDialog(activity, title, info, new GarraLix.AdResultCallback() {

            @Override
            public void onDismissed() {
                super.onDismissed();


            }

            // The click is what grants the reward: watch-ad progress is recorded, then
            // timerCallback.onStart runs, which for the ad button starts a free round. Dismissing
            // the dialog does nothing further.
            @Override
            public void onClicked() {
                super.onClicked();


                //add progress for normal achievement
                ArrayList<String> testList = new ArrayList<>();

                Achievement a_Achievement = Achievement.a_WatchAds;

                if (GamePreferences.addProgress(a_Achievement.key, 1)) {
                    testList.add(a_Achievement.getTitle(activity));
                }

                Quest q_PlayMiniGame = Quest.q_WatchAds;

                if (GamePreferences.addProgress(q_PlayMiniGame.key, 1)) {
                    testList.add(q_PlayMiniGame.getTitle(activity));
                }


                //add progress for trophy achievement
                Quest q_CompleteAll = Quest.q_CompleteAll;

                if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
                    testList.add(q_CompleteAll.getTitle(activity));
                }

                DualTextBannerAnimator animator = new DualTextBannerAnimator(activity, testList, null);
                timerCallback.onStart();

            }
        });


    }

    /**
     * Counts the coin label from min to max over one second with lerpLong; showWinFloater passes
     * the balance before and after the win.
     */
    void animateCoinCount(long min, long max) {

        ValueAnimator va1 = ValueAnimator.ofObject((TypeEvaluator<Long>)
                (fraction, startValue, endValue)
                        -> lerpLong(fraction, startValue, endValue), min, max);
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Long value = (Long) animation.getAnimatedValue();
                ((TextView) activity.findViewById(ResourceIds.coinsText)).setText(GameUtils.formatShortened(value, false) + "");

            }
        });
        va1.setDuration(1000);
        va1.start();
    }


    /**
     * Sets up the views and listeners. It then either resumes a saved round or deals a new one,
     * charging a diamond when the round is not free.
     */
    public void startGame(Boolean isFree) {

        //set the bet values according to premium status
        this.free = isFree;

        // a saved premium game keeps its mode
        if (GamePreferences.isMinigamesSaved() && GamePreferences.isSavedRoundFree())
            this.free = GamePreferences.isSavedRoundFree();

        // betSteps is picked before resizeViews and restoreGame, because both read it.
        if (free)
            betSteps = highBetSteps;
        else
            betSteps = lowBetSteps;

        // Reset here; restoreGame replaces it with the saved streak when a hand is resumed.
        streak = 0;

        // Detaches any losing card view left from a previous game before the reference is dropped.
        if (flipView != null) {
            ((ViewGroup) activity.findViewById(ResourceIds.gameLayout)).removeView(flipView);
        }
        flipView = null;

        // Fresh lists replace the old ones, because dealCard and restoreGame only append to them.
        // lastCards is not replaced.
        cardNames = new ArrayList();
        deck = new ArrayList();
        userCards = new ArrayList();

        resizeViews();

        // A new Scheduler replaces any earlier one on each call.
        handler = new Scheduler(activity, "GameHandler");

        // Registers this object as the click handler; onClick tells the sources apart by comparing
        // the clicked view with findViewById results.
        activity.findViewById(ResourceIds.higherButton).setOnClickListener(this);
        activity.findViewById(ResourceIds.lowerButton).setOnClickListener(this);
        activity.findViewById(ResourceIds.playButton).setOnClickListener(this);
        activity.findViewById(ResourceIds.gameOverView).setOnClickListener(this);
        activity.findViewById(ResourceIds.adPlayButton).setOnClickListener(this);
        // A round lost earlier left the game over view up and the back button locked.
        activity.findViewById(ResourceIds.gameOverView).setVisibility(View.INVISIBLE);
        activity.findViewById(ResourceIds.backButton).setClickable(true);

        String[] source = CardView.cardParams;

        // Copied into a new ArrayList, so dealCard works on a list separate from the cardParams
        // array.
        cardNames = new ArrayList(Arrays.asList(source));

        //restore the game

        if (GamePreferences.isMinigamesSaved()) {
            // A saved hand resumes with no diamond charge and no achievement progress.
            restoreGame();
        } else {
            // A new paid round costs one diamond even when it is not started through startRound.
            if (!free) {
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);
            }

            // Set before dealCard and saveState, so the stored saved-game flag marks this new hand
            // as resumable.
            GamePreferences.setMinigamesSaved(true);

            dealCard();

            // The same progress and banner steps as startRound.
            ArrayList<String> testList = new ArrayList<>();

            Achievement a_PlayMiniGAme = Achievement.a_PlayMiniGAme;

            if (GamePreferences.addProgress(a_PlayMiniGAme.key, 1)) {
                testList.add(a_PlayMiniGAme.getTitle(activity));
            }

            Quest q_PlayMiniGame = Quest.q_PlayMiniGame;

            if (GamePreferences.addProgress(q_PlayMiniGame.key, 1)) {
                testList.add(q_PlayMiniGame.getTitle(activity));
            }

            //add progress for trophy achievement
            Quest q_CompleteAll = Quest.q_CompleteAll;

            if (GamePreferences.unlockTrophy(q_CompleteAll.key)) {
                testList.add(q_CompleteAll.getTitle(activity));
            }

            DualTextBannerAnimator animator = new DualTextBannerAnimator(activity, testList, null);

            saveState();
        }

        ((TextView) activity.findViewById(ResourceIds.timeFragsText)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));
    }
}
