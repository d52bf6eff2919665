/*
 * Immutable value for one language entry: its position, its display name, and its short code.
 */
package com.prilaria.pdf.scanner.translate;

/**
 * A language of the translate pickers: its index in language_array, its name and its short code.
 */
public class Language {
    /**
     * A position in language_array, used to find the entry in that list.
     */
    public final int index;
    public final String name;
    public final String shortName;

    public Language(int index, String name, String shortName) {
        this.index = index;
        this.name = name;
        this.shortName = shortName;
    }
}
