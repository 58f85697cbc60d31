package y2;

// Stand-in: the default handlers that DefaultListener hands events to; each does nothing.
public interface p_2 {
    static void f(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, Exception exception) {}
    static void b(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId) {}
    static void g(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId) {}
    static void d(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId) {}
    static void c(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId) {}
    static void a(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId) {}
    static void e(p_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, int mode) {}
}
