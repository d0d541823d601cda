/*
 * Stand-in for the app store's billing service, which can't be had here. Every purchase answers
 * unpaid; only a test's own call to setPaidForTest makes it answer paid.
 */
package billing;

public class BillingService {
    private static boolean paid;

    public static void setPaidForTest(boolean paid) {
        BillingService.paid = paid;
    }

    /**
     * Returns whether the purchase of the product was paid.
     */
    public static boolean purchase(String sku) {
        return paid;
    }
}
