/*
 * Runs the sign-in flow against a MockWebServer that stands in for the radio server. signIn taps
 * the sign-in button and returns a canned result, with or without an account. The activity then
 * asks the server by gmail_id and either inserts a new user or reports a known one. Requests are
 * read back from the server queue to check their query parameters. idleUntil bridges the
 * background HTTP calls and the main looper by polling. A user_id is expected in preferences only
 * after a successful insert.
 */
package soldazo.game.superhero_on_the_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in flow against a radio server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static String vmName;
    private final MockWebServer server = new MockWebServer();
    private SharedPreferences prefs;

    /**
     * Reports the JVM as Dalvik while this class runs. restoreVmName puts the real name back, so
     * other test classes see their own value.
     */
    @BeforeClass
    public static void runCallbacksOnMainThreadAsOnDevice() {
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void restoreVmName() {
        System.setProperty("java.vm.name", vmName);
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // The activity reads radio.url, so every request lands on this server. tearDown clears the
        // property again.
        System.setProperty("radio.url", server.url("/").toString());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("radio.url");
    }

    /** Taps the sign-in button and answers the sign-in intent, as the host's sign-in service does. */
    private MainActivity signIn(boolean withAccount) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.google_sing_in)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        Intent result = new Intent();
        // Without the account extra, the result carries no account, which sends the activity down
        // its "not success" path.
        if (withAccount) {
            // The account carries gmail id g-1, the name and the e-mail that the request
            // assertions below compare against.
            result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-1", null, "ann@example.com", "Ann",
                    "Ann", "Lee", null, Long.MAX_VALUE / 1000, "obfuscated", Collections.emptySet()));
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return activity;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms (about 5 s). It idles the main looper each round so
        // callbacks posted from background threads run. It fails if the condition never becomes
        // true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newUserIsInsertedThenKnownUserIsFound() throws Exception {
        // "[]" means no user has this gmail id, which leads to an Insert. The second response
        // answers that insert.
        server.enqueue(new MockResponse().setBody("[]"));
        server.enqueue(new MockResponse().setBody("{\"id\":1,\"name\":\"Ann\",\"gmail_id\":\"g-1\",\"email\":\"ann@example.com\"}"));
        MainActivity activity = signIn(true);

        HttpUrl check = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("GetFromGmailId", check.queryParameter("action"));
        assertEquals("g-1", check.queryParameter("gmail_id"));
        idleUntil(activity::isFinishing);
        assertEquals("g-1", prefs.getString("user_id", ""));
        // After the lookup, g-1 is saved as user_id and the main screen is started again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        RecordedRequest insert = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(insert);
        HttpUrl url = insert.getRequestUrl();
        assertEquals("Insert", url.queryParameter("action"));
        assertEquals("Ann", url.queryParameter("name"));
        assertEquals("g-1", url.queryParameter("gmail_id"));
        assertEquals("ann@example.com", url.queryParameter("email"));

        // A non-empty array means the user is known, so no Insert follows.
        server.enqueue(new MockResponse().setBody("[{\"id\":1,\"name\":\"Ann\",\"gmailId\":\"g-1\",\"email\":\"ann@example.com\"}]"));
        MainActivity again = signIn(true);
        idleUntil(again::isFinishing);
        // Only the fixed ending of the toast text is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\u0404 \u0432 \u0431\u0430\u0437\u0456."));
        Thread.sleep(200);
        // Three requests in all: the lookup, the insert, and the second lookup. This shows the
        // known user was not inserted again.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void failedRegistrationIsToldAndNotKept() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only Insert fails, by dropping the connection after the request is read. The
                // lookup still finds no user.
                return "Insert".equals(request.getRequestUrl().queryParameter("action"))
                        ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                        : new MockResponse().setBody("[]");
            }
        });
        MainActivity activity = signIn(true);
        // The failure toast is recognised because it contains the server's port. The activity
        // still finishes.
        idleUntil(() -> activity.isFinishing() && ShadowToast.getTextOfLatestToast().contains(String.valueOf(server.getPort())));
        // A failed insert leaves user_id empty.
        assertEquals("", prefs.getString("user_id", ""));
    }

    @Test
    public void serverDownToastsTheFailure() throws Exception {
        // The server is shut down before sign-in, so the lookup itself fails, while the port stays
        // known for the assertion.
        server.shutdown();
        MainActivity activity = signIn(true);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(server.getPort())));
        // When the lookup fails, the activity stays open and stores nothing.
        assertFalse(activity.isFinishing());
        assertEquals("", prefs.getString("user_id", ""));
    }

    @Test
    public void unsuccessfulSignInIsLogged() {
        MainActivity activity = signIn(false);
        assertTrue(ShadowLog.getLogsForTag(MainActivity.class.getCanonicalName()).stream()
                .anyMatch(l -> l.msg != null && l.msg.equals("SignInResult:Not success!")));
        assertFalse(activity.isFinishing());
        // The failed-sign-in message is logged under MainActivity's canonical name, and no request
        // reaches the server.
        assertEquals(0, server.getRequestCount());
    }
}
