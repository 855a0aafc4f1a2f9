package billing;

import com.android.billingclient.api.f_2;

/**
 * One product as a store shows it: the Play product id, the amount it grants, the price text, its
 * picture and the Play details. Without details (null) it cannot be bought.
 */
public class PurchaseItem {
    private final String productId;
    private final long amount;
    private final String price;
    private final int imageRes;
    private final f_2 details;

    public PurchaseItem(String productId, long amount, String price, int imageRes, f_2 details) {
        this.productId = productId;
        this.amount = amount;
        this.price = price;
        this.imageRes = imageRes;
        this.details = details;
    }

    public String getProductId() {
        return productId;
    }

    public long getAmount() {
        return amount;
    }

    public long getCoins() { return getAmount(); }

    public String getPrice() {
        return price;
    }

    public int getImageRes() {
        return imageRes;
    }

    public f_2 getDetails() {
        return details;
    }
}
