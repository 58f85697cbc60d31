package w3;

// Stand-in: the default handlers that DefaultListener hands events to; each does nothing.
public interface v_2 {
    static void f(v_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, w3.q_2 mediaLoadData) {}
    static void d(v_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, w3.n_2 loadEventInfo, w3.q_2 mediaLoadData, java.io.IOException error, boolean wasCanceled) {}
    static void e(v_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, w3.n_2 loadEventInfo, w3.q_2 mediaLoadData) {}
    static void c(v_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, w3.n_2 loadEventInfo, w3.q_2 mediaLoadData) {}
    static void a(v_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, w3.q_2 mediaLoadData) {}
    static void b(v_2 listener, int windowIndex, w3.u_2.b_2 mediaPeriodId, w3.n_2 loadEventInfo, w3.q_2 mediaLoadData) {}
}
