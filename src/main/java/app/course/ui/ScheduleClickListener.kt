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
        val v = this.view
        if (this.mode != 0) {
            val objRef = this.data
            if (this.mode != 1) {
                val i = HomeFragment.sortBase
                this.fragment.showTimePicker(objRef.element as String, EndTimeCallback(v, objRef))
            } else {
                val i = HomeFragment.sortBase
                this.fragment.showTimePicker(objRef.element as String, StartTimeCallback(v, objRef))
            }
        } else {
            val sortBase = HomeFragment.sortBase
            val objectRef = this.data as Ref.ObjectRef<List<Int>>
            val updateTextValue: Function1<List<Int>?, Unit> = WeeksTextUpdater(v, objectRef)
            val weekArray = IntRange(1, 20).map { "第${it}周" }.toTypedArray()
            val checkedItems = BooleanArray(20) { objectRef.element.contains(it + 1) }
            AlertDialog.Builder(this.fragment.O())
                .setTitle("选择周数")
                .setMultiChoiceItems(weekArray, checkedItems, CheckedItemListener(checkedItems, 0))
                .setPositiveButton("确定", WeekSelectConfirmListener(updateTextValue, checkedItems, 0))
                .setNegativeButton("取消", null as DialogInterface.OnClickListener?)
                .setNeutralButton("清除", ConfirmValueListener(updateTextValue, 0))
                .show()
        }
    }
}
