/*
 * Drives FeedBackActivity through its five feedback screens under Robolectric by tapping and
 * typing into the current fragment's views, while a local FeedbackServer receives each submit and
 * appends it to a file. Before each test the kept file is deleted, a server starts on a free port,
 * its URL is written into the static FeedbackUrls.FEEDBACK_READ_URL, and a new activity is set up;
 * the server is stopped afterwards. Helpers idle the main looper before looking up the fragment in
 * R.id.layout, so each lookup sees the screen the last tap switched to. Submits finish
 * asynchronously, so their checks go through waitFor, and the "feedback_session_preference"
 * SharedPreferences show whether answers were cleared or kept.
 */
package app.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.feedback.network.FeedbackUrls;
import com.madbee.mplusetab.R;
import com.madbee.mplusetab.ui.FeedBackActivity;
import feedbackserver.FeedbackServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Goes through FeedBackActivity's screens as a user would, against the stand-in feedback server.
 * wholeFlowSendsTheAnswers leaves what the server kept in target/feedback-kept.jsonl.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFlowTest {

    /**
     * Smiley ids in order from red to dark green; screens one and two both use these ids, which is
     * why answerUpToSubmit can tap red again on screen two.
     */
    private static final int[] SMILEYS = {R.id.imageView_red_smiley, R.id.imageView_orange_smiley,
            R.id.imageView_yellow_smiley, R.id.imageView_light_green_smiley,
            R.id.imageView_dark_green_smiley};

    /**
     * Relative to the working directory; deleting it before each test means readAllLines and
     * Files.exists see only that test's submits.
     */
    private final Path kept = Paths.get("target", "feedback-kept.jsonl");
    private FeedbackServer server;
    private FeedBackActivity activity;

    @Before
    public void startServerAndApp() throws Exception {
        Files.deleteIfExists(kept);
        // Port 0 lets the system pick a free port, and url() then reports the bound one.
        server = new FeedbackServer(0, kept);
        // A static field outlives the test, so each @Before overwrites it with the new server's
        // address, including after a test that pointed it at a missing path.
        FeedbackUrls.FEEDBACK_READ_URL = server.url();
        // setupActivity runs the activity through resume, so onCreate has already queued the
        // RatingFragment transaction that screen() then lets commit.
        activity = Robolectric.setupActivity(FeedBackActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsScreenOneWithFiveSmileys() {
        assertTrue(screen() instanceof RatingFragment);
        // Screen one starts with every smiley shown; only after a choice are the others hidden.
        for (int id : SMILEYS) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
    }

    @Test
    public void wholeFlowSendsTheAnswers() throws Exception {
        // Each screen's view is kept before tapping, because after the tap screen() returns the
        // next fragment while the old view still carries the label and smileys the choice left.
        View one = screen().requireView();
        tap(R.id.imageView_yellow_smiley);
        assertOnlyChosenShown(one, "Fair", R.id.imageView_yellow_smiley);
        assertTrue(screen() instanceof SatisfactionFragment);
        View two = screen().requireView();
        tap(R.id.imageView_dark_green_smiley);
        assertOnlyChosenShown(two, "Excellent", R.id.imageView_dark_green_smiley);
        assertTrue(screen() instanceof FeedbackReasonFragment);
        View three = screen().requireView();
        // Answering NO writes "NO" into the reason screen's status and moves on to the text
        // screen.
        tap(R.id.linearLayout_no);
        assertEquals("NO", ((TextView) three.findViewById(R.id.textView_status)).getText().toString());
        assertTrue(screen() instanceof FeedbackTextFragment);
        type(R.id.editText_write_feedback, "Quick service");
        tap(R.id.linearLayout_addFeedback);
        assertTrue(screen() instanceof ContactFormFragment);
        type(R.id.editText_user_name, "Asha");
        type(R.id.editText_user_number, "9876543210");
        tap(R.id.linearLayout_submitFeedback);

        // A successful submit finishes the activity; waiting on isFinishing covers both the pool
        // thread and the callback on the main looper.
        waitFor(activity::isFinishing);
        // Exactly one line is kept, holding all six answers, each screen's answer under its key.
        assertEquals(List.of("{\"Question1\":\"Fair\",\"Question2\":\"Excellent\",\"Question3\":\"NO\","
                + "\"Feedback\":\"Quick service\",\"Name\":\"Asha\",\"Mobile\":\"9876543210\"}"),
                Files.readAllLines(kept));
        // Success clears the session preferences, so a later run starts with no stored answers.
        assertTrue(preferences().getAll().isEmpty());
        // Success also starts FeedBackActivity anew, ready for another rating.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefused() {
        tap(R.id.imageView_red_smiley);
        tap(R.id.imageView_orange_smiley);
        tap(R.id.linearLayout_yes);
        tap(R.id.linearLayout_addFeedback);
        // The text screen refuses an empty feedback with a toast and does not move on.
        assertEquals("please enter feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof FeedbackTextFragment);

        type(R.id.editText_write_feedback, "ok");
        tap(R.id.linearLayout_addFeedback);
        type(R.id.editText_user_name, "Asha");
        // Only the name filled: the contact form refuses.
        tap(R.id.linearLayout_submitFeedback);
        assertEquals("please fill all fields ", ShadowToast.getTextOfLatestToast());
        type(R.id.editText_user_name, "");
        type(R.id.editText_user_number, "9876543210");
        tap(R.id.linearLayout_submitFeedback);
        // Three toasts in all: the empty feedback and two refused contact forms; no request
        // reached the server, so it never created the kept file.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(Files.exists(kept));
        assertTrue(screen() instanceof ContactFormFragment);
    }

    @Test
    public void failedSubmitAsksToTryAgainAndKeepsTheAnswers() throws Exception {
        // Light green on screen one is stored as "Good", as the preferences check below confirms.
        answerUpToSubmit(R.id.imageView_light_green_smiley, R.id.linearLayout_yes, "Slow");

        // A 404 from the server, then no server at all.
        FeedbackUrls.FEEDBACK_READ_URL = server.url().replace(FeedbackServer.PATH, "/missing");
        // The server has no context for "/missing", so this first submit gets a 404 from the JDK
        // HttpServer.
        tap(R.id.linearLayout_submitFeedback);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        // With the server stopped, the second submit cannot connect at all, a different failure
        // from the 404.
        server.stop();
        FeedbackUrls.FEEDBACK_READ_URL = server.url();
        tap(R.id.linearLayout_submitFeedback);
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        // Both failures end in the same toast; the activity stays and the stored answers are kept
        // for a retry.
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("Good", preferences().getString("user_question_one_pref", null));
        assertEquals("Slow", preferences().getString("user_feedback_pref", null));
    }

    @Test
    public void leavingWhileTheSubmitRunsDoesNotCrash() throws Exception {
        answerUpToSubmit(R.id.imageView_red_smiley, R.id.linearLayout_no, "Late");
        // Back before the main looper runs again, so the answer reaches a detached screen.
        view(R.id.linearLayout_submitFeedback).performClick();
        // Back pops the contact form while the submit still runs on its pool thread.
        activity.onBackPressed();

        // The submit still reaches the server and clears the answers although its screen is
        // detached; back left the text screen on show.
        waitFor(() -> preferences().getAll().isEmpty());
        assertTrue(screen() instanceof FeedbackTextFragment);
        assertEquals(1, Files.readAllLines(kept).size());
    }

    @Test
    public void backFromScreenTwoReturnsToScreenOne() {
        tap(R.id.imageView_orange_smiley);
        assertTrue(screen() instanceof SatisfactionFragment);
        activity.onBackPressed();
        assertTrue(screen() instanceof RatingFragment);
    }

    /**
     * Fragment transactions commit asynchronously on the main looper; idling first makes
     * findFragmentById return the current screen.
     */
    private Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    private View view(int id) {
        return screen().requireView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        // Idling after the click lets the screen switch and any toast happen before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Rates the service, gives red on screen two, answers the reason and fills name and number. */
    private void answerUpToSubmit(int rating, int reason, String feedback) {
        tap(rating);
        // On screen two the first smiley id is the red one.
        tap(R.id.imageView_red_smiley);
        tap(reason);
        type(R.id.editText_write_feedback, feedback);
        tap(R.id.linearLayout_addFeedback);
        type(R.id.editText_user_name, "Asha");
        type(R.id.editText_user_number, "9876543210");
    }

    private SharedPreferences preferences() {
        // The preferences name must match the one the feedback screens write their answers to.
        return activity.getSharedPreferences("feedback_session_preference", Context.MODE_PRIVATE);
    }

    private static void assertOnlyChosenShown(View root, String label, int chosen) {
        assertEquals(label, ((TextView) root.findViewById(R.id.textView_status)).getText().toString());
        for (int id : SMILEYS) {
            // The chosen smiley stays visible and each other one is GONE.
            assertEquals(id == chosen ? View.VISIBLE : View.GONE, root.findViewById(id).getVisibility());
        }
    }

    /** The submit task runs on a pool thread and answers on the main looper: loop both, 10 s at most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms give the 10 s limit; each round idles the main looper so
        // callbacks posted from the pool thread run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test when the condition was still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
