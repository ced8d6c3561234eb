package app.course.ui;

import android.widget.TextView;

import core.UnitValue;
import functions.Callback;
import runtime.Intrinsics;
import runtime.Lambda;
import runtime.ObjectRef;

/**
 * Keeps the holder and the view in step. It is identical to TextFieldUpdater.
 */
public final class TextValueUpdater extends Lambda implements Callback {
    public final ObjectRef<String> value;
    public final TextView view;

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "newValue");
        // The holder is written first, so later reads match the shown text.
        this.value.element = str;
        this.view.setText(str);
        return UnitValue.INSTANCE;
    }

    public TextValueUpdater(TextView textView, ObjectRef<String> objectRef) {
        super(1);
        this.value = objectRef;
        this.view = textView;
    }
}
