/*
 * Function taking a non-null string that writes it into a shared Ref holder and into a TextView,
 * so code reading the holder sees the text the view shows.
 */
package app.course.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Keeps the holder and the view in step.
 */
public final class TextFieldUpdater extends Lambda implements Function1 {
    public final Ref.ObjectRef<String> value;
    public final TextView view;

    @Override
    public final Object invoke(Object value) {
        String newValue = (String) value;
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        // The holder is written before the view; a null argument throws at the check before either
        // one changes.
        this.value.element = newValue;
        this.view.setText(newValue);
        return Unit.INSTANCE;
    }

    public TextFieldUpdater(TextView view, Ref.ObjectRef<String> value) {
        super(1);
        this.value = value;
        this.view = view;
    }
}
