/*
 * Drives PollActivity with intents taken from a poll row's button on the main screen, then checks
 * voting. A choice picked by its radio button or by its label is posted, a toast confirms it, and
 * each option's line shows its count. With nothing chosen, no toast or result appears. Without the
 * intent's lists, an error toast appears. The question and options survive recreation.
 */
package cricket.maza.dream.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cricket.maza.dream.R;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PollActivityTest extends ServerTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void voteByRadioButtonAndByLabelIsCountedAndShown() throws Exception {
        // Row 0 of the strip holds the last poll, the one with four options whose ids are 4 to 7.
        PollActivity poll = Robolectric.buildActivity(PollActivity.class, openPoll(0)).setup().get();
        assertEquals("New Zealand", text(poll, R.id.txtAnsTwo));

        // txtChoice_two is a radio button, while txtAnsFour further down is a label; both must
        // select their option.
        poll.findViewById(R.id.txtChoice_two).performClick();
        poll.findViewById(R.id.btn_submit).performClick();
        // Result lines stay empty until the server's answer is shown, so a filled line means the
        // round trip is done.
        idleUntil(() -> !text(poll, R.id.choiceTwo).isEmpty());
        assertEquals("Vote Submited", ShadowToast.getTextOfLatestToast());
        // The server starts with no votes in each test, because a new server is started before
        // every test, so the untouched option reads 0.
        assertEquals("South Africa : 0", text(poll, R.id.choiceOne));
        assertEquals("New Zealand : 1", text(poll, R.id.choiceTwo));

        // A second vote from the same open activity.
        poll.findViewById(R.id.txtAnsFour).performClick();
        poll.findViewById(R.id.btn_submit).performClick();
        // West Indies goes from 0 to 1 while New Zealand keeps its 1, so votes add up on the
        // server rather than replacing each other.
        idleUntil(() -> text(poll, R.id.choiceFour).equals("West Indies : 1"));
        assertEquals("New Zealand : 1", text(poll, R.id.choiceTwo));
        assertEquals("Sri Lanka : 0", text(poll, R.id.choiceThree));
    }

    @Test
    public void resultsShowTheVotedPollsEntriesOnly() throws Exception {
        // A copy, so polls.json can be rewritten below without changing the shared files.
        Path data = serveCopy();
        // Row 1 is the earlier poll, whose option ids are 0 to 3.
        PollActivity first = Robolectric.buildActivity(PollActivity.class, openPoll(1)).setup().get();
        first.findViewById(R.id.txtChoice_two).performClick();
        first.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> !text(first, R.id.choiceTwo).isEmpty());
        assertEquals("India : 0", text(first, R.id.choiceOne));
        assertEquals("Australia : 1", text(first, R.id.choiceTwo));

        // The poll loses two options while it is open: its result has two vote entries.
        PollActivity last = Robolectric.buildActivity(PollActivity.class, openPoll(0)).setup().get();
        // The activity already took its options from the intent. The server now knows only options
        // 4 and 5, so New Zealand (id 5) can still be voted for, while 6 and 7 drop out of the
        // results.
        Files.writeString(data.resolve("polls.json"), "[{\"id\": 2, \"question\": \"?\", \"options\": ["
                + "{\"id\": 4, \"poll_id\": 2, \"choice\": \"A\"}, {\"id\": 5, \"poll_id\": 2, \"choice\": \"B\"}]}]");
        last.findViewById(R.id.txtChoice_two).performClick();
        last.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> !text(last, R.id.choiceTwo).isEmpty());
        assertEquals("New Zealand : 1", text(last, R.id.choiceTwo));
        // Sri Lanka is option 6, which has no entry in the result, so its line stays empty.
        assertEquals("", text(last, R.id.choiceThree));
    }

    @Test
    public void submitWithNothingChosenCountsNothing() throws Exception {
        PollActivity poll = Robolectric.buildActivity(PollActivity.class, openPoll(0)).setup().get();

        poll.findViewById(R.id.btn_submit).performClick();
        // The closing of the loading dialog is the point after which nothing more should change.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", text(poll, R.id.choiceOne));
    }

    @Test
    public void withoutTheListsShowsSomethingWentWrong() {
        // No extras at all, so que and the three lists are missing.
        Robolectric.buildActivity(PollActivity.class).setup();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong"));
    }

    @Test
    public void keepsItsQuestionWhenRecreatedAfterAVote() throws Exception {
        ActivityController<PollActivity> controller =
                Robolectric.buildActivity(PollActivity.class, openPoll(0)).setup();
        controller.get().findViewById(R.id.txtChoice_one).performClick();
        controller.get().findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> !text(controller.get(), R.id.choiceOne).isEmpty());

        // Destroys and rebuilds the activity through its saved state, as a rotation would.
        controller.recreate();

        assertEquals("Who lifts the tri-series trophy?", text(controller.get(), R.id.txtQuestion));
        assertEquals("West Indies", text(controller.get(), R.id.txtAnsFour));
    }
}
