/*
 * Reads, checks and applies the app's primary theme color. normalizeHex brings hex text to #RRGGBB
 * and parseColorOrNull turns it into a color int. loadPrimaryColor runs both on the value stored
 * in shared preferences and falls back to #2563EB. applyTheme and applyColor style buttons with
 * the resulting int.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Button;

import com.belteria.syclass.R;
import com.google.android.material.button.MaterialButton;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class ThemeColors {

    public static final ThemeColors INSTANCE = new ThemeColors();

    /**
     * Five preset colors, each already in the normalized #RRGGBB form.
     */
    public static final List<String> PRESET_COLORS = CollectionsKt.listOf(new String[]{"#2563EB", "#0F766E", "#7C3AED", "#E11D48", "#EA580C"});

    /**
     * Trims, adds a missing '#', accepts exactly six hex digits and uppercases them. " 2563eb "
     * becomes "#2563EB", while "#abc" or the eight-digit "#FF2563EB" returns null. The pattern is
     * compiled on every call.
     */
    public static String normalizeHex(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        String raw = StringsKt.trim(value).toString();
        if (!StringsKt.startsWith(raw, "#", false)) {
            raw = "#".concat(raw);
        }
        String pattern = "^#[0-9a-fA-F]{6}$";
        Pattern compiledPattern = Pattern.compile(pattern);
        boolean matches = compiledPattern.matcher(raw).matches();
        if (!matches) {
            return null;
        }
        String upper = raw.toUpperCase(Locale.ROOT);
        return upper;
    }

    /**
     * Returns null for anything normalizeHex rejects. Otherwise Color.parseColor gives an opaque
     * ARGB int, e.g. "#2563EB" gives 0xFF2563EB, and any throw during parsing also yields null.
     */
    public static Integer parseColorOrNull(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Object intNum;
        try {
            String normalizedHex = normalizeHex(value);
            if (normalizedHex == null) {
                return null;
            }
            intNum = Integer.valueOf(Color.parseColor(normalizedHex));
        } catch (Throwable throwable) {
            intNum = new Result.Failure(throwable);
        }
        if (intNum instanceof Result.Failure) {
            intNum = null;
        }
        return (Integer)intNum;
    }

    /**
     * Outlined look: the stroke and text take the saved primary color, and the fill takes
     * R.color.surface.
     */
    public static void applyTheme(MaterialButton button, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int primaryColor = loadPrimaryColor(context);
        button.setStrokeColor(ColorStateList.valueOf(primaryColor));
        button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.surface)));
        button.setTextColor(primaryColor);
    }

    /**
     * Filled look: a MaterialButton gets its tint set directly, other buttons get it through
     * ViewCompat, and the text is always white.
     */
    public static void applyColor(android.widget.Button button, int color) {
        if (button instanceof MaterialButton) {
            ((MaterialButton) button).setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
        }
        button.setTextColor(Color.WHITE);
    }

    public static int loadPrimaryColor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Integer parsedColor;
        String primaryColorString = context
                .getSharedPreferences("theme_color", Context.MODE_PRIVATE)
                .getString("primary", "#2563EB");
        // Guards against a null result. A stored value that fails to parse falls back to the same
        // default at the return.
        if (primaryColorString == null) {
            primaryColorString = "#2563EB";
        }
        parsedColor = parseColorOrNull(primaryColorString);
        return parsedColor != null ? parsedColor.intValue() : Color.parseColor("#2563EB");
    }
}
