/*
 * Immutable value naming an app by its name, version name and version code, with equals and
 * hashCode built from all three fields.
 */
package app.update;

import checks.Checks;
import hashing.Hashes;

public final class AppInfo {
    public final String appName;
    public final String appVersionName;
    public final String appVersionCode;

    /**
     * appVersionName may be null, because only appName and appVersionCode are checked here.
     */
    public AppInfo(String appName, String appVersionName, String appVersionCode) {
        Checks.checkNotNull("appName", appName);
        Checks.checkNotNull("appVersionCode", appVersionCode);
        this.appName = appName;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AppInfo)) return false;
        AppInfo appInfo = (AppInfo) obj;
        return Checks.areEqual(this.appName, appInfo.appName) && Checks.areEqual(this.appVersionName, appInfo.appVersionName) && Checks.areEqual(this.appVersionCode, appInfo.appVersionCode);
    }

    public int hashCode() {
        // appVersionName goes through Hashes.combine instead of having hashCode called on it
        // directly; it is the one field the constructor lets be null.
        return this.appVersionCode.hashCode() + Hashes.combine(this.appName.hashCode() * 31, this.appVersionName, 31);
    }

    public String toString() {
        return "appName: " + this.appName + ", appVersionName: " + this.appVersionName + ", appVersionCode: " + this.appVersionCode;
    }
}
