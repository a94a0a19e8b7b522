/*
 * Dialog action that reports an outcome and tracks the matching analytics event: kind 0 gives
 * CANCELLED, and any other kind gives ACCEPTED without opening a url.
 */
package app.rating;

import V4.v_2;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.response.StatusMessageMapper;

public final class PromptCancelAction implements h5.a {
    public final int kind;
    public final StatusMessageMapper callback;
    public final RatingPromptComponent component;

    public PromptCancelAction(StatusMessageMapper statusMessageMapper, RatingPromptComponent ratingPromptComponent, int kind) {
        this.kind = kind;
        this.callback = statusMessageMapper;
        this.component = ratingPromptComponent;
    }

    @Override
    public final Object a() {
        int kind = this.kind;
        RatingPromptComponent ratingPromptComponent = this.component;
        // DialogStateHandler passes 0 for mode 1's negative button and 1 for mode 2's only action,
        // so one class serves both.
        switch (kind) {
            case 0:
                this.callback.i(PromptOutcome.CANCELLED);
                ((Analytics) ratingPromptComponent.analyticsLazy.getValue()).track(AnalyticsEvent.CANCELLED);
                return v_2.a;
            default:
                this.callback.i(PromptOutcome.ACCEPTED);
                ((Analytics) ratingPromptComponent.analyticsLazy.getValue()).track(AnalyticsEvent.ACCEPTED);
                return v_2.a;
        }
    }
}
