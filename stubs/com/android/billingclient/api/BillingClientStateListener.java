// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient:billing,
// not served by any registry); the BillingResult is reduced to its response code.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
