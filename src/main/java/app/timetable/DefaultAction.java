package app.timetable;

import b3.a_2;
import c3.c;
import u2.d_2;

/**
 * This is a shared instance whose a() only returns d_2.a.
 */
public final class DefaultAction extends c implements a_2 {
    public static final DefaultAction INSTANCE = new DefaultAction();

    public DefaultAction() {
        super(0);
    }

    @Override
    public final Object a() {
        return d_2.a;
    }
}
