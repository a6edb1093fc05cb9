/*
 * Checks the match list built from the feed. The served feed gives three rows with the expected
 * description, score and series. A feed that is a JSON object instead of an array gives an error
 * toast and no rows, and shows no further toast when that answer arrives after the screen is
 * destroyed.
 */
package cricket.maza.dream.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import cricket.maza.dream.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MatchListTest extends ServerTestBase {

    @Test
    public void showsOneRowPerMatchOfTheFeed() throws Exception {
        // The feed's first match has no non-striker, its second no man of the match.
        MainActivity main = startMain();
        idleUntil(() -> matchRows(main).getCount() > 0);

        Adapter rows = matchRows(main);
        assertEquals(3, rows.getCount());
        View live = rows.getView(0, null, matchList(main));
        assertEquals("IND vs AUS", ((TextView) live.findViewById(R.id.txtMchDesc)).getText().toString());
        assertEquals("212/3", ((TextView) live.findViewById(R.id.txtScore)).getText().toString());
        // Row 2 is the feed's third match.
        View bare = rows.getView(2, null, matchList(main));
        assertEquals("Caribbean T20 Cup", ((TextView) bare.findViewById(R.id.txtSrs)).getText().toString());
    }

    @Test
    public void feedThatIsNotAnArrayShowsErrorAndNoRows() throws Exception {
        // An object where an array is expected, with the key holding an empty array.
        Files.writeString(serveCopy().resolve("currentmatches.json"), "{\"matches\": []}");

        MainActivity main = startMain();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertEquals(0, matchRows(main).getCount());

        // The same answer once the user has left: holding the stand-in's lock (its handler is
        // synchronized) keeps the answer back until the screen is gone.
        int toasts = ShadowToast.shownToastCount();
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The loading dialog of the activity that was just destroyed; waiting for it to close
        // gives the held-back answer time to arrive.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        // The count is unchanged, so the late error raised no toast for the destroyed screen.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
