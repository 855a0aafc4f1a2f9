/*
 * Shows a non-cancelable dialog that offers a single remove-ads product and handles its purchase.
 * The constructor sizes the views, wires the buy button, starts the billing helper and then shows
 * the dialog with the same system UI flags as the host activity. The buy button only launches a
 * purchase once onSkuDetailsResponse has filled purchaseProduct. The purchase callbacks grant
 * rewards and report the outcome in a MessageDialog. homeRestorePending decides what
 * HomeActivity.openedStore becomes when the close button, wired by setCloseListener, is pressed;
 * that button also releases the billing helper.
 */
package Popup;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brasanex.cribbage.HomeActivity;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;

import billing.PurchaseCallbacks;
import billing.PurchaseItem;

import java.util.ArrayList;
import java.util.List;

import utility.GamePreferences;

public class RemoveAdsPopup2 extends Dialog {

    protected String logTag = "__Popup_RemoveAds__";
    Activity activity;
    private PurchaseCallbacks purchaseHelper;
    private PurchaseItem purchaseProduct;
    /**
     * Time of the last accepted buy tap, in SystemClock.elapsedRealtime milliseconds, used to
     * ignore repeat taps.
     */
    private long lastClickTime = 0;
    /**
     * Only one result dialog is kept; each callback dismisses the previous one before it builds a
     * new one.
     */
    private MessageDialog messageDialog;
    /**
     * Starts true; starting a purchase or calling disableHomeRestore clears it, and the close
     * button copies it into HomeActivity.openedStore.
     */
    private boolean homeRestorePending;

    public RemoveAdsPopup2(Activity activity) {
        super(activity, StyleRes.dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.popup_remove_ads);
        setCancelable(false);
        this.getWindow().getAttributes().windowAnimations = StyleRes.dialog_animation;
        this.activity = activity;
        this.homeRestorePending = true;

        // When the popup was opened from the store path, the banner ad is hidden while the offer
        // is shown.
        if (HomeActivity.openedStore)
            GamePreferences.adManager.hideBanner();

        layoutViews();
        setupBuyButton();
        initPurchaseHelper();

        // The billing helper is already initialized by this point, so an early return here still
        // leaves its query running.
        if (activity.isFinishing() || isShowing())
            return;

        // The window is shown while not focusable, so showing it does not disturb the activity's
        // system UI state before the activity's visibility flags are copied over; the flag is
        // cleared again afterwards so the dialog can take input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();

        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int visible = View.SYSTEM_UI_FLAG_FULLSCREEN;
                // Whenever the fullscreen bit drops out, for example when the system bars
                // reappear, the activity's current flags are applied to the dialog again.
                if ((i & visible) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private String getResourceString(int stringId) {
        return activity.getResources().getString(stringId);
    }

    private void setupBuyButton() {
        findViewById(ResourceIds.BUY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps less than 1000 ms apart are dropped: a tap at 5000 ms followed by one at
                // 5600 ms gives 600, so the second tap is ignored.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                if (GamePreferences.isNetworkAvailable(activity)) {
                    // Product details arrive asynchronously; until they do, a tap only shows the
                    // product-unavailable banner.
                    if (purchaseHelper != null && purchaseProduct != null && purchaseProduct.getDetails() != null) {
                        // Once a purchase has started, closing the popup will set
                        // HomeActivity.openedStore to false rather than true.
                        homeRestorePending = false;
                        purchaseHelper.launchPurchase(purchaseProduct);
                    } else {
                        new TextBannerAnimator(activity, getWindow(), new ArrayList<String>() {{
                            add(activity.getString(StringRes.product_unavailable));
                        }}, null);
                    }
                } else {
                    new TextBannerAnimator(activity, getWindow(), new ArrayList<String>() {{
                        add(activity.getString(StringRes.no_internet));
                    }}, null);
                }
            }
        });
    }

    private void layoutViews() {
        // Dimensions are given for a reference height and scaled with scaleDimension; the width
        // keeps the 450:305 ratio using integer maths. With a scale of 1.5, the height is 457 and
        // the width is 457*450/305 = 674.
        int bannerHeight = scaleDimension(305);
        ConstraintLayout.LayoutParams adView = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.remove_ads_img).getLayoutParams();
        adView.height = bannerHeight;
        adView.width = bannerHeight * 450 / 305;
        int size = scaleDimension(50);
        ConstraintLayout.LayoutParams close = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.CLOSE_BUTTON).getLayoutParams();
        close.height = size;
        close.width = size;
        int size1 = scaleDimension(55);
        ConstraintLayout.LayoutParams buy = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.BUY).getLayoutParams();
        buy.height = size1;
        // The buy button keeps a 120:55 ratio; with a scale of 1.5, 55 becomes 82 and the width is
        // 82*120/55 = 178.
        buy.width = size1 * 120 / 55;

        ((TextView) findViewById(ResourceIds.BUY)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(20));
        ((TextView) findViewById(ResourceIds.BUY)).setTypeface(GamePreferences.getInstance().typeface);
    }

    private void initPurchaseHelper() {
        Log.d(logTag, "setPurchaseData: ------->   ");

        purchaseHelper = null;
        // Inside the callbacks, "activity" is the activity held by the purchase helper
        purchaseHelper = new PurchaseCallbacks() {
            @Override
            public void onPurchasesUpdated(PurchaseItem purchaseItem, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");

                // Rewards scale with quantity: the chips grow by getCoins() times quantity and the
                // diamonds by 50 per unit, so a quantity of 2 adds 100 diamonds.
                GamePreferences.setAdsRemoved(true);
                GamePreferences.setChips(GamePreferences.getChips() + purchaseItem.getCoins() * quantity);
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + 50L * quantity);

                ArrayList<String> achievements = new ArrayList<>();
                // The achievement title is added only when addProgress returns true; the banner
                // animator is created even when the list is empty.
                if (GamePreferences.addProgress(Achievement.a_RemoveAds.key, 1))
                    achievements.add(Achievement.a_RemoveAds.getTitle(activity));
                new DualTextBannerAnimator(activity,
                        achievements,
                        null);

                if (messageDialog != null && messageDialog.isShowing())
                    messageDialog.dismiss();
                messageDialog =
                        new MessageDialog(activity)
                                .setTitleText(StringRes.purchase_success_title)
                                .setMessage(getResourceString(StringRes.purchase_reward_prefix) + " " + GameUtils.formatChips(purchaseItem.getCoins() * quantity)
                                        + " Coins And " + (quantity * 50L) + " Diamonds "
                                        + getResourceString(StringRes.purchase_reward_suffix))
                                .setPositiveButtonId(StringRes.ok, null);
            }

            @Override
            public void onPurchasesCanceled() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                if (messageDialog != null && messageDialog.isShowing())
                    messageDialog.dismiss();
                messageDialog =
                        new MessageDialog(activity)
                                .setTitleText(StringRes.purchase_canceled_title)
                                .setMessageId(StringRes.purchase_canceled_message)
                                .setPositiveButtonId(StringRes.ok, null);
            }

            @Override
            public void onPurchasesAlreadyOwned() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");

                // An already-owned product still marks ads as removed, and it clears openedStore
                // directly instead of waiting for the close button.
                HomeActivity.openedStore = false;
                GamePreferences.setAdsRemoved(true);

                if (messageDialog != null && messageDialog.isShowing())
                    messageDialog.dismiss();
                messageDialog =
                        new MessageDialog(activity)
                                .setTitleText(StringRes.already_owned_title)
                                .setMessageId(StringRes.already_owned_message)
                                .setPositiveButtonId(StringRes.ok,
                                        new TimerCallback() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();

                                                // Pressing OK closes this popup as well, but only if
                                                // the activity is still alive and the popup is still
                                                // showing.
                                                if (activity.isFinishing() || !isShowing())
                                                    return;
                                                dismiss();
                                            }
                                        });
            }

            @Override
            public void onSkuDetailsResponse(List list) {
                // Responses that arrive after the popup has been dismissed are ignored.
                if (!isShowing())
                    return;

                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");

                // The offered product is the last entry of the response
                com.android.billingclient.api.f_2 product = (com.android.billingclient.api.f_2) list.get(list.size() - 1);

                // Wraps the returned product in a PurchaseItem with a fixed coin amount; the third
                // argument comes from product.a().a(), and getPrice() is then shown as the buy
                // button's text.
                purchaseProduct = new PurchaseItem(
                        "cribbagespecialoffer",
                        10000000L,
                        product.a().a(),
                        0,
                        product);

                ((TextView) findViewById(ResourceIds.BUY)).setText(String.valueOf(purchaseProduct.getPrice()));
            }
        };

        // Requests details for this one product id; the result comes back through
        // onSkuDetailsResponse and outcomes come back through the other callbacks.
        purchaseHelper
                .initialize(activity, new String[]{"cribbagespecialoffer"});
    }

    /**
     * Returns this so it can be chained after the constructor; after this call, closing the popup
     * sets openedStore to false.
     */
    public RemoveAdsPopup2 disableHomeRestore() {
        homeRestorePending = false;
        return this;
    }

    /**
     * The multiplication is done before the division so integer rounding happens only once; for
     * example, 50 at a screen height of 1080 and an adjusted height of 720 gives 75.
     */
    public int scaleDimension(int originValue) {
        return originValue * GamePreferences.getScreenHeight() / GameUtils.getInstance().getAdjustedHeight();
    }

    /**
     * The close button has no listener until this is called; the callback is invoked without a
     * null check.
     */
    public RemoveAdsPopup2 setCloseListener(final ActionCallback callback) {
        findViewById(ResourceIds.CLOSE_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);
                // Closing without having started a purchase restores openedStore to true, unless
                // disableHomeRestore was called.
                HomeActivity.openedStore = homeRestorePending;
                if (!activity.isFinishing() && isShowing())
                    dismiss();
                callback.onAction();
                // The helper is released and set to null after the callback runs.
                if (purchaseHelper != null)
                {
                    purchaseHelper.release();
                    purchaseHelper = null;
                }
            }
        });
        return this;
    }

}
