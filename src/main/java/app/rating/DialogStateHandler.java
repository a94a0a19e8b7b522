/*
 * Turns a received VersionInfo into an update prompt. A current version outside the inclusive
 * min–max window resolves at once as DISMISSED; otherwise the update mode's ordinal picks one of
 * three dialogs or an immediate DISMISSED. Dialogs are built through the component's
 * ActivityHolder, which keeps the shown dialog. Their button and cancel callbacks are action
 * objects that later report a PromptOutcome to the shared StatusMessageMapper and track analytics.
 */
package app.rating;

import V4.v_2;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.listeners.DialogCancelListener;
import app.listeners.DialogClickListener;
import app.response.StatusMessageMapper;
import app.ui.ActivityHolder;
import app.update.UpdateMode;
import app.update.VersionInfo;

public final class DialogStateHandler implements h5.l_2 {
    public final RatingPromptComponent component;
    public final LanguageCode languageCode;
    /**
     * Receives the outcome either synchronously here or later from whichever dialog action fires.
     */
    public final StatusMessageMapper callback;

    public DialogStateHandler(RatingPromptComponent ratingPromptComponent, LanguageCode languageCode, StatusMessageMapper statusMessageMapper) {
        this.component = ratingPromptComponent;
        this.languageCode = languageCode;
        this.callback = statusMessageMapper;
    }

    @Override
    public final Object i(Object value) {
        VersionInfo versionInfo = (VersionInfo) value;
        long minVersion = versionInfo.minVersion;
        long currentVersion = versionInfo.currentVersion;
        StatusMessageMapper statusMessageMapper = this.callback;
        PromptOutcome promptOutcome = PromptOutcome.DISMISSED;
        // The dialog is only offered when the current version lies within the configured range.
        if (minVersion > currentVersion || currentVersion > versionInfo.maxVersion) {
            // Both bounds are inclusive: with min 5 and max 9, a current version of 9 shows a
            // prompt, while 10 or 4 lands here.
            statusMessageMapper.i(promptOutcome);
        } else {
            // The mode also decides, after the switch, whether SHOWN is tracked: any mode other
            // than NONE tracks it, whichever branch ran.
            UpdateMode updateMode = versionInfo.updateMode;
            int ordinal = updateMode.ordinal();
            LanguageCode languageCode = this.languageCode;
            RatingPromptComponent ratingPromptComponent = this.component;
            if (ordinal == 0) {
                ActivityHolder activityHolder = ratingPromptComponent.activityHolder;
                RatingAcceptAction ratingAcceptAction = new RatingAcceptAction(statusMessageMapper, ratingPromptComponent, versionInfo, 0);
                // Ordinal 0 offers only the accept action and cannot be cancelled, so its only way
                // out reports ACCEPTED and opens the VersionInfo url.
                activityHolder.dialog = activityHolder.createDialogBuilder(versionInfo, languageCode, ratingAcceptAction).setCancelable(false).show();
            } else if (ordinal == 1) {
                ActivityHolder activityHolder2 = ratingPromptComponent.activityHolder;
                RatingAcceptAction ratingAcceptAction2 = new RatingAcceptAction(statusMessageMapper, ratingPromptComponent, versionInfo, 1);
                PromptCancelAction promptCancelAction = new PromptCancelAction(statusMessageMapper, ratingPromptComponent, 0);
                PromptDismissAction promptDismissAction = new PromptDismissAction(statusMessageMapper, 0);
                // Ordinal 1 adds a localised negative button that reports CANCELLED, and a cancel
                // listener that reports DISMISSED.
                activityHolder2.dialog = activityHolder2.createDialogBuilder(versionInfo, languageCode, ratingAcceptAction2)
                        .setNegativeButton(versionInfo.negativeButtonText.forLanguage(languageCode), new DialogClickListener(promptCancelAction, 0))
                        .setOnCancelListener(new DialogCancelListener(promptDismissAction, 1)).show();
            } else if (ordinal == 2) {
                ActivityHolder activityHolder3 = ratingPromptComponent.activityHolder;
                PromptCancelAction promptCancelAction2 = new PromptCancelAction(statusMessageMapper, ratingPromptComponent, 1);
                PromptDismissAction promptDismissAction2 = new PromptDismissAction(statusMessageMapper, 1);
                // Ordinal 2's main action is PromptCancelAction kind 1, which reports ACCEPTED
                // without opening the url; cancelling reports DISMISSED.
                activityHolder3.dialog = activityHolder3.createDialogBuilder(versionInfo, languageCode, promptCancelAction2)
                        .setOnCancelListener(new DialogCancelListener(promptDismissAction2, 0)).show();
            } else if (ordinal != 3) {
                // Any ordinal above 3 throws, so a new UpdateMode constant needs its own branch
                // here.
                throw new Q1.a();
            } else {
                statusMessageMapper.i(promptOutcome);
            }
            if (updateMode != UpdateMode.NONE) {
                ((Analytics) ratingPromptComponent.analyticsLazy.getValue()).track(AnalyticsEvent.SHOWN);
            }
        }
        return v_2.a;
    }
}
