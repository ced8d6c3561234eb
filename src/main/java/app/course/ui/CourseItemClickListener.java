/*
 * Forwards a course row click to the adapter's onItemSelected callback with the position and
 * course captured when the row was bound.
 */
package app.course.ui;

import android.view.View;

import course.Course;

public final class CourseItemClickListener implements View.OnClickListener {
    public final CourseAdapter adapter;
    public final int position;
    public final Course item;

    public CourseItemClickListener(CourseAdapter adapter, int position, Course item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        adapter.onItemSelected.invoke(position, item);
    }
}
