// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing, not served by
// any registry), under the name the code uses: a() is the one-time offer, whose a() is the formatted
// price; b() is the product id. Only a test builds one, to hand to BillingClient.testProducts.
package com.android.billingclient.api;

public class f_2 {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public f_2(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public String b() {
        return productId;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
