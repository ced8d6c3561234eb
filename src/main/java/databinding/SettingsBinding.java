/*
 * Holds the settings screen's views: theme buttons and custom color input, the week-mode group and
 * panels, semester-start and week buttons, and the about section. Each view is passed once to the
 * constructor and never reassigned.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** The views of fragment_settings that the settings screen uses. */
public final class SettingsBinding {
    /**
     * Filled from the parameter root.
     */
    public final ScrollView rootView;
    public final Button btnApplyCustomColor;
    public final Button btnCheckUpdate;
    /**
     * The semester-start and week buttons are typed MaterialButton, unlike the plain Button type
     * of the theme and update buttons, and must be passed as such.
     */
    public final MaterialButton btnClearSemesterStart;
    public final MaterialButton btnClearWeek;
    public final MaterialButton btnSetSemesterStart;
    public final MaterialButton btnSetWeekA;
    public final MaterialButton btnSetWeekB;
    /**
     * Five preset theme buttons, each its own field with no array, so adding a preset means a new
     * field and a new parameter.
     */
    public final Button btnThemeBlue;
    public final Button btnThemeOrange;
    public final Button btnThemePurple;
    public final Button btnThemeRose;
    public final Button btnThemeTeal;
    public final EditText etCustomThemeColor;
    public final LinearLayout layoutAbWeekPanel;
    /**
     * Filled from the layoutAboutContent argument; it is the only layout field whose name differs
     * from its parameter.
     */
    public final LinearLayout aboutContent;
    public final LinearLayout layoutMultiWeekPanel;
    public final RadioButton rbModeAb;
    public final RadioButton rbModeMulti;
    public final RadioButton rbModeNone;
    public final RadioGroup rgWeekMode;
    public final TextView tvAboutToggle;
    public final TextView tvAuthor;
    public final TextView tvCurrentWeekLabel;
    public final TextView tvDesigner;
    public final TextView tvIcp;
    /**
     * Filled from tvLatestVersions, the only TextView whose field name differs from its parameter.
     */
    public final TextView versionsText;
    public final TextView tvSemesterStartLabel;
    public final TextView tvThemeCurrent;
    public final TextView tvVersion;

    /**
     * Thirty views in a fixed order. Many neighbours share a type: five theme Buttons, three
     * RadioButtons and a run of TextViews near the end. An argument in the wrong slot still
     * compiles, so call sites must follow this exact order.
     */
    public SettingsBinding(ScrollView root, Button btnApplyCustomColor, Button btnCheckUpdate,
            MaterialButton btnClearSemesterStart, MaterialButton btnClearWeek,
            MaterialButton btnSetSemesterStart, MaterialButton btnSetWeekA, MaterialButton btnSetWeekB,
            Button btnThemeBlue, Button btnThemeOrange, Button btnThemePurple, Button btnThemeRose,
            Button btnThemeTeal, EditText etCustomThemeColor, LinearLayout layoutAbWeekPanel,
            LinearLayout layoutAboutContent, LinearLayout layoutMultiWeekPanel, RadioButton rbModeAb,
            RadioButton rbModeMulti, RadioButton rbModeNone, RadioGroup rgWeekMode, TextView tvAboutToggle,
            TextView tvAuthor, TextView tvCurrentWeekLabel, TextView tvDesigner, TextView tvIcp,
            TextView tvLatestVersions, TextView tvSemesterStartLabel, TextView tvThemeCurrent,
            TextView tvVersion) {
        this.rootView = root;
        this.btnApplyCustomColor = btnApplyCustomColor;
        this.btnCheckUpdate = btnCheckUpdate;
        this.btnClearSemesterStart = btnClearSemesterStart;
        this.btnClearWeek = btnClearWeek;
        this.btnSetSemesterStart = btnSetSemesterStart;
        this.btnSetWeekA = btnSetWeekA;
        this.btnSetWeekB = btnSetWeekB;
        this.btnThemeBlue = btnThemeBlue;
        this.btnThemeOrange = btnThemeOrange;
        this.btnThemePurple = btnThemePurple;
        this.btnThemeRose = btnThemeRose;
        this.btnThemeTeal = btnThemeTeal;
        this.etCustomThemeColor = etCustomThemeColor;
        this.layoutAbWeekPanel = layoutAbWeekPanel;
        this.aboutContent = layoutAboutContent;
        this.layoutMultiWeekPanel = layoutMultiWeekPanel;
        this.rbModeAb = rbModeAb;
        this.rbModeMulti = rbModeMulti;
        this.rbModeNone = rbModeNone;
        this.rgWeekMode = rgWeekMode;
        this.tvAboutToggle = tvAboutToggle;
        this.tvAuthor = tvAuthor;
        this.tvCurrentWeekLabel = tvCurrentWeekLabel;
        this.tvDesigner = tvDesigner;
        this.tvIcp = tvIcp;
        this.versionsText = tvLatestVersions;
        this.tvSemesterStartLabel = tvSemesterStartLabel;
        this.tvThemeCurrent = tvThemeCurrent;
        this.tvVersion = tvVersion;
    }
}
