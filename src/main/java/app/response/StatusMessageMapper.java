/*
 * Converts a finished prompt's result into one of a fixed set of status words and delivers it
 * through the stored result callback. Mode 0 expects a PromptOutcome with four cases, and any
 * other mode expects a PromptAnswer with three cases and no CANCELLED. The mapping goes by
 * ordinal, so the declaration order of the enum constants decides which word each one gets.
 */
package app.response;

import app.rating.PromptAnswer;
import app.rating.PromptOutcome;

import channel.ResultCallback;

import checks.NullChecks;

import core.NoResult;

import errors.UnexpectedCaseException;

import functions.Callback;

public final class StatusMessageMapper implements Callback {
    public final int mode;
    public final ResultCallback result;

    public StatusMessageMapper(ResultCallback result, int i) {
        this.mode = i;
        this.result = result;
    }

    // Maps the outcome enum to the status name sent back through the result callback
    @Override
    public final Object call(Object obj) {
        String str;
        switch (this.mode) {
            case 0:
                PromptOutcome promptOutcome = (PromptOutcome) obj;
                // A null argument is rejected here, before ordinal() is called.
                NullChecks.checkParameter("it", promptOutcome);
                // Ordinal 2 maps to CANCELLED here but to ERROR in the other branch; an ordinal
                // outside 0 to 3 throws, and nothing is delivered.
                switch (promptOutcome.ordinal()) {
                    case 0:
                        str = "ACCEPTED";
                        break;
                    case 1:
                        str = "DISMISSED";
                        break;
                    case 2:
                        str = "CANCELLED";
                        break;
                    case 3:
                        str = "ERROR";
                        break;
                    default:
                        throw new UnexpectedCaseException();
                }
                this.result.deliver(str);
                return NoResult.INSTANCE;
            default:
                PromptAnswer promptAnswer = (PromptAnswer) obj;
                NullChecks.checkParameter("it", promptAnswer);
                // Only ordinals 0 to 2 are handled, so any further constant would throw rather
                // than deliver.
                switch (promptAnswer.ordinal()) {
                    case 0:
                        str = "ACCEPTED";
                        break;
                    case 1:
                        str = "DISMISSED";
                        break;
                    case 2:
                        str = "ERROR";
                        break;
                    default:
                        throw new UnexpectedCaseException();
                }
                this.result.deliver(str);
                return NoResult.INSTANCE;
        }
    }
}
