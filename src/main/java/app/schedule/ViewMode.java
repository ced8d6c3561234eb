/*
 * Three timetable display modes: grid, list and automatic AI recognition. Each has a short code
 * and a display label.
 */
package app.schedule;

public enum ViewMode {
    GRID("grid", "网格课表"),
    LIST("list", "列表课表"),
    AUTO("auto", "AI 自动识别");

    public final String code;
    public final String label;

    ViewMode(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
