// Stand-in for Google Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing,
// not served by any registry); the BillingResult is reduced to its response code.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(int responseCode, List<f_2> details);
}
