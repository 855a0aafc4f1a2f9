package com.brasanex.cribbage;

import app.ids.ResourceIds;

import scheduling.Scheduler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

/**
 * Game screen that sizes and places its views in code; most sizes derive from the card size, the
 * board size or the `scaled()` base sizes.
 */
public class PlayingActivity1 extends BaseActivity implements
        View.OnClickListener {

    /**
     * These stay 0 until assigned, and `layoutViews()` copies them as they are, so they must be
     * set before it runs or the card and board views get zero size.
     */
    int cardWidth, cardHeight, boardWidth, boardHeight;
    Scheduler delayScheduler;
    HashMap players = new HashMap();
    int playerCount = 0;
    /**
     * Mini cards are this fraction of the full card size, e.g. a card 200 high gives a mini card
     * 70 high.
     */
    float overlapRatio = 0.35f;
    /**
     * Besides its name, this is the divisor for the full-size and large card margins in
     * `layoutViews()`. With 100 those margins are percentages of `cardHeight`, so changing it
     * moves those cards, and 0 throws `ArithmeticException`.
     */
    int animationDelay = 100;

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

}
