/*
 * Three-way result of a prompt: accepted, dismissed or failed.
 */
package app.rating;

public enum PromptResult { ACCEPTED, DISMISSED, ERROR }
