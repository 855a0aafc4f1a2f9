// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing, not
// served by any registry); the BillingResult is reduced to its response code.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
