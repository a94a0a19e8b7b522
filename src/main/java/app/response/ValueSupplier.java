/*
 * Returns whatever the shared holder currently contains each time it is asked. Both modes read the
 * same field, so the mode does not change the result.
 */
package app.response;

import functions.Producer;

public final class ValueSupplier implements Producer {
    public final int mode;
    public final ValueHolder holder;

    public ValueSupplier(ValueHolder holder, int i) {
        this.mode = i;
        this.holder = holder;
    }

    @Override
    public final Object produce() {
        switch (this.mode) {
            case 0:
                return this.holder.value;
            default:
                return this.holder.value;
        }
    }
}
