package cricket.maza.dream.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cricket.maza.dream.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Runs the app against the stand-in server of stubs/, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Package-private so that a test can hold its lock.
     */
    StandInServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port.
        serve(Paths.get("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void serve(Path data) throws IOException {
        server = new StandInServer(0, data);
        // Must be set before the app's first request, which fixes the server for its queue.
        System.setProperty("cricket.server", "http://127.0.0.1:" + server.port());
    }

    /** Serves a copy of the stand-in data, whose files the test may then change. */
    Path serveCopy() throws IOException {
        // Call this before the app's first request: the new server gets a new port, which a queue
        // already made never sees.
        server.stop();
        Path data = Files.createTempDirectory("data");
        // Only these two files are copied.
        for (String file : new String[] {"polls.json", "currentmatches.json"}) {
            Files.copy(Paths.get("stubs/server", file), data.resolve(file));
        }
        serve(data);
        return data;
    }

    /** Idles the main looper until done holds, for five seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds. Each moves the looper clock 10 ms and sleeps 10 ms of real time, so
        // the server and Volley threads can answer.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test instead of going on with a condition that does not hold.
        assertTrue("timed out", done.getAsBoolean());
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView pollStrip(Activity main) {
        return main.findViewById(R.id.recycler_view_list);
    }

    static PullToRefreshListView matchList(Activity main) {
        return main.findViewById(R.id.list_tracks);
    }

    /** The match rows, without the pull-to-refresh list's own header and footer. */
    static Adapter matchRows(Activity main) {
        // The list wraps the row adapter for its header and footer.
        return ((HeaderViewListAdapter) matchList(main).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * The intent that a poll row's button starts. The strip is reversed: row 0 is the last poll,
     * row 1 the one before it.
     */
    static Intent openPoll(int row) throws InterruptedException {
        // A new MainActivity on each call.
        MainActivity main = startMain();
        idleUntil(() -> pollStrip(main).getChildCount() > row);
        pollStrip(main).getChildAt(row).findViewById(R.id.btn_submit).performClick();
        // The start is only recorded, so the intent can be read.
        return shadowOf(main).getNextStartedActivity();
    }
}
