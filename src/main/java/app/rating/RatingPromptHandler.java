/*
 * Callback whose kind selects one of five handlers over the shared receiver and argument fields.
 * Kind 0 gates the in-app review: it reads timing and opening counts from preferences and answers
 * DISMISSED when the Rating rules are not met. Otherwise it requests a review flow and attaches a
 * ReviewFlowListener carrying a RatingAcceptAction of kind 2. Kind 1 settles a JavaScript prompt
 * from a bridge result, kind 2 fans a value out to two listeners, and the remaining kinds act
 * directly on the receiver.
 */
package app.rating;

import V4.v_2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JsPromptResult;

import app.callbacks.MetricCallback;
import app.core.AndroidContext;
import app.errors.ErrorHandler;
import app.listeners.ReviewFlowListener;
import app.response.StatusMessageMapper;
import app.ui.ActivityHolder;
import app.update.Rating;
import app.webview.BridgeResult;
import app.webview.JsPromptBridge;

import b2.u_2;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public final class RatingPromptHandler implements h5.l_2 {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public RatingPromptHandler(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Builds kind 0, storing the component as receiver and the callback as argument.
     */
    public RatingPromptHandler(RatingPromptComponent ratingPromptComponent, LanguageCode languageCode, StatusMessageMapper statusMessageMapper) {
        this.kind = 0;
        this.receiver = ratingPromptComponent;
        this.argument = statusMessageMapper;
    }

    @Override
    public final Object i(Object value) {
        int kind = this.kind;
        Object argument = this.argument;
        Object receiver = this.receiver;
        switch (kind) {
            case 0:
                Rating rating = (Rating) value;
                // Missing keys read as 0, 0 and false, so on a first run the wait is measured from
                // the epoch and only the opening count can hold the prompt back.
                long lastDatetime = ((RatingPromptComponent) receiver).getPreferences().store.getSharedPreferences().getLong("LAST_DATETIME", 0L);
                int numApertures = ((RatingPromptComponent) receiver).getPreferences().store.getSharedPreferences().getInt("NUM_APERTURES", 0);
                boolean dontShowAgain = ((RatingPromptComponent) receiver).getPreferences().store.getSharedPreferences().getBoolean("DONT_SHOW_AGAIN", false);
                Objects.requireNonNull(rating);
                // Milliseconds become minutes: a gap of 90000 ms gives 1.5, which with
                // rating.minutes of 2 still dismisses.
                double elapsedMinutes = (double) (Calendar.getInstance().getTimeInMillis() - lastDatetime) / 60000;
                StatusMessageMapper statusMessageMapper = (StatusMessageMapper) argument;
                // Any one condition dismisses. With numAperture 5, four stored openings dismiss,
                // while five or more let the review proceed.
                if (dontShowAgain || rating.minutes > elapsedMinutes || rating.numAperture > numApertures) {
                    statusMessageMapper.i(PromptAnswer.DISMISSED);
                } else {
                    RatingPromptComponent ratingPromptComponent = (RatingPromptComponent) receiver;
                    RatingAcceptAction ratingAcceptAction = new RatingAcceptAction(ratingPromptComponent, rating, statusMessageMapper);
                    // The MetricCallback built with 8 wraps the callback; it runs directly when no
                    // activity is left and is also handed to the listener.
                    MetricCallback metricCallback = new MetricCallback(8, statusMessageMapper);
                    ActivityHolder activityHolder = ratingPromptComponent.activityHolder;
                    // The activity is reached through a WeakReference, so once it has been
                    // collected the MetricCallback runs instead of a review request.
                    Activity activity = (Activity) ((WeakReference) activityHolder.activityRef).get();
                    if (activity == null) {
                        metricCallback.a();
                    } else {
                        Context androidContext = (AndroidContext) activityHolder.context;
                        Context applicationContext = androidContext.getApplicationContext();
                        // The holder's context is used only when it has no application context.
                        if (applicationContext != null) {
                            androidContext = applicationContext;
                        }
                        Object[] logArgs = new Object[1];
                        // A new review service and manager are created for each request, and the
                        // service's b value is logged as the single format argument.
                        c2.g_2 reviewService = new c2.g_2(androidContext);
                        S.m_2 reviewManager = new S.m_2(reviewService);
                        c2.g_2 service = (c2.g_2) reviewManager.n;
                        logArgs[0] = service.b;
                        S.o_2 logger = c2.g_2.c;
                        logger.c("requestInAppReview (%s)", logArgs);
                        d2.i_2 connection = service.a;
                        b2.t_2 task;
                        if (connection == null) {
                            // Without the Play Store service the review flow resolves to a failed task.
                            Object[] noArgs = new Object[0];
                            // The error line is written only when the tag is loggable at error
                            // level (6).
                            if (Log.isLoggable("PlayCore", 6)) {
                                Log.e("PlayCore",
                                        S.o_2.e(logger.m,
                                        "Play Store app is either not installed or not the official version", noArgs));
                            }
                            // The message uses error code -1 and appends the mapped description
                            // only when e2.a.a holds a key of -1; otherwise that part is empty.
                            Locale locale = Locale.getDefault();
                            Integer errorCode = -1;
                            HashMap messages = e2.a.a;
                            Integer errorKey = -1;
                            String message = String.format(locale, "Review Error(%d): %s", errorCode,
                                    !messages.containsKey(errorKey) ? ""
                                    : (String) messages.get(errorKey)
                                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                                    + (String) e2.a.b.get(errorKey) + ")");
                            Status status = new Status(-1, message, null, null);
                            // The failure is carried inside the task with status code -1, so the
                            // listener attached below handles both branches the same way.
                            task = O0.k_2.j(new c2.a(status));
                        } else {
                            b2.j_2 completionSource = new b2.j_2();
                            c2.e callback = new c2.e(service, completionSource, completionSource);
                            d2.g_2 request = new d2.g_2(connection, completionSource, completionSource, callback);
                            // The request is posted through connection.a(), so the task completes
                            // later and this method returns first.
                            connection.a().post(request);
                            task = completionSource.a;
                        }
                        i5.h_2.d("requestReviewFlow(...)", task);
                        // The listener is given the manager, activity, fallback and accept action,
                        // and reacts when the task completes.
                        task.i(new ReviewFlowListener(reviewManager, activity, metricCallback, ratingAcceptAction));
                    }
                }
                return v_2.a;

            case 1:
                JsPromptBridge jsPromptBridge = (JsPromptBridge) receiver;
                BridgeResult bridgeResult = (BridgeResult) value;
                Objects.requireNonNull(jsPromptBridge);
                boolean failed = bridgeResult.failed;
                // Kind 1 answers a JavaScript prompt: a successful non-null string confirms it
                // with that text, and a successful null cancels it.
                if (!failed) {
                    String response = (String) bridgeResult.value;
                    JsPromptResult jsPromptResult = (JsPromptResult) argument;
                    if (response != null) {
                        jsPromptResult.confirm(response);
                    } else {
                        jsPromptResult.cancel();
                    }
                } else {
                    // On failure the error is passed to ErrorHandler.report; a failed result whose
                    // error is null throws here.
                    ErrorHandler errorHandler = jsPromptBridge.owner.errorHandler;
                    Throwable error = bridgeResult.error;
                    Objects.requireNonNull(error);
                    Objects.requireNonNull(errorHandler);
                    ErrorHandler.report(error);
                }
                return null;

            case 2:
                // Kind 2 forwards the value to the receiver listener when one is set, then always
                // to the argument listener, in that order.
                i5.h_2.e("<this>", value);
                h5.l_2 firstListener = (h5.l_2) receiver;
                if (firstListener != null) {
                    firstListener.i(value);
                }
                ((h5.l_2) argument).i(value);
                return v_2.a;

            case 3:
                ((r5.c_2) receiver).o.removeCallbacks((u_2) argument);
                return v_2.a;

            default:
                Objects.requireNonNull((z5.b_2) argument);
                ((z5.c_2) receiver).f(null);
                return v_2.a;
        }
    }
}
