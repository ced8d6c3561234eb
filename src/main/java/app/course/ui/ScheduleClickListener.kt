/*
 * Handles clicks on the home screen's schedule fields. Mode 0 opens a 20-week multi-choice dialog
 * seeded from the selected week list. Any other mode opens the fragment's time picker with the
 * current string value. The shared Ref lets the updater write the chosen value back where the
 * caller reads it.
 */
package app.course.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.belteria.syclass.ui.home.HomeFragment
import kotlin.jvm.internal.Ref

internal class ScheduleClickListener(
    private val fragment: HomeFragment,
    private val data: Ref.ObjectRef<*>,
    private val view: TextView,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (this.mode != 0) {
            // In this mode data must hold a String, or the cast throws.
            this.fragment.showTimePicker(this.data.element as String, TextFieldUpdater(this.view, this.data as Ref.ObjectRef<String>))
        } else {
            val selectedWeeks = this.data as Ref.ObjectRef<List<Int>>
            val updateTextValue = WeeksTextUpdater(this.view, selectedWeeks)
            val weekArray = IntRange(1, 20).map { "第${it}周" }.toTypedArray()
            // A week maps to index week-1, so only weeks 1 to 20 can show as checked, and a list
            // of [1, 20] checks the first and last boxes.
            val checkedItems = BooleanArray(20) { selectedWeeks.element.contains(it + 1) }
            AlertDialog.Builder(this.fragment.requireContext())
                .setTitle("选择周数")
                .setMultiChoiceItems(weekArray, checkedItems, CheckedItemListener(checkedItems, 0))
                .setPositiveButton("确定", WeekSelectConfirmListener(updateTextValue, checkedItems, 0))
                .setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                .setNeutralButton("清除", ConfirmValueListener(updateTextValue, 0))
                .show()
        }
    }
}
