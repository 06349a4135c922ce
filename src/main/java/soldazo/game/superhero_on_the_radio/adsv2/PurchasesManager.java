/*
 * Holds one static BillingClient for the whole app. init replaces any earlier client, registers a
 * purchase listener and connects. Once setup succeeds, it queries the owned in-app products and
 * passes each SKU of a completed purchase to onProductRestored. purchase looks up the SKU's
 * details and opens the billing flow. The flow's result reaches the listener set by init, which
 * acknowledges each completed purchase and reports its SKUs through onPurchased. init must have
 * run before purchase, because purchase uses the static client directly.
 */
package soldazo.game.superhero_on_the_radio.adsv2;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;

import soldazo.game.superhero_on_the_radio.adsv2.billing.DataWrappers;

/**
 * Google Play Billing: restores the owned in-app products and reports new purchases to the listener.
 */
public class PurchasesManager {

    private static final String TAG = "PurchasesManager";
    private static BillingClient billingClient;

    public static void init(Activity activity, IPurchasesListener listener) {
        // Closing the old client first keeps a repeated init from leaving an earlier connection
        // open.
        if (billingClient != null) billingClient.endConnection();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener((result, purchases) -> {
                    // Cancelled or failed flows are only logged, and so are OK results that carry
                    // no purchase list.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                        Log.w(TAG, "Purchase ended: " + result.getResponseCode());
                        return;
                    }
                    for (Purchase purchase : purchases) {
                        // Pending purchases are skipped, so only purchases in the PURCHASED state
                        // are acknowledged and reported.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                        acknowledge(purchase);
                        // A purchase can hold several SKUs, so the listener gets one call for each
                        // of them.
                        for (String sku : purchase.getSkus()) {
                            listener.onPurchased(new DataWrappers.PurchaseInfo(sku));
                        }
                    }
                })
                .build();
        // The callbacks below use this local copy. They keep working with the client they were set
        // up on, even if a later init replaces the static field.
        BillingClient client = billingClient;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Billing unavailable: " + result.getResponseCode());
                    return;
                }
                // This is reached only after an OK setup result. A failed setup or a disconnect is
                // only logged.
                client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (queryResult, purchases) -> {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                        for (String sku : purchase.getSkus()) {
                            listener.onProductRestored(new DataWrappers.PurchaseInfo(sku));
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected");
            }
        });
    }

    public static void purchase(Activity activity, String sku) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            // Without details for the SKU, no flow starts. When details exist, only the first
            // entry builds the flow.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                Log.w(TAG, "Purchase of " + sku + " not started: " + result.getResponseCode());
                return;
            }
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
        });
    }

    private static void acknowledge(Purchase purchase) {
        // An already acknowledged purchase needs no second call. The result of the acknowledge
        // call is only logged.
        if (purchase.isAcknowledged()) return;
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                result -> Log.i(TAG, "Acknowledged: " + result.getResponseCode()));
    }
}
