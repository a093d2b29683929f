/*
 * Robolectric tests for the problem-report screen. They choose a problem type from a list that
 * must open and then close, type a description and send it. They then check the dialog message and
 * the problems recorded by the stub server's api. A third test checks where back and the menu icon
 * lead, depending on the "showExit" extra in the launch intent.
 */
package com.soltelio.dospinos.Activities.Acts_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.Accounts;
import com.google.gson.JsonObject;
import com.soltelio.dospinos.R;
import device.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {

    /**
     * Returns the current text of the TextView with the given id, as a String.
     */
    private static String text(Act_report_problem screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Writes the description, taps send and returns the message the screen shows. */
    private static String send(Act_report_problem screen, String description) {
        ((TextView) screen.findViewById(R.id.report_problem_edt_what_went_wrong)).setText(description);
        screen.findViewById(R.id.report_problem_btn_send).performClick();
        // Lets pending work finish before the dialog is read; without it the reply may not be on
        // screen yet.
        Device.settle();
        // Reads the message view of the most recent dialog, so if the send shows no new dialog, an
        // earlier one's message is returned.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void chooseType(Act_report_problem screen, int type) {
        screen.findViewById(R.id.report_problem_txt_type).performClick();
        // Tapping the type field must show the list of types, and picking one must hide it again,
        // so a broken toggle fails here rather than in the caller.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.report_problem_layout_types).getVisibility());
        screen.findViewById(type).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.report_problem_layout_types).getVisibility());
    }

    @Test
    public void signedInUserSendsAScanProblemAndGetsTheConfirmation() {
        StubServer s = Accounts.server();
        Accounts.tutorialSeen();
        Accounts.signIn("problem@example.com", "secret1");
        // Stores the count first, so the later checks measure growth and do not depend on problems
        // left by other tests.
        int before = s.api.problems().size();

        Act_report_problem screen = Device.launch(Act_report_problem.class, new Intent());
        chooseType(screen, R.id.report_problem_txt_type_scan);
        assertEquals(screen.getString(R.string.problem_type_scan), text(screen, R.id.report_problem_txt_type));
        assertEquals(screen.getString(R.string.problem_sent), send(screen, "La cámara no lee el código"));
        // A successful send empties the description field.
        assertEquals("", text(screen, R.id.report_problem_edt_what_went_wrong));

        List<JsonObject> problems = s.api.problems();
        assertEquals(before + 1, problems.size());
        // The new problem is the one at index `before`, the entry appended by this send.
        JsonObject sent = problems.get(before);
        // The stored message is the type's label, a newline, then the description as typed.
        assertEquals("Problema al escanear:\nLa cámara no lee el código", sent.get("message").getAsString());
        // The signed-in account's email goes with the problem.
        assertEquals("problem@example.com", sent.get("email").getAsString());
    }

    @Test
    public void theFormNeedsATypeAndTenCharactersAndTheServerMustAcceptIt() {
        StubServer s = Accounts.server();
        int before = s.api.problems().size();
        Act_report_problem screen = Device.launch(Act_report_problem.class, new Intent());

        // With no type chosen, the type message comes first, although the text is long enough.
        assertEquals(screen.getString(R.string.please_set_problem), send(screen, "No funciona la app"));
        chooseType(screen, R.id.report_problem_txt_type_other);
        // Nine characters are one short of the ten the form requires.
        assertEquals(screen.getString(R.string.please_write_what_went_wrong), send(screen, "123456789"));

        // Nobody is signed in: the server refuses, its error is shown and the text stays.
        assertEquals("InvalidToken", send(screen, "1234567890"));
        // On refusal the description is kept so it can be sent again.
        assertEquals("1234567890", text(screen, R.id.report_problem_edt_what_went_wrong));
        // The refused send adds nothing to the server's list.
        assertEquals(before, s.api.problems().size());
    }

    @Test
    public void fromTheScanScreenBackClosesItOtherwiseBackReturnsToStart() {
        // The same check runs twice: first with the back key, then with the menu icon.
        for (boolean byBack : new boolean[] {true, false}) {
            Act_report_problem fromScan = Device.launch(Act_report_problem.class, new Intent().putExtra("showExit", true));
            // Clears the recorded starts, so the null check below sees only what this step
            // started.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            if (byBack) fromScan.onBackPressed();
            else fromScan.findViewById(R.id.report_problem_img_menu).performClick();
            assertTrue(fromScan.isFinishing());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }

        Act_report_problem fromMenu = Device.launch(Act_report_problem.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        fromMenu.onBackPressed();
        assertTrue(fromMenu.isFinishing());
        // Without the extra, back finishes the screen and also opens the start screen.
        assertEquals(Act_start.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
