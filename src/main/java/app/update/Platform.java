/*
 * Operating systems an entry can target, compared with == by the value classes.
 */
package app.update;

public enum Platform {
    ANDROID,
    IOS
}
