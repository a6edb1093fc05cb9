/*
 * Checks the poll strip on the main screen. There is one row per served poll, newest first. Each
 * row's button starts PollActivity with the question and three parallel lists: choices, option ids
 * and poll ids. An empty poll list shows only the no-prediction layout.
 */
package cricket.maza.dream.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cricket.maza.dream.R;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PollStripTest extends ServerTestBase {

    @Test
    public void showsOneRowPerPollWhoseButtonOpensThePoll() throws Exception {
        MainActivity main = startMain();
        idleUntil(() -> pollStrip(main).getChildCount() > 0);

        assertEquals(2, pollStrip(main).getChildCount());
        List<String> questions = Arrays.asList("Who wins the opening Test?", "Who lifts the tri-series trophy?");
        for (int i = 0; i < 2; i++) {
            TextView question = pollStrip(main).getChildAt(i).findViewById(R.id.txtQuestion);
            // The order is reversed, so child 0 holds the second question and child 1 the first.
            assertEquals(questions.get(1 - i), question.getText().toString());
        }

        Intent poll = openPoll(0);
        assertEquals(PollActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals("Who lifts the tri-series trophy?", poll.getStringExtra("que"));
        // The lists are parallel: index 1 of each gives New Zealand, option id 5 and poll id 2.
        assertEquals(Arrays.asList("South Africa", "New Zealand", "Sri Lanka", "West Indies"),
                poll.getSerializableExtra("list_choice"));
        assertEquals(Arrays.asList("4", "5", "6", "7"), poll.getSerializableExtra("list_id"));
        assertEquals(Arrays.asList("2", "2", "2", "2"), poll.getSerializableExtra("list_poll_id"));
        // The earlier poll's options have ids 0 to 3, which is why row 1 holds the first poll.
        assertEquals(Arrays.asList("0", "1", "2", "3"), openPoll(1).getSerializableExtra("list_id"));
    }

    @Test
    public void pollsNotAvailableShowsNoPredictionOnly() throws Exception {
        // An empty array makes the server answer available "false" (the size is 0).
        Files.writeString(serveCopy().resolve("polls.json"), "[]");
        MainActivity main = startMain();
        idleUntil(() -> main.findViewById(R.id.layout_noPre).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, main.findViewById(R.id.layout_Pre).getVisibility());
    }
}
