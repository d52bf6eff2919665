/*
 * A single-method contract for releasing a translator's resources.
 */
package com.prilaria.pdf.scanner.translate;

/**
 * Translator of the camera screen; the camera shuts it down when it closes.
 */
public interface Translator {

    void shutdown();
}
