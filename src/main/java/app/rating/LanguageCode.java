/*
 * Language keys used to pick localised dialog text, such as button labels.
 */
package app.rating;

public enum LanguageCode { CA, ES, EN }
