/*
 * Immutable description of one published app version for a package and platform: a numeric and a
 * named version, an UpdateMode, three long timestamps, four Text fields and a url. equals and
 * hashCode both cover all thirteen fields, so two entries match only when every field agrees. Only
 * packageName, versionName, platform, comparisonMode and url are checked for null when an instance
 * is built.
 */
package app.update;

import checks.Checks;
import hashing.Hashes;

public final class VersionInfo {
    public final Text cancelText;
    public final UpdateMode comparisonMode;
    public final Text hint;
    public final long endDate;
    public final Text message;
    public final String packageName;
    public final Platform platform;
    public final long serverDate;
    public final long startDate;
    public final Text title;
    public final String url;
    public final long versionCode;
    public final String versionName;

    /**
     * title, message, hint and cancelText are not checked, yet hashCode calls hashCode on each of
     * them, so they must be non-null for the object to be hashed.
     */
    public VersionInfo(String packageName, long versionCode, String versionName, Platform platform, UpdateMode comparisonMode, long startDate, long endDate, long serverDate, Text title, Text message, Text hint, Text cancelText, String url) {
        Checks.checkNotNull("packageName", packageName);
        Checks.checkNotNull("versionName", versionName);
        Checks.checkNotNull("platform", platform);
        Checks.checkNotNull("comparisonMode", comparisonMode);
        Checks.checkNotNull("url", url);
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.platform = platform;
        this.comparisonMode = comparisonMode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.serverDate = serverDate;
        this.title = title;
        this.message = message;
        this.hint = hint;
        this.cancelText = cancelText;
        this.url = url;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VersionInfo)) return false;
        VersionInfo versionInfo = (VersionInfo) obj;
        // same starts as the package-name comparison and is cleared when the version codes differ.
        boolean same = Checks.areEqual(this.packageName, versionInfo.packageName);
        if (this.versionCode != versionInfo.versionCode) {
            same = false;
        }
        // The ^ true inverts the versionName comparison. If the names differ, the parenthesised
        // part is false and so is the whole result. Otherwise same, platform, mode and the three
        // dates must all match, then the four Text fields and url are compared with
        // Checks.areEqual.
        return (Checks.areEqual(this.versionName, versionInfo.versionName) ^ true ? false : same && this.platform == versionInfo.platform && this.comparisonMode == versionInfo.comparisonMode && this.startDate == versionInfo.startDate && this.endDate == versionInfo.endDate && this.serverDate == versionInfo.serverDate) && Checks.areEqual(this.title, versionInfo.title) && Checks.areEqual(this.message, versionInfo.message) && Checks.areEqual(this.hint, versionInfo.hint) && Checks.areEqual(this.cancelText, versionInfo.cancelText) && Checks.areEqual(this.url, versionInfo.url);
    }

    public int hashCode() {
        // n folds packageName, versionCode and versionName; with packageName hash p and
        // versionCode hash v, the first argument is (v + 31p) * 31.
        int n = Hashes.combine((Long.hashCode(this.versionCode) + (this.packageName.hashCode() * 31)) * 31, this.versionName, 31);
        // The remaining fields follow in the order equals compares them, each partial result
        // multiplied by 31 before the next field's hash is added.
        return this.url.hashCode() + ((this.cancelText.hashCode() + ((this.hint.hashCode() + ((this.message.hashCode() + ((this.title.hashCode() + ((Long.hashCode(this.serverDate) + ((Long.hashCode(this.endDate) + ((Long.hashCode(this.startDate) + ((this.comparisonMode.hashCode() + ((this.platform.hashCode() + n) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Version(packageName=");
        builder.append(this.packageName);
        builder.append(", versionCode=");
        builder.append(this.versionCode);
        builder.append(", versionName=");
        builder.append(this.versionName);
        builder.append(", platform=");
        builder.append(this.platform);
        builder.append(", comparisonMode=");
        builder.append(this.comparisonMode);
        builder.append(", startDate=");
        builder.append(this.startDate);
        builder.append(", endDate=");
        builder.append(this.endDate);
        builder.append(", serverDate=");
        builder.append(this.serverDate);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", message=");
        builder.append(this.message);
        // hint is appended with an empty label, so it follows message directly.
        builder.append("");
        builder.append(this.hint);
        builder.append(", cancel=");
        builder.append(this.cancelText);
        builder.append(", url=");
        builder.append(this.url);
        builder.append(')');
        return builder.toString();
    }
}
