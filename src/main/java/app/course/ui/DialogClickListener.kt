/*
 * One click listener class serves three dialogs, and mode picks which one. Mode 0 closes a course
 * dialog and opens the course editor, and mode 1 closes it and asks to confirm deletion. Any other
 * mode opens a 20-week multi-choice picker on the AI timetable import screen. The target, owner
 * and payload arguments are cast per mode, so they must match the chosen mode or onClick throws
 * ClassCastException.
 */
package app.course.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import app.timetable.io.WeeksSelectionCallback
import com.belteria.syclass.ui.home.HomeFragment
import com.belteria.syclass.ui.io.AiTimetableImportActivity
import course.Course
import kotlin.jvm.internal.Ref

internal class DialogClickListener(
    private val target: Any,
    private val owner: Any,
    private val payload: Any,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val dialog = target as AlertDialog
                val fragment = owner as HomeFragment
                val course = payload as Course
                dialog.dismiss()
                fragment.showCourseEditor(course, true)
            }
            1 -> {
                val dialog = target as AlertDialog
                val fragment = owner as HomeFragment
                val course = payload as Course
                // The first dialog is dismissed before the confirmation is built, so cancelling
                // the confirmation does not bring the course dialog back.
                dialog.dismiss()
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle("确认删除")
                    .setMessage("确定要删除课程「${course.displayName()}」吗？")
                    .setPositiveButton("删除", DialogClickHandler(0, fragment, course))
                    .setNegativeButton("取消", DismissClickListener())
                    .show()
            }
            else -> {
                val activity = target as AiTimetableImportActivity
                // The selected week numbers live in a mutable reference, so the callbacks can
                // replace the list and the caller sees the new one.
                val weekSelection = owner as Ref.ObjectRef<List<Int>>
                val textView = payload as TextView
                val updateTextValue = WeeksSelectionCallback(textView, weekSelection)
                // Labels are 1-based, so index 0 shows week 1 and index 19 shows week 20.
                val weekArray = IntRange(1, 20).map { "第${it}周" }.toTypedArray()
                // checkedItems[i] is true when week i+1 is selected, so a selection of [3, 5]
                // checks indexes 2 and 4, and weeks above 20 never appear. This one array goes to
                // both the item listener and the confirm listener, so they share a single state.
                val checkedItems = BooleanArray(20) { weekSelection.element.contains(it + 1) }
                AlertDialog.Builder(activity)
                    .setTitle("选择周数")
                    .setMultiChoiceItems(weekArray, checkedItems, CheckedItemListener(checkedItems, 1))
                    .setPositiveButton("确定", WeekSelectConfirmListener(updateTextValue, checkedItems, 1))
                    .setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                    .setNeutralButton("清除", ConfirmValueListener(updateTextValue, 1))
                    .show()
            }
        }
    }
}
