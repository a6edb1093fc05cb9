/*
 * Pulls the match list with a simulated finger and checks both refresh paths. Online, the feed is
 * fetched again, a Loading... dialog shows for about 500 ms, and the new feed replaces the rows.
 * Offline, the refresh ends at once and no dialog opens.
 */
package cricket.maza.dream.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cricket.maza.dream.App.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class PullToRefreshTest extends ServerTestBase {

    /** A finger pulls the list down well past its header, then lets go. */
    private static void pull(PullToRefreshListView list) {
        // Every event shares one timestamp. Moves run from y=25 to 405 in 20-pixel steps, 20 moves
        // in all, each followed by 20 ms of main-looper time so the list can follow the finger.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 5, 0));
        for (int y = 25; y <= 405; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 405, 0));
    }

    @Test
    public void onlineRefreshFetchesTheFeedAgainAndEndsWithLoadingDialogThatClosesAfter500ms() throws Exception {
        Path data = serveCopy();
        MainActivity main = startMain();
        idleUntil(() -> matchRows(main).getCount() > 0);
        // Written after the first load, so only the refresh can fetch this one-match feed.
        Files.writeString(data.resolve("currentmatches.json"),
                "[{\"matchId\": \"104\", \"srsid\": \"14\", \"srs\": \"Asia Cup\", \"datapath\": \"/match/104/\"}]");
        // The dialog of the first load; a newer one shows that the refresh opened its own.
        Dialog before = ShadowDialog.getLatestDialog();
        // From here frames move the clock only when the test does, not with each turn of a spinner.
        ShadowChoreographer.setPaused(true);

        pull(matchList(main));
        idleUntil(() -> ShadowDialog.getLatestDialog() != before);

        Dialog loading = ShadowDialog.getLatestDialog();
        // The pull indicator has already been reset while the dialog is still showing.
        assertFalse(matchList(main).isRefreshing());
        assertTrue(loading.isShowing());
        assertEquals("Loading...", shadowOf((ProgressDialog) loading).getMessage().toString());
        // At 480 ms the dialog still shows; 30 ms later, past the 500 ms mark, it must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertFalse(loading.isShowing());
        // The new feed replaces the rows.
        idleUntil(() -> matchRows(main).getCount() == 1);
        // The single row comes from the rewritten feed, which shows the rows are replaced and not
        // appended to.
        assertEquals("Asia Cup", ((Constants) matchRows(main).getItem(0)).srs);
    }

    @Test
    public void offlineRefreshEndsAtOnceWithNoDialog() throws Exception {
        MainActivity main = startMain();
        idleUntil(() -> matchRows(main).getCount() > 0);
        // With no active network, ApplicationUtils.isOnline returns false.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();

        pull(matchList(main));
        // The refresh ends during the pull itself, before any looper time passes.
        assertFalse(matchList(main).isRefreshing());
        // A full second passes without a new dialog, so nothing was started late either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
