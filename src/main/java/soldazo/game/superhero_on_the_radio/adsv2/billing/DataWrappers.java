/*
 * Carries the SKU of a bought or restored product from PurchasesManager to its listener.
 */
package soldazo.game.superhero_on_the_radio.adsv2.billing;

public class DataWrappers {

    public static class PurchaseInfo {

        private final String sku;

        public PurchaseInfo(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }
}
