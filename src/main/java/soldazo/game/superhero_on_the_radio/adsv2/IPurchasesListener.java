/*
 * Receives one call per SKU: onPurchased for a new purchase and onProductRestored for an owned
 * one.
 */
package soldazo.game.superhero_on_the_radio.adsv2;

import soldazo.game.superhero_on_the_radio.adsv2.billing.DataWrappers;

public interface IPurchasesListener {

    void onPurchased(DataWrappers.PurchaseInfo purchaseInfo);

    void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo);
}
