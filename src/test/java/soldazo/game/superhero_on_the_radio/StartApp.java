/*
 * Launches MainActivity in Robolectric and prints the first row's text, whether the loading view
 * and the sign-in row are visible, and the remove-ads button's label and visibility. It asserts
 * nothing, so it only reports what a fresh start shows.
 */
package soldazo.game.superhero_on_the_radio;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host (Robolectric) and prints what the main screen shows: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Row 1: " + ((TextView) activity.findViewById(R.id.name_1)).getText());
        System.out.println("Loading view shown: " + (activity.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE));
        System.out.println("Remove ads button: " + ((TextView) activity.findViewById(R.id.ButtonBuyRemoveAds)).getText()
                + (activity.findViewById(R.id.ButtonBuyRemoveAds).getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        System.out.println("Sign-in row shown: " + (activity.findViewById(R.id.Button_gmail).getVisibility() == View.VISIBLE));
    }
}
