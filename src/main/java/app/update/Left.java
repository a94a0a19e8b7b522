/*
 * Failure side of Either, holding a CommonError instead of a result.
 */
package app.update;

public final class Left extends Either {
    public final CommonError error;

    public Left(CommonError commonError) {
        this.error = commonError;
    }

    public String toString() {
        return "Left " + this.error;
    }
}
