/*
 * Static wrappers over Canvas, ObjectAnimator, accessibility collection info and TextPaint that
 * each fill in fixed arguments. Layers start at the origin with no paint, and path animation uses
 * no type converter. Collections are marked non-hierarchical, items are never headings, and letter
 * spacing resets to zero.
 */
package ui.compat;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.Property;
import android.view.accessibility.AccessibilityNodeInfo;

public final class PlatformCompat {

    public static int saveLayer(Canvas canvas, float right, float bottom) {
        return canvas.saveLayer(0.0f, 0.0f, right, bottom, null);
    }

    public static ObjectAnimator animateAlongPath(Object target, Property property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    public static AccessibilityNodeInfo.CollectionInfo obtainCollectionInfo(
            int rowCount, int columnCount, int selectionMode) {
        return AccessibilityNodeInfo.CollectionInfo.obtain(
                rowCount, columnCount, false, selectionMode);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo obtainCollectionItemInfo(
            int rowIndex, int columnIndex, int rowSpan, int columnSpan, boolean selected) {
        // The wrapper takes row, column, row span, column span, but the platform expects row
        // index, row span, column index, column span. The arguments are reordered here to match.
        return AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex, rowSpan, columnIndex, columnSpan, false, selected);
    }

    public static void resetLetterSpacing(TextPaint paint) {
        paint.setLetterSpacing(0.0f);
    }
}
