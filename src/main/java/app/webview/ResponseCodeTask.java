/*
 * Runs one response-code report whose meaning depends on type. Type 0 logs the code and, if the
 * channel's stream handler has an event sink, sends a setHttpResponseCode event with the channel's
 * uniqueId and the code as a decimal string. Any other type passes the code and the holder object
 * to the result listener of the Notifier given as target.
 */
package app.webview;

import android.util.Log;

import channels.MessageChannel;

import collections.Maps;

import java.io.Serializable;

import metrics.MetricCallback;

import notify.Notifier;
import notify.ResultListener;

import sink.EventSink;

import stream.StreamHandler;

import tuples.KeyValue;

public final class ResponseCodeTask implements Runnable {
    public final int responseCode;
    public final Object target;
    /**
     * For type 0, target must be a String label and holder a MessageChannel. Otherwise target must
     * be a Notifier and holder a Serializable.
     */
    public final int type;
    public final Object holder;

    public ResponseCodeTask(int responseCode, int type, Object target, Object holder) {
        this.type = type;
        this.target = target;
        this.responseCode = responseCode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                String target = (String) this.target;
                int responseCode = this.responseCode;
                Log.d("PerformanceMetric", target + " responseCode: " + responseCode);
                MessageChannel channel = (MessageChannel) holder;

                EventSink sink = (EventSink) ((StreamHandler) ((MetricCallback) channel.callback).streamHandler).eventSink;
                // A null sink means no listener is attached, and the code is only logged.
                if (sink != null) {
                    String tmp = String.valueOf(responseCode);
                    Serializable hashMap = Maps.hashMapOf(
                            new KeyValue("uniqueId", (String) channel.uniqueId),
                            new KeyValue("event", "setHttpResponseCode"),
                            new KeyValue("responseCode", tmp));
                    sink.send(hashMap);
                }

                return;
            }
            // The code and holder go straight to the listener, with no logging on this path.
            default: {
                ((ResultListener)((Notifier)this.target).listener).onResult(this.responseCode, (Serializable)this.holder);
                return;
            }
        }
    }
}
