/*
 * Immutable record tying a package name and platform to two integer settings, minutes and
 * numAperture, and a Text message, with field-by-field equality and hash.
 */
package app.update;

import checks.Checks;

public final class Rating {
    public final int minutes;
    public final Text message;
    public final int numAperture;
    public final String packageName;
    public final Platform platform;

    /**
     * message is not null-checked, but hashCode calls message.hashCode(), so callers must pass a
     * non-null Text for the object to be hashed.
     */
    public Rating(String packageName, Platform platform, int minutes, int numAperture, Text message) {
        Checks.checkNotNull("packageName", packageName);
        Checks.checkNotNull("platform", platform);
        this.packageName = packageName;
        this.platform = platform;
        this.minutes = minutes;
        this.numAperture = numAperture;
        this.message = message;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Rating)) return false;
        Rating rating = (Rating) obj;
        // platform is compared with == because enum constants are single instances.
        return Checks.areEqual(this.packageName, rating.packageName) && this.platform == rating.platform && this.minutes == rating.minutes && this.numAperture == rating.numAperture && Checks.areEqual(this.message, rating.message);
    }

    public int hashCode() {
        int hashCode = this.packageName.hashCode() * 31;
        Platform platform = this.platform;
        // 31-multiplier chain in the order equals compares the fields: packageName, platform,
        // minutes, numAperture, message; each partial sum is multiplied by 31 before the next hash
        // is added.
        return this.message.hashCode() + ((Integer.hashCode(this.numAperture) + ((Integer.hashCode(this.minutes) + ((platform.hashCode() + hashCode) * 31)) * 31)) * 31);
    }

    public String toString() {
        return "Rating(packageName=" + this.packageName + ", platform=" + this.platform + ", minutes=" + this.minutes + ", numAperture=" + this.numAperture + ", message=" + this.message + ')';
    }
}
