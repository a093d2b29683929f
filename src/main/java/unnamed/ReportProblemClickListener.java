/*
 * Routes clicks on the report-problem screen to the owning activity. Code 6 checks and sends the
 * report. Codes 2 to 5 open, close or fill the problem-type selector, 1 leaves the screen and 0
 * hides the keyboard. The selector's open state is kept by the activity, and codes 2 and 5 read it
 * before acting.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.tasks.SendProblemTask;
import app.util.AndroidUtilsKt;
import app.util.AppHelper;

import com.soltelio.dospinos.Activities.Acts_menu.Act_report_problem;
import com.soltelio.dospinos.R;

public final class ReportProblemClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View context) {
        switch (action) {
            // The cases run from 6 down to 0; their order does not change which one runs.
            case 6: {
                AppCompatEditText appCompatEditText = (AppCompatEditText)((Act_report_problem) owner).findViewById(R.id.report_problem_edt_what_went_wrong);
                String what_went_wrong = String.valueOf(appCompatEditText.getText());
                // The text needs at least 10 characters, e.g. "it crashes" (10) passes and
                // "crashes" (7) brings up the write-more dialog. The problem type is checked only
                // after the text passes.
                if (what_went_wrong.length() >= 10) {
                    if (((Act_report_problem) owner).getProblemType() != null) {
                        // The report puts the type and a colon on the first line and the
                        // description below it.
                        String issue = ((Act_report_problem) owner).getProblemType() + ":\n" + what_went_wrong;
                        // The progress dialog is shown after the task is started. The activity is
                        // passed both as the first and the last argument.
                        new SendProblemTask((Act_report_problem) owner, issue, ((Act_report_problem) owner).getUserEmail(), (Act_report_problem) owner).execute(new Void[0]);
                        ((Act_report_problem) owner).getProgressDialog().show();
                    } else {
                        AndroidUtilsKt.showInfoDialog((Act_report_problem) owner, ((Act_report_problem) owner).getString(R.string.please_set_problem));
                    }
                } else {
                    AndroidUtilsKt.showInfoDialog((Act_report_problem) owner, ((Act_report_problem) owner).getString(R.string.please_write_what_went_wrong));
                }
                break;
            }
            case 5: {
                // Code 5 only closes an open selector and never opens it, whereas code 2 toggles
                // it.
                if (!((Act_report_problem) owner).isTypeSelectorOpen()) break;
                ((Act_report_problem) owner).hideTypeSelector();
                break;
            }
            case 4: {
                ((Act_report_problem) owner).chooseOtherProblem();
                ((Act_report_problem) owner).hideTypeSelector();
                break;
            }
            case 3: {
                ((Act_report_problem) owner).chooseScanProblem();
                ((Act_report_problem) owner).hideTypeSelector();
                break;
            }
            case 2: {
                if (((Act_report_problem) owner).isTypeSelectorOpen()) {
                    ((Act_report_problem) owner).hideTypeSelector();
                    break;
                }
                ((Act_report_problem) owner).showTypeSelector();
                break;
            }
            case 1: {
                // When showExit is set, back only finishes this screen. Otherwise it opens the
                // menu at section 4 with request code 2333, the same code the how-it-works screen
                // uses for section 2.
                if (((Act_report_problem) owner).getShowExit()) {
                    ((Act_report_problem) owner).finish();
                    break;
                }
                Context applicationContext = ((Act_report_problem) owner).getApplicationContext();
                Intent intent = AppHelper.getMenuIntent(applicationContext);
                intent.putExtra("curSection", 4);
                ((Act_report_problem) owner).startActivityForResult(intent, 2333);
                ((Act_report_problem) owner).overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move);
                break;
            }
            case 0: {
                ((Act_report_problem) owner).hideKeyboard();
                break;
            }
            default: {
                // Codes other than 0 to 6 throw a NullPointerException.
                throw null;
            }
        }
    }

    public ReportProblemClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
