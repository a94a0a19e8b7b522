/*
 * Bundles the collaborators that the rating and update prompts share. Preferences, analytics, a
 * ConfigApi and a ConfigRepository are each obtained through getValue() on a k_2 built from a
 * supplier. The ConfigRepository supplier reads this component's own ConfigApi, preferences,
 * dispatcher, platform utility and logger.
 */
package app.rating;

import V4.k_2;

import app.api.ApiContext;
import app.callbacks.MetricCallback;
import app.platform.PlatformUtil;
import app.preferences.Preferences;
import app.ui.ActivityHolder;

public final class RatingPromptComponent {
    public final String appId;
    public final S.m_2 reviewManager;
    public final k_2 preferencesLazy;
    public final ActivityHolder activityHolder;
    public final A5.b_2 ioDispatcher;
    public final ApiContext storage;
    public final ApiContext logger;
    public final PlatformUtil platformUtil;
    public final k_2 analyticsLazy;
    public final k_2 configLazy;
    public final k_2 stateLazy;

    public RatingPromptComponent(String appId, S.m_2 reviewManager, ApiContext preferencesLazy,
                                 ActivityHolder activityHolder, A5.b_2 ioDispatcher,
                                 ApiContext configLazy, ApiContext analyticsLazy,
                                 ApiContext stateLazy, PlatformUtil platformUtil) {
        i5.h_2.e("platformUtil", platformUtil);
        this.appId = appId;
        this.reviewManager = reviewManager;
        this.activityHolder = activityHolder;
        this.ioDispatcher = ioDispatcher;
        // storage keeps the configLazy argument and logger keeps the analyticsLazy argument;
        // logger is what ConfigRepository receives.
        this.storage = configLazy;
        this.logger = analyticsLazy;
        this.platformUtil = platformUtil;
        this.preferencesLazy = new k_2(new MetricCallback(6, preferencesLazy));
        // The analytics supplier is built from the stateLazy argument.
        this.analyticsLazy = new k_2(new MetricCallback(7, stateLazy));
        // Kind 1 reads configLazy when run, so the repository uses the ConfigApi from kind 0.
        this.configLazy = new k_2(new ReviewStateSupplier(this, 0));
        this.stateLazy = new k_2(new ReviewStateSupplier(this, 1));
    }

    public Preferences getPreferences() {
        return (Preferences) this.preferencesLazy.getValue();
    }
}
