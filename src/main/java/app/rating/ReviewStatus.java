/*
 * Two-valued review status: accepted or error.
 */
package app.rating;

public enum ReviewStatus { ACCEPTED, ERROR }
