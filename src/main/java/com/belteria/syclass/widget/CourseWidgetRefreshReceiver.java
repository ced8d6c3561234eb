/*
 * On any broadcast, whatever the intent's action, refreshes all course widgets and then schedules
 * the next refresh, passing the application context to both calls.
 */
package com.belteria.syclass.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public final class CourseWidgetRefreshReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        // 刷新全部课程小部件
        CourseWidgets.refreshAll(app);
        // 安排下一次刷新
        CourseWidgets.scheduleNext(app);
    }
}
