/*
 * Keeps one preloaded interstitial in static state that every caller shares. init starts the ad
 * SDK with the application context. Its completion callback marks the SDK ready, runs the caller's
 * Runnable on the UI thread, and loads a first interstitial if none is held. showInterstitial uses
 * up the held ad and straight away loads the next one.
 */
package soldazo.game.superhero_on_the_radio.adsv2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import soldazo.game.superhero_on_the_radio.R;

/**
 * Initialises the ad SDK and shows interstitials while ads are enabled.
 */
public class AdsManager {

    private static boolean adsInitialized;
    private static InterstitialAd interstitialAd;

    public static void init(Activity activity, Runnable onInitialized) {
        Context context = activity.getApplicationContext();
        MobileAds.initialize(context, status -> {
            adsInitialized = true;
            activity.runOnUiThread(onInitialized);
            if (interstitialAd == null) loadInterstitial(context);
        });
    }

    public static boolean isAdsInitialized() {
        return adsInitialized;
    }

    public static void showInterstitial(Activity activity) {
        // Nothing happens while ads are turned off or while no ad has finished loading.
        if (!AdsHelper.isAdsEnabled(activity) || interstitialAd == null) return;
        InterstitialAd ad = interstitialAd;
        // The field is cleared before show, so the same ad is never shown twice. Only onAdLoaded
        // is handled, so a failed load leaves the field null.
        interstitialAd = null;
        ad.show(activity);
        loadInterstitial(activity.getApplicationContext());
    }

    private static void loadInterstitial(Context context) {
        InterstitialAd.load(context, context.getString(R.string.ads_admob_interstitial_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }
}
