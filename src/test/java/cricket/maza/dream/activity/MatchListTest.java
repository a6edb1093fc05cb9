package cricket.maza.dream.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import cricket.maza.dream.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MatchListTest extends ServerTestBase {

    @Test
    public void showsOneRowPerMatchOfTheFeed() throws Exception {
        MainActivity main = startMain();
        idleUntil(() -> matchRows(main).getCount() > 0);

        Adapter rows = matchRows(main);
        assertEquals(3, rows.getCount());
        View live = rows.getView(0, null, matchList(main));
        assertEquals("IND vs AUS", ((TextView) live.findViewById(R.id.txtMchDesc)).getText().toString());
        assertEquals("212/3", ((TextView) live.findViewById(R.id.txtScore)).getText().toString());
        View bare = rows.getView(2, null, matchList(main));
        assertEquals("Caribbean T20 Cup", ((TextView) bare.findViewById(R.id.txtSrs)).getText().toString());
    }

    @Test
    public void feedThatIsNotAnArrayShowsErrorAndNoRows() throws Exception {
        server.stop();
        Path data = Files.createTempDirectory("feed");
        Files.writeString(data.resolve("polls.json"), "[]");
        Files.writeString(data.resolve("currentmatches.json"), "{\"matches\": []}");
        serve(data);

        MainActivity main = startMain();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertEquals(0, matchRows(main).getCount());
    }
}
