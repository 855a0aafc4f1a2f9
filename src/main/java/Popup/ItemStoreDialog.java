/*
 * Shows the post-game popup that reports the last game's coin result. It also offers a horizontal
 * list of luxury items to trade for chips, three action buttons and an optional native ad. The
 * constructor builds and shows the dialog at once: buildDialog sizes the views through scale,
 * fills the header by the sign of the amount, loads the rows and wires the list and buttons. A
 * positive amount lists every item and makes the buttons launch mini games; zero or less lists
 * only owned items padded with empty slots. The shouldBuy flag decides whether row buttons buy or
 * sell, and each trade goes confirmTrade, then buyItem or sellItem, then refreshItems.
 */
package Popup;

import app.ids.AnimRes;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TimerCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brasanex.cribbage.HomeActivity;
import com.brasanex.cribbage.MiniGame;
import com.brasanex.cribbage.SpinnerActivity;
import com.brasanex.cribbage.SuperStore;

import java.util.ArrayList;

import utility.GamePreferences;

public class ItemStoreDialog {
    /**
     * Smooth scroller whose horizontal snap preference is fixed to the start edge; built in
     * buildDialog next to the horizontal layout manager.
     */
    RecyclerView.SmoothScroller helper;
    LinearLayoutManager manager;
    /**
     * Set in buildDialog; row buttons play their sound through this field, while the action and
     * close buttons call SoundManager.getInstance(activity) each time.
     */
    SoundManager soundManager;
    private Activity activity;
    private Dialog dialog;
    RecyclerView recyclerView;
    /**
     * Set to true by loadItems every time it adds a row; bindItem attaches the trade click
     * listener only when it is true.
     */
    boolean hasItems = false;
    /**
     * Rows shown by the adapter; loadItems replaces this reference, and the adapter reads the
     * field on every call, so it always sees the current list.
     */
    ArrayList<StoreItem> itemList = new ArrayList<>();
    ItemAdapter adapter = new ItemAdapter();
    /**
     * Shared by the action buttons, the row buttons and the close button, so a click on any of
     * them blocks all the others for one second.
     */
    private long lastClickTime = 0;
    private Context context;
    /**
     * Coin result of the last game; its sign picks the header, the button images and actions, and
     * which items loadItems lists.
     */
    private long earnings;
    int step = 1;
    /**
     * Touch handler for the three action buttons: it tints on press, clears the tint on up or
     * cancel, and acts only on ACTION_UP.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            ImageView view = (ImageView) v;
            try {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The pressed tint is drawn over the image with SRC_ATOP, so only the
                        // image's opaque pixels are tinted.
                        view.setColorFilter(context.getResources().getColor(ColorRes.pressedTint), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                        view.clearColorFilter();
                        // Don't do anything if double-clicked-- within 1 second time window.
                        long currentTime = SystemClock.elapsedRealtime();
                        // Returning false here, after the tint is already cleared, drops the click
                        // without consuming the event.
                        if ((currentTime - lastClickTime) < 1000) {
                            return false;
                        }
                        // Record the time of this click.
                        lastClickTime = SystemClock.elapsedRealtime();
                        SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                        // Buttons are matched by identity against the dialog's own views. With
                        // earnings > 0, left and middle start MiniGame (index 0 or 1) when
                        // getDiamonds() > 0 and otherwise open the non-coin SuperStore; right
                        // always starts MiniGame with index 2. With earnings of zero or less, the
                        // buttons open the coin store, the free-coin popup and the spinner.
                        if (v == dialog.findViewById(ResourceIds.leftActionButton)) {
                            // Dismissing first fires the dialog's dismiss listener, which
                            // refreshes the ad banner if a native ad loaded, before the next
                            // screen starts.
                            dialog.dismiss();
                            if (earnings > 0) {
                                if (GamePreferences.getDiamonds() > 0) {
                                    launchGame(MiniGame.class, 0);
                                    break;
                                } else {
                                    Intent intent = new Intent(activity, SuperStore.class);
                                    intent.putExtra("IsCoinsStore", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(AnimRes.activityEnter, 0);
                                }
                                break;
                            } else {
                                Intent intent = new Intent(context, SuperStore.class);
                                intent.putExtra("IsCoinsStore", true);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(AnimRes.activityEnter, 0);
                                break;
                            }

                        } else if (v == dialog.findViewById(ResourceIds.middleActionButton)) {
                            dialog.dismiss();
                            if (earnings > 0) {
                                if (GamePreferences.getDiamonds() > 0) {
                                    launchGame(MiniGame.class, 1);
                                    break;
                                } else {
                                    Intent intent = new Intent(activity, SuperStore.class);
                                    intent.putExtra("IsCoinsStore", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(AnimRes.activityEnter, 0);
                                }
                                break;
                            } else {
                                // The popup's dismiss callback rewrites the activity's coin
                                // counter with the current chips, shortened, so coins granted
                                // there show at once.
                                new FreeCoinPopup(activity).setOnDismiss(new ActionCallback() {
                                    @Override
                                    public void onAction() {

                                        ((TextView)activity.findViewById(ResourceIds.tv_coin))
                                                .setText(GameUtils.formatShortened(GamePreferences.getChips(), true));
                                    }
                                }).showImmersive();
                                break;
                            }

                        } else if (v == dialog.findViewById(ResourceIds.rightActionButton)) {
                            dialog.dismiss();
                            if (earnings > 0) {
                                launchGame(MiniGame.class, 2);
                                break;
                            } else {
                                Intent intent = new Intent(context, SpinnerActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(AnimRes.activityEnter, AnimRes.activityExit);
                                break;
                            }

                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.clearColorFilter();
                        break;
                }

                // Returning true consumes the gesture, so the view keeps receiving MOVE, UP and
                // CANCEL after DOWN; true is also returned after a caught exception.
                return true;
            } catch (Exception e) {
                e.printStackTrace();

            }
            return true;
        }

    };
    /**
     * True makes row buttons buy, false makes them sell; set from the constructor's shouldBuy.
     */
    boolean buying;
    /**
     * Set when the ad manager's callback arrives; the dismiss listener then asks the ad manager to
     * refresh its banner.
     */
    private boolean adLoaded = false;


    /**
     * Always starts a DualTextBannerAnimator; the achievement title is added only when
     * GamePreferences.purchaseLuxury returns true for this key, so the banner may get an empty
     * list.
     */
    private void showPurchaseNotice(String string) {
        ArrayList<String> stringArrayList = new ArrayList<>(1);

        if (GamePreferences.purchaseLuxury(string)) {

            stringArrayList.add(Achievement.a_PurchaseLaxury.getTitle(activity));
        }
        new DualTextBannerAnimator(activity, stringArrayList, null);
    }


    /**
     * Builds and shows the dialog immediately; setOnCloseListener can be chained afterwards
     * because the close button exists once buildDialog returns.
     */
    public ItemStoreDialog(Activity activity, long amount, boolean shouldBuy) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.earnings = amount;
        this.buying = shouldBuy;
        buildDialog(amount);
    }

    /**
     * Rebuilds itemList and redraws the list. When fewer than three rows remain, the device is
     * online, ads are not removed and a banner is ready, the info text is hidden and a native ad
     * is shown instead. Called at the end of buildDialog and after every trade.
     */
    private void refreshItems() {
        loadItems();
        if (itemList.size() < 3 && GamePreferences.isNetworkAvailable(activity) && !GamePreferences.isAdsRemoved()) {
            if (GamePreferences.adManager.isBannerReady()) {
                dialog.findViewById(ResourceIds.infoText).setVisibility(View.GONE);
                dialog.findViewById(ResourceIds.nativeAdContainer).setVisibility(View.VISIBLE);
                loadNativeAd();
            }
        }
        // notifyDataSetChanged rebinds every row, so counts and prices reflect the preferences
        // just changed by a trade.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Asks the player to confirm. The secondary button's TimerCallback runs buyItem or sellItem
     * according to the buying flag. The cancel label sits on the positive button with no callback,
     * so cancelling only closes the message.
     */
    private void confirmTrade(final StoreItem item, final int position, boolean owned) {


        String message = activity.getString(buying ? StringRes.confirmBuyPrefix : StringRes.confirmSellPrefix) + " " + item.getTitle() + " ? ";
        new MessageDialog(activity).addLabel(buying).setTitleText(buying ? StringRes.buyLabel : StringRes.sellLabel)
                .setMessage(message)
                .setPositiveButton(buying ? activity.getString(StringRes.buyCancelLabel) : activity.getString(StringRes.sellCancelLabel), null)
                .setSecondaryButton(buying ? activity.getString(StringRes.buyLabel) : activity.getString(StringRes.sellLabel), new TimerCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (buying) {
                            buyItem(item);
                            return;
                        }
                        sellItem(item);
                    }
                }, 15).setSecondaryBackground(buying ? DrawableRes.buyButtonBackground : DrawableRes.sellButtonBackground);


    }

    /**
     * A purchase needs chips at least equal to the price; otherwise showNotEnoughCoins runs and
     * nothing is stored. On success the count rises by one, chips drop by the price, and the list
     * is rebuilt. Example: 5000 chips, price 1200 and count 2 become 3800 chips and count 3.
     */
    private void buyItem(StoreItem item) {

        if (item.getPrice() > GamePreferences.getChips()) {
            showNotEnoughCoins(item.getPrice());
            return;
        }
        // The count is written before the chips are deducted; both happen before refreshItems, so
        // the rebound row shows the new count.
        GamePreferences.setCounter(item.getKey(), GamePreferences.getIntValue(item.getKey()) + 1);
        showPurchaseNotice(item.getKey());

        new MessageDialog(activity).setTitleText(StringRes.tradeCompleteTitle)
                .setMessage(activity.getResources().getString(StringRes.purchasedMessage) + item.getTitle())
                .setPositiveButton(activity.getString(StringRes.ok), null);
        GamePreferences.setChips(GamePreferences.getChips() - item.getPrice());
        refreshItems();

    }

    /**
     * When GameUtils.stepsNeeded returns more than zero, a CoinConvertDialog opens with that
     * count; otherwise the coin store activity opens.
     */
    private void showNotEnoughCoins(long l) {
        int steps = GameUtils.stepsNeeded(l);
        if (steps > 0) {
            new CoinConvertDialog(activity).setConvertCount(steps).setOnDismissAction(new ActionCallback() {
                @Override
                public void onAction() {
                    Log.d("__TASK__", "setDismissListener: ");

                }
            });
        } else {
            activity.startActivity(new Intent(activity, SuperStore.class)
                    .putExtra("IsCoinsStore", true));
            activity.overridePendingTransition(AnimRes.activityEnter, 0);
        }
    }

    /**
     * Selling pays back 90 percent of the price, cast down to a long: a price of 1000 pays 900,
     * and a price of 15 pays 13 because 13.5 is truncated. The stored count drops by one and the
     * list is rebuilt.
     */
    private void sellItem(StoreItem item) {

        long value = (long) (item.getPrice() * 0.9f);
        GamePreferences.setChips(GamePreferences.getChips() + value);
        GamePreferences.setCounter(item.getKey(), GamePreferences.getIntValue(item.getKey()) - 1);
        new MessageDialog(activity).setTitleText(StringRes.tradeCompleteTitle)
                .setMessage(activity.getResources().getString(StringRes.soldMessagePrefix) + GameUtils.formatShortened(value, false) + activity.getResources().getString(StringRes.soldMessageSuffix))
                .setPositiveButton(activity.getString(StringRes.ok), null);
        refreshItems();
    }

    // Scales a reference layout size to the current screen.
    public static int scale(int src) {
        // Multiplying before dividing keeps integer precision. With a screen height of 1000 and an
        // adjusted height of 360, scale(27) = 27000 / 360 = 75; dividing first would give 27 * 2 =
        // 54.
        return (src * GamePreferences.getScreenHeight()) / GameUtils.getInstance().getAdjustedHeight();
    }

    /**
     * Row data. A price of 0 marks an empty placeholder slot, and bindItem then shows the note in
     * place of the title.
     */
    private class StoreItem {
        String title;
        int imageRes;
        long price;
        String note;
        String key;

        public StoreItem(String key, String title, long price, int imageRes, String note) {
            this.key = key;
            this.title = title;
            this.price = price;
            this.imageRes = imageRes;
            this.note = note;

        }

        public long getPrice() {
            return price;
        }

        public int getImageRes() {
            return imageRes;
        }


        public String getNote() {
            return note;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

    }

    /**
     * Binds itemList rows into the horizontal RecyclerView and resizes each row's views through
     * scale on every bind.
     */
    public class ItemAdapter extends RecyclerView.Adapter {
        ConstraintLayout.LayoutParams cParams;
        LinearLayout.LayoutParams lParams;
        int w;


        /**
         * Caches the row's child views looked up in the row layout.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView priceText;
            ImageView itemImage;
            ImageView coinIcon;
            TextView countText;
            ConstraintLayout root;
            Button actionButton;

            public ItemViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(ResourceIds.itemRoot);
                coinIcon = itemView.findViewById(ResourceIds.itemCoinIcon);
                priceText = itemView.findViewById(ResourceIds.itemPriceText);
                itemImage = itemView.findViewById(ResourceIds.itemImage);
                countText = itemView.findViewById(ResourceIds.itemCountText);
                nameText = itemView.findViewById(ResourceIds.itemNameText);
                actionButton = itemView.findViewById(ResourceIds.itemActionButton);
            }
        }

        /**
         * Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.storeItemRow, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * The cast holds because onCreateViewHolder always returns an ItemViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Fills one row and then sizes it. Each block sets w = scale(base) and derives the other
         * sizes as w * ratio / base, so proportions stay fixed across screens. Example: if
         * scale(27) is 81, the button is 81 * 60 / 27 = 180 wide and 81 tall, with a 3 px top
         * margin.
         */
        public void bindItem(final ItemViewHolder holder, final int position) {
            final StoreItem item = itemList.get(position);
            holder.itemImage.setImageResource(itemList.get(position).getImageRes());
            holder.priceText.setText(GameUtils.formatShortened(itemList.get(position).getPrice(), false));
            // Pads the owned count to two digits: 3 shows as "03", 12 as "12".
            holder.countText.setText(String.format("%02d", GamePreferences.getIntValue(itemList.get(position).getKey())));
            holder.nameText.setText(itemList.get(position).getTitle());
            holder.actionButton.setText(buying ? "buy" : "sell");

            w = scale(27);
            lParams = (LinearLayout.LayoutParams) holder.actionButton.getLayoutParams();
            lParams.width = w * 60 / 27;
            lParams.topMargin = w / 27;
            lParams.height = w;
            applyTextStyle(13, holder.actionButton);

            w = scale(115);
            lParams = (LinearLayout.LayoutParams) holder.root.getLayoutParams();
            lParams.width = w * 105 / 115;
            // With scale(115) = 230, the row is 210 wide, 230 tall, with 10 px on each side.
            lParams.leftMargin = lParams.rightMargin = w * 5 / 115;

            lParams.height = w;
            w = scale(15);
            cParams = (ConstraintLayout.LayoutParams) holder.coinIcon.getLayoutParams();
            cParams.height = cParams.width = w;
            w = scale(15);
            cParams = (ConstraintLayout.LayoutParams) holder.priceText.getLayoutParams();
            // Chained assignment: height becomes w, and width becomes three times w.
            cParams.width = (cParams.height = w) * 45 / 15;
            applyTextStyle(12, holder.priceText);
            w = scale(35);
            cParams = (ConstraintLayout.LayoutParams) holder.itemImage.getLayoutParams();
            cParams.width = w * 45 / 35;
            cParams.height = w;


            w = scale(20);
            cParams = (ConstraintLayout.LayoutParams) holder.countText.getLayoutParams();
            cParams.width = (cParams.height = w) * 25 / 20;
            applyTextStyle(13, holder.countText);

            w = scale(20);
            cParams = (ConstraintLayout.LayoutParams) holder.nameText.getLayoutParams();
            cParams.width = (cParams.height = w) * 55 / 20;
            applyTextStyle(10, holder.nameText);

            // Only rows built while hasItems is true get the trade listener.
            if (hasItems) {


                // The listener captures the item and position at bind time; confirmTrade also gets
                // whether the item's stored count is above zero.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        long currentTime = SystemClock.elapsedRealtime();
                        if ((currentTime - lastClickTime) < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        soundManager.playSound(SoundManager.secondSoundId);
                        confirmTrade(item, position, GamePreferences.getIntValue(itemList.get(position).getKey()) > 0);
                    }
                });
                // Price 0 rows are loadItems' placeholders: price, coin icon and button are
                // hidden, and the note ("NO ITEM") replaces the name.
                if (item.getPrice() == 0) {
                    holder.priceText.setText("");
                    holder.actionButton.setText("");
                    holder.actionButton.setClickable(false);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.coinIcon.setVisibility(View.GONE);
                    holder.nameText.setText(itemList.get(position).getNote());
                } else {
                    // Visibility is restored explicitly because a recycled holder may have been
                    // hidden by an earlier placeholder bind.
                    holder.actionButton.setClickable(true);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.coinIcon.setVisibility(View.VISIBLE);
                }
            } else {
                dialog.findViewById(ResourceIds.infoText).setVisibility(View.GONE);
                FrameLayout.LayoutParams autoLayoutTxtParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.infoText).getLayoutParams();
                autoLayoutTxtParams.topMargin = scale(5);
                applyTextStyle(13, (TextView) dialog.findViewById(ResourceIds.infoText));
                ((TextView) dialog.findViewById(ResourceIds.infoText)).setPadding(scale(5), 0, scale(5), 0);
                holder.priceText.setText("");
                holder.actionButton.setText("");
                holder.actionButton.setClickable(false);
                holder.actionButton.setVisibility(View.GONE);
                holder.coinIcon.setVisibility(View.GONE);
                holder.nameText.setText(itemList.get(position).getNote());
            }
        }
    }

    /**
     * Rebuilds rows from the parallel GameUtils arrays, using the same index across keys, names,
     * prices and image ids. With positive earnings every item is listed. Otherwise only items with
     * a stored count above zero are listed, then padded with price 0 placeholders up to four. If
     * nothing is owned, the device is online, ads aren't removed and a banner is ready, the list
     * stays empty, leaving room for refreshItems' native ad.
     */
    private void loadItems() {
        // The old list is emptied and then replaced; the adapter reads the field, so it picks up
        // the new list.
        itemList.clear();
        itemList = new ArrayList<>();
        if (earnings > 0) {
            for (int i = 0; i < GameUtils.itemPrices.length; i++) {

                itemList.add(new StoreItem(GameUtils.itemKeys[i], GameUtils.itemNames[i], GameUtils.itemPrices[i], GameUtils.itemImageIds[i], "YOU OWN " + GamePreferences.getIntValue(GameUtils.itemKeys[i]) + GameUtils.itemNames[i]));
                hasItems = true;

            }
            return;
        }
        for (int i = 0; i < GameUtils.itemPrices.length; i++) {
            if (GamePreferences.getIntValue(GameUtils.itemKeys[i]) > 0) {

                itemList.add(new StoreItem(GameUtils.itemKeys[i], GameUtils.itemNames[i], GameUtils.itemPrices[i], GameUtils.itemImageIds[i], "YOU OWN " + GamePreferences.getIntValue(GameUtils.itemKeys[i]) + GameUtils.itemNames[i]));
                hasItems = true;
            }

        }
        // Example: owning two item kinds adds two placeholders for four rows; owning five adds
        // none.
        if (itemList.size() < 4) {
            if (itemList.size() == 0 && GamePreferences.isNetworkAvailable(activity) && !GamePreferences.isAdsRemoved()) {
                if (GamePreferences.getInstance().adManager.isBannerReady()) {

                    return;
                }
            }
            for (int i = itemList.size(); i < 4; i++) {

                itemList.add(new StoreItem("", "", 0, DrawableRes.emptySlot, "NO ITEM"));
                hasItems = true;
            }
        }
    }


    /**
     * Creates the dialog and sizes its views through scale, keeping each view's width-to-height
     * ratio. It sets header text and button images from the sign of amount, then attaches the
     * touch listeners, layout manager and adapter. It loads the rows twice, first directly and
     * then inside refreshItems, and shows the dialog unless the activity is finishing.
     */
    private void buildDialog(long amount) {
        soundManager = SoundManager.getInstance(context);
        dialog = new Dialog(activity, StyleRes.dialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.itemStoreDialog);
        // Not cancelable, so back presses and outside touches leave it open; only the close and
        // action buttons dismiss it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = StyleRes.dialogAnimation;
        // hideSystemUi writes the cutout mode into this dialog's window attributes, so it runs
        // only after the dialog exists.
        hideSystemUi();

        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.headerLayout).getLayoutParams();
        frameLayoutParams.topMargin = scale(10);

        // The panel height is scale(333) and its width is 550/333 of that: a height of 666 gives a
        // width of 1100.
        int baseHeight = scale(333);
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.dialogPanel).getLayoutParams();
        frameLayoutParams.width = baseHeight * 550 / 333;
        frameLayoutParams.height = baseHeight;
        frameLayoutParams.setMargins(scale(10), scale(10), scale(10), scale(10));
        baseHeight = scale(40);
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.resultImage).getLayoutParams();
        frameLayoutParams.height = baseHeight;
        frameLayoutParams.leftMargin = baseHeight * 25 / 40;
        // The negative top margin lifts the result image by a quarter of its height: a height of
        // 40 gives -10.
        frameLayoutParams.topMargin = baseHeight * -10 / 40;
        baseHeight = scale(275);
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.contentPanel).getLayoutParams();
        frameLayoutParams.rightMargin = baseHeight * 5 / 275;
        frameLayoutParams.bottomMargin = baseHeight * 26 / 275;
        frameLayoutParams.width = baseHeight * 500 / 275;
        frameLayoutParams.height = baseHeight;
        baseHeight = scale(35);
        LinearLayout.LayoutParams autoLayoutLnrParams = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.resultRow).getLayoutParams();
        autoLayoutLnrParams.height = baseHeight;
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.infoText).getLayoutParams();
        frameLayoutParams.topMargin = scale(3);
        applyTextStyle(14, (TextView) dialog.findViewById(ResourceIds.resultTitleText));
        applyTextStyle(14, (TextView) dialog.findViewById(ResourceIds.resultAmountText));
        applyTextStyle(13, (TextView) dialog.findViewById(ResourceIds.infoText));


        baseHeight = scale(12);
        autoLayoutLnrParams = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.resultCoinIcon).getLayoutParams();
        autoLayoutLnrParams.rightMargin = baseHeight * 2 / 12;
        autoLayoutLnrParams.height = baseHeight;

        autoLayoutLnrParams.width = baseHeight;


        baseHeight = scale(72);
        autoLayoutLnrParams = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.leftActionButton).getLayoutParams();
        autoLayoutLnrParams.width = baseHeight * 165 / 72;
        autoLayoutLnrParams.leftMargin = baseHeight * 10 / 72;
        autoLayoutLnrParams.height = baseHeight;

        autoLayoutLnrParams = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.middleActionButton).getLayoutParams();
        autoLayoutLnrParams.width = baseHeight * 165 / 72;
        autoLayoutLnrParams.height = baseHeight;


        autoLayoutLnrParams = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.rightActionButton).getLayoutParams();
        autoLayoutLnrParams.width = baseHeight * 165 / 72;
        autoLayoutLnrParams.rightMargin = baseHeight * -4 / 72;
        autoLayoutLnrParams.height = baseHeight;

        baseHeight = scale(145);
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.buttonBar).getLayoutParams();
        frameLayoutParams.width = baseHeight * 480 / 145;
        // The bottom margin is one reference unit: a height of 290 gives 290 / 145 = 2.
        frameLayoutParams.bottomMargin = baseHeight / 145;
        frameLayoutParams.height = baseHeight;

        baseHeight = scale(45);
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.closeButton).getLayoutParams();
        frameLayoutParams.height = frameLayoutParams.width = baseHeight;
        frameLayoutParams.topMargin = baseHeight * 5 / 45;
        baseHeight = scale(130);
        frameLayoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.nativeAdContainer).getLayoutParams();
        // Both sides first get scale(130); the width is then widened to 475/130 of the height.
        frameLayoutParams.height = frameLayoutParams.width = scale(130);
        frameLayoutParams.width = baseHeight * 475 / 130;


        // Positive amounts show the won image and amount, negative ones the lost image with a
        // minus sign and absolute value; zero shows the draw image and hides the amount text and
        // coin icon.
        if (amount > 0) {
            HomeActivity.pendingPopup = true;
            ((ImageView) dialog.findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.resultWonImage);
            ((TextView) dialog.findViewById(ResourceIds.resultTitleText)).setText("YOU WON ");
            ((TextView) dialog.findViewById(ResourceIds.resultAmountText)).setText(GameUtils.formatShortened(amount, false) + " COINS IN YOUR LAST GAME");

        } else if (amount < 0) {
            ((ImageView) dialog.findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.resultLostImage);
            ((TextView) dialog.findViewById(ResourceIds.resultTitleText)).setText("YOU LOSS  ");
            ((TextView) dialog.findViewById(ResourceIds.resultAmountText)).setText("-" + GameUtils.formatShortened(Math.abs(amount), false) + "  COINS IN YOUR LAST GAME");
        } else if(amount==0){
            ((ImageView) dialog.findViewById(ResourceIds.resultImage)).setImageResource(DrawableRes.resultDrawImage);
            dialog.findViewById(ResourceIds.resultAmountText).setVisibility(View.GONE);
            dialog.findViewById(ResourceIds.resultCoinIcon).setVisibility(View.GONE);
        }
        // Only a positive amount gets the won button images, matching the touch handler's earnings
        // > 0 branch.
        if (amount > 0) {
            ((ImageView) dialog.findViewById(ResourceIds.leftActionButton)).setImageResource(DrawableRes.leftButtonWon);
            ((ImageView) dialog.findViewById(ResourceIds.middleActionButton)).setImageResource(DrawableRes.middleButtonWon);
            ((ImageView) dialog.findViewById(ResourceIds.rightActionButton)).setImageResource(DrawableRes.rightButtonWon);
        } else {
            ((ImageView) dialog.findViewById(ResourceIds.leftActionButton)).setImageResource(DrawableRes.leftButton);
            ((ImageView) dialog.findViewById(ResourceIds.middleActionButton)).setImageResource(DrawableRes.middleButton);
            ((ImageView) dialog.findViewById(ResourceIds.rightActionButton)).setImageResource(DrawableRes.rightButton);
        }


        // loadItems runs before the adapter is attached, so the row-count check below already sees
        // the list.
        loadItems();
        dialog.findViewById(ResourceIds.leftActionButton).setOnTouchListener(onTouchListener);
        dialog.findViewById(ResourceIds.middleActionButton).setOnTouchListener(onTouchListener);
        dialog.findViewById(ResourceIds.rightActionButton).setOnTouchListener(onTouchListener);

        // Returning -1 is SNAP_TO_START, so a target view scrolled to lines up with the list's
        // left edge.
        helper = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return -1;
            }

        };
        manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        recyclerView = dialog.findViewById(ResourceIds.itemRecyclerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Item spacing of scale(2) on each side is added only when more than three rows exist at
        // build time; it is decided once.
        if (itemList.size() > 3)
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = 0;
                    outRect.top = 0;
                    outRect.right = scale(2);
                    outRect.left = scale(2);
                }
            });
        // refreshItems reloads the rows and may swap the info text for a native ad before the
        // dialog is shown.
        refreshItems();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // adLoaded gates the refresh, so the banner is refreshed only if a native ad
                // callback arrived while this dialog was open.
                if (adLoaded)
                    if (GamePreferences.adManager != null) {
                        GamePreferences.adManager.refreshBanner();
                    }
            }
        });
        // FLAG_NOT_FOCUSABLE during show keeps the dialog from taking focus before the activity's
        // system UI visibility is copied to its decor view. Clearing the flag afterwards lets the
        // dialog take input again.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(AnimRes.dialogEnter, 0);
        }
    }

    /**
     * Shows the container, inflates a NativeAdView and hands a listener to the ad manager. On a
     * non-null ad the view is styled and filled, then replaces the container's contents. On null
     * the ad frame is hidden and the view is added without removing what is already there.
     */
    void loadNativeAd() {
        FrameLayout frameLayout = dialog.findViewById(ResourceIds.nativeAdContainer);
        frameLayout.setVisibility(View.VISIBLE);

        final NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(LayoutRes.nativeAdView, null);
        GamePreferences.adManager.showBannerInto(new GarraLix.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                adLoaded = true;
                if (nativeAd != null) {

                    styleAdView(adView);
                    populateAdView(nativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                } else {
                    adView.findViewById(ResourceIds.adFrame).setVisibility(View.GONE);

                    frameLayout.addView(adView);
                }

            }
        });


    }


    /**
     * Starts the given activity with the int extra "imgt"; the action buttons pass 0, 1 and 2 for
     * left, middle and right.
     */
    void launchGame(Class clazz, int i) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("imgt", i);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.activityEnter, AnimRes.activityExit);
    }

    /**
     * Call after the constructor, which has already built the close button. The click is throttled
     * by the shared lastClickTime. The dialog is dismissed only if it is showing and the activity
     * isn't finishing, but a non-null callback's onStart runs either way.
     */
    public ItemStoreDialog setOnCloseListener(final TimerCallback dismissListener) {
        dialog.findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Don't do anything if double-clicked-- within 1 second time window.

                long currentTime = SystemClock.elapsedRealtime();
                if ((currentTime - lastClickTime) < 1000) {
                    return;
                }
                // Record the time of this click.
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                if (!activity.isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (dismissListener != null) {
                    dismissListener.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Sizes the ad layout's parts with the same ratio scheme as the rows, and sets text sizes in
     * pixels from scale.
     */
    void styleAdView(NativeAdView adView) {
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int baseHeight = scale(130);
        adView.findViewById(ResourceIds.adFrame).getLayoutParams().height = baseHeight;
        // The ad frame matches the container: height scale(130) and width 475/130 of it.
        adView.findViewById(ResourceIds.adFrame).getLayoutParams().width = baseHeight * 475 / 130;
        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) adView.findViewById(ResourceIds.adPlaceholderIcon).getLayoutParams();
        lp1.height = lp1.width = scale(30);
        lp1 = (ConstraintLayout.LayoutParams) adView.findViewById(ResourceIds.adTextPanel).getLayoutParams();
        lp1.width = scale(220);
        lp1.setMargins(scale(5), scale(5), scale(5), scale(5));
        lp1 = (ConstraintLayout.LayoutParams) adView.findViewById(ResourceIds.adLabel).getLayoutParams();
        lp1.height = lp1.width = scale(23);
        // The label is scaled by width: a width of 46 gives a height of 46 * 18 / 23 = 36.
        lp1.height = lp1.width * 18 / 23;
        int baseline = scale(5);
        lp1 = (ConstraintLayout.LayoutParams) adView.findViewById(ResourceIds.adIcon).getLayoutParams();
        lp1.setMargins(baseline, baseline, baseline, baseline);
        lp1 = (ConstraintLayout.LayoutParams) adView.findViewById(ResourceIds.adCallToAction).getLayoutParams();
        lp1.width = lp1.height = scale(40);
        // The call-to-action width is 90/40 of its height: a height of 80 gives a width of 180.
        lp1.width = lp1.height * 90 / 40;
        ((TextView) adView.findViewById(ResourceIds.adHeadline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) adView.findViewById(ResourceIds.adLabel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) adView.findViewById(ResourceIds.adCallToAction)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        ((TextView) adView.findViewById(ResourceIds.adPlaceholderText)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
    }

    /**
     * Registers the asset views with NativeAdView before setNativeAd, as the native ad API
     * expects. Each asset is optional: a null headline or store leaves the text as is, while a
     * null icon, rating or call to action hides that view. Afterwards the placeholders are hidden
     * and the real content is shown.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {


        adView.setIconView(adView.findViewById(ResourceIds.adIcon));
        adView.setHeadlineView(adView.findViewById(ResourceIds.adHeadline));
        adView.setStarRatingView(adView.findViewById(ResourceIds.adStarRating));
        adView.setCallToActionView(adView.findViewById(ResourceIds.adCallToAction));

        if (adView.getHeadlineView() != null) {
            if (nativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        }
        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() != null) {
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }
        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                adView.getIconView().setVisibility(View.VISIBLE);
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
            }
        }
        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                adView.getStarRatingView().setVisibility(View.VISIBLE);
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());

            }
        }

        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        // The ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
        adView.findViewById(ResourceIds.adPlaceholderIcon).setVisibility(View.GONE);
        adView.findViewById(ResourceIds.adPlaceholderText).setVisibility(View.GONE);
        adView.findViewById(ResourceIds.adContent).setVisibility(View.VISIBLE);
    }

    /**
     * Sets a pixel text size from scale, the shared typeface and all-caps. Example: if scale(13)
     * is 39, the text is 39 px.
     */
    public void applyTextStyle(int siz, TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) scale(siz));
        textView.setTypeface(GamePreferences.getInstance().typeface);
        textView.setAllCaps(true);
    }

    /**
     * Applies immersive full-screen flags to the activity's decor view. A listener reapplies the
     * flags when the bars return, and on API 28 and above DisplayCutoutUtils sets the dialog
     * window to never extend into a display cutout.
     */
    private void hideSystemUi() {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        int flags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);

        final View decorView = activity.getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the FULLSCREEN bit is clear, the bars are showing, so the full flag
                        // set is applied again to hide them.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(flags);
                        }
                        if (Build.VERSION.SDK_INT >= 28) {
                            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(
                                    dialog.getWindow().getAttributes(),
                                    WindowManager.LayoutParams
                                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                        }
                    }
                });
        if (sdkVersion >= 28) {

            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(dialog.getWindow().getAttributes(),
                    WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);

        }
    }

}
