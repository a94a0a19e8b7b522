/*
 * Describes the device an app runs on by OS version and model, with the platform name fixed as
 * android rather than stored.
 */
package app.update;

import checks.Checks;
import hashing.Hashes;

public final class PlatformInfo {
    public final String platformVersion;
    public final String platformModel;

    /**
     * platformVersion may be null, since only platformModel is checked.
     */
    public PlatformInfo(String platformVersion, String platformModel) {
        Checks.checkNotNull("platformModel", platformModel);
        this.platformVersion = platformVersion;
        this.platformModel = platformModel;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PlatformInfo)) return false;
        PlatformInfo platformInfo = (PlatformInfo) obj;
        return Checks.areEqual(this.platformVersion, platformInfo.platformVersion) && Checks.areEqual(this.platformModel, platformInfo.platformModel);
    }

    public int hashCode() {
        // -933324943 is the hash of the fixed platform name "android", times 31
        return this.platformModel.hashCode() + Hashes.combine(-933324943, this.platformVersion, 31);
    }

    public String toString() {
        // The platform name is a literal here, not a field, so it plays no part in equals.
        return "platformName: android, platformVersion: " + this.platformVersion + ", platformModel: " + this.platformModel;
    }
}
