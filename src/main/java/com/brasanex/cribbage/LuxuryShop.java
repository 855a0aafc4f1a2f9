/*
 * Lists the luxury items from GameUtils' parallel tables as eight tiles, shows the picked one in a
 * detail panel, and lets the player buy or sell it against the chip balance in GamePreferences.
 * onCreate fills items before layoutViews and setupItemClicks, because both read items 0 to 7 to
 * label the tiles and fill the panel. selectedIndex is shared by the tile listeners, showItem and
 * onClick: a tile tap sets it through showItem, and the buy and sell branches use it to index
 * GameUtils.itemPrices and itemKeys. Owned counts are kept in GamePreferences under each item key,
 * and every change to one is followed by showItem so the count and the sell button stay current.
 */
package com.brasanex.cribbage;

import Popup.ActionCallback;
import Popup.CoinConvertDialog;

import app.ids.AnimRes;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.LayoutRes;
import app.ids.StyleRes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.cards.Achievement;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.DualTextBannerAnimator;
import app.cards.TextBannerAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utility.GamePreferences;

/**
 * Shop screen for luxury items, built from the parallel GameUtils tables (itemKeys, itemNames,
 * itemPrices, itemImageIds). Buying deducts the list price from the balance held by
 * GamePreferences.getChips/setChips, and selling one back credits 90% of it.
 */
public class LuxuryShop extends BaseActivity implements View.OnClickListener {

    /**
     * Index, into both items and the GameUtils tables, of the item shown in the detail panel; it
     * starts at 0 to match the first showItem call in setupItemClicks.
     */
    int selectedIndex=0;

    /**
     * Filled in onCreate in table order, so position i here is position i in GameUtils.itemKeys,
     * itemPrices and itemNames, which onClick indexes directly with selectedIndex.
     */
    ArrayList<ProductItem> items=new ArrayList<>();
    /**
     * Both arrays are replaced by eight-slot arrays in layoutViews, one slot per tile.
     */
    ImageView itemImageViews[]=new ImageView[10];
    TextView itemNameViews[]=new TextView[10];

    /**
     * Closes the shop with AnimRes.j as the exit animation and no entry animation for the screen
     * beneath.
     */
    private void finishWithTransition() {
        finish(); overridePendingTransition(0, AnimRes.j);
    }

    /**
     * Shows item 0 in the panel, then wires each of the eight tiles to select its own index. The
     * tile order here must match the image and name order in layoutViews, or a tap would show a
     * different item from the one drawn on that tile.
     */
    private void setupItemClicks() {
        showItem(items, 0, false);
        final FrameLayout[] itemLayouts = {
                findViewById(ResourceIds.H2), findViewById(ResourceIds.I2),
                findViewById(ResourceIds.J2), findViewById(ResourceIds.K2),
                findViewById(ResourceIds.L2), findViewById(ResourceIds.M2),
                findViewById(ResourceIds.N2), findViewById(ResourceIds.O2)
        };
        for (int finalI = 0; finalI < itemLayouts.length; finalI++) {
            // A per-iteration final copy is needed because the anonymous listener can only capture
            // final or effectively final locals, and the loop counter changes.
            final int finalI1 = finalI;
            itemLayouts[finalI].setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Highlight first, then the tap sound, then the panel refresh, which also
                    // moves selectedIndex to this tile.
                    highlightSelected(finalI1, itemLayouts);
                    playSound(SoundManager.secondSoundId);
                    showItem(items, finalI1, true);
                }
            });
        }
    }

    /**
     * The close, instructions, sell and buy buttons all go to this activity's onClick, which tells
     * them apart by view id.
     */
    private void bindButtons() {
        findViewById(ResourceIds.Q).setOnClickListener(this);
        findViewById(ResourceIds.v0).setOnClickListener(this);
        findViewById(ResourceIds.I0).setOnClickListener(this);
        findViewById(ResourceIds.I).setOnClickListener(this);
    }

    /**
     * Exactly one tile gets the selected background when selected is 0 to 7; any other value
     * leaves all eight with the plain one.
     */
    private void highlightSelected(int selected, FrameLayout[] layouts) {
        for (int j = 0; j < layouts.length; j++) {
            if (j == selected) layouts[j].setBackgroundResource(DrawableRes.w1);
            else layouts[j].setBackgroundResource(DrawableRes.O);
        }
    }

    /**
     * Fills the detail panel from list entry index and records it as selectedIndex. The price is
     * grouped by DecimalFormat, so 1234567 shows as 1,234,567; the owned count is read from
     * GamePreferences under the item's id and padded to two digits, so 3 shows as 03. index must
     * be valid both for list and for GameUtils.itemKeys.
     */
    private void showItem(ArrayList list, int index, boolean isFocus) {
        selectedIndex = index;
        ((TextView) findViewById(ResourceIds.W9))
                .setText(new DecimalFormat("##,###,###").format(((ProductItem) list.get(index)).getPrice()));
        ((ImageView) findViewById(ResourceIds.R3))
                .setImageResource(((ProductItem) list.get(index)).getImageRes());
        ((TextView) findViewById(ResourceIds.k9))
                .setText(String.format("%02d", GamePreferences.getIntValue(
                        ((ProductItem) list.get(index)).getProductId())));
        ((TextView) findViewById(ResourceIds.d9))
                .setText(((ProductItem) list.get(index)).getName());
        // The sell button is visible only while at least one unit is owned, which is what keeps
        // the sell branch of onClick from running at a count of zero.
        if (GamePreferences.getIntValue(GameUtils.itemKeys[index]) > 0)
            findViewById(ResourceIds.I0).setVisibility(View.VISIBLE);
        else findViewById(ResourceIds.I0).setVisibility(View.GONE);
    }

    /**
     * Sizes every view from scaledSize and fills the tiles; widths are derived from heights at
     * fixed ratios so images keep their shape. For example, if scaledSize(42) gave 84, the
     * instructions button would be 84 high and 73 * 84 / 42 = 146 wide, with integer division
     * dropping any fraction.
     */
    private void layoutViews() {
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.M1).getLayoutParams()).height =scaledSize(50);

        setTextSize(30, ((TextView) findViewById(ResourceIds.nb)));

        // The close button is square, and its right and bottom margins scale with its side at 7/35
        // and 3/35.
        int height = scaledSize(35);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q).getLayoutParams()).width = height;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q).getLayoutParams()).height = height;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q).getLayoutParams()).rightMargin = 7 * height / 35;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.Q).getLayoutParams()).bottomMargin = 3 * height / 35;

        int height2 = scaledSize(42);
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.v0).getLayoutParams()).height = height2;
        ((FrameLayout.LayoutParams) findViewById(ResourceIds.v0).getLayoutParams()).width = 73 * height2 / 42;

        int height3 = scaledSize(300);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.v1).getLayoutParams()).height = height3;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.v1).getLayoutParams()).width = 85 * height3 / 300;

        int height4 = scaledSize(300);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.w1).getLayoutParams()).height = height4;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.w1).getLayoutParams()).width = 85 * height4 / 300;

        FrameLayout itemLayout1 = findViewById(ResourceIds.H2);
        FrameLayout itemLayout2 = findViewById(ResourceIds.I2);
        FrameLayout itemLayout3 = findViewById(ResourceIds.J2);
        FrameLayout itemLayout4 = findViewById(ResourceIds.K2);
        FrameLayout itemLayout5 = findViewById(ResourceIds.L2);
        FrameLayout itemLayout6 = findViewById(ResourceIds.M2);
        FrameLayout itemLayout7 = findViewById(ResourceIds.N2);
        FrameLayout itemLayout8 = findViewById(ResourceIds.O2);

        // All eight tiles get one square size and a small scaled bottom padding.
        for (View copy : new FrameLayout[]{itemLayout1, itemLayout2, itemLayout3, itemLayout4,
                itemLayout5, itemLayout6, itemLayout7, itemLayout8}) {
            FrameLayout selectedItem = (FrameLayout) copy;
            int height5 = scaledSize(71);
            ((FrameLayout.LayoutParams) selectedItem.getLayoutParams()).width = height5;
            ((FrameLayout.LayoutParams) selectedItem.getLayoutParams()).height = height5;
            selectedItem.setPadding(0, 0, 0, scaledSize(3));
        }

        // The new array has exactly eight entries, so the loop below walks only the eight tile
        // images.
        itemImageViews=new ImageView[8];
        itemImageViews[0]=findViewById(ResourceIds.j3);
        itemImageViews[1]=findViewById(ResourceIds.k3);
        itemImageViews[2]=findViewById(ResourceIds.l3);
        itemImageViews[3]=findViewById(ResourceIds.m3);
        itemImageViews[4]=findViewById(ResourceIds.n3);
        itemImageViews[5]=findViewById(ResourceIds.o3);
        itemImageViews[6]=findViewById(ResourceIds.p3);
        itemImageViews[7]=findViewById(ResourceIds.q3);

        for(int i=0;i<itemImageViews.length;i++){
            int height5 = scaledSize(41);
            ((FrameLayout.LayoutParams) itemImageViews[i].getLayoutParams()).width=55 * height5 / 41;
            ((FrameLayout.LayoutParams) itemImageViews[i].getLayoutParams()).height=height5;
            ((FrameLayout.LayoutParams) itemImageViews[i].getLayoutParams()).bottomMargin = 5 * height5 / 41;
            // Requires items to hold at least eight entries, so GameUtils.itemPrices must have
            // eight or more; fewer makes items.get throw IndexOutOfBoundsException here.
            itemImageViews[i].setImageResource(items.get(i).getImageRes());
        }

        itemNameViews=new TextView[8];
        itemNameViews[0]=findViewById(ResourceIds.La);
        itemNameViews[1]=findViewById(ResourceIds.Ma);
        itemNameViews[2]=findViewById(ResourceIds.Na);
        itemNameViews[3]=findViewById(ResourceIds.Oa);
        itemNameViews[4]=findViewById(ResourceIds.Pa);
        itemNameViews[5]=findViewById(ResourceIds.Qa);
        itemNameViews[6]=findViewById(ResourceIds.Ra);
        itemNameViews[7]=findViewById(ResourceIds.Sa);

        for(int i=0;i< itemNameViews.length;i++){
            setTextSize(13, itemNameViews[i]);
            // Tile names come from items, the same source the detail panel reads, so tile and
            // panel show the same name.
            itemNameViews[i].setText(items.get(i).getName());
        }

        int height6 = scaledSize(280);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.l6).getLayoutParams()).height = height6;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.l6).getLayoutParams()).width = 350 * height6 / 280;

        int height7 = scaledSize(215);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.o2).getLayoutParams()).height = height7;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.o2).getLayoutParams()).width = 340 * height7 / 215;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.o2).getLayoutParams()).bottomMargin =5 * height7 / 215;

        int height8 = scaledSize(158);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.G).getLayoutParams()).height = height8;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.G).getLayoutParams()).width = 170 * height8 / 158;

        int height9 = scaledSize(39);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.x).getLayoutParams()).height = height9;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.x).getLayoutParams()).width = 155 * height9 / 39;

        int height10 = scaledSize(20);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.U2).getLayoutParams()).height=height10;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.U2).getLayoutParams()).width=height10;

        setTextSize(18, ((TextView) findViewById(ResourceIds.W9)));

        // The detail image is square at scaled 125.
        int height11 = scaledSize(125);
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.R3).getLayoutParams()).height = height11;
        ((ConstraintLayout.LayoutParams) findViewById(ResourceIds.R3).getLayoutParams()).width = height11;

        setTextSize(25, ((TextView) findViewById(ResourceIds.v9)));

        setTextSize(37, ((TextView) findViewById(ResourceIds.k9)));

        setTextSize(30, ((TextView) findViewById(ResourceIds.d9)));

        int height12 = scaledSize(46);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.I).getLayoutParams()).height = height12;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.I).getLayoutParams()).width = 100 * height12 / 46;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.I).getLayoutParams()).rightMargin = 5 * height12 / 46;

        setTextSize(20, ((TextView) findViewById(ResourceIds.I)));

        int height13 = scaledSize(46);
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.I0).getLayoutParams()).height = height13;
        ((LinearLayout.LayoutParams) findViewById(ResourceIds.I0).getLayoutParams()).width = 100 * height13 / 46;

        setTextSize(20, ((TextView) findViewById(ResourceIds.I0)));
    }

    /**
     * Asks GamePreferences.purchaseLuxury about this purchase; when it returns true, the luxury
     * achievement title becomes the one banner entry. The DualTextBannerAnimator is created either
     * way, with an empty list when nothing was earned.
     */
    private void showUnlockedDialog(final String productId){
        final ArrayList achievements=new ArrayList(1);
        if(GamePreferences.purchaseLuxury(productId)){
            achievements.add(Achievement.a_PurchaseLaxury.getTitle(this));
        }
      new DualTextBannerAnimator(LuxuryShop.this,achievements,null);
    }

    /**
     * Taps within 600 ms of the last handled one are dropped before any sound or action, so a
     * double tap cannot buy or sell twice.
     */
    @Override public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 600L) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.secondSoundId);

        if (view.getId() == (ResourceIds.Q)){
            finishWithTransition();
        } else if (view.getId() == (ResourceIds.v0)) {
            startActivity(new Intent(this, InstructionShop.class));
            overridePendingTransition(AnimRes.g,0);
        }
        else if (view.getId() == (ResourceIds.I0)) {
             // The sell price is 90% of the list price, computed in float and truncated toward
             // zero: 1000 gives 900, and 15 gives 13.5 and then 13.
             long price=(long)((float)GameUtils.itemPrices[selectedIndex] * 0.9F);
                GamePreferences.setChips(GamePreferences.getChips()+price);
                String itemKey=GameUtils.itemKeys[selectedIndex];
                // One owned unit is removed; this branch is reachable only while the sell button
                // is visible, at a count above zero.
                GamePreferences.setCounter(itemKey,GamePreferences.getIntValue(itemKey)-1);
                // The refresh hides the sell button once the count reaches zero.
                showItem(items, selectedIndex,false);
                // The banner shows the credited amount through GameUtils.formatShortened, in a
                // one-message list built by an anonymous ArrayList subclass.
                new TextBannerAnimator(this, new ArrayList<String>() {{add("Congratulations! " + GameUtils.formatShortened(price, true) + " Coins added in your account");}},null);
        }
        else if (view.getId() == (ResourceIds.I)) {
           // A balance exactly equal to the price is enough, leaving zero chips after the
           // purchase.
           if(GameUtils.itemPrices[selectedIndex] <=GamePreferences.getChips()){

               String itemKey=GameUtils.itemKeys[selectedIndex];
               // The count goes up and the banner is started before the chips are deducted.
               GamePreferences.setCounter(itemKey,GamePreferences.getIntValue(itemKey)+1);
               new TextBannerAnimator(this, new ArrayList<String>() {{add("Congratulations! You have just purchased a " + GameUtils.itemNames[selectedIndex]);}},null);
               GamePreferences.setChips(GamePreferences.getChips() -GameUtils.itemPrices[selectedIndex]);

               // The achievement check runs once balance and count are written, and showItem runs
               // last so the panel shows the new count and the sell button.
               showUnlockedDialog(GameUtils.itemKeys[selectedIndex]);
               showItem(items, selectedIndex,false);
           }
           else {

               // When chips are short, GameUtils.stepsNeeded on the price picks the path: a
               // positive result configures a CoinConvertDialog with that count, and zero or less
               // opens SuperStore with IsCoinsStore set to true.
               int needed= GameUtils.stepsNeeded(GameUtils.itemPrices[selectedIndex]);
               if(needed>0){
                   CoinConvertDialog ccd=new CoinConvertDialog(this);
                   ccd.setConvertCount(needed)
                           .setOnConfirmAction(new ActionCallback() {
                               @Override
                               public void onAction() {

                               }
                           })
                           .setOnDismissAction(new ActionCallback() {
                               @Override public void onAction() {

                               }
                           });
               }
               else {
                   Intent i=new  Intent(LuxuryShop.this, SuperStore.class);
                   i.putExtra("IsCoinsStore",true);
                   startActivity(i);
                   overridePendingTransition(AnimRes.n,AnimRes.j);
               }
           }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and setContentView so the inflated layout
        // uses it, and only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getTheme().applyStyle(StyleRes.e, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.e);

        // While HomeActivity.openedStore is set, an interstitial is requested through
        // GamePreferences.adManager each time this screen is created.
        if(HomeActivity.openedStore){
            GamePreferences.adManager.showInterstitial(null);

        }

        // The four GameUtils tables are read at the same index, so itemKeys, itemNames and
        // itemImageIds must be at least as long as itemPrices.
        for(int i = 0; i< GameUtils.itemPrices.length; i++)
        {
            items.add(new ProductItem(GameUtils.itemKeys[i], GameUtils.itemNames[i], GameUtils.itemPrices[i], GameUtils.itemImageIds[i]));
        }

        // layoutViews and setupItemClicks both read items, so they run after the loop above;
        // bindButtons can run last because it only attaches listeners.
        layoutViews();
        setupItemClicks();
        bindButtons();
    }

    /**
     * Holds one row of the GameUtils tables; the fields are set only by the constructor and read
     * through the getters.
     */
    private class ProductItem{
        String productId, name;
        long price;
        int imageRes;
        public ProductItem(String productId, String name, long price, int imageRes)
        {
            this.productId=productId;
            this.name=name;
            this.price=price;
            this.imageRes=imageRes;
        }

        public long getPrice() {
            return price;
        }
        public int getImageRes() {
            return imageRes;
        }
        public String getProductId() {
            return productId;
        }
        public String getName() {
            return name;
        }
    }

}
