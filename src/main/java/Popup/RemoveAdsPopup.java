/*
 * Shows a modal offer to remove ads through a one-time purchase, sized with scale and shown as
 * soon as it is constructed. The constructor builds the layout, wires the buy button and starts
 * billing for a single product id. The billing callbacks fill in the price, record the purchase
 * and show a message dialog. The buy button launches a purchase only after product details have
 * arrived, and the close button works only once setCloseListener has been called, which also
 * releases billing.
 */
package Popup;

import app.cards.Achievement;
import app.cards.DualTextBannerAnimator;
import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import billing.PurchaseCallbacks;
import billing.PurchaseItem;

import com.brasanex.cribbage.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import utility.GamePreferences;

public class RemoveAdsPopup extends Dialog
{
    protected String tag = "__RemoveAdsPopup__";

    /**
     * Host activity, used for sounds, banners, network checks and billing setup.
     */
    Activity activity;


    /**
     * Shared by the buy and close buttons. A tap within 1000 ms of the last accepted tap on either
     * one is ignored.
     */
    private long lastClickTime = 0;

    /**
     * Null until onSkuDetailsResponse builds it. Until then the buy button reports the purchase as
     * unavailable.
     */
    private PurchaseItem purchase;

    /**
     * Cleared by the close button after release. From then on the buy button shows the unavailable
     * banner.
     */
    private PurchaseCallbacks billingListener;

    /**
     * Only one message dialog is kept at a time. Each new one first dismisses the previous one if
     * it is still showing.
     */
    private MessageDialog messageDialog;


    /**
     * Order matters here: the content view must be set before setupLayout and setupBuyButton look
     * up views, and billing starts last so its callbacks find those views in place.
     */
    public RemoveAdsPopup(Activity activity)
    {
        super(activity, StyleRes.popupTheme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.popupRemoveAds);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = StyleRes.removeAdsAnimation;

        this.activity = activity;

        setupLayout();

        setupBuyButton();

        setupBilling();

        if ((!activity.isFinishing() && !isShowing()))
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();

            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decor = getWindow().getDecorView();

            // Whenever the bars return (the fullscreen flag is cleared), the activity's flags are
            // applied to the dialog again.
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decor.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    /**
     * Design size times screen height, divided by the adjusted height, truncated to whole pixels.
     */
    public int scale(int size)
    {
        return (GamePreferences.getScreenHeight() * size) / GameUtils.getInstance().getAdjustedHeight();
    }


    private void setupBuyButton()
    {
        findViewById(ResourceIds.buttonBuy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;

                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

                if (!GamePreferences.isNetworkAvailable(activity))
                {
                    new TextBannerAnimator(activity, getWindow(), new ArrayList<String>()
                    {{
                        add(activity.getString(StringRes.noInternetMessage));
                    }}, null);

                    return;
                }

                // Needs the listener, the PurchaseItem and its details. If any is missing, either
                // details have not arrived or billing was released.
                if (billingListener != null && purchase != null && purchase.getDetails() != null)
                    billingListener.launchPurchase(purchase);
                else
                    new TextBannerAnimator(activity, getWindow(), new ArrayList<String>()
                    {{
                        add(activity.getString(StringRes.purchaseUnavailableMessage));
                    }}, null);
            }
        });
    }

    private void setupLayout()
    {
        // Example: if scale(330) is 495, the frame is 630 wide by 495 high, keeping the 420:330
        // ratio.
        int height = scale(330);

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.frameRemoveAds).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height * 420 / 330;

        height = scale(50);

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.buttonBuy).getLayoutParams();

        layoutParams.height = height;
        // The buy button keeps a 110:50 ratio, and its text size is set in pixels through scale so
        // it follows the same screen ratio.
        layoutParams.width = height * 110 / 50;

        ((TextView) findViewById(ResourceIds.buttonBuy)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((TextView) findViewById(ResourceIds.buttonBuy)).setTypeface(GamePreferences.getInstance().typeface);

        height = scale(50);

        layoutParams = (ConstraintLayout.LayoutParams) findViewById(ResourceIds.buttonClose).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height;
    }

    /**
     * Builds the purchase callbacks, keeps them in billingListener and connects for the single
     * product id.
     */
    private void setupBilling()
    {
        Log.d(tag, "setPurchaseData: ------->   ");

        billingListener = null;

        PurchaseCallbacks purchaseListener = new PurchaseCallbacks()
        {
            @Override
            public void onPurchasesAlreadyOwned()
            {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");

                // Both a restored and a new purchase end up here, because onPurchasesUpdated
                // delegates to this method.
                HomeActivity.openedStore = false;

                GamePreferences.setAdsRemoved(true);

                ArrayList<String> achievementList = new ArrayList<>();

                Achievement a_RemoveAds = Achievement.a_RemoveAds;

                // The achievement title is added only when addProgress returns true. The banner is
                // created even when the list is empty.
                if (GamePreferences.addProgress(a_RemoveAds.key, 1))
                    achievementList.add(a_RemoveAds.getTitle(hostActivity));

                new DualTextBannerAnimator(hostActivity, achievementList, null);


                if (messageDialog != null && messageDialog.isShowing())
                    messageDialog.dismiss();

                messageDialog = new MessageDialog(hostActivity)
                        .setTitleText(StringRes.purchaseRestoredTitle)
                        .setMessageId(StringRes.purchaseRestoredMessage)
                        .setPositiveButtonId(StringRes.okButton, new TimerCallback()
                        {
                            @Override
                            public void onStart()
                            {
                                super.onStart();

                                // The OK button also closes the remove-ads popup, unless the host
                                // activity is finishing or the popup is already hidden.
                                if ((!hostActivity.isFinishing() && RemoveAdsPopup.this.isShowing()))
                                    RemoveAdsPopup.this.dismiss();
                            }
                        });
            }

            @Override
            public void onPurchasesUpdated(PurchaseItem purchase, int code)
            {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                // The purchase and code are not used. A completed purchase gets the same handling
                // as one already owned.
                onPurchasesAlreadyOwned();
            }

            @Override
            public void onPurchasesCanceled()
            {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");

                if (messageDialog != null && messageDialog.isShowing())
                    messageDialog.dismiss();

                // A canceled purchase only shows a notice, and the popup stays open for another
                // attempt.
                messageDialog = new MessageDialog(hostActivity)
                        .setTitleText(StringRes.purchaseCanceledTitle)
                        .setMessageId(StringRes.purchaseCanceledMessage)
                        .setPositiveButtonId(StringRes.okButton, null);
            }

            @Override
            public void onSkuDetailsResponse(List detailList)
            {
                // Details that arrive after the popup has closed are ignored, so no purchase is
                // stored and no view is touched.
                if (!RemoveAdsPopup.this.isShowing())
                    return;

                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");

                // Uses the last entry of detailList, the one product asked for below.
                com.android.billingclient.api.f_2 remove_ads = (com.android.billingclient.api.f_2) detailList.get(detailList.size() - 1);

                // The product id matches the one requested in initialize below.
                RemoveAdsPopup.this.purchase = new PurchaseItem("cribbageremoveads", 0L, remove_ads.a().a(), 0, remove_ads);

                ((TextView) RemoveAdsPopup.this.findViewById(ResourceIds.buttonBuy)).setText(String.valueOf(RemoveAdsPopup.this.purchase.getPrice()));
            }
        };

        billingListener = purchaseListener;

        // Requests details for the single product id, which onSkuDetailsResponse turns into the
        // PurchaseItem.
        purchaseListener.initialize(activity, new String[]{"cribbageremoveads"});
    }


    /**
     * Wires the close button and returns this. After the 1000 ms debounce and the click sound, a
     * tap releases the billing connection once, dismisses the popup, then runs callback.onAction
     * if one was given. The dialog is not cancelable, and this class sets no other listener on the
     * close button.
     */
    public RemoveAdsPopup setCloseListener(final ActionCallback callback)
    {
        findViewById(ResourceIds.buttonClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;

                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

                if (billingListener != null)
                {
                    billingListener.release();

                    billingListener = null;
                }

                dismiss();

                if (callback != null)
                    callback.onAction();
            }
        });

        return this;
    }
}
