/*
 * Positive-action callback shared by the update dialogs and the in-app review flow; kind picks the
 * behaviour, and the two Object fields hold different types per kind. Kinds 0 and 1 report
 * ACCEPTED, open the VersionInfo url through PlatformUtil and track ACCEPTED. Kind 2 stamps the
 * current time and resets the opening counter once it has reached the Rating threshold. It then
 * logs a popup event and reports PromptAnswer.ACCEPTED.
 */
package app.rating;

import V4.v_2;

import W4.u_2;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.platform.PlatformUtil;
import app.preferences.Preferences;
import app.response.StatusMessageMapper;
import app.update.Rating;
import app.update.VersionInfo;

import java.util.Calendar;
import java.util.Objects;

public final class RatingAcceptAction implements h5.a {
    public final int kind;
    /**
     * Holds the StatusMessageMapper for kinds 0 and 1 and the Rating for kind 2.
     */
    public final Object primary;
    public final RatingPromptComponent component;
    /**
     * Holds the VersionInfo for kinds 0 and 1 and the StatusMessageMapper for kind 2, so each cast
     * in a() must match kind.
     */
    public final Object secondary;

    public RatingAcceptAction(StatusMessageMapper statusMessageMapper, RatingPromptComponent ratingPromptComponent, VersionInfo versionInfo, int kind) {
        this.kind = kind;
        this.primary = statusMessageMapper;
        this.component = ratingPromptComponent;
        this.secondary = versionInfo;
    }

    public RatingAcceptAction(RatingPromptComponent ratingPromptComponent, Rating rating, StatusMessageMapper statusMessageMapper) {
        this.kind = 2;
        this.component = ratingPromptComponent;
        this.primary = rating;
        this.secondary = statusMessageMapper;
    }

    @Override
    public final Object a() {
        int kind = this.kind;
        RatingPromptComponent ratingPromptComponent = this.component;
        switch (kind) {
            case 0:
                ((StatusMessageMapper) this.primary).i(PromptOutcome.ACCEPTED);
                // ACCEPTED is reported before the url is opened, so the callback has already fired
                // if openUrl throws.
                PlatformUtil platformUtil = ratingPromptComponent.platformUtil;
                String url = ((VersionInfo) this.secondary).url;
                Objects.requireNonNull(platformUtil);
                i5.h_2.e("url", url);
                platformUtil.openUrl(url);
                ((Analytics) ratingPromptComponent.analyticsLazy.getValue()).track(AnalyticsEvent.ACCEPTED);
                return v_2.a;

            case 1:
                ((StatusMessageMapper) this.primary).i(PromptOutcome.ACCEPTED);
                PlatformUtil platformUtil2 = ratingPromptComponent.platformUtil;
                String url2 = ((VersionInfo) this.secondary).url;
                Objects.requireNonNull(platformUtil2);
                i5.h_2.e("url", url2);
                platformUtil2.openUrl(url2);
                ((Analytics) ratingPromptComponent.analyticsLazy.getValue()).track(AnalyticsEvent.ACCEPTED);
                return v_2.a;

            default:
                Preferences preferences = ratingPromptComponent.getPreferences();
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // Setting LAST_DATETIME to now restarts the minutes wait that RatingPromptHandler
                // checks before the next prompt.
                preferences.store.putLong("LAST_DATETIME", timeInMillis);
                // With numAperture 5, a stored count of 5 or 7 is reset to 0, while a count of 3
                // is kept.
                if (ratingPromptComponent.getPreferences().store.getSharedPreferences().getInt("NUM_APERTURES", 0) >= ((Rating) this.primary).numAperture) {
                    ratingPromptComponent.getPreferences().store.putInt(0, "NUM_APERTURES");
                }
                Analytics analytics = (Analytics) ratingPromptComponent.analyticsLazy.getValue();
                Objects.requireNonNull(analytics);
                // This event goes through logEvent as item and event id pairs, not through track
                // with an AnalyticsEvent.
                analytics.logEvent(u_2.g0(new V4.g_2("item_id", "osam_commons"), new V4.g_2("event_id", "rating_popup_showed")));
                ((StatusMessageMapper) this.secondary).i(PromptAnswer.ACCEPTED);
                return v_2.a;
        }
    }
}
