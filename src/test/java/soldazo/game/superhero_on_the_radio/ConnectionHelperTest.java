/*
 * Checks the gamer-table query end to end by watching what ConnectionHelper prints. Each run swaps
 * standard output for an in-memory stream and points the db.host system property at a host. It
 * then polls the captured text for an expected marker. tearDown puts both back after each test.
 */
package soldazo.game.superhero_on_the_radio;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/** Runs against the store DB (MariaDB) that .ci/run starts on this machine, with no gamer rows added. */
public class ConnectionHelperTest {

    private final PrintStream stdout = System.out;

    @After
    public void tearDown() {
        System.setOut(stdout);
        System.clearProperty("db.host");
    }

    /**
     * Polls every 100 ms, up to 100 times (about 10 s), for the expected text. It returns
     * everything captured, whether or not the text appeared, so the assertions can show it.
     */
    private String connectAndWaitFor(String host, String expected) throws InterruptedException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream flushes on each println, so lines printed later appear in the buffer while
        // the loop below is polling.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        System.setProperty("db.host", host);
        new ConnectionHelper().connectioclass();
        for (int i = 0; i < 100 && !out.toString(StandardCharsets.UTF_8).contains(expected); i++) {
            Thread.sleep(100);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void queriesGamerTableOrPrintsTheFailure() throws InterruptedException {
        String printed = connectAndWaitFor("127.0.0.1", "Got ");
        assertTrue(printed, printed.matches("(?s).*Got \\d+ rows.*"));

        // The test expects a connection to this second loopback address to fail and print a
        // failure line.
        printed = connectAndWaitFor("127.0.0.2", "Failure: ");
        assertTrue(printed, printed.contains("Failure: "));
    }
}
