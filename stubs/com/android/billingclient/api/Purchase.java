// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing, not served by any
// registry): the products bought and the quantity. Only a test's own purchase result creates one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final int quantity;

    public Purchase(String productId, int quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getQuantity() {
        return quantity;
    }
}
