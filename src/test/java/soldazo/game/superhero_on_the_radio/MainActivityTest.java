/*
 * Drives MainActivity in Robolectric and checks what it shows and stores. The checks cover the
 * rows, the remove-ads and sign-in buttons, the random interstitials on start, the audio rows, the
 * billing path for "reclam", the offline exit dialog, and the account-permission toasts. Every
 * test reads the same "Save" preferences the activity and AdsHelper write, so state stored by one
 * launch shapes the next. Interstitials are counted from log entries, not from ad objects.
 */
package soldazo.game.superhero_on_the_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import soldazo.game.superhero_on_the_radio.adsv2.AdsHelper;
import soldazo.game.superhero_on_the_radio.adsv2.billing.DataWrappers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = context.getSharedPreferences("Save", Context.MODE_PRIVATE);
    }

    private MainActivity launch() {
        // setup() takes the activity from create through resume and makes it visible, so each call
        // is a fresh app start.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int interstitialsShown() {
        // Each shown interstitial leaves one log entry under the InterstitialAd tag that begins
        // with "Interstitial shown".
        return (int) ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith("Interstitial shown")).count();
    }

    @Test
    public void startShowsMainScreen() {
        MainActivity activity = launch();
        assertEquals(context.getString(R.string.audio_1_name) + " - " + context.getString(R.string.audio_1_long),
                ((TextView) activity.findViewById(R.id.name_1)).getText().toString());
        assertFalse(shown(activity, R.id.loading_view));
        assertTrue(shown(activity, R.id.ButtonBuyRemoveAds));
        assertTrue(shown(activity, R.id.Button_gmail));
        // The first launch clears reclam_first, and the next test step relies on that.
        assertFalse(prefs.getBoolean("reclam_first", true));

        prefs.edit().putString("user_id", "42").apply();
        // A stored user_id hides the sign-in row on the next launch.
        assertFalse(shown(launch(), R.id.Button_gmail));
    }

    @Test
    public void interstitialOnHalfTheLaterStartsAndNoneWithoutAds() {
        launch();
        assertEquals(0, interstitialsShown());
        for (int i = 0; i < 60; i++) launch();
        int shown = interstitialsShown();
        // A chance of one half gives about 30 of 60. The bounds 13 to 47 leave wide room for
        // randomness while still catching "never" or "always".
        assertTrue("shown " + shown + " of 60", shown > 12 && shown < 48);

        AdsHelper.setAdsEnabled(context, false);
        for (int i = 0; i < 20; i++) launch();
        // With ads disabled, 20 more launches must add no interstitial at all.
        assertEquals(shown, interstitialsShown());
    }

    @Test
    public void audio1OpensPlayerAndAudio2To4Toast() {
        MainActivity activity = launch();
        activity.findViewById(R.id.audio_1).performClick();
        assertEquals(1, prefs.getInt("audio_number", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundPlay.class.getName(), next.getComponent().getClassName());
        // Row 1 stores audio_number 1, starts SoundPlay and finishes the main screen.
        assertTrue(activity.isFinishing());

        for (int row : new int[]{R.id.audio_2, R.id.audio_3, R.id.audio_4}) {
            activity = launch();
            // Clearing toasts first makes the latest toast come from this click alone.
            ShadowToast.reset();
            activity.findViewById(row).performClick();
            assertEquals(context.getString(R.string.audio_no_toast), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void removeAdsReachesBillingAndOnlyReclamDisablesAds() {
        MainActivity activity = launch();
        activity.findViewById(R.id.ButtonBuyRemoveAds).performClick();
        // Idling the main looper lets the billing callback run. In the test host no details come
        // back, so "not started" is logged and ads stay on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PurchasesManager").stream().anyMatch(l -> l.msg.startsWith("Purchase of reclam not started")));
        assertTrue(AdsHelper.isAdsEnabled(activity));

        activity.onProductRestored(new DataWrappers.PurchaseInfo("other"));
        assertTrue(AdsHelper.isAdsEnabled(activity));
        assertTrue(shown(activity, R.id.ButtonBuyRemoveAds));

        // Only the "reclam" SKU turns ads off. The hidden button stays hidden on a fresh launch
        // because the flag is stored.
        activity.onPurchased(new DataWrappers.PurchaseInfo("reclam"));
        assertFalse(AdsHelper.isAdsEnabled(activity));
        assertFalse(shown(activity, R.id.ButtonBuyRemoveAds));
        assertFalse(shown(launch(), R.id.ButtonBuyRemoveAds));
    }

    @Test
    public void offlineShowsExitDialogThatClosesTheApp() {
        MainActivity online = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next launch takes the offline path and shows the exit
        // dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.connection_error), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The exit button finishes the offline activity, while the earlier online one stays open.
        assertFalse(online.isFinishing());
    }

    @Test
    public void accountPermissionResultToastsWhetherGoogleAccountExists() {
        MainActivity activity = launch();
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] permissions = {android.Manifest.permission.GET_ACCOUNTS};
        // Request code 1 with GET_ACCOUNTS granted. The toast depends only on whether a
        // "com.google" account exists.
        activity.onRequestPermissionsResult(1, permissions, granted);
        assertEquals("No google play account!", ShadowToast.getTextOfLatestToast());

        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.com", "com.google"));
        activity.onRequestPermissionsResult(1, permissions, granted);
        assertEquals("Yes google play account!", ShadowToast.getTextOfLatestToast());
    }
}
