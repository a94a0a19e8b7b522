/*
 * Wraps an exception so it can be carried as a value, as Left does; equality and hash follow the
 * wrapped exception.
 */
package app.update;

import checks.Checks;

public final class CommonError {
    public final Exception exception;

    /**
     * No null check is made on the exception here.
     */
    public CommonError(Exception exception) {
        this.exception = exception;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CommonError)) return false;
        return Checks.areEqual(this.exception, ((CommonError) obj).exception);
    }

    public int hashCode() {
        return this.exception.hashCode();
    }

    public String toString() {
        return "CommonError(exception=" + this.exception + ")";
    }
}
