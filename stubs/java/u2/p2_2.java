package u2;

// Stand-in: the default handlers that DefaultListener hands events to; each does nothing.
public interface p2_2 {
    static void a(p2_2 listener, w2.e_2 error) {}
    static void o(p2_2 listener, int repeatMode) {}
    static void w(p2_2 listener) {}
    static void v(p2_2 listener) {}
    static void u(p2_2 listener, u2.n2_2.e_2 oldPosition, u2.n2_2.e_2 newPosition, int reason) {}
    static void t(p2_2 listener, int playbackState) {}
    static void j(p2_2 listener, u2.t1_2 timeline, int reason) {}
    static void z(p2_2 listener, u2.j3_2 timeline, int reason) {}
    static void A(p2_2 listener, w3.w0_2 trackGroups, p4.v_2 trackSelections) {}
    static void y(p2_2 listener, int width, int height) {}
    static void B(p2_2 listener, u2.o3_2 videoSize) {}
    static void C(p2_2 listener, s4.z_2 parameters) {}
    static void i(p2_2 listener, boolean isLoading) {}
    static void g(p2_2 listener, boolean isPlaying) {}
    static void e(p2_2 listener, int timelineChangeReason, boolean playlistChanged) {}
    static void s(p2_2 listener, boolean playWhenReady, int reason) {}
    static void r(p2_2 listener, u2.j2_2 playbackParameters) {}
    static void n(p2_2 listener, u2.m2_2 error) {}
    static void d(p2_2 listener, u2.o_2 error) {}
    static void k(p2_2 listener, u2.x1_2 mediaMetadata) {}
    static void p(p2_2 listener, int repeatMode) {}
    static void m(p2_2 listener, boolean playWhenReady, int playbackState) {}
    static void f(p2_2 listener, u2.n2_2 player, u2.n2_2.c_2 events) {}
    static void x(p2_2 listener, boolean shuffleModeEnabled) {}
    static void l(p2_2 listener, m3.a_2 cues) {}
    static void h(p2_2 listener, boolean shuffleModeEnabled) {}
    static void q(p2_2 listener, u2.j2_2 playbackParameters) {}
    static void c(p2_2 listener, java.util.List cues) {}
    static void b(p2_2 listener, u2.n2_2.b_2 availableCommands) {}
}
