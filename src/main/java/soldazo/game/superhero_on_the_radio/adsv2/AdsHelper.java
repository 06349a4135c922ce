package soldazo.game.superhero_on_the_radio.adsv2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import soldazo.game.superhero_on_the_radio.R;

/**
 * Whether ads are shown (until the "reclam" purchase turns them off), and the exit dialog for a device
 * without network.
 */
public class AdsHelper {

    private static final String PREFS = "Save";
    private static final String KEY_ADS_ENABLED = "ads_enabled";

    public static boolean isAdsEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ADS_ENABLED, true);
    }

    public static void setAdsEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ADS_ENABLED, enabled).apply();
    }

    /** Returns whether the device is online; when it is not, shows a dialog whose button closes the app. */
    public static boolean showExitDialogIfOffline(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.connection_error)
                .setCancelable(false)
                .setPositiveButton(R.string.exit, (dialog, which) -> activity.finishAffinity())
                .show();
        return false;
    }
}
