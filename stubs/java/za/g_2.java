package za;

import kotlin.jvm.internal.Intrinsics;

// Stand-in: Kotlin's null checks under the names app.player uses, handed on to Kotlin's Intrinsics.
public final class g_2 {
    private g_2() {}

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
