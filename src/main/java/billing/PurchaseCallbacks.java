package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Play Billing helper of one screen. initialize connects and loads the product details, which
 * arrive in onSkuDetailsResponse in the order of the ids asked for. purchase starts the Play flow;
 * its end arrives as onPurchasesUpdated (paid, with the quantity), onPurchasesCanceled or
 * onPurchasesAlreadyOwned. Every callback runs on the main thread.
 */
public abstract class PurchaseCallbacks {
    /** The coin packs in store order; the last one is the special offer, kept out of the list. */
    public static final String[] coinSkus = {"cribbagecoins1", "cribbagecoins2", "cribbagecoins3",
            "cribbagecoins4", "cribbagecoins5", "cribbagecoins6", "cribbagespecialoffer"};
    public static final String[] diamondSkus = {"cribbagediamonds1", "cribbagediamonds2",
            "cribbagediamonds3", "cribbagediamonds4", "cribbagediamonds5", "cribbagediamonds6"};

    protected Activity activity, hostActivity;
    private BillingClient billingClient;
    private PurchaseItem pendingItem;
    private boolean reportEmpty;

    public abstract void onSkuDetailsResponse(List details);

    public abstract void onPurchasesUpdated(PurchaseItem item, int count);

    public abstract void onPurchasesCanceled();

    public void onPurchasesAlreadyOwned() {
    }

    /**
     * A store's coin or diamond packs. The answer comes even when Play has no details (an empty
     * list), so the store can show its own prices.
     */
    public void initialize(Activity a, boolean coinStore) {
        connect(a, coinStore ? coinSkus : diamondSkus, true);
    }

    /**
     * A single offer. The answer comes only when Play has details for it.
     */
    public void initialize(Activity a, String[] productIds) {
        connect(a, productIds, false);
    }

    private void connect(Activity a, final String[] productIds, boolean reportEmpty) {
        activity = hostActivity = a;
        this.reportEmpty = reportEmpty;
        billingClient = BillingClient.newBuilder(a).setListener(this::onPlayPurchases).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.OK && billingClient != null)
                    billingClient.queryProductDetailsAsync(Arrays.asList(productIds), (code, details) -> onDetails(details));
                else
                    onDetails(new ArrayList<>());
            }
        });
    }

    private void onDetails(List<f_2> details) {
        // Answers that arrive after release are dropped.
        if (billingClient != null && (reportEmpty || !details.isEmpty()))
            onSkuDetailsResponse(details);
    }

    public void purchase(PurchaseItem item) {
        if (billingClient == null || item.getDetails() == null) return;
        pendingItem = item;
        billingClient.launchBillingFlow(activity, item.getDetails());
    }

    public void launchPurchase(PurchaseItem item) { purchase(item); }

    /**
     * Grants only for a purchase Play reports for the item that was launched.
     */
    private void onPlayPurchases(int responseCode, List<Purchase> purchases) {
        PurchaseItem item = pendingItem;
        pendingItem = null;
        if (responseCode == BillingClient.OK && purchases != null && item != null) {
            for (Purchase p : purchases)
                if (p.getProducts().contains(item.getProductId()))
                    onPurchasesUpdated(item, p.getQuantity());
        } else if (responseCode == BillingClient.ITEM_ALREADY_OWNED) {
            onPurchasesAlreadyOwned();
        } else {
            onPurchasesCanceled();
        }
    }

    public void release() {
        if (billingClient != null) billingClient.endConnection();
        billingClient = null;
    }
}
