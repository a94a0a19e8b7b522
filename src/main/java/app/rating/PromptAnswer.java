/*
 * Answers the review-timing flow reports to its StatusMessageMapper callback.
 */
package app.rating;

public enum PromptAnswer { ACCEPTED, DISMISSED, ERROR }
