/*
 * Success side of Either, holding an untyped result value that may be null.
 */
package app.update;

public final class Right extends Either {
    public final Object value;

    public Right(Object value) {
        this.value = value;
    }

    public String toString() {
        return "Right " + this.value;
    }
}
