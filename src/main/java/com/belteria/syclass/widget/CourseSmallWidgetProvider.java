/*
 * The update arguments are ignored; an update for any small widget instance hands off to
 * CourseWidgets.refreshAll with the given context.
 */
package com.belteria.syclass.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;


/**
 * 桌面小部件 - 课程小尺寸
 */
public final class CourseSmallWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 刷新全部课程小部件
        CourseWidgets.refreshAll(context);
    }
}
