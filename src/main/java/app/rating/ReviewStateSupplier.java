/*
 * Supplies RatingPromptComponent's config values by kind: 0 creates a ConfigApi for the app id,
 * and any other kind creates a ConfigRepository.
 */
package app.rating;

import app.preferences.Preferences;
import app.remote.ConfigApi;
import app.repository.ConfigRepository;

public final class ReviewStateSupplier implements h5.a {
    public final int kind;
    public final RatingPromptComponent component;

    public ReviewStateSupplier(RatingPromptComponent ratingPromptComponent, int kind) {
        this.kind = kind;
        this.component = ratingPromptComponent;
    }

    @Override
    public final Object a() {
        Object result;
        int kind = this.kind;
        final RatingPromptComponent ratingPromptComponent = this.component;
        switch (kind) {
            case 0 ->  {
                final String appId = ratingPromptComponent.appId;
                result = new ConfigApi(appId);
            }
            default -> {
                // Reading configLazy here makes the repository depend on the kind 0 supplier's
                // ConfigApi; the logger passed on is the component's logger field.
                final ConfigApi api = (ConfigApi) ratingPromptComponent.configLazy.getValue();
                final Preferences preferences = ratingPromptComponent.getPreferences();
                result = new ConfigRepository(api, preferences, ratingPromptComponent.ioDispatcher, ratingPromptComponent.platformUtil, ratingPromptComponent.logger);
            }
        }
        return result;
    }
}
