/*
 * Posts one metric update when run, with the branch chosen by type. Types 0 and 1 log a payload
 * size and, if the channel's stream handler has an event sink, send a map with the channel's
 * uniqueId, an event name for the response or request payload size, and the byte count as a
 * string. Any other type passes the value to the analytics plugin's measurement object and
 * completes the CompletionSource with null on success or with the thrown exception.
 */
package app.webview;

import android.util.Log;

import channels.MessageChannel;

import checks.NullChecks;

import collections.Maps;

import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;

import metrics.MetricCallback;

import plugins.AnalyticsPlugin;

import sink.EventSink;

import stream.StreamHandler;

import tasks.CompletionSource;

import tuples.KeyValue;

public final class MetricTask implements Runnable {

    /**
     * Selects the branch in run. It also fixes what target and holder must be: a String and a
     * MessageChannel for 0 and 1, and an AnalyticsPlugin and a CompletionSource otherwise.
     */
    public final int type;

    public final Object target;

    public final long value;

    public final Object holder;

    public MetricTask(Object target, long value, Object holder, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
        this.holder = holder;
    }

    @Override
    public final void run() {
        Object target = this.target;
        int type = this.type;
        Object holder = this.holder;
        long value = this.value;

        switch (type) {
            case 0:
                String string1 = (String)target;
                Log.d("PerformanceMetric", string1 + " bytes: " + value);
                MessageChannel channel = (MessageChannel)holder;

                // When no sink is attached, nothing is listening, so the size is only logged.
                EventSink responseSink = (EventSink) ((StreamHandler) ((MetricCallback)channel.callback).streamHandler).eventSink;
                if (responseSink != null) {
                    String tmp = String.valueOf(value);
                    Serializable hashMap = Maps.hashMapOf(new KeyValue("uniqueId", (String) channel.uniqueId), new KeyValue("event", "setResponsePayloadSize"), new KeyValue("bytes", tmp));
                    responseSink.send(hashMap);

                }
                return;

            case 1:
                String string2 = (String)target;
                Log.d("PerformanceMetric", string2 + " bytes: " + value);
                MessageChannel channel2 = (MessageChannel)holder;

                EventSink requestSink = (EventSink) ((StreamHandler) ((MetricCallback)channel2.callback).streamHandler).eventSink;
                if (requestSink != null) {
                    String tmp = String.valueOf(value);
                    Serializable payload = Maps.hashMapOf(new KeyValue("uniqueId", (String) channel2.uniqueId), new KeyValue("event", "setRequestPayloadSize"), new KeyValue("bytes", tmp));
                    requestSink.send(payload);
                }
                return;

            default:
                AnalyticsPlugin plugin = (AnalyticsPlugin)target;
                long duration = value;

                CompletionSource completion = (CompletionSource)holder;
                // Any exception here is handed to the completion instead of escaping run,
                // including the failure raised when the plugin's analytics is null.
                try {
                    FirebaseAnalytics analytics = plugin.analytics;
                    if (analytics != null) {
                        o0_2 measurement = analytics.a;
                        measurement.c(new d0_2(measurement, duration));
                        completion.setResult(null);
                        return;
                    }

                    NullChecks.throwUninitialized("analytics");
                    throw null;
                } catch (Exception exception) {
                    completion.setException(exception);
                    return;
                }
        }
    }
}
