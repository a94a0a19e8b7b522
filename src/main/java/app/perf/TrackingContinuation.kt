/*
 * Posts a tracking message to the tracker's Handler and then calls d on the collector, with the
 * message code chosen by kind. Each branch takes its label from the enclosing method name of a tag
 * class, which is null unless that class is declared inside a method.
 */
package app.perf

import B4.d_2
import O4.f_2
import android.os.Handler
import app.metrics.MetricTask
import app.webview.TrackingMessage
import app.webview.TrackingTagA
import app.webview.TrackingTagB
import app.webview.TrackingTagC

class TrackingContinuation(
    private val kind: Int,
    private val tracker: MetricTask?,
    private val collector: f_2
) {

    suspend fun run() {
        when (kind) {
            0 -> {
                // For kind 0, collector.m is cast to d_2 twice, and each cast throws
                // ClassCastException if m has another type; this branch posts message code 1.
                val methodName = TrackingTagA::class.java.enclosingMethod?.name
                (collector.m as d_2).a.c()
                (collector.m as d_2).b
                // A null tracker skips only the post, while collector.d() still runs. A posted
                // message runs later on the Handler's looper, not inside run.
                if (tracker != null) {
                    (tracker.handler as Handler).post(TrackingMessage(1, tracker, methodName))
                }
                collector.d()
            }
            1 -> {
                // For kind 1 the message code is 2.
                val methodName = TrackingTagB::class.java.enclosingMethod?.name
                if (tracker != null) {
                    (tracker.handler as Handler).post(TrackingMessage(2, tracker, methodName))
                }
                collector.d()
            }
            else -> {
                // Any kind other than 0 or 1, negatives included, lands here and posts message
                // code 0.
                val methodName = TrackingTagC::class.java.enclosingMethod?.name
                if (tracker != null) {
                    (tracker.handler as Handler).post(TrackingMessage(0, tracker, methodName))
                }
                collector.d()
            }
        }
    }
}
