/*
 * Cancel-listener action that reports DISMISSED to its callback and tracks no analytics.
 */
package app.rating;

import V4.v_2;

import app.response.StatusMessageMapper;

public final class PromptDismissAction implements h5.a {
    public final int kind;
    public final StatusMessageMapper callback;

    public PromptDismissAction(StatusMessageMapper statusMessageMapper, int kind) {
        this.kind = kind;
        this.callback = statusMessageMapper;
    }

    @Override
    public final Object a() {
        // Both branches report DISMISSED, so modes 1 and 2 of DialogStateHandler end the same way
        // when the dialog is cancelled.
        switch (this.kind) {
            case 0:
                this.callback.i(PromptOutcome.DISMISSED);
                return v_2.a;
            default:
                this.callback.i(PromptOutcome.DISMISSED);
                return v_2.a;
        }
    }
}
