// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no
// registry serves. It answers "not purchased": the store knows no product (no details), a launched
// purchase ends USER_CANCELED and nothing is owned. Only a test's own call may change that, through
// the static hooks testProducts and testPurchaseResponse. Every answer arrives on the main looper.
// Product queries take the ids and a purchase takes the details, in place of the params builders.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7;

    /** Test hooks: the products the store knows, and the response a launched purchase ends with. */
    public static final List<f_2> testProducts = new ArrayList<>();
    public static int testPurchaseResponse = USER_CANCELED;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    /** The details found, in the order of the ids asked for. */
    public void queryProductDetailsAsync(List<String> productIds, final ProductDetailsResponseListener detailsListener) {
        final List<f_2> found = new ArrayList<>();
        for (String id : productIds)
            for (f_2 product : testProducts)
                if (product.b().equals(id)) found.add(product);
        handler.post(() -> detailsListener.onProductDetailsResponse(OK, found));
    }

    public int launchBillingFlow(Activity activity, final f_2 product) {
        final int response = testPurchaseResponse;
        handler.post(() -> listener.onPurchasesUpdated(response,
                response == OK ? Collections.singletonList(new Purchase(product.b(), 1)) : null));
        return OK;
    }

    public void endConnection() {
    }
}
