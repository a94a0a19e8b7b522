/*
 * Outcomes reported to the callback when an update dialog resolves.
 */
package app.rating;

public enum PromptOutcome { ACCEPTED, DISMISSED, CANCELLED, ERROR }
