/*
 * Checks FileUtils.isValidFileName against rename candidates: plain names with spaces, dots and
 * digits pass, while empty or blank names, "..", reserved characters and an overlong name fail.
 */
package com.prilaria.pdf.scanner.docs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilaria.pdf.scanner.utils.FileUtils;

import org.junit.Test;

/** The rename check: a document name must be usable as a file name (the PDF export uses it). */
public class DocNameRulesTest {

    @Test
    public void acceptsPlainNamesAndRefusesWhatNoFileNameHolds() {
        assertTrue(FileUtils.isValidFileName("doc 2026-12-15"));
        assertTrue(FileUtils.isValidFileName("receipts.v2"));
        // The last case is 256 copies of 'a', made by replacing every NUL in a zero-filled char
        // array.
        for (String bad : new String[] {"", "   ", "..", "a:b", "a\\b", "what?", "a*", "<x>", "a|b", "x\"y",
                new String(new char[256]).replace('\0', 'a')}) {
            assertFalse(bad, FileUtils.isValidFileName(bad));
        }
    }
}
