/*
 * Reads the theme's elevation overlay flag, overlay color and surface color from the context once,
 * together with the screen density, and keeps them as final values.
 */
package app.ui.theme;

import android.content.Context;
import android.util.TypedValue;

import com.belteria.syclass.R;

import resources.AttributeResolver;

public final class ElevationOverlayConfig {
    public final boolean elevationOverlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {
        TypedValue typedValue = AttributeResolver.resolve(context, R.attr.elevationOverlayEnabled);
        // The flag is true only when the attribute resolves to a boolean with nonzero data; a
        // missing attribute or one of another type leaves it false.
        boolean z = false;
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN
        if (typedValue != null && typedValue.type == 18 && typedValue.data != 0) {
            z = true;
        }
        this.elevationOverlayEnabled = z;
        TypedValue typedValue2 = AttributeResolver.resolve(context, R.attr.elevationOverlayColor);
        // A color attribute that does not resolve gives 0.
        this.overlayColor = typedValue2 != null ? typedValue2.data : 0;
        TypedValue typedValue3 = AttributeResolver.resolve(context, R.attr.colorSurface);
        this.surfaceColor = typedValue3 != null ? typedValue3.data : 0;
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
