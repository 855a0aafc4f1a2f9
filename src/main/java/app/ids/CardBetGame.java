/*
 * Runs a one-card betting mini-game on views that already exist in the host activity's layout. One
 * instance is the click listener for the deck card, the three option panels and the two bet-size
 * buttons. startGame must come first: it sizes the views, wires the listeners, creates the
 * scheduler and builds a shuffled deck of CardView objects. A round runs in this order: an option
 * click stores selectedOption; a deck click checks and deducts chips, updates progress, then flips
 * deck.get(0) and slides it to the revealed slot; the round ends with either a lose overlay and a
 * delayed reset or payWin, which flies coins from the chosen panel and credits chips.
 */
package app.ids;

import Popup.ActionCallback;
import Popup.CoinConvertDialog;

import timing.Scheduler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brasanex.cribbage.SuperStore;

import app.cards.Achievement;
import app.cards.CardView;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.Quest;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import utility.GamePreferences;

/**
 * Round state lives in plain fields. While a reveal runs, mainLayout is disabled and the option
 * panels are made unclickable, and resetButtons lifts both when the round ends.
 */
public class CardBetGame implements View.OnClickListener
{
    /**
     * Host activity; every view this class touches is looked up through its findViewById on each
     * use rather than held in a field.
     */
    Activity activity;
    /**
     * Shuffled CardView objects waiting to be revealed. The card shown each round is always
     * deck.get(0), and every animation callback of a reveal reads that same index, so it must stay
     * at the front until the slide ends and removes it.
     */
    private ArrayList deck = new ArrayList();
    /**
     * Holds one card taken from the deck in prepareDeck; it is cleared and refilled on each
     * rebuild.
     */
    private ArrayList playerCards = new ArrayList();
    /**
     * Stake ladder of 12 entries chosen by betIndex. The payout labels and the payouts are derived
     * from it as 2x, 4x and 2x; for index 2 the stake is 10000 and the second option pays 40000.
     */
    int[] betAmounts = { 1000, 5000, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000 };
    /**
     * Index into betAmounts, kept between 0 and 11 by the plus and minus buttons and reset to 0 by
     * startGame.
     */
    int betIndex = 0;
    /**
     * 0 means no option chosen. The three option panels set 6, 7 and 8, and onClick branches on
     * those exact values, so a new option needs both a value here and a branch there.
     */
    int selectedOption = 0;
    /**
     * Set just before payWin to 1, 2 or 3 so spawnCoins knows which option panel the coins start
     * from; any other value leaves spawnCoins without a start view.
     */
    int payoutMultiplier = 1;
    int maxCards = 10;
    /**
     * Card size in pixels, filled in by layoutViews; a card view created before that would get
     * zero-size layout params.
     */
    int cardWidth;
    int cardHeight;
    /**
     * Copy of CardView.cardParams made in startGame; prepareDeck builds one CardView per entry, so
     * it must be set before the first deck build.
     */
    private ArrayList cardNames;
    private long timestamp = 0;
    /**
     * Overlay image from the latest reveal. It stays in cardArea after the round and is removed
     * when the next reveal starts, so at most one such overlay is kept.
     */
    private ImageView flipView;
    /**
     * Every CardView created for the current deck, kept so prepareDeck can remove them from
     * mainLayout before building new ones.
     */
    private ArrayList cardViews = new ArrayList();
    /**
     * Created in startGame and used to schedule the post-loss reset 1800 ms later; the lose path
     * skips that scheduling while it is null.
     */
    public Scheduler taskHandler;


    /**
     * Sizes text in raw pixels through scaleDp so fonts follow screen height the same way the
     * layout does; scale 26 is used for the title and 15 for the payout labels. It also applies
     * the shared typeface and forces capitals.
     */
    public void styleText(TextView text , int scale) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scaleDp(scale));
        text.setTypeface(GamePreferences.getInstance().typeface);
        text.setAllCaps(true);
    }

    /**
     * Linear interpolation on longs, truncated toward zero. At fraction 0.25 from 1000 to 5000 it
     * gives 1000 + (long) 1000.0 = 2000. A fraction above 1 yields values past end.
     */
    private static Long lerpLong(float fraction, Long start, Long end)
    {
        return start + (long) ((end - start) * fraction);
    }


    /**
     * Counts the coin label up over one second. The animation starts from the stored chip count
     * read at call time, not from whatever the label currently shows, and ends at to.
     */
    void animateCount(long from, long to)
    {
        // The lambda adapts lerpLong to TypeEvaluator so ValueAnimator can animate Long objects;
        // the start value is boxed from getChips().
        ValueAnimator countAnimation = ValueAnimator.ofObject((TypeEvaluator<Long>) (t, start, end) -> lerpLong(t, start, end), GamePreferences.getChips(), to);
        countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // Each frame, the animated Long is formatted and written to the coin label. Stored
                // chips do not change here; spawnCoins changes them separately.
                Long value = (Long) animator.getAnimatedValue();
                ((TextView) activity.findViewById(ResourceIds. coinsText)).setText("" + GameUtils.formatShortened(value, false));
            }
        });
        // Lasts 1000 ms, so during a win the label climbs while the coins are still flying.
        countAnimation.setDuration(1000);
        countAnimation.start();
    }

    /**
     * Ends a round. It re-enables everything under mainLayout, makes the three option panels
     * clickable with the unselected background, and clears selectedOption, so the player must pick
     * an option again before the next deal.
     */
    private void resetButtons()
    {
        GameUtils.setEnabledRecursive(activity.findViewById( ResourceIds.mainLayout), true);
        activity.findViewById( ResourceIds.option1Layout).setClickable(true);
        activity.findViewById( ResourceIds.option1Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
        activity.findViewById( ResourceIds.option2Layout).setClickable(true);
        activity.findViewById( ResourceIds.option2Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
        activity.findViewById( ResourceIds.option3Layout).setClickable(true);
        activity.findViewById( ResourceIds.option3Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
        // Back to 0, which makes the next deck click show the prompt banner instead of dealing.
        selectedOption = 0;

    }

    /**
     * Single handler for six views, told apart by identity against fresh findViewById lookups. A
     * deck click plays a round, an option click records a choice, and the bet buttons move
     * betIndex and refresh the stake and payout labels.
     */
    @Override
    public void onClick(View v)
    {
        // Deck click: either plays a round with the current stake or, when chips are short, sends
        // the player toward more coins.
        if (v == activity.findViewById( ResourceIds.deckCard))
        {
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            // The stake is only checked here and is taken from chips further down, once an option
            // is confirmed. With 7000 chips, betIndex 1 (5000) passes, while betIndex 2 (10000)
            // goes to the store branch.
            long totalAmount = GamePreferences.getChips();
            int betAmount = betAmounts[betIndex];
            if (totalAmount >= betAmount)
            {
                // An emptied deck is rebuilt before any card is read, so deck.get(0) below finds a
                // card as long as cardNames is not empty.
                if(deck.size()==0)
                    prepareDeck();
                // No option chosen yet: a banner asks for one and no chips move.
                if (selectedOption == 0)
                {
                    new TextBannerAnimator(activity, new ArrayList()
                    {{ add("Select Any Option...."); }}, null);
                }
                else
                {
                    // The stake comes off before the reveal, so a win pays the full payout on top
                    // of it. A 2x win on 10000 ends 10000 up; a loss ends 10000 down.
                    GamePreferences.setChips(GamePreferences.getChips() -betAmounts[betIndex]);
                    ((TextView) activity.findViewById( ResourceIds. coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
                    // Titles of any tracked goals this play completes; the banner below receives
                    // the list even when it is empty.
                    ArrayList quests = new ArrayList();
                    Achievement a_PlayMiniGAme = Achievement.a_PlayMiniGAme;
                    // Each mini-game play adds 1 to the achievement counter and to the quest
                    // counter; a title is queued only when addProgress returns true.
                    if (GamePreferences.addProgress(a_PlayMiniGAme.key, 1))
                        quests.add(a_PlayMiniGAme.getTitle(activity));
                    Quest q_PlayMiniGame = Quest.q_PlayMiniGame;
                    if (GamePreferences.addProgress(q_PlayMiniGame.key, 1))
                        quests.add(q_PlayMiniGame.getTitle(activity));
                    Quest q_CompleteAll = Quest.q_CompleteAll;
                    // unlockTrophy is asked on every play and adds a title only when it returns
                    // true.
                    if (GamePreferences.unlockTrophy(q_CompleteAll.key))
                        quests.add(q_CompleteAll.getTitle(activity));
                    new DualTextBannerAnimator(activity, quests, null);

                    // Locks the whole mainLayout tree and the three option panels for the length
                    // of the reveal; resetButtons is the only place that lifts this lock.
                    GameUtils.setEnabledRecursive(activity.findViewById( ResourceIds.mainLayout), false);
                    ImageView cardTransparent = new ImageView(activity);
                    int[] b = new int[2];
                    activity.findViewById( ResourceIds.option1Layout).setClickable(false);
                    activity.findViewById( ResourceIds.option2Layout).setClickable(false);
                    activity.findViewById( ResourceIds.option3Layout).setClickable(false);
                    activity.findViewById( ResourceIds.deckCard).getLocationInWindow(b);

                    final ImageView imageView = cardTransparent;
                    // Drops the previous round's overlay image before the new one takes its place
                    // in flipView.
                    if (flipView != null)
                        ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).removeView(flipView);
                    flipView = imageView;
                    // Same size as the deck card, so the overlay covers it exactly while flipping.
                    FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    // Option 1 (value 6) loses when the rank is above 6 and not 14, so it wins for
                    // ranks 6 and below and for rank 14. Rank 9 loses, while ranks 4 and 14 win.
                    if (selectedOption == 6)
                    {

                        if(((CardView) deck.get(0)).getRank()>6 && ((CardView) deck.get(0)).getRank()!=14){
                            //lose
                            ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).addView(imageView, lparams);
                            // Lose reveal for option 1. The overlay starts at the deck card's
                            // coordinates, showing the back image.
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setX( activity.findViewById( ResourceIds.deckCard).getX())  ;
                            imageView.setY( activity.findViewById( ResourceIds.deckCard).getY());
                            imageView.setImageResource( DrawableRes.cardBack);

                            // The flip is two half turns about the Y axis. The first goes to -90
                            // degrees, where the image is edge-on so the face swap cannot be seen;
                            // the second goes from 90 back to 0.
                            Animator anim1 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, -90).setDuration(200);
                            Animator anim2 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 90, 0).setDuration(200);

                            AnimatorSet as = new AnimatorSet();
                            // AnimatorSet.setDuration overrides each child's 200 ms, so each half
                            // turn takes 600 ms and the whole flip 1200 ms.
                            as.setDuration(600);
                            as.play(anim1).before(anim2);

                            // When the first half ends, the overlay switches to the face of
                            // deck.get(0), found by passing its params string to cardIndex.
                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}
                            });
                            // When the whole flip ends, the face is set again and the overlay
                            // slides over 500 ms to the revealed card's position.
                            as.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                                    // A single-value ObjectAnimator starts from the overlay's
                                    // current X or Y and ends on revealedCard's getX or getY.
                                    ObjectAnimator x = ObjectAnimator.ofFloat(imageView, View.X,  activity.findViewById( ResourceIds.revealedCard).getX());
                                    ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.Y,  activity.findViewById( ResourceIds.revealedCard).getY());

                                    AnimatorSet x_y = new AnimatorSet();
                                    x_y.setDuration(500);
                                    x_y.playTogether(x, y);

                                    x_y.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // After the slide, the overlay is emptied and the
                                            // revealed slot itself shows the card, so the face
                                            // stays visible even after flipView is removed next
                                            // round.
                                            imageView.setImageResource(0);
                                            ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                            // Removing the front card here moves the next card
                                            // into deck.get(0); any read of deck.get(0) after this
                                            // line refers to the next card.
                                            deck.remove(deck.get(0));
                                            // Loss display: the overlay is shown and the banner
                                            // pulses to 1.3 times its size and back, on both axes,
                                            // over 1500 ms.
                                            activity.findViewById( ResourceIds.loseOverlay).setVisibility(View.VISIBLE);
                                            ObjectAnimator.ofFloat( activity.findViewById( ResourceIds. loseBanner), View.SCALE_X,  1f, 1.3f, 1f).setDuration(1500).start();
                                            ObjectAnimator.ofFloat( activity.findViewById( ResourceIds. loseBanner), View.SCALE_Y,  1f, 1.3f, 1f).setDuration(1500).start();
                                            // The reset runs 1800 ms later, after the 1500 ms
                                            // pulse has finished.
                                            if (taskHandler != null) {
                                                taskHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Hides the overlay. clearAnimation only affects a
                                                        // view-level Animation, not the ObjectAnimators
                                                        // started above, which have ended by this time.
                                                        activity.findViewById( ResourceIds.loseOverlay).setVisibility(View.INVISIBLE);
                                                        if( activity.findViewById( ResourceIds. loseBanner).getAnimation() != null) {
                                                            activity.findViewById( ResourceIds. loseBanner).clearAnimation();
                                                        }
                                                        ( (TextView)  activity.findViewById( ResourceIds. coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
                                                        // Unlocks the board for the next round; on this path
                                                        // no chips are added back.
                                                        resetButtons();
                                                    }
                                                }, 1800);
                                            }
                                        }

                                        @Override
                                        public void onAnimationPause(Animator animator) {}

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}

                                        @Override
                                        public void onAnimationResume(Animator animator) {}

                                        @Override
                                        public void onAnimationStart(Animator animator) {}
                                    });
                                    x_y.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}

                            });
                            as.start();


                        }else{
                            //pay win
                            ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).addView(imageView, lparams);
                            // Win reveal for option 1: the same flip and slide as the lose branch,
                            // ending in payWin.
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setX( activity.findViewById( ResourceIds.deckCard).getX())  ;
                            imageView.setY( activity.findViewById( ResourceIds.deckCard).getY());
                            imageView.setImageResource( DrawableRes.cardBack);

                            Animator anim1 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, -90).setDuration(200);
                            Animator anim2 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 90, 0).setDuration(200);

                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(600);
                            as.play(anim1).before(anim2);

                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}
                            });
                            as.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                                    ObjectAnimator x = ObjectAnimator.ofFloat(imageView, View.X,  activity.findViewById( ResourceIds.revealedCard).getX());
                                    ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.Y,  activity.findViewById( ResourceIds.revealedCard).getY());

                                    AnimatorSet x_y = new AnimatorSet();
                                    x_y.setDuration(500);
                                    x_y.playTogether(x, y);

                                    x_y.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            imageView.setImageResource(0);
                                            ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                            deck.remove(deck.get(0));

                                            // Multiplier 1 makes the coins start at option 1's
                                            // panel; the payout is twice the stake, 2000 for the
                                            // 1000 stake.
                                            payoutMultiplier=1;
                                            payWin(betAmounts[betIndex]*2);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}

                                        // As the slide starts, the deck card is made visible. The
                                        // buttons stay locked until the first coin lands in
                                        // spawnCoins.
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            ((ImageView) activity.findViewById( ResourceIds. deckCard)).setVisibility(ImageView.VISIBLE);
                                        }

                                    });
                                    x_y.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}

                            });
                            as.start();

                        }

                    }
                    else if (selectedOption == 7)
                    {
                        // Option 2 (value 7) wins only on a rank of exactly 7 and pays four times
                        // the stake; every other rank takes the lose branch.
                        if(((CardView) deck.get(0)).getRank()==7)
                        {
                            //pay win
                            ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).addView(imageView, lparams);
                            // Win reveal for option 2, with the same flip and slide as option 1's
                            // win.
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setX( activity.findViewById( ResourceIds.deckCard).getX())  ;
                            imageView.setY( activity.findViewById( ResourceIds.deckCard).getY());
                            imageView.setImageResource( DrawableRes.cardBack);

                            Animator anim1 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, -90).setDuration(200);
                            Animator anim2 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 90, 0).setDuration(200);

                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(600);
                            as.play(anim1).before(anim2);

                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}
                            });
                            as.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                                    ObjectAnimator x = ObjectAnimator.ofFloat(imageView, View.X,  activity.findViewById( ResourceIds.revealedCard).getX());
                                    ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.Y,  activity.findViewById( ResourceIds.revealedCard).getY());

                                    AnimatorSet x_y = new AnimatorSet();
                                    x_y.setDuration(500);
                                    x_y.playTogether(x, y);

                                    x_y.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            imageView.setImageResource(0);
                                            ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                            deck.remove(deck.get(0));


                                            // Coins fly from option 2's panel; a 10000 stake pays
                                            // 40000.
                                            payoutMultiplier=2;
                                            payWin(betAmounts[betIndex]*4);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            ((ImageView) activity.findViewById( ResourceIds. deckCard)).setVisibility(ImageView.VISIBLE);
                                        }

                                    });
                                    x_y.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}

                            });
                            as.start();
                        }
                        else
                        {

                            //lose
                            ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).addView(imageView, lparams);
                            // Lose reveal for option 2. It matches the option 1 lose path,
                            // including the 1800 ms delayed reset.
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setX( activity.findViewById( ResourceIds.deckCard).getX())  ;
                            imageView.setY( activity.findViewById( ResourceIds.deckCard).getY());
                            imageView.setImageResource( DrawableRes.cardBack);

                            Animator anim1 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, -90).setDuration(200);
                            Animator anim2 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 90, 0).setDuration(200);

                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(600);
                            as.play(anim1).before(anim2);

                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}
                            });
                            as.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                                    ObjectAnimator x = ObjectAnimator.ofFloat(imageView, View.X,  activity.findViewById( ResourceIds.revealedCard).getX());
                                    ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.Y,  activity.findViewById( ResourceIds.revealedCard).getY());

                                    AnimatorSet x_y = new AnimatorSet();
                                    x_y.setDuration(500);
                                    x_y.playTogether(x, y);

                                    x_y.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            imageView.setImageResource(0);
                                            ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                            deck.remove(deck.get(0));
                                            activity.findViewById( ResourceIds.loseOverlay).setVisibility(View.VISIBLE);
                                            ObjectAnimator.ofFloat( activity.findViewById( ResourceIds. loseBanner), View.SCALE_X,  1f, 1.3f, 1f).setDuration(1500).start();
                                            ObjectAnimator.ofFloat( activity.findViewById( ResourceIds. loseBanner), View.SCALE_Y,  1f, 1.3f, 1f).setDuration(1500).start();
                                            if (taskHandler != null) {
                                                taskHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById( ResourceIds.loseOverlay).setVisibility(View.INVISIBLE);
                                                        if( activity.findViewById( ResourceIds. loseBanner).getAnimation() != null) {
                                                            activity.findViewById( ResourceIds. loseBanner).clearAnimation();
                                                        }
                                                        ( (TextView)  activity.findViewById( ResourceIds. coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
                                                        resetButtons();
                                                    }
                                                }, 1800);
                                            }
                                        }

                                        @Override
                                        public void onAnimationPause(Animator animator) {}

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}

                                        @Override
                                        public void onAnimationResume(Animator animator) {}

                                        @Override
                                        public void onAnimationStart(Animator animator) {}

                                    });
                                    x_y.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}

                            });
                            as.start();

                        }
                    }
                    else if (selectedOption == 8)
                    {
                        // Option 3 (value 8) wins for ranks 8 through 13; ranks below 8 and rank
                        // 14 lose. Ranks 8 and 13 win, while 7 and 14 lose. It pays twice the
                        // stake.
                        if(((CardView) deck.get(0)).getRank()>=8 &&  ((CardView) deck.get(0)).getRank()<14)
                        {
                            //pay win
                            ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).addView(imageView, lparams);
                            // Win reveal for option 3.
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setX( activity.findViewById( ResourceIds.deckCard).getX())  ;
                            imageView.setY( activity.findViewById( ResourceIds.deckCard).getY());
                            imageView.setImageResource( DrawableRes.cardBack);

                            Animator anim1 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, -90).setDuration(200);
                            Animator anim2 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 90, 0).setDuration(200);

                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(600);
                            as.play(anim1).before(anim2);

                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}
                            });
                            as.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                                    ObjectAnimator x = ObjectAnimator.ofFloat(imageView, View.X,  activity.findViewById( ResourceIds.revealedCard).getX());
                                    ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.Y,  activity.findViewById( ResourceIds.revealedCard).getY());

                                    AnimatorSet x_y = new AnimatorSet();
                                    x_y.setDuration(500);
                                    x_y.playTogether(x, y);

                                    x_y.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            imageView.setImageResource(0);
                                            ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                            deck.remove(deck.get(0));

                                            // Coins start at option 3's panel; the payout is 2x,
                                            // the same as option 1.
                                            payoutMultiplier=3;
                                            payWin(betAmounts[betIndex]*2);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            ((ImageView) activity.findViewById( ResourceIds. deckCard)).setVisibility(ImageView.VISIBLE);
                                        }

                                    });
                                    x_y.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}

                            });
                            as.start();
                        }
                        else
                        {
                            //lose

                            ((FrameLayout) activity.findViewById( ResourceIds.cardArea)).addView(imageView, lparams);
                            // Lose reveal for option 3, ending in the same delayed reset.
                            imageView.setVisibility(ImageView.VISIBLE);
                            imageView.setX( activity.findViewById( ResourceIds.deckCard).getX())  ;
                            imageView.setY( activity.findViewById( ResourceIds.deckCard).getY());
                            imageView.setImageResource( DrawableRes.cardBack);

                            Animator anim1 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, -90).setDuration(200);
                            Animator anim2 = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 90, 0).setDuration(200);

                            AnimatorSet as = new AnimatorSet();
                            as.setDuration(600);
                            as.play(anim1).before(anim2);

                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}
                            });
                            as.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator arg0) {}

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    imageView.setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);

                                    ObjectAnimator x = ObjectAnimator.ofFloat(imageView, View.X,  activity.findViewById( ResourceIds.revealedCard).getX());
                                    ObjectAnimator y = ObjectAnimator.ofFloat(imageView, View.Y,  activity.findViewById( ResourceIds.revealedCard).getY());

                                    AnimatorSet x_y = new AnimatorSet();
                                    x_y.setDuration(500);
                                    x_y.playTogether(x, y);

                                    x_y.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            imageView.setImageResource(0);
                                            ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(CardView.cardImages[cardIndex(((CardView) deck.get(0)).getCardsParam())]);
                                            deck.remove(deck.get(0));
                                            activity.findViewById( ResourceIds.loseOverlay).setVisibility(View.VISIBLE);
                                            ObjectAnimator.ofFloat( activity.findViewById( ResourceIds. loseBanner), View.SCALE_X,  1f, 1.3f, 1f).setDuration(1500).start();
                                            ObjectAnimator.ofFloat( activity.findViewById( ResourceIds. loseBanner), View.SCALE_Y,  1f, 1.3f, 1f).setDuration(1500).start();
                                            if (taskHandler != null) {
                                                taskHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById( ResourceIds.loseOverlay).setVisibility(View.INVISIBLE);
                                                        if( activity.findViewById( ResourceIds. loseBanner).getAnimation() != null) {
                                                            activity.findViewById( ResourceIds. loseBanner).clearAnimation();
                                                        }
                                                        ( (TextView)  activity.findViewById( ResourceIds. coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
                                                        resetButtons();
                                                    }
                                                }, 1800);
                                            }
                                        }

                                        @Override
                                        public void onAnimationPause(Animator animator) {}

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {}

                                        @Override
                                        public void onAnimationResume(Animator animator) {}

                                        @Override
                                        public void onAnimationStart(Animator animator) {}

                                    });
                                    x_y.start();
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {}

                                @Override
                                public void onAnimationStart(Animator arg0) {}

                            });
                            as.start();

                        }
                    }



                }

            }
            else
            {
                // Not enough chips for the stake. stepsNeeded decides the route: a result above
                // zero opens a conversion dialog, anything else goes straight to the coin store.
                int cellsRequired = GameUtils.stepsNeeded(betAmount);

                if (cellsRequired > 0)
                {
                    // The dialog receives the step count. Confirming opens the store activity with
                    // IsCoinsStore set to true; dismissing refreshes the coin and diamond labels
                    // from stored values.
                    new CoinConvertDialog(activity)
                            .setConvertCount(cellsRequired)
                            .setOnConfirmAction(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    Intent intent = new Intent(activity, SuperStore.class);
                                    intent.putExtra("IsCoinsStore", true);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition( AnimRes.enter,  AnimRes.exit);
                                }
                            }).setOnDismissAction(new ActionCallback() {
                                // Runs on dismiss, so chip and diamond counts changed elsewhere
                                // are shown without restarting the game.
                                @Override
                                public void onAction() {
                                    ( (TextView) activity.findViewById( ResourceIds.coinsText)).setText(GameUtils.formatShortened(GamePreferences.getChips(), false));
                                    ( (TextView) activity.findViewById( ResourceIds.payTimeText)).setText(GameUtils.formatShortened(GamePreferences.getDiamonds(), false));
                                }
                            });
                }
                else
                {
                    // Zero or fewer steps: opens the coin store directly, with the same transition
                    // animation as the dialog's confirm.
                    Intent intent = new Intent(activity, SuperStore.class);
                    intent.putExtra("IsCoinsStore", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition( AnimRes.enter,  AnimRes.exit);
                }
            }

        }
        else if (v == activity.findViewById( ResourceIds.option1Layout)){
            // Option 1 selected: its panel gets the selected background and the other two the
            // plain one, so only one panel looks chosen.
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            activity.findViewById( ResourceIds.option1Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionSelectedBackground));
            activity.findViewById( ResourceIds.option2Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
            activity.findViewById( ResourceIds.option3Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
            // 6 is the value the deck branch tests for option 1.
            selectedOption = 6;
        }
        else if (v == activity.findViewById( ResourceIds.option2Layout)){
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            activity.findViewById( ResourceIds.option1Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
            activity.findViewById( ResourceIds.option2Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionSelectedBackground));
            activity.findViewById( ResourceIds.option3Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
            // 7 routes the next deal to option 2's branch.
            selectedOption = 7;
        }
        else if (v == activity.findViewById( ResourceIds.option3Layout)){
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            activity.findViewById( ResourceIds.option1Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
            activity.findViewById( ResourceIds.option2Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionBackground));
            activity.findViewById( ResourceIds.option3Layout).setBackground(activity.getResources().getDrawable(DrawableRes.optionSelectedBackground));
            // 8 routes the next deal to option 3's branch.
            selectedOption = 8;
        }
        else if (v == activity.findViewById( ResourceIds.betDecreaseButton)){
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            // Lower bound: at index 0 the click only plays the sound. Otherwise the labels are
            // rewritten with the stake and the 2x, 4x and 2x payouts, so they match what payWin
            // will pay.
            if (betIndex != 0) {
                betIndex--;
                ((TextView) activity.findViewById( ResourceIds.betAmountText)).setText(GameUtils.formatShortened(betAmounts[betIndex], true));
                ((TextView) activity.findViewById( ResourceIds.option1Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex] * 2, true));
                ((TextView) activity.findViewById( ResourceIds.option2Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex] * 4, true));
                ((TextView) activity.findViewById( ResourceIds.option3Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex] * 2, true));

            }
        }else if (v == activity.findViewById( ResourceIds.betIncreaseButton)){
            SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
            // The upper bound is the last index, 11 (100000). Stepping up from 10000 shows 20000,
            // with payouts 40000, 80000 and 40000.
            if (betIndex != betAmounts.length - 1) {
                betIndex++;
                ((TextView) activity.findViewById( ResourceIds.betAmountText)).setText(GameUtils.formatShortened(betAmounts[betIndex], true));
                ((TextView) activity.findViewById( ResourceIds.option1Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex] * 2, true));
                ((TextView) activity.findViewById( ResourceIds.option2Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex] * 4, true));
                ((TextView) activity.findViewById( ResourceIds.option3Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex] * 2, true));

            }
        }
    }

    /**
     * Flies ten coin images from the winning option panel to the coin label and credits finalValue
     * once. payWin calls it together with animateCount, so the label counts up while coins fly,
     * and the stored chips rise only when the first coin's animation ends.
     */
    void spawnCoins(int coinSprite, int finalValue)
    {
        // One-element array so the anonymous listeners, which can only capture effectively final
        // locals, can share and flip the flag.
        final boolean[] consumed = {false};
        SoundManager.getInstance(activity).playSound(SoundManager.firstSoundId);
        int[] targetLocation = new int[2];
        int[] anchorLocation = new int[2];
        View view =null;
        // payoutMultiplier picks the start panel. Values other than 1, 2 and 3 leave view null,
        // and the location call below then throws.
        if(payoutMultiplier==1)
            view = activity.findViewById( ResourceIds.option1Layout);
        else if(payoutMultiplier==2)
            view = activity.findViewById( ResourceIds.option2Layout);
        else if(payoutMultiplier==3)
            view = activity.findViewById( ResourceIds.option3Layout);
        // Both positions are window coordinates; the target is the coin label.
        view.getLocationInWindow(anchorLocation);
        activity.findViewById( ResourceIds. coinsText).getLocationInWindow(targetLocation);
        // Ten coins, each with its own start jitter and a start delay 50 ms longer than the
        // previous one, so the last starts 450 ms after the first.
        for (int i = 0; i < 10; i++)
        {
            // nextInt(30) - 15 gives -15 to 14 and nextInt(10) - 5 gives -5 to 4, in design units
            // that scaleDp converts; a new Random is built for each draw.
            int dx = new Random().nextInt(30) - 15;
            int dy = new Random().nextInt(10) - 5;

            ImageView imageView = new ImageView(activity);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(scaleDp(16), scaleDp(16));
            imageView.setImageResource(coinSprite);
            // Each coin starts at the panel's center plus jitter. With the panel at 100, width 140
            // and a scaled offset of -8, X = 100 + 70 - 8 = 162.
            int X = (int) (anchorLocation[0] + view.getWidth() / 2f + scaleDp(dx));
            int Y = (int) (anchorLocation[1] + view.getHeight() / 2f + scaleDp(dy));
            imageView.setX(X);
            imageView.setY(Y);

            ((FrameLayout) activity.findViewById( ResourceIds.mainLayout)).addView(imageView, lparams);

            Animator anim1, anim2;
            AnimatorSet as = new AnimatorSet();

            // Coins fly along a curve from the chosen option towards the coin counter
            Path path = new Path();
            // The path starts 30 scaled units below the start point. The first control point
            // equals the start and the second sits at the screen's left edge at half screen
            // height, so the curve bows left before ending 6 scaled units inside the label's
            // corner.
            path.moveTo(X, Y + scaleDp(30));
            path.cubicTo(X, Y + scaleDp(30), 0, GamePreferences.getScreenHeight()/2, targetLocation[0] + scaleDp(6), targetLocation[1] + scaleDp(6));
            path.setFillType(Path.FillType.EVEN_ODD);
            // The first step animates translationY to the value Y plus 30 scaled units, with the
            // default duration because none is set.
            anim1 = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, Y + scaleDp(30));
            // The second step moves X and Y together along the path for 1000 ms.
            anim2 = ObjectAnimator.ofFloat(imageView, View.X, View.Y, path).setDuration(1000);
            // The last step fades the coin to transparent from its current alpha.
            Animator alphaAnim = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0);

            // playSequentially runs the three steps one after another, and the set's interpolator
            // applies to every step.
            as.playSequentially(anim1, anim2, alphaAnim);
            as.setInterpolator(new anim.AnimInterpolator());
            as.setStartDelay(i * 50);
            as.start();
            // onAnimationEnd fires on a later frame, after the three steps finish, so attaching
            // the listener right after start still catches it.
            as.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationCancel(Animator arg0) {}

                @Override
                public void onAnimationEnd(Animator arg0)
                {
                    try
                    {
                        // Only the first coin to arrive credits the winnings
                        if (!consumed[0])
                        {
                            // The flag is set before the credit so later coins skip it. The board
                            // unlocks here; on the win path this is the only reset.
                            consumed[0] = true;
                            resetButtons();
                            // Adds the win to stored chips. The stake was already taken in
                            // onClick, so the net change is payout minus stake.
                            GamePreferences.setChips(GamePreferences.getChips() +finalValue);
                        }
                        // Every coin, first or not, hides itself and removes itself from
                        // mainLayout.
                        imageView.setVisibility(View.GONE);
                        ((FrameLayout) activity.findViewById( ResourceIds.mainLayout)).removeView(imageView);

                    }
                    catch (Exception e) {
                        // Any failure in the cleanup is printed and swallowed, so the remaining
                        // coins still run their own callbacks.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {}

                @Override
                public void onAnimationStart(Animator arg0) {}

            });
        }

    }



    /**
     * Only stores the activity; startGame must run before any click reaches onClick.
     */
    public CardBetGame(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sizes every game view in pixels from design sizes through scaleDp, keeping each view's
     * design proportions, then registers this object as click listener. Each view's layout params
     * are cast to the type of its parent, so the layout must keep those parent types.
     */
    private void layoutViews() {
        // The card is 98 design units high and 70 wide. If scaleDp(98) is 196, the width is
        // 70*196/98 = 140.
        cardHeight = scaleDp(98);
        cardWidth = 70 * cardHeight/98;

        TextView tv  = ((TextView) activity.findViewById( ResourceIds.titleText));
        styleText(tv , 26);
        ConstraintLayout[] layouts  = new ConstraintLayout[]{
         ( ConstraintLayout) activity.findViewById( ResourceIds. option1Layout),
         ( ConstraintLayout) activity.findViewById( ResourceIds. option2Layout),
         ( ConstraintLayout)   activity.findViewById( ResourceIds. option3Layout),
        };
       // Option panels are 179 by 140 design units, with 3 units top and bottom and -7 left and
       // right, so neighbours overlap slightly. With w = 179 the margins are 3 and -7; Java
       // integer division rounds a negative margin toward zero.
       int w  = scaleDp(179);
        for (int i = 0; i <3 ; i++) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layouts[i].getLayoutParams();
            layoutParams.height = w;
            layoutParams.width = 140 *w/179;
            layoutParams.topMargin = layoutParams.bottomMargin = 3 * w/179;
            layoutParams.leftMargin = layoutParams.rightMargin = -7 * w/179;

        }

        ImageView[] imageViews  = new ImageView[]{(ImageView) activity.findViewById( ResourceIds. option1Image),
                (ImageView) activity.findViewById( ResourceIds. option2Image),
                (ImageView) activity.findViewById( ResourceIds. option3Image)
                };

        for (int i = 0; i < 3; i++) {
            // Option images keep a 60:39 ratio; an h of 78 gives a width of 120.
            int h  = scaleDp(39);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageViews[i].getLayoutParams();
            lp.width =60* h/39;
            lp.height =h;
        }

        TextView[] textViews  = new TextView[]{(TextView) activity.findViewById( ResourceIds. option1Title),
                (TextView) activity.findViewById( ResourceIds. option2Title),
                (TextView) activity.findViewById( ResourceIds. option3Title)
        };
        for (int i = 0; i < 3; i++) {
            TextView text = textViews[i];
            styleText(text , 21);
        }


         textViews  = new TextView[]{(TextView) activity.findViewById( ResourceIds. option1Subtitle),
                (TextView) activity.findViewById( ResourceIds. option2Subtitle),
                (TextView) activity.findViewById( ResourceIds. option3Subtitle)
        };
        for (int i = 0; i < 3; i++) {
            TextView text = textViews[i];
            styleText(text , 16);
        }



        imageViews  = new ImageView[]{(ImageView) activity.findViewById( ResourceIds. option1Coin),
                (ImageView) activity.findViewById( ResourceIds. option2Coin),
                (ImageView) activity.findViewById( ResourceIds. option3Coin)
        };

        for (int i = 0; i < 3; i++) {
            int h  = scaleDp(20);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageViews[i].getLayoutParams();
             // The coin icons on the panels are square, 20 design units a side.
             lp.height =lp.width  =h;
        }

        textViews  = new TextView[]{(TextView) activity.findViewById( ResourceIds. option1Payout),
                (TextView) activity.findViewById( ResourceIds. option2Payout),
                (TextView) activity.findViewById( ResourceIds. option3Payout)
        };
        for (int i = 0; i < 3; i++) {
            TextView text = textViews[i];
            int h  = scaleDp(18);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) text.getLayoutParams();
            // Payout labels are 70 by 18 design units; an h of 36 gives a width of 140.
            lp.width =70* h/18;
            lp.height =h;
            styleText(text , 15);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.findViewById( ResourceIds.divider).getLayoutParams();
        lp.width =scaleDp(2);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) activity.findViewById( ResourceIds.betLabel).getLayoutParams();
        lp4.topMargin =scaleDp(3);
        styleText(((TextView) activity.findViewById( ResourceIds.betLabel)) , 16);

        int height = scaleDp(27);
        // The bet panel is 120 by 27 design units with a 2 unit top margin.
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. betPanel).getLayoutParams();
        lp3.height = height;
        lp3.width = 120* height/27;
        lp3.topMargin = 2*height/27;

        int h = scaleDp(18);
        LinearLayout.LayoutParams lp2 =   (LinearLayout.LayoutParams) activity.findViewById( ResourceIds. betCoin).getLayoutParams();
        lp2.width =  lp2.height = h;

          h = scaleDp(22);
         lp2 =   (LinearLayout.LayoutParams) activity.findViewById( ResourceIds. betAmountText).getLayoutParams();
        lp2.height=h;
        lp2.width =60* h/22;
        lp2.topMargin = 2*h/22;
        styleText(((TextView) activity.findViewById( ResourceIds. betAmountText)), 14);
        activity.findViewById( ResourceIds. betAmountText).setPadding(0, 0, 0, scaleDp(1));



        h = scaleDp(52);
        // The plus and minus buttons share a 45 by 52 size. Only the plus button gets a left
        // margin of 130 units, which places it apart from minus inside their frame.
        lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. betIncreaseButton).getLayoutParams();
        lp3.width = 45* h/52;
        lp3.height = h;
        lp3.leftMargin = 130* h/52;

        h = scaleDp(52);
        lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. betDecreaseButton).getLayoutParams();
        lp3.width = 45* h/52;
        lp3.height = h;



       // The card area sits 10 design units below its neighbour.
       lp2 = (LinearLayout.LayoutParams) activity.findViewById( ResourceIds. cardArea).getLayoutParams();
        lp2.topMargin = scaleDp(10);




        h = scaleDp(72);
        // The banner is 200 by 72 units, pushed down 80 units.
        lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. banner).getLayoutParams();
        lp3.height = h;
        lp3.width = 200* h/72;
        lp3.topMargin = 80*h/72;

        // The revealed slot and the deck card are card-sized and pushed 40 units, in card-height
        // terms, from the right and left edges respectively; the reveal slides the overlay between
        // the two.
        lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. revealedCard).getLayoutParams();
        lp3.width = cardWidth;
        lp3.height = cardHeight;
        lp3.rightMargin =cardHeight*40/98;

        lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. deckCard).getLayoutParams();
        lp3.width = cardWidth;
        lp3.height = cardHeight;
        lp3.leftMargin =cardHeight*40/98;

        // The lose banner is 354 by 67 units.
        h = scaleDp(67);
        lp3 = (FrameLayout.LayoutParams) activity.findViewById( ResourceIds. loseBanner).getLayoutParams();
        lp3.height = h;
        lp3.width = 354* h/67;

        // Listeners are attached last, after sizing; onClick tells these six views apart by
        // identity.
        activity.findViewById( ResourceIds. deckCard).setOnClickListener(this);
        activity.findViewById( ResourceIds.option1Layout).setOnClickListener(this);
        activity.findViewById( ResourceIds.option2Layout).setOnClickListener(this);
        activity.findViewById( ResourceIds.option3Layout).setOnClickListener(this);
        activity.findViewById( ResourceIds. betIncreaseButton).setOnClickListener(this);
        activity.findViewById( ResourceIds. betDecreaseButton).setOnClickListener(this);
    }

    // Scales a design size to the current screen
    public static int scaleDp(int dp) {
        // Maps a design size to pixels as dp * screen height / adjusted height, multiplying first
        // so small values keep precision. With 1920 and 960, 98 becomes 196; 15 with 1000 and 720
        // gives 15000/720 = 20. An adjusted height of zero throws ArithmeticException.
        return ( dp * (GamePreferences.getScreenHeight())) / GameUtils.getInstance().getAdjustedHeight();
    }

    /**
     * Starts or restarts the game: a new empty deck, the stake back to the first entry, the board
     * unlocked, the revealed slot cleared and the labels set for a 1000 stake (payouts 2000, 4000
     * and 2000).
     */
    public void startGame()
    {
        deck  = new ArrayList();
        betIndex=0;

        resetButtons();
        ((ImageView) activity.findViewById( ResourceIds. revealedCard)).setImageResource(0);


        ((TextView) activity.findViewById( ResourceIds.option1Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex]*2, true));
        ((TextView) activity.findViewById( ResourceIds.option2Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex]*4, true));
        ((TextView) activity.findViewById( ResourceIds.option3Payout)).setText(GameUtils.formatShortened(betAmounts[betIndex]*2, true));
        ((TextView) activity.findViewById( ResourceIds.betAmountText)).setText(GameUtils.formatShortened(betAmounts[betIndex], true));

        // Must precede prepareDeck, because createCardView reads cardWidth and cardHeight, which
        // are set here.
        layoutViews();
        GameUtils.setEnabledRecursive(activity.findViewById( ResourceIds.mainLayout), true);
        // A fresh scheduler on each call; the lose path's delayed reset depends on it.
        taskHandler = new Scheduler(activity, "GameHandler");
        // Set before prepareDeck, which iterates it.
        cardNames = new ArrayList<>(Arrays.asList(CardView.cardParams));
        prepareDeck();
    }



    /**
     * Rebuilds the deck from cardNames: removes the old CardViews from mainLayout, creates one
     * hidden CardView per name, shuffles, and takes one card out. It is called from startGame and
     * from onClick when the deck runs empty.
     */
    private void prepareDeck()
    {
        FrameLayout mainLayout = activity.findViewById( ResourceIds.mainLayout);
        // Old views are removed and the tracking list cleared first, so repeated rebuilds do not
        // pile up hidden views in mainLayout.
        for (Object old : cardViews)
            mainLayout.removeView((View) old);
        cardViews.clear();
        // The deck is appended to, not replaced; both callers pass an empty deck. With N names it
        // holds N cards after this loop.
        for(int i =0 ; i < cardNames.size(); i++) {
            deck.add(createCardView((String) cardNames.get(i)));
        }
        // Uses Collections.shuffle's default random source, so each rebuild has a new order.
        Collections.shuffle(deck);

        // Comparison is by rank and suit against playerCards.get(0). On every deal that is the
        // card just taken, so it is removed and never bet on.
        playerCards.clear();
        // The loop's first comparison, at index 0, matches this same card, so the deck ends with N
        // - 1 cards and the next reveal is the card that was at index 1. An empty cardNames makes
        // deck.get(0) throw here.
        playerCards.add(deck.get(0));
        for(int i =0 ; i < deck.size(); i++) {
            if(((CardView)playerCards.get(0)).getRank() == ((CardView)deck.get(i)).getRank()
                    && ((CardView)playerCards.get(0)).getSuit().equals(((CardView)deck.get(i)).getSuit())) {
                deck.remove(deck.get(i));
                break;
            }
        }
    }

    /**
     * Starts the coin flight, which credits winAmount when the first coin lands, and at the same
     * time the label count-up toward chips plus winAmount. The count-up reads chips before the
     * credit, so the label ends on the value the credit later produces.
     */
    private void payWin(int winAmount)
    {
        spawnCoins(   DrawableRes.coin, winAmount);
        animateCount(GamePreferences.getChips(), GamePreferences.getChips()+winAmount);
    }

    /**
     * Returns the position of a params string in CardView.cardParams, which callers use to index
     * CardView.cardImages; the result is -1 when the string is not found. It does a linear search
     * over a list view of the array on every call.
     */
    public int cardIndex(String cardpara) {
        return Arrays.asList(CardView.cardParams).indexOf(cardpara);
    }

    /**
     * Creates one card view at the current card size, adds it hidden to mainLayout and records it
     * in cardViews so the next rebuild can remove it.
     */
    private CardView createCardView(String cardParams)
    {
        CardView c = new CardView(activity);
        c.setCardParams(cardParams);
        // Stays hidden because reveals show cards through the separate overlay image and the
        // revealed slot, not through these views.
        c.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lprms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        FrameLayout mainLayout = activity.findViewById( ResourceIds.mainLayout);
        mainLayout.addView(c, lprms);
        cardViews.add(c);
        return c;
    }

}
