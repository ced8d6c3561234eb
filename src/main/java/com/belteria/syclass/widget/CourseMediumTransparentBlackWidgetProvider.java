/*
 * Ignores the manager and the widget IDs it is given; any update to the medium black-style widget
 * refreshes every course widget together.
 */
package com.belteria.syclass.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;


/**
 * 桌面小部件 - 课程中尺寸（透明黑色样式）
 */
public final class CourseMediumTransparentBlackWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 刷新全部课程小部件
        CourseWidgets.refreshAll(context);
    }
}
