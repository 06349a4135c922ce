/*
 * Exercises SoundPlay with a shadow MediaPlayer that reports a 125400 ms track. It covers resume
 * from a saved position, play and pause, seeking by drag, per-track saving, the interstitials
 * triggered by seeking, the info dialog, back handling, and the offline dialog. The activity's
 * progress timer runs on a real background thread. tick therefore sleeps in real time between
 * looper idles, while the player's position follows Robolectric's clock. Position, percent and
 * saved time are read from the views and from the "Save" preferences.
 */
package soldazo.game.superhero_on_the_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The player screen, opened from row 1 of the main screen, with a 125400 ms track. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Every source reports 125400 ms of duration and a 0 ms preparation delay, so the stream
        // is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125400, 0));
        prefs = context.getSharedPreferences("Save", Context.MODE_PRIVATE);
    }

    private ActivityController<SoundPlay> openFromRow1() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.audio_1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent comes from row 1, so SoundPlay starts exactly as it does in the app. tick
        // then lets the first timer run fill the time views.
        ActivityController<SoundPlay> controller = Robolectric.buildActivity(SoundPlay.class, intent).setup();
        tick();
        return controller;
    }

    /** Lets the activity's one-second timer run once and the main thread handle what it posted. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // 1100 ms is a little more than the one-second period, so exactly one timer run falls
            // inside. The idle calls before and after run what it posted.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SoundPlay activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MediaPlayer player(SoundPlay activity) {
        // The player is read from the private mediaPlayer field by reflection.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private static void drag(SoundPlay activity, int progress) {
        // The progress is set with fromUser true, as a real drag would be, so the activity's
        // listener treats it as a seek by the user. The last flag is false.
        ReflectionHelpers.callInstanceMethod(activity.findViewById(R.id.seekBar), "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int buttonImage(SoundPlay activity) {
        // Returns the drawable resource the play button's background was created from, so play and
        // stop images can be told apart.
        return shadowOf(activity.findViewById(R.id.button_play).getBackground()).getCreatedFromResId();
    }

    private static int interstitialsShown() {
        return (int) ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith("Interstitial shown")).count();
    }

    @Test
    public void playerResumesPlaysSeeksSavesAndResets() {
        prefs.edit().putInt("time_save_1", 60000).apply();
        ActivityController<SoundPlay> controller = openFromRow1();
        SoundPlay activity = controller.get();
        assertEquals("/02:05", text(activity, R.id.textTime));
        assertEquals("01:00", text(activity, R.id.textTimeNew));
        // 60000 of 125400 ms is 47.8%, shown as "47%". 125400 ms is 125 full seconds, which is
        // "02:05".
        assertEquals("47%", text(activity, R.id.textPercent));
        assertEquals(60000, player(activity).getCurrentPosition());
        assertEquals(R.drawable.button_play, buttonImage(activity));

        activity.findViewById(R.id.button_play).performClick();
        assertTrue(player(activity).isPlaying());
        assertTrue(prefs.getBoolean("was_start", false));
        assertEquals(R.drawable.button_stop, buttonImage(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tick();
        int saved = prefs.getInt("time_save_1", 0);
        // Five seconds of looper time moves playback from 60000 to 65000 ms. The tick adds less
        // than a second of looper time, so the saved value lies between 65000 and 65999.
        assertTrue("saved " + saved, saved >= 65000 && saved < 66000);

        controller.pause().stop();
        assertFalse(player(activity).isPlaying());
        // Pause and stop halt playback. Start and resume restart it because was_start is still
        // true.
        controller.start().resume();
        assertTrue(player(activity).isPlaying());

        activity.findViewById(R.id.button_play).performClick();
        assertFalse(player(activity).isPlaying());
        // The second click pauses and clears was_start, so a later resume will not play.
        assertFalse(prefs.getBoolean("was_start", true));
        assertEquals(R.drawable.button_play, buttonImage(activity));

        drag(activity, 90000);
        assertEquals(90000, player(activity).getCurrentPosition());
        // The drag seeks the player and saves the new position at once.
        assertEquals(90000, prefs.getInt("time_save_1", 0));
        assertEquals("01:30", text(activity, R.id.textTimeNew));

        int before = interstitialsShown();
        // Six drags to 25, 30, 50, 75, 95 and again 25 percent. For example, 25 percent is
        // 125400*25/100 = 31350 ms. Together they must show exactly four interstitials.
        for (int percent : new int[]{25, 30, 50, 75, 95, 25}) {
            drag(activity, 125400 * percent / 100);
        }
        assertEquals(before + 4, interstitialsShown());

        // 125000 ms is 400 ms short of the end. Still, the view shows "100%", the saved time
        // resets to 0 and the button returns to play.
        drag(activity, 125000);
        assertEquals("100%", text(activity, R.id.textPercent));
        assertEquals(0, prefs.getInt("time_save_1", -1));
        assertEquals(R.drawable.button_play, buttonImage(activity));

        activity.findViewById(R.id.button_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back button rewinds the player to 0.
        assertEquals(0, player(activity).getCurrentPosition());
    }

    @Test
    public void otherAudioNumberSavesUnderTimeSave2() {
        // audio_number 2 makes the activity read and write time_save_2. The activity is built
        // without an intent.
        prefs.edit().putInt("audio_number", 2).putInt("time_save_2", 30000).apply();
        SoundPlay activity = Robolectric.buildActivity(SoundPlay.class).setup().get();
        tick();
        assertEquals("00:30", text(activity, R.id.textTimeNew));
        drag(activity, 40000);
        assertEquals(40000, prefs.getInt("time_save_2", 0));
        // The saved time of track 1 stays untouched at its default.
        assertEquals(0, prefs.getInt("time_save_1", 0));
    }

    @Test
    public void infoWindowShowsAudio1TextsAndCloses() {
        SoundPlay activity = openFromRow1().get();
        activity.findViewById(R.id.button_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.audio_1_name_info), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(context.getString(R.string.audio_1_thank), ((TextView) dialog.findViewById(R.id.textThank)).getText().toString());
        TextView link = dialog.findViewById(R.id.textLink);
        assertEquals(context.getText(R.string.audio_1_links_info).toString(), link.getText().toString());
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The link text must hold URL spans and a LinkMovementMethod, so it can be tapped.
        assertTrue(link.getUrls().length > 0);
        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backReleasesPlayerAndReturnsToMain() {
        SoundPlay activity = openFromRow1().get();
        activity.onBackPressed();
        // Back releases the player and nulls the field, then returns to the main screen.
        assertNull(player(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyWithoutBackCancelsTheTimer() {
        SoundPlay activity = openFromRow1().pause().stop().destroy().get();
        // A java.util.Timer that has been cancelled throws IllegalStateException on schedule, so
        // this shows destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> activity.progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void resumeWhileTheStreamPreparesPlaysOncePrepared() {
        // A 1000 ms preparation delay keeps the player in PREPARING. EMULATE makes calls made in
        // the wrong state act as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125400, 1000));
        prefs.edit().putBoolean("was_start", true).apply();
        ActivityController<SoundPlay> controller = Robolectric.buildActivity(SoundPlay.class).create();
        shadowOf(player(controller.get())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.start().resume();
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player(controller.get())).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of looper time preparation completes, and playback starts because
        // was_start is true.
        assertTrue(player(controller.get()).isPlaying());
    }

    @Test
    public void backWhileTheStreamPreparesLeaves() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125400, 1000));
        SoundPlay activity = Robolectric.buildActivity(SoundPlay.class).setup().get();
        activity.onBackPressed();
        // Back must finish the activity even while the stream is still preparing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineResumeShowsExitDialogAndDoesNotPlay() {
        prefs.edit().putBoolean("was_start", true).apply();
        ActivityController<SoundPlay> controller = openFromRow1();
        assertTrue(player(controller.get()).isPlaying());
        controller.pause();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The connection is dropped while paused. Resume then shows the exit dialog and leaves the
        // player stopped.
        controller.resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player(controller.get()).isPlaying());
    }
}
