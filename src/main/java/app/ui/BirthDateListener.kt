/*
 * Stores the day picked in a date dialog on the edit-profile screen as milliseconds, then shows it
 * formatted in the birth date field.
 */
package app.ui

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatTextView
import com.soltelio.dospinos.Activities.Act_edit_profile
import com.soltelio.dospinos.R
import java.util.Calendar

class BirthDateListener(val activity: Act_edit_profile) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        // Starts from the current time, so the time of day stays as it is now. The month is
        // zero-based, as the picker gives it.
        val now = Calendar.getInstance()
        now.set(Calendar.YEAR, year)
        now.set(Calendar.MONTH, month)
        now.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        activity.setBirthDate(now.timeInMillis)

        val txtDate = activity.findViewById<AppCompatTextView>(R.id.edit_profile_txt_birth_date)
        // Reads the value back from the activity, so the text shows what the activity stored.
        txtDate.text = activity.dateFormat.format(activity.getBirthDateMillis())
    }
}
