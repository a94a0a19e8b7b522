/*
 * Holds three variants of one message and returns one of them based on a LanguageCode's position
 * in its enum. All three strings are required to be non-null.
 */
package app.update;

import app.rating.LanguageCode;
import checks.Checks;
import errors.UnhandledCaseException;
import hashing.Hashes;
import textutil.StringBuilders;

public final class Text {
    public final String defaultText;
    public final String fullText;
    public final String shortText;

    public Text(String shortText, String fullText, String defaultText) {
        Checks.checkNotNull("", shortText);
        Checks.checkNotNull("", fullText);
        Checks.checkNotNull("", defaultText);
        this.shortText = shortText;
        this.fullText = fullText;
        this.defaultText = defaultText;
    }

    // Picks the text by the ordinal of the given language
    public final String textFor(LanguageCode languageCode) {
        // Ordinal 0 gives defaultText, 1 gives shortText and 2 gives fullText, so the result
        // depends on the declaration order of LanguageCode's constants; reordering that enum
        // changes which text comes back.
        int ordinal = languageCode.ordinal();
        if (ordinal == 0) {
            return this.defaultText;
        }
        if (ordinal == 1) {
            return this.shortText;
        }
        if (ordinal == 2) {
            return this.fullText;
        }
        // Any ordinal beyond 2, meaning a LanguageCode constant added later, ends in
        // UnhandledCaseException rather than a fallback text.
        throw new UnhandledCaseException();
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Text)) return false;
        Text text = (Text) obj;
        return Checks.areEqual(this.shortText, text.shortText) && Checks.areEqual(this.fullText, text.fullText) && Checks.areEqual(this.defaultText, text.defaultText);
    }

    public int hashCode() {
        // Folds shortText, fullText and defaultText, the same three fields equals compares, so
        // equal Texts hash alike.
        return this.defaultText.hashCode() + Hashes.combine(this.shortText.hashCode() * 31, this.fullText, 31);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Text(es=");
        // The three texts are joined with empty separators, so they run together in the output.
        builder.append(this.shortText);
        builder.append("");
        builder.append(this.fullText);
        builder.append("");
        return StringBuilders.appendAndBuild(builder, this.defaultText, ")");
    }
}
