/*
 * Update levels a VersionInfo's comparisonMode can hold, listed from FORCE to NONE.
 */
package app.update;

public enum UpdateMode {
    FORCE,
    LAZY,
    INFO,
    NONE
}
