/*
 * Implements v2.a_2 as a listener with no fields. Most callbacks pass this instance and their
 * arguments straight to static methods on p2_2, p_2 or v_2. The rest either do nothing or only
 * reject null object arguments through Kotlin's Intrinsics.checkNotNullParameter, which throws
 * when given null. PlayerBuilder.build creates one when its listener field is null. Because
 * nothing is stored, calls can arrive in any order and repeated calls have no cumulative effect
 * here.
 */
package app.player;

import android.os.Looper;

import java.io.IOException;
import java.util.List;

import s4.z_2;

import u2.j2_2;
import u2.j3_2;
import u2.l1_2;
import u2.m2_2;
import u2.n2_2;
import u2.o3_2;
import u2.o_2;
import u2.p2_2;
import u2.t1_2;
import u2.x1_2;

import w2.e_2;

import w3.n_2;
import w3.q_2;
import w3.u_2;
import w3.v_2;
import w3.w0_2;

import x2.i_2;

import y2.p_2;

import kotlin.jvm.internal.Intrinsics;

// Fallback used when no collector is supplied: player, source and DRM callbacks go to the
// interfaces' default handlers, everything else is ignored.
public final class DefaultListener implements v2.a_2 {
    /**
     * Package-private, so only classes in app.player, such as PlayerBuilder, can create it; there
     * is no state to initialise.
     */
    DefaultListener() {}

    /**
     * Empty body: no forwarding and nothing recorded.
     */
    @Override
    public void a() {
    }

    @Override
    public void Z(e_2 error) {
        // Passes this instance as the first argument, followed by the callback's own arguments;
        // every forwarding method below follows the same pattern.
        p2_2.a(this, error);
    }

    @Override
    public void U(int windowIndex, u_2.b_2 mediaPeriodId, Exception exception) {
        // Callbacks taking a windowIndex and mediaPeriodId go to p_2 or v_2 rather than p2_2.
        // Those carrying a q_2 load-data argument go to v_2, and the rest, with only ids, an
        // exception or a mode, go to p_2.
        p_2.f(this, windowIndex, mediaPeriodId, exception);
    }

    @Override
    public void I(int windowIndex, u_2.b_2 mediaPeriodId, q_2 mediaLoadData) {
        v_2.f(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void h0(int windowIndex, u_2.b_2 mediaPeriodId, n_2 loadEventInfo, q_2 mediaLoadData, IOException error, boolean wasCanceled) {
        // The IOException and wasCanceled flag are passed through unchanged; nothing here
        // inspects, logs or rethrows the error.
        v_2.d(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void J(int windowIndex, u_2.b_2 mediaPeriodId) {
        p_2.b(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void C(int windowIndex, u_2.b_2 mediaPeriodId, n_2 loadEventInfo, q_2 mediaLoadData) {
        v_2.e(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void g0(int windowIndex, u_2.b_2 mediaPeriodId, n_2 loadEventInfo, q_2 mediaLoadData) {
        v_2.c(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void H(int windowIndex, u_2.b_2 mediaPeriodId) {
        p_2.g(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void D(int windowIndex, u_2.b_2 mediaPeriodId) {
        p_2.d(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void A(int windowIndex, u_2.b_2 mediaPeriodId, q_2 mediaLoadData) {
        v_2.a(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void Q(int windowIndex, u_2.b_2 mediaPeriodId, n_2 loadEventInfo, q_2 mediaLoadData) {
        v_2.b(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void Y(int windowIndex, u_2.b_2 mediaPeriodId) {
        p_2.c(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void M(int windowIndex, u_2.b_2 mediaPeriodId) {
        p_2.a(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void W(int windowIndex, u_2.b_2 mediaPeriodId, int mode) {
        // mode is forwarded as received, with no range check.
        p_2.e(this, windowIndex, mediaPeriodId, mode);
    }

    @Override
    public void N(int repeatMode) {
        // N and y both take a repeatMode int but call different helpers, p2_2.o and p2_2.p, so
        // swapping them would change which handler runs.
        p2_2.o(this, repeatMode);
    }

    @Override
    public void L() {
        p2_2.w(this);
    }

    @Override
    public void f0() {
        p2_2.v(this);
    }

    @Override
    public void O(n2_2.e_2 oldPosition, n2_2.e_2 newPosition, int reason) {
        p2_2.u(this, oldPosition, newPosition, reason);
    }

    @Override
    public void E(int playbackState) {
        p2_2.t(this, playbackState);
    }

    /**
     * Empty like a: no arguments and nothing forwarded.
     */
    @Override
    public void T() {
    }

    @Override
    public void G(t1_2 timeline, int reason) {
        // G and b0 both forward a timeline with a reason, but G's timeline is a t1_2 while b0's is
        // a j3_2, and each goes to its own helper.
        p2_2.j(this, timeline, reason);
    }

    @Override
    public void b0(j3_2 timeline, int reason) {
        p2_2.z(this, timeline, reason);
    }

    @Override
    public void m0(List<u_2.b_2> queue, u_2.b_2 mediaPeriodId) {
        // Only the argument is passed to the null check. The queue and period id are otherwise unused, and
        // nothing is recorded.
        Intrinsics.checkNotNullParameter(queue, "queue");
    }

    @Override
    public void F(w0_2 trackGroups, p4.v_2 trackSelections) {
        p2_2.A(this, trackGroups, trackSelections);
    }

    @Override
    public void l0(int width, int height) {
        // Width and height go through as given; zero or negative sizes are not filtered here.
        p2_2.y(this, width, height);
    }

    @Override
    public void z(o3_2 videoSize) {
        p2_2.B(this, videoSize);
    }

    @Override
    public void b(z_2 parameters) {
        p2_2.C(this, parameters);
    }

    @Override
    public void B(boolean isLoading) {
        p2_2.i(this, isLoading);
    }

    /**
     * S and i0 both take a v2.b_2. Each passes its argument to the null check and does nothing else, so
     * adding or removing a listener here has no further effect.
     */
    @Override
    public void S(v2.b_2 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    @Override
    public void i0(v2.b_2 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    /**
     * Empty: the session id and both timestamps are dropped.
     */
    @Override
    public void P(int audioSessionId, long creationTimeMs, long releaseTimeMs) {
    }

    @Override
    public void K(boolean isPlaying) {
        p2_2.g(this, isPlaying);
    }

    @Override
    public void X(int timelineChangeReason, boolean playlistChanged) {
        // The reason and the playlistChanged flag are forwarded in the same order they arrive.
        p2_2.e(this, timelineChangeReason, playlistChanged);
    }

    @Override
    public void a0(boolean playWhenReady, int reason) {
        p2_2.s(this, playWhenReady, reason);
    }

    @Override
    public void k0(j2_2 playbackParameters) {
        p2_2.r(this, playbackParameters);
    }

    @Override
    public void o(m2_2 error) {
        p2_2.n(this, error);
    }

    @Override
    public void e0(o_2 error) {
        p2_2.d(this, error);
    }

    @Override
    public void c0(x1_2 mediaMetadata) {
        p2_2.k(this, mediaMetadata);
    }

    @Override
    public void y(int repeatMode) {
        p2_2.p(this, repeatMode);
    }

    @Override
    public void j0(boolean playWhenReady, int playbackState) {
        // Both values are forwarded together, so the helper receives the pair rather than two
        // separate updates.
        p2_2.m(this, playWhenReady, playbackState);
    }

    /**
     * The rendered output object only goes to the null check. renderTimeMs is unused.
     */
    @Override
    public void q(Object output, long renderTimeMs) {
        Intrinsics.checkNotNullParameter(output, "output");
    }

    /**
     * Empty: the presentation time is ignored.
     */
    @Override
    public void s(long presentationTimeUs) {
    }

    @Override
    public void R(n2_2 player, n2_2.c_2 events) {
        p2_2.f(this, player, events);
    }

    @Override
    public void d(boolean shuffleModeEnabled) {
        p2_2.x(this, shuffleModeEnabled);
    }

    @Override
    public void c(m3.a_2 cues) {
        // c receives an m3.a_2, while f receives a raw List with an unchecked element type; both
        // end up in p2_2, through l and c respectively.
        p2_2.l(this, cues);
    }

    @Override
    public void o0(boolean shuffleModeEnabled) {
        p2_2.h(this, shuffleModeEnabled);
    }

    @Override
    public void d0(j2_2 playbackParameters) {
        p2_2.q(this, playbackParameters);
    }

    /**
     * Player and looper only go to the null check. Nothing is bound to the looper here.
     */
    @Override
    public void V(n2_2 player, Looper looper) {
        Intrinsics.checkNotNullParameter(player, "player");
        Intrinsics.checkNotNullParameter(looper, "looper");
    }

    @Override
    public void f(List cues) {
        p2_2.c(this, cues);
    }

    @Override
    public void n0(n2_2.b_2 availableCommands) {
        p2_2.b(this, availableCommands);
    }

    /**
     * Empty: all three size and timing values are ignored.
     */
    @Override
    public void w(int size, long sizeMs, long elapsedMs) {
    }

    /**
     * Empty: neither the session id nor the threshold time is used.
     */
    @Override
    public void p(int audioSessionId, long audioUnderrunThresholdTime) {
    }

    /**
     * From here on, decoder, codec, format and counter callbacks only pass their object arguments
     * to the null check. Timing and count arguments are unused and never kept.
     */
    @Override
    public void v(x2.e_2 counters) {
        Intrinsics.checkNotNullParameter(counters, "counters");
    }

    @Override
    public void i(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
    }

    @Override
    public void n(x2.e_2 counters) {
        Intrinsics.checkNotNullParameter(counters, "counters");
    }

    @Override
    public void r(l1_2 format, i_2 decoderReuseEvaluation) {
        // Only format is checked, so a null decoderReuseEvaluation is accepted while a null format
        // throws.
        Intrinsics.checkNotNullParameter(format, "format");
    }

    @Override
    public void u(Exception videoCodecError) {
        Intrinsics.checkNotNullParameter(videoCodecError, "videoCodecError");
    }

    /**
     * Empty: neither the offset total nor the count is used.
     */
    @Override
    public void x(long totalVideoFrameProcessingOffsetUs, int videoFrameProcessingOffsetCount) {
    }

    @Override
    public void g(String decoderName) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
    }

    @Override
    public void j(x2.e_2 counters) {
        Intrinsics.checkNotNullParameter(counters, "counters");
    }

    @Override
    public void m(l1_2 format, i_2 decoderReuseEvaluation) {
        // As in r, a null decoderReuseEvaluation passes and a null format throws.
        Intrinsics.checkNotNullParameter(format, "format");
    }

    @Override
    public void t(Exception audioCodecError) {
        Intrinsics.checkNotNullParameter(audioCodecError, "audioCodecError");
    }

    @Override
    public void k(String decoderName) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
    }

    @Override
    public void l(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
    }

    @Override
    public void h(x2.e_2 counters) {
        Intrinsics.checkNotNullParameter(counters, "counters");
    }

    @Override
    public void e(Exception audioSinkError) {
        // Checks the error for null and nothing more; it is not rethrown or forwarded.
        Intrinsics.checkNotNullParameter(audioSinkError, "audioSinkError");
    }

}
